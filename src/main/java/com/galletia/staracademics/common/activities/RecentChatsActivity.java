/*
 * Shows the user's recent chat list and keeps it current by polling. onCreate reads the user id
 * and type from SessionManager, creates a single-thread scheduler and sends the first
 * "get_inter_chats" request. ApiClient reports replies through onSuccess, which routes them by the
 * tag string passed with each request. The first reply ("getRecentMessages") builds the adapter
 * and starts a three-second repeating task, and the replies to that task ("getNewMessage") swap
 * fresh contents into the same adapter. Tapping a row works out the other party of that chat and
 * opens ChatActivity, while the floating button opens MessagesActivity.
 */
package com.galletia.staracademics.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import app.adapters.NotificationListAdapter;
import app.ui.base.TransitionActivity;
import app.net.api.ApiClient;
import app.base.model.ChatListResponse;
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

public class RecentChatsActivity extends TransitionActivity implements ItemClickListener, View.OnClickListener {
    RecyclerView recyclerView;
    FloatingActionButton fab;
    LinearLayoutManager layoutManager;
    RubikLight emptyView;
    private static String logTag = "RecentChats";

    /**
     * Compared with each message's sender fields in onItemClick to decide which side is the other
     * party, and also handed to the adapter.
     */
    private String userId = "", userType = "";
    private ScheduledExecutorService executor;
    private ScheduledFuture<?> refreshTask;
    /**
     * Today's date as yyyy-MM-dd, set once in startLoading and passed to the adapter; nothing
     * shown here updates it while the activity stays open.
     */
    private String currentDate = "";
    /**
     * Shared by the adapter and onItemClick: adapter positions index into this list, so it must be
     * the same list last given to adapter.setItems.
     */
    private ArrayList<ChatListResponse.ChatMessage> messages;
    private NotificationListAdapter adapter;

    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.fragment_homework_all);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.lin_parent);

        emptyView = (RubikLight) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setVisibility(View.VISIBLE);
        fab.setOnClickListener(this);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        session = SessionManager.getInstance(this);
        userType = session.getUserType();
        userId = session.getUserId();

        // This thread only runs the polling timer; each timer run hands the actual request back to
        // the UI thread.
        executor = Executors.newSingleThreadScheduledExecutor();

        session = SessionManager.getInstance(this);
        setupActionBar();
        // The first fetch; polling starts only once its reply reaches showRecentMessages.
        startLoading();

    }

    private void setupActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Recent Messages");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(logTag, "onActivityResult = " + resultCode + " " + requestCode);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == fab.getId()) {
            Intent intent = new Intent(this, MessagesActivity.class);
            // Request code 0; onActivityResult only logs the codes, so coming back here does not
            // reload the list, and only the polling task changes it.
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Both fetches use the same endpoint and parameters; only the tag differs, and that tag is
     * what makes onSuccess send the reply to showRecentMessages instead of updateMessages.
     */
    private void fetchRecentMessages() {
        FormBody params = AppUtils.buildStudentParams(session).build();
        ApiClient<ChatListResponse> chat = new ApiClient<>(this);
        chat.postRequestQuiet(this, "get_inter_chats", params, "getRecentMessages", ChatListResponse.class);
    }

    private void fetchNewMessages() {
        FormBody params = AppUtils.buildStudentParams(session).build();
        ApiClient<ChatListResponse> chat = new ApiClient<>(this);
        chat.postRequestQuiet(this, "get_inter_chats", params, "getNewMessage", ChatListResponse.class);
    }

    /**
     * The first run fires after 3 seconds and then every 3 seconds after that, and each run posts
     * fetchNewMessages to the UI thread. refreshTask keeps only the most recently scheduled
     * future, and onPause cancels that one.
     */
    private void scheduleRefresh() {
        try {
            refreshTask = executor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    RecentChatsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fetchNewMessages();
                        }
                    });
                }
            }, 3, 3, TimeUnit.SECONDS);
        } catch (Exception e1) {
            // scheduleAtFixedRate throws RejectedExecutionException if the executor has already
            // been shut down in onDestroy; the exception is caught and logged here.
            e1.printStackTrace();
        }
    }

    private void startLoading() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        Date date = calendar.getTime();
        SimpleDateFormat simpledateformat =
                new SimpleDateFormat("yyyy-MM-dd");
        currentDate = simpledateformat.format(date);
        Log.d(logTag, "date " + currentDate);
        fetchRecentMessages();
    }

    /**
     * Handles the first successful reply. Polling starts before the records are checked, so it
     * runs even when the reply carries no list. With null records the screen stays as it is and
     * adapter stays null.
     */
    private void showRecentMessages(ChatListResponse objectResponse) {
        scheduleRefresh();
        messages = objectResponse.getRecords();
        if (messages != null) {
            adapter = new NotificationListAdapter(this, userType, userId, currentDate);
            adapter.setItems(messages);
            recyclerView.setAdapter(adapter);
            adapter.setItemClickListener(this);
            if (messages.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                // An empty list shows the text view; recyclerView's visibility is left as it was.
                emptyView.setText("No messages");
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Handles each poll reply by replacing the whole list rather than merging, so the adapter
     * redraws every row. If the first reply had null records, adapter is still null and only the
     * view visibility changes.
     */
    private void updateMessages(ChatListResponse objectResponse) {
        ArrayList<ChatListResponse.ChatMessage> newMessages = objectResponse.getRecords();
        if (newMessages != null) {
            // Assigned before setItems so that onItemClick indexes the same list the adapter is
            // showing.
            messages = newMessages;
            if (adapter != null) {
                adapter.setItems(messages);
                adapter.notifyDataSetChanged();
            }
            if (messages.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setText("No messages");
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onItemClick(View view, int position) {
        ChatListResponse.ChatMessage message = messages.get(position);
        String senderUserId = "";
        String senderUserType = "";
        String senderUserName = "";
        // If the current user sent this message, the other party is the receiver; otherwise it is
        // the sender. Both type and id must match, so the same id under a different type counts as
        // someone else. Example: with userType "parent" and userId "7", a message from parent 7 to
        // teacher 3 opens a chat with teacher 3 under the receiver's employee name.
        if (TextUtils.equals(userType, message.getSenderUserType()) && TextUtils.equals(userId, message.getSenderUserId())) {
            senderUserType = message.getReceiverUserType();
            senderUserId = message.getReceiverUserId();
            // The name field is chosen by user type, and "employee" and "teacher" share the
            // employee name. Any other type leaves the name empty, which stops the chat from
            // opening below.
            if (TextUtils.equals(senderUserType, "school_admin")) {
                senderUserName = message.getReceiverSchoolAdminName();
            } else if (TextUtils.equals(senderUserType, "parent")) {
                senderUserName = message.getReceiverParentName();
            } else if (TextUtils.equals(senderUserType, "student")) {
                senderUserName = message.getReceiverStudentName();
            } else if (TextUtils.equals(senderUserType, "employee") || TextUtils.equals(senderUserType, "teacher")) {
                senderUserName = message.getReceiverEmployeeName();
            }
        } else {
            senderUserType = message.getSenderUserType();
            senderUserId = message.getSenderUserId();
            if (TextUtils.equals(senderUserType, "school_admin")) {
                senderUserName = message.getSenderSchoolAdminName();
            } else if (TextUtils.equals(senderUserType, "parent")) {
                senderUserName = message.getSenderParentName();
            } else if (TextUtils.equals(senderUserType, "student")) {
                senderUserName = message.getSenderStudentName();
            } else if (TextUtils.equals(senderUserType, "employee") || TextUtils.equals(senderUserType, "teacher")) {
                senderUserName = message.getSenderEmployeeName();
            }
        }
        // The seen field is updated locally when the row is tapped, before the launch check, so
        // the row redraws even when no chat opens; the next poll replaces this object with server
        // data.
        message.setSeen("0");
        adapter.notifyItemChanged(position);
        // ChatActivity opens only when id, name and type are all non-empty; for request code 1 the
        // result is only logged.
        if (!AppUtils.isNullOrEmpty(senderUserId) && !AppUtils.isNullOrEmpty(senderUserName) && !AppUtils.isNullOrEmpty(senderUserType)) {
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("senderUserId", senderUserId);
            intent.putExtra("name", senderUserName);
            intent.putExtra("senderUserType", senderUserType);
            startActivityForResult(intent, 1);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (executor != null && !executor.isShutdown()) {
            // The executor's default policy drops pending periodic runs on shutdown, so polling
            // stops here for good.
            executor.shutdown();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (refreshTask != null) {
            // Stops polling while the screen is not in front; cancel(true) may interrupt a run in
            // progress, but each run only posts work to the UI thread.
            refreshTask.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // refreshTask is set only after the first reply has started polling, so the onResume that
        // follows onCreate schedules nothing. From then on, each resume starts polling again.
        if (refreshTask != null) {
            scheduleRefresh();
        }
    }


    @Override
    public void onError(Object objectResponse) {
        super.onError(objectResponse);
    }

    @Override
    public void onSuccess(Object objectResponse, String APITag) {
        super.onSuccess(objectResponse, APITag);
        // The tags must equal the strings passed to postRequestQuiet. Status "1" is treated as
        // success, and status "0" passes the server message to onError. Any other status is
        // ignored.
        if (APITag.equals("getRecentMessages")) {
            ChatListResponse objectResponse1 = (ChatListResponse) objectResponse;
            if (TextUtils.equals(objectResponse1.getStatus(), "1")) {
                showRecentMessages(objectResponse1);
            } else if (TextUtils.equals(objectResponse1.getStatus(), "0")) {
                onError(objectResponse1.getMessage());
            }
        } else if (APITag.equals("getNewMessage")) {
            ChatListResponse objectResponse1 = (ChatListResponse) objectResponse;
            if (TextUtils.equals(objectResponse1.getStatus(), "1")) {
                updateMessages(objectResponse1);
            } else if (TextUtils.equals(objectResponse1.getStatus(), "0")) {
                onError(objectResponse1.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow enabled in setupActionBar only finishes this activity, which returns to
        // whichever screen is beneath it.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }
}
