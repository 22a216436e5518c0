/*
 * Marks daycare attendance for a chosen room and date. onCreate sets today's date and requests the
 * room list, which fills the room spinner behind a "Select Room" placeholder. Picking a room sets
 * selectedRoomId, and the Manage button then posts the room and date to load that room's students.
 * Once students arrive, the spinner area is hidden and the list is shown, and the Update button
 * sends each entry's student id and status back as one JSON body. All three responses arrive in
 * onSuccess and are told apart by their tags.
 */
package com.galletia.staracademics.schooladmin.activities;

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

import app.adapters.SpinnerAdapter;
import app.ui.base.TransitionActivity;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;
import app.ui.adapter.AttendanceAdapter;
import app.school.model2.ClassListResponse;
import app.school.model2.StudentListResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.RequestBody;
import okhttp3.FormBody;
import okhttp3.MediaType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaycareManageAttendanceActivity extends TransitionActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener {

    Spinner classSpinner, sectionSpinner;
    LinearLayout attendanceListLayout, spinnersLayout, attendanceFilterLayout;
    RubikLight dateLabel, attendanceForLabel;
    RubikEditText rfidInput;
    RecyclerView recyclerView;
    Button manageButton, updateButton;
    LinearLayoutManager layoutManager;
    /**
     * today is fixed at creation and caps the date picker; pickedDate holds the chosen day and
     * seeds the picker the next time it opens.
     */
    Calendar today, pickedDate;
    private SessionManager session;

    /**
     * Parallel to roomIds but shifted by one, because index 0 holds the placeholder text, which
     * has no id.
     */
    private ArrayList<String> roomNames;
    private ArrayList<String> roomIds;
    /**
     * Set from each attendance response; buildAttendanceArray serializes these same entry objects
     * when Update is pressed.
     */
    private ArrayList<StudentListResponse.StudentEntry> attendanceList;

    private AttendanceAdapter attendanceAdapter;

    String dateText = "";
    /**
     * The date in yyyy-MM-dd form that goes to the server; dateText is the dd/MM/yyyy form shown
     * in dateLabel.
     */
    String dateToSend = "";
    /**
     * Stays empty until a real room is chosen; onClick refuses to load attendance while it is
     * empty.
     */
    private String selectedRoomId = "";
    private String requestBody = "";

    /**
     * Fills both date strings from today, so a date is already set and the Manage button works
     * without the picker being opened.
     */
    private void updateDateFields() {
        Date presentDate = today.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        dateText = formatter.format(presentDate);
        dateLabel.setText(dateText);

        formatter.applyPattern("dd,MMM yyyy");

        formatter.format(presentDate);
        // Locale.US keeps the formatted digits in plain ASCII whatever the device locale is.
        formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        dateToSend = formatter.format(presentDate);
        Log.d(logTag, "dateToBeSend " + dateToSend);
    }

    private void loadAttendance() {

        // The shared session parameters plus room_id and date; the reply comes back under
        // "getDaycareAttendance".
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("room_id", selectedRoomId);
        builder.add("date", dateToSend);

        FormBody params = builder.build();

        new ApiClient<StudentListResponse>(this).postRequest(this, "daycare_get_room_wise_student_attendance",
                params, "getDaycareAttendance", StudentListResponse.class);
    }

    private JSONArray buildAttendanceArray() {
        JSONArray attenArray = new JSONArray();

        // Builds one JSON object per student with student_id and status. An entry whose put throws
        // is logged and left out, so the array can be shorter than the list.
        for (int i = 0; i < attendanceList.size(); i++) {

            StudentListResponse.StudentEntry entry = attendanceList.get(i);
            JSONObject classObj = new JSONObject();
            try {
                classObj.put("student_id", entry.getStudentId());
                classObj.put("status", entry.getStatus());
                attenArray.put(classObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return attenArray;
    }

    /**
     * Unlike the form-encoded loads, the update sends one JSON document. It carries school, year,
     * user type and user id from the session, then the room, the date and the attendance array
     * under "atten".
     */
    private String buildRequestJson() {
        JSONObject data = new JSONObject();

        try {
            data.put("school_id", session.getSchoolId());
            data.put("running_year", session.getRunningYear());
            data.put("user_type", session.getUserType());
            data.put("user_id", session.getUserId());
            data.put("room_id", selectedRoomId);
            data.put("date", dateToSend);
            data.put("atten", buildAttendanceArray());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A JSONException is only logged, so the returned string then holds just the fields put
        // before it.
        return data.toString();
    }

    private void loadRooms() {
        FormBody params = AppUtils.buildStudentParams(session).build();
        new ApiClient<ClassListResponse>(this).postRequest(this, "daycare_get_rooms",
                params, "getRooms", ClassListResponse.class);
    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Attendance");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void showDatePicker() {
        int year = pickedDate.get(Calendar.YEAR);
        int month = pickedDate.get(Calendar.MONTH);
        int day = pickedDate.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePickerDlg, int year, int month, int day) {
                // Applies the chosen date only while the picker view is on screen.
                if (datePickerDlg.isShown()) {
                    setPickedDate(year, month, day);
                }
            }
        }, year, month, day);
        // Caps the picker at the creation time, so future days cannot be chosen.
        datePickerDialog.getDatePicker().setMaxDate(today.getTimeInMillis());
        datePickerDialog.show();
    }

    private void submitAttendance() {
        requestBody = buildRequestJson();
        // Wraps the JSON string with an explicit UTF-8 JSON media type; requestBody keeps the last
        // string sent.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),requestBody);
        new ApiClient<BaseResponse>(this).postRequest(this, "daycare_update_student_attendance",
                body, "updateAttendance", BaseResponse.class);
    }


    /**
     * The month arrives zero-based from DatePicker, which matches Calendar.MONTH, so no adjustment
     * is needed.
     */
    private void setPickedDate(int year, int month, int day) {
        pickedDate.set(Calendar.YEAR, year);
        pickedDate.set(Calendar.MONTH, month);
        pickedDate.set(Calendar.DATE, day);

        Date presentDate = pickedDate.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        dateText = formatter.format(presentDate);
        dateLabel.setText(dateText);

        formatter.applyPattern("ddd,MMM yyyy");

        formatter.format(presentDate);
        formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        dateToSend = formatter.format(presentDate);
        Log.d(logTag,"dateToBeSend "+dateToSend);
    }

    private void showAttendance(StudentListResponse response) {
        attendanceList = response.getStudents();
        // A null or empty student list changes nothing on screen and shows no message.
        if (attendanceList != null && attendanceList.size() > 0) {
            spinnersLayout.setVisibility(View.GONE);
            attendanceListLayout.setVisibility(View.VISIBLE);
            rfidInput.setVisibility(View.GONE);

            attendanceAdapter = new AttendanceAdapter(this, attendanceList);
            recyclerView.setAdapter(attendanceAdapter);
            attendanceForLabel.setVisibility(View.GONE);

            // The Update button gets its click listener only here, so it does nothing until a
            // non-empty list has loaded.
            updateButton.setOnClickListener(this);
        }
    }

    private void showRooms(ClassListResponse response) {
        ArrayList<ClassListResponse.ClassRoom> rooms = response.getRecords();
        // The placeholder goes first, so spinner position n maps to roomIds index n-1.
        roomNames.add("Select Room");

        if (rooms != null) {
            for (ClassListResponse.ClassRoom r : rooms) {
                roomNames.add(r.getName());
                roomIds.add(r.getId());
            }
        }

        // Attaching this activity as the selection listener lets onItemSelected record the chosen
        // room.
        populateSpinner(roomNames, classSpinner);
    }

    private void populateSpinner(ArrayList<String> list, Spinner spinner) {
        ArrayAdapter ad = new SpinnerAdapter(this, R.layout.spinner_item, list);
        ad.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(ad);
        spinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onError(Object data) {
        super.onError(data);
    }

    @Override
    public void onSuccess(Object data, String tag) {
        super.onSuccess(data, tag);

        BaseResponse response = null;
        String message = "";
        if (tag.equals("getRooms")) {
            ClassListResponse list = (ClassListResponse) data;
            response = list;

            // Status "1" renders the data and "0" shows the server message. Any other status for
            // these two loads returns without feedback.
            if (TextUtils.equals(response.getStatus(), "1")) {
                showRooms(list);
                return;
            }

            if (!TextUtils.equals(response.getStatus(), "0")) return;

            message = response.getMessage();

        } else if (tag.equals("getDaycareAttendance")) {
            StudentListResponse list = (StudentListResponse) data;
            response = list;

            if (TextUtils.equals(response.getStatus(), "1")) {
                showAttendance(list);
                return;
            }

            if (!TextUtils.equals(response.getStatus(), "0")) return;

            message = response.getMessage();
        }
        else if (tag.equals("updateAttendance")) {
            response = (BaseResponse) data;

            // For updates, any status other than "1" shows the server's message.
            if (response.getStatus().equals("1")) {
                message = "Successfully updated attendance";
            } else {
                message = response.getMessage();
            }
        } else {
            return;
        }

        showMessage(message);
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    private String logTag = "DaycareManageAttendance";

    @Override
    public void onClick(View v) {
        if (v.getId() == manageButton.getId()) {
            String message = "";
            // Checks the room first and then the date; loadAttendance runs only when both are set.
            if (TextUtils.isEmpty(selectedRoomId)) {
                message = "Select Class";
            } else {
                if (!TextUtils.isEmpty(dateToSend)) {
                    loadAttendance();
                    return;
                } else {
                    message = "Select Date";
                }
            }
            showMessage(message);
        } else if (v.getId() == updateButton.getId()) {
            submitAttendance();
        }
        else if (v.getId() == dateLabel.getId()) {
            showDatePicker();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_manage_attendance);
        classSpinner = (Spinner) findViewById(R.id.spinner_class);
        sectionSpinner = (Spinner) findViewById(R.id.spinner_section);
        attendanceFilterLayout=(LinearLayout)findViewById(R.id.lin_select_date);
        spinnersLayout = (LinearLayout) findViewById(R.id.lin_spinners);
        attendanceListLayout = (LinearLayout) findViewById(R.id.lin_list_manage_attendance);
        attendanceForLabel = (RubikLight) findViewById(R.id.tv_attendance_for);
        dateLabel = (RubikLight) findViewById(R.id.tv_date);

        rfidInput = (RubikEditText) findViewById(R.id.edit_rfid);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        manageButton = (Button) findViewById(R.id.btn_manage);
        updateButton = (Button) findViewById(R.id.btn_update);
        layoutManager = new LinearLayoutManager(this);
        // Auto-measure, with nested scrolling turned off, lets the RecyclerView take its full
        // content height instead of scrolling on its own.
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        // Only one spinner is used: rooms go into classSpinner, while the section spinner and the
        // RFID field stay hidden.
        sectionSpinner.setVisibility(View.GONE);
        rfidInput.setVisibility(View.GONE);
        today = Calendar.getInstance();
        pickedDate = Calendar.getInstance();
        dateLabel.setOnClickListener(this);
        manageButton.setOnClickListener(this);
        session = SessionManager.getInstance(this);

        setupToolbar();
        // Must run after today is created and dateLabel is found, since it reads the first and
        // writes the second.
        updateDateFields();



        // Both lists are created just before loadRooms, so showRooms can append to them when the
        // reply arrives.
        roomNames = new ArrayList<>();
        roomIds = new ArrayList<>();
        loadRooms();
    }



    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the "Select Room" placeholder
        if (position > 0) {
            if (parent.getId() == classSpinner.getId()) {
                // With rooms A and B, the spinner shows the placeholder, A and B, so position 2
                // yields roomIds.get(1), which is B's id. Choosing the placeholder again keeps the
                // previously selected id.
                String roomId = roomIds.get(position-1);
                selectedRoomId = roomId;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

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
