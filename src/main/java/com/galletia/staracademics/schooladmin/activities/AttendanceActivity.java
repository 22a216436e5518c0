/*
 * Lets an admin pick a class, a section and a date, then fetches that day's student attendance and
 * swaps the selection form for the result list. onCreate calls bindViews, which sets up views,
 * sets the date to the current moment and starts the class request. The class reply fills the
 * class spinner, and picking a class rebuilds the section spinner from the cached
 * ClassListResponse. The manage button then sends classId, sectionId and apiDate, so those fields
 * must have been set by the earlier steps.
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

import app.school.model3.AttendanceResponse;
import app.school.model3.ClassListResponse;
import app.ui.adapter.AttendanceAdapter4;
import app.adapters.SpinnerAdapter;
import app.ui.base.TransitionActivity;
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

public class AttendanceActivity extends TransitionActivity implements View.OnClickListener {

    private String TAG = "AttendanceActivity";

    String dateDisplay = "";
    String apiDate = "";
    String longDate = "";
    String className = "";
    String sectionName = "";

    Spinner classSpinner;
    Spinner sectionSpinner;
    LinearLayout spinnersContainer;
    LinearLayout listContainer;

    RubikLight dateView;
    RubikLight attendanceForView;
    RecyclerView recyclerView;
    Button manageButton;

    LinearLayoutManager layoutManager;

    /**
     * Each names list starts with a "Select ..." prompt, and its ids list has no prompt. Pairs
     * must stay in the same order, so name position p matches id position p-1.
     */
    private ArrayList<String> sectionNames;
    private ArrayList<String> classNames;
    private ArrayList<String> sectionIds;
    private ArrayList<String> classIds;

    /**
     * Captured once in bindViews; it fills the first date strings and caps the picker so later
     * days can't be chosen.
     */
    Calendar startDate;
    Calendar selectedDate;

    /**
     * Sections of the chosen class, filtered from classesResponse each time a class is picked.
     */
    ArrayList<ClassListResponse.ClassInfo.Section> sections;

    private String classId;
    private String sectionId;
    private SessionManager session;

    /**
     * Kept after the class reply because section filtering needs it again on every class change.
     */
    ClassListResponse classesResponse;
    ArrayList<AttendanceResponse.AttendanceRecord> attendanceRecords;
    AttendanceAdapter4 adapter;

    /**
     * to handle click of items of spinners
     */
    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the prompt, so it is ignored, including the prompt selection a spinner
            // reports after getting a new adapter. For example, choosing the third entry (position
            // 2) reads classIds.get(1) and classNames.get(2).
            if (position > 0) {
                if (parent.getId() == classSpinner.getId()) {
                    classId = classIds.get(position - 1);
                    className = classNames.get(position);
                    Log.d(TAG, "classid = " + classId);
                    // Changing the class clears the chosen section id and rebuilds both section
                    // lists, so a section from the previous class can't be sent.
                    sectionId = "";
                    sectionNames.clear();
                    sectionIds.clear();
                    sectionNames.add("Select Section");
                    sections = AppUtils.filterScheduleItems(classId, classesResponse);
                    // The names list is filled from getPeriodIds and the ids list from
                    // getPeriodNames, as the code stands; both come from the same filtered
                    // sections, so their order matches.
                    sectionNames.addAll(AppUtils.getPeriodIds(sections));
                    sectionIds.addAll(AppUtils.getPeriodNames(sections));
                    populateSpinner(sectionNames, sectionSpinner);
                } else if (parent.getId() == sectionSpinner.getId()) {
                    sectionId = sectionIds.get(position - 1);
                    sectionName = sectionNames.get(position);
                    Log.d(TAG, "sectionId = " + sectionId);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /********LOAD DATA FROM NET*************/
    private void loadClasses() {
        // Builds the request from the session fields directly rather than through
        // AppUtils.buildStudentParams; the reply arrives under the tag "getClassesData".
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", session.getSchoolId());
        builder.add("running_year", session.getRunningYear());
        builder.add("user_type", session.getUserType());
        builder.add("user_id", session.getUserId());

        FormBody requestParams = builder.build();
        ApiClient<ClassListResponse> client = new ApiClient<>(this);
        client.postRequest(this, "get_classes_with_sections_by_school_wise", requestParams, "getClassesData", ClassListResponse.class);
    }

    /**
     * Produces three strings from one instant: dd/MM/yyyy shown in dateView, "dd,MMM yyyy" for the
     * result heading, and yyyy-MM-dd in Locale.US for the request, which keeps the sent digits
     * ASCII whatever the device locale is.
     */
    private void updateDateFields() {
        Date date = startDate.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        dateDisplay = dateFormat.format(date);
        dateView.setText(dateDisplay);

        dateFormat.applyPattern("dd,MMM yyyy");
        longDate = dateFormat.format(date);

        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        apiDate = dateFormat.format(date);

        Log.d(TAG, "dateToBeSend " + apiDate);
    }

    private void loadAttendance() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", session.getSchoolId());
        builder.add("running_year", session.getRunningYear());
        builder.add("user_type", session.getUserType());
        builder.add("user_id", session.getUserId());
        // sectionId is "" if a class was picked without a section, because the class branch of the
        // spinner listener resets it.
        builder.add("class_id", classId);
        builder.add("section_id", sectionId);
        builder.add("date", apiDate);

        FormBody requestParams = builder.build();
        ApiClient<AttendanceResponse> client = new ApiClient<>(this);
        // The reply comes back under the tag "getStudentsAttendanceList", with a progress dialog
        // shown meanwhile.
        client.postRequestWithDialog(this, "native_get_attendance_student_list", requestParams, "getStudentsAttendanceList", AttendanceResponse.class, "Loading Attendance Data...");
    }

    /**
     * bind views
     */
    private void bindViews() {
        classSpinner = findViewById(R.id.spinner_class);
        sectionSpinner = findViewById(R.id.spinner_section);
        LinearLayout selectDateLayout = findViewById(R.id.lin_select_date);
        spinnersContainer = findViewById(R.id.lin_spinners);
        listContainer = findViewById(R.id.lin_list_manage_attendance);
        attendanceForView = findViewById(R.id.tv_attendance_for);
        dateView = findViewById(R.id.tv_date);
        recyclerView = findViewById(R.id.recyclerView);
        manageButton = findViewById(R.id.btn_manage);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        // Both calendars start at the current moment; only selectedDate changes after that.
        startDate = Calendar.getInstance();
        selectedDate = Calendar.getInstance();

        dateView.setOnClickListener(this);
        manageButton.setOnClickListener(this);

        session = SessionManager.getInstance(this);

        // initLists also sends the class request, so the lists exist before any reply can fill
        // them.
        initLists();

        // Fills apiDate at start-up, so a request can be sent without opening the picker.
        updateDateFields();
        setupToolbar();
    }


    private void initLists() {
        classNames = new ArrayList<>();
        classIds = new ArrayList<>();
        sectionNames = new ArrayList<>();
        sectionIds = new ArrayList<>();
        attendanceRecords = new ArrayList<>();
        loadClasses();
    }

    private void setupToolbar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Daily Attendance");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void showDatePicker() {
        int year = selectedDate.get(Calendar.YEAR);
        int month = selectedDate.get(Calendar.MONTH);
        // The picker opens on the last chosen date, or on the initial moment if none was chosen.
        int day = selectedDate.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picked date is applied only while the picker view is on screen.
                if (view.isShown()) {
                    setDate(year, month, dayOfMonth);
                }
            }
        }, year, month, day);
        DatePicker datePicker = datePickerDialog.getDatePicker();
        // Dates after the moment captured in startDate can't be picked.
        datePicker.setMaxDate(startDate.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * DatePicker months are zero-based, like Calendar.MONTH, so the value is stored as given;
     * month 0 is January in both. The three date strings are then rebuilt the same way as in
     * updateDateFields.
     */
    private void setDate(int year, int month, int day) {
        selectedDate.set(Calendar.YEAR, year);
        selectedDate.set(Calendar.MONTH, month);
        selectedDate.set(Calendar.DATE, day);

        Date date = selectedDate.getTime();

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        dateDisplay = dateFormat.format(date);
        dateView.setText(dateDisplay);

        dateFormat.applyPattern("dd,MMM yyyy");
        longDate = dateFormat.format(date);

        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        apiDate = dateFormat.format(date);

        Log.d(TAG, "dateToBeSend " + apiDate);
    }

    private void populateSpinner(ArrayList<String> items, Spinner spinner) {
        // Each call installs a new adapter and listener; the list instance is passed as it stands,
        // so refilling it and calling this again shows the new entries.
        ArrayAdapter<String> adapter = new SpinnerAdapter(this, R.layout.spinner_item, items);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(itemSelectedListener);
    }

    @Override
    public void onError(Object response) {
        super.onError(response);
    }

    @Override
    public void onSuccess(Object response, String tag) {
        String message;
        // A class reply with status "1" rebuilds the class lists with the prompt first and fills
        // the spinner. Any other status shows the server's message.
        if (tag.equalsIgnoreCase("getClassesData")) {
            classesResponse = (ClassListResponse) response;
            if (classesResponse.getStatus().equals("1")) {
                classNames.clear();
                classIds.clear();
                classNames.add("Select Class");
                classNames.addAll(AppUtils.getScheduleIds(classesResponse.getClasses()));
                classIds.addAll(AppUtils.getScheduleNames(classesResponse.getClasses()));
                populateSpinner(classNames, classSpinner);
                return;
            }
            message = classesResponse.getMessage();
        } else if (tag.equalsIgnoreCase("getStudentsAttendanceList")) {
            AttendanceResponse attendanceResponse = (AttendanceResponse) response;
            // With status "1" and at least one record, the spinners are hidden and the list is
            // shown, and nothing in this class shows the spinners again. An empty record list
            // returns without any change or message.
            if (attendanceResponse.getStatus().equals("1")) {
                attendanceRecords = attendanceResponse.getAttendanceRecords();
                if (attendanceRecords.size() > 0) {
                    spinnersContainer.setVisibility(View.GONE);
                    listContainer.setVisibility(View.VISIBLE);
                    // For class "5" and section "A" this reads "Attendance For 5-Section A on "
                    // followed by longDate.
                    attendanceForView.setText("Attendance For " + className + "-Section " + sectionName + " on " + longDate);
                    adapter = new AttendanceAdapter4(this, attendanceRecords);
                    recyclerView.setAdapter(adapter);
                }
                return;
            }
            message = attendanceResponse.getMessage();
        } else {
            // Replies with an unknown tag are ignored.
            return;
        }

        showMessage(message);
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public void onClick(View v) {
        String message;
        if (v == dateView) {
            showDatePicker();
        } else if (v == manageButton) {
            // Only the class and the date are checked here; the section may still be empty when
            // the request goes out.
            if (!TextUtils.isEmpty(classId)) {
                if (!TextUtils.isEmpty(apiDate)) {
                    loadAttendance();
                } else {
                    message = "Select Date";
                    showMessage(message);
                }
            } else {
                message = "Select Class";
                showMessage(message);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        bindViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity and consumes the event; other items go to the
        // superclass.
        if (item.getItemId() == android.R.id.home)
            finish();
        else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }
}
