/*
 * Lists inventory bills for a store chosen from a spinner and lets the user add or delete bills.
 * onCreate binds the views and calls loadStores. Its "getStores" reply fills the spinner with a
 * "Select Store" placeholder followed by the store names. Picking a real store sets storeId and
 * calls loadBills, and the "getBilling" reply rebuilds the list in showBills. A delete tap records
 * the row in selectedPosition and asks for confirmation before deleteSelectedBill posts. A
 * successful delete, or a RESULT_OK return from CreateBillActivity, reloads the bills for the
 * current storeId; every reply is routed in onSuccess by its action tag.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.adapters.SpinnerAdapter;
import app.net.api.ApiClient;
import app.base.model.BaseResponse;
import app.school.model2.FeeBillResponse;
import app.school.model2.InventoryResponse;
import app.ui.adapter.BillsAdapter;
import app.ui.base.TransitionActivity;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

public class BillingActivity extends TransitionActivity implements View.OnClickListener, ItemClickListener, AdapterView.OnItemSelectedListener {


    SessionManager sessionManager;

    FloatingActionButton addBillButton;
    RubikLight emptyText, headingText;
    RecyclerView billsRecyclerView;
    LinearLayoutManager layoutManager;


    // Spinners
    Spinner storeSpinner;

    /**
     * storeNames holds the placeholder at index 0, so storeNames.get(i) names the store whose id
     * is storeIds.get(i - 1).
     */
    ArrayList<String> storeNames, storeIds;
    LinearLayout listContainer;
    /**
     * Replaced by each successful getBilling reply with non-null records; deleteSelectedBill
     * indexes into it.
     */
    private ArrayList<FeeBillResponse.FeeBill> bills;
    /**
     * -1 means no bill chosen; onItemClick sets it before the confirmation dialog and a successful
     * delete resets it.
     */
    private int selectedPosition = -1;

    private BillsAdapter billsAdapter;
    /**
     * Empty until a store is picked, so a reload before any pick, such as after CreateBillActivity
     * returns, sends an empty store_id.
     */
    private String storeId = "";

    private void setupToolbar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Billing");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void openCreateBill() {
        Intent createBillIntent = new Intent(this, CreateBillActivity.class);
        // Request code 1 is passed, but onActivityResult checks only the result code.
        startActivityForResult(createBillIntent, 1);
    }

    private void loadStores() {
        FormBody requestParams = AppUtils.buildStudentParams(sessionManager).build();
        ApiClient<InventoryResponse> apiClient = new ApiClient<>(this);
        // A progress dialog with "Loading Stores..." is shown while this request is in flight.
        apiClient.postRequestWithDialog(this, "get_inventory_stores", requestParams, "getStores", InventoryResponse.class, "Loading Stores...");
    }

    private void loadBills() {
        FormBody.Builder requestParams = AppUtils.buildStudentParams(sessionManager);
        requestParams.add("store_id", storeId);
        FormBody params = requestParams.build();
        ApiClient<FeeBillResponse> apiClient = new ApiClient<>(this);
        // Posted without a dialog; the reply arrives under the "getBilling" tag.
        apiClient.postRequest(this, "get_inventory_billings", params, "getBilling", FeeBillResponse.class);
    }

    private void confirmDeleteBill() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to delete this Bill?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the Yes button triggers the request; No just closes the dialog.
                deleteSelectedBill();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    private void deleteSelectedBill() {
        // Reads the bill id at the position tapped; bills must not have been replaced between the
        // tap and the Yes press.
        String billId = bills.get(selectedPosition).getId();
        FormBody.Builder requestParams = AppUtils.buildStudentParams(sessionManager);
        requestParams.add("bill_id", billId);
        FormBody params = requestParams.build();
        ApiClient<BaseResponse> apiClient = new ApiClient<>(this);
        apiClient.postRequestWithDialog(this, "inventory_delete_bill", params, "deleteBill", BaseResponse.class, "Deleting...");
    }

    private void populateStores(InventoryResponse response) {
        ArrayList<InventoryResponse.Inventory> stores = response.getRecords();

        // Both lists are cleared first so that a repeated reply does not append duplicate stores.
        storeIds.clear();
        storeNames.clear();
        storeNames.add("Select Store");
        // With null records the spinner shows only the placeholder.
        if (stores != null) {
            for (InventoryResponse.Inventory store : stores) {
                storeIds.add(store.getId());
                storeNames.add(store.getName());
            }
        }

        // A new adapter is built on every call, and this activity is registered as the selection
        // listener.
        setupSpinner(storeNames, storeSpinner);
    }

    private void setupSpinner(ArrayList<String> names, Spinner spinner) {
        ArrayAdapter<String> dataAdapter = new SpinnerAdapter(this, R.layout.spinner_item, names);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(this);
    }

    private void showBills(FeeBillResponse response) {
        ArrayList<FeeBillResponse.FeeBill> records = response.getRecords();
        // The list container is shown and the heading hidden on every successful reply, even when
        // the records are null.
        listContainer.setVisibility(View.VISIBLE);
        headingText.setVisibility(View.GONE);
        // With null records, the previous bills and adapter stay in place.
        if (records != null) {
            bills = records;
            if (bills.size() > 0) {
                billsRecyclerView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                // A fresh adapter is created for each reply rather than updating the old one; the
                // click listener is set on it right after.
                billsAdapter = new BillsAdapter(this, bills);
                billsRecyclerView.setAdapter(billsAdapter);
                billsAdapter.setItemClickListener(this);
            } else {
                billsRecyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        int viewId = view.getId();
        // Only taps on the delete view of a row act; other views in the row are ignored.
        if (viewId == R.id.rel_delete) {
            selectedPosition = position;
            confirmDeleteBill();
        }
    }

    @Override
    public void onError(Object t) {
        super.onError(t);
    }

    @Override
    public void onSuccess(Object t, String action) {
        super.onSuccess(t, action);
        // Each tag matches the one given by loadBills, loadStores or deleteSelectedBill; the
        // delete tag alone is compared ignoring case.
        if (action.equals("getBilling")) {
            FeeBillResponse response = (FeeBillResponse) t;
            if (TextUtils.equals(response.getStatus(), "1")) {
                showBills(response);
            } else if (TextUtils.equals(response.getStatus(), "0")) {
                showMessage(response.getMessage());
            }
        } else if (TextUtils.equals(action, "getStores")) {
            InventoryResponse response = (InventoryResponse) t;
            if (TextUtils.equals(response.getStatus(), "1")) {
                populateStores(response);
            } else if (TextUtils.equals(response.getStatus(), "0")) {
                showMessage(response.getMessage());
            }
        } else if (action.equalsIgnoreCase("deleteBill")) {
            BaseResponse baseResponse = (BaseResponse) t;
            if (baseResponse.getStatus().equals("1")) {
                // The selection is cleared before the list reloads, so a stale index is not
                // reused.
                selectedPosition = -1;
                showMessage("Successfully Deleted Bill");
                loadBills();
            } else if (baseResponse.getStatus().equals("0")) {
                showMessage(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with RESULT_OK reloads the list for the current storeId.
        if (resultCode == RESULT_OK) {
            loadBills();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == addBillButton) {
            openCreateBill();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The employees list layout is reused; its spinner_department spinner holds the stores.
        setContentView(R.layout.activity_employees_list);
        emptyText = (RubikLight) findViewById(R.id.tv_empty);
        headingText = (RubikLight) findViewById(R.id.tv_heading);
        billsRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        addBillButton = (FloatingActionButton) findViewById(R.id.fab);
        listContainer = (LinearLayout) findViewById(R.id.lin_list);

        storeSpinner = (Spinner) findViewById(R.id.spinner_department);
        layoutManager = new LinearLayoutManager(this);
        billsRecyclerView.setLayoutManager(layoutManager);
        billsRecyclerView.setNestedScrollingEnabled(false);
        sessionManager = SessionManager.getInstance(this);
        // The add button is made visible explicitly in this layout.
        addBillButton.setVisibility(View.VISIBLE);

        storeIds = new ArrayList<>();
        storeNames = new ArrayList<>();

        addBillButton.setOnClickListener(this);

        setupToolbar();
        loadStores();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the placeholder and is skipped; e.g. position 2 maps to storeIds.get(1),
        // the second store.
        if (position > 0) {
            if (parent.getId() == storeSpinner.getId()) {
                storeId = storeIds.get(position - 1);
                loadBills();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow closes the screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
