package com.galletia.staracademics.schooladmin.activities;

import a.b.d.a.i;
import a.b.d.a.s;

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

import e.q;

/**
 * Shows one student's profile across ten tabs. Tabs are created only after the profile request
 * succeeds, so every tab can read studentProfile.
 */
public class StudentInformationActivity extends TransitionActivity
        implements TabLayout.OnTabSelectedListener {
    TabLayout tabLayout;
    SessionManager session;
    /**
     * onCreate replaces this with the "studentId" intent extra, which is null when the caller sent
     * none.
     */
    String studentId = "";

    /**
     * Null until a reply with status "1" arrives. onTabSelected dereferences it, so the tab
     * listener is attached only after this is set.
     */
    private StudentProfileResponse studentProfile;

    private void loadStudentProfile() {
        q.a_2 paramsBuilder = new q.a_2();
        paramsBuilder.a("school_id", session.getSchoolId());
        paramsBuilder.a("running_year", session.getRunningYear());
        paramsBuilder.a("user_type", session.getUserType());
        paramsBuilder.a("user_id", session.getUserId());
        paramsBuilder.a("student_id", studentId);

        q requestParams = paramsBuilder.a();

        // onResponseReceived recognises this reply by the tag "getStudentProfile". Both strings
        // must stay equal, ignoring case.
        new ApiClient<>(this).postRequest(this, "student_profile", requestParams, "getStudentProfile", StudentProfileResponse.class);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_report_term);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        tabLayout.setTabMode(tabLayout.MODE_SCROLLABLE);
        studentId = getIntent().getStringExtra("studentId");
        // Must run before loadStudentProfile, which reads every request field except student_id
        // from the session.
        session = SessionManager.getInstance(this);
        setupToolbar();
        loadStudentProfile();
    }

    private void setupToolbar() {
        ActionBar actionBar = I();
        actionBar.a("Student Information");
        actionBar.d(true);
    }

    /**
     * The order of tabs here defines the positions that onTabSelected maps to fragments. Adding,
     * removing or reordering a tab means changing both places.
     */
    private void setupTabs() {
        tabLayout.a(tabLayout.newTab().b("General Information"));
        tabLayout.a(tabLayout.newTab().b("Parent Information"));
        tabLayout.a(tabLayout.newTab().b("Grade Routine"));
        tabLayout.a(tabLayout.newTab().b("Library Information"));
        tabLayout.a(tabLayout.newTab().b("Transport Information"));
        tabLayout.a(tabLayout.newTab().b("Dormitory Information"));
        tabLayout.a(tabLayout.newTab().b("Documents"));
        tabLayout.a(tabLayout.newTab().b("Extracurricular Activities Awards"));
        tabLayout.a(tabLayout.newTab().b("Medical Record"));
        tabLayout.a(tabLayout.newTab().b("Attendance Record"));
        // The listener is attached only after all ten tabs exist. The first tab's fragment is then
        // shown by calling onTabSelected directly.
        tabLayout.a(this);
        onTabSelected(tabLayout.getTabAt(0));
    }

    private void showFragment(i fragment) {
        s transaction = C().a();
        transaction.b(R.id.tab_container, fragment);
        transaction.a();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Position 1, the parent tab, is also built from the general information section. Position
        // 9, titled "Attendance Record", gets HomeworkFragment with the attendance data. Any
        // position past 9 yields null. Every selection builds a new fragment instance.
        i fragment = tab.getPosition() == 0 ? GeneralInfoFragment.newInstance(studentProfile.getGeneralInformation()) :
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
    public void onResponse(Object o) {
        super.onResponse(o);
    }

    @Override
    public void onResponseReceived(Object response, String tag) {
        super.onResponseReceived(response, tag);

        // Replies with other tags get only the superclass handling above.
        if (tag.equalsIgnoreCase("getStudentProfile")) {
            BaseResponse baseResponse = (BaseResponse) response;

            // A status other than "1" or "0" creates no tabs and shows no message.
            if (baseResponse.getStatus().equalsIgnoreCase("1")) {
                studentProfile = (StudentProfileResponse) baseResponse;
                setupTabs();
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

    /**
     * Reselecting the current tab does not rebuild its fragment.
     */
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
