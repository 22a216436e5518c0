/*
 * Runs the category screen for one assessment as two tabs: one lists its categories and one adds a
 * category. Each tab shows its content by swapping a fragment into the tab container. onCreate
 * reads the assessment name and id from the launching intent, titles the action bar, finds the
 * TabLayout and builds the tabs, in that order, because each later step uses what the earlier one
 * set. Every tab selection creates a new fragment for assessmentId. When AddCategoryFragment
 * reports a new category, selecting the first tab rebuilds the list.
 */
package com.galletia.staracademics.teacher.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.assessment.ui.AddCategoryFragment;
import app.assessment.ui.CategoryListFragment;
import app.ui.base.TransitionActivity;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.RubikLight;

public class CategoryActivity extends TransitionActivity implements TabLayout.OnTabSelectedListener
        , AddCategoryFragment.CategoryListener {
    /**
     * Both defaults are replaced in onCreate by the intent extras; assessmentId is handed to every
     * fragment the tabs create.
     */
    private String assessmentName = "";
    private String assessmentId = "";
    private TabLayout tabLayout;

    /**
     * Gives the tabs that already exist a custom icon-and-label view, so it must run after the
     * tabs are added.
     */
    private void setupTabs() {

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Each tab inflates its own view; the null parent means the layout's root params are
            // not resolved against a container.
            View v = LayoutInflater.from(this).inflate(R.layout.custom_tabs, null);
            TextView textView = (RubikLight) v.findViewById(R.id.tv_tabs);
            TextView iconView = (FontAwesome) v.findViewById(R.id.fa_tabs);
            // Position decides the content: 0 is the list and 1 is the add form, the same mapping
            // onTabSelected uses.
            if (i == 0) {
                iconView.setText(getResources().getString(R.string.fa_list));
                textView.setText("All Categories");
            } else  if (i == 1) {
                iconView.setText(getResources().getString(R.string.fa_plus));
                textView.setText("Add Category");
            }
            tabLayout.getTabAt(i).setCustomView(v);
        }

        tabLayout.addOnTabSelectedListener(this);
        // Show the first tab's content right away
        onTabSelected(tabLayout.getTabAt(0));
    }

    private void setupActionBar(){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(assessmentName);
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    private void initTabLayout(){
        // Exactly two tabs are added, which setupTabs and onTabSelected depend on by position.
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        setupTabs();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_term);
        // getStringExtra returns null for a missing extra, which replaces the empty-string
        // defaults.
        assessmentName = getIntent().getStringExtra("assessmentName");
        assessmentId = getIntent().getStringExtra("assessmentId");
        setupActionBar();
        // The tab layout must be looked up after setContentView and before initTabLayout, which
        // uses it.
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        initTabLayout();
    }

    /**
     * replace removes the previous tab's fragment, and no back-stack entry is added, so Back
     * leaves the activity instead of stepping through tabs.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction frgManager = getSupportFragmentManager().beginTransaction();
        frgManager.replace(R.id.tab_container, fragment);
        frgManager.commit();
    }
    @Override
    public void onCategoryAdded() {
        // Selecting tab 0 fires onTabSelected, which builds a new CategoryListFragment rather than
        // reusing the earlier one.
        tabLayout.getTabAt(0).select();
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Fragment fragmnet = null;
       if (tab.getPosition()==0){
            fragmnet = CategoryListFragment.newInstance(assessmentId);
        } else if (tab.getPosition()==1){
            fragmnet = AddCategoryFragment.newInstance(assessmentId);
        }
        showFragment(fragmnet);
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

        // Handles the Up arrow enabled in setupActionBar by closing this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
