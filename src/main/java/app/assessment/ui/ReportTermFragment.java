/*
 * Hosts a two-tab bar that swaps a child fragment in a container: the first tab shows TermFragment
 * and the second shows AddTermFragment. When the view is created, both tabs get FontAwesome icon
 * labels, and the fragment registers itself as the tab listener. It then calls onTabSelected for
 * tab 0 itself, so the first child appears without a tap. Each selection builds a new child that
 * replaces the previous one through the child fragment manager. onAttach requires the host to
 * implement OnFragmentInteractionListener but keeps no reference to it.
 */
package app.assessment.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.interfaces.OnFragmentInteractionListener;

public class ReportTermFragment extends android.support.v4.app.Fragment implements TabLayout.OnTabSelectedListener {
    TabLayout tabLayout;
    private Context context;

    private void initViews(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        setupTabLayout();
    }

    /**
     * The child fragment manager keeps the tab content inside this fragment. replace removes
     * whatever tab_container currently holds, and commit applies the change asynchronously.
     */
    private void showTabFragment(android.support.v4.app.Fragment fragment) {
        android.support.v4.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.tab_container, fragment);
        transaction.commit();
    }

    /**
     * Only indexes 0 and 1 get a label text. setupTabLayout adds exactly two tabs, so both are
     * covered.
     */
    private void setupTabIcons() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // The root view of custom_tab must be a FontAwesome view, or this cast throws
            // ClassCastException.
            FontAwesome tabLabel = (FontAwesome) LayoutInflater.from(context).inflate(R.layout.custom_tab, null);
            if (i == 0) {
                tabLabel.setText(context.getResources().getString(R.string.fa_list));
            } else if (i == 1) {
                tabLabel.setText(context.getResources().getString(R.string.fa_plus_circle));
            }
            tabLayout.getTabAt(i).setCustomView(tabLabel);
        }
    }

    private void setupTabLayout() {
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        setupTabIcons();
        tabLayout.addOnTabSelectedListener(this);
        // TabLayout selects the first tab when it is added, which happens before this listener is
        // registered, so no callback fires for it. The direct call shows the first child on
        // startup.
        onTabSelected(tabLayout.getTabAt(0));
    }

    public ReportTermFragment() {
        // Required empty public constructor
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_term, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof OnFragmentInteractionListener) {
            OnFragmentInteractionListener listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        android.support.v4.app.Fragment tabFragment = null;
        // Only positions 0 and 1 occur, because setupTabLayout adds two tabs.
        if (tab.getPosition() == 0) {
            tabFragment = new TermFragment();
        } else if (tab.getPosition() == 1) {
            tabFragment = new AddTermFragment();
        }
        showTabFragment(tabFragment);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
