/*
 * Shows a two-tab screen for report terms, with a list tab and an add tab that each fill the same
 * container with a newly created fragment. onCreate sets the toolbar, finds the tab bar, adds the
 * two tabs and gives them custom views, then shows the first fragment directly. When the add
 * fragment reports a new term through its listener callback, the activity switches back to the
 * list tab, and that builds a new list fragment.
 */
package com.galletia.staracademics.teacher.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import app.assessment.ui.AddTermFragment;
import app.assessment.ui.TermFragment;
import app.ui.base.TransitionActivity;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.RubikLight;

public class ReportTermActivity extends TransitionActivity implements TabLayout.OnTabSelectedListener, AddTermFragment.TermListener {
    private TabLayout tabLayout;

    /**
     * Inflates the custom tab layout once per tab. Index 0 gets the list icon and "All Terms", and
     * index 1 gets the plus icon and "Add Terms".
     */
    private void initTabs() {

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.custom_tabs, null);
            RubikLight textView = (RubikLight) view.findViewById(R.id.tv_tabs);
            FontAwesome icon = (FontAwesome) view.findViewById(R.id.fa_tabs);

            if (i == 0) {
                icon.setText(getResources().getString(R.string.fa_list));
                textView.setText("All Terms");
            } else if (i == 1) {
                icon.setText(getResources().getString(R.string.fa_plus));
                textView.setText("Add Terms");
            }

            tabLayout.getTabAt(i).setCustomView(view);
        }

        // The listener is attached only after the tabs exist, so the list fragment is shown by
        // calling onTabSelected for tab 0 directly.
        tabLayout.addOnTabSelectedListener(this);
        onTabSelected(tabLayout.getTabAt(0));

    }




    private void initToolbar() {
        ActionBar toolbar = getSupportActionBar();
        toolbar.setTitle("Report Terms");
        toolbar.setDisplayHomeAsUpEnabled(true);
    }

    private void initViews() {

        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());

        initTabs();

    }

    /**
     * replace removes whatever fragment is in the tab container, so only one tab's content exists
     * at a time.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.tab_container, fragment);
        ft.commit();
    }



    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        Fragment selected = null;

        // A new fragment is built on every selection, so returning to a tab starts it fresh
        // instead of reusing the previous instance.
        if (tab.getPosition() == 0) {
            selected = new TermFragment();
        } else if (tab.getPosition() == 1) {
            selected = new AddTermFragment();
        }

        showFragment(selected);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTermAdded() {

        // Selecting tab 0 goes through onTabSelected, so a new list fragment replaces the add
        // form.
        tabLayout.getTabAt(0).select();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_term);

        initToolbar();

        // tabLayout must be assigned here, before initViews adds tabs to it.
        tabLayout = (TabLayout) findViewById(R.id.tablayout);

        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
