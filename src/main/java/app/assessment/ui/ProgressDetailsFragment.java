/*
 * Runs a chain of dependent dropdowns: class, section, assessment, term and student, where each
 * choice triggers the load for the next step. The class list is fetched directly with OkHttp when
 * the view is created and parsed on the UI thread. The later lists go through ApiClient, whose
 * replies reach onSuccess with a name tag that picks the branch. Each dropdown has a list shown in
 * the spinner, which starts with a prompt entry, and a parallel id list without one. Spinner
 * position p therefore maps to id index p - 1, and position 0 is ignored. The chosen ids are kept
 * in fields and sent as form values in later requests.
 */
package app.assessment.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.adapters.SpinnerAdapter;
import app.ui.base.ApiFragment;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;
import app.school.model3.AssessmentResponse;
import app.school.model3.ClassListResponse;
import app.school.model3.StudentListResponse;
import app.school.model3.TermListResponse;

import com.galletia.staracademics.R;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.OkHttpClient;

import java.io.IOException;
import java.util.ArrayList;

public class ProgressDetailsFragment extends ApiFragment {
    Spinner classSpinner;
    Spinner sectionSpinner;
    Spinner assessmentSpinner;
    Spinner termSpinner;
    Spinner studentSpinner;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Set in onActivityCreated. The OkHttp callback in loadClasses uses it to post work back to
     * the UI thread.
     */
    Activity activity;
    private Context context;
    private String tag = ProgressDetailsFragment.class.getSimpleName();
    /**
     * The spinner lists (classNames, sectionNames and so on) begin with a prompt entry, and the
     * matching id lists do not. For example, choosing position 3 in the class spinner reads
     * classIds.get(2).
     */
    private ArrayList<String> classNames;
    private ArrayList<String> classIds;
    private ArrayList<String> sectionNames;
    private ArrayList<String> sectionIds;
    private ArrayList<String> assessmentNames;
    private ArrayList<String> assessmentIds;
    private ArrayList<String> termNames;
    private ArrayList<String> termIds;
    private ArrayList<String> studentNames;
    private ArrayList<String> studentIds;
    private SessionManager sessionManager;
    /**
     * The last class reply that had a status. The class spinner listener reads sections out of it
     * later, so it must outlive loadClasses.
     */
    ClassListResponse classResponse;
    ArrayList<ClassListResponse.ClassInfo.Section> sectionsList;

    /**
     * Each id starts empty and is only set when its spinner has a non-prompt choice. A request
     * built before that choice sends an empty string for the field.
     */
    String selectedClassId = "";
    String selectedSectionId = "";
    String selectedAssessmentId = "";
    String selectedTermId = "";
    String selectedStudentId = "";

    public ProgressDetailsFragment() {
        // Required empty public constructor
    }

    private void initViews(View view) {
        classSpinner = (Spinner) view.findViewById(R.id.spinner_class);
        sectionSpinner = (Spinner) view.findViewById(R.id.spinner_section);
        assessmentSpinner = (Spinner) view.findViewById(R.id.spinner_assessment);
        termSpinner = (Spinner) view.findViewById(R.id.spinner_term);
        studentSpinner = (Spinner) view.findViewById(R.id.spinner_student);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayout spinnersLayout = (LinearLayout) view.findViewById(R.id.lin_spinners);

        // This relies on context having already been stored by onAttach.
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        // sessionManager must be set before initLists, because initLists calls loadClasses and
        // loadClasses reads the session values at once.
        sessionManager = SessionManager.getInstance(context);

        // Creates fresh lists and then starts the class request. Each new view therefore restarts
        // the chain from the class step.
        initLists();
    }

    /**
     * Called from the section listener. It sends the session fields and selectedClassId, and the
     * reply is handled by the getAssessments branch of onSuccess.
     */
    private void loadAssessments() {
        okhttp3.FormBody.Builder builder = new okhttp3.FormBody.Builder();
        builder.add("school_id", sessionManager.getSchoolId());
        builder.add("running_year", sessionManager.getRunningYear());
        builder.add("user_type", sessionManager.getUserType());
        builder.add("user_id", sessionManager.getUserId());
        builder.add("class_id", selectedClassId);
        okhttp3.FormBody myRequestParams = builder.build();
        // The last string is the name handed back to onSuccess, which uses it to pick the
        // matching branch.
        new ApiClient<AssessmentResponse>(this).postRequestQuiet(context, "get_assessments", myRequestParams, "getAssessments", AssessmentResponse.class);
    }

