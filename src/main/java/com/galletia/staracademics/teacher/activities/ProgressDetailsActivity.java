/*
 * Lets a teacher pick a class, section, assessment, term and student through chained spinners,
 * then edit and submit that student's marks for each subcategory. Every request goes through
 * ApiClient.postRequest with a string tag. onSuccess uses that tag to fill the next spinner's name
 * and id lists, so each real pick triggers the request that feeds the following spinner. Once the
 * category data arrives, the spinners are hidden and a RecyclerView shows the subcategories. The
 * submit button posts them as JSON and, on success, resets every entry.
 */
package com.galletia.staracademics.teacher.activities;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.adapters.SpinnerAdapter;
import app.ui.base.TransitionActivity;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;
import app.adapter.ProgressDetailsAdapter;
import app.academics.dialog.ProgressDetailFragment;
import app.school.model3.AssessmentResponse;
import app.school.model3.CategoriesResponse;
import app.school.model3.ClassListResponse;
import app.school.model3.StudentListResponse;
import app.school.model3.TermListResponse;

import com.galletia.staracademics.R;

import okhttp3.RequestBody;
import okhttp3.FormBody;
import okhttp3.MediaType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Teacher screen that walks the class, section, assessment, term and student spinners in turn,
 * then loads that student's categories for editing and posts the result back. Each list arrives
 * through onSuccess, keyed by the tag given to postRequest.
 */
public class ProgressDetailsActivity extends TransitionActivity implements ProgressDetailsAdapter.ProgressItemClickListener, View.OnClickListener {

    /**
     * Views are looked up in initViews. The five spinners share spinnerListener, which tells them
     * apart by view id.
     */
    Spinner classSpinner, sectionSpinner, assessmentSpinner, termSpinner, studentSpinner;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    Button submitButton;
    private SessionManager session;
    /**
     * Kept from the class reply so a later class pick can filter its sections from it without
     * another request.
     */
    ClassListResponse classesResponse;
    ArrayList<ClassListResponse.ClassInfo.Section> sectionItems;
    RecyclerView.ItemDecoration itemDecoration;
    ProgressDetailsAdapter subjectAdapter;
    LinearLayout listLayout, spinnerLayout;
    /**
     * Set only by a successful getStudentDetailsData reply. The submit button is wired at that
     * same moment, so buildProgressDetailsArray never runs before this is filled.
     */
    ArrayList<CategoriesResponse.Category> studentSubjects;
    /**
     * Paired lists per spinner. Each names list starts with a "Select ..." prompt and the matching
     * ids list has no prompt, so ids.get(pos - 1) is the id shown at spinner position pos.
     */
    private ArrayList<String> classNames, classIds, sectionNames, sectionIds, assessmentNames, assessmentIds, termNames, termIds, studentNames, studentIds;
    private String TAG = ProgressDetailsActivity.class.getSimpleName();
    /**
     * These stay empty until their spinner gets a real pick. A class pick clears the section id and
     * a section pick clears the assessment id; the others keep their value when an earlier spinner
     * changes.
     */
    String selectedClassId = "", selectedSectionId = "", selectedAssessmentId = "", selectedTermId = "", selectedStudentId = "";

    /**
     * Shared by all five spinners, and populateSpinner attaches it again each time. Position 0 is
     * the prompt and is ignored, so a prompt pick loads nothing.
     */
    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

            if (pos > 0) {


                //Class select

                if (parent.getId() == classSpinner.getId()) {

                    // Example: picking the third entry (pos 3) reads classIds index 2, because
                    // classNames has the prompt at index 0.
                    selectedClassId = classIds.get(pos - 1);
                    Log.d(TAG, "classid = " + selectedClassId);
                    selectedSectionId = "";
                    sectionNames.clear();
                    sectionIds.clear();
                    sectionNames.add("Select Section");

                    // Sections come from the cached classesResponse filtered by the chosen class,
                    // so no request is made here. The first AppUtils result fills the displayed
                    // list and the second the id list, and both must stay index-aligned.
                    sectionItems = AppUtils.filterScheduleItems(selectedClassId, classesResponse);
                    sectionNames.addAll(AppUtils.getPeriodIds(sectionItems));
                    sectionIds.addAll(AppUtils.getPeriodNames(sectionItems));

                    populateSpinner(sectionSpinner, sectionNames);
                } else if (parent.getId() == sectionSpinner.getId()) {

                    //section select
                    selectedSectionId = sectionIds.get(pos - 1);
                    Log.d(TAG, "sectionId = " + selectedSectionId);
                    // The assessment list is then requested again, but that request carries only
                    // the class id, not the section.
                    selectedAssessmentId = "";
                    loadAssessments();

                }

                // A second, separate if chain. A parent matches at most one spinner id, so only
                // one branch across both chains runs per pick.
                if (parent.getId() == termSpinner.getId()) {

                    // A term pick loads the students of the chosen class and section. The term id
                    // itself is only used in the submitted JSON.
                    selectedTermId = termIds.get(pos - 1);
                    Log.d(TAG, "termId " + selectedTermId);
                    loadStudents();
                } else if (parent.getId() == assessmentSpinner.getId()) {

                    // An assessment pick loads the terms, which the term spinner then offers.
                    selectedAssessmentId = assessmentIds.get(pos - 1);
                    Log.d(TAG, "assessmentId " + selectedAssessmentId);
                    loadTerms();
                } else if (parent.getId() == studentSpinner.getId()) {

                    // A student pick fetches this student's categories for the chosen assessment.
                    selectedStudentId = studentIds.get(pos - 1);
                    Log.d(TAG, "studentId " + selectedStudentId);
                    loadStudentDetails();
                }

            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };


