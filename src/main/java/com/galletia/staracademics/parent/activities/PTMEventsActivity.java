/*
 * Loads a student's PTM appointments and lists them. onCreate reads "studentId" from the launch
 * intent, prepares the list and calls fetchPtmEvents. That method posts the session's student
 * parameters plus the id to "get_ptm_appointments" under the tag "getPTMEvents". onSuccess handles
 * that tag: status "1" shows the entries and status "0" passes the server message to onError.
 */
package com.galletia.staracademics.parent.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import app.net.api.ApiClient;
import app.ui.base.TransitionActivity;
import app.util.AppUtils;
import app.util.SessionManager;
import app.adapter.list.ExamAdapter;
import app.school.records.MeetingSchedule;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

public class PTMEventsActivity extends TransitionActivity {

    SessionManager session;
    RubikLight emptyView;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;

    private ArrayList<MeetingSchedule.MeetingEntry> appointments;
    private ExamAdapter adapter;
    private String studentId = "";


    private void fetchPtmEvents() {
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        // getStringExtra returns null when the extra is missing, and the id is then sent as an
        // empty string.
        builder.add("student_id", studentId != null ? studentId : "");
        FormBody params = builder.build();
        ApiClient<MeetingSchedule> client = new ApiClient<>(this);
        // The tag passed here must match the one compared in onSuccess, or the response is
        // ignored.
        client.postRequest(this, "get_ptm_appointments", params, "getPTMEvents", MeetingSchedule.class);
    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("PTM Events");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * A non-empty list gets a new ExamAdapter. An empty one hides the list and shows "No
     * notifications" in its place.
     */
    private void showEvents(MeetingSchedule schedule) {
        appointments = schedule.getMeetings();
        if (appointments.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter = new ExamAdapter(this, appointments);
            recyclerView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("No notifications");
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(Object mObject) {
        super.onError(mObject);
    }

    @Override
    public void onSuccess(Object mObject, String tag) {
        super.onSuccess(mObject, tag);
        if (tag.equals("getPTMEvents")) {
            MeetingSchedule schedule = (MeetingSchedule) mObject;
            // Status values other than "1" and "0" are ignored, leaving the layout as it was.
            if (TextUtils.equals(schedule.getStatus(), "1")) {
                showEvents(schedule);
            } else if (TextUtils.equals(schedule.getStatus(), "0"))
                onError(schedule.getMessage());
        }
    }

    @Override
    public void showMessage(String errorMsg) {
        super.showMessage(errorMsg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_homework_all);
        setupToolbar();
        studentId = getIntent().getStringExtra("studentId");
        emptyView = (RubikLight) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        session = SessionManager.getInstance(this);
        // Called last because the response handler uses the session and the views assigned above.
        fetchPtmEvents();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }

}
