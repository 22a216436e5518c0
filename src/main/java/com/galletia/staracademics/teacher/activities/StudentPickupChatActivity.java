/*
 * Runs one day's pickup exchange between a teacher and a child's parent. On open it reads the
 * child's details from the intent, shows the avatar and today's date, and asks the server for
 * today's status. That status decides the next step: the reply button is enabled if nothing was
 * sent yet, and otherwise any parent answer is shown or polling starts. The teacher confirms a
 * fixed message in a dialog. After a successful send the button is disabled and a scheduler checks
 * every three seconds, on the UI thread, until a received record appears or the activity is
 * destroyed.
 */
package com.galletia.staracademics.teacher.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.school.records.ReceivedMessageResponse;
import app.school.records.StatusReport;
import app.ui.base.TransitionActivity;
import app.util.AppUtils;
import app.util.CircleTransform;
import app.util.SessionManager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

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

public class StudentPickupChatActivity extends TransitionActivity implements View.OnClickListener {
    RubikLight dateTimeText, nameText, messageText, nameTextSecond, messageTextSecond;
    Button replyButton;
    RelativeLayout receivedLayout;
    /**
     * Intent extras replace these defaults in initViews, and any missing extra leaves its field
     * null.
     */
    private String childName = "", parentId = "", studentId = "", imageUrl = "";
    ImageView picImage, picImageSecond;
    /**
     * dateToSend is the yyyy-MM-dd date sent with every request, and initDate must set it before
     * any fetch runs.
     */
    String displayDate = "", dateToSend = "", timeToSend = "";
    private SessionManager session;
    /**
     * Stays null until the first poll starts, and is shut down when the parent's reply arrives or
     * in onDestroy.
     */
    ScheduledExecutorService scheduler;
    private String tag = "StudentPickupChat";

    /**
     * Asks only for records of type received for this student and date. It runs only from the
     * poller, and its replies reach onSuccess as getReceivedMessageFromParent.
     */
    private void fetchReceivedMessages() {
        String apiName = "get_pick_up_trans";

        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("student_id", studentId);
        builder.add("date", dateToSend);
        builder.add("key_type", "received");
        FormBody requestParams = builder.build();

        new ApiClient<ReceivedMessageResponse>(this)
                .postRequestQuiet(this, apiName, requestParams, "getReceivedMessageFromParent", ReceivedMessageResponse.class);
    }

    /**
     * Loads today's pickup, sent and received state in one call; the reply decides the button
     * state and whether polling is needed.
     */
    private void fetchMessageStatus() {

        String url = "get_student_pick_up_trans";

        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("student_id", studentId);
        builder.add("date", dateToSend);
        FormBody requestParams = builder.build();

        new ApiClient<StatusReport>(this)
                .postRequest(this, url, requestParams, "getMessageStatus", StatusReport.class);
    }

    private void initViews() {
        childName = getIntent().getStringExtra("child_name");
        String className = getIntent().getStringExtra("class_name");
        String sectionName = getIntent().getStringExtra("section_name");
        parentId = getIntent().getStringExtra("parent_id");
        studentId = getIntent().getStringExtra("student_id");
        imageUrl = getIntent().getStringExtra("imgUrl");


        session = SessionManager.getInstance(this);

        dateTimeText = (RubikLight) findViewById(R.id.tv_date_and_time);
        nameText = (RubikLight) findViewById(R.id.tv_name);
        messageText = (RubikLight) findViewById(R.id.tv_message);
        nameTextSecond = (RubikLight) findViewById(R.id.tv_name1);
        messageTextSecond = (RubikLight) findViewById(R.id.tv_message1);

        picImage = (ImageView) findViewById(R.id.img_pic);
        picImageSecond = (ImageView) findViewById(R.id.img_pic1);

        replyButton = (Button) findViewById(R.id.btn_reply);
        receivedLayout = (RelativeLayout) findViewById(R.id.rel_received);

        nameText.setText(childName);
        nameTextSecond.setText(childName);

        // A photo is loaded only when an image name is given and it ends in .jpg or .png;
        // otherwise both avatars keep their layout images.
        if (!TextUtils.isEmpty(imageUrl)) {
            if (imageUrl.endsWith(".jpg") || imageUrl.endsWith(".png")) {
                // The extra is appended to the student image base URL held by the session.
                String studentImageUrl = session.getStudentImageUrl() + imageUrl;

                RequestCreator request = Picasso.with(this).load(studentImageUrl);
                request.transform(new CircleTransform());
                request.placeholder(R.drawable.default_user_cirlce);
                request.error(R.drawable.default_user_cirlce);
                request.into(picImage);

                // Each ImageView needs its own Picasso request, so the same URL is loaded twice
                // with the same circle crop and fallback image.
                RequestCreator request1 = Picasso.with(this).load(studentImageUrl);
                request1.transform(new CircleTransform());
                request1.placeholder(R.drawable.default_user_cirlce);
                request1.error(R.drawable.default_user_cirlce);
                request1.into(picImageSecond);
            }
        }

        replyButton.setOnClickListener(this);
    }

