/*
 * Shows a dialog with one student's progress report history for one subject. The ids travel from
 * newInstance through the fragment arguments to onCreate, and onAttach supplies the context used
 * when the views are built. initViews sets up a divided vertical list and starts a POST carrying
 * the session's student parameters plus subject_id and student_id. The reply arrives through
 * onSuccess or onError, which both hide the spinner. A status of "1" with entries fills a
 * CommentHistoryAdapter, an empty list shows the empty label, and any other status shows the
 * server's message.
 */
package app.academics.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import app.adapter.CommentHistoryAdapter;
import app.school.model3.ProgressReportHistoryResponse;
import app.ui.base.ScaledDialogFragment;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

public class ProgressHistoryFragment extends ScaledDialogFragment {

    RubikLight titleView, emptyView;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    RecyclerView.ItemDecoration dividerDecoration;
    /**
     * Stays null until a successful reply, and each later reply replaces it.
     */
    private ArrayList<ProgressReportHistoryResponse.ProgressReportEntry> details;
    private CommentHistoryAdapter adapter;
    private SessionManager session;
    /**
     * Both ids start empty, so they are never null when no arguments were given; a missing key can
     * still make getString return null.
     */
    private String studentId = "";
    private String subjectId = "";
    Context context;

    /**
     * The keys "studentId" and "subjectId" must match the ones read back in onCreate.
     */
    public static ProgressHistoryFragment newInstance(String studentId, String subjectId) {

        ProgressHistoryFragment f = new ProgressHistoryFragment();
        Bundle args = new Bundle();
        args.putString("studentId", studentId);
        args.putString("subjectId", subjectId);
        f.setArguments(args);
        return f;
    }

    /**
     * Relies on context having been set by onAttach. Each time the view is built, the history is
     * requested again.
     */
    private void initViews(View view) {

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        emptyView = (RubikLight) view.findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setNestedScrollingEnabled(false);
        titleView = (RubikLight) view.findViewById(R.id.tv_title);
        // The divider direction comes from the layout manager, vertical by default.
        dividerDecoration = new DividerItemDecoration(context, layoutManager.getOrientation());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(dividerDecoration);
        // loadReportHistory reads session, so it has to be set before the call below.
        session = SessionManager.getInstance(context);

        titleView.setText("Progress History");

        loadReportHistory();
    }

    private void loadReportHistory() {
        // The spinner stays visible until one of the two callbacks hides it.
        progressBar.setVisibility(View.VISIBLE);
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        // subject_id and student_id are added on top of the parameters built from the session.
        builder.add("subject_id", subjectId);
        builder.add("student_id", studentId);
        FormBody params = builder.build();
        // The tag "getReportHistory" is what onSuccess compares callingFunction with; if the two
        // differ, replies are ignored apart from hiding the spinner.
        new ApiClient(this).postRequestQuiet(context, "get_history_progress_report", params, "getReportHistory", ProgressReportHistoryResponse.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_attendance_report, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        context = activity;
    }

    /**
     * Like onSuccess, this hides the progress bar.
     */
    @Override
    public void onError(Object errorResponse) {
        super.onError(errorResponse);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(Object response, String callingFunction) {
        super.onSuccess(response, callingFunction);

        progressBar.setVisibility(View.GONE);

        // Replies under other tags only hide the spinner.
        if(callingFunction.equals("getReportHistory")) {

                ProgressReportHistoryResponse progressReportHistoryResponse = (ProgressReportHistoryResponse) response;
            // The status is a string, and only "1" counts as success; other values show the
            // server's message.
            if (progressReportHistoryResponse.getStatus().equals("1")) {
                details = progressReportHistoryResponse.getProgressReportHistory();
                // For example, five entries make the list visible with a new adapter, and zero
                // leave the list alone and show the empty label.
                if (details.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter = new CommentHistoryAdapter(context, details);
                    recyclerView.setAdapter(adapter);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }

            } else {
                showMessage(progressReportHistoryResponse.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        // Only delegates to the base class.
        super.showMessage(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both ids keep their empty defaults and the request is still sent with
        // them.
        if(getArguments() != null) {

            studentId = getArguments().getString("studentId");
            subjectId = getArguments().getString("subjectId");
        }
    }
}
