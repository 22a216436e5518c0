/*
 * Lets a teacher pick a class and then view or add assessments for it in two tabs. onCreate
 * requests the class list, and a successful reply shows the spinner row and fills it. Each real
 * pick rebuilds the tabs, which at once show the assessment list fragment for that class.
 * Switching tabs swaps the fragment in tab_container and passes the selected class id, so both
 * fragments only ever see an id chosen from the spinner.
 */
package com.galletia.staracademics.teacher.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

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

import app.adapters.SpinnerAdapter;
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

import okhttp3.FormBody;

import java.util.ArrayList;

public class ProgressReportSettingsActivity extends TransitionActivity implements TabLayout.OnTabSelectedListener {

    private TabLayout tabLayout;
    Spinner classSpinner;
    LinearLayout spinnerLayout;

    private SessionManager session;
    private String TAG = ProgressReportSettingsActivity.class.getSimpleName();
    private ArrayList<String> classIds, classNames;
    /**
     * selectedClassId stays empty until a real pick, and tabs are built only after one, so the
     * fragments never receive the empty value.
     */
    private String selectedClassId = "", selectedClassName;


    private void loadClasses() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", session.getSchoolId());
        builder.add("running_year", session.getRunningYear());
        builder.add("user_type", session.getUserType());
        builder.add("user_id", session.getUserId());

        final FormBody requestParams = builder.build();
        new ApiClient<ClassListResponse>(this).postRequest(this, "get_class_by_subject_teacher", requestParams, "getClassesData",
                ClassListResponse.class);


    }

    /**
     * Position 0 is the "Select Class" prompt and is ignored.
     */
    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

            Log.d(TAG, "position = " + pos);

            if (pos > 0) {

                //Class select
                selectedClassId = classIds.get(pos - 1);
                // classNames keeps the prompt at index 0 but classIds does not: pos 2 gives id
                // index 1 and name index 2.
                selectedClassName = classNames.get(pos);
                Log.d(TAG, "classid = " + selectedClassId);
                // The old tabs and this listener are removed first, because initTabs adds two new
                // tabs and setupTabs registers the listener again. Without the removal, the tab
                // count would grow by two per pick and tabs past index 1 would get no label.
                if (tabLayout != null) {
                    tabLayout.removeAllTabs();
                    tabLayout.removeOnTabSelectedListener(ProgressReportSettingsActivity.this);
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
     * Gives each tab a custom view with an icon and title. Only indices 0 and 1 get text, matching
     * the two tabs initTabs adds.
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
            tabLayout.getTabAt(i).setCustomView(customView);
        }
        tabLayout.addOnTabSelectedListener(this);

        // Calls onTabSelected with the first tab directly, so a fragment is shown without any tab interaction.
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        onTabSelected(tab);
    }


    private void setupToolbar() {

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Progress Report Settings");

        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Looks up the TabLayout again each time, since the spinner listener nulls the field. It then
     * adds exactly two tabs and decorates them.
     */
    private void initTabs() {
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        setupTabs();
    }

    private void populateSpinner(Spinner spinner, ArrayList<String> spinnerList) {

        ArrayAdapter<String> adapter_state = new SpinnerAdapter(this,
                R.layout.spinner_item, spinnerList);
        adapter_state
                .setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter_state);

        spinner.setOnItemSelectedListener(spinnerListener);


    }

    /**
     * replace leaves a single fragment in tab_container, so each class pick or tab switch discards
     * the previous one.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();


        fragmentTransaction.replace(R.id.tab_container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onError(Object object) {
        super.onError(object);
    }

    /**
     * Only the class list is requested here, so only getClassesData is handled. The spinner row is
     * made visible only on status "1"; otherwise the server message is shown.
     */
    @Override
    public void onSuccess(Object object, String type) {
        super.onSuccess(object, type);
        if (type.equalsIgnoreCase("getClassesData")) {

            ClassListResponse classesResponse = (ClassListResponse) object;
            if (classesResponse.getStatus().equals("1")) {
                spinnerLayout.setVisibility(View.VISIBLE);
                classNames.clear();
                classIds.clear();
                classNames.add("Select Class");
                classNames.addAll(AppUtils.getScheduleIds(classesResponse.getClasses()));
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
    public void onTabSelected(TabLayout.Tab tab) {

        Fragment fragment = null;
        // The fragment depends on tab.getPosition(): 0 gives the assessment list and 1 the add form, both
        // for selectedClassId.
        if (tab.getPosition() == 0) {
            fragment = AssessmentListFragment.newInstance(selectedClassId);

        } else if (tab.getPosition() == 1) {
            fragment = AddAssessmentFragment.newInstance(selectedClassId);

        }
        // With exactly two tabs, positions 0 and 1 cover every case, so a fragment is always set
        // here.
        showFragment(fragment);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The up arrow closes this screen; other items go to the superclass.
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
        // session and both lists must exist before loadClasses, which reads session and whose
        // reply fills the lists.
        session = SessionManager.getInstance(this);
        classNames = new ArrayList<>();
        classIds = new ArrayList<>();
        loadClasses();
    }
}