    /**
     * Sends the edited marks as a raw JSON body rather than a form. The reply returns to onSuccess
     * under the tag addProgressDetails.
     */
    private void submitProgressDetails() {
        String jsonString = buildProgressDetailsJson();
        Log.d(TAG, "json " + jsonString);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonString);

        new ApiClient<BaseResponse>(this).postRequest(this, "add_progress_report_detail", requestBody, "addProgressDetails",
                BaseResponse.class);
    }

    /**
     * Sends the session fields plus the chosen class; the reply arrives in onSuccess as
     * getAssessments.
     */
    private void loadAssessments() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", session.getSchoolId());
        builder.add("running_year", session.getRunningYear());
        builder.add("user_type", session.getUserType());
        builder.add("user_id", session.getUserId());
        builder.add("class_id", selectedClassId);

        final FormBody requestParams = builder.build();

        new ApiClient<AssessmentResponse>(this).postRequest(this, "get_assessments", requestParams, "getAssessments",
                AssessmentResponse.class);
    }


    /**
     * Requests the teacher's classes using only the session fields. It is called from initLists,
     * so session must already be set.
     */
    private void loadClasses() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", session.getSchoolId());
        builder.add("running_year", session.getRunningYear());
        builder.add("user_type", session.getUserType());
        builder.add("user_id", session.getUserId());

        final FormBody requestParams = builder.build();
        new ApiClient<ClassListResponse>(this).postRequest(this, "get_class_by_subject_teacher", requestParams, "getClassesData",
                ClassListResponse.class);


    }

    /**
     * Flattens every subcategory of every category into one array, in list order; for example,
     * categories with 3 and 2 subcategories give 5 objects. Flags are sent as the strings "1" or
     * "0": ex is the selected state, em the enabled state and exp the checked state.
     */
    private JSONArray buildProgressDetailsArray() {

        JSONArray progressArray = new JSONArray();

        for (int i = 0; i < studentSubjects.size(); i++) {

            CategoriesResponse.Category category = studentSubjects.get(i);
            for (CategoriesResponse.Category.SubCategory subcategory : category.getSubCategories()) {

                JSONObject progressObject = new JSONObject();
                try {
                    String isStar = subcategory.isSelected() ? "1" : "0";
                    String isEye = subcategory.isChecked() ? "1" : "0";
                    String isEnable = subcategory.isEnabled() ? "1" : "0";
                    String comments = subcategory.getLabel();
                    // A null label is sent as an empty comment, so the comment key is never
                    // missing.
                    if (comments == null) {
                        comments = "";
                    }
                    Log.d(TAG, "comment " + comments);


                    progressObject.put("sub_category_id", subcategory.getSubCategoryId());
                    progressObject.put("comment", comments);
                    progressObject.put("ex", isStar);
                    progressObject.put("em", isEnable);
                    progressObject.put("exp", isEye);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Appended even when a put failed and was only logged, so the array always holds
                // one entry per subcategory.
                progressArray.put(progressObject);

            }
        }

        return progressArray;
    }


    /**
     * Wraps the session fields, the chosen assessment, student and term ids, and the flattened
     * array into one object. On a JSONException the trace is printed and whatever was already put
     * is returned.
     */
    private String buildProgressDetailsJson() {

        JSONObject mainObject = new JSONObject();
        try {


            mainObject.put("school_id", session.getSchoolId());
            mainObject.put("running_year", session.getRunningYear());
            mainObject.put("user_type", session.getUserType());
            mainObject.put("user_id", session.getUserId());
            mainObject.put("assessment_id", selectedAssessmentId);
            mainObject.put("student_id", selectedStudentId);
            mainObject.put("term_id", selectedTermId);
            mainObject.put("progress_detail", buildProgressDetailsArray());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mainObject.toString();
    }


    /**
     * Builds on AppUtils.buildStudentParams and adds the assessment and student. Its reply, tagged
     * getStudentDetailsData, switches the screen to the editable list.
     */
    private void loadStudentDetails() {
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("assessment_id", selectedAssessmentId);
        builder.add("student_id", selectedStudentId);

        final FormBody requestParams = builder.build();

        new ApiClient<CategoriesResponse>(this).postRequest(this, "get_assesment_data", requestParams, "getStudentDetailsData",
                CategoriesResponse.class);

    }

    /**
     * Filters students by both the chosen class and the chosen section; the reply tag is
     * getStudents.
     */
    private void loadStudents() {
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("class_id", selectedClassId);
        builder.add("section_id", selectedSectionId);

        final FormBody requestParams = builder.build();

        new ApiClient<StudentListResponse>(this).postRequest(this, "get_students_by_class_section", requestParams, "getStudents",
                StudentListResponse.class);
    }

    // load assessment terms
    private void loadTerms() {
        // Sends only the session fields, so the terms listed do not depend on the class, section
        // or assessment picked.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", session.getSchoolId());
        builder.add("running_year", session.getRunningYear());
        builder.add("user_type", session.getUserType());
        builder.add("user_id", session.getUserId());


        final FormBody requestParams = builder.build();
        new ApiClient<TermListResponse>(this).postRequest(this, "report_terms", requestParams, "getTerms",
                TermListResponse.class);

    }


    /**
     * Binds views and sets up the list. session is fetched before initLists because initLists
     * starts loadClasses, which reads it.
     */
    private void initViews() {

        classSpinner = (Spinner) findViewById(R.id.spinner_class);
        sectionSpinner = (Spinner) findViewById(R.id.spinner_section);
        assessmentSpinner = (Spinner) findViewById(R.id.spinner_assessment);
        termSpinner = (Spinner) findViewById(R.id.spinner_term);
        studentSpinner = (Spinner) findViewById(R.id.spinner_student);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        submitButton = (Button) findViewById(R.id.btn_submit);
        listLayout = (LinearLayout) findViewById(R.id.lin_list);
        spinnerLayout = (LinearLayout) findViewById(R.id.lin_spinners);

        layoutManager = new LinearLayoutManager(this);
        itemDecoration = new DividerItemDecoration(this,
                layoutManager.getOrientation());
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        session = SessionManager.getInstance(this);
        initLists();
    }

    /**
     * Creates the empty lists before the first request, because onSuccess clears and refills them.
     */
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

    private void setupToolbar() {

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Progress Details");

        actionBar.setDisplayHomeAsUpEnabled(true);

    }


    /**
     * Called each time a list is refilled. It replaces the spinner's adapter with a new
     * SpinnerAdapter over that list and reattaches the shared listener.
     */
    private void populateSpinner(Spinner spinner, ArrayList<String> spinnerList) {

        ArrayAdapter<String> adapter_state = new SpinnerAdapter(this,
                R.layout.spinner_item, spinnerList);
        adapter_state
                .setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter_state);

        spinner.setOnItemSelectedListener(spinnerListener);


    }

    /**
     * Opens a cancelable history dialog keyed by the chosen student and the tapped subcategory's
     * id.
     */
    private void showHistoryDialog(CategoriesResponse.Category.SubCategory subCategory) {
        String subjectId = subCategory.getSubCategoryId();


        FragmentManager ft = getSupportFragmentManager();

        DialogFragment dialogFragment = ProgressDetailFragment.newInstance(selectedStudentId, subjectId);
        dialogFragment.setCancelable(true);
        dialogFragment.show(ft, "dialogSubjectwiseHistory");

    }

    @Override
    public void onItemClick(View v, CategoriesResponse.Category.SubCategory subCategory) {
        // Only taps on the eye icon are handled; any other view reported by the adapter does
        // nothing.
        if (v.getId() == R.id.icon_eye) {
            showHistoryDialog(subCategory);

        }
    }

    @Override
    public void onError(Object object) {
        super.onError(object);
    }

    /**
     * Dispatches on the tag given to postRequest. A status other than "1" shows the server message
     * and leaves the screen unchanged. Tags are compared ignoring case, except addProgressDetails,
     * which must match exactly.
     */
    @Override
    public void onSuccess(Object object, String type) {
        super.onSuccess(object, type);

        if (type.equalsIgnoreCase("getClassesData")) {

            classesResponse = (ClassListResponse) object;
            if (classesResponse.getStatus().equals("1")) {
                classNames.clear();
                classIds.clear();
                classNames.add("Select Class");
                classNames.addAll(AppUtils.getScheduleIds(classesResponse.getClasses()));
                classIds.addAll(AppUtils.getScheduleNames(classesResponse.getClasses()));

                populateSpinner(classSpinner, classNames);

            } else {

                String message = classesResponse.getMessage();
                showMessage(message);
            }

        } else if (type.equalsIgnoreCase("getAssessments")) {

            AssessmentResponse assessmentResponse = (AssessmentResponse) object;
            if (assessmentResponse.getStatus().equals("1")) {

                ArrayList<AssessmentResponse.Assessment> assessmentList = assessmentResponse.getAssessments();

                assessmentNames.clear();
                assessmentIds.clear();
                assessmentNames.add("Select Assessment");
                assessmentNames.addAll(AppUtils.getContactIds(assessmentList));
                assessmentIds.addAll(AppUtils.getContactNames(assessmentList));


                populateSpinner(assessmentSpinner, assessmentNames);

            } else {
                String message = assessmentResponse.getMessage();
                showMessage(message);
            }
        }


        // A second if chain. The tags are distinct, so at most one block in either chain runs per
        // reply.
        if (type.equalsIgnoreCase("getTerms")) {

            TermListResponse assessmentTermResponse = (TermListResponse) object;
            if (assessmentTermResponse.getStatus().equals("1")) {

                ArrayList<TermListResponse.Term> termList = assessmentTermResponse.getRecords();
                termNames.clear();
                termIds.clear();
                termNames.add("Select Term");
                termNames.addAll(AppUtils.getHomeworkNames(termList));
                termIds.addAll(AppUtils.getHomeworkIds(termList));
                populateSpinner(termSpinner, termNames);

            } else {
                String message = assessmentTermResponse.getMessage();
                showMessage(message);
            }
        } else if (type.equalsIgnoreCase("getStudents")) {
            StudentListResponse studentListResponse = (StudentListResponse) object;
            if (studentListResponse.getStatus().equals("1")) {
                ArrayList<StudentListResponse.StudentDetail> studentList = studentListResponse.getStudents();
                studentNames.clear();
                studentIds.clear();
                studentNames.add("Select Student");
                studentNames.addAll(AppUtils.getGuardianFullNames(studentList));
                studentIds.addAll(AppUtils.getGuardianNames(studentList));
                populateSpinner(studentSpinner, studentNames);
            } else {
                String message = studentListResponse.getMessage();
                showMessage(message);
            }


        } else if (type.equalsIgnoreCase("getStudentDetailsData")) {

            CategoriesResponse categoriesResponse = (CategoriesResponse) object;
            if (categoriesResponse.getStatus().equals("1")) {
                // The spinners are hidden and never shown again here, so this student, assessment
                // and term stay fixed until the screen is left.
                spinnerLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
                studentSubjects = categoriesResponse.getCategories();
                // A new adapter is built on each successful load, and this activity receives its
                // item clicks.
                subjectAdapter = new ProgressDetailsAdapter(this, studentSubjects);
                recyclerView.setAdapter(subjectAdapter);
                subjectAdapter.setItemClickListener(this);
                // Submit is wired only now, after studentSubjects is set.
                submitButton.setOnClickListener(this);


            } else {
                String message = categoriesResponse.getMessage();
                showMessage(message);
            }
        } else if (type.equals("addProgressDetails")) {

            BaseResponse baseResponse = (BaseResponse) object;
            if (baseResponse.getStatus().equals("1")) {

                showMessage("Successfully added progress details");
                // On success, every subcategory is reset to an empty comment with all flags off,
                // and the adapter redraws. The list is then ready for another entry for the same
                // student.
                for (CategoriesResponse.Category cat : studentSubjects) {
                    for (CategoriesResponse.Category.SubCategory subCat : cat.getSubCategories()) {
                        subCat.setLabel("");
                        subCat.setEnabled(false);
                        subCat.setSelected(false);
                        subCat.setChecked(false);
                    }
                }

                subjectAdapter.notifyDataSetChanged();

            } else {

                String message = baseResponse.getMessage();
                showMessage(message);
            }


        }


    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The up arrow closes this screen; other items go to the superclass.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        if (v == submitButton) {

            submitProgressDetails();


        }
    }


    /**
     * The layout must be set before setupToolbar and initViews, which look things up in it.
     * initViews ends by requesting the class list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_progress_details);
        setupToolbar();
        initViews();
    }
}
