/*
 * Shows a menu of three tappable rows (back, manage, verify) and hands every tap to the hosting
 * activity. onAttach captures the host as the listener. onCreateView inflates the layout and wires
 * each row to this fragment's onClick. onClick then passes the tapped view on, so the host can
 * branch on its id.
 */
package app.assessment.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.OnFragmentInteractionListener;

/**
 * A simple {@link Fragment} subclass.
 */
public class AssignmentMenuFragment extends Fragment implements View.OnClickListener {
    //fragment variables
    private OnFragmentInteractionListener listener;
    RelativeLayout backLayout;

    RelativeLayout manageLayout;

    RelativeLayout verifyLayout;

    public AssignmentMenuFragment() {
        // Required empty public constructor
    }

    /**
     * Every row uses this fragment as its click handler, so one onClick serves all three. Each id
     * must exist in the inflated layout, or findViewById returns null and the setOnClickListener
     * call fails.
     */
    private void initViews(View view) {
        backLayout = (RelativeLayout) view.findViewById(R.id.rel_back_assign_menu);
        manageLayout = (RelativeLayout) view.findViewById(R.id.rel_manage_assignments);
        verifyLayout = (RelativeLayout) view.findViewById(R.id.rel_verify_assignments);
        backLayout.setOnClickListener(this);
        manageLayout.setOnClickListener(this);
        verifyLayout.setOnClickListener(this);

    }

    // Drops the listener reference
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_assigment_menu, container, false);
        initViews(view);
        return view;
    }


    /**
     * Throws a RuntimeException at attach time when the host does not implement
     * OnFragmentInteractionListener, so the fragment can only live in hosts that can receive its
     * taps.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener)
            listener = (OnFragmentInteractionListener) context;
        else
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
    }

    @Override
    public void onClick(View v) {
        // The listener is null once onDetach() has run, so taps after that point are dropped.
        if (listener != null)
            listener.onFragmentInteraction(v);
    }
}
