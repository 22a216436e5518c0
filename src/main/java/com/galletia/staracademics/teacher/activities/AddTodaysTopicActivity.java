/*
 * Lets a teacher post a topic for today by choosing a class, section and subject and entering a
 * title and description. onCreate builds the lists and stamps today's date, then requests the
 * classes. Each server reply comes back through onSuccess under the tag given to ApiClient:
 * classes fill the class spinner, and subjects fill the subject spinner. Picking a class builds
 * its sections locally from the stored class response, and picking a section requests that
 * section's subjects. The chosen ids are kept in fields that onClick checks before submitTopic
 * posts them, and a status of "1" closes the screen with RESULT_OK.
 */
package com.galletia.staracademics.teacher.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import app.adapters.SpinnerAdapter;
import app.net.api.ApiClient;
import app.ui.base.TransitionActivity;
import app.base.model.BaseResponse;
import app.util.AppUtils;
import app.util.SessionManager;
import app.school.model3.ClassListResponse;
import app.school.model3.SubjectListResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;

import okhttp3.FormBody;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AddTodaysTopicActivity extends TransitionActivity implements View.OnClickListener {

    Spinner spinnerClass, spinnerSection, spinnerSubject;
    RubikEditText editTitle, editDesc;
    private Button addButton;

    /**
     * Each labels list starts with a "Select ..." placeholder and its ids list does not, so
     * spinner position p maps to id index p - 1. For example, labels ["Select Class", "A", "B"]
     * with ids ["7", "9"] map position 2 to "9".
     */
    private ArrayList<String> classLabels,classIds;
    private ArrayList<String> sectionLabels,sectionIds;
    private ArrayList<String> subjectLabels,subjectIds;
    private ArrayList<SubjectListResponse.Subject> subjectList;
    private ArrayList<ClassListResponse.ClassInfo.Section> sectionList;

    private SessionManager session;

    private String tag = "AddTodaysTopic";

    private Calendar calendar;
    private String createdDate = "";
    private String description = "";
    private String title = "";
    /**
     * The three ids stay empty until a spinner choice sets them, and onClick treats an empty id as
     * not selected. Choosing a class clears the section and subject ids, and choosing a section
     * clears the subject id.
     */
    private String subjectId = "";
    private String sectionId = "";
    private String classId = "";
    /**
     * Kept from the class reply so that a later class choice can filter its sections without
     * another request.
     */
    private ClassListResponse classListResponse;

    /**
     * Combines the shared parameters from AppUtils.buildStudentParams with the selected ids, the
     * text fields and the date stamped in initDate. The reply reaches onSuccess under
     * "addTodaysTopic", and only onClick calls this, after every field has passed its check.
     */
    private void submitTopic() {
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("class_id",classId);
        builder.add("section_id",sectionId);
        builder.add("subject_id",subjectId);
        builder.add("title",title);
        builder.add("description",description);
        builder.add("created_date",createdDate);

        FormBody requestParams = builder.build();
        new ApiClient<BaseResponse>(this).postRequest(this,"add_todays_topics",
                requestParams,"addTodaysTopic", BaseResponse.class);
    }

    /**
     * Asks for the classes tied to the session's school, running year, user type and user. The
     * reply arrives in onSuccess under "getClassesData".
     */
    private void loadClasses() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id",session.getSchoolId());
        builder.add("running_year", session.getRunningYear());
        builder.add("user_type", session.getUserType());
        builder.add("user_id",session.getUserId());
        FormBody requestParams = builder.build();
        new ApiClient<ClassListResponse>(this).postRequest(this, "get_class_by_subject_teacher",
                requestParams, "getClassesData", ClassListResponse.class);
    }

    /**
     * Formats the calendar captured in onCreate as yyyy-MM-dd, so the date sent is the one when
     * the screen opened, not when the topic is submitted. It then starts the class request.
     */
    private void initDate() {
        Date date = calendar.getTime();
        createdDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
        Log.d(tag,"created_date " + createdDate);
        loadClasses();
    }

    /**
     * A new request is sent for every section choice, and its reply under "getSubjects" replaces
     * the subject spinner's contents.
     */
    private void loadSubjects() {
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("section_id",sectionId);
        FormBody requestParams = builder.build();
        new ApiClient<SubjectListResponse>(this).postRequest(this, "get_subject_by_teach_teacher",
                requestParams, "getSubjects", SubjectListResponse.class);
    }

    /**
     * The lists must exist before initDate starts the class request, because onSuccess clears and
     * refills them.
     */
    private void initLists() {
        classLabels = new ArrayList<>();
        classIds = new ArrayList<>();
        sectionLabels = new ArrayList<>();
        sectionIds = new ArrayList<>();
        subjectLabels = new ArrayList<>();
        subjectIds = new ArrayList<>();
        initDate();
    }

    private void setupToolbar() {
        android.support.v7.app.ActionBar ab = getSupportActionBar();
        ab.setTitle("Add Today's Topic");
        ab.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * One listener serves all three spinners, and parent.getId() tells which one fired.
     */
    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // position 0 is the "Select ..." placeholder entry
            if(position > 0) {
                switch (parent.getId()) {
                    case R.id.spinner_class:
                        // Resetting the section and subject ids keeps a section or subject from an
                        // earlier class from being submitted with the new class.
                        classId = classIds.get(position - 1);
                        sectionId = "";
                        subjectId = "";
                        Log.d(tag,"classid = " + classId);
                        sectionLabels.clear();
                        sectionIds.clear();
                        sectionLabels.add("Select Section");
                        sectionList = AppUtils.filterScheduleItems(classId,classListResponse);
                        sectionLabels.addAll(AppUtils.getPeriodIds(sectionList));
                        sectionIds.addAll(AppUtils.getPeriodNames(sectionList));
                        populateSpinner(sectionLabels,spinnerSection);
                        break;
                    case R.id.spinner_section:
                        // Unlike sections, subjects come from the server, so this choice starts
                        // loadSubjects.
                        sectionId = sectionIds.get(position - 1);
                        subjectId = "";
                        loadSubjects();
                        Log.d(tag,"sectionId = " + sectionId);
                        break;
                    case R.id.spinner_subject:
                        subjectId = subjectIds.get(position - 1);
                        Log.d(tag,"subjectId = " + subjectId);
                        break;
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    /**
     * A new adapter is built on each call and the shared listener is attached again. A fresh
     * adapter sits on the placeholder at position 0, which the listener ignores.
     */
    private void populateSpinner(ArrayList<String> list,Spinner spinner) {
        ArrayAdapter<String> adapter = new SpinnerAdapter(this,
                R.layout.spinner_item, list);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(itemSelectedListener);
    }

    @Override
    public void onError(Object data) {
        super.onError(data);
    }

    @Override
    public void onSuccess(Object data, String methodName) {
        super.onSuccess(data, methodName);
        if(methodName.equalsIgnoreCase("getClassesData")) {
            classListResponse = (ClassListResponse) data;
            // A status of "1" means success. Any other status shows the server's message and
            // leaves the class spinner as it was.
            if (TextUtils.equals(classListResponse.getStatus(), "1")) {
                classLabels.clear();
                classIds.clear();
                classLabels.add("Select Class");
                classLabels.addAll(AppUtils.getScheduleIds(classListResponse.getClasses()));
                classIds.addAll(AppUtils.getScheduleNames(classListResponse.getClasses()));
                populateSpinner(classLabels, spinnerClass);
            } else {
                showMessage(classListResponse.getMessage());
            }
        }else if(methodName.equalsIgnoreCase("getSubjects")) {
            SubjectListResponse subjectListResponse = (SubjectListResponse) data;
            if (TextUtils.equals(subjectListResponse.getStatus(), "1")) {
                subjectList = subjectListResponse.getSubjects();
                subjectLabels.clear();
                subjectIds.clear();
                subjectLabels.add("Select Subject");
                subjectLabels.addAll(AppUtils.getEventIds(subjectList));
                subjectIds.addAll(AppUtils.getEventNames(subjectList));
                populateSpinner(subjectLabels, spinnerSubject);
            } else {
                showMessage(subjectListResponse.getMessage());
            }
        }else if(methodName.equalsIgnoreCase("addTodaysTopic")) {
            BaseResponse response = (BaseResponse) data;
            // RESULT_OK tells the calling screen that a topic was added before this one closes. A
            // status "0" shows the server message, and any other status shows nothing.
            if (TextUtils.equals(response.getStatus(), "1")) {
                showMessage("Successfully added Today's Topic");
                setResult(RESULT_OK);
                finish();
            } else if (TextUtils.equals(response.getStatus(), "0")) {
                showMessage(response.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public void onClick(View view) {
        // The checks run in order, and only the first failure is reported. Missing spinner choices
        // show a message, while empty text fields get a field error.
        if(view == addButton) {
            title = editTitle.getText().toString();
            description = editDesc.getText().toString();
            if(TextUtils.isEmpty(classId)) {
                showMessage("Please Select Class");
            }else if(TextUtils.isEmpty(sectionId)) {
                showMessage("Please Select Section");
            }else if(TextUtils.isEmpty(subjectId)) {
                showMessage("Please Select Subject");
            }else if(TextUtils.isEmpty(title)) {
                editTitle.setError("Please Enter Title");
            }else if(TextUtils.isEmpty(description)) {
                editDesc.setError("Please Enter Description");
            }else {
                submitTopic();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_todays_topic);
        spinnerClass = (Spinner) findViewById(R.id.spinner_class);
        spinnerSection = (Spinner) findViewById(R.id.spinner_section);
        spinnerSubject = (Spinner) findViewById(R.id.spinner_subject);
        editTitle = (RubikEditText) findViewById(R.id.edit_title);
        editDesc = (RubikEditText) findViewById(R.id.edit_desc);
        addButton = (Button) findViewById(R.id.btn_add);
        // The session and calendar must be set before initLists, because initDate reads the
        // calendar and loadClasses reads the session.
        session = SessionManager.getInstance(this);
        calendar = Calendar.getInstance();
        initLists();
        setupToolbar();
        addButton.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow only closes this screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
