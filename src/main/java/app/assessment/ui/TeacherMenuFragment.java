/*
 * Shows the staff main menu of six tiles and forwards every tile click to the hosting context.
 * onAttach requires that host to implement OnFragmentInteractionListener and keeps it, and
 * onDetach clears it. Each click passes the clicked view itself, so the host decides what to open
 * from that view.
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

/**
 * Staff Main Menu Screen
 *
 */
public class TeacherMenuFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    private OnFragmentInteractionListener listener;
    RelativeLayout progressLayout, ptmLayout, dashLayout, attendanceLayout, assignLayout, homeworkLayout;

    private void initViews(View view) {
        progressLayout = (RelativeLayout) view.findViewById(R.id.rel_progress);
        ptmLayout = (RelativeLayout) view.findViewById(R.id.rel_ptm);
        dashLayout = (RelativeLayout) view.findViewById(R.id.rel_dash);
        attendanceLayout = (RelativeLayout) view.findViewById(R.id.rel_attendance);
        assignLayout = (RelativeLayout) view.findViewById(R.id.rel_assign);
        homeworkLayout = (RelativeLayout) view.findViewById(R.id.rel_homework);


        // All six tiles share one handler, and the host tells them apart by the view it receives.
        progressLayout.setOnClickListener(this);
        ptmLayout.setOnClickListener(this);
        dashLayout.setOnClickListener(this);
        attendanceLayout.setOnClickListener(this);
        assignLayout.setOnClickListener(this);
        homeworkLayout.setOnClickListener(this);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_main_menu_teacher, container, false);
        initViews(view);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            // Throwing here makes a host that lacks the interface fail at attach time rather than
            // on the first click.
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive after detach, when the listener is null, are dropped.
        if (listener != null) {
            listener.onFragmentInteraction(v);
        }
    }
}
