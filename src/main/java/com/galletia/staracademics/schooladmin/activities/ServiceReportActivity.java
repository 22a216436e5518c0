/*
 * Shows the product service records returned by the server. onCreate sets up a vertical
 * RecyclerView and sends one request. onSuccess passes a reply tagged "getServiceReport" with
 * status "1" to showReport. showReport shows either the list or the empty-state text. Status "0"
 * shows the server's message, and other replies are ignored.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import app.net.api.ApiClient;
import app.school.model2.ServiceRecordsResponse;
import app.ui.adapter.ServiceReportAdapter;
import app.ui.base.TransitionActivity;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

public class ServiceReportActivity extends TransitionActivity {


    RubikLight emptyView;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    SessionManager apiHelper;
    private ServiceReportAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This uses the same layout resource as StoresActivity.
        setContentView(R.layout.fragment_homework_all);
        emptyView = (RubikLight) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        FloatingActionButton addButton = (FloatingActionButton) findViewById(R.id.fab);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        apiHelper = SessionManager.getInstance(this);
        setupToolbar();
        loadReport();
    }

    private void loadReport() {
        // The request carries only the base session fields from buildStudentParams.
        FormBody requestParams = AppUtils.buildStudentParams(apiHelper).build();
        new ApiClient<ServiceRecordsResponse>(this).postRequest(this, "get_inventory_product_services",
                requestParams, "getServiceReport", ServiceRecordsResponse.class);
    }


    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Service Report");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * A non-empty record list is shown through a new ServiceReportAdapter. An empty list hides the
     * RecyclerView and shows emptyView instead.
     */
    private void showReport(ServiceRecordsResponse response) {
        ArrayList<ServiceRecordsResponse.ServiceRecord> serviceRecords = response.getRecords();
        if (serviceRecords.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter = new ServiceReportAdapter(ServiceReportActivity.this, serviceRecords);
            // The adapter is attached in a posted Runnable. It is therefore set on a later pass of
            // the view's message queue, not during this call.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.setAdapter(adapter);
                }
            });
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
    public void onError(Object result) {
        super.onError(result);
    }

    @Override
    public void onSuccess(Object result, String tag) {
        // The base class handles the reply first. Only the "getServiceReport" tag is handled here.
        super.onSuccess(result, tag);
        if (tag.equals("getServiceReport")) {
            ServiceRecordsResponse response = (ServiceRecordsResponse) result;
            if (response.getStatus().equals("1")) {
                showReport(response);
            } else if (response.getStatus().equals("0")) {
                showMessage(response.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String error) {
        super.showMessage(error);
    }
}