    private void loadClasses() {
        // Either OkHttp callback dismisses this dialog: onFailure does it directly, and onResponse
        // does it on the UI thread once a body is read.
        AppUtils.getInstance().showLoadingDialog(context);
        Log.i("getSchoolId ", sessionManager.getSchoolId());
        Log.i("getRunningYear ", sessionManager.getRunningYear());
        Log.i("getUserType ", sessionManager.getUserType());
        Log.i("getUserId ", sessionManager.getUserId());
        okhttp3.FormBody.Builder builder = new okhttp3.FormBody.Builder();
        builder.add("school_id", sessionManager.getSchoolId());
        builder.add("running_year", sessionManager.getRunningYear());
        builder.add("user_type", sessionManager.getUserType());
        builder.add("user_id", sessionManager.getUserId());
        okhttp3.FormBody myRequestParams = builder.build();
        // This request is built and sent here directly rather than through ApiClient, so its reply
        // never reaches onSuccess.
        final Request request = new Request.Builder()
                .url("https://school.example/index.php/?api/teacher_classes")
                .method("POST", myRequestParams)
                .build();
        final OkHttpClient client = new OkHttpClient();
        // enqueue runs the call on an OkHttp background thread. Views and the lists must not be
        // touched here, which is why onResponse moves the parsing onto the UI thread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                e.printStackTrace();
                AppUtils.getInstance().dismissProgressDialog();
            }

