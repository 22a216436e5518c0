/*
 * Shows a student's progress report as one tab per term, where each tab displays that term's
 * subject list in a fragment. onCreate reads the student id from the intent, sets up the toolbar
 * and posts a profile request. The reply comes back through onSuccess under "getStudentProfile",
 * which stores the profile and builds the tabs in populateTerms. Selecting a tab looks up the term
 * at the tab's position in terms and swaps its fragment into tab_container, so tab order and list
 * order must stay aligned.
 */
package com.galletia.staracademics.parent.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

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

import okhttp3.FormBody;

import java.util.ArrayList;

public class ProgressReportActivity extends TransitionActivity implements TabLayout.OnTabSelectedListener {

    TabLayout tabLayout;

    private SessionManager userSession;
    private StudentProfileResponse studentProfile;

    /**
     * Indexed by tab position in onTabSelected. It stays null until a successful profile reply,
     * and tabs exist only after that reply, so no selection can reach it earlier.
     */
    private ArrayList<SubjectResponse.Subject> terms;
    private String studentId = "";


    /**
     * The reply arrives in onSuccess under "getStudentProfile", so that key must match the
     * check there.
     */
    private void loadStudentProfile () {

        FormBody.Builder paramsBuilder = new FormBody.Builder();
        paramsBuilder.add("school_id", userSession.getSchoolId());
        paramsBuilder.add("running_year", userSession.getRunningYear());
        paramsBuilder.add("user_type", userSession.getUserType());
        paramsBuilder.add("user_id", userSession.getUserId());
        // studentId is null when the launching intent lacks the "studentId" extra, and is then sent
        // as an empty string.
        paramsBuilder.add("student_id", studentId != null ? studentId : "");

        FormBody params = paramsBuilder.build();
        // Posts to "student_profile", and ApiClient parses the reply as StudentProfileResponse,
        // which the cast in onSuccess relies on.
        new ApiClient<StudentProfileResponse>(this).postRequest(this, "student_profile", params, "getStudentProfile", StudentProfileResponse.class);

    }

    private void setupToolbar () {

        android.support.v7.app.ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setTitle("Progress Report");
        supportActionBar.setDisplayHomeAsUpEnabled(true);

    }

    private void populateTerms () {

        if (studentProfile != null) {

            SubjectResponse subjectResponse = studentProfile.getProgressReport();
            if (subjectResponse != null) {

                terms = subjectResponse.getSubjects();
                if (terms != null) {

                    for (SubjectResponse.Subject subject : terms) {
                        TabLayout.Tab tab = tabLayout.newTab();
                        tab.setText(subject.getName());
                        tabLayout.addTab(tab);
                    }
                    // The listener is attached only after the tabs are added. TabLayout selects
                    // the first tab added to an empty layout, and with no listener present yet
                    // that selection fires no callback.
                    tabLayout.addOnTabSelectedListener(this);

                    // load first one in ui
                    if (!terms.isEmpty()) {
                        // The first term is shown by calling onTabSelected directly. An empty list shows no
                        // fragment.
                        onTabSelected(tabLayout.getTabAt(0));
                    }
                }
            }
        }
    }

    private void showTermFragment (Fragment fragment) {

        // Begin the transaction
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace drops whatever fragment held tab_container before, so only the selected term's
        // list is ever shown.
        ft.replace(R.id.tab_container, fragment);
        ft.commit();
    }

    @Override
    public void onTabSelected (TabLayout.Tab tab) {

        // Tabs were added in the same order as terms, so position 0 maps to terms.get(0), position
        // 1 to terms.get(1), and so on.
        Fragment fragment = SubjectListFragment.newInstance(terms.get(tab.getPosition()));
        showTermFragment(fragment);
    }

    /**
     * Leaving a tab needs no work, because the next selection replaces the fragment.
     */
    @Override
    public void onTabUnselected (TabLayout.Tab tab) {

    }

    /**
     * Reselecting a tab keeps the fragment that is already shown.
     */
    @Override
    public void onTabReselected (TabLayout.Tab tab) {

    }


    @Override
    protected void onCreate (Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_report_term);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);

        // Scrollable mode lets any number of term tabs fit in the bar.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        studentId = getIntent().getStringExtra("studentId");
        userSession = SessionManager.getInstance(this);

        setupToolbar();
        // Must come after studentId and userSession are set, since loadStudentProfile reads both.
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
    public void onSuccess (Object response, String callKey) {

        super.onSuccess(response, callKey);

        // Other call keys are left to the base class.
        if (callKey.equalsIgnoreCase("getStudentProfile")) {

            BaseResponse baseResponse = (BaseResponse) response;
            // Status "1" stores the profile and builds the tabs, and "0" shows the server's
            // message. Any other status changes nothing on screen.
            if (baseResponse.getStatus().equalsIgnoreCase("1")) {

                studentProfile = (StudentProfileResponse) baseResponse;
                populateTerms();

            } else if (baseResponse.getStatus().equalsIgnoreCase("0")) {
                showMessage(baseResponse.getMessage());
            }

        }

    }

    /**
     * Only delegates to TransitionActivity.
     */
    @Override
    public void showMessage (String errorMessage) {

        super.showMessage(errorMessage);
    }

    /**
     * Only delegates to TransitionActivity.
     */
    @Override
    public void onError (Object response) {

        super.onError(response);
    }

}
