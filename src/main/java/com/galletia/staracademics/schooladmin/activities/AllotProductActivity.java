/*
 * Hosts four tabs that each show an AllotProductFragment for the same product, passing a category
 * of "class", "teacher", "non_teaching" or "other". The product id comes from the intent extra
 * "productId". Every tab selection replaces the fragment in tab_container with a new instance.
 * When a fragment reports an allotment through onAllotted, the activity returns RESULT_OK and
 * closes.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.ui.base.TransitionActivity;

import com.galletia.staracademics.R;
import com.galletia.staracademics.schooladmin.fragments.AllotProductFragment;

public class AllotProductActivity extends TransitionActivity implements TabLayout.OnTabSelectedListener,AllotProductFragment.AllotListener {

    TabLayout tabLayout;

    /**
     * Overwritten in onCreate from the intent before the tabs are built, so the fragments get the
     * intent value, which is null if the extra is absent.
     */
    private String productId = "";
    /*toolbar*/

    private void setupToolbar(){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Allot Product");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /*other functions*/
    private void setupTabs(){
        TabLayout.Tab firstTab = tabLayout.newTab();
        firstTab.setText("Grade");
        tabLayout.addTab(firstTab);
        TabLayout.Tab secondTab = tabLayout.newTab();
        secondTab.setText("Teacher");
        tabLayout.addTab(secondTab);
        TabLayout.Tab thirdTab = tabLayout.newTab();
        thirdTab.setText("Non-Teaching");
        tabLayout.addTab(thirdTab);
        TabLayout.Tab fourthTab = tabLayout.newTab();
        fourthTab.setText("Other");
        tabLayout.addTab(fourthTab);
        tabLayout.addOnTabSelectedListener(this);
        // The listener is attached only after all four tabs exist, so the first fragment is shown
        // by calling onTabSelected directly.
        onTabSelected(tabLayout.getTabAt(0));
    }

    private void showFragment(Fragment fragment){
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.tab_container,fragment);
        transaction.commit();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Fragment fragment = null;
        // Positions 0 to 3 map to categories in the order setupTabs adds the tabs, so reordering
        // the tabs there must be matched here; any other position leaves fragment null.
        if (tab.getPosition() == 0){
            fragment = AllotProductFragment.newInstance(productId, "class");
        } else if (tab.getPosition() == 1){
            fragment = AllotProductFragment.newInstance(productId, "teacher");
        } else if (tab.getPosition() == 2){
            fragment = AllotProductFragment.newInstance(productId, "non_teaching");
        } else if (tab.getPosition() == 3){
            fragment = AllotProductFragment.newInstance(productId, "other");
        }
        showFragment(fragment);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    @Override
    public void onAllotted() {
        // RESULT_OK tells the launching screen that the product was allotted.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_report_term);
        // Must run before setupTabs, which builds the first fragment from productId.
        productId = getIntent().getStringExtra("productId");

        tabLayout = findViewById(R.id.tablayout);
        LinearLayout parentLin = findViewById(R.id.lin_parent);
        LinearLayout childLin = findViewById(R.id.lin_child);
        FrameLayout tabContainer = findViewById(R.id.tab_container);

        setupToolbar();
        setupTabs();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes without setting a result; other items go to the superclass.
        if (item.getItemId() == android.R.id.home)
            finish();
        else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }
}
