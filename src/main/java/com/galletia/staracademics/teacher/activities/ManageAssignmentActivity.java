/*
 * Lets a teacher pick a class, section and subject through three chained spinners, load the
 * students of that class and section, tick some of them, and pass their ids to
 * AllotAssignmentActivity. Control starts in onCreate, which calls initLists and so sends the
 * class request. Each response comes back through onSuccess, routed by its request tag, and fills
 * a spinner. Picking a class filters sections locally from the cached class response, while
 * picking a section requests subjects from the server. The selected* strings and the parallel
 * name/id lists are shared state across the spinner listener, onClick and onSuccess.
 */
package com.galletia.staracademics.teacher.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.adapters.SpinnerAdapter;
import app.ui.base.TransitionActivity;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;
import app.adapter.AssignmentManageAdapter;
import app.school.model3.ClassListResponse;
import app.school.model3.StudentListResponse;
import app.school.model3.SubjectListResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

public class ManageAssignmentActivity extends TransitionActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private String logTag = "ManageAssignmentActivity";

    SessionManager session;

    Spinner classSpinner, sectionSpinner, subjectSpinner;
    Button manageButton, allotButton;
    AppCompatCheckBox selectAllCheckBox;
    RubikLight assignmentHeader;
    LinearLayout listLayout, spinnersLayout;
    RecyclerView studentsList;
    AssignmentManageAdapter studentAdapter;

    /**
     * Empty strings mean "not chosen yet"; onClick relies on this through AppUtils.isNullOrEmpty
     * to decide which selection prompt to show.
     */
    String selectedClassName = "", selectedSectionName = "";
    private String selectedClassId = "", selectedSubjectName = "", selectedSectionId = "", selectedSubjectId = "";

    /**
     * Each pair is parallel, but the names list carries a placeholder at index 0, so it is one
     * entry longer than its id list.
     */
    private ArrayList<String> classNames, classIds;
    private ArrayList<String> sectionNames, sectionIds;
    private ArrayList<String> subjectNames, subjectIds;

    /**
     * Kept after the class request so a class change can rebuild the section list without another
     * network call.
     */
    ClassListResponse classesResponse;
    /**
     * Null until the students response arrives; onCheckedChanged and getSelectedStudentIds iterate
     * it, and their listeners are attached only in that branch of onSuccess, after it is assigned.
     */
    ArrayList<StudentListResponse.StudentDetail> students;
    ArrayList<ClassListResponse.ClassInfo.Section> sections;
    ArrayList<SubjectListResponse.Subject> subjectList;
    private LinearLayoutManager layoutManager;

    /**
     * One listener is shared by all three spinners, and the branch taken depends on the parent
     * view's id.
     */
    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Position 0 is the "Select ..." placeholder, so the id lists are offset by one
            if (pos > 0) {
                if (parent.getId() == classSpinner.getId()) {
                    // Example: a spinner showing "Select Class", "A", "B" with "B" picked gives
                    // pos 2, which reads classIds.get(1) and classNames.get(2).
                    selectedClassId = classIds.get(pos - 1);
                    selectedClassName = classNames.get(pos);
                    Log.d(logTag, "classid = " + selectedClassId);
                    // Choices below the class are cleared so a section or subject from the
                    // previous class cannot pass the checks in onClick.
                    selectedSectionId = "";
                    selectedSectionName = "";
                    selectedSubjectId = "";
                    selectedSubjectName = "";
                    sectionNames.clear();
                    sectionIds.clear();
                    sectionNames.add("Select Section");
                    // Sections are taken from the cached classesResponse for the chosen class id,
                    // so no request is made here.
                    sections = AppUtils.filterScheduleItems(selectedClassId, classesResponse);

                    sectionNames.addAll(AppUtils.getPeriodIds(sections));
                    sectionIds.addAll(AppUtils.getPeriodNames(sections));
                    // A fresh adapter replaces the previous class's sections in the section
                    // spinner.
                    setupSectionSpinner();

                } else if (parent.getId() == sectionSpinner.getId()) {

                    selectedSectionId = sectionIds.get(pos - 1);
                    selectedSectionName = sectionNames.get(pos);
                    selectedSubjectId = "";
                    selectedSubjectName = "";
                    // Subjects depend on the section, so each section pick starts a new request
                    // whose result arrives later in onSuccess.
                    loadSubjects();
                    Log.d(logTag, "sectionId = " + selectedSectionId);
                } else if (parent.getId() == subjectSpinner.getId()) {

                    selectedSubjectId = subjectIds.get(pos - 1);
                    selectedSubjectName = subjectNames.get(pos);

                    Log.d(logTag, "subjectId = " + selectedSubjectId);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * The select-all box overwrites every student's flag, including ones ticked individually, then
     * redraws the whole list.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        for (StudentListResponse.StudentDetail stdinfo : students) {
            stdinfo.setFlagged(isChecked);
        }
        studentAdapter.notifyDataSetChanged();

    }


    @Override
    public void onClick(View view) {

        // Selections are checked in the order class, section, subject, and only the first missing
        // one is reported.
        if (view == manageButton) {
            if (!AppUtils.isNullOrEmpty(selectedClassId)) {
                if (!AppUtils.isNullOrEmpty(selectedSectionId)) {
                    if (!AppUtils.isNullOrEmpty(selectedSubjectId)) {
                        loadStudents();
                    } else {
                        showMessage("Please Select Subject");
                    }
                } else {
                    showMessage("Please Select Section");
                }
            } else {
                showMessage("Please Select Class");
            }
        } else if (view == allotButton) {

            ArrayList<String> list = new ArrayList<>();
            // The ids are gathered before validation; the empty list created on the line above is
            // discarded.
            list = getSelectedStudentIds();

            if (!AppUtils.isNullOrEmpty(selectedClassId)) {
                if (!AppUtils.isNullOrEmpty(selectedSectionId)) {
                    if (!AppUtils.isNullOrEmpty(selectedSubjectId)) {

                        // Allotting requires at least one flagged student.
                        if (list.size() > 0) {

                            openAllotAssignment(list);


                        } else {
                            showMessage("Select Students to allot assignments");
                        }
                    } else {
                        showMessage("Please Select Subject");
                    }


                } else {
                    showMessage("Please Select Section");
                }
            } else {
                showMessage("Please Select Class");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_assignment);

        session = SessionManager.getInstance(this);

        classSpinner = findViewById(R.id.spinner_class);
        sectionSpinner = findViewById(R.id.spinner_section);
        subjectSpinner = findViewById(R.id.spinner_subject);
        manageButton = findViewById(R.id.btn_manage_assignment);
        allotButton = findViewById(R.id.btn_allot_assignment);
        assignmentHeader = findViewById(R.id.tv_assignment_for);
        selectAllCheckBox = findViewById(R.id.check_select_all);
        listLayout = findViewById(R.id.lin_list_manage_assignment);
        spinnersLayout = findViewById(R.id.lin_spinners);
        studentsList = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        // Auto-measure lets the RecyclerView size itself to its content instead of filling its
        // parent.
        layoutManager.setAutoMeasureEnabled(true);
        studentsList.setLayoutManager(layoutManager);
        studentsList.setNestedScrollingEnabled(false);

        // Only the manage button is wired here; the allot button and select-all box are wired
        // after a non-empty student list loads.
        manageButton.setOnClickListener(this);

        initLists();

        setupActionBar();
    }


    private void loadSubjects() {

        // Starts from the session-based parameters built by AppUtils and adds the chosen section.
        FormBody.Builder rparams = AppUtils.buildStudentParams(session);
        rparams.add("section_id", selectedSectionId);
        FormBody params = rparams.build();

        // The tag "getSubjects" routes the response to the matching branch of onSuccess(result,
        // requestType), which compares tags ignoring case.
        new ApiClient(ManageAssignmentActivity.this).postRequest(ManageAssignmentActivity.this, "get_subject_by_teach_teacher", params, "getSubjects", SubjectListResponse.class);
    }

    private void loadClasses() {

        // The class request is built directly from four session values rather than from
        // buildStudentParams.
        FormBody.Builder rparams = new FormBody.Builder();
        rparams.add("school_id", session.getSchoolId());
        rparams.add("running_year", session.getRunningYear());
        rparams.add("user_type", session.getUserType());
        rparams.add("user_id", session.getUserId());

        FormBody params = rparams.build();

        new ApiClient(ManageAssignmentActivity.this).postRequest(ManageAssignmentActivity.this, "get_class_by_subject_teacher", params, "getClassesData", ClassListResponse.class);

    }

    /**
     * Returns the ids of flagged students in list order, or an empty list when none are flagged.
     */
    private ArrayList<String> getSelectedStudentIds() {

        ArrayList<String> studentsIds = new ArrayList<>();

        for (int i = 0; i < students.size(); i++) {
            StudentListResponse.StudentDetail studentDetail = students.get(i);
            if (studentDetail.isFlagged()) {
                studentsIds.add(studentDetail.getStudentId());
            }
        }
        return studentsIds;
    }

    private void loadStudents() {

        // Only class and section are sent, even though onClick also requires a subject before
        // calling this.
        FormBody.Builder rparams = AppUtils.buildStudentParams(session);
        rparams.add("class_id", selectedClassId);
        rparams.add("section_id", selectedSectionId);

        FormBody params = rparams.build();

        new ApiClient(ManageAssignmentActivity.this).postRequest(ManageAssignmentActivity.this, "get_students_by_class_section", params, "getStudents", StudentListResponse.class);
    }

    private void initLists() {
        classNames = new ArrayList<>();
        classIds = new ArrayList<>();

        sectionNames = new ArrayList<>();
        sectionIds = new ArrayList<>();

        subjectNames = new ArrayList<>();
        subjectIds = new ArrayList<>();

        subjectList = new ArrayList<>();

        // The lists must exist before this request, because its response clears and fills them in
        // onSuccess.
        loadClasses();
    }

    private void setupClassSpinner() {
        // Called only once the class response has filled classNames, so the placeholder sits at
        // position 0.
        ArrayAdapter<String> dataAdapter = new SpinnerAdapter(this, R.layout.spinner_item, classNames);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        classSpinner.setAdapter(dataAdapter);
        classSpinner.setOnItemSelectedListener(itemSelectedListener);
    }

    private void setupSectionSpinner() {
        ArrayAdapter<String> aaPeriods = new SpinnerAdapter(this, R.layout.spinner_item, sectionNames);
        aaPeriods.setDropDownViewResource(R.layout.spinner_item_2);
        sectionSpinner.setAdapter(aaPeriods);
        sectionSpinner.setOnItemSelectedListener(itemSelectedListener);
    }

    private void setupSubjectSpinner() {
        ArrayAdapter<String> dataAdapter = new SpinnerAdapter(this, R.layout.spinner_item, subjectNames);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        subjectSpinner.setAdapter(dataAdapter);
        subjectSpinner.setOnItemSelectedListener(itemSelectedListener);
    }

    private void setupActionBar() {
        ActionBar ab = getSupportActionBar();
        ab.setTitle("Manage Assignment");
        ab.setDisplayHomeAsUpEnabled(true);
    }

    private void openAllotAssignment(ArrayList<String> studentsIds) {

        // The receiving activity gets the student ids plus the three selected ids under these
        // extra keys.
        Intent intent = new Intent(this, AllotAssignmentActivity.class);

        intent.putExtra("students_list", studentsIds);
        intent.putExtra("classId", selectedClassId);
        intent.putExtra("sectionId", selectedSectionId);
        intent.putExtra("subjectId", selectedSubjectId);
        startActivity(intent);
    }

    @Override
    public void onError(Object result) {
        super.onError(result);
    }

    /**
     * The base handler runs first, then the tag picks the branch; a status of "1" counts as
     * success, and any other status shows the server's message.
     */
    @Override
    public void onSuccess(Object result, String requestType) {
        super.onSuccess(result, requestType);
        if (requestType.equalsIgnoreCase("getClassesData")) {

            classesResponse = (ClassListResponse) result;

            if (classesResponse.getStatus().equals("1")) {

                classNames.clear();
                classIds.clear();
                classNames.add("Select Class");

                // The first AppUtils helper's result follows the placeholder in classNames, and
                // the second fills classIds, keeping the one-position offset.
                classNames.addAll(AppUtils.getScheduleIds(classesResponse.getClasses()));
                classIds.addAll(AppUtils.getScheduleNames(classesResponse.getClasses()));
                setupClassSpinner();
            } else {
                showMessage(classesResponse.getMessage());
            }
        } else if (requestType.equalsIgnoreCase("getSubjects")) {

            SubjectListResponse subjectListResponse = (SubjectListResponse) result;

            if (subjectListResponse.getStatus().equals("1")) {

                // The previous subject list is replaced wholesale, and the name and id lists are
                // rebuilt from it.
                subjectList = subjectListResponse.getSubjects();

                subjectNames.clear();
                subjectIds.clear();

                subjectNames.add("Select Subject");

                subjectNames.addAll(AppUtils.getEventIds(subjectList));
                subjectIds.addAll(AppUtils.getEventNames(subjectList));

                setupSubjectSpinner();

            } else {
                showMessage(subjectListResponse.getMessage());
            }
        } else if (requestType.equalsIgnoreCase("getStudents")) {

            StudentListResponse studentListResponse = (StudentListResponse) result;

            if (studentListResponse.getStatus().equals("1")) {
                // The list area and header appear even when the list is empty.
                listLayout.setVisibility(View.VISIBLE);
                assignmentHeader.setText("Manage Assignment for " + selectedClassName + " - " + selectedSectionName + " : " + selectedSubjectName);
                students = studentListResponse.getStudents();
                // With zero students the spinners stay visible for another choice, and select-all
                // and allot remain unwired.
                if (students.size() > 0) {

                    spinnersLayout.setVisibility(View.GONE);
                    // A new adapter wraps the same students list, so flag changes made elsewhere
                    // show after notifyDataSetChanged.
                    studentAdapter = new AssignmentManageAdapter(ManageAssignmentActivity.this, students);
                    studentsList.setAdapter(studentAdapter);
                    selectAllCheckBox.setOnCheckedChangeListener(this);
                    allotButton.setOnClickListener(this);
                }

            } else {
                showMessage(studentListResponse.getMessage());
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
            // The action bar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
