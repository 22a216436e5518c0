package com.galletia.staracademics.schooladmin.activities;

import a.b.d.a.i;
import a.b.d.a.s;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.MenuItem;

import app.ui.base.TransitionActivity;

import com.galletia.staracademics.R;
import com.galletia.staracademics.schooladmin.fragments.ClassWiseFeeFragment;
import com.galletia.staracademics.schooladmin.fragments.StudentFeeReportFragment;
import com.galletia.staracademics.schooladmin.fragments.TermwiseFeeFragment;

/**
 * Hosts three fee report tabs, each shown as a fresh fragment in R.id.tab_container.
 */
public class FeesReportsActivity extends TransitionActivity implements TabLayout.c_2 {

    TabLayout tabLayout;

    private void setupToolbar() {
        android.support.v7.app.ActionBar actionBar = this.I();
        actionBar.a("Fee Reports");
        actionBar.d(true);
    }

    /**
     * The order in which tabs are added fixes the index checked in a(): 0 is grade-wise, 1
     * term-wise, 2 student-wise. Adding or moving a tab means updating that mapping.
     */
    private void setupTabs() {
        TabLayout.Tab tab = tabLayout.a();
        tab.b("Grade-Wise");
        tabLayout.a(tab);

        tab = tabLayout.a();
        tab.b("Term-Wise");
        tabLayout.a(tab);

        tab = tabLayout.a();
        tab.b("Student-Wise");
        tabLayout.a(tab);
        tabLayout.a(this);
        tab = tabLayout.b(0);
        // show the fragment of the first tab
        a(tab);
    }

    private void showFragment(i fragment) {
        s ft = C().a();
        ft.b(R.id.tab_container, fragment);
        ft.a();
    }

    @Override
    protected void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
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

    @Override
    public void a(TabLayout.Tab tab) {
        i fragment = null;
        if (tab.d() == 0) {
            fragment = new ClassWiseFeeFragment();
        } else if (tab.d() == 1) {
            fragment = new TermwiseFeeFragment();
        } else if (tab.d() == 2) {
            fragment = new StudentFeeReportFragment();
        }
        showFragment(fragment);
    }

    @Override
    public void b(TabLayout.Tab tab) {

    }

    @Override
    public void c(TabLayout.Tab tab) {

    }
}
