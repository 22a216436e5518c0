/*
 * Lets the user pick a class and then a section from two spinners, then lists that section's
 * students. Tapping a student opens ParentProfileActivity for the student's parent. Both loads go
 * through ApiClient.postRequest, which reports back through onSuccess with the tag it was given,
 * so onSuccess dispatches on "getClassesData" and "getStudents". The name and id lists run in
 * parallel, but each name list has a "Select ..." prompt at index 0 that the id lists lack, so
 * spinner position p maps to id index p - 1.
 */
package com.galletia.staracademics.securityguard.activities;

import android.content.Intent;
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
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;
import app.adapter.StudentsAdapter;
import app.school.model3.ClassListResponse;
import app.school.model3.StudentListResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

public class StudentListActivity extends TransitionActivity implements ItemClickListener {
    Spinner classSpinner;
    Spinner sectionSpinner;
    LinearLayout selectDateLayout;
    LinearLayout studentsLayout;
    LinearLayout spinnersLayout;
    RubikLight selectDateLabel;
    RubikLight attendanceForLabel;
    Button manageButton;
    RecyclerView studentsRecyclerView;
    private LinearLayoutManager layoutManager;
    private StudentsAdapter studentsAdapter;
    /**
     * Replaced on each successful student reply; openStudentProfile indexes it by the adapter
     * position, which matches because the adapter is built on this same list.
     */
    private ArrayList<StudentListResponse.StudentDetail> students;
    private String logTag = "StudentListActivity";
    /**
     * Keeps the previous section's id after a new class is picked, until a section is chosen
     * again.
     */
    private String selectedSectionId = "";
    ArrayList<ClassListResponse.ClassInfo.Section> sections;
    /**
     * Null until the user picks a class; loadStudents sends it as class_id.
     */
    private String selectedClassId;
    private ArrayList<String> classNames;
    private ArrayList<String> classIds;
    private ArrayList<String> sectionNames;
    private ArrayList<String> sectionIds;
    /**
     * Null until the class reply arrives; it is kept so that picking a class can filter that
     * class's sections without another request.
     */
    ClassListResponse classesResponse;
    private SessionManager session;

    /**
     * The reply comes back through onSuccess under the tag "getClassesData", so both tags
     * must stay identical, apart from case.
     */
    private void loadClasses(){
        FormBody.Builder paramsBuilder = new FormBody.Builder();
        paramsBuilder.add("school_id", session.getSchoolId());
        paramsBuilder.add("running_year", session.getRunningYear());
        paramsBuilder.add("user_type", session.getUserType());
        paramsBuilder.add("user_id", session.getUserId());
        FormBody requestParams = paramsBuilder.build();
        ApiClient<ClassListResponse> client = new ApiClient<>(this);
        client.postRequest(this, "get_classes_with_sections_by_school_wise", requestParams,
                "getClassesData", ClassListResponse.class);
    }

    /**
     * Reached only from a section pick, which needs a class pick first, so both ids are set by
     * then. The base parameters come from AppUtils.buildStudentParams.
     */
    private void loadStudents() {
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("class_id", selectedClassId);
        builder.add("section_id", selectedSectionId);
        FormBody requestParams = builder.build();
        ApiClient<StudentListResponse> client = new ApiClient<>(this);
        client.postRequest(this, "get_students_by_class_section", requestParams,
                "getStudents", StudentListResponse.class);
    }

    /**
     * Hides the date and manage controls that this screen does not use. session must be assigned
     * before initLists, because loadClasses reads from it.
     */
    private void initViews(){
        classSpinner = (Spinner) findViewById(R.id.spinner_class);
        sectionSpinner = (Spinner) findViewById(R.id.spinner_section);
        selectDateLayout = (LinearLayout) findViewById(R.id.lin_select_date);
        studentsLayout = (LinearLayout) findViewById(R.id.lin_list_manage_attendance);
        spinnersLayout = (LinearLayout) findViewById(R.id.lin_spinners);
        selectDateLabel = (RubikLight) findViewById(R.id.tv_select_date);
        attendanceForLabel = (RubikLight) findViewById(R.id.tv_attendance_for);
        manageButton = (Button) findViewById(R.id.btn_manage);
        studentsRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        manageButton.setVisibility(View.GONE);
        selectDateLayout.setVisibility(View.GONE);
        selectDateLabel.setVisibility(View.GONE);
        attendanceForLabel.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setAutoMeasureEnabled(true);
        // The list's nested scrolling is turned off, and the layout manager measures the list to
        // fit its content.
        studentsRecyclerView.setNestedScrollingEnabled(false);
        studentsRecyclerView.setLayoutManager(layoutManager);
        session = SessionManager.getInstance(this);
        initLists();
        setupToolbar();
    }

