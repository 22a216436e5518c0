/*
 * Lists the daycare room allocations returned by "daycare_get_allocation", lets the user delete
 * one after a Yes/No prompt, and opens AddAllocationFragment to add one. A tap on a row's delete
 * icon stores its index in selectedPosition, and the dialog's Yes button reads that index to send
 * "daycare_remove_allocation". A successful delete or an onAllocated callback runs loadAllocations
 * again, which rebuilds the adapter from the fresh list.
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

import app.ui.base.TransitionActivity;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;
import app.ui.adapter.HomeworkDoneAdapter;
import app.school.dialogs.AddAllocationFragment;
import app.school.model2.PickupRecordList;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

/**
 * Lists room allocations and supports add and delete. Each ApiClient request carries a tag, and
 * onSuccess uses that tag to route the result.
 */
public class DaycareAllocationActivity extends TransitionActivity implements View.OnClickListener,ItemClickListener,
        AddAllocationFragment.OnAllocationAddedListener {
    RubikLight emptyView;
    RecyclerView recyclerView;
    FloatingActionButton addButton;
    LinearLayoutManager layoutManager;
    SessionManager session;

    /**
     * Replaced as a whole by each successful load with non-null records; delete reads the id from
     * this list at selectedPosition.
     */
    private ArrayList<PickupRecordList.PickupRecord> allocations;
    private HomeworkDoneAdapter adapter;
    /**
     * Holds -1 until a delete icon is tapped; it is written only in onItemClick and read only in
     * deleteSelectedAllocation.
     */
    private int selectedPosition = -1;

    private void deleteSelectedAllocation() {
        String id = allocations.get(selectedPosition).getId();

        // The shared session form fields from AppUtils come first, and the allocation id is
        // appended to them.
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("allocation_id", id);
        FormBody params = builder.build();

        // The tag "deleteAllocation" must match the branch in onSuccess.
        new ApiClient<BaseResponse>(this).postRequestWithDialog(this, "daycare_remove_allocation", params, "deleteAllocation", BaseResponse.class, "Deleting...");
    }

    private void loadAllocations() {
        FormBody params = AppUtils.buildStudentParams(session).build();
        // Sent without a progress dialog, unlike the delete; the reply is handled in onSuccess
        // under "getAllocations".
        new ApiClient<PickupRecordList>(this).postRequest(this, "daycare_get_allocation", params, "getAllocations", PickupRecordList.class);
    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Room Allocation");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void showDeleteConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to Delete the Allocation?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteSelectedAllocation();
            }
        });
        // "No" only dismisses the dialog and sends no request.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    private void showAllocations(PickupRecordList list) {
        ArrayList<PickupRecordList.PickupRecord> records = list.getRecords();
        // A null record list leaves the previous list, adapter and visibility unchanged. An empty
        // list hides the RecyclerView and shows the empty label instead.
        if (records != null) {
            allocations = records;
            if (allocations.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // A new adapter is built for each load rather than the old one being updated, so
                // the listener has to be attached again each time.
                adapter = new HomeworkDoneAdapter(this, allocations);
                recyclerView.setAdapter(adapter);
                adapter.setListener(this);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showAddAllocationDialog(String id, String mode) {
        FragmentManager fm = getSupportFragmentManager();
        DialogFragment fragment = AddAllocationFragment.newInstance(id, mode);
        fragment.setCancelable(true);
        fragment.show(fm, "dialogAddAllocation");
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only the delete icon reacts; taps elsewhere on a row are ignored.
        if (view.getId() == R.id.icon_delete) {
            selectedPosition = position;
            showDeleteConfirmation();
        }
    }

    @Override
    public void onError(Object data) {
        super.onError(data);
    }

    @Override
    public void onSuccess(Object data, String tag) {
        super.onSuccess(data, tag);

        BaseResponse response = null;
        // Status "1" shows the data, and "0" falls through to display the server's message. Any
        // other status returns without feedback, and so does an unknown tag.
        if (tag.equals("getAllocations")) {
            PickupRecordList list = (PickupRecordList) data;
            response = list;

            if (TextUtils.equals(response.getStatus(), "1")) {
                showAllocations(list);
                return;
            }

            if (!TextUtils.equals(response.getStatus(), "0")) return;

        } else if (tag.equals("deleteAllocation")) {
            response = (BaseResponse) data;

            if (TextUtils.equals(response.getStatus(), "1")) {
                showMessage("Successfully deleted Allocation");
                // Reloads from the server so the deleted row disappears, instead of removing it
                // from the local list.
                loadAllocations();
                return;
            }

            if (!TextUtils.equals(response.getStatus(), "0")) return;
        } else {
            return;
        }

        showMessage(response.getMessage());
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == addButton.getId()) {
            // Opens the add form with an empty id and mode "add"; onAllocated, which this activity
            // implements for the fragment, reloads the list.
            showAddAllocationDialog("", "add");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the homework list layout, which supplies the empty label, the list and the
        // floating add button looked up below.
        setContentView(R.layout.fragment_homework_all);

        emptyView = (RubikLight) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        addButton = (FloatingActionButton) findViewById(R.id.fab);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        session = SessionManager.getInstance(this);

        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(this);

        setupToolbar();
        // The first load runs once on creation; later loads come only from a successful delete and
        // from onAllocated.
        loadAllocations();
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
    public void onAllocated() {
        loadAllocations();
    }

}