            @Override
            public void onResponse(okhttp3.Call call, final Response response) throws IOException {
                final String myResponse = AppUtils.readBody(this, call, response);
                if (myResponse == null) {
                    return;
                }
                Log.d(tag, "Response_class " + myResponse);
                // activity is set in onActivityCreated. That must have run before this reply arrives.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.getInstance().dismissProgressDialog();
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        ClassListResponse parsed;
                        try {
                            // A malformed body throws JsonParseException. It is logged and the
                            // reply is dropped, leaving the lists and the earlier classResponse as
                            // they were.
                            parsed = gson.fromJson(myResponse, ClassListResponse.class);
                        } catch (com.google.gson.JsonParseException e) {
                            Log.e(tag, "Unreadable class list response", e);
                            return;
                        }
                        // Gson returns null for an empty body. Both that case and a missing status
                        // are rejected before classResponse is replaced.
                        if (parsed == null || parsed.getStatus() == null) {
                            return;
                        }
                        classResponse = parsed;
                        Log.i("dash_response_status ", classResponse.getStatus());
                        // Only status "1" refills the class spinner. Any other status leaves the
                        // spinner unchanged and shows no message.
                        if (classResponse.getStatus().equals("1")) {
                            // Clearing first keeps a repeated reply from appending duplicates.
                            // Adding the prompt before the entries keeps the p - 1 offset correct.
                            classNames.clear();
                            classIds.clear();
                            classNames.add("Select Class");
                            classNames.addAll(AppUtils.getScheduleIds(classResponse.getClasses()));
                            classIds.addAll(AppUtils.getScheduleNames(classResponse.getClasses()));
                            setupClassSpinner();
                        }
                    }
                });
            }
        });
    }

    /**
     * Called when a student is chosen. It sends the chosen assessment and student ids, and the
     * reply goes to the getStudentDetailsData branch of onSuccess.
     */
    private void loadStudentDetails() {
        okhttp3.FormBody.Builder builder = AppUtils.buildStudentParams(sessionManager);
        builder.add("assessment_id", selectedAssessmentId);
        builder.add("student_id", selectedStudentId);
        okhttp3.FormBody myRequestParams = builder.build();
        new ApiClient<BaseResponse>(this).postRequestQuiet(context, "get_assesment_data", myRequestParams, "getStudentDetailsData", BaseResponse.class);
    }

    /**
     * Called when a term is chosen. The request carries the chosen class and section ids, and the
     * reply fills the student spinner through the getStudents branch.
     */
    private void loadStudents() {
        okhttp3.FormBody.Builder builder = AppUtils.buildStudentParams(sessionManager);
        builder.add("class_id", selectedClassId);
        builder.add("section_id", selectedSectionId);
        okhttp3.FormBody myRequestParams = builder.build();
        new ApiClient<StudentListResponse>(this).postRequestQuiet(context, "get_students_by_class_section", myRequestParams, "getStudents", StudentListResponse.class);
    }

    /**
     * Called when an assessment is chosen. The request carries only the session fields, and the
     * reply fills the term spinner through the getTerms branch.
     */
    private void loadTerms() {
        okhttp3.FormBody.Builder builder = new okhttp3.FormBody.Builder();
        builder.add("school_id", sessionManager.getSchoolId());
        builder.add("running_year", sessionManager.getRunningYear());
        builder.add("user_type", sessionManager.getUserType());
        builder.add("user_id", sessionManager.getUserId());
        okhttp3.FormBody myRequestParams = builder.build();
        new ApiClient<TermListResponse>(this).postRequestQuiet(context, "report_terms", myRequestParams, "getTerms", TermListResponse.class);
    }

    private void initLists() {
        classNames = new ArrayList<>();
        classIds = new ArrayList<>();
        sectionNames = new ArrayList<>();
        sectionIds = new ArrayList<>();
        assessmentNames = new ArrayList<>();
        assessmentIds = new ArrayList<>();
        termNames = new ArrayList<>();
        termIds = new ArrayList<>();
        studentNames = new ArrayList<>();
        studentIds = new ArrayList<>();
        loadClasses();
    }

    /**
     * The assessment, term and student spinners share itemSelectedListener, which tells them apart
     * by the spinner's view id.
     */
    private void setupAssessmentSpinner() {
        ArrayAdapter<String> assessmentAdapter = new SpinnerAdapter(context, R.layout.spinner_item, assessmentNames);
        assessmentAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        assessmentSpinner.setAdapter(assessmentAdapter);
        assessmentSpinner.setOnItemSelectedListener(itemSelectedListener);
    }

    /**
     * A class choice sends no request. It rebuilds the section list from the classResponse already
     * held.
     */
    private void setupClassSpinner() {
        ArrayAdapter<String> classAdapter = new SpinnerAdapter(context, R.layout.spinner_item, classNames);
        classAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        classSpinner.setAdapter(classAdapter);
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) parent.getItemAtPosition(position);
                // Position 0 is the prompt. A Spinner reports its initial selection of position 0
                // after an adapter is set, and this guard keeps that callback from acting.
                if (position > 0) {
                    selectedClassId = classIds.get(position - 1);
                    Log.d(tag, "classid = " + selectedClassId);

                    // Only the section state is reset here. The assessment, term and student ids
                    // keep their earlier values until they are chosen again.
                    sectionNames.clear();
                    sectionIds.clear();
                    selectedSectionId = "";
                    sectionNames.add("Select Section");
                    // Takes the sections of the chosen class out of classResponse. That field was
                    // set before this spinner was filled, so it is available.
                    sectionsList = AppUtils.filterScheduleItems(selectedClassId, classResponse);
                    sectionNames.addAll(AppUtils.getPeriodIds(sectionsList));
                    sectionIds.addAll(AppUtils.getPeriodNames(sectionsList));
                    setupSectionSpinner();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setupSectionSpinner() {
        ArrayAdapter<String> sectionAdapter = new SpinnerAdapter(context, R.layout.spinner_item, sectionNames);
        sectionAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        sectionSpinner.setAdapter(sectionAdapter);
        sectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) parent.getItemAtPosition(position);
                // A section choice sets selectedSectionId and starts the assessment request.
                if (position > 0) {
                    selectedSectionId = sectionIds.get(position - 1);
                    Log.d(tag, "sectionId = " + selectedSectionId);
                    loadAssessments();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setupStudentSpinner() {
        ArrayAdapter<String> studentAdapter = new SpinnerAdapter(context, R.layout.spinner_item, studentNames);
        studentAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        studentSpinner.setAdapter(studentAdapter);
        studentSpinner.setOnItemSelectedListener(itemSelectedListener);
    }

    private void setupTermSpinner() {
        ArrayAdapter<String> termAdapter = new SpinnerAdapter(context, R.layout.spinner_item, termNames);
        termAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        termSpinner.setAdapter(termAdapter);
        termSpinner.setOnItemSelectedListener(itemSelectedListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_progress_details, container, false);
        initViews(view);
        return view;
    }

    /**
     * Dispatches on which spinner fired. An assessment choice loads terms, a term choice loads
     * students, and a student choice loads the student details.
     */
    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Log.d(tag, "parent " + parent);
            String item = (String) parent.getItemAtPosition(position);
            if (position > 0) {
                // For example, term spinner position 2 sets selectedTermId to termIds.get(1).
                if (parent.getId() == termSpinner.getId()) {
                    selectedTermId = termIds.get(position - 1);
                    Log.d(tag, "termId " + selectedTermId);
                    loadStudents();
                } else if (parent.getId() == assessmentSpinner.getId()) {
                    selectedAssessmentId = assessmentIds.get(position - 1);
                    Log.d(tag, "assessmentId " + selectedAssessmentId);
                    loadTerms();
                } else if (parent.getId() == studentSpinner.getId()) {
                    selectedStudentId = studentIds.get(position - 1);
                    Log.d(tag, "studentId " + selectedStudentId);
                    loadStudentDetails();
                }
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the adapters, the session lookup and the loading dialog. onAttach runs before
        // onCreateView, so the value is ready for initViews.
        this.context = context;
    }

    @Override
    public void onError(Object response) {
        super.onError(response);
    }

    /**
     * name is the tag given to postRequestQuiet and is matched ignoring case. Each success returns
     * early, and a failed status falls through to showMessage. An unknown name is ignored.
     */
    @Override
    public void onSuccess(Object myResponse, String name) {
        Log.d(tag, "getResponse ");
        String message;
        // Each cast matches the response class that was passed to ApiClient with the same tag.
        // getStatus() is used without a null check here, unlike in the class reply path.
        if (name.equalsIgnoreCase("getTerms")) {
            TermListResponse termResponse = (TermListResponse) myResponse;
            if (termResponse.getStatus().equals("1")) {
                ArrayList<TermListResponse.Term> themeList = termResponse.getRecords();
                termNames.clear();
                termIds.clear();
                termNames.add("Select Term");
                // Fills the spinner from getHomeworkNames and the id list from getHomeworkIds, in
                // that order of pairing.
                termNames.addAll(AppUtils.getHomeworkNames(themeList));
                termIds.addAll(AppUtils.getHomeworkIds(themeList));
                setupTermSpinner();
                return;
            } else {
                message = termResponse.getMessage();
            }
        } else if (name.equalsIgnoreCase("getAssessments")) {
            AssessmentResponse assessmentResponse = (AssessmentResponse) myResponse;
            if (assessmentResponse.getStatus().equals("1")) {
                ArrayList<AssessmentResponse.Assessment> assessmentList = assessmentResponse.getAssessments();

                assessmentNames.clear();
                assessmentIds.clear();
                assessmentNames.add("Select Assessment");
                // Fills the spinner from getContactIds and the id list from getContactNames. The
                // positions in the two lists stay aligned.
                assessmentNames.addAll(AppUtils.getContactIds(assessmentList));
                assessmentIds.addAll(AppUtils.getContactNames(assessmentList));
                setupAssessmentSpinner();
                return;
            } else {
                message = assessmentResponse.getMessage();
            }
        } else if (name.equalsIgnoreCase("getStudents")) {
            StudentListResponse studentResponse = (StudentListResponse) myResponse;
            if (studentResponse.getStatus().equals("1")) {
                ArrayList<StudentListResponse.StudentDetail> studentList = studentResponse.getStudents();
                studentNames.clear();
                studentIds.clear();
                studentNames.add("Select Student");
                // Fills the spinner from getGuardianFullNames and the id list from
                // getGuardianNames.
                studentNames.addAll(AppUtils.getGuardianFullNames(studentList));
                studentIds.addAll(AppUtils.getGuardianNames(studentList));
                setupStudentSpinner();
                return;
            } else {
                message = studentResponse.getMessage();
            }
        } else if (name.equalsIgnoreCase("getStudentDetailsData")) {
            BaseResponse mcqDataResponse = (BaseResponse) myResponse;
            if (mcqDataResponse.getStatus().equals("1")) {

                return;
            } else {
                message = mcqDataResponse.getMessage();
            }
        } else {
            return;
        }
        // Reached only when a known tag returns a status other than "1". The server's message is
        // shown.
        showMessage(message);
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
    }
}
