/*
 * Hosts an employee's salary screen as two tabs. Tab 0 shows EmployeeSalaryFragment and tab 1
 * shows AddSalaryFragment, each created with the employeeId taken from the launching intent.
 * onCreate sets up the toolbar, adds the two tabs, gives each a custom icon and label view, then
 * shows the first tab's fragment. Switching tabs swaps the fragment in tab_container. When
 * AddSalaryFragment reports a saved salary through SalaryUpdateListener, the activity returns to
 * the list tab.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import app.ui.base.TransitionActivity;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.RubikLight;
import com.galletia.staracademics.schooladmin.fragments.AddSalaryFragment;
import com.galletia.staracademics.schooladmin.fragments.EmployeeSalaryFragment;

public class EmployeeSalaryActivity extends TransitionActivity implements TabLayout.OnTabSelectedListener, AddSalaryFragment.SalaryUpdateListener {

    String employeeId = "";
    private TabLayout tabLayout;


    private void setupTabs() {

        for (int i = 0; i < tabLayout.getTabCount(); i++) {

            View view = LayoutInflater.from(this).inflate(R.layout.custom_tabs, null);
            RubikLight rubikLight = (RubikLight) view.findViewById(R.id.tv_tabs);
            FontAwesome fa_tabs = (FontAwesome) view.findViewById(R.id.fa_tabs);

            // Position 0 gets the list icon and label and position 1 the plus icon; initTabs adds
            // exactly these two tabs.
            if (i == 0) {
                fa_tabs.setText(getResources().getString(R.string.fa_list));
                rubikLight.setText("SalaryList");
            } else if (i == 1) {
                fa_tabs.setText(getResources().getString(R.string.fa_plus));
                rubikLight.setText("Add Salary");
            }

            tabLayout.getTabAt(i).setCustomView(view);
        }

        // The listener is registered only after the tabs are added, so the first tab's selection
        // is not delivered to it. The direct call below is what shows the first fragment.
        tabLayout.addOnTabSelectedListener(this);
        onTabSelected(tabLayout.getTabAt(0));
    }


    private void setupToolbar() {

        android.support.v7.app.ActionBar actionbar = getSupportActionBar();

        actionbar.setTitle("Employee Salary");
        actionbar.setDisplayHomeAsUpEnabled(true);
    }


    private void initTabs() {

        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());

        setupTabs();
    }


    private void showFragment(Fragment showfragment) {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.tab_container, showfragment);
        fragmentTransaction.commit();
    }


    @Override
    public void onSalaryAdded() {

        // Selecting tab 0 fires onTabSelected, which builds a new EmployeeSalaryFragment, so the
        // list is rebuilt after a salary is added.
        tabLayout.getTabAt(0).select();
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        // A new fragment is built on every selection and replaces whatever is in tab_container, so
        // nothing from an earlier visit to a tab is kept.
        Fragment fragment = null;

        if (tab.getPosition() == 0)
            fragment = EmployeeSalaryFragment.newInstance(employeeId);

        else if (tab.getPosition() == 1)
            fragment = AddSalaryFragment.newInstance(employeeId);

        showFragment(fragment);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_term);

        Intent intent = getIntent();
        // This is read before initTabs, because the fragments created when a tab is selected
        // receive this value.
        employeeId = intent.getStringExtra("employeeId");

        setupToolbar();

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        initTabs();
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
