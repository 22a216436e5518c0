/*
 * Lets a teacher pick a class and then a section from two spinners, lists the students in that
 * class and section, and opens a student's details on tap. Setup requests the teacher's classes,
 * and the response fills the class spinner. Choosing a class fills the section spinner from the
 * sections in that same class response. Choosing a section requests the students, and a non-empty
 * result hides the spinners and shows the list. Both network replies arrive in onSuccess, told
 * apart by the tag string passed with each request.
 */
package com.galletia.staracademics.teacher.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.adapter.StudentsAdapter;
import app.adapters.SpinnerAdapter;
import app.net.api.ApiClient;
import app.school.model3.ClassListResponse;
import app.school.model3.StudentListResponse;
import app.ui.base.TransitionActivity;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;
import com.galletia.staracademics.schooladmin.activities.StudentInfoActivity;

import okhttp3.FormBody;

import java.util.ArrayList;

public class StudentListActivity extends TransitionActivity implements ItemClickListener {
    RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;
    private StudentsAdapter adapter;
    /**
     * Holds the students from the last response; positions reported by the adapter's clicks index
     * into this list.
     */
    private ArrayList<StudentListResponse.StudentDetail> students;
    private SessionManager session;
    Spinner classSpinner, sectionSpinner;
    LinearLayout dateSelectLayout, manageLayout, spinnersLayout;
    RubikLight selectDateText, attendanceForText;
    Button manageButton;
    private String tag = "StudentListActivity";
    /**
     * Only selectedSectionId starts as an empty string; selectedClassId stays null until a class
     * is picked.
     */
    private String selectedClassId, selectedSectionId = "";
    /**
     * The name lists feed the spinners and start with a hint entry, while the id lists have no
     * hint, so spinner position i matches id index i - 1.
     */
    private ArrayList<String> classNames, sectionNames, classIds, sectionIds;
    /**
     * Kept from the class request so the section choices can be derived later without another
     * call.
     */
    ClassListResponse classData;


    ArrayList<ClassListResponse.ClassInfo.Section> sections;

    /**
     * Sends the session's school, running year, user type and user id; the reply comes back to
     * onSuccess tagged getClassesData.
     */
    private void loadClasses() {
        String url = "get_class_by_subject_teacher";

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", session.getSchoolId());
        builder.add("running_year", session.getRunningYear());
        builder.add("user_type", session.getUserType());
        builder.add("user_id", session.getUserId());
        FormBody requestParams = builder.build();

        ApiClient<ClassListResponse> apiClient = new ApiClient<>(this);
        apiClient.postRequest(this, url, requestParams,
                "getClassesData", ClassListResponse.class);
    }

    /**
     * Starts from the shared student parameters and adds the chosen class and section; the reply
     * comes back tagged getStudents.
     */
    private void loadStudents() {
        String apiName = "get_students_by_class_section";

        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("class_id", selectedClassId);
        builder.add("section_id", selectedSectionId);
        FormBody requestParams = builder.build();

        new ApiClient<StudentListResponse>(this)
                .postRequest(this, apiName, requestParams, "getStudents", StudentListResponse.class);
    }

    private void initViews() {
        classSpinner = (Spinner) findViewById(R.id.spinner_class);
        sectionSpinner = (Spinner) findViewById(R.id.spinner_section);
        spinnersLayout = (LinearLayout) findViewById(R.id.lin_spinners);
        dateSelectLayout = (LinearLayout) findViewById(R.id.lin_select_date);
        manageLayout = (LinearLayout) findViewById(R.id.lin_list_manage_attendance);
        selectDateText = (RubikLight) findViewById(R.id.tv_select_date);
        attendanceForText = (RubikLight) findViewById(R.id.tv_attendance_for);
        manageButton = (Button) findViewById(R.id.btn_manage);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);



        // The attendance layout's manage button, date selector and attendance labels are hidden,
        // leaving the spinners and the list.
        manageButton.setVisibility(View.GONE);
        dateSelectLayout.setVisibility(View.GONE);
        selectDateText.setVisibility(View.GONE);
        attendanceForText.setVisibility(View.GONE);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        // The session must be set before initLists, because loadClasses reads it for the request
        // body.
        session = SessionManager.getInstance(this);

