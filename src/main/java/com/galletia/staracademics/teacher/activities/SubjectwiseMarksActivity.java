/*
 * Lets a teacher pick a class, section, exam category and subject through chained spinners, load
 * the students' marks for that choice into a list, and post the edited marks back as JSON. Each
 * network call goes through ApiClient with a request code string, and onSuccess dispatches on that
 * code to fill the next spinner or show the list. The chosen ids live in the classId, sectionId,
 * categoryId and subjectId fields, which later requests read, so the steps run in order: classes
 * load from onCreate, sections come from the cached class response, categories and subjects are
 * fetched on selection, and the manage button fetches marks once all four ids are set.
 */
package com.galletia.staracademics.teacher.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import app.adapter.ClassFeeAdapter;
import app.school.model3.ClassListResponse;
import app.school.model3.EvaluationResponse;
import app.school.model3.GroupSubjectResponse;
import app.school.model3.StudentExamReport;

import com.galletia.staracademics.R;

import okhttp3.RequestBody;
import okhttp3.FormBody;
import okhttp3.MediaType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both the manage and submit buttons route to the onClick in this class, which tells them apart by
 * view id.
 */
public class SubjectwiseMarksActivity extends TransitionActivity implements View.OnClickListener {
    /**
     * assessmentSpinner shows the exam categories from termNames, and termSpinner shows the
     * subjects from subjectNames; studentSpinner is hidden in onCreate.
     */
    Spinner classSpinner,sectionSpinner,assessmentSpinner,termSpinner,studentSpinner;
    Button manageButton,submitButton;
    LinearLayout listLayout,spinnersLayout;
    RecyclerView marksRecyclerView;

    private SessionManager userSession;
    private LinearLayoutManager layoutManager;

    /**
     * An empty string means "not chosen yet"; onClick checks each with TextUtils.isEmpty before
     * loading marks.
     */
    private String classId = "",sectionId = "",subjectId = "",categoryId = "";
    /**
     * Each names list starts with a "Select ..." placeholder at index 0 that the matching ids list
     * lacks, so names index i pairs with ids index i - 1.
     */
    private ArrayList<String> classNames,classIds,sectionNames,sectionIds,subjectNames,subjectIds,termIds,termNames;
    ArrayList<GroupSubjectResponse.GroupSubject> subjects;
    /**
     * Cached from the getClassesData response so section lists can be rebuilt on every class
     * change without another request.
     */
    ClassListResponse classesResponse;
    private ArrayList<ClassListResponse.ClassInfo.Section> sectionItems;

    /**
     * Both are replaced by each getExamMarks response; studentMarks is also what buildMarksArray
     * reads when saving.
     */
    private ArrayList<StudentExamReport.Student> studentMarks;
    private ArrayList<StudentExamReport.ExamSchedule> markHeaders;

    private String logTag = "SubjectwiseMarks";

