/*
 * Shows a one-to-one conversation with the user named in the intent, loads it page by page, and
 * polls for new messages while the screen is open. onCreate calls loadInitialMessages. Its reply,
 * tagged "getChatMessages", fills the list and starts a three-second poll that asks for messages
 * after lastMessageId. Older pages are fetched when the list is scrolled to its top. Every reply
 * comes back to onSuccess and is routed by tag. The flags isLoading and pollInFlight stop a second
 * older-page request or poll from starting while one is outstanding. Polling is cancelled in
 * onPause, resumed in onResume, and the scheduler is shut down in onDestroy.
 */
package com.galletia.staracademics.common.activities;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.adapters.MessageAdapter;
import app.ui.base.TransitionActivity;
import app.base.model.BaseResponse;
import app.base.model.MessageListResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends TransitionActivity implements View.OnClickListener, TextWatcher {

    /**
     * Ordered oldest first from index 0. Older pages are inserted at the front and new messages
     * appended at the end.
     */
    private ArrayList<MessageListResponse.Message> messages;
    private ScheduledExecutorService scheduler;
    private boolean isLoading;
    private MessageAdapter chatAdapter;
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    EditText messageInput;
    ImageButton sendButton;
    SessionManager userInfo;
    /**
     * senderUserId and senderUserType identify the other side of the chat. They are sent as
     * user_id_2 and user_type_2, and as the single receiver of a sent message.
     */
    private String senderUserId = "";
    private String receiverName = "";
    private String senderUserType = "";
    private String messageText = "";
    private String currentDate = "";


    /**
     * Stays null until the first page has loaded, which onResume uses to decide whether to restart
     * polling.
     */
    private ScheduledFuture<?> pollTask;
    /**
     * Serves both as the limit sent and as the threshold for hasMore: a reply with 20 or more
     * records means another older page may exist.
     */
    private int pageSize = 20;
    private int page = 0;
    /**
     * Stays "-1" until a reply sets it to the newest message id seen. It is sent as last_id so
     * that polls ask only for later messages.
     */
    private String lastMessageId = "-1";
    private boolean hasMore = false;
    private boolean pollInFlight = false;
    /**
     * Lets a first-page reply that arrives late skip starting a scheduler after the activity is
     * gone.
     */
    private boolean destroyed = false;


    /**
     * The receivers array holds exactly one entry, the chat partner.
     */
    private JSONArray buildReceiversJson() {

        JSONArray receiverArray = new JSONArray();
        JSONObject receiverObject = new JSONObject();

        try {
            receiverObject.put("user_type", senderUserType);
            receiverObject.put("user_id", senderUserId);

            receiverArray.put(receiverObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return receiverArray;
    }


    /**
     * A JSONException is only printed, so the body may then lack the later fields.
     */
    private String buildMessageJson() {

        JSONObject jsonRequest = new JSONObject();

        try {
            jsonRequest.put("school_id", userInfo.getSchoolId());
            jsonRequest.put("running_year", userInfo.getRunningYear());
            jsonRequest.put("user_type", userInfo.getUserType());
            jsonRequest.put("user_id", userInfo.getUserId());
            jsonRequest.put("message", messageText);
            jsonRequest.put("receivers", buildReceiversJson());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRequest.toString();
    }

    /**
     * Unlike paging requests, a poll always sends page "0" and relies on last_id to return only
     * newer messages. The reply comes back under "getNewMessage".
     */
    private void pollNewMessages() {

        String LAST_MESSAGE_ID = lastMessageId;

        Log.d("ChatActivity", "last_message_id " + LAST_MESSAGE_ID);
        String limit = String.valueOf(pageSize);

        FormBody.Builder paramsBuilder = AppUtils.buildStudentParams(userInfo);
        paramsBuilder.add("user_id_2", senderUserId);
        paramsBuilder.add("user_type_2", senderUserType);
        paramsBuilder.add("page", "0");
        paramsBuilder.add("limit", limit);
        paramsBuilder.add("last_id", LAST_MESSAGE_ID);

        FormBody params = paramsBuilder.build();

        ApiClient<MessageListResponse> client = new ApiClient<>(ChatActivity.this);
        client.postRequestQuiet(ChatActivity.this, "get_inter_messages", params, "getNewMessage", MessageListResponse.class);

    }

    private void startPolling() {
        try {
            // Fires first after 3 seconds and then every 3 seconds. Each tick moves to the UI
            // thread, so the flags and views are only touched there.
            pollTask = scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A tick is skipped while a poll is outstanding. onSuccess for
                            // "getNewMessage" and onError clear the flag again.
                            if (!pollInFlight) {
                                // Without a network no request goes out, so none is in flight
                                pollInFlight = AppUtils.getInstance().isNetworkAvailable(ChatActivity.this);
                                pollNewMessages();
                            }
                        }
                    });
                }
            }, 3, 3, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Sent as a JSON body. On status "1" the reply tagged "sendMessage" clears the input but does
     * not add to messages, so the sent text appears only when a later poll returns it.
     */
    private void sendMessage() {

        String json = buildMessageJson();
        Log.d("ChatActivity", "json " + json);

        //step1: form the request body
        final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
        final RequestBody body = RequestBody.create(MEDIA_TYPE, json);

        ApiClient<BaseResponse> client = new ApiClient<>(ChatActivity.this);
        client.postRequestQuiet(ChatActivity.this, "send_inter_message", body, "sendMessage", BaseResponse.class);
    }

    private void loadInitialMessages() {

        Date currentDate_ = Calendar.getInstance(Locale.getDefault()).getTime();
        // currentDate, as yyyy-MM-dd in the default time zone, is passed to every MessageAdapter
        // built in this class.
        currentDate = new SimpleDateFormat("yyyy-MM-dd").format(currentDate_);

        Log.d("ChatActivity", "date " + currentDate);

        // page is still 0 here, so the first request asks for the newest page.
        loadChatMessages(page);
    }

    private void setupToolbar() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(receiverName);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void handleInitialMessages(MessageListResponse messageResponse) {

        if (destroyed) {
            return;
        }
        // The scheduler is created only after the first-page reply, so polling never starts before
        // that reply has been handled.
        scheduler = Executors.newSingleThreadScheduledExecutor();

        startPolling();
        ArrayList<MessageListResponse.Message> records = messageResponse.getRecords();
        if (records != null) {

            // For example, 20 records set hasMore to true and 12 set it to false, which stops the
            // scroll listener from asking for more.
            if (records.size() >= pageSize) {
                hasMore = true;
            } else {
                hasMore = false;
            }

            // Records come newest first. Each one is inserted at index 0, so after the loop the
            // oldest is at the top, and the record at index 0, the newest, supplies lastMessageId.
            for (MessageListResponse.Message message : records) {

                if (records.indexOf(message) == 0) {
                    lastMessageId = message.getId();
                }

                messages.add(0, message);
            }

            if (chatAdapter == null) {
                chatAdapter = new MessageAdapter(ChatActivity.this, messages,
                        userInfo, receiverName, currentDate);
                recyclerView.setAdapter(chatAdapter);

                //attach scroll listener
                recyclerView.addOnScrollListener(scrollListener);
            } else {
                chatAdapter.notifyDataSetChanged();
            }
            // Jumps to the newest message at the bottom when more than one record arrived; a
            // single record leaves the scroll position as it is.
            if (records.size() > 1) {
                recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
            }

        }
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            // Triggers when the top row is visible. isLoading blocks repeat requests until the
            // reply clears it; a status "0" or a failure also steps page back. page is incremented
            // first, so the first older fetch asks for page 1.
            if (hasMore && !isLoading && layoutManager != null && layoutManager.findFirstVisibleItemPosition() == 0) {
                isLoading = true;
                //load previous page
                page++;
                loadPreviousMessages(page);
            }
        }
    };

    /**
     * New records arrive newest first and are appended oldest first. The first record's id
     * becomes the next last_id.
     */
    private void handleNewMessages(MessageListResponse messageResponse) {
        ArrayList<MessageListResponse.Message> records = messageResponse.getRecords();
        if (records != null) {
            MessageListResponse.Message message;

            // For a reply with ids [12, 11], the loop appends 11 and then 12, and sets
            // lastMessageId to 12.
            for (int i = records.size() - 1; i >= 0; i--) {
                message = records.get(i);

                if (i == 0) {
                    lastMessageId = message.getId();
                }

                messages.add(message);
            }

            if (chatAdapter == null) {
                chatAdapter = new MessageAdapter(ChatActivity.this, messages,
                        userInfo, receiverName, currentDate);
                recyclerView.setAdapter(chatAdapter);
            } else {
                chatAdapter.notifyDataSetChanged();
            }
            // Scrolls to the bottom only when more than one new record arrived, as in
            // handleInitialMessages.
            if (records.size() > 1) {
                recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
            }

        }
    }


    /**
     * The parameters match loadPreviousMessages. The only difference is the reply tag, which tells
     * onSuccess whether the result is the first page or an older one.
     */
    private void loadChatMessages(int page_) {
        Log.d("ChatActivity", "senderUserId " + senderUserId);
        Log.d("ChatActivity", "senderUserType " + senderUserType);

        String page = String.valueOf(page_);
        String limit = String.valueOf(pageSize);

        FormBody.Builder paramsBuilder = AppUtils.buildStudentParams(userInfo);
        paramsBuilder.add("user_id_2", senderUserId);
        paramsBuilder.add("user_type_2", senderUserType);
        paramsBuilder.add("page", page);
        paramsBuilder.add("limit", limit);

        FormBody params = paramsBuilder.build();

        ApiClient<MessageListResponse> client = new ApiClient<>(ChatActivity.this);
        client.postRequestQuiet(ChatActivity.this, "get_inter_messages", params, "getChatMessages", MessageListResponse.class);
    }

    private void handlePreviousMessages(MessageListResponse messageResponse) {
        ArrayList<MessageListResponse.Message> records = messageResponse.getRecords();
        if (records != null) {

            if (records.size() >= pageSize) {
                hasMore = true;
            } else {
                hasMore = false;
            }

            MessageListResponse.Message message;

            // Each record is inserted at the front, so a newest-first page ends up oldest first
            // above the existing messages. lastMessageId is left unchanged because these messages
            // are older.
            for (int i = 0; i < records.size(); i++) {
                message = records.get(i);
                messages.add(0, message);
            }

            if (chatAdapter == null) {
                chatAdapter = new MessageAdapter(ChatActivity.this, messages,
                        userInfo, receiverName, currentDate);
                recyclerView.setAdapter(chatAdapter);
            } else {
                chatAdapter.notifyDataSetChanged();
            }

        }
        // Cleared even when records is null, so the next scroll to the top can try again.
        isLoading = false;
    }


    private void loadPreviousMessages(int page_) {
        Log.d("ChatActivity", "page " + page_);

        String page = String.valueOf(page_);
        String limit = String.valueOf(pageSize);

        FormBody.Builder paramsBuilder = AppUtils.buildStudentParams(userInfo);
        paramsBuilder.add("user_id_2", senderUserId);
        paramsBuilder.add("user_type_2", senderUserType);
        paramsBuilder.add("page", page);
        paramsBuilder.add("limit", limit);

        FormBody params = paramsBuilder.build();
        ApiClient<MessageListResponse> client = new ApiClient<>(ChatActivity.this);
        client.postRequestQuiet(ChatActivity.this, "get_inter_messages", params, "getPreviousMessages", MessageListResponse.class);
    }


    @Override
    public void onError(Object object) {
        // pollInFlight is cleared on any failure because the tag of the failed call is not known
        // here. page is stepped back only while an older-page fetch is pending, so a retry asks
        // for the same page.
        super.onError(object);
        pollInFlight = false;
        if (isLoading) {
            page--;
            isLoading = false;
        }
    }

    @Override
    public void onSuccess(Object object, final String tag) {
        super.onSuccess(object, tag);


        if (tag.equals("getChatMessages")) {

            final MessageListResponse messageResponse = (MessageListResponse) object;

            if (TextUtils.equals(messageResponse.getStatus(), "1")) {
                handleInitialMessages(messageResponse);
            } else if (TextUtils.equals(messageResponse.getStatus(), "0")) {
                final String errorMsg = messageResponse.getMessage();
                showMessage(errorMsg);
            }

        } else if (tag.equals("sendMessage")) {
            // The send button, made unclickable in onClick, becomes clickable again once the reply
            // arrives.
            sendButton.setClickable(true);
            final BaseResponse baseResponse = (BaseResponse) object;

            if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                messageInput.setText("");
                messageText = "";
                // RESULT_OK tells the calling screen that a message was sent.
                setResult(RESULT_OK);
                showMessage("Message Sent");
            } else if (TextUtils.equals(baseResponse.getStatus(), "0")) {
                final String errorMsg = baseResponse.getMessage();
                showMessage(errorMsg);
            }

        } else if (tag.equals("getNewMessage")) {
            // Cleared first, so the next tick can poll even when this reply carries an error
            // status.
            pollInFlight = false;
            final MessageListResponse messageResponse = (MessageListResponse) object;

            if (TextUtils.equals(messageResponse.getStatus(), "1")) {
                handleNewMessages(messageResponse);
            } else if (TextUtils.equals(messageResponse.getStatus(), "0")) {
                final String errorMsg = messageResponse.getMessage();
                showMessage(errorMsg);
            }

        } else if (tag.equals("getPreviousMessages")) {
            final MessageListResponse messageResponse = (MessageListResponse) object;

            if (TextUtils.equals(messageResponse.getStatus(), "1")) {
                handlePreviousMessages(messageResponse);
            } else if (TextUtils.equals(messageResponse.getStatus(), "0")) {
                // Undoes the page++ made in the scroll listener, so the same page is requested
                // next time.
                page--;
                isLoading = false;
                final String errorMsg = messageResponse.getMessage();
                showMessage(errorMsg);
            }

        }

    }

    @Override
    public void showMessage(String error) {
        super.showMessage(error);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The button is enabled and tinted with the accent color only while the field has text,
        // and is disabled and tinted black when the field is empty.
        if (s.length() > 0) {
            sendButton.setEnabled(true);
            DrawableCompat.setTint(sendButton.getBackground(), ContextCompat.getColor(ChatActivity.this, R.color.colorAccent));
        } else {
            sendButton.setEnabled(false);
            DrawableCompat.setTint(sendButton.getBackground(), ContextCompat.getColor(ChatActivity.this, R.color.colorBlack));

        }

    }

    @Override
    public void onClick(View view) {

        if (view.getId() == sendButton.getId()) {

            messageText = messageInput.getText().toString();
            // Empty text is ignored and the button stays clickable.
            if (TextUtils.isEmpty(messageText)) {
                return;
            }

            // setClickable(false) blocks a double send until the reply arrives. This is separate
            // from the enabled state that afterTextChanged toggles.
            sendButton.setClickable(false);
            sendMessage();

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // The caller supplies these three extras. They fill the toolbar title and the request
        // parameters.
        senderUserId = getIntent().getStringExtra("senderUserId");
        receiverName = getIntent().getStringExtra("name");
        senderUserType = getIntent().getStringExtra("senderUserType");

        recyclerView = findViewById(R.id.reyclerview_message_list);
        LinearLayout chatBox = findViewById(R.id.layout_chatbox);
        messageInput = findViewById(R.id.edittext_chatbox);
        sendButton = findViewById(R.id.img_send);
        layoutManager = new LinearLayoutManager(ChatActivity.this);
        recyclerView.setLayoutManager(layoutManager);

        messages = new ArrayList<>();

        userInfo = SessionManager.getInstance(ChatActivity.this);

        messageInput.addTextChangedListener(this);

        recyclerView.addOnScrollListener(scrollListener);

        sendButton.setOnClickListener(this);

        setupToolbar();
        loadInitialMessages();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set so that a first-page reply arriving afterwards does not create a new scheduler.
        destroyed = true;
        if (scheduler != null && !scheduler.isShutdown())
            scheduler.shutdown();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pollTask != null) {
            // cancel(true) stops the repeating task, which is why onResume schedules a new one.
            pollTask.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-null pollTask means the first page had already loaded. Before that,
        // handleInitialMessages starts polling itself.
        if (pollTask != null) {
            startPolling();
        }
    }
}
