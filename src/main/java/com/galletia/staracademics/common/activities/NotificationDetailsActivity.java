/*
 * Shows one notification whose id, text and time arrive in the launching Intent, and tells the
 * server it has been read. onCreate reads the extras, then loadNotification posts the id along
 * with the session parameters. The stored text and time appear on screen only when the reply
 * tagged "readNotification" has status "1". Status "0" shows the server's message instead.
 */
package com.galletia.staracademics.common.activities;

import android.os.Bundle;
import android.view.MenuItem;

import app.ui.base.TransitionActivity;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

public class NotificationDetailsActivity extends TransitionActivity
{

    private android.support.v7.app.ActionBar actionBar;

    RubikLight timeView;
    RubikLight messageView;

    private String messageId = "";
    private String time = "";
    private String message = "";

    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_details);
        messageView = findViewById(R.id.tv_message);
        timeView = findViewById(R.id.tv_time);

        // Extras are set by NotificationsActivity.onItemClick. Any extra that is absent comes back
        // as null.
        messageId = getIntent().getStringExtra("messageId");
        message = getIntent().getStringExtra("message");
        String senderType = getIntent().getStringExtra("senderType");
        time = getIntent().getStringExtra("time");

        sessionManager = SessionManager.getInstance(this);

        setupToolbar();
        loadNotification();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void loadNotification()
    {
        // Session fields come from AppUtils.buildStudentParams, and the message id is added under
        // the key "id".
        FormBody.Builder paramsBuilder = AppUtils.buildStudentParams(sessionManager);
        paramsBuilder.add("id", messageId);
        FormBody requestParams = paramsBuilder.build();
        ApiClient<BaseResponse> apiClient = new ApiClient<>(this);
        apiClient.postRequest(this, "read_push_notification", requestParams, "readNotification", BaseResponse.class);
    }

    private void setupToolbar()
    {
        actionBar = getSupportActionBar();
        actionBar.setTitle("Message");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onError(Object response)
    {
        super.onError(response);
    }

    @Override
    public void onSuccess(Object response, String requestTag)
    {
        super.onSuccess(response, requestTag);
        if (requestTag.equals("readNotification"))
        {
            BaseResponse baseResponse = (BaseResponse) response;
            // The text is shown only after the read is confirmed. On status "0" or an error the
            // views keep whatever the layout set.
            if (baseResponse.getStatus().equals("1"))
            {
                messageView.setText(message);
                timeView.setText(time);
            } else if (baseResponse.getStatus().equals("0"))
            {
                showMessage(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String message)
    {
        super.showMessage(message);
    }
}
