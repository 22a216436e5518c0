package com.galletia.staracademics.schooladmin.activities;

import a.b.d.a.i;
import a.b.d.a.s;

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

import e.q;

import java.util.ArrayList;

/**
 * Creates one tab per marksheet group returned for the student. Each tab shows its group in a
 * MarksheetFragment.
 */
public class StudentMarksheetActivity extends TransitionActivity
        implements TabLayout.OnTabSelectedListener {
    TabLayout tabLayout;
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

        q.a_2 paramsBuilder = new q.a_2();
        paramsBuilder.a("school_id", session.getSchoolId());
        paramsBuilder.a("running_year", session.getRunningYear());
        paramsBuilder.a("user_type", session.getUserType());
        paramsBuilder.a("user_id", session.getUserId());
        paramsBuilder.a("student_id", studentId);

        q requestParams = paramsBuilder.a();
        new ApiClient<>(this).postRequest(this, "get_marksheet", requestParams, "getStudentMarkSheet", MarksheetResponse.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_report_term);
        // Null when the caller sent no "studentId" extra.
        studentId = getIntent().getStringExtra("studentId");
        Log.d(logTag, "studentId" + studentId);
        setupToolbar();
        initViews();
    }

    private void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        tabLayout.setTabGravity(tabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(tabLayout.MODE_SCROLLABLE);
        // loadMarksheet reads the session, so this must be set before that call. initViews must
        // therefore stay ahead of any request.
        session = SessionManager.getInstance(this);
        loadMarksheet();
    }

    private void setupToolbar() {
        ActionBar actionBar = I();
        actionBar.a("Student Marksheet");
        actionBar.d(true);
    }

    /**
     * Tabs are added in list order, so a tab's position is its index into markSheetItems. A null
     * or empty list adds no tabs, attaches no listener and shows no fragment.
     */
    private void populateTabs(MarksheetResponse marksheetResponse) {
        markSheetItems = marksheetResponse.getMarksheetData();

        if (markSheetItems != null && markSheetItems.size() > 0) {
            for (MarksheetResponse.MarksheetGroup item : markSheetItems) {
                TabLayout.Tab tab = tabLayout.newTab();
                tab.b(item.getName());
                tabLayout.a(tab);
            }
            // The listener is attached only after every tab exists. The first tab is then shown
            // explicitly.
            tabLayout.a(this);
            onTabSelected(tabLayout.getTabAt(0));
        }
    }

    private void showFragment(i fragment) {
        s transaction = C().a();
        transaction.b(R.id.tab_container, fragment);
        transaction.a();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int tabPosition = tab.getPosition();
        // Relies on tabs matching markSheetItems index for index. A new fragment is built on every
        // selection.
        i stafffragment = MarksheetFragment.newInstance(markSheetItems.get(tabPosition));
        showFragment(stafffragment);
    }

    @Override
    public void onResponse(Object o) {
        super.onResponse(o);
    }

    @Override
    public void onResponseReceived(Object response, String tag) {
        super.onResponseReceived(response, tag);

        // This tag must equal the one passed in loadMarksheet, ignoring case.
        if (tag.equalsIgnoreCase("getStudentMarkSheet")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                MarksheetResponse markSheet = (MarksheetResponse) baseResponse;
                populateTabs(markSheet);
            } else if (baseResponse.getStatus().equalsIgnoreCase("0")) {
                onMessage(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void onMessage(String message) {
        super.onMessage(message);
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
