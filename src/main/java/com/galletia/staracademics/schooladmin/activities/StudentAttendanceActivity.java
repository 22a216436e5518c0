/*
 * Lets the user pick a class, a section and a start and end date, then fetches the students of
 * that class and section and opens an attendance report dialog for a tapped student. onCreate
 * wires the views and calls initData, whose loadClasses request comes back through onSuccess under
 * the tag getClassesData to fill the class spinner. Picking a class fills the section spinner from
 * that same cached response. The manage button checks the four selections in order and only then
 * calls loadStudents, whose getStudents reply replaces the spinners with the student list. The
 * date range chosen through the shared dateCalendar is handed unchanged to the report dialog.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.adapter.StudentsAdapter;
import app.school.model3.ClassListResponse;
import app.school.model3.StudentListResponse;
import app.school.dialogs.AttendanceReportDialog;
import app.adapters.SpinnerAdapter;
import app.ui.base.TransitionActivity;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StudentAttendanceActivity extends TransitionActivity implements View.OnClickListener, ItemClickListener {
    /**
     * Class labels shown in the class spinner; index 0 holds the "Select Class" placeholder, so
     * this list is one longer than classIds and entry i lines up with classIds at i - 1.
     */
    private ArrayList<String> classNames;
    private ArrayList<String> classIds;
    /**
     * Same layout as the class lists: sectionNames starts with the "Select Section" placeholder
     * and sectionIds does not, so spinner position i maps to sectionIds at i - 1.
     */
    private ArrayList<String> sectionNames;
    private ArrayList<String> sectionIds;
    private SessionManager userSession;
    private String logTag = StudentAttendanceActivity.class.getSimpleName();

    /**
     * Last successful class response, kept so that choosing a class can read its sections from it
     * instead of making another request.
     */
    ClassListResponse classList;
    Spinner classSpinner, sectionSpinner;
    LinearLayout selectStartDateLayout, attendanceListLayout, endDateLayout, spinnersLayout;
    RubikLight startDateText, emptyText, endDateText, selectDateText;
    /**
     * The Send strings start empty so the manage button's TextUtils.isEmpty checks report a
     * missing date until a picker sets them.
     */
    String startDateDisplay = "", startDateSend = "";
    String endDateDisplay, endDateSend = "";
    /**
     * Empty or null until chosen; a new class choice resets selectedSectionId to "" so a section
     * of the earlier class is never sent with the new one.
     */
    private String selectedClassId;
    String selectedClassName;
    private String selectedSectionId;
    String selectedSectionName;
    ArrayList<StudentListResponse.StudentDetail> students;
    ArrayList<ClassListResponse.ClassInfo.Section> sections;
    StudentsAdapter attendanceAdapter;
    /**
     * dateCalendar is shared by both pickers and keeps the last date set, so each picker opens on
     * the most recent choice; maxDateCalendar holds the time onCreate ran and caps both pickers.
     */
    Calendar dateCalendar, maxDateCalendar;
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    Button manageButton;
    /**
     * Passed to showDatePicker and compared in onDateSet to decide whether the picked date fills
     * the start or the end field.
     */
    private static int START_DATE_PICK = 1, END_DATE_PICK = 2;

    //to get the student classes and section
    private void loadClasses() {

        // Sends the session's school, running year, user type and user id; the reply arrives in
        // onSuccess with the tag getClassesData.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", userSession.getSchoolId());
        builder.add("running_year", userSession.getRunningYear());
        builder.add("user_type", userSession.getUserType());
        builder.add("user_id", userSession.getUserId());
        FormBody requestParams = builder.build();

        new ApiClient<ClassListResponse>(this).postRequest(this, "get_classes_with_sections_by_school_wise",
                requestParams, "getClassesData", ClassListResponse.class);
    }

    //get particular students
    private void loadStudents() {
        // Starts from the shared student parameters and adds the chosen class and section; onClick
        // calls this only once both ids and both dates are non-empty, and the reply arrives as
        // getStudents.
        FormBody.Builder builder = AppUtils.buildStudentParams(userSession);
        builder.add("class_id", selectedClassId);
        builder.add("section_id", selectedSectionId);
        FormBody requestParams = builder.build();
        new ApiClient<StudentListResponse>(this).postRequest(this, "get_students_by_class_section",
                requestParams, "getStudents", StudentListResponse.class);
    }

    /**
     * The lists are created before loadClasses so they exist when the class reply is handled in
     * onSuccess.
     */
    private void initData() {
        classNames = new ArrayList<>();
        classIds = new ArrayList<>();
        sectionNames = new ArrayList<>();
        sectionIds = new ArrayList<>();
        loadClasses();

    }

    private void setupToolbar() {
        ActionBar actionbar = getSupportActionBar();
        actionbar.setTitle("Student's Attendance");
        actionbar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Writes the picked day into the shared dateCalendar, then formats it twice: dd/MM/yyyy for
     * the label and yyyy-MM-dd in Locale.US for the request, so the sent value keeps Western
     * digits. The month is zero-based as Calendar expects, so month index 2 is shown as 03.
     */
    private void setStartDate(int year, int month, int day) {
        dateCalendar.set(Calendar.YEAR, year);
        dateCalendar.set(Calendar.MONTH, month);
        dateCalendar.set(Calendar.DAY_OF_MONTH, day);

        Date date = dateCalendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        startDateDisplay = dateFormat.format(date);
        startDateText.setText(startDateDisplay);

        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        startDateSend = dateFormat.format(date);
        Log.d(logTag, "dateToBeSend " + startDateSend);
    }

    //spinner stuff
    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Position 0 is the placeholder and is ignored, which also covers the selection the
            // spinner reports when its adapter is first set; picking the placeholder later leaves
            // the earlier choice in place.
            if (i > 0) {
                if (adapterView.getId() == classSpinner.getId()) {
                    // Ids are offset by one because only the names list holds the placeholder; for
                    // example position 2 takes classIds index 1 and classNames index 2.
                    selectedClassId = classIds.get(i - 1);
                    selectedClassName = classNames.get(i);
                    Log.d(logTag, "classid = " + selectedClassId);

                    // Changing class rebuilds the section list from scratch and clears the section
                    // id, so the user has to pick a section of the new class.
                    selectedSectionId = "";
                    sectionNames.clear();
                    sectionIds.clear();
                    sectionNames.add("Select Section");

                    // Sections come from the cached classList for the chosen id, so no second
                    // request is made.
                    sections = AppUtils.filterScheduleItems(selectedClassId, classList);
                    sectionNames.addAll(AppUtils.getPeriodIds(sections));
                    sectionIds.addAll(AppUtils.getPeriodNames(sections));

                    populateSpinner(sectionNames, sectionSpinner);

                } else if (adapterView.getId() == sectionSpinner.getId()) {
                    selectedSectionId = sectionIds.get(i - 1);
                    selectedSectionName = sectionNames.get(i);
                    Log.d(logTag, "sectionId = " + selectedSectionId);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Every call makes a fresh adapter and attaches the one shared listener, which tells the two
     * spinners apart by view id.
     */
    private void populateSpinner(ArrayList<String> items, Spinner spinner) {
        ArrayAdapter<String> dataAdapter = new SpinnerAdapter(
                this,
                R.layout.spinner_item,
                items);

        dataAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(itemSelectedListener);
    }

    /**
     * Mirrors setStartDate for the end field and writes into the same dateCalendar, so the next
     * picker of either kind opens on this date.
     */
    private void setEndDate(int year, int month, int day) {
        dateCalendar.set(Calendar.YEAR, year);
        dateCalendar.set(Calendar.MONTH, month);
        dateCalendar.set(Calendar.DAY_OF_MONTH, day);

        Date date = dateCalendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        endDateDisplay = dateFormat.format(date);
        endDateText.setText(endDateDisplay);

        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        endDateSend = dateFormat.format(date);
        Log.d(logTag, "end_date_send " + endDateSend);
    }

    /**
     * Opens on whatever date dateCalendar holds: today until a date is picked, then the last
     * picked start or end date.
     */
    private void showDatePicker(final int pickerType) {
        int year = dateCalendar.get(Calendar.YEAR);
        int month = dateCalendar.get(Calendar.MONTH);
        int day = dateCalendar.get(Calendar.DAY_OF_MONTH);

        // Launch Date Picker Dialog
        DatePickerDialog dpd = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    // The date is applied only while the picker view is shown, and pickerType,
                    // captured from the enclosing call, chooses which field it fills.
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Display Selected date in textbox
                        if (view.isShown()) {
                            if (pickerType == START_DATE_PICK) {
                                setStartDate(year, monthOfYear, dayOfMonth);
                            } else if (pickerType == END_DATE_PICK) {
                                setEndDate(year, monthOfYear, dayOfMonth);
                            }
                        }
                    }

                }, year, month, day);

        // Caps selection at the moment onCreate ran, so neither date can be later than that.
        dpd.getDatePicker().setMaxDate(maxDateCalendar.getTimeInMillis());
        dpd.show();
    }

    /**
     * position indexes the students list from the last getStudents reply, which is the same list
     * the adapter displays.
     */
    private void openAttendanceDialog(int position) {
        StudentListResponse.StudentDetail student = students.get(position);
        String studentId = student.getStudentId();

        // Builds the name from whichever parts are present: both give "first last", one gives that
        // part alone, none gives an empty string.
        String studentName = "";
        if (!AppUtils.isNullOrEmpty(student.getName())) {
            studentName = student.getName();
        }

        if (!AppUtils.isNullOrEmpty(student.getLastName())) {
            if (TextUtils.isEmpty(studentName)) {
                studentName = student.getLastName();
            } else {
                studentName = studentName + " " + student.getLastName();
            }
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The dialog receives the yyyy-MM-dd forms of the dates, not the display forms.
        DialogFragment dialog = AttendanceReportDialog.newInstance(studentId, startDateSend, endDateSend, studentName);
        dialog.setCancelable(true);
        dialog.show(fragmentManager, "dialogStudentAttendance");
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only taps on the row container open the report; other clickable children of the row are
        // ignored here.
        if (view.getId() == R.id.lin_main) {
            openAttendanceDialog(position);
        }
    }

    @Override
    public void onError(Object response) {
        super.onError(response);
    }

    @Override
    public void onSuccess(Object response, String reqTag) {
        // reqTag routes the reply; the tags match the ones passed in loadClasses and loadStudents.
        if (reqTag.equalsIgnoreCase("getClassesData")) {
            classList = (ClassListResponse) response;
            // Only status "1" fills the spinner; any other status shows the server message and
            // leaves the class lists as they were.
            if (classList.getStatus().equals("1")) {

                // Clearing first keeps the lists from growing if the reply is handled again, and
                // the placeholder is re-added at index 0 before the real entries.
                classNames.clear();
                classIds.clear();
                classNames.add("Select Class");

                classNames.addAll(AppUtils.getScheduleIds(classList.getClasses()));
                classIds.addAll(AppUtils.getScheduleNames(classList.getClasses()));

                populateSpinner(classNames, classSpinner);

            } else {
                showMessage(classList.getMessage());
            }
        } else if (reqTag.equalsIgnoreCase("getStudents")) {
            StudentListResponse studentsReponse = (StudentListResponse) response;
            if (studentsReponse.getStatus().equals("1")) {
                students = studentsReponse.getStudents();

                // A successful fetch swaps the selection area for the list area, even when the
                // list turns out empty.
                spinnersLayout.setVisibility(View.GONE);
                attendanceListLayout.setVisibility(View.VISIBLE);
                // With no students no new adapter is set and a "No data available" message is
                // shown instead.
                if (students.size() > 0) {
                    emptyText.setVisibility(View.GONE);

                    attendanceAdapter = new StudentsAdapter(this, students);
                    attendanceAdapter.setListener(this);
                    recyclerView.setAdapter(attendanceAdapter);

                } else {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText("No data available");
                    emptyText.setTextColor(getResources().getColor(R.color.colortext));
                    emptyText.setBackgroundResource(R.color.colorWhite);
                }
            } else {
                showMessage(studentsReponse.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the fields set in onCreate.
        if (v == selectStartDateLayout) {
            showDatePicker(START_DATE_PICK);
        } else if (v == endDateLayout) {
            showDatePicker(END_DATE_PICK);
        } else if (v == manageButton) {
            String message = "";
            // Checks run in a fixed order and report only the first missing item; the request is
            // sent only when all four are filled.
            if (TextUtils.isEmpty(selectedClassId)) {
                message = "Select Class";
            } else if (TextUtils.isEmpty(selectedSectionId)) {
                message = "Select Section";
            } else if (TextUtils.isEmpty(startDateSend)) {
                message = "Select Start Date";
            } else if (TextUtils.isEmpty(endDateSend)) {
                message = "Select End Date";
            } else {
                loadStudents();
            }

            // message stays empty only on the branch that started loadStudents, so that path shows
            // nothing.
            if (!message.equals("")) {
                showMessage(message);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);

        // Views are looked up before initData so the class reply can populate classSpinner.
        classSpinner = (Spinner) findViewById(R.id.spinner_class);
        sectionSpinner = (Spinner) findViewById(R.id.spinner_section);
        selectStartDateLayout = (LinearLayout) findViewById(R.id.lin_select_date);
        attendanceListLayout = (LinearLayout) findViewById(R.id.lin_list_manage_attendance);
        emptyText = (RubikLight) findViewById(R.id.tv_attendance_for);

        startDateText = (RubikLight) findViewById(R.id.tv_date);
        selectDateText = (RubikLight) findViewById(R.id.tv_select_date);
        RubikLight endDateLabel = (RubikLight) findViewById(R.id.lable_end_date);
        endDateText = (RubikLight) findViewById(R.id.tv_end_date);
        endDateLayout = (LinearLayout) findViewById(R.id.lin_end_date);

        spinnersLayout = (LinearLayout) findViewById(R.id.lin_spinners);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        manageButton = (Button) findViewById(R.id.btn_manage);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        // Both calendars start at the current time; maxDateCalendar is not changed afterwards in
        // this class, so it stays the upper bound.
        maxDateCalendar = Calendar.getInstance();
        dateCalendar = Calendar.getInstance();


        selectDateText.setText("Select Start Date");
        endDateLayout.setVisibility(View.VISIBLE);
        selectStartDateLayout.setOnClickListener(this);
        endDateLayout.setOnClickListener(this);
        manageButton.setOnClickListener(this);

        // The session must be set before initData, because loadClasses reads the school and user
        // fields from it.
        userSession = SessionManager.getInstance(this);
        initData();
        setupToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
