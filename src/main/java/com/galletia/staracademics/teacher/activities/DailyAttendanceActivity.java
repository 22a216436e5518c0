/*
 * Serves one two-row menu screen for either attendance or assignments, depending on the
 * "activity_name" intent extra. onCreate binds the two clickable rows and their icon and text
 * views, then relabels them for the chosen mode. onClick maps each row to an activity for that
 * mode. With attendance, the first row opens ManageAttendanceActivity and the second opens
 * AttendanceReportActivity. With assignment, they open VerifyAssignmentActivity and
 * ManageAssignmentActivity. Any other value keeps the layout's own labels and makes both rows do
 * nothing.
 */
package com.galletia.staracademics.teacher.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import app.ui.base.TransitionActivity;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.RubikLight;

public class DailyAttendanceActivity extends TransitionActivity implements View.OnClickListener {
    RelativeLayout manageAttendanceLayout;
    RelativeLayout attendanceReportLayout;
    FontAwesome manageAttendanceIcon;
    FontAwesome attendanceReportIcon;
    RubikLight manageAttendanceText;
    RubikLight attendanceReportText;
    /**
     * Holds the mode string; onCreate and onClick both compare it against "attendance" and
     * "assignment", so the two methods must use the same values.
     */
    String activityName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_attendance);
        manageAttendanceLayout = (RelativeLayout) findViewById(R.id.rel_manage_attendance);
        attendanceReportLayout = (RelativeLayout) findViewById(R.id.rel_attendance_report);
        manageAttendanceIcon = (FontAwesome) findViewById(R.id.icon_manage_attendance);
        attendanceReportIcon = (FontAwesome) findViewById(R.id.icon_attendance_report);
        manageAttendanceText = (RubikLight) findViewById(R.id.tv_manage_attendance);
        attendanceReportText = (RubikLight) findViewById(R.id.tv_attendance_report);
        // This activity listens to both rows, and onClick tells them apart by comparing the view
        // instance.
        manageAttendanceLayout.setOnClickListener(this);
        attendanceReportLayout.setOnClickListener(this);
        // The same screen serves as attendance menu or assignment menu
        activityName = getIntent().getStringExtra("activity_name");
        if (activityName.equals("attendance")) {
            manageAttendanceIcon.setText(R.string.fa_calendar);
            manageAttendanceText.setText("Manage Attendance");
            attendanceReportIcon.setText(R.string.fa_bar_chart);
            attendanceReportText.setText("Attendance Report");
        } else if (activityName.equals("assignment")) {
            manageAttendanceIcon.setText(R.string.fa_cogs);
            manageAttendanceText.setText("Verify Assignments");
            attendanceReportIcon.setText(R.string.fa_hourglass);
            attendanceReportText.setText("Manage Assignments");
        }
    }

    /**
     * Starts the target with no extras, so the opened screen receives nothing about the mode.
     */
    private void openActivity(Class<?> clazz) {
        Intent intent = new Intent(DailyAttendanceActivity.this, clazz);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Compares against the row views stored in onCreate by reference, not by id.
        if (view == manageAttendanceLayout) {
            if (activityName.equals("attendance")) {
                openActivity(ManageAttendanceActivity.class);
            } else if (activityName.equals("assignment")) {
                openActivity(VerifyAssignmentActivity.class);
            }

        } else if (view == attendanceReportLayout) {
            if (activityName.equals("attendance")) {
                openActivity(AttendanceReportActivity.class);
            } else if (activityName.equals("assignment")) {
                openActivity(ManageAssignmentActivity.class);
            }
        }
    }
}
