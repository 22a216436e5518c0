/*
 * Lets a teacher load a class section's attendance for a chosen day, mark students present by
 * scanning RFID cards, and post the result. Startup requests the class list, and picking a class
 * rebuilds the section spinner from the cached class reply. The manage button then requests
 * students for the class, section and date, and a successful reply swaps the spinners for the
 * list. Every server reply comes back through onSuccess, routed by the tag string passed with its
 * request. When submitting finds no network, the JSON payload stays in jsonAttendance and a
 * connectivity receiver resends it once a connection returns.
 */
package com.galletia.staracademics.teacher.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.Toast;

import app.adapters.SpinnerAdapter;
import app.ui.base.TransitionActivity;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;
import app.adapter.ManageAttendanceAdapter;
import app.school.model3.AttendanceResponse;
import app.school.model3.ClassListResponse;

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
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageAttendanceActivity extends TransitionActivity implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {

    /**
     * Kept from the class-list reply so section choices can be filtered from it later without
     * another request.
     */
    ClassListResponse classesResponse;

    Spinner classSpinner,sectionSpinner;
    LinearLayout spinnersLayout,attendanceListLayout;
    RubikLight dateView,attendanceForView;
    RubikEditText rfidEdit;
    RecyclerView recyclerView;
    Button manageButton,updateButton;
    LinearLayoutManager layoutManager;
    ManageAttendanceAdapter attendanceAdapter;
    /**
     * Replaced by the list from the attendance reply and handed to the adapter, so status changes
     * made here appear once the adapter is notified.
     */
    ArrayList<AttendanceResponse.AttendanceRecord> students;
    ArrayList<ClassListResponse.ClassInfo.Section> sections;
    Calendar today,selectedDate;
    /**
     * Name and id lists run in parallel, but each name list has a placeholder prompt at index 0
     * that its id list lacks, so name index n pairs with id index n - 1.
     */
    private ArrayList<String> classNames,classIds,sectionNames,sectionIds;
    private SessionManager session;

    private String tag = "ManageAttendanceActivity";
    /**
     * The same date in three formats: displayDate for the date view, longDate for the list
     * heading, and apiDate (yyyy-MM-dd) for requests.
     */
    String displayDate = "";
    String apiDate = "";
    String longDate = "";
    String className = "", sectionName= "";
    private String sectionId, classId;
    /**
     * Holds the last built submission payload. A non-empty value means a send is still waiting for
     * the network receiver, and a successful sync clears it.
     */
    private String jsonAttendance = "";

    /**
     * The response comes back through onSuccess under the tag "getClassesData", which fills the
     * class spinner.
     */
    private void loadClasses(){
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", session.getSchoolId());
        builder.add("running_year", session.getRunningYear());
        builder.add("user_type", session.getUserType());
        builder.add("user_id", session.getUserId());
        FormBody params = builder.build();
        new ApiClient<ClassListResponse>(this).postRequest(this, "teacher_classes_section", params, "getClassesData", ClassListResponse.class);
    }

    /**
     * Formats today rather than selectedDate, so the screen opens on the current day and apiDate
     * is already filled before any pick.
     */
    private void updateDateFields(){
        Date date = today.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        displayDate = sdf.format(date);
        dateView.setText(displayDate);

        sdf.applyPattern("dd,MMM yyyy");
        longDate = sdf.format(date);

        sdf.applyPattern("yyyy-MM-dd");
        apiDate = sdf.format(date);

        Log.d(tag,"dateToBeSend " + apiDate);
    }


    /**
     * Builds one {student_id, status} object per student in list order. A student whose put throws
     * is left out instead of failing the whole array.
     */
    private JSONArray buildAttendanceArray(){
        JSONArray array = new JSONArray();
        for (int i = 0; i < students.size(); i++){
            AttendanceResponse.AttendanceRecord student = students.get(i);
            JSONObject object = new JSONObject();
            try {
                object.put("student_id", student.getStudentId());
                object.put("status", student.getStatus());
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    /**
     * Builds the update body from the session fields, the selected class, section and date, and
     * the per-student array under "atten". If a JSONException occurs, the partly filled object is
     * still returned as a string.
     */
    private String buildAttendanceJson(){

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
            Log.e("school_id", session.getSchoolId());
            Log.e("running_year", session.getRunningYear());
            Log.e("user_type", session.getUserType());
            Log.e("user_id", session.getUserId());
            Log.e("class_id", classId);
            Log.e("section_id", sectionId);
            Log.e("date", apiDate);
            Log.e("atten", buildAttendanceArray().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Needs classId, sectionId and apiDate to be set, which the manage button's checks in onClick
     * enforce before calling here.
     */
    private void loadStudentAttendance(){
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", session.getSchoolId());
        builder.add("running_year", session.getRunningYear());
        builder.add("user_type", session.getUserType());
        builder.add("user_id", session.getUserId());
        builder.add("class_id", classId);
        builder.add("section_id", sectionId);
        builder.add("date", apiDate);
        FormBody params = builder.build();
        // The loading dialog shows while the request runs. The result is routed in onSuccess
        // under "getStudentsAttendanceList".
        new ApiClient<AttendanceResponse>(this).postRequestWithDialog(this, "native_get_attendance_student_list", params, "getStudentsAttendanceList", AttendanceResponse.class, "Loading Attendance Data...");
    }


    private void initViews(){
        classSpinner = (Spinner)findViewById(R.id.spinner_class);
        sectionSpinner = (Spinner)findViewById(R.id.spinner_section);
        LinearLayout dateSelectLayout = (LinearLayout)findViewById(R.id.lin_select_date);
        spinnersLayout = (LinearLayout)findViewById(R.id.lin_spinners);
        attendanceListLayout = (LinearLayout)findViewById(R.id.lin_list_manage_attendance);
        attendanceForView = (RubikLight)findViewById(R.id.tv_attendance_for);
        dateView = (RubikLight)findViewById(R.id.tv_date);
        rfidEdit = (RubikEditText)findViewById(R.id.edit_rfid);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        manageButton = (Button)findViewById(R.id.btn_manage);
        updateButton = (Button)findViewById(R.id.btn_update);

        // Auto-measure with nested scrolling turned off lets the RecyclerView measure to its full
        // content and leaves scrolling to its parent.
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        // Both calendars start at the current moment. today later caps the picker, while
        // selectedDate follows the user's picks.
        today = Calendar.getInstance();
        selectedDate = Calendar.getInstance();

        dateView.setOnClickListener(this);
        manageButton.setOnClickListener(this);

        // The session must exist before initLists, because loadClasses reads its ids.
        // updateDateFields likewise needs dateView and today to be set first.
        session = SessionManager.getInstance(this);
        initLists();
        updateDateFields();
        setupActionBar();
    }

    /**
     * Creates empty lists before any reply can fill them, then starts the class request.
     */
    private void initLists(){
        classNames = new ArrayList<String>();
        classIds = new ArrayList<String>();
        sectionNames = new ArrayList<String>();
        sectionIds = new ArrayList<String>();
        students = new ArrayList<AttendanceResponse.AttendanceRecord>();

        loadClasses();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_manage_attendance);
        initViews();
    }


    /**
     * Listens for connectivity changes so networkReceiver can resend a payload saved while
     * offline. It stays registered until a sync succeeds.
     */
    private void registerNetworkReceiver(){
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * The payload is stored in jsonAttendance before the network check, so when offline the
     * receiver later resends this same body.
     */
    private void submitAttendance(){
        jsonAttendance = buildAttendanceJson();
        Log.d(tag,"jsonAttendance " + jsonAttendance);
        if(SessionManager.isNetworkConnected()){
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonAttendance);
            new ApiClient<BaseResponse>(this).postRequest(this, "native_update_manual_attendance", requestBody, "updateStudentsAttendanceList", BaseResponse.class);
        }else{
            showOfflineDialog();
        }
    }

    /**
     * Rebuilt after each successful class reply. Index 0 is the "Select Class" prompt.
     */
    private void setupClassSpinner(){

        ArrayAdapter<String> dataAdapter = new SpinnerAdapter(ManageAttendanceActivity.this,R.layout.spinner_item, classNames);
                dataAdapter.setDropDownViewResource(R.layout.spinner_item_2);
                classSpinner.setAdapter(dataAdapter);
                classSpinner.setOnItemSelectedListener(itemSelectedListener);
    }

    /**
     * Called again on every class change, replacing the adapter so the section spinner lists only
     * the new class's sections.
     */
    private void setupSectionSpinner(){
        ArrayAdapter<String> adapter = new SpinnerAdapter(ManageAttendanceActivity.this,R.layout.spinner_item,sectionNames);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        sectionSpinner.setAdapter(adapter);
        sectionSpinner.setOnItemSelectedListener(itemSelectedListener);
    }

    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the placeholder prompt, so choosing it changes nothing and keeps the
            // previous ids.
            if(position > 0) {
                // One listener serves both spinners, and the two are told apart by view id.
                if (parent.getId() == classSpinner.getId()) {
                    //-1 will make the selection from zero;
                    classId = classIds.get(position - 1);
                    // Example: choosing the second real class, at position 2, reads classIds index
                    // 1 and classNames index 2.
                    className = classNames.get(position);
                    Log.d(tag, "classid = " + classId);

                    // A new class invalidates any earlier section, so the section id and name are
                    // reset and the lists are rebuilt with the prompt first. Until a section is
                    // picked again, the manage button reports "Select Section".
                    sectionNames.clear();
                    sectionIds.clear();
                    sectionId = "";
                    sectionName = "";
                    sectionNames.add("Select Section");

                    // Sections come from the cached class reply for this class id, with no new
                    // request.
                    sections = AppUtils.filterScheduleItems(classId,classesResponse);
                    sectionNames.addAll(AppUtils.getPeriodIds(sections));
                    sectionIds.addAll(AppUtils.getPeriodNames(sections));
                    setupSectionSpinner();


                } else if (parent.getId() == sectionSpinner.getId()) {
                    // Uses the same offset as classes: position 1 is the first real section, at
                    // sectionIds index 0.
                    sectionId = sectionIds.get(position - 1);
                    sectionName = sectionNames.get(position);
                    Log.d(tag, "sectionId = " + sectionId);
                }

            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private void setupActionBar(){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Manage Attendance");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Opens the picker on the last chosen date and caps it at the moment the screen was created,
     * so future days can't be picked.
     */
    private void showDatePicker(){
        int year = selectedDate.get(Calendar.YEAR);
        int month = selectedDate.get(Calendar.MONTH);
        int day = selectedDate.get(Calendar.DATE);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // The date is applied only when the picker view is shown.
                if(datePicker.isShown()){
                    setSelectedDate(year, month, day);
                }
            }
        },year,month,day);
        datePickerDialog.getDatePicker().setMaxDate(today.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * Unlike updateDateFields, this formats selectedDate, so the three fields follow the user's
     * pick while today stays fixed.
     */
    private void setSelectedDate(int year, int month, int day){

        selectedDate.set(Calendar.YEAR, year);
        selectedDate.set(Calendar.MONTH, month);
        selectedDate.set(Calendar.DATE, day);
        Date date = selectedDate.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        displayDate = sdf.format(date);
        dateView.setText(displayDate);
        sdf.applyPattern("dd,MMM yyyy");
        longDate = sdf.format(date);
        sdf.applyPattern("yyyy-MM-dd");
        apiDate = sdf.format(date);

        Log.d(tag,"dateToBeSend " + apiDate);

    }

    /**
     * Yes only registers the network receiver, because the payload is already in jsonAttendance
     * from submitAttendance. No leaves the payload stored, but nothing sends it.
     */
    private void showOfflineDialog(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ManageAttendanceActivity.this);
        alertDialog.setTitle("No Internet");
        alertDialog.setMessage("Save data and sync when data is available?");
        alertDialog.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        registerNetworkReceiver();
                    }
                });

        alertDialog.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        alertDialog.show();
    }

    /**
     * Marks every student whose card id equals the scanned one as present (status "1"). The loop
     * doesn't stop at the first match, so if two students share a card id, both are marked and
     * each gets a message.
     */
    private void matchRfid(String cardId){
        boolean cardMatched = false;
        for (int i = 0; i < students.size(); i++){
            AttendanceResponse.AttendanceRecord student = students.get(i);
            if(cardId.equals(student.getCardId())){
                student.setStatus("1");
                String studentInfo ="";
                if(!AppUtils.isNullOrEmpty(student.getName())){
                    studentInfo+= student.getName();
                }
                if(!AppUtils.isNullOrEmpty(student.getLastName())){
                    if(TextUtils.isEmpty(studentInfo)){
                        studentInfo+= student.getLastName();
                    }else{
                        studentInfo+= " " + student.getLastName();
                    }
                }
                // Example: name "A", last name "B" and roll 7 give "RFID Matched Student Name : A
                // B Roll No.:7". Missing parts are simply dropped.
                String rollNo = "";
                if(!AppUtils.isNullOrEmpty(student.getRoll())){
                    rollNo+=" Roll No.:" + student.getRoll();
                }
                showMessage("RFID Matched Student Name : " + studentInfo + rollNo);
                cardMatched = true;
            }

        }
        if(!cardMatched){
            showMessage("RFID not matched");
        }

        // Redraws the rows with their new statuses and clears the field for the next scan. This
        // needs attendanceAdapter, which exists only after a non-empty list has loaded.
        attendanceAdapter.notifyDataSetChanged();
        rfidEdit.setText("");

    }

    /**
     * Resends the stored payload unchanged under its own tag, so onSuccess can clear the payload
     * and unregister the receiver when the sync succeeds.
     */
    private void syncAttendance(){
        Log.d(tag,"jsonAttendance " + jsonAttendance);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonAttendance);
        new ApiClient<BaseResponse>(this).postRequest(this, "native_update_manual_attendance", requestBody, "syncAttendanceData", BaseResponse.class);
    }

    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // The connectivity broadcast carries its NetworkInfo as the "networkInfo" extra.
            NetworkInfo networkInfo = (NetworkInfo)intent.getExtras().getParcelable("networkInfo");
            NetworkInfo.State state = networkInfo.getState();
            Log.d(ManageAttendanceActivity.this.tag, networkInfo.toString() + " " + state.toString());
            if (state==NetworkInfo.State.CONNECTED){
                Toast.makeText(ManageAttendanceActivity.this.getApplicationContext(), "Internet connection is on", Toast.LENGTH_LONG).show();
                // Sends only when a saved payload is waiting.
                if(!TextUtils.isEmpty(jsonAttendance))
                    syncAttendance();
            }else{
                Toast.makeText(ManageAttendanceActivity.this.getApplicationContext(), "Internet connection is Off", Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    public void onClick(View v) {
        if(v == dateView){
            showDatePicker();
        }else if(v == manageButton){
            // Checks class, then section, then date, so only the first missing item is reported.
            // apiDate is filled at startup, so the date message shows only if that field becomes
            // empty.
            if(TextUtils.isEmpty(classId)){
                showMessage("Select Class");
            }else if(TextUtils.isEmpty(sectionId)){
                showMessage("Select Section");
            }else if(TextUtils.isEmpty(apiDate)){
                showMessage("Select Date");
            }else{

                loadStudentAttendance();
            }
        }else if(v == updateButton){
            // The update button gets this listener only once a non-empty student list has loaded.
            submitAttendance();
        }
    }

    @Override
    public void onError(Object error) {
        super.onError(error);
    }

    @Override
    public void onSuccess(Object response, String tag) {

        // In every reply handled here, status "1" means success; any other status shows the
        // server's message instead.
        if(tag.equalsIgnoreCase("getClassesData")){
            classesResponse = (ClassListResponse)response;
            if(classesResponse.getStatus().equals("1")) {
                classNames.clear();
                classIds.clear();
                classNames.add("Select Class");
                // The prompt goes first in classNames only, which gives the offset that
                // onItemSelected relies on.
                classNames.addAll(AppUtils.getScheduleIds(classesResponse.getClasses()));
                classIds.addAll(AppUtils.getScheduleNames(classesResponse.getClasses()));
                setupClassSpinner();
            }else{
                showMessage(classesResponse.getMessage());
            }
        }else if(tag.equalsIgnoreCase("getStudentsAttendanceList")){
            AttendanceResponse studentsResponse = (AttendanceResponse)response;
            if(studentsResponse.getStatus().equals("1")) {

                students = studentsResponse.getAttendanceRecords();
                // A successful but empty list leaves the spinners on screen and shows nothing
                // else.
                if(students != null && students.size() > 0){
                    spinnersLayout.setVisibility(View.GONE);
                    attendanceListLayout.setVisibility(View.VISIBLE);
                    attendanceForView.setText("Attendance For " + className + " - " + sectionName + " on " + longDate );
                    attendanceAdapter = new ManageAttendanceAdapter(this,students);
                    recyclerView.setAdapter(attendanceAdapter);
                    // RFID input and the update button are wired only here, so neither does
                    // anything before students exist.
                    rfidEdit.setOnEditorActionListener(this);
                    updateButton.setOnClickListener(this);
                }

            }else{
                showMessage(studentsResponse.getMessage());
            }
        }else if(tag.equals("updateStudentsAttendanceList")){
            BaseResponse baseResponse = (BaseResponse) response;
            if(baseResponse.getStatus().equals("1")) {
                showMessage("Successfully updated attendance");
            }else{
                showMessage(baseResponse.getMessage());
            }
        }else if(tag.equals("syncAttendanceData")){
            BaseResponse baseResponse = (BaseResponse) response;
            if(baseResponse.getStatus().equals("1")) {
                showMessage("Successfully Synced attendance");
                jsonAttendance = "";
                // Stops listening once the pending payload has been delivered and cleared. A
                // failed sync keeps both for the next connection.
                unregisterReceiver(networkReceiver);
            }else{
                showMessage(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        Log.d(tag, "view " + view + " actionId " + actionId + " event " + event);
        // Returns false when there is no key event, leaving such editor actions to default
        // handling. Any key event is consumed, but only an Enter key-down with non-empty text runs
        // a match.
        if(event != null){
            Log.d(tag,"Action " + event.getAction() + " getKeyCode " + event.getKeyCode());
            if (event.getAction() == android.view.KeyEvent.ACTION_DOWN &&
                    (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                Log.d(tag,"RFID " + view.getText().toString());
                if(!TextUtils.isEmpty(rfidEdit.getText().toString()))
                    matchRfid(rfidEdit.getText().toString());
            }
        }else{
            return false;
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs a match for each change that leaves text. matchRfid then clears the field, and that
        // change leaves no text, so it runs no match.
        if(s.length() > 0){
            matchRfid(s.toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            // The action bar's up arrow closes the screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
