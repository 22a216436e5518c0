/*
 * Shows the school's staff from "daycare_get_staffs" in a list, lets the add button open an assign
 * dialog, and lets a row's delete icon start a confirmed removal through "daycare_remove_staff".
 * onCreate binds the views and sends the first load. After a successful removal, and whenever
 * AssignStaffFragment reports an assignment, the whole list is fetched again and a new adapter
 * replaces the old one. The index of the tapped row is kept in selectedPosition, because the
 * confirmation dialog runs between the tap and the request that needs that row.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import app.ui.adapter.HomeworkAdapter;
import app.school.dialogs.AssignStaffFragment;
import app.school.model2.EmployeeListResponse;
import app.ui.base.TransitionActivity;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

/**
 * Lists the school's staff, adds staff through AssignStaffFragment and removes one after a
 * confirmation. Every server reply arrives in onSuccess and is told apart by the tag sent
 * with the request.
 */
public class AllStaffsActivity extends TransitionActivity implements View.OnClickListener, AssignStaffFragment.AssignListener,ItemClickListener {

    LinearLayoutManager layoutManager;
    FloatingActionButton addButton;
    RecyclerView recyclerView;

    HomeworkAdapter adapter;
    ArrayList<EmployeeListResponse.Employee> staffs;

    RubikLight emptyView;

    SessionManager session;
    /**
     * Row index waiting for confirmation; -1 means none. onItemClick sets it, removeSelectedStaff
     * reads it, and a successful removal resets it.
     */
    private int selectedPosition = -1;

    /**
     * Sends only the shared session parameters from AppUtils.buildStudentParams, with no progress
     * dialog; the reply comes back to onSuccess under the tag "getStaffs".
     */
    private void loadStaffs() {
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        FormBody requestParams = builder.build();
        ApiClient<EmployeeListResponse> client = new ApiClient<>(this);
        client.postRequest(this, "daycare_get_staffs", requestParams, "getStaffs", EmployeeListResponse.class);
    }

    private void removeSelectedStaff(){
        // Reads the id from the list currently held, so staffs must still be the list whose row
        // was tapped when the user confirms.
        String empId = staffs.get(selectedPosition).getId();

        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("emp_id",empId);
        FormBody requestParams = builder.build();
        ApiClient<BaseResponse> client = new ApiClient<>(this);
        // Shows "Removing..." while the request runs; the reply is routed back under the tag
        // "removeStaff".
        client.postRequestWithDialog(this, "daycare_remove_staff", requestParams, "removeStaff", BaseResponse.class,"Removing...");
    }

    private void setupToolbar(){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Staffs");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void showAssignStaffDialog(){
        FragmentManager manager = getSupportFragmentManager();
        DialogFragment fragment = new AssignStaffFragment();
        fragment.setCancelable(true);
        fragment.show(manager,"dialogAssignStaff");
    }

    private void showRemoveConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to Remove the Staff?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeSelectedStaff();
            }
        });
        // No only closes the dialog; selectedPosition keeps the tapped index until the next tap
        // overwrites it.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * A null records list leaves the old list and views as they were. An empty list is stored but
     * hides the RecyclerView in favour of the empty text. A non-empty list gets a fresh adapter
     * and listener.
     */
    private void showStaffs(EmployeeListResponse listResponse){
        ArrayList<EmployeeListResponse.Employee> records = listResponse.getRecords();
        if (records != null){
            staffs = records;
            if (staffs.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter = new HomeworkAdapter(this,staffs);
                recyclerView.setAdapter(adapter);
                adapter.setListener(this);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        int viewId = view.getId();
        // Only the delete icon in a row acts; taps on other views in the row are ignored.
        if (viewId == R.id.icon_delete){
            /*delete selection*/
            selectedPosition = position;
            showRemoveConfirmation();
        }
    }

    @Override
    public void onError(Object response) {
        super.onError(response);
    }

    @Override
    public void onSuccess(Object response, String tag) {
        super.onSuccess(response, tag);
        BaseResponse baseResponse;
        // Status "1" handles the reply and returns, status "0" falls through to show the server's
        // message, and any other status or tag returns silently. For example, a removal reply with
        // status "0" and message "X" shows "X" and leaves selectedPosition set.
        if (tag.equals("getStaffs")){
            EmployeeListResponse listResponse = (EmployeeListResponse) response;
            baseResponse = listResponse;
            if (TextUtils.equals(baseResponse.getStatus(), "1")){
                showStaffs(listResponse);
                return;
            } else if (TextUtils.equals(baseResponse.getStatus(),"0")){

            } else {
                return;
            }
        } else if (tag.equalsIgnoreCase("removeStaff")) {
            baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                selectedPosition = -1;
                showMessage("Successfully Removed Staff");
                // Refetches the whole list rather than dropping the row locally, so positions
                // match the server again.
                loadStaffs();
                return;
            } else if (baseResponse.getStatus().equals("0")) {

            } else {
                return;
            }
        } else {
           return;
        }

        showMessage(baseResponse.getMessage());


    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public void onClick(View v) {
        // Only the floating button is registered with this listener.
        if (v == addButton) {
            showAssignStaffDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_homework_all);
        emptyView = findViewById(R.id.tv_empty);
        recyclerView = findViewById(R.id.recyclerView);
        addButton = findViewById(R.id.fab);
        layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        session = SessionManager.getInstance(this);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(this);
        setupToolbar();
        loadStaffs();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity and consumes the event; any other item goes to the
        // superclass.
        if (item.getItemId() == android.R.id.home)
            finish();
        else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onStaffAssigned() {
        // AssignStaffFragment calls this after an assignment succeeds, so the new staff member
        // appears after a full reload.
        loadStaffs();
    }

}
