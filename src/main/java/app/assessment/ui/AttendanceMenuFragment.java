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
public class AttendanceMenuFragment extends Fragment implements View.OnClickListener {
    //fragment variables
    private OnFragmentInteractionListener listener;
    RelativeLayout backLayout;

    RelativeLayout manageLayout;

    RelativeLayout reportLayout;

    public AttendanceMenuFragment() {
        // Required empty public constructor
    }

    /**
     * Back, manage and report all share one click handler. The host distinguishes them by the id
     * of the view that is forwarded.
     */
    private void initViews(View view) {
        backLayout = (RelativeLayout) view.findViewById(R.id.rel_back_attendance_menu);
        manageLayout = (RelativeLayout) view.findViewById(R.id.rel_manage_attendance);
        reportLayout = (RelativeLayout) view.findViewById(R.id.rel_attendance_report);
        backLayout.setOnClickListener(this);
        manageLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);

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
        View view = inflater.inflate(R.layout.fragment_attendance_menu, container, false);
        initViews(view);
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement OnFragmentInteractionListener throws
        // immediately. This is the only place the listener is assigned.
        if (context instanceof OnFragmentInteractionListener)
            listener = (OnFragmentInteractionListener) context;
        else
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
    }

    @Override
    public void onClick(View v) {
        // The listener is set to null in onDetach(), so clicks that arrive after that are ignored instead
        // of reaching a stale host.
        if (listener != null)
            listener.onFragmentInteraction(v);
    }


}
