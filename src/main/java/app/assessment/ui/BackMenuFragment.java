/*
 * Shows a menu of five tappable rows and passes every tap to the hosting activity. onAttach
 * requires the host to implement OnFragmentInteractionListener and keeps it as the listener.
 * onCreateView inflates the menu layout and makes this fragment the click listener of each row.
 * onClick hands the clicked row's View to the host. onDetach drops the listener, so clicks that
 * arrive later are ignored.
 */
package app.assessment.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.OnFragmentInteractionListener;

public class BackMenuFragment extends android.support.v4.app.Fragment implements View.OnClickListener {
    RelativeLayout backMenuLayout;
    RelativeLayout progressDetailsLayout;
    RelativeLayout reportSettingLayout;
    RelativeLayout subjectwiseLayout;
    RelativeLayout reportTermLayout;

    private OnFragmentInteractionListener listener;

    public BackMenuFragment() {
        // Required empty public constructor
    }

    /**
     * All five rows share this one listener, so onClick cannot tell them apart; it passes the View
     * on instead. If a row id is missing from the layout, findViewById returns null and the
     * matching setOnClickListener call throws NullPointerException.
     */
    private void initViews(View view) {
        backMenuLayout = (RelativeLayout) view.findViewById(R.id.rel_back_progress_menu);
        progressDetailsLayout = (RelativeLayout) view.findViewById(R.id.rel_progress_details);
        reportSettingLayout = (RelativeLayout) view.findViewById(R.id.rel_progress_report_setting);
        subjectwiseLayout = (RelativeLayout) view.findViewById(R.id.rel_subjectwise);
        reportTermLayout = (RelativeLayout) view.findViewById(R.id.rel_report_term);
        backMenuLayout.setOnClickListener(this);
        progressDetailsLayout.setOnClickListener(this);
        reportSettingLayout.setOnClickListener(this);
        subjectwiseLayout.setOnClickListener(this);
        reportTermLayout.setOnClickListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener lets the null check in onClick drop a click that arrives after
        // detach, instead of calling an activity the fragment no longer belongs to.
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_progress_report_menu, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The check runs at attach time, so a host that lacks the interface fails at once rather
        // than on the first tap.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Forwards the tapped row's View unchanged; the host decides what each row does.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onFragmentInteraction(v);
        }
    }
}
