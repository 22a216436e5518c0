/*
 * Lets the user pick a class and a date, then fetches and lists the students marked absent for
 * that pair. At creation it requests the class list, and onSuccess fills the class spinner, whose
 * listener stores classId. Tapping the date view opens a picker that updates calendar, and
 * updateDateText keeps displayDate and apiDate in step with it. The manage button checks classId
 * and apiDate before posting them. onSuccess routes each reply by its request tag, either to
 * showAttendance or to showMessage.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.ui.adapter.AttendanceAdapter3;
import app.school.model2.StudentRecordsResponse;
import app.school.model3.ClassListResponse;
import app.adapters.SpinnerAdapter;
import app.ui.base.TransitionActivity;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AbsentStudentActivity extends TransitionActivity implements View.OnClickListener {
    private SessionManager session;
    Spinner classSpinner,
            sectionSpinner;

    Calendar calendar;
    LinearLayout listContainer, spinnersLayout;
    RubikLight dateView, attendanceForView, sectionLabel;
    RecyclerView attendanceList;
    ClassListResponse classesResponse;
    Button manageButton;
    LinearLayoutManager layoutManager;
    /**
     * classIds has no placeholder, while classNames carries "Select Class" at index 0, so spinner
     * position p maps to classIds index p - 1.
     */
    private ArrayList<String> classIds;
    private ArrayList<String> classNames;
    String className;
    private String tag = "AbsentStudentActivity";

    /**
     * An empty string means "not chosen yet", and onClick tests these with TextUtils.isEmpty;
     * apiDate is already filled by updateDateText during initViews.
     */
    String displayDate = "";
    String apiDate = "";
    String classId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        initViews();
    }

    private void initViews() {
        classSpinner = (Spinner) findViewById(R.id.spinner_class);
        sectionSpinner = (Spinner) findViewById(R.id.spinner_section);
        LinearLayout linSelectDate = (LinearLayout) findViewById(R.id.lin_select_date);
        listContainer = (LinearLayout) findViewById(R.id.lin_list_manage_attendance);
        attendanceForView = (RubikLight) findViewById(R.id.tv_attendance_for);
        sectionLabel = (RubikLight) findViewById(R.id.lable_section);
        dateView = (RubikLight) findViewById(R.id.tv_date);
        attendanceList = (RecyclerView) findViewById(R.id.recyclerView);
        manageButton = (Button) findViewById(R.id.btn_manage);
        spinnersLayout = (LinearLayout) findViewById(R.id.lin_spinners);
        // This screen filters by class only, so the section spinner, its label and the attendance
        // header start hidden.
        sectionSpinner.setVisibility(View.GONE);
        attendanceForView.setVisibility(View.GONE);
        sectionLabel.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(this);
        // Auto-measure with nested scrolling turned off lets the list measure its full content and
        // leave scrolling to its parent.
        layoutManager.setAutoMeasureEnabled(true);
        attendanceList.setNestedScrollingEnabled(false);
        attendanceList.setLayoutManager(layoutManager);
        calendar = Calendar.getInstance();
        dateView.setOnClickListener(this);
        manageButton.setOnClickListener(this);
        // session must be set before initLists, because loadClasses reads the school id, running
        // year, user type and user id from it.
        session = SessionManager.getInstance(this);
        initLists();
        // calendar holds the current moment at this point, so the date view starts on today and
        // apiDate is filled before any click.
        updateDateText();
        setupToolbar();
    }

    private void initLists() {
        classNames = new ArrayList<>();
        classIds = new ArrayList<>();
        loadClasses();
    }

    private void loadClasses() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", session.getSchoolId());
        builder.add("running_year", session.getRunningYear());
        builder.add("user_type", session.getUserType());
        builder.add("user_id", session.getUserId());
        FormBody params = builder.build();
        ApiClient<ClassListResponse> apiClient = new ApiClient<>(this);
        // onSuccess matches the tag "getClassesData" to route this reply, so keep the two in
        // step.
        apiClient.postRequest(this, "get_classes_with_sections_by_school_wise", params, "getClassesData", ClassListResponse.class);
    }

    private void setupToolbar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Absent Students");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onError(Object response) {
        super.onError(response);
    }

    @Override
    public void onSuccess(Object response, String requestTag) {
        super.onSuccess(response, requestTag);
        // This tag is matched ignoring case, while the attendance tag below must match exactly.
        if (requestTag.equalsIgnoreCase("getClassesData")) {
            classesResponse = (ClassListResponse) response;
            if (classesResponse.getStatus().equals("1")) {
                classNames.clear();
                classIds.clear();
                // The placeholder at index 0 means no class is chosen until the user moves off it,
                // because the listener ignores position 0.
                classNames.add("Select Class");
                classNames.addAll(AppUtils.getScheduleIds(classesResponse.getClasses()));
                classIds.addAll(AppUtils.getScheduleNames(classesResponse.getClasses()));
                setupSpinner(classNames, classSpinner);
                // This return skips the message at the end; a status other than "1" falls through
                // to showMessage.
                return;
            }
        } else if (requestTag.equals("getStudentsAttendanceList")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                // The cast relies on the reply being parsed as StudentRecordsResponse, the class
                // passed with this tag in loadAbsentStudents.
                StudentRecordsResponse studentRecordsResponse = (StudentRecordsResponse) baseResponse;
                showAttendance(studentRecordsResponse);
                return;

            }
            showMessage(baseResponse.getMessage());
            return;
        } else {
            // Replies with any other tag are ignored.
            return;
        }
        // A failed class list request reports its own message
        showMessage(classesResponse.getMessage());
    }

    /**
     * Opens at the date held in calendar. The upper limit is the current moment, so no future date
     * can be picked.
     */
    private void showDatePicker() {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // setDate runs only while the picker view is on screen.
                if (view.isShown())
                    setDate(year, month, day);
            }
        }, year, month, day);
        dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
        dpd.show();
    }

    /**
     * Month is zero-based in both DatePicker and Calendar, so it is stored unchanged; the
     * time-of-day fields keep their values.
     */
    private void setDate(int year, int month, int day) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        updateDateText();
    }

    /**
     * Sends the current classId and apiDate. The reply tag "getStudentsAttendanceList" must match
     * the check in onSuccess.
     */
    private void loadAbsentStudents() {
        // The base fields come from the session through the shared helper, and only class_id and
        // date are added here.
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("class_id", classId);
        builder.add("date", apiDate);
        FormBody studentParams = builder.build();
        ApiClient<StudentRecordsResponse> apiClient = new ApiClient<>(this);
        apiClient.postRequest(this, "get_absent_students", studentParams, "getStudentsAttendanceList", StudentRecordsResponse.class);
    }

    /**
     * Formats one instant twice: dd/MM/yyyy for the screen, then yyyy-MM-dd in US digits for the
     * server. This runs during initViews, so apiDate is filled before any click.
     */
    private void updateDateText() {
        Date newDate = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        displayDate = sdf.format(newDate);
        dateView.setText(displayDate);
        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        apiDate = sdf.format(newDate);
        Log.d(tag, "dateToBeSend " + apiDate);
    }

    private void showAttendance(StudentRecordsResponse response) {
        ArrayList<StudentRecordsResponse.StudentRecord> records = response.getRecords();
        // The container is made visible on every reply, and the branch below decides whether it
        // shows rows or a "No data available" banner.
        listContainer.setVisibility(View.VISIBLE);
        if (records.size() > 0) {
            // With results, the spinners and header are hidden so the list takes the screen.
            spinnersLayout.setVisibility(View.GONE);
            attendanceForView.setVisibility(View.GONE);
            attendanceList.setVisibility(View.VISIBLE);
            AttendanceAdapter3 adapter = new AttendanceAdapter3(this, records);
            attendanceList.setAdapter(adapter);
        } else {
            // With no records, attendanceForView is reused as the empty-state banner and the list
            // is hidden.
            attendanceForView.setVisibility(View.VISIBLE);
            attendanceForView.setText("No data available");
            attendanceForView.setTextColor(getResources().getColor(R.color.colortext));
            attendanceForView.setBackgroundResource(R.color.colorWhite);
            attendanceList.setVisibility(View.GONE);
        }
    }

    private void setupSpinner(ArrayList<String> items, Spinner spinner) {
        ArrayAdapter<String> adapter3 = new SpinnerAdapter(this, R.layout.spinner_item, items);
        adapter3.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter3);
        // The class spinner is the only spinner given this listener here.
        spinner.setOnItemSelectedListener(classItemListener);
    }

    AdapterView.OnItemSelectedListener classItemListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
            // Position 0 is the placeholder and is skipped. For example, position 3 sets classId
            // to classIds.get(2) and className to classNames.get(3).
            if (position > 0 && adapterView.getId() == classSpinner.getId()) {
                classId = classIds.get(position - 1);
                className = classNames.get(position);
                Log.d(tag, "classid = " + classId);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference, so only these two registered views are handled.
        if (v == dateView) {
            showDatePicker();
        } else if (v == manageButton) {
            // The class is checked first, then the date; a request is sent only when both are
            // non-empty.
            if (TextUtils.isEmpty(classId))
                showMessage("Select Class");
            else if (!TextUtils.isEmpty(apiDate)) {
                loadAbsentStudents();
            } else
                showMessage("Select Date");
        }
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
}
