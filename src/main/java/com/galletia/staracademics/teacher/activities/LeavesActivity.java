package com.galletia.staracademics.teacher.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import app.adapter.LeaveHistoryAdapter;
import app.net.api.ApiClient;
import app.school.model3.LeaveResponse;
import app.ui.base.TransitionActivity;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

/**
 * Lists the teacher's leaves with the number still available. Apply Leave opens the application
 * form with that number, and supervisors also get Approve Leaves.
 */
public class LeavesActivity extends TransitionActivity implements View.OnClickListener {

    RubikLight availableView;
    RubikLight emptyView;
    RecyclerView recyclerView;
    Button applyButton;
    Button approveButton;
    SessionManager session;
    private String availableLeaves = "";

    private void loadLeaves() {
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        FormBody params = builder.build();
        new ApiClient<LeaveResponse>(this).postRequest(this, "get_teacher_leaves", params,
                "getLeaves", LeaveResponse.class);
    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Leaves");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void showLeaves(LeaveResponse response) {
        availableLeaves = response.getAvailableLeaves();
        availableView.setText("Available Leaves : " + availableLeaves);
        ArrayList<LeaveResponse.Leave> leaves = response.getLeaves();
        if (leaves != null && leaves.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            recyclerView.setAdapter(new LeaveHistoryAdapter(this, leaves));
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("No leaves applied");
        }
    }

    @Override
    public void onSuccess(Object response, String tag) {
        super.onSuccess(response, tag);
        if (TextUtils.equals(tag, "getLeaves")) {
            LeaveResponse leaveResponse = (LeaveResponse) response;
            if (TextUtils.equals(leaveResponse.getStatus(), "1")) {
                showLeaves(leaveResponse);
            } else if (TextUtils.equals(leaveResponse.getStatus(), "0")) {
                showMessage(leaveResponse.getMessage());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the leave application; a new leave changes the list and the balance.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            loadLeaves();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == applyButton) {
            Intent intent = new Intent(this, ApplyLeavesActivity.class);
            intent.putExtra("availableLeaves", availableLeaves);
            startActivityForResult(intent, 0);
        } else if (v == approveButton) {
            startActivity(new Intent(this, ApproveLeavesActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaves);
        availableView = (RubikLight) findViewById(R.id.tv_available_leaves);
        emptyView = (RubikLight) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        applyButton = (Button) findViewById(R.id.btn_apply_leave);
        approveButton = (Button) findViewById(R.id.btn_approve_leaves);
        session = SessionManager.getInstance(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        applyButton.setOnClickListener(this);
        // Only supervisors approve the leaves of others.
        if (TextUtils.equals(session.getIsSupervisor(), "1")) {
            approveButton.setVisibility(View.VISIBLE);
            approveButton.setOnClickListener(this);
        }

        setupToolbar();
        loadLeaves();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
