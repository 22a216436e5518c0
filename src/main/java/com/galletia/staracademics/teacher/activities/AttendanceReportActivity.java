/*
 * Walks a teacher through picking a class, section and month, then lists that class and section's
 * students and opens an attendance report for one of them. The requests chain through onSuccess.
 * The class reply fills the first spinner, and picking a class rebuilds the section spinner from
 * that stored reply. Picking a section requests the months, and the report button loads students
 * once all three are chosen. All three spinners share one listener that tells them apart by view
 * id. Each name list keeps a hint entry at index 0 that the id lists lack.
 */
package com.galletia.staracademics.teacher.activities;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import android.os.Bundle;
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

import app.academics.dialog.AttendanceReportDialog;
import app.adapter.StudentsAdapter;
import app.adapters.SpinnerAdapter;
import app.base.model.BaseResponse;
import app.base.model.MonthListResponse;
import app.net.api.ApiClient;
import app.school.model3.ClassListResponse;
import app.school.model3.StudentListResponse;
import app.ui.base.TransitionActivity;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;
import java.util.Calendar;

public class AttendanceReportActivity extends TransitionActivity implements View.OnClickListener,
        ItemClickListener {

    Spinner spinnerClass;
    Spinner spinnerSection;
    Spinner spinnerMonth;
    LinearLayout linListAttendanceReport;
    LinearLayout linSpinners;
    RubikLight tvAttendanceFor;
    RecyclerView recyclerView;
    Button btnViewReport;

    private SessionManager sessionManager;

    /**
     * Kept from the class reply so that each class pick can filter its sections locally, without
     * another request.
     */
    ClassListResponse classListResponse;
    /**
     * Name lists carry a leading "Select ..." hint, so a name sits at the spinner position while
     * its matching id sits at position - 1.
     */
    private ArrayList<String> classNames;
    private ArrayList<String> classIds;
    ArrayList<ClassListResponse.ClassInfo.Section> sections;

    private ArrayList<String> sectionNames;
    private ArrayList<String> sectionIds;
    private ArrayList<String> monthNames;

    /**
     * Month items from the server, in the same order as monthNames after its hint entry.
     */
    private ArrayList<MonthListResponse.MonthItem> months;

    private String tag = AttendanceReportActivity.class.getSimpleName();

    /**
     * Both start null, and sectionId is reset to null on every class pick; onClick treats null, ""
     * and "null" alike as unset.
     */
    private String classId;
    private String sectionId;
    String className = "";
    String sectionName = "";
    /**
     * Holds only the month name, without its year, and is passed on to the report dialog.
     */
    private String month = "";

    ArrayList<StudentListResponse.StudentDetail> students;

    LinearLayoutManager layoutManager;
    StudentsAdapter studentsAdapter;

    private void loadClasses() {
        FormBody.Builder builder = new FormBody.Builder();

        builder.add("school_id", sessionManager.getSchoolId());
        builder.add("running_year", sessionManager.getRunningYear());
        builder.add("user_type", sessionManager.getUserType());
        builder.add("user_id", sessionManager.getUserId());

        FormBody requestParams = builder.build();
        new ApiClient<ClassListResponse>(this).postRequest(this,
                "teacher_classes_section",
                requestParams,
                "getClassesData",
                ClassListResponse.class);
    }

    private void loadMonths() {
        FormBody.Builder builder = new FormBody.Builder();

        builder.add("school_id", sessionManager.getSchoolId());
        builder.add("running_year", sessionManager.getRunningYear());
        builder.add("user_type", sessionManager.getUserType());
        builder.add("user_id", sessionManager.getUserId());

        FormBody requestParams = builder.build();
        new ApiClient<MonthListResponse>(this).postRequest(this,
                "get_academic_session_months",
                requestParams,
                "getMonths",
                MonthListResponse.class);
    }

    private void loadStudents() {
        // Starts from the shared student parameters and adds the picked class and section; this
        // runs only after onClick has checked both.
        FormBody.Builder builder = AppUtils.buildStudentParams(sessionManager);
        builder.add("class_id", classId);
        builder.add("section_id", sectionId);

        FormBody requestParams = builder.build();
        new ApiClient<StudentListResponse>(this).postRequest(this,
                "get_students_by_class_section",
                requestParams,
                "getStudents",
                StudentListResponse.class);
    }

    /**
     * Finds the views and prepares the student list, then starts the class request through
     * initLists.
     */
    private void initViews() {
        spinnerClass = (Spinner) findViewById(R.id.spinner_class);
        spinnerSection = (Spinner) findViewById(R.id.spinner_section);
        spinnerMonth = (Spinner) findViewById(R.id.spinner_month);
        linListAttendanceReport = (LinearLayout) findViewById(R.id.lin_list_attendance_report);
        linSpinners = (LinearLayout) findViewById(R.id.lin_spinners);
        tvAttendanceFor = (RubikLight) findViewById(R.id.tv_attendance_for);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        btnViewReport = (Button) findViewById(R.id.btn_view_report);


        layoutManager = new LinearLayoutManager(this);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setLayoutManager(layoutManager);

        final Calendar cldEndDate = Calendar.getInstance();
        final Calendar curnDate = Calendar.getInstance();

        btnViewReport.setOnClickListener(this);

        // Must be set before initLists, because loadClasses reads it.
        sessionManager = SessionManager.getInstance(this);
        initLists();
        setupActionBar();
    }

    private void initLists() {
        classNames = new ArrayList<>();
        classIds = new ArrayList<>();
        sectionNames = new ArrayList<>();
        sectionIds = new ArrayList<>();
        monthNames = new ArrayList<>();

        loadClasses();
    }

    /**
     * Class names are filled before this runs, so the spinner opens on the hint entry.
     */
    private void setupClassSpinner() {
        ArrayAdapter<String> spinnerAdapter = new SpinnerAdapter(this,
                R.layout.spinner_item,
                classNames);

        spinnerAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinnerClass.setAdapter(spinnerAdapter);
        spinnerClass.setOnItemSelectedListener(itemSelectedListener);
    }

    private void setupMonthSpinner() {
        ArrayAdapter<String> spinnerAdapter = new SpinnerAdapter(this,
                R.layout.spinner_item,
                monthNames);

        spinnerAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinnerMonth.setAdapter(spinnerAdapter);
        spinnerMonth.setOnItemSelectedListener(itemSelectedListener);
    }

    /**
     * Runs after each class pick, giving the section spinner a new adapter over the refilled name
     * list.
     */
    private void setupSectionSpinner() {
        ArrayAdapter<String> spinnerAdapter = new SpinnerAdapter(this,
                R.layout.spinner_item,
                sectionNames);

        spinnerAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinnerSection.setAdapter(spinnerAdapter);
        spinnerSection.setOnItemSelectedListener(itemSelectedListener);
    }

    private void setupActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Attendance Report");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The name is the first name and last name joined by a space, or whichever one exists. For
     * example, a blank first name with last name X gives "X", and neither gives an empty string.
     */
    private void showAttendanceDialog(int position) {
        StudentListResponse.StudentDetail content = students.get(position);
        String studentId = content.getStudentId();
        String studentName = "";

        if (!AppUtils.isNullOrEmpty(content.getName())) {
            studentName = content.getName();
        }

        if (!AppUtils.isNullOrEmpty(content.getLastName())) {
            if(TextUtils.isEmpty(studentName)) {
                studentName = content.getLastName();
            } else {
                studentName = studentName + " " + content.getLastName();
            }
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        DialogFragment aDialog = AttendanceReportDialog.newInstance(studentId, month, studentName);

        aDialog.setCancelable(true);
        aDialog.show(fragmentManager, "dialogAttendanceReport");
    }

    @Override
    public void onError(Object response) {
        super.onError(response);
    }

    @Override
    public void onSuccess(Object response, String method) {
        super.onSuccess(response, method);

        // "1" rebuilds the class names and ids with the hint first; any other status shows the
        // server message.
        if (method.equalsIgnoreCase("getClassesData")) {
            classListResponse = (ClassListResponse) response;
            if (classListResponse.getStatus().equals("1")) {
                classNames.clear();
                classIds.clear();
                classNames.add("Select Class");
                classNames.addAll(AppUtils.getScheduleIds(classListResponse.getClasses()));
                classIds.addAll(AppUtils.getScheduleNames(classListResponse.getClasses()));
                setupClassSpinner();
            } else {
                showMessage(classListResponse.getMessage());
            }

        } else if (method.equalsIgnoreCase("getStudents")) {
            StudentListResponse studentListResponse = (StudentListResponse) response;
            // A non-empty list hides the spinners and shows the students; a successful reply with
            // no students changes nothing on screen.
            if (studentListResponse.getStatus().equals("1")) {
                students = studentListResponse.getStudents();
                if (students.size() > 0) {
                    linSpinners.setVisibility(View.GONE);
                    linListAttendanceReport.setVisibility(View.VISIBLE);
                    tvAttendanceFor.setText("Attendance For " + className + "- " + sectionName + " for the month of " + month);
                    studentsAdapter = new StudentsAdapter(this, students);
                    studentsAdapter.setListener(this);
                    recyclerView.setAdapter(studentsAdapter);
                }

            } else {
                showMessage(studentListResponse.getMessage());
            }

        } else if (method.equalsIgnoreCase("getMonths")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                MonthListResponse monthListResponse = (MonthListResponse) baseResponse;
                months = monthListResponse.getMonths();
                monthNames.clear();
                monthNames.add("Select Month");

                // Spinner entries read as name plus year, while the month field later keeps only
                // the name.
                for (MonthListResponse.MonthItem month : months) {
                    String month_year = month.getName() + " " + month.getYear();
                    monthNames.add(month_year);
                }


                setupMonthSpinner();
            } else {
                showMessage(baseResponse.getMessage());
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

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v == btnViewReport) {
            String message;

            // Each of the three fields counts as unset when null, empty or the text "null"; the
            // first unset one is named to the user.
            if(TextUtils.equals(classId, "") || TextUtils.equals(classId, "null") ||
                    TextUtils.equals(classId, null)) {
                message = "Select Class";
            } else if(TextUtils.equals(sectionId, "") || TextUtils.equals(sectionId, "null") ||
                    TextUtils.equals(sectionId, null)) {
                message = "Select Section";
            } else if(TextUtils.equals(month, "") || TextUtils.equals(month, "null") ||
                    TextUtils.equals(month, null)) {
                message = "Select Month";
            } else {
                // Students are requested only once class, section and month are all set.
                loadStudents();
                return;
            }

            showMessage(message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_report);
        initViews();
    }

    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // position 0 is the "Select ..." hint entry
            if (position > 0) {
                if (parent.getId() == spinnerClass.getId()) {
                    // Example: position 2 takes classIds.get(1) and classNames.get(2), both for
                    // the second real class.
                    classId = classIds.get(position - 1);
                    className = classNames.get(position);
                    Log.d(tag, "classid = " + classId);

                    // Picking a class rebuilds the section list and clears the chosen section
                    // until a section is picked again.
                    sectionNames.clear();
                    sectionIds.clear();
                    sectionId = null;
                    sectionName = "";

                    sectionNames.add("Select Section");
                    // Sections come from the stored class reply, filtered by the picked class id.
                    sections = AppUtils.filterScheduleItems(classId, classListResponse);

                    sectionNames.addAll(AppUtils.getPeriodIds(sections));
                    sectionIds.addAll(AppUtils.getPeriodNames(sections));
                    setupSectionSpinner();
                } else if (parent.getId() == spinnerSection.getId()) {
                    sectionId = sectionIds.get(position - 1);
                    sectionName = sectionNames.get(position);
                    // Each section pick requests the month list again, which rebuilds the month
                    // spinner; the month field keeps its last value.
                    loadMonths();
                    Log.d(tag, "sectionId = " + sectionId);
                } else if (parent.getId() == spinnerMonth.getId()) {
                    // position - 1 skips the hint, lining up with months.
                    month = months.get(position - 1).getName();
                    Log.d(tag, "month = " + month);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
    public void onItemClick(View view, int position) {
        // Only taps on a row's lin_main view open the report; position indexes students, the same
        // list the adapter was built from.
        if(view.getId() == R.id.lin_main) {
            showAttendanceDialog(position);
        }
    }
}
