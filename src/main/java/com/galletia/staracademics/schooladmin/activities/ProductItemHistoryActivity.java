/*
 * Shows the history of one inventory item as a list. onCreate reads the item id from the launching
 * intent, sets up the toolbar and list, and posts the id to the
 * "get_inventory_product_item_history" endpoint. The reply comes back through onSuccess tagged
 * "getItemHistory". showHistory then either binds the records to a GradeRoutineAdapter or swaps
 * the list for the empty-state label.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import app.ui.adapter.GradeRoutineAdapter;
import app.school.model2.AllotmentListResponse;
import app.ui.base.TransitionActivity;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

public class ProductItemHistoryActivity extends TransitionActivity {


    /**
     * Replaced by the records of each successful reply; stays null until a reply with records
     * arrives.
     */
    private ArrayList<AllotmentListResponse.AllotmentItem> items;
    private GradeRoutineAdapter adapter;

    /**
     * Sent as "item_id". ProductItemsActivity fills it through the "productItem" extra with the id
     * of the tapped stock row.
     */
    private String productItemId = "";

    RubikLight emptyView;

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;

    SessionManager session;


    @Override
    public void onError(Object data) {
        super.onError(data);
    }

    @Override
    public void onSuccess(Object data, String mode) {
        super.onSuccess(data, mode);
        // The mode is the tag that fetchItemHistory passes to postRequest, so replies with any
        // other tag are ignored here. Status "1" shows the records, "0" shows the server's
        // message, and any other status changes nothing.
        if (mode.equals("getItemHistory")) {
            AllotmentListResponse response = (AllotmentListResponse) data;
            if (TextUtils.equals(response.getStatus(), "1")) {
                showHistory(response);
            } else if (TextUtils.equals(response.getStatus(), "0")) {
                showMessage(response.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_homework_all);


        productItemId = getIntent().getStringExtra("productItem");


        emptyView = (RubikLight) findViewById(R.id.tv_empty);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        session = SessionManager.getInstance(this);
        setupToolbar();
        fetchItemHistory();


    }

    private void fetchItemHistory() {

        // The shared session parameters come first, and the item id is appended to them.
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("item_id", productItemId);


        FormBody params = builder.build();

        // The tag "getItemHistory" is what onSuccess matches to route this reply to showHistory.
        new ApiClient<AllotmentListResponse>(this)
                .postRequest(this, "get_inventory_product_item_history", params, "getItemHistory", AllotmentListResponse.class);

    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Items History");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * A null record list leaves the views as they were. An empty list hides the list and shows the
     * tv_empty label.
     */
    private void showHistory(AllotmentListResponse response) {
        items = response.getRecords();
        if (items != null) {

            if (items.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter = new GradeRoutineAdapter(this, items);
                recyclerView.setAdapter(adapter);

            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the toolbar's up arrow, enabled in setupToolbar; finishing returns to the
        // screen that launched this one.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