    // polls every 3 seconds for the parent's reply
    private void startPolling() {
        // Guards against a second executor, because both the status reply and a successful send
        // call this method and only one live scheduler should poll.
        if (scheduler != null && !scheduler.isShutdown()) {
            return;
        }
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(
                new Runnable() {
                    public void run() {
                        // The scheduled tick runs on a background thread, so the request is
                        // started from the UI thread, where onSuccess later updates views.
                        StudentPickupChatActivity.this.runOnUiThread(new Runnable() {
                            public void run()
                            {
                                fetchReceivedMessages();
                            }

                        });
                    }

                }, 0, 3, TimeUnit.SECONDS);


    }

    private void sendConfirm() {

        Date currentTime = Calendar.getInstance(Locale.getDefault()).getTime();
        // The time is formatted in 24-hour form with Locale.US, for example 14:05:09, so the
        // digits stay ASCII whatever the device locale.
        timeToSend = (new SimpleDateFormat("HH:mm:ss", Locale.US)).format(currentTime);

        Log.d(tag, "timeToBeSend " + timeToSend);
        Log.d(tag, "student_id " + studentId);
        Log.d(tag, "dateToBeSend " + dateToSend);
        Log.d(tag, "parent_id " + parentId);


        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("student_id", studentId);
        builder.add("date", dateToSend);
        builder.add("time", timeToSend);
        builder.add("receiver_id", parentId);
        // The message text and the send_confirm key_type are fixed; the parent is addressed by
        // receiver_id, taken from the intent.
        builder.add("message", "Your child is on the way sending your child with Nanny.");
        builder.add("key_type", "send_confirm");
        FormBody requestParams = builder.build();

        new ApiClient<BaseResponse>(this)
                .postRequest(this, "save_pick_up_trans", requestParams, "sendConfirmMessage", BaseResponse.class);
    }

    /**
     * Runs after initViews, because it writes to dateTimeText and the status request reads session
     * and studentId.
     */
    private void initDate() {

        Date currentTime = Calendar.getInstance(Locale.getDefault()).getTime();
        // Locale.US keeps the request date in ASCII digits in yyyy-MM-dd form.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        dateToSend = dateFormat.format(currentTime);

        Log.d(tag, "dateToBeSend " + dateToSend);


        // Formatting the same instant keeps the shown date and the request date on the same day.
        // The shown date uses the device locale.
        dateFormat = new SimpleDateFormat("EEE, MMM dd, yyyy");

        displayDate = dateFormat.format(currentTime);

        dateTimeText.setText(displayDate);

        fetchMessageStatus();
    }

    private void initToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(childName);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The No button only closes the dialog, while Yes sends the confirmation.
     */
    private void showSendDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Send Message...");
        builder.setMessage("Do you want to send the message to the parent of the child?");

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendConfirm();
            }
        });

        builder.show();

    }

    @Override
    public void onError(Object response) {
        super.onError(response);

    }



    @Override
    public void onSuccess(Object response, String info) {
        super.onSuccess(response, info);

        if (info.equalsIgnoreCase("getMessageStatus")) {
            StatusReport data = (StatusReport) response;

            if (TextUtils.equals(data.getStatus(), "1")) {

                // Without a pickup record the screen keeps its layout defaults and no polling
                // starts.
                if (data.getPickupStatus() == null) return;
                messageText.setText(data.getPickupStatus().getMessage());

                // No send record yet means the teacher can still confirm; once a message has been
                // sent, the button stays disabled for the day.
                if (data.getSendStatus() == null) {
                    replyButton.setEnabled(true);
                } else {
                    replyButton.setEnabled(false);
                    if (data.getReceivedStatus() != null) { //Parent msg to me
                        receivedLayout.setVisibility(View.VISIBLE);
                        messageTextSecond.setText(data.getReceivedStatus().getMessage());
                    } else {
                        // Sent but not yet answered, so polling resumes, for example when the
                        // screen is reopened after sending.
                        startPolling();
                    }
                }

            } else {
                showMessage(data.getMessage());
            }
        } else if (info.equalsIgnoreCase("sendConfirmMessage")) {

            BaseResponse data = (BaseResponse) response;

            if (TextUtils.equals(data.getStatus(), "1")) {

                timeToSend = "";

                // Disabling the button prevents a second confirmation for the same pickup.
                replyButton.setEnabled(false);
                // The success text is shown as a message.
                showMessage("Message sent successfully");
                startPolling();

            } else {
                showMessage(data.getMessage());
            }

        } else if (info.equalsIgnoreCase("getReceivedMessageFromParent")) {
            ReceivedMessageResponse data = (ReceivedMessageResponse) response;

            if (TextUtils.equals(data.getStatus(), "1")) {

                //Parent msg to me
                if (data.getRecord() != null) {
                    // Only a record of type received ends polling; any other record leaves the
                    // scheduler running.
                    if (data.getRecord().getType().equalsIgnoreCase("received")) {

                        receivedLayout.setVisibility(View.VISIBLE);
                        messageTextSecond.setText(data.getRecord().getMessage());
                        // scheduler is set here because this reply only comes from polling started
                        // by startPolling.
                        scheduler.shutdownNow();
                    }
                }

            } else {
                showMessage(data.getMessage());
            }

        }

    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public void onClick(View view) {
        if (view == replyButton) {
            showSendDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_pickup_chat);

        initViews();
        initToolbar();
        initDate();

    }

    //This is the stop polling
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the poller so no request is posted to a destroyed activity; the check is needed
        // because polling may never have started.
        if(scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdownNow();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
