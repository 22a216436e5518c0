/*
 * Shows the students with pickup alerts for the current day and keeps the list refreshed while the
 * screen is visible. initDateAndLoad formats the date and fetchStudentList requests the full list.
 * onSuccess flattens every class's students into the shared messages list, attaches the adapter
 * and then starts polling. Every 5 seconds the poll posts the same request under a different
 * request code, and each reply adds only students whose id is not yet listed, at the top. onPause
 * cancels the poll and onResume restarts it. Tapping a row opens StudentPickupChatActivity with
 * that student's details.
 */
package com.galletia.staracademics.teacher.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import app.adapter.TeacherPickupMessageAdapter;
import app.net.api.ApiClient;
import app.school.model3.ClassListResponse2;
import app.ui.base.TransitionActivity;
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
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PickupMessagesActivity extends TransitionActivity implements ItemClickListener {

    SessionManager session;
    RecyclerView messagesList;
    LinearLayoutManager layoutManager;
    TeacherPickupMessageAdapter messagesAdapter;
    RubikLight emptyView;
    /**
     * Null until the first successful full load starts polling; onPause and onResume rely on that
     * to tell whether polling was ever started.
     */
    ScheduledFuture<?> refreshTask;
    ScheduledExecutorService scheduler;
    DividerItemDecoration dividerDecoration;
    private String logTag = "PickupMessages";
    /**
     * Shared by the full load, the poll handler and onItemClick; adapter positions index into this
     * list.
     */
    private ArrayList<ClassListResponse2.ClassInfo.StudentInfo> messages;
    private ArrayList<ClassListResponse2.ClassInfo> groups;
    String selectedDate ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_homework_all);
        messagesList = (RecyclerView) findViewById(R.id.recyclerView);
        emptyView = (RubikLight) findViewById(R.id.tv_empty);
        layoutManager = new LinearLayoutManager(this);
        messagesList.setLayoutManager(layoutManager);
        // The dividers follow the layout manager's orientation, so they fall between rows of the
        // vertical list.
        dividerDecoration = new DividerItemDecoration(this, layoutManager.getOrientation());

        messagesList.addItemDecoration(dividerDecoration);

        session = SessionManager.getInstance(this);
        setupToolbar();
        initDateAndLoad();
    }

    /**
     * Calls the get_teachers_student_pickup_trans API every 5 seconds
     * using the {@link ScheduledExecutorService}, issuing each request on the UI thread.
     */

    private void startPolling() {
        // Each call creates a new executor and overwrites both fields, so any executor still held
        // must be shut down first, as onResume does.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // An initial delay of 0 fires the first poll at once, then once every 5 seconds; a
        // fixed-rate task never overlaps itself, and each run only posts work to the main thread.
        refreshTask = scheduler.scheduleAtFixedRate(new Runnable() {
            public void run() {
                // Moves the request off the scheduler's worker thread so it is started from the
                // main thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        fetchNewMessages();
                    }
                });
            }
        }, 0, 5, TimeUnit.SECONDS);
    }

    private void initDateAndLoad() {
        Date mydate = Calendar.getInstance(Locale.getDefault()).getTime();
        // Locale.US fixes the digits and separators regardless of device language, giving a
        // four-digit year, two-digit month and two-digit day joined by hyphens; the date itself
        // comes from the device clock and time zone.
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        selectedDate = date.format(mydate);
        Log.d(logTag, "dateToBeSend " + selectedDate);
        fetchStudentList();
    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Pickup Alerts");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void fetchNewMessages() {
        // Same endpoint and parameters as fetchStudentList; only the request code "getNewMessages"
        // lets onSuccess treat the reply as a poll.
        FormBody.Builder requestParams= AppUtils.buildStudentParams(session);
        requestParams.add("date",selectedDate);
        FormBody requestParams1=requestParams.build();
        new ApiClient<ClassListResponse2>(this)
                .postRequestQuiet(this, "get_teachers_student_pickup_trans", requestParams1,"getNewMessages", ClassListResponse2.class);
    }

    private void fetchStudentList() {
        FormBody.Builder requestParams= AppUtils.buildStudentParams(session);
        requestParams.add("date",selectedDate);
        FormBody requestParams1=requestParams.build();
        new ApiClient<ClassListResponse2>(this)
                .postRequest(this, "get_teachers_student_pickup_trans", requestParams1,"get_teachers_student_list", ClassListResponse2.class);
    }

    /**
     * Checks whether the list already holds an entry for the given student id.
     */
    private boolean containsStudent(ArrayList<ClassListResponse2.ClassInfo.StudentInfo> items, String value) {
        // Linear scan, so each poll costs one full pass over messages for every student returned;
        // TextUtils.equals treats two null ids as equal.
        for (ClassListResponse2.ClassInfo.StudentInfo item : items) {
            if (TextUtils.equals(item.getStudentId(), value)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (refreshTask != null) {
            // Cancelling stops further runs, but the executor stays alive until onResume shuts it
            // down.
            refreshTask.cancel(true);
            Log.d(logTag, "onPause scheduledFuture!=null");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume after onCreate does nothing because polling starts only after the
        // initial load succeeds.
        if (refreshTask != null) {
            Log.d(logTag, "onResume scheduledFuture!=null");
            if (refreshTask.isCancelled()) {
                // The old executor is shut down before startPolling replaces it, so its worker
                // thread is not left behind.
                scheduler.shutdown();
                startPolling();
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {

        if (view.getId() == R.id.rel_main) {
            // The position comes from the adapter built on messages, so it indexes the same list,
            // including rows added at the top by polls.
            ClassListResponse2.ClassInfo.StudentInfo studentInfo = messages.get(position);
            String childName = studentInfo.getName();
            if(!TextUtils.isEmpty(studentInfo.getLastName())) {
                childName += " " + studentInfo.getLastName();
            }
            // Falls back to an empty string, so the "imgUrl" extra is never null.
            String imgUrl = "";
            if(!TextUtils.isEmpty(studentInfo.getStudentImage())) {
                imgUrl = studentInfo.getStudentImage();
            }

            Intent intent = new Intent(this, StudentPickupChatActivity.class);
            intent.putExtra("child_name", childName);
            intent.putExtra("class_name", studentInfo.getClassName());
            intent.putExtra("section_name", studentInfo.getSectionName());
            intent.putExtra("parent_id", studentInfo.getParentId());
            intent.putExtra("student_id", studentInfo.getStudentId());
            intent.putExtra("imgUrl", imgUrl);
            startActivity(intent);
        }

    }

    @Override
    public void onSuccess(Object response, String RequestCode) {
        super.onSuccess(response, RequestCode);
        if(RequestCode.equalsIgnoreCase("get_teachers_student_list")){
            ClassListResponse2 baseResponse = (ClassListResponse2) response;
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                // A full load replaces messages with a new list holding every class's students in
                // response order.
                messages = new ArrayList<>();
                groups = baseResponse.getClassList();
                for (ClassListResponse2.ClassInfo group : groups) {
                    ArrayList<ClassListResponse2.ClassInfo.StudentInfo> students = group.getStudents();
                    messages.addAll(students);
                }
                messagesAdapter = new TeacherPickupMessageAdapter(this, messages);
                messagesList.setAdapter(messagesAdapter);
                messagesAdapter.setOnItemClickListener(this);
                if (messages.size() > 0) {
                    messagesList.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    messagesList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                // Polling starts only here, so messages and messagesAdapter are always set before
                // any "getNewMessages" reply is handled.
                startPolling();
            } else {
                showMessage(baseResponse.getMessage());
            }
        }
        else if(RequestCode.equalsIgnoreCase("getNewMessages")){
            ClassListResponse2 baseResponse = (ClassListResponse2) response;
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                // A poll reply with a status other than "1" is ignored silently, unlike the full
                // load, which shows the server message.
                for (ClassListResponse2.ClassInfo group : baseResponse.getClassList()) {
                    for(ClassListResponse2.ClassInfo.StudentInfo studentInfo : group.getStudents()) {
                        if (!containsStudent(messages, studentInfo.getStudentId())) {
                            // Each unseen student goes to index 0, so two new students A then B in
                            // one reply end up as B, A above the existing rows.
                            messages.add(0, studentInfo);
                        }
                    }
                }
                if (messages.size() > 0) {
                    messagesList.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // Redraws the adapter so rows inserted at the top of messages appear.
                    messagesAdapter.notifyDataSetChanged();
                } else {
                    messagesList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onError(Object response) {
        super.onError(response);
    }

    @Override
    public void showMessage(String error) {
        super.showMessage(error);
    }

}
