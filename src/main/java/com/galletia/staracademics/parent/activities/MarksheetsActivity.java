/*
 * Fetches the list of marksheets for one student and opens the chosen one as a web page. onCreate
 * reads the student id, prepares the list and posts "get_marksheet_configurations" with the tag
 * "getMarkSheets". A status "1" reply fills the list through a SessionAdapter, with this activity
 * as its click listener. A click builds a report-card URL from the entry's year, school id and id
 * together with studentId, and passes it to WebViewActivity as "file_url".
 */
package com.galletia.staracademics.parent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import app.adapter.list.SessionAdapter;
import app.net.api.ApiClient;
import app.school.records.ExamEvaluation;
import app.ui.base.TransitionActivity;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.activities.WebViewActivity;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

public class MarksheetsActivity extends TransitionActivity implements ItemClickListener {
    RecyclerView marksheetList;

    RubikLight emptyView;
    SessionManager session;
    private String studentId = "";

    /**
     * Kept after the reply because onItemClick looks entries up by adapter position in this same
     * list.
     */
    private ArrayList<ExamEvaluation.MarksheetEntry> marksheets;

    LinearLayoutManager layoutManager;

    private SessionAdapter adapter;


    /**
     * The tag "getMarkSheets" must match the check in onSuccess.
     */
    private void loadMarksheets() {

        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        // A null id is sent as an empty string; onItemClick uses the raw field instead.
        builder.add("student_id", studentId != null ? studentId : "");
        FormBody requestParams = builder.build();

        ApiClient<ExamEvaluation> apiClient = new ApiClient<>(this);
        apiClient.postRequest(this, "get_marksheet_configurations", requestParams, "getMarkSheets", ExamEvaluation.class);
    }

    private void setupToolbar() {

        ActionBar actionBarCompat = getSupportActionBar();
        actionBarCompat.setTitle("Marksheets");
        actionBarCompat.setDisplayHomeAsUpEnabled(true);
    }

    private void showMarksheets(ExamEvaluation examEvaluation) {

        // A null list changes nothing on screen. An empty one shows emptyView with the text "No
        // notifications".
        marksheets = examEvaluation.getMarksheets();

        if (marksheets != null) {
            if (marksheets.size() > 0) {
                emptyView.setVisibility(View.GONE);
                marksheetList.setVisibility(View.VISIBLE);
                adapter = new SessionAdapter(this, marksheets);
                marksheetList.setAdapter(adapter);
                // Clicks report positions in marksheets, which backs this adapter.
                adapter.setOnItemClickListener(this);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText("No notifications");
                marksheetList.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(View view, final int position) {

        ExamEvaluation.MarksheetEntry marksheetEntry = marksheets.get(position);

        String year = marksheetEntry.getYear();
        String schoolId = marksheetEntry.getSchoolId();

        String examCode = marksheetEntry.getId();

        // Path segments are, in order: year, school id, student id and entry id. String
        // concatenation turns a null studentId into the text "null".
        String fileUrl = "https://school.example/index.php?cli_controller/pdf_report_card/" + year + "/" + schoolId + "/" + studentId + "/" + examCode;

        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("file_url", fileUrl);

        startActivity(intent);
    }

    @Override
    public void onError(Object response) {
        super.onError(response);
    }

    @Override
    public void onSuccess(Object response, String responseTag) {

        super.onSuccess(response, responseTag);

        if (responseTag.equals("getMarkSheets")) {

            ExamEvaluation examEvaluation = (ExamEvaluation) response;

            // TextUtils.equals accepts a null status. Statuses other than "1" and "0" do nothing.
            if (TextUtils.equals(examEvaluation.getStatus(), "1"))
                showMarksheets(examEvaluation);

            else if (TextUtils.equals(examEvaluation.getStatus(), "0"))
                showMessage(examEvaluation.getMessage());

        }

    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses a layout that provides the tv_empty and recyclerView ids bound below.
        setContentView(R.layout.fragment_homework_all);

        studentId = getIntent().getStringExtra("studentId");

        emptyView = (RubikLight) findViewById(R.id.tv_empty);
        marksheetList = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        marksheetList.setLayoutManager(layoutManager);

        session = SessionManager.getInstance(this);

        setupToolbar();
        // Runs after the session and the list are set up, because the reply fills that list.
        loadMarksheets();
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

}
