/*
 * Shows the subcategories of one category in two tabs, a list and an add form, both built for the
 * category id passed in the intent. onCreate reads the category id and name and titles the toolbar
 * with the name. It then adds the two tabs with custom views and shows the list fragment. When the
 * add form reports a new subcategory through its listener, the activity switches back to the list
 * tab, and that builds a new list fragment.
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

import app.assessment.ui.AddSubCategoryFragment;
import app.assessment.ui.SubCategoryFragment;
import app.ui.base.TransitionActivity;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.RubikLight;

public class SubCategoryActivity extends TransitionActivity implements TabLayout.OnTabSelectedListener, AddSubCategoryFragment.SubCategoryListener {
    private TabLayout tabLayout;
    /**
     * Overwritten from the intent in onCreate, and a missing extra makes them null.
     */
    private String categoryName = "", categoryId = "";

    /**
     * Tab 0 gets the list icon and label and tab 1 the plus icon and label, each from a new
     * inflation of the custom tab layout.
     */
    private void initTabs() {

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.custom_tabs, null);
            RubikLight textView = (RubikLight) view.findViewById(R.id.tv_tabs);
            FontAwesome icon = (FontAwesome) view.findViewById(R.id.fa_tabs);

            if (i == 0) {
                icon.setText(getResources().getString(R.string.fa_list));
                textView.setText("All SubCategories");
            } else if (i == 1) {
                icon.setText(getResources().getString(R.string.fa_plus));
                textView.setText("Add SubCategory");
            }

            tabLayout.getTabAt(i).setCustomView(view);
        }

        tabLayout.addOnTabSelectedListener(this);
        // The listener is added after the tabs exist, so the list fragment is loaded by calling
        // onTabSelected for tab 0 directly.
        onTabSelected(tabLayout.getTabAt(0));

    }




    private void initToolbar() {
        ActionBar toolbar = getSupportActionBar();
        toolbar.setTitle(categoryName);
        toolbar.setDisplayHomeAsUpEnabled(true);
    }

    private void initViews() {

        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());

        initTabs();

    }

    private void showFragment(Fragment selected) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.tab_container, selected);
        ft.commit();
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        Fragment selected = null;

        if (tab.getPosition() == 0) {
            // Both fragments get the category id through newInstance, and a new instance is built
            // on each selection.
            selected = SubCategoryFragment.newInstance(categoryId);
        } else if (tab.getPosition() == 1) {
            selected = AddSubCategoryFragment.newInstance(categoryId);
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
    public void onSubCategoryAdded() {
        // Goes through onTabSelected, which replaces the add form with a new list fragment.
        tabLayout.getTabAt(0).select();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the report-term layout, which supplies the tablayout and tab_container views this
        // screen needs.
        setContentView(R.layout.activity_report_term);

        // The extras are read before initToolbar, which titles the bar with categoryName.
        categoryId = getIntent().getStringExtra("categoryId");
        categoryName = getIntent().getStringExtra("categoryName");

        initToolbar();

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
