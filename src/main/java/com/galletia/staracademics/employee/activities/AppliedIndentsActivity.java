/*
 * Shows the signed-in user's applied indents as a list, deletes one after a confirmation dialog,
 * and opens a dialog to create a new one. Requests go out through ApiClient with a tag. Every
 * reply returns to onSuccess, which dispatches on that tag: a list reply redraws the rows, and a
 * successful delete reply triggers a fresh load. selectedPosition carries the tapped row from the
 * click, through the dialog, to the delete request. Saving in the create dialog calls
 * onIndentAdded, which also reloads.
 */
package com.galletia.staracademics.employee.activities;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import app.net.api.ApiClient;
import app.ui.base.TransitionActivity;
import app.base.model.BaseResponse;
import app.util.AppUtils;
import app.util.SessionManager;
import app.indent.adapter.ApprovedIndentAdapter;
import app.indent.dialog.CreateIndentFragment;
import app.model.purchase.IndentResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

public class AppliedIndentsActivity extends TransitionActivity implements View.OnClickListener, ItemClickListener,
        CreateIndentFragment.IndentListener {

    RecyclerView recyclerView;

    FloatingActionButton addButton;

    RubikLight emptyView;

    LinearLayoutManager layoutManager;

    private ApprovedIndentAdapter adapter;

    /**
     * Holds the last non-null record list from the server, the same list the adapter draws, so
     * positions reported by row clicks index straight into it.
     */
    private ArrayList<IndentResponse.IndentItem> indents;

    /**
     * Row chosen for deletion, or -1 when none. It is set just before the confirmation dialog
     * opens and reset to -1 only after the server confirms the delete.
     */
    private int selectedPosition = -1;

    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_homework_all);
        emptyView = (RubikLight) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        addButton = (FloatingActionButton) findViewById(R.id.fab);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        session = SessionManager.getInstance(this);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(this);
        setupActionBar();
        loadAppliedIndents();
    }

    private void setupActionBar() {

        ActionBar actionBar = getSupportActionBar();

        actionBar.setTitle("Applied Indents");

        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The reply arrives in onSuccess under the tag "getAppliedIndents", so the tag here and
     * the check there must match exactly.
     */
    private void loadAppliedIndents() {

        FormBody requestParams = AppUtils.buildStudentParams(session)
                .build();
        ApiClient<IndentResponse> apiClient = new ApiClient<>(this);
        apiClient.postRequest(this, "get_inventory_applied_indents", requestParams, "getAppliedIndents",
                IndentResponse.class);
    }

    private void confirmDelete() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("Are you sure you want to delete the Indent?");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteSelectedIndent();
            }
        });
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        alertDialog.show();
    }

    private void deleteSelectedIndent() {

        // Precondition: selectedPosition is a valid index into indents, as set by onItemClick.
        // That row's id is sent as indent_id together with the common session parameters.
        String indentId = indents.get(selectedPosition).getId();
        FormBody.Builder paramsBuilder = AppUtils.buildStudentParams(session);
        paramsBuilder.add("indent_id", indentId);
        FormBody requestParams = paramsBuilder.build();
        ApiClient<BaseResponse> apiClient = new ApiClient<>(this);
        // A progress dialog reading "Deleting..." shows while the request runs. The reply returns
        // under "deleteIndent", which onSuccess matches ignoring case.
        apiClient.postRequestWithDialog(this, "delete_inventory_applied_indent", requestParams, "deleteIndent",
                BaseResponse.class, "Deleting...");
    }

    private void showAppliedIndents(IndentResponse response) {

        ArrayList<IndentResponse.IndentItem> records = response.getRecords();
        // A null record list leaves the previous rows, adapter and visibility untouched. An empty
        // list hides the RecyclerView and shows the empty-state text instead.
        if (records != null) {
            indents = records;
            if (indents.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

                // A new adapter is built on every non-empty load, so a reload replaces all rows
                // instead of updating them in place, and the row listener must be attached again
                // each time.
                adapter = new ApprovedIndentAdapter(this, indents);
                recyclerView.setAdapter(adapter);

                adapter.setRowListener(this);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {

        if (view == addButton) {
            // An empty title and the literal "action" go to the dialog factory;
            // CreateIndentFragment decides what they mean.
            showAddIndentDialog("", "action");
        }
    }

    private void showAddIndentDialog(String title, String action) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        DialogFragment fragment = CreateIndentFragment.newInstance(title, action);
        fragment.setCancelable(true);
        fragment.show(fragmentManager, "dialogAddAppliedIndent");
    }

    @Override
    public void onItemClick(View parent, int position) {

        // Rows report the view that was tapped. Only the delete view records a position and asks
        // for confirmation; an edit tap does nothing here.
        switch (parent.getId()) {
            case R.id.rel_edit:
                break;
            case R.id.rel_delete:
                selectedPosition = position;
                confirmDelete();
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(Object response) {
        super.onError(response);
    }

    @Override
    public void onSuccess(Object response, String tag) {
        super.onSuccess(response, tag);
        // Status "1" means success and "0" carries a server message to show. Any other status, or
        // any unknown tag, is ignored without feedback.
        if (tag.equals("getAppliedIndents")) {
            IndentResponse indentResponse = (IndentResponse) response;
            if (TextUtils.equals(indentResponse.getStatus(), "1")) {
                showAppliedIndents(indentResponse);
            } else if (TextUtils.equals(indentResponse.getStatus(), "0")) {
                showMessage(indentResponse.getMessage());
            }
        } else {
            if (tag.equalsIgnoreCase("deleteIndent")) {
                BaseResponse baseResponse = (BaseResponse) response;
                if (baseResponse.getStatus().equals("1")) {
                    // Clearing the selection and reloading is the only way the deleted row leaves
                    // the screen; indents is not edited locally.
                    selectedPosition = -1;
                    loadAppliedIndents();
                } else if (baseResponse.getStatus().equals("0")) {
                    showMessage(baseResponse.getMessage());
                }
            }
        }
    }

    @Override
    public void showMessage(String error) {
        super.showMessage(error);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onIndentAdded() {

        // CreateIndentFragment calls this after a new indent is saved, so the list is fetched
        // again to include it.
        loadAppliedIndents();
    }
}
