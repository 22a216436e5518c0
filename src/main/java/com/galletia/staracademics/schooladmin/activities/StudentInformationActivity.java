/*
 * Shows one student's profile as ten tabs. onCreate reads the student id from the launching
 * intent, sets up the session and toolbar, then posts a student_profile request. The tabs are
 * built only when onSuccess gets a reply with status "1", and that reply is kept in
 * studentProfile. Each tab selection maps the tab's position to a fragment fed with one part of
 * the stored profile and swaps it into the tab container. A reply with status "0" only shows the
 * server's message, so no tabs appear.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import app.school.model2.StudentProfileResponse;
import app.ui.base.TransitionActivity;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.schooladmin.fragments.ClassRoutineFragment;
import com.galletia.staracademics.schooladmin.fragments.DocumentsFragment;
import com.galletia.staracademics.schooladmin.fragments.DormitoryInfoFragment;
import com.galletia.staracademics.schooladmin.fragments.GeneralInfoFragment;
import com.galletia.staracademics.schooladmin.fragments.HomeworkFragment;
import com.galletia.staracademics.schooladmin.fragments.LibraryFragment;
import com.galletia.staracademics.schooladmin.fragments.MedicalFragment;
import com.galletia.staracademics.schooladmin.fragments.ParentInfoFragment;
import com.galletia.staracademics.schooladmin.fragments.RewardsFragment;
import com.galletia.staracademics.schooladmin.fragments.TransportInfoFragment;

import okhttp3.FormBody;

public class StudentInformationActivity extends TransitionActivity
        implements TabLayout.OnTabSelectedListener {
    TabLayout tabLayout;
    SessionManager session;
    /**
     * Filled from the "studentId" intent extra, which StudentsListActivity.openStudentScreen puts;
     * if the extra is absent, getStringExtra returns null and replaces this empty default.
     */
    String studentId = "";

    /**
     * Set only from a successful profile reply. onTabSelected dereferences it, which is why tabs
     * are added only after it is set.
     */
    private StudentProfileResponse studentProfile;

    /**
     * Sends the session's school, year, user type and user id along with the chosen student, so
     * session must already be assigned.
     */
    private void loadStudentProfile() {
        FormBody.Builder paramsBuilder = new FormBody.Builder();
        paramsBuilder.add("school_id", session.getSchoolId());
        paramsBuilder.add("running_year", session.getRunningYear());
        paramsBuilder.add("user_type", session.getUserType());
        paramsBuilder.add("user_id", session.getUserId());
        paramsBuilder.add("student_id", studentId);

        FormBody requestParams = paramsBuilder.build();

        // onSuccess recognises this reply by the tag "getStudentProfile". Both strings
        // must stay equal, ignoring case.
        new ApiClient<StudentProfileResponse>(this).postRequest(this, "student_profile", requestParams, "getStudentProfile", StudentProfileResponse.class);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_report_term);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        tabLayout.setTabMode(tabLayout.MODE_SCROLLABLE);
        studentId = getIntent().getStringExtra("studentId");
        // Must run before loadStudentProfile, which reads the session to build every request
        // field.
        session = SessionManager.getInstance(this);
        setupToolbar();
        loadStudentProfile();
    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Student Information");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Tab order fixes the positions that onTabSelected maps to fragments, so reordering or
     * inserting a tab here needs the same change there.
     */
    private void setupTabs() {
        tabLayout.addTab(tabLayout.newTab().setText("General Information"));
        tabLayout.addTab(tabLayout.newTab().setText("Parent Information"));
        tabLayout.addTab(tabLayout.newTab().setText("Grade Routine"));
        tabLayout.addTab(tabLayout.newTab().setText("Library Information"));
        tabLayout.addTab(tabLayout.newTab().setText("Transport Information"));
        tabLayout.addTab(tabLayout.newTab().setText("Dormitory Information"));
        tabLayout.addTab(tabLayout.newTab().setText("Documents"));
        tabLayout.addTab(tabLayout.newTab().setText("Extracurricular Activities Awards"));
        tabLayout.addTab(tabLayout.newTab().setText("Medical Record"));
        tabLayout.addTab(tabLayout.newTab().setText("Attendance Record"));
        // The listener is attached only after all tabs exist, and the first tab is then shown by a
        // direct call, so one fragment is placed for tab 0 at start-up.
        tabLayout.addOnTabSelectedListener(this);
        onTabSelected(tabLayout.getTabAt(0));
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.tab_container, fragment);
        // commitAllowingStateLoss does not throw if the activity has already saved its state,
        // which can happen because this runs from a network reply; the swap is then not kept in
        // the saved state.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Positions 0 to 9 follow the order in setupTabs; for example, position 7 yields a
        // RewardsFragment built from getExtraCurricularRewards(). Position 1 is also built from
        // the general information, and position 9 passes getAttendanceData() to HomeworkFragment.
        // Any other position leaves fragment null.
        Fragment fragment = tab.getPosition() == 0 ? GeneralInfoFragment.newInstance(studentProfile.getGeneralInformation()) :
                tab.getPosition() == 1 ? ParentInfoFragment.newInstance(studentProfile.getGeneralInformation()) :
                        tab.getPosition() == 2 ? ClassRoutineFragment.newInstance(studentProfile.getGradeRoutine()) :
                                tab.getPosition() == 3 ? LibraryFragment.newInstance(studentProfile.getLibraryInfo()) :
                                        tab.getPosition() == 4 ? TransportInfoFragment.newInstance(studentProfile.getTransportInfo()) :
                                                tab.getPosition() == 5 ? DormitoryInfoFragment.newInstance(studentProfile.getDormitoryInfo()) :
                                                        tab.getPosition() == 6 ? DocumentsFragment.newInstance(studentProfile.getDocuments()) :
                                                                tab.getPosition() == 7 ? RewardsFragment.newInstance(studentProfile.getExtraCurricularRewards()) :
                                                                        tab.getPosition() == 8 ? MedicalFragment.newInstance(studentProfile.getMedicalRecord()) :
                                                                                tab.getPosition() == 9 ? HomeworkFragment.newInstance(studentProfile.getAttendanceData()) :
                                                                                        null;
        showFragment(fragment);
    }

    @Override
    public void onError(Object o) {
        super.onError(o);
    }

    @Override
    public void onSuccess(Object response, String tag) {
        super.onSuccess(response, tag);

        if (tag.equalsIgnoreCase("getStudentProfile")) {
            BaseResponse baseResponse = (BaseResponse) response;

            // Status "1" means the profile arrived. It is stored first and only then are tabs
            // built, because building them shows tab 0, which reads studentProfile. Statuses other
            // than "1" and "0" are ignored.
            if (baseResponse.getStatus().equalsIgnoreCase("1")) {
                studentProfile = (StudentProfileResponse) baseResponse;
                setupTabs();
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

        // The home id is the toolbar's up arrow enabled in setupToolbar, and it closes this
        // screen; other items go to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
