package com.galletia.staracademics.schooladmin.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import app.net.api.ApiClient;
import app.school.model2.SellerResponse;
import app.ui.adapter.SellerAdapter;
import app.ui.base.TransitionActivity;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

/**
 * Lists inventory sellers. The FAB opens AddSellerActivity and a row's pencil icon opens
 * EditSellerActivity for that seller; the list is reloaded when either returns RESULT_OK.
 */
public class SellerActivity extends TransitionActivity implements ItemClickListener, View.OnClickListener {

    private static final int ADD_SELLER_REQUEST = 1, EDIT_SELLER_REQUEST = 2;

    RubikLight emptyView;
    RecyclerView recyclerView;
    FloatingActionButton addButton;
    LinearLayoutManager layoutManager;
    SessionManager session;
    private SellerAdapter sellerAdapter;
    private ArrayList<SellerResponse.Seller> sellers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller);
        emptyView = (RubikLight) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        addButton = (FloatingActionButton) findViewById(R.id.fab);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        session = SessionManager.getInstance(this);
        addButton.setOnClickListener(this);
        setupToolbar();
        loadSellers();
    }

    private void loadSellers() {
        FormBody requestParams = AppUtils.buildStudentParams(session).build();
        new ApiClient<SellerResponse>(this).postRequest(this, "get_inventory_sellers",
                requestParams, "getSellers", SellerResponse.class);
    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Sellers");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void showSellers(SellerResponse sellerResponse) {
        // Each response replaces the whole list and builds a new adapter.
        sellers = sellerResponse.getRecords();
        if (sellers != null && sellers.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            sellerAdapter = new SellerAdapter(this, sellers);
            recyclerView.setAdapter(sellerAdapter);
            sellerAdapter.setListener(this);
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
        if (view.getId() == R.id.icon_edit) {
            // EditSellerActivity reads the seller to edit from the "sellerId" extra.
            Intent intent = new Intent(this, EditSellerActivity.class);
            intent.putExtra("sellerId", sellers.get(position).getSellerId());
            startActivityForResult(intent, EDIT_SELLER_REQUEST);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == addButton) {
            startActivityForResult(new Intent(this, AddSellerActivity.class), ADD_SELLER_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the add and the edit screen return RESULT_OK after a save.
        if (resultCode == RESULT_OK) {
            loadSellers();
        }
    }

    @Override
    public void onSuccess(Object result, String tag) {
        super.onSuccess(result, tag);
        if (TextUtils.equals(tag, "getSellers")) {
            SellerResponse response = (SellerResponse) result;
            if (TextUtils.equals(response.getStatus(), "1")) {
                showSellers(response);
            } else if (TextUtils.equals(response.getStatus(), "0")) {
                showMessage(response.getMessage());
            }
        }
    }
}
