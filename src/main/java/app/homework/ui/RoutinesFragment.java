/*
 * Shows one list of routine items in a RecyclerView through GradeRoutineAdapter, or a No Data
 * message when the list is empty. The list arrives only through the arguments Bundle built by
 * newInstance, and onCreateView reads it back before initViews runs. The context comes from
 * onAttach, which runs earlier. Unlike HomeworkFragment it registers no click listener, and it
 * reuses the fragment_homework_all layout.
 */
package app.homework.ui;

import android.support.v4.app.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.homework.adapters.GradeRoutineAdapter;
import app.school.model2.ClassRoutineDay;
import app.ui.base.ApiFragment;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class RoutinesFragment extends ApiFragment {

    private static final String ARG_LIST = "routinesList";
    ArrayList<ClassRoutineDay.ClassRoutineItem> routinesList;

    RecyclerView recyclerView;
    RubikLight emptyView;

    private GradeRoutineAdapter adapter;
    LinearLayoutManager layoutManager;
    private Context context;

    /**
     * Returns the base Fragment type. The list must be Serializable, because it is stored with
     * putSerializable under ARG_LIST.
     */
    public static Fragment newInstance(ArrayList<ClassRoutineDay.ClassRoutineItem> routinesList) {
        Fragment fragment = new RoutinesFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_LIST, routinesList);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Branches on the list size: a non-empty list gets a new adapter and a visible RecyclerView,
     * while an empty one hides the RecyclerView and shows No Data.
     */
    private void initViews(View v) {

        recyclerView = v.findViewById(R.id.recyclerView);
        emptyView = v.findViewById(R.id.tv_empty);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setVisibility(View.VISIBLE);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, layoutManager.getOrientation());
        recyclerView.setLayoutManager(layoutManager);

        SessionManager manager = SessionManager.getInstance(context);

        if (routinesList.size() > 0) {
            adapter = new GradeRoutineAdapter(context, routinesList);
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("No Data");
        }
    }

    /**
     * Shares the homework list layout, so it relies on that layout containing the recyclerView and
     * tv_empty ids.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_homework_all, container, false);

        // The arguments are the only source of routinesList, and initViews reads it next, so
        // create this fragment through newInstance.
        if (getArguments() != null) {
            routinesList = (ArrayList<ClassRoutineDay.ClassRoutineItem>) getArguments().getSerializable(ARG_LIST);
        }

        initViews(v);

        return v;
    }

    /**
     * Stores the host context before onCreateView runs, because initViews builds the layout
     * manager and the adapter with it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

}