        initLists();
        initToolbar();

    }

    private void initLists() {

        classNames = new ArrayList<>();
        classIds = new ArrayList<>();
        sectionNames = new ArrayList<>();
        sectionIds = new ArrayList<>();

        loadClasses();
    }

    private void initToolbar() {

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Student Information");
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public void onItemClick(View view, int position) {

        openStudentInfo(StudentInfoActivity.class, position);

    }

    /**
     * index comes straight from the adapter click, so it relies on students still holding the list
     * the adapter was built with.
     */
    private void openStudentInfo(Class<?> cls, int index) {

        StudentListResponse.StudentDetail student = students.get(index);

        String studentId = student.getStudentId();

        Intent intent = new Intent(this, cls);
        intent.putExtra("studentId", studentId);

        startActivity(intent);

    }

    /**
     * Each call builds a new adapter and re-attaches the shared listener, which tells the two
     * spinners apart by view id.
     */
    private void populateSpinner(ArrayList<String> names, Spinner spinner) {
        SpinnerAdapter adapter = new SpinnerAdapter(this,
                R.layout.spinner_item, names);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(itemSelectedListener);
    }

    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // position 0 is the "Select ..." hint
            if (i > 0) {
                if (adapterView.getId() == classSpinner.getId()) {
                    // Picking position 2 in a spinner showing [Select Class, first, second] reads
                    // classIds.get(1), the second id.
                    selectedClassId = classIds.get(i - 1);
                    Log.d(tag, "classid = " + selectedClassId);
                    // The section lists are cleared and refilled for the newly chosen class, so
                    // sections of a previous class don't linger.
                    sectionNames.clear();
                    sectionIds.clear();
                    sectionNames.add("Select Section");
                    // Filters the stored class response by the chosen class id; this needs
                    // classData, which is set only once the class request has succeeded.
                    sections = AppUtils.filterScheduleItems(selectedClassId, classData);

                    sectionNames.addAll(AppUtils.getPeriodIds(sections));
                    sectionIds.addAll(AppUtils.getPeriodNames(sections));
                    populateSpinner(sectionNames, sectionSpinner);

                } else if (adapterView.getId() == sectionSpinner.getId()) {
                    // Every section pick, including a new pick after changing the class, starts a
                    // fresh student request.
                    selectedSectionId = sectionIds.get(i - 1);
                    Log.d(tag, "sectionId = " + selectedSectionId);

                    loadStudents();




                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    @Override
    public void onSuccess(Object response, String info) {
        super.onSuccess(response, info);

        if (info.equalsIgnoreCase("getClassesData")) {
            classData = (ClassListResponse) response;

            // Status "1" means success; any other status shows the server's message through
            // onError.
            if (classData.getStatus().equals("1")) {
                // Clearing first keeps a repeated response from appending duplicate entries after
                // the hint.
                classNames.clear();
                classIds.clear();
                classNames.add("Select Class");
                classNames.addAll(AppUtils.getScheduleIds(classData.getClasses()));
                classIds.addAll(AppUtils.getScheduleNames(classData.getClasses()));
                populateSpinner(classNames, classSpinner);
            } else {
                String message = classData.getMessage();
                onError(message);
            }

        } else if (info.equalsIgnoreCase("getStudents")) {
            StudentListResponse studentsResponse = (StudentListResponse) response;

            if (studentsResponse.getStatus().equals("1")) {

                manageLayout.setVisibility(View.VISIBLE);
                attendanceForText.setVisibility(View.GONE);

                students = studentsResponse.getStudents();
                // An empty list is reported as "No data available", and the spinners stay visible
                // so another section can be chosen.
                if (students.size() > 0) {

                    // Once the spinners are hidden, a new class or section can't be chosen from
                    // this screen while the students are shown.
                    spinnersLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    // A new adapter is created for each response, with this activity as its click
                    // listener so taps reach onItemClick.
                    adapter = new StudentsAdapter(this, students);
                    adapter.setListener(this);
                    recyclerView.setAdapter(adapter);

                } else {
                    onError("No data available");
                }



            } else {
                String message = studentsResponse.getMessage();
                onError(message);
            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);

        initViews();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
