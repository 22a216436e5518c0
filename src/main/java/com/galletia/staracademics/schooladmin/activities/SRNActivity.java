/*
 * Screen that shows supplier receipt notes and lets the user add or delete them. Every server call
 * goes through ApiClient with a tag, and all replies come back to onSuccess, which dispatches on
 * that tag. Deleting runs in three steps that share selectedPosition: a row tap stores the
 * position, Yes in the confirm dialog sends the request for the note at it, and a successful reply
 * resets it.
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

import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.school.dialogs.ReceiptFormFragment;
import app.school.model2.SrnResponse;
import app.ui.adapter.GoodsReceiptAdapter;
import app.ui.base.TransitionActivity;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

/**
 * Lists supplier receipt notes (SRN). The FAB opens ReceiptFormFragment, which calls
 * onReceiptSaved after a save, and a row's delete area deletes that note after confirmation.
 * The list is reloaded after every save or delete.
 */
public class SRNActivity extends TransitionActivity implements ItemClickListener,
        View.OnClickListener, ReceiptFormFragment.OnReceiptSavedListener {

    RubikLight emptyView;
    RecyclerView recyclerView;
    FloatingActionButton addButton;
    LinearLayoutManager layoutManager;
    SessionManager session;
    private GoodsReceiptAdapter receiptAdapter;
    private ArrayList<SrnResponse.SrnRecord> receipts;
    /**
     * -1 means no delete is pending. A tap on a delete area sets it before the confirm dialog.
     */
    private int selectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srn);
        emptyView = (RubikLight) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        addButton = (FloatingActionButton) findViewById(R.id.fab);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        session = SessionManager.getInstance(this);
        addButton.setOnClickListener(this);
        setupToolbar();
        // The first load runs on every creation, including after a configuration change, so the
        // list always comes fresh from the server.
        loadReceipts();
    }

    private void loadReceipts() {
        // Only the session's base parameters are sent, and the reply arrives in onSuccess under
        // the tag getSRNs.
        FormBody requestParams = AppUtils.buildStudentParams(session).build();
        new ApiClient<SrnResponse>(this).postRequest(this, "get_supplier_receipt_notes",
                requestParams, "getSRNs", SrnResponse.class);
    }

    private void deleteReceipt() {
        // The id is taken from the list as it was when the dialog opened, so selectedPosition must
        // still index into receipts here.
        String srnId = receipts.get(selectedPosition).getId();
        FormBody requestParams = AppUtils.buildStudentParams(session)
                .add("srn_id", srnId)
                .build();
        // The list is not changed locally; the reply comes back tagged deleteSRN, and only a
        // success triggers a reload.
        new ApiClient<BaseResponse>(this).postRequestWithDialog(this, "delete_supplier_receipt_note",
                requestParams, "deleteSRN", BaseResponse.class, "Deleting...");
    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Supplier Receipt Notes");
        // getSupportActionBar returns null when the theme provides no app bar, so this screen
        // depends on one.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to delete this Supplier Receipt?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only Yes sends the request. No or a dismissal leaves selectedPosition as it is,
                // and the next delete tap overwrites it.
                deleteReceipt();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    private void showReceipts(SrnResponse response) {
        // Each response replaces the whole list and builds a new adapter.
        receipts = response.getRecords();
        // A null list and an empty one both switch to the empty view; for example, zero records
        // hide the RecyclerView entirely.
        if (receipts != null && receipts.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            receiptAdapter = new GoodsReceiptAdapter(this, receipts);
            recyclerView.setAdapter(receiptAdapter);
            // The listener is attached to each new adapter, because the previous adapter and its
            // listener are discarded.
            receiptAdapter.setListener(this);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only taps on a row's rel_delete area act; any other view the adapter reports is ignored.
        if (view.getId() == R.id.rel_delete) {
            selectedPosition = position;
            confirmDelete();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == addButton) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The dialog is cancelable, so back closes it without saving, and then no reload
            // follows.
            DialogFragment dialog = ReceiptFormFragment.newInstance("", "add");
            dialog.setCancelable(true);
            dialog.show(fragmentManager, "dialogAddSRN");
        }
    }

    @Override
    public void onReceiptSaved() {
        // Reloads from the server rather than inserting locally, so the new note shows with what
        // the server stored.
        loadReceipts();
    }

    @Override
    public void onSuccess(Object result, String tag) {
        // super runs first for every tag, and this screen then acts only on the two tags it sends
        // itself.
        super.onSuccess(result, tag);
        if (TextUtils.equals(tag, "getSRNs")) {
            SrnResponse response = (SrnResponse) result;
            // Status is compared as a string: "1" is success and "0" carries a message for the
            // user. Any other value, including null, is ignored.
            if (TextUtils.equals(response.getStatus(), "1")) {
                showReceipts(response);
            } else if (TextUtils.equals(response.getStatus(), "0")) {
                showMessage(response.getMessage());
            }
        } else if (TextUtils.equals(tag, "deleteSRN")) {
            BaseResponse response = (BaseResponse) result;
            if (TextUtils.equals(response.getStatus(), "1")) {
                // Reset before reloading, because the rebuilt list may shift positions and an old
                // index would point at the wrong note.
                selectedPosition = -1;
                showMessage("Successfully Deleted Supplier Receipt");
                // The deleted row disappears only when the reload returns and showReceipts swaps
                // in a new adapter.
                loadReceipts();
            } else if (TextUtils.equals(response.getStatus(), "0")) {
                showMessage(response.getMessage());
            }
        }
    }
}
