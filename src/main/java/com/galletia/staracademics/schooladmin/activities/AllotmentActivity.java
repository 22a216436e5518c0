/*
 * Lists inventory allotments fetched from "get_inventory_allotments" through a ProductAdapter3. A
 * row's return control leads, after confirmation, to "inventory_return_alloted" with that row's
 * item id. The add button opens CreateIndentDialog2. A successful return and that dialog's
 * onAllotted callback both reload the full list, which rebuilds the adapter. selectedPosition
 * carries the tapped row from onItemClick, through the Yes button, to the return request.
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

import app.ui.adapter.ProductAdapter3;
import app.school.dialogs.CreateIndentDialog2;
import app.school.model2.AllotmentResponse;
import app.ui.base.TransitionActivity;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

/**
 * Lists inventory allotments, opens CreateIndentDialog2 for a new one and returns an allotment
 * after a confirmation. Server replies arrive in onSuccess and are told apart by tag.
 */
public class AllotmentActivity extends TransitionActivity implements View.OnClickListener,ItemClickListener,CreateIndentDialog2.OnAllottedListener {

    LinearLayoutManager layoutManager;
    FloatingActionButton addButton;
    RecyclerView recyclerView;

    ProductAdapter3 adapter;
    ArrayList<AllotmentResponse.Allotment> allotments;

    RubikLight emptyView;

    SessionManager session;
    /**
     * Tapped row index; -1 when none. It is cleared only by a successful return and is overwritten
     * by the next tap.
     */
    private int selectedPosition = -1;

    private void loadAllotments() {
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        FormBody requestParams = builder.build();
        ApiClient<AllotmentResponse> client = new ApiClient<>(this);
        // Sends only the common session parameters, without a progress dialog; the reply arrives
        // under the tag "getAllotments".
        client.postRequest(this, "get_inventory_allotments", requestParams, "getAllotments", AllotmentResponse.class);
    }

    private void returnSelectedAllotment(){
        // The item id is taken from the list held now, which must still be the one the tapped row
        // belongs to.
        String itemId = allotments.get(selectedPosition).getItemId();

        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("item_id",itemId);
        FormBody requestParams = builder.build();
        ApiClient<BaseResponse> client = new ApiClient<>(this);
        // "Returning..." stays up while the request runs; the reply is matched in onSuccess by the
        // tag "returnAllotment".
        client.postRequestWithDialog(this, "inventory_return_alloted", requestParams, "returnAllotment", BaseResponse.class,"Returning...");
    }

    private void setupToolbar(){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Allotments");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void showNewAllotmentDialog(){
        FragmentManager manager = getSupportFragmentManager();
        // Built through the dialog's newInstance factory rather than a constructor; cancelling it
        // leaves the list unchanged.
        DialogFragment fragment = CreateIndentDialog2.newInstance();
        fragment.setCancelable(true);
        fragment.show(manager,"dialogNewAllotment");
    }

    private void showReturnConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Return Allotment?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                returnSelectedAllotment();
            }
        });
        // Declining only dismisses the dialog; no request is sent.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * When records is null nothing changes. An empty list replaces allotments and shows the empty
     * text. A non-empty list gets a new adapter wired back to this activity for row taps.
     */
    private void showAllotments(AllotmentResponse allotmentResponse){
        ArrayList<AllotmentResponse.Allotment> records = allotmentResponse.getRecords();
        if (records != null){
            allotments = records;
            if (allotments.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter = new ProductAdapter3(this,allotments);
                recyclerView.setAdapter(adapter);
                adapter.setItemClickListener(this);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        int viewId = view.getId();
        // Only the row's return area reacts; every other view id in the row is ignored.
        if (viewId == R.id.rel_return){
            /*return selected allotment*/
            selectedPosition = position;
            showReturnConfirmation();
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
        // Status "1" consumes the reply, status "0" drops to the shared message display at the
        // end, and any other status or unrecognised tag is ignored. For example, a failed return
        // with status "0" shows the server's message and keeps the list as it is.
        if (tag.equals("getAllotments")){
            AllotmentResponse allotmentResponse = (AllotmentResponse) response;
            baseResponse = allotmentResponse;
            if (TextUtils.equals(baseResponse.getStatus(), "1")){
                showAllotments(allotmentResponse);
                return;
            } else if (TextUtils.equals(baseResponse.getStatus(),"0")){

            } else {
                return;
            }
        } else if (tag.equalsIgnoreCase("returnAllotment")) {
            baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                selectedPosition = -1;
                showMessage("Successfully Return Allotment");
                // The full reload reflects the return instead of editing the row in place.
                loadAllotments();
                return;
            } else if (baseResponse.getStatus().equals("0")) {

            } else {
                return;
            }
        } else {
            return;
        }

        showMessage(baseResponse.getMessage());


    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public void onClick(View v) {
        // The add button is the only view that sends clicks here.
        if (v == addButton) {
            showNewAllotmentDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_homework_all);
        emptyView = findViewById(R.id.tv_empty);
        recyclerView = findViewById(R.id.recyclerView);
        addButton = findViewById(R.id.fab);
        layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        session = SessionManager.getInstance(this);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(this);
        setupToolbar();
        // The initial fetch; its reply decides whether the list or the empty text is shown.
        loadAllotments();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onAllotted() {
        // CreateIndentDialog2 calls this after a new allotment, and the list is fetched again.
        loadAllotments();
    }

}
