package com.galletia.staracademics.parent.activities;

import a.b.d.a.i;
import a.b.d.a.s;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.MenuItem;

import app.net.api.ApiClient;
import app.ui.base.TransitionActivity;
import app.base.model.BaseResponse;
import app.util.SessionManager;
import app.ui.subjects.SubjectListFragment;
import app.school.model2.StudentProfileResponse;
import app.school.model2.SubjectResponse;

import com.galletia.staracademics.R;

import e.q;

import java.util.ArrayList;

/**
 * Shows progress-report terms as scrollable tabs, one tab per entry of the profile's progress
 * report, with a SubjectListFragment for the chosen entry.
 */
public class ProgressReportActivity extends TransitionActivity implements TabLayout.c_2 {

    TabLayout tabLayout;

    private SessionManager userSession;
    private StudentProfileResponse studentProfile;

    private ArrayList<SubjectResponse.Subject> terms;
    private String studentId = "";


    /**
     * The reply arrives in onApiSuccess under "getStudentProfile", so that key must match the
     * check there.
     */
    private void loadStudentProfile () {

        q.a_2 paramsBuilder = new q.a_2();
        paramsBuilder.a("school_id", userSession.getSchoolId());
        paramsBuilder.a("running_year", userSession.getRunningYear());
        paramsBuilder.a("user_type", userSession.getUserType());
        paramsBuilder.a("user_id", userSession.getUserId());
        // studentId is null when the launching intent lacks the "studentId" extra, and is sent as
        // is.
        paramsBuilder.a("student_id", studentId);

        q params = paramsBuilder.a();
        new ApiClient<>(this).postRequest(this, "student_profile", params, "getStudentProfile", StudentProfileResponse.class);

    }

    private void setupToolbar () {

        android.support.v7.app.a_2 supportActionBar = I();
        supportActionBar.a("Progress Report");
        supportActionBar.d(true);

    }

    /**
     * A null profile, report or list leaves the tab strip empty without any error. Tabs are added
     * in list order, so a tab's index maps back to the same entry in terms.
     */
    private void populateTerms () {

        if (studentProfile != null) {

            SubjectResponse subjectResponse = studentProfile.getProgressReport();
            if (subjectResponse != null) {

                terms = subjectResponse.getSubjects();
                if (terms != null) {

                    for (SubjectResponse.Subject subject : terms) {
                        TabLayout.f_2 tab = tabLayout.a();
                        tab.b(subject.getName());
                        tabLayout.a(tab);
                    }
                    tabLayout.a(this);

                    // load first one in ui
                    if (!terms.isEmpty()) {
                        // The first term is shown by calling a directly. An empty list shows no
                        // fragment.
                        a(tabLayout.b(0));
                    }
                }
            }
        }
    }

    private void showTermFragment (i fragment) {

        // Begin the transaction
        s ft = C().a();
        ft.b(R.id.tab_container, fragment);
        ft.a();
    }

    @Override
    public void a (TabLayout.f_2 tab) {

        // This lookup is valid only while tabs and terms stay in the same order, as built in
        // populateTerms.
        i fragment = SubjectListFragment.newInstance(terms.get(tab.d()));
        showTermFragment(fragment);
    }

    @Override
    public void b (TabLayout.f_2 tab) {

    }

    @Override
    public void c (TabLayout.f_2 tab) {

    }


    @Override
    protected void onCreate (Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_report_term);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        studentId = getIntent().getStringExtra("studentId");
        userSession = SessionManager.getInstance(this);

        setupToolbar();
        loadStudentProfile();

    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onApiSuccess (Object response, String callKey) {

        super.onApiSuccess(response, callKey);

        // A status other than "1" or "0" is ignored silently. A null status throws here.
        if (callKey.equalsIgnoreCase("getStudentProfile")) {

            BaseResponse baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equalsIgnoreCase("1")) {

                studentProfile = (StudentProfileResponse) baseResponse;
                populateTerms();

            } else if (baseResponse.getStatus().equalsIgnoreCase("0")) {
                showMessage(baseResponse.getMessage());
            }

        }

    }

    @Override
    public void showMessage (String errorMessage) {

        super.showMessage(errorMessage);
    }

    @Override
    public void onApiResult (Object response) {

        super.onApiResult(response);
    }

}
