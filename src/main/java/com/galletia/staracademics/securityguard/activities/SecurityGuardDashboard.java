/*
 * Home screen for the security guard role. It reuses the activity_daily_attendance layout,
 * relabels its two tiles "Security Check" and "Parent Entry Check", and sends taps on them to
 * MarkAttendanceActivity and ParentEntryCheckActivity. The action bar shows the session's user
 * name on a black background, with a black status bar on Lollipop and later.
 */
package com.galletia.staracademics.securityguard.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import app.ui.base.TransitionActivity;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.RubikLight;

public class SecurityGuardDashboard extends TransitionActivity implements View.OnClickListener {
    RelativeLayout manageAttendanceLayout;
    RelativeLayout attendanceReportLayout;
    RubikLight manageAttendanceLabel;
    RubikLight attendanceReportLabel;
    SessionManager session;

    /**
     * The title comes from session.getUserName(), so this must be called after session is
     * assigned; onCreate keeps that order.
     */
    private void applyWindowStyle(){
        // setStatusBarColor exists only from API 21. The translucent flag is cleared and
        // system-bar drawing enabled so that the colour actually shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorBlack));
        }
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setTitle(session.getUserName());
        supportActionBar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
    }

    /**
     * Starts the target with a plain intent carrying no extras; this dashboard stays on the back
     * stack beneath it.
     */
    private void openScreen(Class<?> cl){
        Intent i = new Intent(this, cl);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_attendance);
        manageAttendanceLayout = (RelativeLayout) findViewById(R.id.rel_manage_attendance);
        attendanceReportLayout = (RelativeLayout) findViewById(R.id.rel_attendance_report);
        FontAwesome manageS = (FontAwesome) findViewById(R.id.icon_manage_attendance);
        FontAwesome attS = (FontAwesome) findViewById(R.id.icon_attendance_report);
        manageAttendanceLabel = (RubikLight) findViewById(R.id.tv_manage_attendance);
        attendanceReportLabel = (RubikLight) findViewById(R.id.tv_attendance_report);
        manageAttendanceLabel.setText("Security Check");
        attendanceReportLabel.setText("Parent Entry Check");
        manageAttendanceLayout.setOnClickListener(this);
        attendanceReportLayout.setOnClickListener(this);
        session = SessionManager.getInstance(this);
        applyWindowStyle();
    }

    @Override
    public void onClick(View v) {
        // Compares by reference against the two stored tile layouts; any other view is ignored.
        if (v == manageAttendanceLayout) {
            openScreen(MarkAttendanceActivity.class);
        }else if (v == attendanceReportLayout){
            openScreen(ParentEntryCheckActivity.class);
        }
    }
}
