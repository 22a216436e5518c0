/*
 * Lets a parent tell the class teacher they have arrived to pick up a student and then confirm
 * that the child was received, all keyed to today's date. onCreate disables both buttons and reads
 * the teacher and student ids. initDateView then formats today's date into sendDate and asks the
 * server for today's status. onSuccess enables the buttons according to that status and starts
 * polling when a pickup has been sent but not yet answered. Sending a pickup also starts polling,
 * which every 3 seconds asks for the teacher's "send_confirm" record. Once that record arrives,
 * the teacher's message is shown, the received button is enabled and polling stops. Confirming
 * receipt posts a "received" message and closes the screen.
 */
package com.galletia.staracademics.parent.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import app.net.api.ApiClient;
import app.ui.base.TransitionActivity;
import app.base.model.BaseResponse;
import app.util.AppUtils;
import app.util.SessionManager;
import app.school.records.ReceivedMessageResponse;
import app.school.records.StatusReport;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class StudentPickupMessagesActivity extends TransitionActivity implements View.OnClickListener {

        SessionManager userSession;
        RubikLight dateView;
        RubikLight receivedMessageView;
        Button pickupButton;
        Button receivedButton;
        /**
         * Null until the first poll starts. It is shut down either when the teacher's confirmation
         * arrives or in onDestroy.
         */
        ScheduledExecutorService pollExecutor;
        private String TAG = "StudentPickupMessages";
        /**
         * displayDate is the on-screen form of today, while sendDate (yyyy-MM-dd) is sent with
         * every request. sendTime (HH:mm:ss) is set just before each message send and cleared
         * after a successful one.
         */
        String displayDate = "";
        String sendDate = "";
        String sendTime = "";
        String teacherId = "";
        String studentId = "";

    /**
     * Uses postRequestQuiet rather than postRequest. The "send_confirm" key_type asks for the
     * teacher's reply for this student and date, and the result is handled in onSuccess under
     * "getMessageFromTeacher".
     */
    private void pollTeacherMessage() {
        Log.d(TAG, "dateToBeSend " + sendDate);

        FormBody.Builder paramsBuilder = AppUtils.buildStudentParams(userSession);
        paramsBuilder.add("student_id", studentId);
        paramsBuilder.add("date", sendDate);
        paramsBuilder.add("key_type", "send_confirm");

        FormBody params = paramsBuilder.build();
        new ApiClient<ReceivedMessageResponse>(this).postRequestQuiet(this, "get_pick_up_trans", params, "getMessageFromTeacher", ReceivedMessageResponse.class);

    }

    /**
     * Result is handled in onSuccess under "getMessageStatus", where it decides which buttons to
     * enable and whether to poll.
     */
    private void fetchMessageStatus() {

        FormBody.Builder paramsBuilder = AppUtils.buildStudentParams(userSession);
        paramsBuilder.add("student_id", studentId);
        paramsBuilder.add("date", sendDate);

        FormBody params = paramsBuilder.build();
        new ApiClient<StatusReport>(this).postRequest(this, "get_student_pick_up_trans", params, "getMessageStatus", StatusReport.class);

    }

    private void startPolling() {
        // A live executor is reused, so the status reply and the pickup reply cannot start two
        // poll loops. After shutdownNow, isShutdown is true and a new executor can be created.
        if (pollExecutor != null && !pollExecutor.isShutdown()) {
            return;
        }
        pollExecutor = Executors.newSingleThreadScheduledExecutor();
        // With an initial delay of 0 and a period of 3 seconds, the first poll runs at once and
        // then again every 3 seconds. The executor thread only hands each poll to the UI thread,
        // where the request is started and its reply updates views.
        pollExecutor.scheduleAtFixedRate(new Runnable() {
            public void run() {
                StudentPickupMessagesActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        pollTeacherMessage();
                    }
                });
            }
        }, 0, 3, TimeUnit.SECONDS);
    }

    public StudentPickupMessagesActivity() {
        new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                intent.getStringExtra("message");
            }
        };
    }

    /**
     * Stamps the current time, then posts a fixed pickup text with key_type "pickup_request" to
     * teacherId for today. The reply is handled under "sendPickupMessage".
     */
    private void sendPickupRequest() {

        Date currentDate = Calendar.getInstance(Locale.getDefault()).getTime();
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        sendTime = timeFormat.format(currentDate);
        Log.d(TAG, "timeToBeSend " + sendTime);

        Log.d(TAG, "student_id " + studentId);
        Log.d(TAG, "dateToBeSend " + sendDate);
        Log.d(TAG, "teacher_id " + teacherId);

        FormBody.Builder paramsBuilder = AppUtils.buildStudentParams(userSession);
        paramsBuilder.add("student_id", studentId);
        paramsBuilder.add("date", sendDate);
        paramsBuilder.add("time", sendTime);
        paramsBuilder.add("receiver_id", teacherId);
        paramsBuilder.add("message", "Parent has come to receive the child");
        paramsBuilder.add("key_type", "pickup_request");

        FormBody params = paramsBuilder.build();
        new ApiClient<BaseResponse>(this).postRequest(this, "save_pick_up_trans", params, "sendPickupMessage", BaseResponse.class);

    }

    /**
     * Same shape as sendPickupRequest, but with key_type "received" and a thank-you text. The
     * reply is handled under "sendReceivedMessage".
     */
    private void sendReceivedRequest() {

        Date currentDate = Calendar.getInstance(Locale.getDefault()).getTime();
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        sendTime = timeFormat.format(currentDate);
        Log.d(TAG, "timeToBeSend " + sendTime);

        Log.d(TAG, "student_id " + studentId);
        Log.d(TAG, "dateToBeSend " + sendDate);
        Log.d(TAG, "teacher_id " + teacherId);

        FormBody.Builder paramsBuilder = AppUtils.buildStudentParams(userSession);
        paramsBuilder.add("student_id", studentId);
        paramsBuilder.add("date", sendDate);
        paramsBuilder.add("time", sendTime);
        paramsBuilder.add("receiver_id", teacherId);
        paramsBuilder.add("message", "Received the child. Thanks!");
        paramsBuilder.add("key_type", "received");

        FormBody params = paramsBuilder.build();
        new ApiClient<BaseResponse>(this).postRequest(this, "save_pick_up_trans", params, "sendReceivedMessage", BaseResponse.class);

    }

    private void initDateView() {

        Date currentDate = Calendar.getInstance(Locale.getDefault()).getTime();
        // The yyyy-MM-dd form is what the server receives. applyPattern then reuses the same
        // formatter to produce the weekday, abbreviated month, day and year shown on screen.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        sendDate = dateFormat.format(currentDate);
        Log.d(TAG, "dateToBeSend " + sendDate);
        dateFormat.applyPattern("EEE, MMM dd, yyyy");
        displayDate = dateFormat.format(currentDate);
        dateView.setText(displayDate);
        // Runs only after sendDate is set, because the status request carries that date.
        fetchMessageStatus();

    }

    private void setupToolbar() {

        android.support.v7.app.ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setTitle("Pick-up Student");
        supportActionBar.setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Only "Yes" sends the received message, and "No" just dismisses the dialog.
     */
    private void confirmReceived(){

        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this);
        dialog.setTitle("Send Received Message...");
        dialog.setMessage("Do you want to send the received message to the class teacher?");
        dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // none
            }
        });
        dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                sendReceivedRequest();
            }
        });
        dialog.show();

    }

    /**
     * Only "Yes" sends the pickup message, and "No" just dismisses the dialog.
     */
    private void confirmPickup(){

        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this);
        dialog.setTitle("Send PickUp Message...");
        dialog.setMessage("Do you want to send the pickup message to the class teacher?");
        dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // none
            }
        });
        dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                sendPickupRequest();
            }
        });
        dialog.show();

    }

    @Override
    public void onClick(View view) {

        // Clicks are told apart by comparing the view with the stored button references.
        if (view == receivedButton) {

            confirmReceived();

        } else
        if (view == pickupButton) {

            confirmPickup();

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_messages);
        receivedButton = (Button) findViewById(R.id.btn_received_message);
        pickupButton = (Button) findViewById(R.id.btn_pickup_message);
        dateView = (RubikLight) findViewById(R.id.tv_date_and_time);
        receivedMessageView = (RubikLight) findViewById(R.id.tv_received_message);
        // Both buttons stay disabled until the status reply or a poll result enables them, which
        // prevents sending before today's state is known.
        pickupButton.setEnabled(false);
        receivedButton.setEnabled(false);
        Intent intent = getIntent();
        intent.getStringExtra("child_name");
        intent.getStringExtra("class_name");
        intent.getStringExtra("section_name");
        intent.getStringExtra("teacher_name");
        // teacherId and studentId become null if the launching intent lacks these extras.
        teacherId = intent.getStringExtra("teacher_id");
        studentId = intent.getStringExtra("student_id");
        userSession = SessionManager.getInstance(this);

        pickupButton.setOnClickListener(this);
        receivedButton.setOnClickListener(this);

        setupToolbar();
        // Must run last, since it sends a request that needs userSession and studentId and writes
        // to dateView.
        initDateView();

    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // shutdownNow cancels the periodic task, so no further polls are scheduled once the
        // activity is gone.
        if (pollExecutor != null && !pollExecutor.isShutdown()) {
            pollExecutor.shutdownNow();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

            default:

                return super.onOptionsItemSelected(item);

        }

    }

    @Override
    public void onSuccess(Object response, String callKey) {

        super.onSuccess(response, callKey);

        // Example: a pickup already sent today with no teacher reply gives a non-null pickup
        // status and a null send status. Both buttons then stay disabled and polling starts. If
        // the teacher has replied but receipt is not yet confirmed, the reply text is shown and
        // the received button is enabled.
        if (callKey.equalsIgnoreCase("getMessageStatus")) {

            StatusReport statusReport = (StatusReport) response;
            // TextUtils.equals accepts a null status and treats it as not "1", so the message
            // branch runs.
            if (TextUtils.equals(statusReport.getStatus(), "1")) {

                if(statusReport.getPickupStatus() == null) {

                    pickupButton.setEnabled(true);

                }

                if(statusReport.getSendStatus() != null) {

                    receivedMessageView.setText(statusReport.getSendStatus().getMessage());

                    if(statusReport.getReceivedStatus() == null) {

                        receivedButton.setEnabled(true);

                    }

                }

                if (statusReport.getPickupStatus() != null && statusReport.getSendStatus() == null ) {

                    startPolling();

                }

            } else {
                showMessage(statusReport.getMessage());
            }

        } else

        if (callKey.equalsIgnoreCase("sendPickupMessage")) {

            BaseResponse baseResponse = (BaseResponse) response;
            // On success the pickup button is disabled so the request is not repeated, and polling
            // begins to wait for the teacher's reply.
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {

                // Success code
                sendTime = "";
                pickupButton.setEnabled(false);
                startPolling();
                showMessage("Message sent successfully");

            } else {
                showMessage(baseResponse.getMessage());
            }

        } else

        if (callKey.equalsIgnoreCase("getMessageFromTeacher")) {

            ReceivedMessageResponse messageResponse = (ReceivedMessageResponse) response;
            if (TextUtils.equals(messageResponse.getStatus(), "1")) {

                    // Only a record of type "send_confirm" ends the wait. Any other record leaves
                    // polling running.
                    if (messageResponse.getRecord() != null && messageResponse.getRecord().getType().equalsIgnoreCase("send_confirm")) {

                        receivedMessageView.setText(messageResponse.getRecord().getMessage());
                        receivedButton.setEnabled(true);
                        pollExecutor.shutdownNow();

                    }

            } else {
                // Polling continues after a failed poll, so this message can appear again every 3
                // seconds.
                showMessage(messageResponse.getMessage());
            }

        } else

        if (callKey.equalsIgnoreCase("sendReceivedMessage")) {

            BaseResponse baseResponse = (BaseResponse) response;
            // A confirmed receipt ends the flow, so the screen closes right after the confirmation
            // message.
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {

                // Success code
                sendTime = "";
                receivedButton.setEnabled(false);
                showMessage("Message sent successfully");
                finish();

            } else {
                showMessage(baseResponse.getMessage());
            }

        }

    }

    /**
     * Only delegates to TransitionActivity.
     */
    @Override
    public void showMessage(String errorMessage) {

        super.showMessage(errorMessage);
    }

    @Override
    public void onError(Object response) {

        super.onError(response);
    }

    /**
     * onPause and onResume only delegate, and polling keeps running while the activity is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
 }
