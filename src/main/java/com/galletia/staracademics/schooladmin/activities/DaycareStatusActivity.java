/*
 * Lets a user pick a room and a date, fetches each student's daycare status for that pair, and
 * opens a per-student dialog for meals, naps, nappies or sickness. On create it requests the room
 * list. onSuccess routes each reply by its string tag: the room reply fills the room spinner, and
 * a later status reply fills the roster list. The chosen room id and the yyyy-MM-dd request date
 * sit in fields that the status request and every dialog read, so a room must be chosen before
 * Manage sends anything. When ReloadListener's onReload fires, the status request runs again with
 * the current room and date.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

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

import app.ui.adapter.DaycareStatusAdapter;
import app.school.dialogs.DaycareStatusDialog;
import app.school.dialogs.DaycareStatusDialog2;
import app.school.dialogs.MealStatusFragment;
import app.school.dialogs.NapStatusFragment;
import app.school.model2.ClassListResponse;
import app.school.model2.StudentRosterResponse;
import app.ui.base.TransitionActivity;
import app.adapters.SpinnerAdapter;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.interfaces.ReloadListener;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DaycareStatusActivity extends TransitionActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener,ItemClickListener, ReloadListener {
    Spinner classSpinner, sectionSpinner;
    LinearLayout statusListLayout,spinnersLayout;
    RubikLight attendanceForView, dateView;
    RubikEditText rfidEdit;
    RecyclerView recyclerView;
    Button manageButton , updateButton;
    LinearLayoutManager layoutManager;

    private SessionManager session;
    private String logTag = DaycareStatusActivity.class.getSimpleName();
    /**
     * todayCalendar keeps the moment of creation and caps the date picker. selectedCalendar starts
     * at the same moment and takes each picked date.
     */
    Calendar todayCalendar,selectedCalendar;
    /**
     * displayDate holds dd/MM/yyyy for the screen, and dateToSend holds yyyy-MM-dd for requests
     * and dialogs. setTodayDate fills both in onCreate, before any click can read them.
     */
    String displayDate = "",dateToSend = "";
    /**
     * roomNames starts with a "Select Room" hint that roomIds lacks, so spinner position p maps to
     * roomIds.get(p - 1).
     */
    private ArrayList<String> roomNames,roomIds;
    /**
     * Replaced on each non-empty status reply. onItemClick indexes it by adapter position, so it
     * must be the same list the adapter was built from.
     */
    private ArrayList<StudentRosterResponse.RosterEntry> studentStatuses;
    private DaycareStatusAdapter statusAdapter;
    /**
     * Stays empty until a room other than the hint is picked. The Manage click will not load while
     * it is empty.
     */
    private String selectedRoomId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_manage_attendance);
        classSpinner = (Spinner) findViewById(R.id.spinner_class);
        sectionSpinner = (Spinner) findViewById(R.id.spinner_section);
        LinearLayout linSelectDate = (LinearLayout) findViewById(R.id.lin_select_date);
        spinnersLayout = (LinearLayout) findViewById(R.id.lin_spinners);
        statusListLayout = (LinearLayout) findViewById(R.id.lin_list_manage_attendance);
        attendanceForView = (RubikLight) findViewById(R.id.tv_attendance_for);
        dateView = (RubikLight) findViewById(R.id.tv_date);
        rfidEdit = (RubikEditText) findViewById(R.id.edit_rfid);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        manageButton = (Button) findViewById(R.id.btn_manage);
        updateButton = findViewById(R.id.btn_update);

        layoutManager  = new LinearLayoutManager(this);
        // Auto-measure with nested scrolling off makes the list measure itself to its content and
        // not run its own nested scroll.
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        // The layout also has a section spinner and an RFID field, and this screen hides both.
        sectionSpinner.setVisibility(View.GONE);
        rfidEdit.setVisibility(View.GONE);
        manageButton.setText("Manage");

        todayCalendar = Calendar.getInstance();
        selectedCalendar = Calendar.getInstance();
        // Only the date view and Manage listen at first. The update button gets its listener only
        // once a non-empty roster arrives.
        dateView.setOnClickListener(this);
        manageButton.setOnClickListener(this);
        session = SessionManager.getInstance(this);
        setupActionBar();
        // Fills the date fields with today's date, so Manage works without opening the picker.
        setTodayDate();
        // The lists exist before the room request goes out, so its reply has somewhere to append.
        roomNames = new ArrayList<>();
        roomIds = new ArrayList<>();
        loadRooms();
    }

    private void setTodayDate() {
        Date date = todayCalendar.getTime();
        // The screen shows day/month/year and the server gets year-month-day. The US-locale
        // formatter keeps the request digits the same whatever the device locale is.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        displayDate = dateFormat.format(date);
        dateView.setText(displayDate);
        dateFormat.applyPattern("dd,MMM yyyy");
        String reformattedDate = dateFormat.format(date);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        dateToSend = dateFormat.format(date);
        Log.d(logTag, "dateToBeSend " + dateToSend);
    }

    private void loadDaycareStatus() {
        // Starts from the session parameters and adds the room id and request date as they stand
        // at call time.
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("room_id", selectedRoomId);
        builder.add("date", dateToSend);
        FormBody params = builder.build();
        ApiClient<StudentRosterResponse> apiClient = new ApiClient<>(this);
        // onSuccess routes this reply by the "getDaycareStatus" tag, so the two strings must stay
        // identical.
        apiClient.postRequest(this, "daycare_get_room_wise_student_day_status", params, "getDaycareStatus", StudentRosterResponse.class);
    }

    private void loadRooms() {
        // Sends only the session parameters. The reply feeds the room spinner.
        FormBody params = AppUtils.buildStudentParams(session).build();
        ApiClient<ClassListResponse> apiClient = new ApiClient<>(this);
        // The "getRooms" tag must match its branch in onSuccess.
        apiClient.postRequest(this, "daycare_get_rooms", params, "getRooms", ClassListResponse.class);
    }

    private void setupActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Daycare Status");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void showDatePicker() {
        // The picker opens on the last picked date, or on today before any pick.
        int year = selectedCalendar.get(Calendar.YEAR);
        int month = selectedCalendar.get(Calendar.MONTH);
        int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // A date is taken only while the picker view is on screen. A callback after the
                // picker is gone changes nothing.
                if (view.isShown())
                    setSelectedDate(year, monthOfYear, dayOfMonth);
            }
        }, year, month, day);
        // Days after the moment this screen was created cannot be chosen.
        dialog.getDatePicker().setMaxDate(todayCalendar.getTimeInMillis());
        dialog.show();
    }

    private void setSelectedDate(int year, int month, int day) {
        // Only year, month and day change, and the time of day stays from the calendar's creation.
        // Month is zero-based as DatePicker delivers it, so monthOfYear 0 is January.
        selectedCalendar.set(Calendar.YEAR, year);
        selectedCalendar.set(Calendar.MONTH, month);
        selectedCalendar.set(Calendar.DAY_OF_MONTH, day);
        Date date = selectedCalendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        displayDate = dateFormat.format(date);
        dateView.setText(displayDate);
        dateFormat.applyPattern("ddd,MMM yyyy");
        String reformattedDate = dateFormat.format(date);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        dateToSend = dateFormat.format(date);
        Log.d(logTag, "dateToBeSend " + dateToSend);
    }

    private void onRoomsLoaded(ClassListResponse response) {
        // If records are null, the spinner ends up holding only the hint.
        ArrayList<ClassListResponse.ClassRoom> rooms = response.getRecords();
        // The hint takes position 0, and each room then appends its name and id. The second room
        // sits at spinner position 2 and at roomIds index 1.
        roomNames.add("Select Room");
        if (rooms != null) {
            for(ClassListResponse.ClassRoom room : rooms) {
                roomNames.add(room.getName());
                roomIds.add(room.getId());

            }
        }
        // The adapter and listener are attached here, so a room can be chosen only after the rooms
        // have loaded.
        populateSpinner(roomNames,classSpinner);
    }

    private void onStatusLoaded(StudentRosterResponse response) {
        studentStatuses = response.getStudents();
        // A null or empty roster leaves the screen as it is, with the spinners still shown.
        if (studentStatuses!=null&&studentStatuses.size() > 0){
            // A non-empty roster swaps the spinner row for the list and hides the RFID field and
            // the attendance-for label.
            spinnersLayout.setVisibility(View.GONE);
            statusListLayout.setVisibility(View.VISIBLE);
            rfidEdit.setVisibility(View.GONE);
            attendanceForView.setVisibility(View.GONE);
            updateButton.setOnClickListener(this);
            // A new adapter is built on each reply from the list that onItemClick indexes.
            // Registering this activity as its listener routes row taps to onItemClick.
            statusAdapter = new DaycareStatusAdapter(this,studentStatuses);
            recyclerView.setAdapter(statusAdapter);
            statusAdapter.setListener(this);
        }
    }

    private void populateSpinner(ArrayList<String> classes, Spinner spinner) {
        // Items draw with spinner_item, and the open drop-down uses spinner_item_2.
        ArrayAdapter<String> defaultSpinnerArrayAdapter = new SpinnerAdapter(this, R.layout.spinner_item, classes);
        defaultSpinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(defaultSpinnerArrayAdapter);
        // The spinner's first selection is the hint at position 0, and onItemSelected ignores it.
        spinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the hint and is skipped, so choosing it again keeps the earlier room id.
        // Position 3 maps to roomIds.get(2).
        if (position > 0 && parent.getId() == classSpinner.getId()) {
            selectedRoomId = roomIds.get(position-1);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void openMealDialog(String studentId) {
        FragmentManager fm = getSupportFragmentManager();
        // Each dialog gets the room id, request date and tapped student id as they stand at tap
        // time.
        DialogFragment alertDialog = MealStatusFragment.newInstance(selectedRoomId,dateToSend,studentId);
        alertDialog.setCancelable(true);
        // The tag names this dialog in the fragment manager. The other dialogs each use their own
        // tag.
        alertDialog.show(fm, "dialogMealStatus");
    }
    private void openNapDialog(String studentId) {
        FragmentManager fm = getSupportFragmentManager();
        DialogFragment alertDialog = NapStatusFragment.newInstance(selectedRoomId,dateToSend,studentId);
        alertDialog.setCancelable(true);
        alertDialog.show(fm, "dialogNapStatus");
    }

    private void openNappyDialog(String studentId) {
        FragmentManager fm = getSupportFragmentManager();
        DialogFragment alertDialog = DaycareStatusDialog.newInstance(selectedRoomId,dateToSend,studentId);
        alertDialog.setCancelable(true);
        alertDialog.show(fm, "dialogNappyStatus");
    }

    private void openSickDialog(String studentId) {
        FragmentManager fm = getSupportFragmentManager();
        DialogFragment alertDialog = DaycareStatusDialog2.newInstance(selectedRoomId,dateToSend,studentId);
        alertDialog.setCancelable(true);
        alertDialog.show(fm, "dialogSickStatus");
    }


    @Override
    public void onItemClick(View v, int position) {
        // position indexes studentStatuses. The id of the tapped child view picks which of the
        // four dialogs opens.
        String studentId = studentStatuses.get(position).getStudentId();
        if(v.getId() == R.id.rel_meal){
            openMealDialog(studentId);
        }
        else if(v.getId() == R.id.rel_nap){
            openNapDialog(studentId);
        }
        else if(v.getId() == R.id.rel_nappy){
            openNappyDialog(studentId);
        }
        else if(v.getId() == R.id.rel_sick){
            openSickDialog(studentId);
        }
        else {
            v.getId();
        }

    }
    @Override
    public void onError(Object success) {
        super.onError(success);
    }

    @Override
    public void onSuccess(Object response, String apiUrl) {
        // The base handler runs first for every reply.
        super.onSuccess(response, apiUrl);
        BaseResponse baseResponse;
        // apiUrl carries the request tag given to postRequest, not the endpoint name.
        if (apiUrl.equals("getRooms")) {
            ClassListResponse roomsResponse = (ClassListResponse) response;
            baseResponse = roomsResponse;
            // Status "1" hands the data on and returns quietly. "0" falls through to show the
            // server's message. Any other status, including null, returns with nothing shown.
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                onRoomsLoaded(roomsResponse);
                return;
            } else if (TextUtils.equals(baseResponse.getStatus(), "0")) {
            } else {
                return;
            }

        } else if (apiUrl.equals("getDaycareStatus")) {
            StudentRosterResponse daycareStatusResponse = (StudentRosterResponse) response;
            baseResponse = daycareStatusResponse;
            // Same three-way status rule as the rooms branch.
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                onStatusLoaded(daycareStatusResponse);
                return;
            } else if (TextUtils.equals(baseResponse.getStatus(), "0")) {
            } else {
                return;
            }

        } else {
            return;
        }
        // Reached only on status "0" for either tag.
        showMessage(baseResponse.getMessage());
    }

    @Override
    public void showMessage(String msg) {
        super.showMessage(msg);
    }

    @Override
    public void onReload() {
        // Reruns the status request with the current room and date, which rebuilds the list when
        // data comes back.
        loadDaycareStatus();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == manageButton.getId()) {
            // The room is checked before the date. onCreate already set the date, so the room
            // check is the one that normally stops the request.
            if (TextUtils.isEmpty(selectedRoomId))
                showMessage("Select Class");
            else if (TextUtils.isEmpty(dateToSend))
                showMessage("Select Date");
            else{
                loadDaycareStatus();
            }
        } else if (v.getId() == updateButton.getId()) {

        } else if (v.getId() == dateView.getId()) {
            // Opens the picker, and a pick replaces both date fields.
            showDatePicker();
        }
    }
}
