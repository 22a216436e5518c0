/*
 * Lists leave requests waiting for the teacher's decision and sends a bulk approve or reject.
 * onCreate asks the server for the list, and onSuccess hands it to showLeaves, which fills a
 * RecyclerView and wires up the buttons and the select-all box. Approve or Reject sets the two
 * flag fields and builds a JSON body from session values plus each selected record whose final
 * approval is "0". A successful reply reloads the list. The adapter is given the same leaves list,
 * and submit reads each record's selected flag from it.
 */
package com.galletia.staracademics.teacher.activities;

import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import app.adapter.LeaveApprovalAdapter;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.school.model3.LeaveListResponse;
import app.ui.base.TransitionActivity;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ApproveLeavesActivity extends TransitionActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static String TAG = ApproveLeavesActivity.class.getSimpleName();

    RubikLight tvEmpty;
    RecyclerView recyclerView;
    LinearLayout linButtons;
    Button btnApprove;
    Button btnReject;
    AppCompatCheckBox checkAll;

    SessionManager sessionManager;

    /**
     * Set from the server reply in showLeaves; null until the first successful load.
     */
    private ArrayList<LeaveListResponse.LeaveRecord> leaves;

    LinearLayoutManager layoutManager;
    LeaveApprovalAdapter adapter;

    /**
     * "1"/"0" flags written by submitApproval just before the JSON is built; for the two values
     * onClick passes, exactly one of them is "1".
     */
    String approveLeave = "";
    String rejectLeave = "";

    /**
     * Maps each pending, selected record's id to its supervisor comment. It uses the same filter
     * as buildLeaveIds, so both objects carry the same keys. For example, three records with only
     * one both pending and selected give one entry in each.
     */
    private JSONObject buildComments() {
        JSONObject comments = new JSONObject();

        for (LeaveListResponse.LeaveRecord record: leaves) {
            if(TextUtils.equals(record.getFinalApprove(), "0")) {
                if(record.isSelected()) {
                    try {
                        comments.put(record.getId(), record.getApproveSupervisorComment1());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        Log.d(TAG, "getComments " + comments.toString());
        return comments;
    }

    /**
     * Builds the whole approval request; leave_ids and comments go in as nested JSON objects, not
     * strings.
     */
    private String buildRequestJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("school_id", sessionManager.getSchoolId());
            jsonObject.put("running_year", sessionManager.getRunningYear());
            jsonObject.put("user_type", sessionManager.getUserType());
            jsonObject.put("user_id", sessionManager.getUserId());
            jsonObject.put("approve_leave", approveLeave);
            jsonObject.put("reject_leave", rejectLeave);
            jsonObject.put("leave_ids", buildLeaveIds());
            jsonObject.put("comments", buildComments());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Maps each selected record whose final approval is still "0" to its employee id, keyed by
     * record id.
     */
    private JSONObject buildLeaveIds() {
        JSONObject ids = new JSONObject();

        for (LeaveListResponse.LeaveRecord record: leaves) {
            // TextUtils.equals accepts null, so a record with no final approval value is skipped
            // rather than causing an exception.
            if(TextUtils.equals(record.getFinalApprove(), "0")) {
                if (record.isSelected()) {
                    try {
                        ids.put(record.getId(), record.getEmployeeId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return ids;
    }

    /**
     * Uses form fields, while the approval request in submitApproval sends JSON.
     */
    private void loadLeavesToApprove() {
        FormBody.Builder builder = new FormBody.Builder();

        builder.add("school_id", sessionManager.getSchoolId());
        builder.add("running_year", sessionManager.getRunningYear());
        builder.add("user_type", sessionManager.getUserType());
        builder.add("user_id", sessionManager.getUserId());

        FormBody requestParams = builder.build();
        new ApiClient<LeaveListResponse>(this).postRequest(this,
                "get_leaves_to_approve",
                requestParams,
                "getLeavesToApprove",
                LeaveListResponse.class);
    }

    private void setupActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Approve Leaves");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * A non-empty list shows the list, buttons and select-all box and builds a new adapter; an
     * empty one shows the empty text and hides the list and buttons.
     */
    private void showLeaves(LeaveListResponse leaveListResponse) {
        leaves = leaveListResponse.getRecords();
        if (leaves.size() > 0) {
            checkAll.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            linButtons.setVisibility(View.VISIBLE);
            // Listeners are attached only here, so the buttons and the box act only after a
            // non-empty list has set leaves and adapter, which onCheckedChanged relies on.
            btnApprove.setOnClickListener(this);
            btnReject.setOnClickListener(this);
            checkAll.setOnCheckedChangeListener(this);

            adapter = new LeaveApprovalAdapter(this, leaves);
            recyclerView.setAdapter(adapter);

        } else {
            tvEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            linButtons.setVisibility(View.GONE);
        }
    }

    private void submitApproval(String approveOrReject) {
        if (approveOrReject.equals("approve")) {
            approveLeave = "1";
            rejectLeave = "0";
        } else if(approveOrReject.equals("reject")) {
            approveLeave = "0";
            rejectLeave = "1";
        }

        String json = buildRequestJson();

        Log.d(TAG, "json " + json);

        // Sent as a raw JSON body with a UTF-8 JSON media type instead of form fields.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        new ApiClient<BaseResponse>(this).postRequest(this,
                "employee_approve_leave",
                body,
                "approveLeave",
                BaseResponse.class);
    }

    @Override
    public void onError(Object response) {
        super.onError(response);
    }

    @Override
    public void onSuccess(Object response, String method) {
        super.onSuccess(response, method);

        // "1" shows the list, "0" falls through to show the server message, and any other status
        // is ignored.
        if (method.equals("getLeavesToApprove")) {
            LeaveListResponse leaveListResponse = (LeaveListResponse) response;
            if(leaveListResponse.getStatus().equals("1")) {
                showLeaves(leaveListResponse);
                return;
            } else if(!leaveListResponse.getStatus().equals("0")) {
                return;
            }
            showMessage(leaveListResponse.getMessage());

        } else if(method.equals("approveLeave")){
            BaseResponse baseResponse = (BaseResponse) response;
            if(baseResponse.getStatus().equals("1")) {
                showMessage(baseResponse.getMessage());

                // Reloading after success lets showLeaves build a fresh adapter from the records
                // the server still lists as pending.
                loadLeavesToApprove();
                return;
            } else if(!baseResponse.getStatus().equals("0")) {
                return;
            }
            showMessage(baseResponse.getMessage());
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve_leaves);
        sessionManager = SessionManager.getInstance(this);
        tvEmpty = (RubikLight) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        linButtons = (LinearLayout) findViewById(R.id.lin_buttons);
        btnApprove = (Button) findViewById(R.id.btn_approve);
        btnReject = (Button) findViewById(R.id.btn_reject);
        checkAll = (AppCompatCheckBox) findViewById(R.id.check_all);

        setupActionBar();

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        loadLeavesToApprove();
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
    public void onClick(View v) {
        if (v == btnApprove) {
            submitApproval("approve");
        } else if(v == btnReject) {
            submitApproval("reject");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Marks every record, including ones whose final approval is not "0"; those are filtered
        // out again when the request is built.
        for (LeaveListResponse.LeaveRecord record: leaves) {
            record.setSelected(isChecked);
        }
        adapter.notifyDataSetChanged();
    }
}
