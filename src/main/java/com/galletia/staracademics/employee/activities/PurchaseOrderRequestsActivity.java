/*
 * Lists purchase orders awaiting approval and approves one after a confirmation dialog. Load and
 * approve requests go out through ApiClient with a tag, and their replies return to onSuccess. A
 * list reply redraws the rows; a successful approval shows a notice and then reloads. The tapped
 * row is kept in selectedPosition from the click, through the dialog, to the approve request.
 */
package com.galletia.staracademics.employee.activities;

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
import app.indent.adapter.OrderAdapter;
import app.model.purchase.OrderResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

public class PurchaseOrderRequestsActivity extends TransitionActivity implements ItemClickListener {

    RecyclerView recyclerView;

    RubikLight emptyView;

    LinearLayoutManager layoutManager;

    private OrderAdapter adapter;

    /**
     * Latest non-null record list from the server, the same list the adapter draws, so row
     * positions index straight into it.
     */
    private ArrayList<OrderResponse.OrderItem> orders;

    /**
     * Row chosen for approval, or -1 when none. It is set on the approve tap and reset only after
     * the server reports success.
     */
    private int selectedPosition = -1;

    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_homework_all);
        emptyView = (RubikLight) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        FloatingActionButton button = (FloatingActionButton) findViewById(R.id.fab);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        session = SessionManager.getInstance(this);
        setupActionBar();
        // Orders are fetched right away; the list stays empty until a reply with records arrives.
        loadPurchaseOrders();
    }

    private void setupActionBar() {

        ActionBar actionBar = getSupportActionBar();

        actionBar.setTitle("Purchase Orders");

        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The reply comes back in onSuccess under "getPurchaseOrders", so both tag strings must
     * match.
     */
    private void loadPurchaseOrders() {

        FormBody requestParams = AppUtils.buildStudentParams(session)
                .build();
        ApiClient<OrderResponse> apiClient = new ApiClient<>(this);
        apiClient.postRequest(this, "get_inventory_requested_purchase_orders", requestParams, "getPurchaseOrders",
                OrderResponse.class);
    }

    private void confirmApprove() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("Approve Purchase Order?");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                approveSelectedOrder();
            }
        });
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        alertDialog.show();
    }

    private void approveSelectedOrder() {

        // Precondition: selectedPosition is a valid index into orders, as set by onItemClick. That
        // order's id goes out as purchase_order_id together with the common session parameters.
        String orderId = orders.get(selectedPosition).getId();
        FormBody.Builder paramsBuilder = AppUtils.buildStudentParams(session);
        paramsBuilder.add("purchase_order_id", orderId);
        FormBody requestParams = paramsBuilder.build();
        ApiClient<BaseResponse> apiClient = new ApiClient<>(this);
        // A dialog reading "Approving..." shows while the request runs. The reply returns under
        // "approvePurchaseOrder", which onSuccess matches ignoring case.
        apiClient.postRequestWithDialog(this, "inventory_approve_purchase_order", requestParams, "approvePurchaseOrder",
                BaseResponse.class, "Approving...");
    }

    private void showPurchaseOrders(OrderResponse response) {

        ArrayList<OrderResponse.OrderItem> records = response.getRecords();
        // A null record list leaves the previous rows and visibility as they were. An empty list
        // hides the RecyclerView and shows the empty-state text.
        if (records != null) {
            orders = records;
            if (orders.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

                // A fresh adapter replaces the old one on every non-empty load, so the row
                // listener has to be set again each time.
                adapter = new OrderAdapter(this, orders);
                recyclerView.setAdapter(adapter);

                adapter.setRowListener(this);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemClick(View parent, int position) {

        // Only taps on a row's approve view act; taps on other views in the row are ignored.
        switch (parent.getId()) {
            case R.id.rel_approve:
                selectedPosition = position;
                confirmApprove();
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
        // Status "1" means success and "0" brings a server message. Other statuses and unknown
        // tags produce no feedback.
        if (tag.equals("getPurchaseOrders")) {
            OrderResponse orderResponse = (OrderResponse) response;
            if (TextUtils.equals(orderResponse.getStatus(), "1")) {
                showPurchaseOrders(orderResponse);
            } else if (TextUtils.equals(orderResponse.getStatus(), "0")) {
                showMessage(orderResponse.getMessage());
            }
        } else {
            if (tag.equalsIgnoreCase("approvePurchaseOrder")) {
                BaseResponse baseResponse = (BaseResponse) response;
                if (baseResponse.getStatus().equals("1")) {
                    selectedPosition = -1;
                    // The approved order leaves the screen only through this reload; orders is not
                    // edited locally.
                    showMessage("Successfully Approved Purchase Order");
                    loadPurchaseOrders();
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
}
