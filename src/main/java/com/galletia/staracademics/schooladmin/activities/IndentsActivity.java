/*
 * Lists inventory indents and lets the user add, edit, approve or delete them. onCreate loads the
 * list, and each reply reaches onSuccess by tag. The list reply rebuilds the adapter, while a
 * successful approve or delete reply clears selectedPosition and reloads the whole list. Adding
 * and editing go through CreateIndentDialog, whose onIndentSaved callback also reloads. Approve
 * and delete first ask for confirmation, then read the row index that onItemClick stored.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.school.dialogs.CreateIndentDialog;
import app.school.model2.IndentResponse;
import app.ui.adapter.ProductsAdapter;
import app.ui.base.TransitionActivity;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

public class IndentsActivity extends TransitionActivity implements View.OnClickListener, ItemClickListener, CreateIndentDialog.Callback {

    LinearLayoutManager layoutManager;
    ProductsAdapter indentAdapter;
    RubikLight emptyView;
    RecyclerView recyclerView;
    SessionManager userSession;
    FloatingActionButton addButton;
    /**
     * Replaced only when a list reply carries records; it is null until then.
     */
    private ArrayList<IndentResponse.Indent> indents;
    /**
     * Minus one means no row is pending. Delete and approve clicks set it, and a successful reply
     * resets it.
     */
    private int selectedPosition = -1;

    /**
     * Reads selectedPosition, so it must run only after onItemClick has set it. The id is taken
     * from the current list at that index.
     */
    private void submitApproval() {
        String id = indents.get(selectedPosition).getId();
        // The helper's builder receives indent_id on top of the session fields.
        FormBody.Builder builder = AppUtils.buildStudentParams(userSession);
        builder.add("indent_id", id);
        FormBody params = builder.build();
        ApiClient apiClient = new ApiClient(this);
        apiClient.postRequestWithDialog(this, "inventory_approve_indent", params, "approveIndent", BaseResponse.class, "Approving...");
    }

    /**
     * Follows the same index rule as submitApproval; its reply comes back under deleteIndent.
     */
    private void submitDelete() {
        String id = indents.get(selectedPosition).getId();
        FormBody.Builder builder = AppUtils.buildStudentParams(userSession);
        builder.add("indent_id", id);
        FormBody params = builder.build();
        ApiClient apiClient = new ApiClient(this);
        apiClient.postRequestWithDialog(this, "delete_inventory_indent", params, "deleteIndent", BaseResponse.class, "Deleting...");
    }

    /**
     * Sends only the session parameters from AppUtils.buildStudentParams; the reply is tagged
     * getIndents.
     */
    private void loadIndents() {
        FormBody params = AppUtils.buildStudentParams(userSession).build();
        ApiClient apiClient = new ApiClient(this);
        apiClient.postRequest(this, "get_inventory_indents", params, "getIndents", IndentResponse.class);
    }

    private void setupToolbar() {
        android.support.v7.app.ActionBar actionBar = this.getSupportActionBar();
        actionBar.setTitle("Indents");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Only Yes submits, and the approval targets the row stored in selectedPosition at the moment
     * Yes is tapped.
     */
    private void showApproveDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage("Approve Indent?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitApproval();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Asks for confirmation before submitDelete, in the same way showApproveDialog guards
     * approval.
     */
    private void showDeleteDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to delete the Indent?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitDelete();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * A null records field leaves both the list and the views untouched, and an empty list hides
     * the RecyclerView and shows the empty text. For example, three records produce three rows and
     * hide the empty view.
     */
    private void showIndents(IndentResponse response) {
        ArrayList<IndentResponse.Indent> records = response.getRecords();
        if (records != null) {
            indents = records;
            if (indents.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                indentAdapter = new ProductsAdapter(this, indents);
                recyclerView.setAdapter(indentAdapter);
                indentAdapter.setListener(this);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * One dialog serves both uses: action add with an empty id, or action edit with the row's id.
     */
    private void showIndentDialog(String indentId, String action) {
        FragmentManager fm = getSupportFragmentManager();
        DialogFragment addIndentDialog = CreateIndentDialog.newInstance(indentId, action);
        addIndentDialog.setCancelable(true);
        addIndentDialog.show(fm, "dialogAddIndent");
    }

    @Override
    protected void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.fragment_homework_all);
        emptyView = (RubikLight) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        addButton = (FloatingActionButton) findViewById(R.id.fab);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        userSession = SessionManager.getInstance(this);

        // For user type employee the add button keeps its layout state; any other type makes it
        // visible and wires its click.
        if (!TextUtils.equals(userSession.getUserType(), "employee")) {
            addButton.setVisibility(View.VISIBLE);
            addButton.setOnClickListener(this);
        }
        setupToolbar();
        loadIndents();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Edit opens the dialog directly and needs no stored index. Delete and approve store the
     * position first, because their dialogs call back later.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (view.getId() == R.id.rel_edit) {
            String id = indents.get(position).getId();
            showIndentDialog(id, "edit");
        } else if (view.getId() == R.id.rel_delete) {
            selectedPosition = position;
            showDeleteDialog();
        } else if (view.getId() == R.id.rel_approve) {
            selectedPosition = position;
            showApproveDialog();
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
        // The list tag is compared exactly, while the other tags are compared ignoring case.
        if (tag.equals("getIndents")) {
            IndentResponse indentResponse = (IndentResponse) response;
            baseResponse = indentResponse;
            // TextUtils.equals returns false for a null status instead of throwing.
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                showIndents(indentResponse);
            } else if (TextUtils.equals(baseResponse.getStatus(), "0")) {
                showMessage(baseResponse.getMessage());
            }
        } else if (tag.equalsIgnoreCase("deleteIndent")) {
            baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                // Clears the row index and reloads the list from the server instead of removing
                // the row locally.
                selectedPosition = -1;
                showMessage("Successfully Deleted Indent");
                loadIndents();
            } else if (baseResponse.getStatus().equals("0")) {
                showMessage(baseResponse.getMessage());
            }
        } else if (tag.equalsIgnoreCase("approveIndent")) {
            baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                selectedPosition = -1;
                showMessage("Successfully Approved Indent");
                loadIndents();
            } else if (baseResponse.getStatus().equals("0")) {
                showMessage(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String errorResponse) {
        super.showMessage(errorResponse);
    }

    @Override
    public void onClick(View view) {
        // Only the add button is registered with this listener.
        if (view == addButton) {
            showIndentDialog("", "add");
        }
    }

    @Override
    public void onIndentSaved() {
        loadIndents();
    }
}
