package com.galletia.staracademics.teacher.activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;

import app.adapters.SpinnerAdapter;
import app.assessment.ui.HomeWorkListFragment;
import app.assessment.ui.HomeworkAddFragment;
import app.assessment.ui.HomeworkAllFragment;
import app.net.api.ApiClient;
import app.school.model3.ClassListResponse;
import app.school.model3.SubjectListResponse;
import app.ui.base.TransitionActivity;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The teacher picks class, section, subject and date; three tabs then list the homework given,
 * list the homework submitted, and add a homework for that choice.
 */
public class HomeWorksActivity extends TransitionActivity implements View.OnClickListener,
        TabLayout.OnTabSelectedListener, HomeworkAddFragment.Listener {

    Spinner classSpinner, sectionSpinner, subjectSpinner;
    RubikLight dateView;
    TabLayout tabLayout;
    SessionManager session;
    ClassListResponse classData;
    /**
     * Each names list starts with a "Select ..." row and its ids list does not, so spinner
     * position p maps to ids index p - 1.
     */
    private ArrayList<String> classNames, classIds, sectionNames, sectionIds, subjectNames, subjectIds;
    private String classId = "", sectionId = "", subjectId = "";
    // The date the fragments send, as yyyy-MM-dd.
    private String date = "";
    private Calendar calendar;

    private AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position > 0) {
                if (parent.getId() == classSpinner.getId()) {
                    classId = classIds.get(position - 1);
                    sectionId = "";
                    subjectId = "";
                    sectionNames.clear();
                    sectionIds.clear();
                    sectionNames.add("Select Section");
                    ArrayList<ClassListResponse.ClassInfo.Section> sections = AppUtils.filterScheduleItems(classId, classData);
                    sectionNames.addAll(AppUtils.getPeriodIds(sections));
                    sectionIds.addAll(AppUtils.getPeriodNames(sections));
                    populateSpinner(sectionNames, sectionSpinner);
                } else if (parent.getId() == sectionSpinner.getId()) {
                    sectionId = sectionIds.get(position - 1);
                    subjectId = "";
                    loadSubjects();
                } else if (parent.getId() == subjectSpinner.getId()) {
                    subjectId = subjectIds.get(position - 1);
                    showTabs();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private void loadClasses() {
        FormBody params = AppUtils.buildStudentParams(session).build();
        new ApiClient<ClassListResponse>(this).postRequest(this, "get_class_by_subject_teacher", params, "getClassesData", ClassListResponse.class);
    }

    private void loadSubjects() {
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("section_id", sectionId);
        FormBody params = builder.build();
        new ApiClient<SubjectListResponse>(this).postRequest(this, "get_subject_by_teach_teacher", params, "getSubjects", SubjectListResponse.class);
    }

    private void populateSpinner(ArrayList<String> list, Spinner spinner) {
        ArrayAdapter<String> spinnerArrayAdapter = new SpinnerAdapter(this, R.layout.spinner_item, list);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(spinnerArrayAdapter);
        spinner.setOnItemSelectedListener(spinnerListener);
    }

    private void setDate(Calendar picked) {
        date = new SimpleDateFormat("yyyy-MM-dd").format(picked.getTime());
        dateView.setText(new SimpleDateFormat("dd/MM/yyyy").format(picked.getTime()));
    }

    private void showDatePicker() {
        DatePickerDialog picker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                calendar.set(year, month, day);
                setDate(calendar);
                if (tabLayout.getTabCount() > 0) {
                    showTabs();
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        picker.show();
    }

    /**
     * Adds the three tabs on the first call and shows the first tab for the current choice.
     */
    private void showTabs() {
        if (tabLayout.getTabCount() == 0) {
            int[] icons = {R.string.fa_list, R.string.fa_check, R.string.fa_plus};
            String[] titles = {"All Homework", "Submitted", "Add Homework"};
            for (int i = 0; i < titles.length; i++) {
                View v = LayoutInflater.from(this).inflate(R.layout.custom_tabs, null);
                ((RubikLight) v.findViewById(R.id.tv_tabs)).setText(titles[i]);
                ((FontAwesome) v.findViewById(R.id.fa_tabs)).setText(getResources().getString(icons[i]));
                tabLayout.addTab(tabLayout.newTab().setCustomView(v));
            }
            tabLayout.addOnTabSelectedListener(this);
            tabLayout.setVisibility(View.VISIBLE);
        }
        TabLayout.Tab first = tabLayout.getTabAt(0);
        if (first.isSelected()) {
            onTabSelected(first);
        } else {
            first.select();
        }
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.tab_container, fragment);
        ft.commit();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (tab.getPosition() == 0) {
            showFragment(HomeworkAllFragment.newInstance(classId, sectionId, subjectId, date));
        } else if (tab.getPosition() == 1) {
            showFragment(HomeWorkListFragment.newInstance(classId, sectionId, subjectId, date));
        } else if (tab.getPosition() == 2) {
            showFragment(HomeworkAddFragment.newInstance(classId, sectionId, subjectId, date));
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onHomeworkAdded() {
        // Back to the list, which is built again and so shows the new homework.
        tabLayout.getTabAt(0).select();
    }

    @Override
    public void onSuccess(Object response, String tag) {
        super.onSuccess(response, tag);
        if (tag.equalsIgnoreCase("getClassesData")) {
            classData = (ClassListResponse) response;
            if (classData.getStatus().equals("1")) {
                classNames.clear();
                classIds.clear();
                classNames.add("Select Class");
                classNames.addAll(AppUtils.getScheduleIds(classData.getClasses()));
                classIds.addAll(AppUtils.getScheduleNames(classData.getClasses()));
                populateSpinner(classNames, classSpinner);
            } else {
                showMessage(classData.getMessage());
            }
        } else if (tag.equalsIgnoreCase("getSubjects")) {
            SubjectListResponse subjectResponse = (SubjectListResponse) response;
            if (subjectResponse.getStatus().equals("1")) {
                subjectNames.clear();
                subjectIds.clear();
                subjectNames.add("Select Subject");
                subjectNames.addAll(AppUtils.getEventIds(subjectResponse.getSubjects()));
                subjectIds.addAll(AppUtils.getEventNames(subjectResponse.getSubjects()));
                populateSpinner(subjectNames, subjectSpinner);
            } else {
                showMessage(subjectResponse.getMessage());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == dateView) {
            showDatePicker();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_works);
        session = SessionManager.getInstance(this);
        classSpinner = (Spinner) findViewById(R.id.spinner_class);
        sectionSpinner = (Spinner) findViewById(R.id.spinner_section);
        subjectSpinner = (Spinner) findViewById(R.id.spinner_subject);
        dateView = (RubikLight) findViewById(R.id.tv_date);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);

        classNames = new ArrayList<>();
        classIds = new ArrayList<>();
        sectionNames = new ArrayList<>();
        sectionIds = new ArrayList<>();
        subjectNames = new ArrayList<>();
        subjectIds = new ArrayList<>();

        calendar = Calendar.getInstance();
        setDate(calendar);
        dateView.setOnClickListener(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Home Work");
        actionBar.setDisplayHomeAsUpEnabled(true);

        loadClasses();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
