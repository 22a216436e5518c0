/*
 * Lets a security guard load one class section's attendance for a chosen day and mark students
 * present by scanning RFID cards. On creation it fetches classes with their sections; that reply
 * fills the class spinner, and picking a class rebuilds the section spinner from the same
 * response. Once class, section and date are set, the manage button requests the student list; a
 * non-empty reply swaps the spinners for the list and only then wires the RFID field and the
 * update button. Each scan sets matching students' status to "1" in the shared list, and update
 * posts every student's status as one JSON body. All server replies arrive in onSuccess, routed by
 * the tag string given with each request.
 */
package com.galletia.staracademics.securityguard.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.adapter.ManageAttendanceAdapter;
import app.school.model3.AttendanceResponse;
import app.school.model3.ClassListResponse;
import app.adapters.SpinnerAdapter;
import app.ui.base.TransitionActivity;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.FormBody;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarkAttendanceActivity extends TransitionActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    private SessionManager session;
    /**
     * Each labels list starts with a hint entry at index 0 that the matching ids list lacks, so
     * label index n pairs with id index n - 1.
     */
    private ArrayList<String> classLabels, classIds, sectionLabels, sectionIds;
    /**
     * Null until a spinner choice sets them; choosing a new class sets sectionId back to null so a
     * section from the previous class can't be sent.
     */
    private String classId, sectionId;
    LinearLayoutManager layoutManager;
    /**
     * Fixed at the moment the views are set up; it supplies the first date strings and caps the
     * date picker, so days after that moment cannot be chosen.
     */
    Calendar calendar;
    Spinner classSpinner, sectionSpinner;
    LinearLayout spinnersLayout, studentsLayout;
    RubikLight attendanceForView, dateView;
    RubikEditText rfidInput;
    RecyclerView recyclerView;
    Button manageButton, updateButton;
    private String logTag = "ManageAttendanceActivity";
    ClassListResponse classesResponse;
    /**
     * Three renderings of the same chosen day: displayDate for the date field, readableDate for
     * the list heading, and apiDate in year-month-day form for requests.
     */
    String displayDate = "", apiDate = "", readableDate = "", className = "", sectionName = "";
    /**
     * Holds the picked day; starts at the same moment as calendar and is what the date picker
     * opens on and writes into.
     */
    Calendar selectedCalendar;
    ArrayList<ClassListResponse.ClassInfo.Section> sections;
    private String attendanceJson = "";
    /**
     * Replaced by the server list on a successful load; the adapter is built on that same list, so
     * status changes made by RFID scans show in the rows and are what buildAttendanceArray sends.
     */
    ArrayList<AttendanceResponse.AttendanceRecord> students;
    /**
     * Stays null until a non-empty student list arrives, which is also when the RFID field starts
     * calling matchRfid, so matchRfid does not run before it is set.
     */
    ManageAttendanceAdapter attendanceAdapter;

    /**
     * The reply comes back in onSuccess under the tag "getClassesData". The tag string must match
     * there, or the class spinner is never filled.
     */
    private void fetchClasses() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", session.getSchoolId());
        builder.add("running_year", session.getRunningYear());
        builder.add("user_type", session.getUserType());
        builder.add("user_id", session.getUserId());
        FormBody params = builder.build();
        ApiClient<ClassListResponse> api = new ApiClient<>(this);
        api.postRequest(this, "get_classes_with_sections_by_school_wise", params, "getClassesData", ClassListResponse.class);
    }

    /**
     * Formats calendar's time three ways with one SimpleDateFormat by swapping its pattern; it
     * runs at start-up, so apiDate is already set and the manage button's date check passes
     * without opening the picker.
     */
    private void setCurrentDate() {
        Date currentDate = calendar.getTime();
        SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy");
        displayDate = fmt.format(currentDate);
        dateView.setText(displayDate);
        fmt.applyPattern("dd,MMM yyyy");
        readableDate = fmt.format(currentDate);
        fmt.applyPattern("yyyy-MM-dd");
        apiDate = fmt.format(currentDate);
        Log.d(logTag, "dateToBeSend " + apiDate);
    }

    /**
     * Builds one object holding student_id and status per entry of students, in list order; a
     * student whose put throws is left out rather than stopping the loop, and an empty list gives
     * an empty array.
     */
    private JSONArray buildAttendanceArray() {
        JSONArray attendanceArray = new JSONArray();
        for (int i = 0; i < students.size(); i++) {
            AttendanceResponse.AttendanceRecord attendanceRecord = students.get(i);
            JSONObject attendanceObj = new JSONObject();
            try {
                attendanceObj.put("student_id", attendanceRecord.getStudentId());
                attendanceObj.put("status", attendanceRecord.getStatus());
                attendanceArray.put(attendanceObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return attendanceArray;
    }

    /**
     * Wraps the session fields, the chosen class and section, apiDate and the attendance array
     * under "atten"; if a put throws, the keys added before it are still serialised.
     */
    private String buildAttendanceJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("school_id", session.getSchoolId());
            json.put("running_year", session.getRunningYear());
            json.put("user_type", session.getUserType());
            json.put("user_id", session.getUserId());
            json.put("class_id", classId);
            json.put("section_id", sectionId);
            json.put("date", apiDate);
            json.put("atten", buildAttendanceArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Unlike the other two requests this one shows a loading dialog with the given text; its reply
     * is handled in onSuccess under "getStudentsAttendanceList".
     */
    private void fetchAttendanceList() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", session.getSchoolId());
        builder.add("running_year", session.getRunningYear());
        builder.add("user_type", session.getUserType());
        builder.add("user_id", session.getUserId());
        builder.add("class_id", classId);
        builder.add("section_id", sectionId);
        builder.add("date", apiDate);
        FormBody params = builder.build();
        ApiClient<AttendanceResponse> api = new ApiClient<>(this);
        api.postRequestWithDialog(this, "native_get_attendance_student_list", params, "getStudentsAttendanceList", AttendanceResponse.class, "Loading Attendance Data...");
    }

    private void initViews() {
        classSpinner = (Spinner) findViewById(R.id.spinner_class);
        sectionSpinner = (Spinner) findViewById(R.id.spinner_section);
        spinnersLayout = (LinearLayout) findViewById(R.id.lin_spinners);
        LinearLayout layoutDate = (LinearLayout) findViewById(R.id.lin_select_date);
        studentsLayout = (LinearLayout) findViewById(R.id.lin_list_manage_attendance);
        attendanceForView = (RubikLight) findViewById(R.id.tv_attendance_for);
        dateView = (RubikLight) findViewById(R.id.tv_date);
        rfidInput = (RubikEditText) findViewById(R.id.edit_rfid);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        manageButton = (Button) findViewById(R.id.btn_manage);
        updateButton = (Button) findViewById(R.id.btn_update);

        // Auto-measure lets the list size itself to its rows, and nested scrolling is turned off
        // for it.
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        calendar = Calendar.getInstance();
        selectedCalendar = Calendar.getInstance();
        dateView.setOnClickListener(this);
        manageButton.setOnClickListener(this);
        // session must be set before initLists, because initLists immediately calls fetchClasses,
        // which reads it.
        session = SessionManager.getInstance(this);
        initLists();
        // dateView was found above, so setCurrentDate can write into it here.
        setCurrentDate();
        configureActionBar();
    }

    /**
     * Creates the lists before fetchClasses starts the request, so the reply handler always has
     * lists to clear and fill.
     */
    private void initLists() {
        classLabels = new ArrayList<>();
        classIds = new ArrayList<>();
        sectionLabels = new ArrayList<>();
        sectionIds = new ArrayList<>();
        students = new ArrayList<>();
        fetchClasses();
    }

    /**
     * Runs only from the update button, which is wired after a non-empty student list loads; with
     * no network connection nothing is sent and no message is shown.
     */
    private void submitAttendance() {
        attendanceJson = buildAttendanceJson();
        Log.d(logTag, "jsonAttendance " + attendanceJson);
        if (SessionManager.isNetworkConnected()) {
            // The nested atten array goes out as a JSON body rather than as form fields like the
            // other requests.
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, attendanceJson);
            ApiClient<BaseResponse> api = new ApiClient<>(this);
            api.postRequest(this, "native_update_manual_attendance", body, "updateStudentsAttendanceList", BaseResponse.class);
        }
    }

    private void configureActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Manage Attendance");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Opens on the last picked day; Calendar.MONTH and the dialog both count months from 0, so the
     * values pass through unchanged.
     */
    private void showDatePicker() {
        final int year = selectedCalendar.get(Calendar.YEAR);
        final int month = selectedCalendar.get(Calendar.MONTH);
        final int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);

        android.app.DatePickerDialog dateDailog = new android.app.DatePickerDialog(this, new android.app.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

                // Applies the choice only while the picker view is on screen, so a callback
                // arriving after it is hidden leaves the date as it was.
                if (view.isShown()) {
                    setSelectedDate(selectedYear, selectedMonth, selectedDay);
                }
            }
        }, year, month, day);
        dateDailog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        dateDailog.show();
    }

    /**
     * Mirrors setCurrentDate for selectedCalendar; only year, month and day are set, so the time
     * of day stays what Calendar.getInstance gave.
     */
    private void setSelectedDate(int yr, int month, int day) {
        selectedCalendar.set(Calendar.YEAR, yr);
        selectedCalendar.set(Calendar.MONTH, month);
        selectedCalendar.set(Calendar.DAY_OF_MONTH, day);

        Date selectedDate = selectedCalendar.getTime();
        SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy");
        displayDate = fmt.format(selectedDate);
        dateView.setText(displayDate);

        fmt.applyPattern("dd,MMM yyyy");
        readableDate = fmt.format(selectedDate);
        fmt.applyPattern("yyyy-MM-dd");
        apiDate = fmt.format(selectedDate);

        Log.d(logTag, "dateToBeSend " + apiDate);
    }

    /**
     * Each call installs a new adapter and the shared listener; a new adapter starts on the hint
     * row at position 0, which the listener ignores.
     */
    private void setupSpinner(Spinner spinner, ArrayList<String> labelsList) {
        ArrayAdapter<String> adapter = new SpinnerAdapter(this,
                R.layout.spinner_item, labelsList);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(itemSelectedListener);
    }

    /**
     * One listener serves both spinners and tells them apart by view id.
     */
    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // position 0 is the "Select ..." hint, so ids are offset by one
            if (position > 0) {
                if (parent.getId() == classSpinner.getId()) {
                    // Example: picking position 2 reads classIds index 1 but classLabels index 2,
                    // which are both the second real class.
                    classId = classIds.get(position - 1);
                    className = classLabels.get(position);
                    Log.d(logTag, "classid = " + classId);
                    // A new class clears every section choice, and the section spinner is rebuilt
                    // from only this class's sections in classesResponse.
                    sectionLabels.clear();
                    sectionIds.clear();
                    sectionId = null;
                    sectionName = "";
                    sectionLabels.add("Select Section");
                    sections = AppUtils.filterScheduleItems(classId, classesResponse);
                    // sectionLabels gets the hint plus one entry per section and sectionIds one
                    // per section, keeping the n / n - 1 pairing.
                    sectionLabels.addAll(AppUtils.getPeriodIds(sections));
                    sectionIds.addAll(AppUtils.getPeriodNames(sections));
                    setupSpinner(sectionSpinner, sectionLabels);
                } else if (parent.getId() == sectionSpinner.getId()) {
                    // Same one-row offset as for classes.
                    sectionId = sectionIds.get(position - 1);
                    sectionName = sectionLabels.get(position);
                    Log.d(logTag, "sectionId = " + sectionId);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Checks every loaded student rather than stopping at the first hit, so each student holding
     * this card id is marked present with status "1" and announced by name and roll number.
     * Afterwards the list is redrawn and the field cleared for the next scan, whether or not
     * anything matched.
     */
    private void matchRfid(String rfid) {
        boolean isMatched=false;
        for(AttendanceResponse.AttendanceRecord student:students){
            if(rfid.equals(student.getCardId())){
                student.setStatus("1");
                String fullName = "";
                String rollNo="";
                // Joins first and last name with a space, or uses whichever one is present when
                // the other is null or empty.
                if(!AppUtils.isNullOrEmpty(student.getName())){
                    fullName = student.getName();
                }
                if(!AppUtils.isNullOrEmpty(student.getLastName())){
                    if(TextUtils.isEmpty(fullName)){
                        fullName = student.getLastName();
                    }else {
                        fullName = fullName+" "+ student.getLastName();
                    }
                }
                if(!AppUtils.isNullOrEmpty(student.getRoll())){
                    rollNo = " Roll No.:"+student.getRoll();
                }
                showMessage("RFID Matched Student Name : "+fullName+rollNo);
                isMatched=true;
            }
        }
        if(!isMatched){
            showMessage("RFID not matched");
        }
        attendanceAdapter.notifyDataSetChanged();
        rfidInput.setText("");
    }

    @Override
    public void onError(Object result) {
        super.onError(result);
    }

    /**
     * Routes each reply by the tag given at request time; a status of "1" means success, and any
     * other status shows the server's message.
     */
    @Override
    public void onSuccess(Object object, String tag){
        super.onSuccess(object, tag);
        String message = "";
        if(tag.equalsIgnoreCase("getClassesData")){
            classesResponse = (ClassListResponse)object;
            if(classesResponse.getStatus().equals("1")){
                classLabels.clear();
                classIds.clear();
                classLabels.add("Select Class");
                // Rebuilt from scratch with the hint first, so the label/id offset holds.
                classLabels.addAll(AppUtils.getScheduleIds(classesResponse.getClasses()));
                classIds.addAll(AppUtils.getScheduleNames(classesResponse.getClasses()));
                setupSpinner(classSpinner, classLabels);
            }else {
                message = classesResponse.getMessage();
                showMessage(message);
            }
        }else if(tag.equalsIgnoreCase("getStudentsAttendanceList")){
            AttendanceResponse response = (AttendanceResponse) object;
            if(response.getStatus().equals("1")){
                // The new list replaces the old one; with zero students nothing on screen changes
                // and no message is shown.
                students = response.getAttendanceRecords();
                if(students.size()>0){
                    spinnersLayout.setVisibility(View.GONE);
                    studentsLayout.setVisibility(View.VISIBLE);
                    attendanceForView.setText("Attendance For "+className+"-Section "+sectionName+" on "+readableDate);
                    attendanceAdapter = new ManageAttendanceAdapter(this, students);
                    recyclerView.setAdapter(attendanceAdapter);
                    // Scanning and updating are wired only here, so both act on a list that has
                    // been loaded.
                    rfidInput.setOnEditorActionListener(this);
                    updateButton.setOnClickListener(this);
                }
            }else {
                message = response.getMessage();
                showMessage(message);
            }
        }else if(tag.equals("updateStudentsAttendanceList")){
            BaseResponse response = (BaseResponse) object;
            if(response.getStatus().equals("1")){
                message = "Successfully updated attendance";
                showMessage(message);
            }else {
                message = response.getMessage();
                showMessage(message);
            }
        }
    }

    @Override
    public void showMessage(String msg) {
        super.showMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_manage_attendance);
        initViews();
    }

    /**
     * The up arrow in the action bar closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reacts only to the Enter key-down that ends a scan, and only when the field has text. Any
     * key event is consumed by returning true; a null event, as sent for a soft-keyboard action,
     * returns false so default handling runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        Log.d(logTag, "view " + v + " actionId " + actionId + " event " + event);
        if (event != null) {
            Log.d(logTag, "Action " + event.getAction() + " getKeyCode " + event.getKeyCode());
            // the RFID reader finishes each card with an Enter key press
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                Log.d(logTag, "RFID " + v.getText().toString());
                if (!TextUtils.isEmpty(rfidInput.getText().toString())) {
                    matchRfid(rfidInput.getText().toString());
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Checks class, then section, then date, stopping at the first one missing with a message
     * naming it; only when all three are set does it load the list.
     */
    @Override
    public void onClick(View v) {
        String message;
        if(v==dateView){
            showDatePicker();
        }else if(v== manageButton){
            if(TextUtils.isEmpty(classId)){
                message = "Select Class";
                showMessage(message);
            }else if(TextUtils.isEmpty(sectionId)){
                message = "Select Section";
                showMessage(message);
            }else if(TextUtils.isEmpty(apiDate)){
                message = "Select Date";
                showMessage(message);
            }else {
                fetchAttendanceList();
            }
        }

        else if(v==updateButton){
            submitAttendance();
        }
    }
}
