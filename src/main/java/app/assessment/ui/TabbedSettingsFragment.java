/*
 * Shows a two-tab assessment screen whose tab content lives in a child container. Building the
 * view adds two tabs with icon text, registers this fragment for tab events and loads the first
 * tab's content directly. Tab 0 shows a new AssessmentListFragment and tab 1 a new
 * AddAssessmentFragment, each replacing the previous one. Attaching fails unless the host
 * implements OnFragmentInteractionListener.
 */
package app.assessment.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.interfaces.OnFragmentInteractionListener;

import app.ui.base.ApiFragment;

/**
 * Assesment TabScreen
 *
 */
public class TabbedSettingsFragment extends ApiFragment implements TabLayout.OnTabSelectedListener {

    TabLayout tabLayout;
    private Context context;

    private void initViews(View view) {
        Spinner classSpinner = (Spinner) view.findViewById(R.id.spinner_class);
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);

        setupTabs();
    }

    /**
     * The replace runs in the child fragment manager, so the tab content sits inside this
     * fragment. It is not added to the back stack, so Back does not step between tabs.
     */
    private void showTab(android.support.v4.app.Fragment tabToBeShown) {
        android.support.v4.app.FragmentManager fragmentManager = getChildFragmentManager();
        android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.tab_container, tabToBeShown);
        fragmentTransaction.commit();
    }

    private void setupTabIcons() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // The layout's root is inflated without a parent and cast to FontAwesome, so the
            // custom_tab root must be that view type.
            TextView tabIcon = (FontAwesome) LayoutInflater.from(context).inflate(R.layout.custom_tab, null);

            // Only positions 0 and 1 receive glyph text.
            if (i == 0) {
                tabIcon.setText(context.getResources().getString(R.string.fa_list));
            } else if (i == 1) {
                tabIcon.setText(context.getResources().getString(R.string.fa_plus_circle));
            }

            tabLayout.getTabAt(i).setCustomView(tabIcon);
        }
    }

    private void setupTabs() {
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        setupTabIcons();
        tabLayout.addOnTabSelectedListener(this);

        // The listener is registered after the tabs are added, so the first tab's content is
        // loaded by calling onTabSelected directly.
        onTabSelected(tabLayout.getTabAt(0));
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pr_setting, container, false);
        initViews(view);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host must implement the interface or attaching throws. The cast listener is not
        // stored.
        if (context instanceof OnFragmentInteractionListener) {
            OnFragmentInteractionListener listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        android.support.v4.app.Fragment targetTab = null;

        // Every selection builds a fresh fragment, so a tab's content does not keep its state
        // across switches.
        if (tab.getPosition() == 0) {
            targetTab = new AssessmentListFragment();
        } else if (tab.getPosition() == 1) {
            targetTab = new AddAssessmentFragment();
        }

        showTab(targetTab);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
