/*
 * Lets a teacher pick a class, section and subject, loads the students' subject-wise progress for
 * that choice, and posts the entered notes and ratings back. Each of the three loads is a chained
 * request: loadClasses runs from onCreate, choosing a section calls loadSubjects, and choosing a
 * subject calls loadProgressReport. Every response comes back through onSuccess, which tells them
 * apart by the tag string given with the request. The name lists hold a placeholder at position 0
 * and the id lists do not, so spinner position i maps to ids.get(i - 1). The selected ids and the
 * reports list are shared fields read later by the submit, history-dialog and reset paths.
 */
package com.galletia.staracademics.teacher.activities;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import app.adapter.SubjectWiseAdapter;
import app.academics.dialog.ProgressHistoryFragment;
import app.school.model3.ClassListResponse;
import app.school.model3.SubjectListResponse;
import app.school.model3.SubjectProgressResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectWiseActivity extends TransitionActivity implements View.OnClickListener, ItemClickListener {
    String sectionName;
    private ArrayList<String> classNames; // to store the names of the classes
    private ArrayList<String> classIds; //to store the ids of the classes
    private ArrayList<String> sectionNames;
    private ArrayList<String> sectionIds;
    private ArrayList<String> subjectNames;
    private ArrayList<String> subjectIds;
    /**
     * Kept from the class response so the section list for any chosen class can be filtered
     * locally, without another request.
     */
    ClassListResponse classData;
    private String subjectName;

    ArrayList<ClassListResponse.ClassInfo.Section> sections;
    ArrayList<SubjectListResponse.Subject> subjects;
    private LinearLayoutManager layoutManager;
    SubjectWiseAdapter adapter;
    /**
     * Stays null until the first non-failing progress response; onItemClick, the JSON build and
     * the post-submit reset all read it.
     */
    private ArrayList<SubjectProgressResponse .SubjectProgressStudent> reports;
    Spinner classSpinner;
    Spinner sectionSpinner;
    Spinner subjectSpinner;
    Button submitButton;

    LinearLayout reportListLayout;
    LinearLayout spinnerLayout;

    RecyclerView recyclerView;

    SessionManager session;

    String className;

    private String TAG = "SubjectWiseActivity";

    /**
     * These ids start empty and are reset to empty when a new class is picked, so a stale section
     * or subject id from an earlier class is not sent.
     */
    private String sectionId = "";
    private String subjectId = "";
    private String classId = "";

    /**
     * One listener is shared by all three spinners and branches on the view id. Position 0 is the
     * placeholder and is ignored, so setting a fresh adapter, which selects the first item, starts
     * no load.
     */
    private AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            if (i > 0) {
                if (adapterView.getId() == classSpinner.getId()) {
                    // Example: with two classes, classNames is ["Select Class", A, B] and classIds
                    // has two entries; picking position 2 takes classIds.get(1) and
                    // classNames.get(2).
                    classId = classIds.get(i - 1);
                    className=classNames.get(i);
                    Log.d(TAG, "classid = " + classId);

                    sectionNames.clear();
                    sectionIds.clear();
                    sectionId = "";
                    subjectNames.clear();
                    subjectIds.clear();
                    subjectId = "";
                    // The subject spinner gets an empty list here, so no subject can be picked
                    // until subjects for the new section arrive.
                    populateSpinner(subjectNames, subjectSpinner);

                    sectionNames.add("Select Section");
                    // Sections come from the cached classData filtered by class id, not from the
                    // server.
                    sections = AppUtils.filterScheduleItems(classId, classData);
                    sectionNames.addAll(AppUtils.getPeriodIds(sections));
                    sectionIds.addAll(AppUtils.getPeriodNames(sections));
                    populateSpinner(sectionNames, sectionSpinner);
                } else if (adapterView.getId() == sectionSpinner.getId()) {
                    // Choosing a section loads subjects, which in turn fills the subject spinner
                    // in onSuccess.
                    sectionId = sectionIds.get(i - 1);
                    sectionName=sectionNames.get(i);
                    loadSubjects();
                    Log.d(TAG, "sectionId = " + sectionId);
                } else if(adapterView.getId() == subjectSpinner.getId()){
                    // Choosing a subject is the last step and triggers the report load for the
                    // current class, section and subject ids.
                    subjectId = subjectIds.get(i-1);
                    subjectName=subjectNames.get(i);
                    Log.d(TAG, "subjectId = " + subjectId);
                    loadProgressReport();
                }
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };


    /**
     * This request sends a JSON body, unlike the form-encoded loads. The tag "addProgressReport"
     * must match the case-sensitive check in onSuccess.
     */
    private void submitProgressReport() {
      String jsonString=buildRequestJson();
        Log.d(TAG, "json " + jsonString);
        // The body is serialised by buildRequestJson, so the server receives the ratings as a
        // nested JSON array rather than form fields.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonString);
        //send the request
        new ApiClient<BaseResponse>(this).postRequest(this, "add_rating_subject_wise_progress_report", body, "addProgressReport", BaseResponse.class);
    }

    /**
     * Form fields all come from the session; the reply arrives in onSuccess under
     * "getClassesData".
     */
    private void loadClasses() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id",session.getSchoolId());
        builder.add("running_year",session.getRunningYear());
        builder.add("user_type",session.getUserType());
        builder.add("user_id",session.getUserId());

        FormBody params = builder.build();
        new ApiClient<ClassListResponse>(this).postRequest(this, "get_class_by_subject_teacher", params, "getClassesData", ClassListResponse.class);
    }


    /**
     * Only students with a non-empty note or remark are sent; a student with both empty is left
     * out of the array entirely. The note goes out as "comment" and the remark as "rating". A
     * JSONException for one student is logged and skips just that student, since the object is
     * added only after all puts succeed.
     */
    private JSONArray buildRatingsArray() {
        JSONArray members = new JSONArray();
        for (int k = 0; k < reports.size(); k++) {
            SubjectProgressResponse.SubjectProgressStudent subjectProgressStudent = reports.get(k);
            try {
                if (!AppUtils.isNullOrEmpty(subjectProgressStudent.getNote()) || !AppUtils.isNullOrEmpty(subjectProgressStudent.getRemark())) {
                    JSONObject transfer = new JSONObject();
                    transfer.put("student_id", subjectProgressStudent.getStudentId());
                    transfer.put("comment", subjectProgressStudent.getNote());
                    transfer.put("rating", subjectProgressStudent.getRemark());
                    members.put(transfer);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return members;
    }

    /**
     * Combines the session fields, the three selected ids and the ratings array into one JSON
     * string. If a put throws, the keys already added are still returned as the string.
     */
    private String buildRequestJson(){
        JSONObject params=new JSONObject();
        try {
            params.put("school_id",session.getSchoolId());
            params.put("running_year",session.getRunningYear());
            params.put("user_type",session.getUserType());
            params.put("user_id",session.getUserId());
            params.put("class_id",classId);
            params.put("section_id",sectionId);
            params.put("subject_id",subjectId);
            params.put("subjectwise_report",buildRatingsArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
         return params.toString();
    }

    private void loadSubjects() {

        // Starts from the shared session-based form builder and adds only the section id.
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("section_id", sectionId);
        FormBody params = builder.build();

        //send the request
        new ApiClient<SubjectListResponse>(this).postRequest(this, "get_subject_by_teach_teacher", params, "getSubjects", SubjectListResponse.class);
    }

    private void loadProgressReport() {
        // Sends all three selected ids, so this must run only after class, section and subject are
        // chosen.
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("class_id", classId);
        builder.add("section_id", sectionId);
        builder.add("subject_id",subjectId);

        FormBody params = builder.build();
        //send the request
        new ApiClient<SubjectProgressResponse>(this).postRequest(this, "get_subject_wise_progress_report", params, "getSubjectwiseProgressReport", SubjectProgressResponse.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_wise);
        session=SessionManager.getInstance(this);
        classSpinner=(Spinner)findViewById(R.id.spinner_class);
        sectionSpinner=(Spinner)findViewById(R.id.spinner_section);
        subjectSpinner=(Spinner)findViewById(R.id.spinner_subject);

        submitButton=(Button)findViewById(R.id.btn_add_progress_report);

        reportListLayout=(LinearLayout)findViewById(R.id.lin_list);
        spinnerLayout=(LinearLayout)findViewById(R.id.lin_spinners);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        layoutManager = new LinearLayoutManager(this);
        // Auto-measure with nested scrolling off lets the list take its full content height
        // instead of scrolling on its own.
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        // initLists must run before any response arrives, because onSuccess and the spinner
        // listener clear and fill these lists.
        initLists();
        setupActionBar();
    }

    private void initLists(){
        classNames=new ArrayList<>();
        classIds=new ArrayList<>();

        sectionNames=new ArrayList<>();
        sectionIds=new ArrayList<>();

        subjectNames=new ArrayList<>();
        subjectIds=new ArrayList<>();

        subjects=new ArrayList<>();

        loadClasses();
        //load them data
    }

    /**
     * Static, so the value outlives this activity instance and can be read from elsewhere; it is
     * set from the progress response's photo path.
     */
    public static String currentReportTitle;
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Subjectwise Report");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        switch (id) {
            // The action-bar up button simply closes the activity.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showHistoryDialog(SubjectProgressResponse .SubjectProgressStudent subjectProgressStudent) {
        //show dialog here
        String studentId = subjectProgressStudent.getStudentId();
        FragmentManager fm = getSupportFragmentManager();
        // Uses the currently selected subject id, so the history shown is for the subject picked
        // in the spinner.
        DialogFragment progressHistoryFragment = ProgressHistoryFragment.newInstance(studentId, subjectId);
        progressHistoryFragment.setCancelable(true);
        progressHistoryFragment.show(fm, "dialogSubjectwiseHistory");
    }

    /**
     * A new adapter is built on every call and the shared listener is reattached, so the spinner
     * always reflects the list's current contents.
     */
    private void populateSpinner(ArrayList<String> list, Spinner spinner){
        ArrayAdapter<String> spinnerArrayAdapter = new SpinnerAdapter(this,R.layout.spinner_item,list);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(spinnerArrayAdapter);
        spinner.setOnItemSelectedListener(spinnerListener);
    }


    @Override
    public void onItemClick(View view, int position) {
        int id = view.getId();
        // Only clicks on the eye icon inside a row open the history dialog; other row clicks do
        // nothing here.
        if (id == R.id.icon_eye) {
            showHistoryDialog(reports.get(position));
        }
    }

    @Override
    public void onError(Object response) {
        super.onError(response);
    }
    @Override
    public void onSuccess(Object response, String tag) {
        super.onSuccess(response, tag);
        // Tag matching here is case-insensitive; the status value "1" marks success and any other
        // status shows the server's message.
        if (tag.equalsIgnoreCase("getClassesData")) {
            classData = (ClassListResponse) response;
            if (classData.getStatus().equals("1")) {

                classNames.clear();
                classIds.clear();


                // Placeholder first, then names; ids are added without a placeholder, which is
                // what keeps the i - 1 offset in the listener correct.
                classNames.add("Select Class");
                classNames.addAll(AppUtils.getScheduleIds(classData.getClasses()));
                classIds.addAll(AppUtils.getScheduleNames(classData.getClasses()));

                populateSpinner(classNames, classSpinner);
            } else {
                showMessage(classData.getMessage());
            }
        } else if (tag.equalsIgnoreCase("getSubjects")) {
            SubjectListResponse subjectResponse = (SubjectListResponse) response;
            if (subjectResponse.getStatus().equals("1")) {
                subjects = subjectResponse.getSubjects();
                subjectNames.clear();
                subjectIds.clear();
                subjectNames.add("Select Subject");
                // The subject id list is rebuilt together with the names so both stay aligned
                // after the placeholder offset.
                subjectNames.addAll(AppUtils.getEventIds(subjects));
                subjectIds.addAll(AppUtils.getEventNames(subjects));

                populateSpinner(subjectNames,subjectSpinner);
            } else {
                showMessage(subjectResponse.getMessage());
            }
        } else if (tag.equalsIgnoreCase("getSubjectwiseProgressReport")) {
            SubjectProgressResponse progressResponse = (SubjectProgressResponse) response;
            if (progressResponse.getStatus().equals("1")) {
                //load the details
                reports = progressResponse.getSubjectWiseProgressReport();

                // An empty report list leaves the spinners visible and shows no message.
                if (reports.size() > 0) {

                    spinnerLayout.setVisibility(View.GONE);
                    reportListLayout.setVisibility(View.VISIBLE);
                    currentReportTitle = progressResponse.getPhotoPath();

                    adapter = new SubjectWiseAdapter(this, reports);
                    adapter.setListener(this);
                    recyclerView.setAdapter(adapter);
                    // The submit button gets its listener only here, so it does nothing until a
                    // non-empty report has been displayed.
                    submitButton.setOnClickListener(this);
                }

            } else {
                showMessage(progressResponse.getMessage());
            }
        } else if (tag.equals("addProgressReport")) {
            BaseResponse resp = (BaseResponse) response;

            if (resp.getStatus().equals("1")) {
                showMessage("Successfully added report");
                // After a successful save every note and remark is cleared, so a later submit
                // sends only newly entered values, given the filter in buildRatingsArray.
                for (SubjectProgressResponse .SubjectProgressStudent student:reports){
                    //reset the data here
                    student.setNote("");
                    student.setRemark("");
                }
                adapter.notifyDataSetChanged();
            } else {
                showMessage(resp.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public void onClick(View view) {
        // Compares the view by identity, so only the submit button triggers a submission.
        if (view == submitButton) {
            //submit progress report using the option chosen
            submitProgressReport();
        }
    }
}