    /**
     * One listener serves all spinners and picks the branch by the spinner's view id.
     */
    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
            // Position 0 is the placeholder, so it is ignored and the stored id stays unchanged;
            // for example pos 3 reads index 2 of the ids list.
            if (pos > 0) {
                if (adapterView.getId() == classSpinner.getId()) {
                    classId = classIds.get(pos - 1);
                    Log.d(logTag, "classid = " + classId);
                    // The section lists are rebuilt from the cached classesResponse, so changing
                    // the class needs no extra request. The previously chosen sectionId,
                    // categoryId and subjectId are reset here.
                    sectionId = "";
                    categoryId = "";
                    subjectId = "";
                    sectionNames.clear();
                    sectionIds.clear();
                    sectionNames.add("Select Section");
                    // sectionItems is filtered from the cached response by the new classId;
                    // sectionNames is then filled from AppUtils.getPeriodIds and sectionIds from
                    // AppUtils.getPeriodNames over those same items.
                    sectionItems = AppUtils.filterScheduleItems(classId,classesResponse);
                    sectionNames.addAll(AppUtils.getPeriodIds(sectionItems));
                    sectionIds.addAll(AppUtils.getPeriodNames(sectionItems));
                    setSpinnerItems(sectionNames, sectionSpinner);
                } else if (adapterView.getId() == sectionSpinner.getId()) {
                    sectionId = sectionIds.get(pos - 1);
                    Log.d(logTag, "sectionId = " + sectionId);
                    // The category request sends only classId, even though it is triggered by
                    // choosing a section.
                    loadExamCategories();
                } else if (adapterView.getId() == assessmentSpinner.getId()) {
                    // The assessment spinner lists exam categories, so its position indexes
                    // termIds.
                    categoryId = termIds.get(pos - 1);
                    Log.d(logTag, "examCategoryId = " + categoryId);
                    loadSubjects();
                } else if (adapterView.getId() == termSpinner.getId()) {
                    // Choosing a subject only stores its id; marks are fetched later, when the
                    // manage button is pressed.
                    subjectId = subjectIds.get(pos - 1);
                    Log.d(logTag, "subjectId = " + subjectId);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };
    private ClassFeeAdapter marksAdapter;

    /**
     * Sends the four session values as explicit form fields rather than through
     * AppUtils.buildStudentParams; the reply comes back to onSuccess under "getClassesData".
     */
    private void loadClasses(){
        FormBody.Builder requestParamsBuilder = new FormBody.Builder();
        requestParamsBuilder.add("school_id", userSession.getSchoolId());
        requestParamsBuilder.add("running_year", userSession.getRunningYear());
        requestParamsBuilder.add("user_type", userSession.getUserType());
        requestParamsBuilder.add("user_id", userSession.getUserId());
        FormBody requestParams = requestParamsBuilder.build();
        new ApiClient<ClassListResponse>(this).postRequest(this, "teacher_classes_section", requestParams, "getClassesData", ClassListResponse.class);
    }

    /**
     * The reply arrives as "getExamCategory" and fills the assessment spinner via populateTerms.
     */
    private void loadExamCategories(){
        FormBody.Builder requestParamsBuilder = AppUtils.buildStudentParams(userSession);
        requestParamsBuilder.add("class_id", classId);
        FormBody requestParams = requestParamsBuilder.build();
        new ApiClient<EvaluationResponse>(this).postRequest(this, "get_exam_categories", requestParams, "getExamCategory", EvaluationResponse.class);
    }

    /**
     * Sends all four selected ids; onClick calls this only after checking that none is empty. The
     * reply arrives as "getExamMarks".
     */
    private void loadExamMarks(){
        FormBody.Builder requestParamsBuilder = AppUtils.buildStudentParams(userSession);
        requestParamsBuilder.add("class_id", classId);
        requestParamsBuilder.add("section_id", sectionId);
        requestParamsBuilder.add("category_id", categoryId);
        requestParamsBuilder.add("group_subject_id", subjectId);
        FormBody requestParams = requestParamsBuilder.build();
        new ApiClient<StudentExamReport>(this).postRequest(this, "get_exam_student_by_sub_or_topic", requestParams, "getExamMarks", StudentExamReport.class);
    }

    /**
     * Holds the JSON body last built by saveMarks.
     */
    String requestJson = "";

    /**
     * Produces {"school_id":..., "running_year":..., "user_type":..., "user_id":...,
     * "class_id":..., "section_id":..., "category_id":..., "group_subject_id":...,
     * "marks":[{"<studentId>":[{"<examId>":"<marks>"}]}]}. A JSONException is only printed, so the
     * object built up to that point is still returned.
     */
    private String buildMarksJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("school_id",userSession.getSchoolId());
            jsonObject.put("running_year",userSession.getRunningYear());
            jsonObject.put("user_type",userSession.getUserType());
            jsonObject.put("user_id",userSession.getUserId());
            jsonObject.put("class_id",classId);
            jsonObject.put("section_id",sectionId);
            jsonObject.put("category_id",categoryId);
            jsonObject.put("group_subject_id",subjectId);

            JSONArray marksArray = buildMarksArray();
            jsonObject.put("marks",marksArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * It produces one object per student, keyed by student.getStudentId(), whose value is that student's mark
     * array. A JSONException for one student skips only that student. This is reached only from
     * the submit button, whose listener is set in populateMarks after studentMarks is known
     * non-null and non-empty.
     */
    private JSONArray buildMarksArray(){
        JSONArray marksArray = new JSONArray();
        for (int i = 0; i < studentMarks.size(); i++) {
            StudentExamReport.Student student = studentMarks.get(i);
            JSONObject studentObj = new JSONObject();
            try {
                studentObj.put(student.getStudentId(), buildStudentMarks(i));
                marksArray.put(studentObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return marksArray;
    }

    /**
     * Each mark becomes its own single-key object, mark.getExamId() -> mark.getMarks(). Two marks give
     * [{a1:b1},{a2:b2}] rather than one merged object, so repeated keys are kept.
     */
    private JSONArray buildStudentMarks(int pos){
        ArrayList<StudentExamReport.Student.ExamMark> examMarks = studentMarks.get(pos).getExamMarks();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < examMarks.size(); i++) {
            StudentExamReport.Student.ExamMark mark = examMarks.get(i);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(mark.getExamId(),mark.getMarks());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    /**
     * Sends classId and categoryId; the reply arrives as "getSubjects" and fills termSpinner.
     */
    private void loadSubjects(){
        FormBody.Builder requestParamsBuilder = AppUtils.buildStudentParams(userSession);
        requestParamsBuilder.add("class_id", classId);
        requestParamsBuilder.add("category_id", categoryId);
        FormBody requestParams = requestParamsBuilder.build();
        new ApiClient<GroupSubjectResponse>(this).postRequest(this, "get_exam_sub_group_subjects", requestParams, "getSubjects", GroupSubjectResponse.class);
    }

    /**
     * Every list must exist before loadClasses, because onSuccess clears and fills them when
     * replies arrive, so the request is started last.
     */
    private void initLists(){
        classNames = new ArrayList<>();
        classIds = new ArrayList<>();
        sectionNames = new ArrayList<>();
        sectionIds = new ArrayList<>();
        subjectNames = new ArrayList<>();
        subjectIds = new ArrayList<>();
        subjects = new ArrayList<>();
        termIds = new ArrayList<>();
        termNames = new ArrayList<>();
        loadClasses();
    }

    private void setupActionBar(){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Subjectwise Marks");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Unlike the other requests, which send form bodies, this one posts the JSON string as an
     * application/json body; the reply arrives as "updateMarks".
     */
    private void saveMarks(){
        requestJson = buildMarksJson();
        Log.d(logTag,"json " + requestJson);
        RequestBody jsonReq = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestJson);
        new ApiClient<BaseResponse>(this).postRequest(this, "save_exam_student_marks_by_sub_or_topic", jsonReq, "updateMarks", BaseResponse.class);
    }

    /**
     * When getRecords() is null the lists keep their old contents and the spinner is still rebound
     * to them, so on a first load it shows no items at all, not even the placeholder.
     */
    private void populateTerms(EvaluationResponse evaluationResponse){
        ArrayList<EvaluationResponse.Evaluation> evaluations = evaluationResponse.getRecords();
        if(evaluations != null){
            termIds.clear();
            termNames.clear();
            termNames.add("Select Term");
            for (EvaluationResponse.Evaluation evaluation: evaluations) {
                termIds.add(evaluation.getId());
                termNames.add(evaluation.getName());
            }
        }
        setSpinnerItems(termNames,assessmentSpinner);
    }

    /**
     * The list and submit button appear only when both students and exams are non-empty; if either
     * is null nothing changes and no message is shown, and if either is empty the "No Data
     * Available" message appears. The submit listener is attached only here.
     */
    private void populateMarks(StudentExamReport examReport){
        studentMarks = examReport.getStudents();
        markHeaders = examReport.getExams();
        if(studentMarks != null && markHeaders != null){
            if(studentMarks.size() > 0 && markHeaders.size() > 0) {
                spinnersLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
                marksRecyclerView.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.VISIBLE);
                marksAdapter = new ClassFeeAdapter(this, studentMarks, markHeaders);
                marksRecyclerView.setAdapter(marksAdapter);
                submitButton.setOnClickListener(this);
            } else {
                showMessage("No Data Available");
            }
        }
    }

    /**
     * A new adapter is built on every call and the shared listener is attached again; the position
     * 0 placeholder a fresh adapter starts on is skipped by the listener's pos > 0 check.
     */
    private void setSpinnerItems(ArrayList<String> items,Spinner spn){
        ArrayAdapter<String> aa = new SpinnerAdapter(this, R.layout.spinner_item, items);
        aa.setDropDownViewResource(R.layout.spinner_item_2);
        spn.setAdapter(aa);
        spn.setOnItemSelectedListener(itemSelectedListener);
    }

    @Override
    public void onError(Object response) {
        super.onError(response);
    }

    @Override
    public void onSuccess(Object response, String requestCode) {
        super.onSuccess(response, requestCode);
        if(requestCode.equalsIgnoreCase("getClassesData")){
            classesResponse = (ClassListResponse) response;
            if(TextUtils.equals(classesResponse.getStatus(),"1")){
                classNames.clear();
                classIds.clear();
                classNames.add("Select Class");
                // classNames takes AppUtils.getScheduleIds and classIds takes
                // AppUtils.getScheduleNames, both over getClasses(), after the placeholder name.
                classNames.addAll(AppUtils.getScheduleIds(classesResponse.getClasses()));
                classIds.addAll(AppUtils.getScheduleNames(classesResponse.getClasses()));
                setSpinnerItems(classNames,classSpinner);
            } else if(TextUtils.equals(classesResponse.getStatus(),"0")){
                showMessage(classesResponse.getMessage());
            }
        } else if (requestCode.equalsIgnoreCase("getExamCategory")) {
            EvaluationResponse evaluationResponse = (EvaluationResponse) response;
            if(TextUtils.equals(evaluationResponse.getStatus(),"1")){
                populateTerms(evaluationResponse);
            } else if(TextUtils.equals(evaluationResponse.getStatus(),"0")){
                showMessage(evaluationResponse.getMessage());
            }
        } else if (requestCode.equalsIgnoreCase("getSubjects")) {
            GroupSubjectResponse categoryResponse = (GroupSubjectResponse) response;
            if(TextUtils.equals(categoryResponse.getStatus(),"1")){
                subjects = categoryResponse.getGroupSubjects();
                subjectNames.clear();
                subjectIds.clear();
                subjectNames.add("Select Subject");
                for (GroupSubjectResponse.GroupSubject subject: subjects) {
                    subjectIds.add(subject.getId());
                    // For subjects whose isCustom is "1" the group subject name is shown,
                    // otherwise the plain subject name; the stored id is getId() in both cases.
                    if(TextUtils.equals(subject.getIsCustom(), "1")){
                        subjectNames.add(subject.getGrpSubName());
                    } else {
                        subjectNames.add(subject.getSubName());
                    }
                }
                setSpinnerItems(subjectNames,termSpinner);
            } else if(TextUtils.equals(categoryResponse.getStatus(),"0")){
                showMessage(categoryResponse.getMessage());
            }
        } else if (requestCode.equalsIgnoreCase("getExamMarks")) {
            StudentExamReport examReport = (StudentExamReport) response;
            if(TextUtils.equals(examReport.getStatus(),"1")){
                populateMarks(examReport);
            } else if(TextUtils.equals(examReport.getStatus(),"0")){
                showMessage(examReport.getMessage());
            }
        }  else if (requestCode.equalsIgnoreCase("updateMarks")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if(TextUtils.equals(baseResponse.getStatus(),"1")){
                showMessage("Mark Updated Successfully");
            } else if(TextUtils.equals(baseResponse.getStatus(),"0")){
                showMessage(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public void onClick(View view) {
        // The checks run in spinner order and report only the first empty id: with class and
        // section chosen but no category, the user sees "Please select exam category" and no
        // request is sent.
        if(view.getId() == manageButton.getId()){
            if(TextUtils.isEmpty(classId)){
                showMessage("Please select class");
            } else if(TextUtils.isEmpty(sectionId)) {
                showMessage("Please select section");
            } else if(TextUtils.isEmpty(categoryId)){
                showMessage("Please select exam category");
            } else if(TextUtils.isEmpty(subjectId)){
                showMessage("Please select subject");
            } else {
                loadExamMarks();
            }
        } else if(view.getId() == submitButton.getId()){
            saveMarks();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.fragment_progress_details);
        classSpinner = (Spinner) findViewById(R.id.spinner_class);
        sectionSpinner = (Spinner) findViewById(R.id.spinner_section);
        assessmentSpinner = (Spinner) findViewById(R.id.spinner_assessment);
        termSpinner = (Spinner) findViewById(R.id.spinner_term);
        studentSpinner = (Spinner) findViewById(R.id.spinner_student);
        manageButton = (Button) findViewById(R.id.btn_manage);
        submitButton = (Button) findViewById(R.id.btn_submit);
        listLayout = (LinearLayout) findViewById(R.id.lin_list);
        spinnersLayout = (LinearLayout) findViewById(R.id.lin_spinners);
        marksRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        studentSpinner.setVisibility(View.GONE);
        manageButton.setVisibility(View.VISIBLE);
        submitButton.setText("Update Marks");
        userSession = SessionManager.getInstance(this);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setAutoMeasureEnabled(true);
        marksRecyclerView.setLayoutManager(layoutManager);
        marksRecyclerView.setNestedScrollingEnabled(false);
        setupActionBar();
        initLists();
        manageButton.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