    /**
     * The lists must exist before loadClasses, because its reply clears and fills them in
     * onSuccess.
     */
    private void initLists(){
        classNames = new ArrayList<>();
        classIds = new ArrayList<>();
        sectionNames = new ArrayList<>();
        sectionIds = new ArrayList<>();
        loadClasses();
    }

    private void setupToolbar(){
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setTitle("Students");
        supportActionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void openStudentProfile(Class<?> cls, int position){
        String parentId = students.get(position).getParentId();
        Intent intent = new Intent(this, cls);
        intent.putExtra("parentId", parentId);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds a new adapter every time it is called. Setting an adapter usually selects position 0,
     * which the listener ignores as the prompt.
     */
    private void populateSpinner(ArrayList<String> texts, Spinner spinner){
        ArrayAdapter<String> spinnerArrayAdapter = new SpinnerAdapter(this, R.layout.spinner_item, texts);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(spinnerArrayAdapter);
        spinner.setOnItemSelectedListener(itemSelectedListener);
    }

    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener(){

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the "Select ..." prompt
            if (position > 0){
                if (parent.getId() == classSpinner.getId()){
                    // Example: with the prompt at 0, choosing position 2 reads classIds.get(1),
                    // the second class returned.
                    selectedClassId = classIds.get(position - 1);
                    Log.d(logTag, "classid = " + selectedClassId);
                    // Both section lists are rebuilt from scratch, so sections of a previously
                    // chosen class do not linger in the spinner.
                    sectionNames.clear();
                    sectionIds.clear();
                    sectionNames.add("Select Section");
                    sections = AppUtils.filterScheduleItems(selectedClassId, classesResponse);
                    // Labels come from AppUtils.getPeriodIds and ids from AppUtils.getPeriodNames,
                    // the same pairing used for the class lists in onSuccess.
                    sectionNames.addAll(AppUtils.getPeriodIds(sections));
                    sectionIds.addAll(AppUtils.getPeriodNames(sections));
                    populateSpinner(sectionNames, sectionSpinner);
                }else if (parent.getId() == sectionSpinner.getId()){
                    // Each section pick sends a new student request, including picking the same
                    // section again.
                    selectedSectionId = sectionIds.get(position - 1);
                    Log.d(logTag, "sectionId = " + selectedSectionId);
                    loadStudents();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @Override
    public void onSuccess(Object object, String tag) {
        // The base class handles the reply first; the branches below then act by tag, ignoring
        // case.
        super.onSuccess(object, tag);
        if (tag.equalsIgnoreCase("getClassesData")){
            classesResponse = (ClassListResponse) object;
            // Only status "1" fills the class spinner; any other status shows the server message,
            // and the spinner stays empty.
            if (classesResponse.getStatus().equals("1")){
                classNames.clear();
                classIds.clear();
                classNames.add("Select Class");
                classNames.addAll(AppUtils.getScheduleIds(classesResponse.getClasses()));
                classIds.addAll(AppUtils.getScheduleNames(classesResponse.getClasses()));
                populateSpinner(classNames, classSpinner);
            }else {
                showMessage(classesResponse.getMessage());
            }
        }else if (tag.equalsIgnoreCase("getStudents")){
            StudentListResponse studentListResponse = (StudentListResponse) object;
            if (studentListResponse.getStatus().equals("1")){
                // The student area is shown even when the list turns out to be empty.
                studentsLayout.setVisibility(View.VISIBLE);
                attendanceForLabel.setVisibility(View.GONE);
                students = studentListResponse.getStudents();
                // A non-empty list hides the spinners, so the screen has to be left to choose
                // another section. An empty list keeps the spinners and only shows a message.
                if (students.size() > 0){
                    spinnersLayout.setVisibility(View.GONE);
                    studentsRecyclerView.setVisibility(View.VISIBLE);
                    studentsAdapter = new StudentsAdapter(this, students);
                    studentsAdapter.setListener(this);
                    studentsRecyclerView.setAdapter(studentsAdapter);
                }else {
                    showMessage("No data available");
                }
            }else {
                showMessage(studentListResponse.getMessage());
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Opens the parent's profile for the tapped student; the parentId extra is what
        // ParentProfileActivity reads.
        openStudentProfile(ParentProfileActivity.class, position);
    }
}
