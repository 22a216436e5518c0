/*
 * Shows one subject's progress report entries in a list, or an empty-state text when there are
 * none. newInstance stores the subject in the fragment's arguments. onAttach keeps the Context,
 * onCreate reads the subject back, and onCreateView inflates the layout and calls setupViews to
 * build the list. The lifecycle runs onAttach, then onCreate, then onCreateView, so context and
 * subjects are set before setupViews uses them.
 */
package app.ui.subjects;

import android.support.v4.app.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.base.ApiFragment;
import app.util.SessionManager;
import app.ui.adapter.SubjectHistoryAdapter;
import app.school.model2.SubjectResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class SubjectListFragment extends ApiFragment {
    SubjectResponse.Subject subjects;

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    RubikLight emptyView;

    private Context context;
    private SubjectHistoryAdapter adapter;

    public static Fragment newInstance(SubjectResponse.Subject subjects) {
        Fragment fragment = new SubjectListFragment();
        Bundle bundle = new Bundle();
        // SubjectResponse.Subject must be Serializable for this call; the "subjects" key must
        // match the one read in onCreate.
        bundle.putSerializable("subjects", subjects);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * When subjects is null, neither the list nor the empty view has its visibility changed, so
     * both keep the layout's defaults.
     */
    private void setupViews(View root) {
        emptyView = (RubikLight) root.findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(context);
        // Auto-measure lets the list size itself to its contents when the parent does not give it
        // a fixed height.
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        SessionManager.getInstance(context);
        if (subjects != null) {
            showSubjects();
        }
    }

    /**
     * Requires getProgressReportDetail() to return a non-null list. An empty list shows the empty
     * view instead of attaching an adapter.
     */
    private void showSubjects() {
        ArrayList<SubjectResponse.Subject.ProgressReport> entries = subjects.getProgressReportDetail();
        if (entries.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter = new SubjectHistoryAdapter(context, entries);
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_homework_all, container, false);
        setupViews(root);
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was not built through newInstance. subjects then
        // stays null and no list is shown.
        if (getArguments() != null) {
            subjects = (SubjectResponse.Subject) getArguments().getSerializable("subjects");
        }
    }
}
