/*
 * Shows a dialog listing one student's progress detail history for one subcategory. newInstance
 * stores both ids in the arguments, onCreate reads them back, and onAttach keeps the context that
 * later steps need. onCreateView inflates the layout, and initViews wires the list and immediately
 * posts a request built from the session plus the two ids. The reply comes back through onSuccess
 * or onError, and both hide the spinner. A status of "1" fills the list or shows the empty label,
 * and any other status shows the server's message.
 */
package app.academics.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import app.adapter.ProgressHistoryAdapter;
import app.school.model3.ProgressDetailResponse;
import app.ui.base.ScaledDialogFragment;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

public class ProgressDetailFragment extends ScaledDialogFragment {

    RubikLight titleView, emptyView;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    RecyclerView.ItemDecoration dividerDecoration;
    /**
     * Null until the first successful reply, then replaced by each later one.
     */
    private ArrayList<ProgressDetailResponse.ProgressDetail> details;
    private ProgressHistoryAdapter adapter;
    private SessionManager session;
    /**
     * Starts empty, but onCreate overwrites it when arguments exist, and Bundle.getString yields
     * null if the key is absent.
     */
    private String studentId = "";
    private String subcategoryId;
    Context context;

    /**
     * The bundle keys written here must match the ones read back in onCreate.
     */
    public static ProgressDetailFragment newInstance(String studentId, String subcategoryId) {

        ProgressDetailFragment f = new ProgressDetailFragment();
        Bundle args = new Bundle();
        args.putString("studentId", studentId);
        args.putString("subcategoryId", subcategoryId);
        f.setArguments(args);
        return f;
    }

    /**
     * Relies on context having been set by onAttach before this runs. The load is started here,
     * so a request goes out each time the view is built.
     */
    private void initViews(View view) {

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        emptyView = (RubikLight) view.findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setNestedScrollingEnabled(false);
        titleView = (RubikLight) view.findViewById(R.id.tv_title);
        // The divider takes its direction from the layout manager, which is vertical by default.
        dividerDecoration = new DividerItemDecoration(context, layoutManager.getOrientation());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(dividerDecoration);
        // loadProgressDetails reads session, so this assignment has to come before that call.
        session = SessionManager.getInstance(context);

        titleView.setText("Progress Detail History");

        loadProgressDetails();
    }

    private void loadProgressDetails() {
        // The spinner is shown before the request goes out; onSuccess and onError both hide it
        // again.
        progressBar.setVisibility(View.VISIBLE);
        Log.d("DialogProgressDetail","studentId "+studentId);
        Log.d("DialogProgressDetail","subcategoryId "+subcategoryId);

        // The shared student parameters from the session come first, then the two ids this report
        // is keyed on.
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("sub_category_id", subcategoryId);
        builder.add("student_id", studentId);
        FormBody params = builder.build();
        // onSuccess only acts when callingFunction equals "getProgressDetailHistory", so this tag
        // and that check must change together.
        new ApiClient(this).postRequestQuiet(context, "get_progress_report_detail", params, "getProgressDetailHistory", ProgressDetailResponse.class);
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

    @Override
    public void onError(Object errorResponse) {
        super.onError(errorResponse);
        // Only the spinner is hidden, so neither the list nor the empty label changes on failure.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(Object response, String callingFunction) {
        super.onSuccess(response, callingFunction);

        progressBar.setVisibility(View.GONE);

        // A reply under any other tag only hides the spinner.
        if(callingFunction.equals("getProgressDetailHistory")) {

            ProgressDetailResponse progressDetailResponse = (ProgressDetailResponse) response;
            // The status is compared as the string "1"; any other value, including "0", sends the
            // server message to showMessage.
            if (progressDetailResponse.getStatus().equals("1")) {
                details = progressDetailResponse.getProgressDetailList();
                // For example, three entries make the list visible with a new
                // ProgressHistoryAdapter, and zero entries reveal the empty label instead.
                if (details.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter = new ProgressHistoryAdapter(context, details);
                    recyclerView.setAdapter(adapter);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }

            } else {
                showMessage(progressDetailResponse.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, studentId keeps "" and subcategoryId stays null, and both go into the
        // request like that.
        if(getArguments() != null) {

            studentId = getArguments().getString("studentId");
            subcategoryId = getArguments().getString("subcategoryId");
        }
    }
}
