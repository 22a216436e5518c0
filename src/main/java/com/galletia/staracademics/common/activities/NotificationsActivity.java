/*
 * Fetches the user's push notifications, lists them, and opens a detail screen for the one tapped.
 * loadNotifications posts the session parameters while a loading dialog shows. onSuccess hands a
 * status "1" reply to showNotifications, which switches between the list and an empty-state text.
 * The fetched list is kept so onItemClick can read the tapped entry, mark it read locally and pass
 * its id, text, time and sender type to NotificationDetailsActivity.
 */
package com.galletia.staracademics.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import app.adapters.NotificationAdapter;
import app.ui.base.TransitionActivity;
import app.base.model.NotificationListResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

public class NotificationsActivity extends TransitionActivity implements ItemClickListener
{

    LinearLayoutManager layoutManager;

    RecyclerView recyclerView;
    RubikLight emptyView;

    SessionManager sessionManager;

    /**
     * Kept after the fetch so positions from item clicks index the same list the adapter shows.
     */
    private ArrayList<NotificationListResponse.Notification2> notifications;
    private NotificationAdapter notificationsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Uses a layout that holds a RecyclerView and a text view for the empty state.
        setContentView(R.layout.fragment_homework_all);
        setupToolbar();

        emptyView = findViewById(R.id.tv_empty);
        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Adds dividers that match the vertical orientation of the layout manager.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, layoutManager.getOrientation()));


        sessionManager = SessionManager.getInstance(this);

        loadNotifications();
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

    private void loadNotifications()
    {

        FormBody.Builder paramsBuilder = AppUtils.buildStudentParams(sessionManager);
        FormBody requestParams = paramsBuilder.build();
        // The reply is handled asynchronously, so the logging below runs right after the request
        // is queued, not after it completes.
        ApiClient<NotificationListResponse> apiClient = new ApiClient<>(this);
        // The reply arrives in onSuccess under the tag "getNotifications".
        apiClient.postRequestWithDialog(this, "get_push_notifications", requestParams, "getNotifications", NotificationListResponse.class, "Loading Messages...");

        Log.e("school_id", sessionManager.getSchoolId());
        Log.e("running_year", sessionManager.getRunningYear());
        Log.e("user_type", sessionManager.getUserType());
        Log.e("user_id", sessionManager.getUserId());

    }

    private void setupToolbar()
    {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Notifications");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onError(Object response)
    {
        super.onError(response);
    }

    /**
     * Builds a new adapter for each successful reply. With zero notifications the list is hidden
     * and the empty text is set.
     */
    private void showNotifications(NotificationListResponse notificationsResponse)
    {
        notifications = notificationsResponse.getNotifications();
        if (notifications.size() > 0)
        {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            notificationsAdapter = new NotificationAdapter(this, notifications);
            recyclerView.setAdapter(notificationsAdapter);
            notificationsAdapter.setItemClickListener(this);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("No notifications");
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(View view, int position)
    {
        // Reads from notifications, which showNotifications fills before any row exists to be
        // tapped.
        String messageId = notifications.get(position).getId();
        String message = notifications.get(position).getMessage();
        String dateTime = notifications.get(position).getTime();
        String senderType = notifications.get(position).getSenderType();
        // Marks the item read in memory and redraws only that row. The server is told when
        // NotificationDetailsActivity loads.
        notifications.get(position).setRead("1");
        notificationsAdapter.notifyItemChanged(position);
        final Intent intent = new Intent(NotificationsActivity.this, NotificationDetailsActivity.class);
        intent.putExtra("messageId", messageId);
        intent.putExtra("message", message);
        intent.putExtra("time", dateTime);
        intent.putExtra("senderType", senderType);
        startActivity(intent);
    }

    @Override
    public void onSuccess(Object response, String requestTag)
    {
        super.onSuccess(response, requestTag);
        // A status other than "1" or "0" leaves the screen unchanged.
        if (requestTag.equals("getNotifications")) {
            NotificationListResponse notificationsResponse = (NotificationListResponse) response;
            if (notificationsResponse.getStatus().equals("1"))
            {
                showNotifications(notificationsResponse);
            } else if (notificationsResponse.getStatus().equals("0"))
            {
                showMessage(notificationsResponse.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String message)
    {
        super.showMessage(message);
    }

}
