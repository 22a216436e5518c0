/*
 * Hosts three fee reports behind tabs and shows one report fragment at a time in tab_container.
 * onCreate sets up the toolbar, then the tabs. setupTabs registers this activity as the tab
 * listener and calls onTabSelected directly for the first tab. Every selection replaces the
 * container with a new fragment instance.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.MenuItem;

import app.ui.base.TransitionActivity;

import com.galletia.staracademics.R;
import com.galletia.staracademics.schooladmin.fragments.ClassWiseFeeFragment;
import com.galletia.staracademics.schooladmin.fragments.StudentFeeReportFragment;
import com.galletia.staracademics.schooladmin.fragments.TermwiseFeeFragment;

public class FeesReportsActivity extends TransitionActivity implements TabLayout.OnTabSelectedListener {

    TabLayout tabLayout;

    private void setupToolbar() {
        android.support.v7.app.ActionBar actionBar = this.getSupportActionBar();
        actionBar.setTitle("Fee Reports");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The order in which tabs are added fixes the index checked in onTabSelected(): 0 is grade-wise, 1
     * term-wise, 2 student-wise. Adding or moving a tab means updating that mapping.
     */
    private void setupTabs() {
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText("Grade-Wise");
        tabLayout.addTab(tab);

        tab = tabLayout.newTab();
        tab.setText("Term-Wise");
        tabLayout.addTab(tab);

        tab = tabLayout.newTab();
        tab.setText("Student-Wise");
        tabLayout.addTab(tab);
        tabLayout.addOnTabSelectedListener(this);
        tab = tabLayout.getTabAt(0);
        // show the fragment of the first tab
        onTabSelected(tab);
    }

    /**
     * replace removes whatever fragment the container holds, so each tab switch builds a fresh
     * report fragment instead of keeping earlier state.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.tab_container, fragment);
        ft.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        // This layout must contain both tablayout and tab_container, which onCreate and
        // showFragment look up.
        setContentView(R.layout.fragment_report_term);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        setupToolbar();
        setupTabs();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Creates a new fragment on every call, including the direct call from setupTabs; only
     * positions 0 to 2 match a fragment.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Fragment fragment = null;
        if (tab.getPosition() == 0) {
            fragment = new ClassWiseFeeFragment();
        } else if (tab.getPosition() == 1) {
            fragment = new TermwiseFeeFragment();
        } else if (tab.getPosition() == 2) {
            fragment = new StudentFeeReportFragment();
        }
        showFragment(fragment);
    }

    /**
     * Nothing is done on unselect or reselect; reselecting keeps the shown fragment, since only
     * onTabSelected replaces it.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
