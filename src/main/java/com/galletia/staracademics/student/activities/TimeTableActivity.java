/*
 * Shows a weekly class timetable with one tab per day. onCreate picks the student id, from the
 * intent or else the session user, and posts it with session fields to the "grade_routine"
 * endpoint. A status "1" reply that contains days builds the tabs, and each selected tab swaps in
 * a RoutinesFragment holding that day's routine.
 */
package com.galletia.staracademics.student.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import app.net.api.ApiClient;
import app.ui.base.TransitionActivity;
import app.util.AppUtils;
import app.util.SessionManager;
import app.school.model2.ClassRoutineDay;
import app.homework.model.GradeRoutineResponse;
import app.homework.ui.RoutinesFragment;

import com.galletia.staracademics.R;

import okhttp3.FormBody;

import java.util.ArrayList;

public class TimeTableActivity extends TransitionActivity implements TabLayout.OnTabSelectedListener {

    TabLayout tabLayout;
    SessionManager userSession;
    String studentId = "";
    /**
     * Days from the reply, in the same order as the tabs, so a tab's position indexes this list
     * directly.
     */
    private ArrayList<ClassRoutineDay> tabItems;

    private void loadTimeTable() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", userSession.getSchoolId());
        builder.add("running_year", userSession.getRunningYear());
        builder.add("user_type", userSession.getUserType());
        builder.add("user_id", userSession.getUserId());
        builder.add("student_id", studentId);
        FormBody params = builder.build();
        ApiClient apiClient = new ApiClient(this);
        apiClient.postRequest(this, "grade_routine", params, "getTimeTable", GradeRoutineResponse.class);
    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Time Table");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void createTabs() {
        for (int i = 0; i < tabItems.size(); i++) {
            String weekDay = tabItems.get(i).getDayName();
            // Only the first letter is upper-cased, so "monday" becomes "Monday" and the rest
            // stays as given.
            String dayName = weekDay.substring(0, 1).toUpperCase() + weekDay.substring(1);
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(dayName);
            tabLayout.addTab(tab);
        }
        // The listener is attached after the tabs are added, so the automatic selection of the
        // first added tab fires no callback; the direct call below shows the first day instead.
        tabLayout.addOnTabSelectedListener(this);
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        onTabSelected(tab);
    }

    private void showTimeTable(GradeRoutineResponse response) {
        tabItems = response.getGradeRoutines();
        if (tabItems.size() > 0) {
            createTabs();
        } else {
            showMessage("No data available!");
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Fragment f;
        // Tabs were added in list order, so the tab position selects the matching day's routine.
        f = RoutinesFragment.newInstance(tabItems.get(tab.getPosition()).getClassRoutine());
        showFragment(f);
    }

    private void showFragment(Fragment f) {
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        // replace keeps a single routine fragment in tab_container, swapping it on every tab
        // change.
        fm.replace(R.id.tab_container, f);
        fm.commit();
    }

    @Override
    public void onError(Object object) {
        super.onError(object);
    }

    @Override
    public void onSuccess(Object object, String message) {
        super.onSuccess(object, message);
        if (message.equals("getTimeTable")) {
            GradeRoutineResponse response = (GradeRoutineResponse) object;
            // Status "0" shows the server message; any other status is ignored and no tabs are
            // built.
            if (response.getStatus().equals("1")) {
                showTimeTable(response);
            } else if (response.getStatus().equals("0")) {
                showMessage(response.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab p1) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab p1) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_report_term);

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        studentId = getIntent().getStringExtra("studentId");
        userSession = SessionManager.getInstance(this);
        // A missing or empty studentId extra falls back to the session user's id, so a student
        // sees their own timetable.
        if(AppUtils.isNullOrEmpty(studentId)){
            studentId = userSession.getUserId();
        }
        setupToolbar();

        loadTimeTable();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
