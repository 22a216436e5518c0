/*
 * Lists inventory stores and lets the user add, edit and delete them. loadStores requests the
 * list, and showStores keeps it in stores and binds an InvoiceAdapter that reports row taps to
 * onItemClick. A delete tap stores the row position, asks for confirmation, then posts a delete
 * request behind a progress dialog and reloads on success. The add button and a row's eye icon
 * open AddStoreFragment in "add" or "edit" mode. That fragment's onStoreSaved callback reloads the
 * list.
 */
package com.galletia.staracademics.schooladmin.activities;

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

import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.school.dialogs.AddStoreFragment;
import app.school.model2.InventoryResponse;
import app.ui.adapter.InvoiceAdapter;
import app.ui.base.TransitionActivity;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

public class StoresActivity extends TransitionActivity implements ItemClickListener,
        View.OnClickListener, AddStoreFragment.OnStoreSavedListener {


    RubikLight emptyView;
    RecyclerView recyclerView;
    FloatingActionButton addButton;
    LinearLayoutManager layoutManager;
    SessionManager apiHelper;
    private InvoiceAdapter storesAdapter;
    /**
     * This list is replaced on every successful load. Adapter positions index into it.
     */
    private ArrayList<InventoryResponse.Inventory> stores;
    /**
     * -1 means no delete is pending. The field is set when the delete icon is tapped and reset
     * after a delete succeeds.
     */
    private int selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_homework_all);
        emptyView = (RubikLight) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        addButton = (FloatingActionButton) findViewById(R.id.fab);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        apiHelper = SessionManager.getInstance(this);
        // The floating button is made visible and wired up here to open the add dialog.
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(this);
        setupToolbar();
        loadStores();
    }

    private void deleteStore() {
        // This relies on onItemClick having set selectedIndex to a position that is valid in the
        // current stores list.
        String storeId = stores.get(selectedIndex).getId();
        FormBody.Builder paramsBuilder = AppUtils.buildStudentParams(apiHelper);
        paramsBuilder.add("store_id",storeId);
        FormBody requestParams = paramsBuilder.build();
        // Unlike the load request, this request shows a progress dialog with the text
        // "Deleting...".
        new ApiClient<BaseResponse>(this).postRequestWithDialog(this, "delete_inventory_store",
                requestParams, "deleteStore", BaseResponse.class,"Deleting...");
    }

    private void loadStores() {
        FormBody requestParams = AppUtils.buildStudentParams(apiHelper).build();
        new ApiClient<InventoryResponse>(this).postRequest(this, "get_inventory_stores",
                requestParams, "getStores", InventoryResponse.class);
    }


    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Stores");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * "Yes" runs deleteStore. "No" does nothing, so selectedIndex keeps the tapped position until
     * the next delete tap overwrites it.
     */
    private void confirmDelete() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("Are you sure you want to delete this Store?");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteStore();
            }
        });
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.show();
    }

    private void showStores(InventoryResponse inventoryResponse) {
        stores = inventoryResponse.getRecords();
        if (stores.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // A new adapter is built on each load, and this activity is set as its click listener.
            storesAdapter = new InvoiceAdapter(this, stores);
            recyclerView.setAdapter(storesAdapter);
            storesAdapter.setListener(this);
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
                break;
            default:
                return super.onOptionsItemSelected(item);

        }

        return true;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The tapped view's id chooses the action. The delete icon asks for confirmation, and the
        // eye icon opens the store in edit mode.
        if (view.getId() == R.id.icon_delete) {
            selectedIndex = position;
            confirmDelete();
        } else if (view.getId() == R.id.icon_eye) {
            openStoreDialog(stores.get(position).getId(), "edit");
        }
    }

    @Override
    public void onError(Object result) {
        super.onError(result);
    }

    @Override
    public void onSuccess(Object result, String tag) {
        super.onSuccess(result, tag);
        BaseResponse baseResponse;
        // TextUtils.equals returns false instead of throwing when the tag or status is null.
        if (TextUtils.equals(tag, "getStores")) {
            InventoryResponse response = (InventoryResponse) result;
            baseResponse = response;
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                showStores(response);
            } else if (TextUtils.equals(baseResponse.getStatus(), "0")) {
                showMessage(baseResponse.getMessage());
            }
        } else if (tag.equalsIgnoreCase("deleteStore")) {
            baseResponse = (BaseResponse) result;
            if (baseResponse.getStatus().equals("1")) {
                // After a delete, the list is fetched again from the server instead of removing
                // the row locally.
                loadStores();
                selectedIndex = -1;
            } else if (baseResponse.getStatus().equals("0")) {
                showMessage(baseResponse.getMessage());
            }

        }
    }

    @Override
    public void showMessage(String error) {
        super.showMessage(error);
    }

    @Override
    public void onClick(View view) {
        if (view == addButton) {
            // Add mode passes an empty store id.
            openStoreDialog("", "add");
        }
    }

    private void openStoreDialog(String storeId, String mode) {
        FragmentManager fragManager = getSupportFragmentManager();
        DialogFragment dialogFragment = AddStoreFragment.newInstance(storeId, mode);
        dialogFragment.setCancelable(true);
        // The dialog is shown under the fragment tag "dialogAddStore".
        dialogFragment.show(fragManager, "dialogAddStore");

    }

    @Override
    public void onStoreSaved() {
        // AddStoreFragment calls this after a save, and the list is reloaded so the change
        // appears.
        loadStores();
    }

}
