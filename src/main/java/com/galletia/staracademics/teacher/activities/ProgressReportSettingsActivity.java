package com.galletia.staracademics.teacher.activities;

import a.b.d.a.i;
import a.b.d.a.s;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.school.core.common.adapters.SpinnerItemAdapter;
import app.ui.base.TransitionActivity;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;
import app.assessment.ui.AddAssessmentFragment;
import app.assessment.ui.AssessmentListFragment;
import app.school.model3.ClassListResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.RubikLight;

import e.q;

import java.util.ArrayList;

/**
 * The user picks a class, then tabs appear that list or add assessments for that class.
 */
public class ProgressReportSettingsActivity extends TransitionActivity implements TabLayout.c_2 {

    private TabLayout tabLayout;
    Spinner classSpinner;
    LinearLayout spinnerLayout;

    private SessionManager session;
    private String TAG = ProgressReportSettingsActivity.class.getSimpleName();
    private ArrayList<String> classIds, classNames;
    /**
     * selectedClassId stays empty until a class is chosen. Tabs and their fragments are built only
     * after that.
     */
    private String selectedClassId = "", selectedClassName;


    private void loadClasses() {
        q.a_2 builder = new q.a_2();
        builder.a("school_id", session.getSchoolId());
        builder.a("running_year", session.getRunningYear());
        builder.a("user_type", session.getUserType());
        builder.a("user_id", session.getUserId());

        final q requestParams = builder.a();
        new ApiClient<ClassListResponse>(this).postRequest(this, "get_class_by_subject_teacher", requestParams, "getClassesData",
                ClassListResponse.class);


    }

    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

            Log.d(TAG, "position = " + pos);

            // Position 0 is the "Select Class" prompt. classNames holds the prompt but classIds
            // does not, so names use pos and ids use pos - 1. For example, pos 2 gives classIds[1]
            // and classNames[2].
            if (pos > 0) {

                //Class select
                selectedClassId = classIds.get(pos - 1);
                selectedClassName = classNames.get(pos);
                Log.d(TAG, "classid = " + selectedClassId);
                // On a later class pick, the previous tab layout goes through these calls and the
                // field is cleared. initTabs then looks the view up again and adds fresh tabs.
                if (tabLayout != null) {
                    tabLayout.c();
                    tabLayout.b(ProgressReportSettingsActivity.this);
                    tabLayout = null;
                }
                initTabs();






            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    /**
     * Assumes exactly two tabs: index 0 gets the list header and index 1 the add header.
     */
    private void setupTabs() {


        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View customView = LayoutInflater.from(this).inflate(R.layout.custom_tabs, null);
            RubikLight title = (RubikLight) customView.findViewById(R.id.tv_tabs);
            FontAwesome fontAwesome = (FontAwesome) customView.findViewById(R.id.fa_tabs);
            if (i == 0) {
                fontAwesome.setText(getResources().getString(R.string.fa_list));
                title.setText("All Assessments");

            } else if (i == 1) {
                fontAwesome.setText(getResources().getString(R.string.fa_plus));
                title.setText("Add Assessments");

            }
            tabLayout.b(i).a(customView);
        }
        tabLayout.a(this);

        // Calls a with the first tab directly, so a fragment is shown without any tab interaction.
        TabLayout.f_2 tab = tabLayout.b(0);
        a(tab);
    }


    private void setupToolbar() {

        android.support.v7.app.a_2 actionBar = I();
        actionBar.a("Progress Report Settings");

        actionBar.d(true);

    }

    private void initTabs() {
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        tabLayout.a(tabLayout.a());
        tabLayout.a(tabLayout.a());
        setupTabs();
    }

    private void populateSpinner(Spinner spinner, ArrayList<String> spinnerList) {

        ArrayAdapter<String> adapter_state = new SpinnerItemAdapter(this,
                R.layout.spinner_item, spinnerList);
        adapter_state
                .setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter_state);

        spinner.setOnItemSelectedListener(spinnerListener);


    }

    private void showFragment(i fragment) {
        s fragmentTransaction = C().a();


        fragmentTransaction.b(R.id.tab_container, fragment);
        fragmentTransaction.a();
    }

    @Override
    public void onResponse(Object object) {
        super.onResponse(object);
    }

    @Override
    public void onResponseWithType(Object object, String type) {
        super.onResponseWithType(object, type);
        if (type.equalsIgnoreCase("getClassesData")) {

            ClassListResponse classesResponse = (ClassListResponse) object;
            if (classesResponse.getStatus().equals("1")) {
                spinnerLayout.setVisibility(View.GONE);
                classNames.clear();
                classIds.clear();
                classNames.add("Select Class");
                classNames.addAll(AppUtils.getScheduleIds(classesResponse.getClasses()));
                // Names and ids come from the same class list in the same order, which keeps ids
                // index pos - 1 aligned with the spinner.
                classIds.addAll(AppUtils.getScheduleNames(classesResponse.getClasses()));

                populateSpinner(classSpinner, classNames);

            } else {

                String message = classesResponse.getMessage();
                showMessage(message);
            }

        }

    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public void a(TabLayout.f_2 tab) {

        i fragment = null;
        // The fragment depends on tab.d(): 0 gives the assessment list and 1 the add form, both
        // for selectedClassId.
        if (tab.d() == 0) {
            fragment = AssessmentListFragment.newInstance(selectedClassId);

        } else if (tab.d() == 1) {
            fragment = AddAssessmentFragment.newInstance(selectedClassId);

        }
        showFragment(fragment);
    }

    @Override
    public void b(TabLayout.f_2 tab) {

    }

    @Override
    public void c(TabLayout.f_2 tab) {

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_pr_setting);
        setupToolbar();
        spinnerLayout = (LinearLayout) findViewById(R.id.lin_spinner);
        classSpinner = (Spinner) findViewById(R.id.spinner_class);
        // The session and lists must exist before loadClasses, which reads the session and whose
        // response refills the lists.
        session = SessionManager.getInstance(this);
        classNames = new ArrayList<>();
        classIds = new ArrayList<>();
        loadClasses();
    }
}
