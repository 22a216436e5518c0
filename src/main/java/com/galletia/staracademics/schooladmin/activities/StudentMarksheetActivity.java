/*
 * Shows a student's marksheet with one tab per group returned by the get_marksheet call. onCreate
 * reads the student id from the intent, and initViews configures the tabs, takes the session and
 * sends the request. onSuccess hands a status "1" reply to populateTabs, which stores the groups
 * in markSheetItems and creates a tab for each group in list order. Selecting a tab shows a
 * MarksheetFragment for the group at the same index.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;

import app.school.model2.MarksheetResponse;
import app.ui.base.TransitionActivity;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.schooladmin.fragments.MarksheetFragment;

import okhttp3.FormBody;

import java.util.ArrayList;

public class StudentMarksheetActivity extends TransitionActivity
        implements TabLayout.OnTabSelectedListener {
    TabLayout tabLayout;
    /**
     * Tab positions index this list directly, so it must keep the order in which the tabs were
     * created.
     */
    private ArrayList<MarksheetResponse.MarksheetGroup> markSheetItems;

    SessionManager session;
    private String studentId = "";

    private String logTag = StudentMarksheetActivity.class.getSimpleName();

    private void loadMarksheet() {
        Log.d(logTag, "getSchoolId" + session.getSchoolId());
        Log.d(logTag, "getRunningYear" + session.getRunningYear());
        Log.d(logTag, "getUserType" + session.getUserType());
        Log.d(logTag, "getUserId" + session.getUserId());
        Log.d(logTag, "studentId" + studentId);

        FormBody.Builder paramsBuilder = new FormBody.Builder();
        paramsBuilder.add("school_id", session.getSchoolId());
        paramsBuilder.add("running_year", session.getRunningYear());
        paramsBuilder.add("user_type", session.getUserType());
        paramsBuilder.add("user_id", session.getUserId());
        paramsBuilder.add("student_id", studentId);

        FormBody requestParams = paramsBuilder.build();
        new ApiClient<MarksheetResponse>(this).postRequest(this, "get_marksheet", requestParams, "getStudentMarkSheet", MarksheetResponse.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_report_term);
        studentId = getIntent().getStringExtra("studentId");
        Log.d(logTag, "studentId" + studentId);
        setupToolbar();
        initViews();
    }

    private void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        tabLayout.setTabGravity(tabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(tabLayout.MODE_SCROLLABLE);
        // Assigned before loadMarksheet, which reads the session for the request fields.
        session = SessionManager.getInstance(this);
        loadMarksheet();
    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Student Marksheet");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void populateTabs(MarksheetResponse marksheetResponse) {
        markSheetItems = marksheetResponse.getMarksheetData();

        // A null or empty list adds no tabs, no listener and no fragment, so the container stays
        // empty and no message is shown.
        if (markSheetItems != null && markSheetItems.size() > 0) {
            for (MarksheetResponse.MarksheetGroup item : markSheetItems) {
                TabLayout.Tab tab = tabLayout.newTab();
                tab.setText(item.getName());
                tabLayout.addTab(tab);
            }
            // Attaching the listener after the tabs exist and then calling onTabSelected directly
            // shows the first group's fragment once at start-up.
            tabLayout.addOnTabSelectedListener(this);
            onTabSelected(tabLayout.getTabAt(0));
        }
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.tab_container, fragment);
        // Unlike commitAllowingStateLoss, commit throws IllegalStateException if it runs after the
        // activity has saved its state; this path starts from a network reply.
        transaction.commit();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int tabPosition = tab.getPosition();
        // Example: with three groups, selecting the second tab gives position 1 and a fragment for
        // markSheetItems.get(1).
        Fragment stafffragment = MarksheetFragment.newInstance(markSheetItems.get(tabPosition));
        showFragment(stafffragment);
    }

    @Override
    public void onError(Object o) {
        super.onError(o);
    }

    @Override
    public void onSuccess(Object response, String tag) {
        super.onSuccess(response, tag);

        if (tag.equalsIgnoreCase("getStudentMarkSheet")) {
            BaseResponse baseResponse = (BaseResponse) response;
            // "1" is compared case-sensitively and "0" ignoring case, which gives the same result
            // for these digits; other statuses are ignored.
            if (baseResponse.getStatus().equals("1")) {
                MarksheetResponse markSheet = (MarksheetResponse) baseResponse;
                populateTabs(markSheet);
            } else if (baseResponse.getStatus().equalsIgnoreCase("0")) {
                showMessage(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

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
