/*
 * Shows the school's attendance counts for the current day and links to three attendance screens.
 * onCreate binds the views and sets the calendar, then fetchTodayAttendance formats the date and
 * requestAttendanceStates posts it. The reply comes back through onSuccess under the
 * "getSchoolAttendance" tag. Only a status "1" reply reaches showAttendanceCounts, which fills the
 * three count texts and attaches the click listeners, so the tiles do nothing until counts have
 * arrived; onClick then opens the activity that matches the tapped tile.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import app.net.api.ApiClient;
import app.base.model.BaseResponse;
import app.school.model2.AttendanceSummary2;
import app.ui.base.TransitionActivity;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AttendanceMenuActivity extends TransitionActivity implements View.OnClickListener {

    /**
     * Tag used for the debug log of the date being sent.
     */
    private static String LOG_TAG = AttendanceMenuActivity.class.getSimpleName();
    RelativeLayout dailyAttendanceLayout, absentStudentsLayout, studentAttendanceLayout;
    RubikLight totalStudentsText, presentStudentsText, absentStudentsText;
    /**
     * Sent as the "date" parameter; it stays empty until fetchTodayAttendance sets it, so
     * requestAttendanceStates must run after that method.
     */
    private String selectedDate = "";
    private SessionManager sessionManager;
    private Calendar calendar;

    private void fetchTodayAttendance() {
        Date date = calendar.getTime();
        // Locale.US keeps the digits and separators fixed in the yyyy-MM-dd pattern whatever the
        // device locale is.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        selectedDate = dateFormat.format(date);

        Log.d(LOG_TAG, "dateToBeSend " + selectedDate);
        requestAttendanceStates();
    }

    private void requestAttendanceStates() {
        FormBody.Builder requestParams = AppUtils.buildStudentParams(sessionManager);
        requestParams.add("date", selectedDate);
        ApiClient<AttendanceSummary2> client = new ApiClient<>(this);
        // The tag "getSchoolAttendance" routes the reply in onSuccess(Object, String), so both
        // strings must change together.
        client.postRequest(this, "attendance_states", requestParams.build(), "getSchoolAttendance", AttendanceSummary2.class);
    }

    private void showAttendanceCounts(AttendanceSummary2 attendanceState) {
        // Each label puts its number on a second line, e.g. an absent count of 12 shows as "Absent
        // Students" over "12".
        absentStudentsText.setText("Absent Students" + "\n" + attendanceState.getAbsent());
        presentStudentsText.setText("Present Students" + "\n" + attendanceState.getPresent());
        totalStudentsText.setText("Total Students" + "\n" + attendanceState.getTotal());
        // Listeners are attached only here, so after a failed or status "0" reply the three tiles
        // stay unclickable.
        studentAttendanceLayout.setOnClickListener(this);
        absentStudentsLayout.setOnClickListener(this);
        dailyAttendanceLayout.setOnClickListener(this);
    }

    private void launchActivity(Class<?> activityClass) {
        final Intent intent = new Intent(AttendanceMenuActivity.this, activityClass);
        startActivity(intent);
    }

    /**
     * Delegates unchanged to the base activity's error handling.
     */
    @Override
    public void onError(Object t) {
        super.onError(t);
    }

    @Override
    public void onSuccess(Object t, String action) {
        super.onSuccess(t, action);
        // The tag is compared case-sensitively and must match the one passed in
        // requestAttendanceStates.
        if (action.equals("getSchoolAttendance")) {
            BaseResponse baseResponse = (BaseResponse) t;
            // Statuses other than "1" and "0" fall through with nothing shown.
            if (baseResponse.getStatus().equals("1")) {
                // The cast relies on the request having named AttendanceSummary2.class as the
                // reply type.
                AttendanceSummary2 attendanceState = (AttendanceSummary2) baseResponse;
                showAttendanceCounts(attendanceState);
            } else if (baseResponse.getStatus().equals("0")) {
                showMessage(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the three layout fields bound in onCreate.
        if (view == studentAttendanceLayout) {
            launchActivity(StudentAttendanceActivity.class);
        } else if (view == absentStudentsLayout) {
            launchActivity(AbsentStudentActivity.class);
        } else if (view == dailyAttendanceLayout) {
            launchActivity(AttendanceActivity.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_menu);
        RelativeLayout totalAttendancLayout = (RelativeLayout) findViewById(R.id.rel_total_attendance);
        RelativeLayout presentLayout = (RelativeLayout) findViewById(R.id.rel_present);
        RelativeLayout absentLayout = (RelativeLayout) findViewById(R.id.rel_absent);
        studentAttendanceLayout = (RelativeLayout) findViewById(R.id.rel_student_attendance);
        absentStudentsLayout = (RelativeLayout) findViewById(R.id.rel_absent_students);
        dailyAttendanceLayout = (RelativeLayout) findViewById(R.id.rel_daily_attendance);
        totalStudentsText = (RubikLight) findViewById(R.id.tv_total_attendance);
        presentStudentsText = (RubikLight) findViewById(R.id.tv_present);
        absentStudentsText = (RubikLight) findViewById(R.id.tv_absent);
        sessionManager = SessionManager.getInstance(this);
        // calendar holds the current time when the screen is created, and fetchTodayAttendance
        // reads it, so it must be set before that call.
        calendar = Calendar.getInstance();
        fetchTodayAttendance();
    }
}
