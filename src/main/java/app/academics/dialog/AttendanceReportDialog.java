/*
 * Shows one student's attendance for one month as a list inside a dialog sized to 90% of the
 * screen. newInstance packs the student id, month and name into the arguments, onAttach keeps the
 * host context, and onCreate reads the arguments back. onCreateView then inflates the layout and
 * calls bindViews, which sets up the list and starts the request. The reply comes back through
 * onSuccess or onError. Each of these hides the progress bar; onSuccess then fills the list, shows
 * the empty view or toasts the server's message. The fragment lifecycle runs onAttach and onCreate
 * before onCreateView, so context, studentId and month are already set when the request is built.
 */
package app.academics.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import android.support.v4.app.DialogFragment;

import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;
import app.adapter.AttendanceAdapter;
import app.school.model3.AttendanceResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ApiCallback;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

public class AttendanceReportDialog extends DialogFragment implements ApiCallback {

    RubikLight emptyView, titleView;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    RecyclerView.ItemDecoration itemDecoration;
    /**
     * Host context stored in onAttach. bindViews, loadAttendance, showMessage and onResume read
     * it, and onResume casts it to Activity.
     */
    Context context;
    private AttendanceAdapter adapter;
    private String studentId, month;
    private SessionManager apiHelper;
    private String logTag = "DialogFragmentAttendanceReport";
    /**
     * Holds the list from the last reply with status "1" and is handed straight to a new adapter.
     */
    private ArrayList<AttendanceResponse.AttendanceRecord> records;

    /**
     * These keys must match the ones read in onCreate. Unlike the edit dialogs, they use
     * snake_case.
     */
    public static AttendanceReportDialog newInstance(String studentId, String month, String studentName) {
        AttendanceReportDialog frag = new AttendanceReportDialog();
        Bundle args = new Bundle();
        args.putString("student_id", studentId);
        args.putString("month", month);
        args.putString("student_name", studentName);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Finds the views in the inflated layout and gives the list a vertical linear layout with
     * dividers. It ends by calling loadAttendance, so the request starts as soon as the view
     * exists.
     */
    private void bindViews(View view) {

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        emptyView = (RubikLight) view.findViewById(R.id.tv_empty);
        titleView = (RubikLight) view.findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setNestedScrollingEnabled(false);
        // The divider takes its orientation from the layout manager, so divider lines fall between
        // the rows of the vertical list.
        itemDecoration = new DividerItemDecoration(context, layoutManager.getOrientation());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);

        apiHelper = SessionManager.getInstance(context);

        titleView.setText("Attendance History");
        loadAttendance();
    }

    private void loadAttendance() {
        // The bar stays visible until onSuccess or onError hides it.
        progressBar.setVisibility(View.VISIBLE);
        Log.e(logTag, "student_id: " + studentId);
        Log.e(logTag, "month: " + month);
        // Starts from the shared parameters AppUtils builds from the session, then appends this
        // student's id and the month read from the arguments.
        FormBody.Builder builder = AppUtils.buildStudentParams(apiHelper);
        builder.add("student_id", studentId);
        builder.add("month", month);
        FormBody params = builder.build();
        // "get_student_attendance_by_month" must match the check in onSuccess.
        new ApiClient<AttendanceResponse>(this).postRequestQuiet(context, "native_get_student_month_attendance", params,
                "get_student_attendance_by_month", AttendanceResponse.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dialog_attendance_report, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        // getDialog() returns null when the fragment is embedded instead of shown as a dialog, and
        // context is null before onAttach; resizing is skipped in either case.
        if (dialog != null && context != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            // Copies the current window attributes so that only width and height change when they
            // are set back.
            lp.copyFrom(dialog.getWindow().getAttributes());
            // The float product is truncated to int. Example: a 1080 by 1920 display gives a 972
            // by 1728 window, and a width of 1081 gives 972.9, which truncates to 972.
            lp.width = (int) ((float) width * 0.9f);
            lp.height = (int) ((float) height * 0.9f);
            dialog.getWindow().setAttributes(lp);

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onError(Object object) {
        Log.e("error calling api", object.toString());
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(Object object, String requestCode) {
        progressBar.setVisibility(View.GONE);
        // The progress bar is hidden before this check, so a reply with another request code still
        // clears it but changes nothing else.
        if (requestCode.equals("get_student_attendance_by_month")) {

            AttendanceResponse response = (AttendanceResponse) object;
            if (response.getStatus().equals("1")) {
                records = response.getAttendanceRecords();
                // Expects a non-null list. An empty list shows the empty view, and the list's own
                // visibility is left as it was.
                if (records.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    // A new adapter is built for each successful reply rather than updating an
                    // existing one.
                    adapter = new AttendanceAdapter(context, records);
                    recyclerView.setAdapter(adapter);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                showMessage(response.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String error) {
        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            studentId = getArguments().getString("student_id");
            month = getArguments().getString("month");
            String studentName = getArguments().getString("student_name");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requestFeature has to run before the dialog gets its content view. DialogFragment sets
        // that content after this method returns, so the title bar is removed here.
        Dialog face_dialog = super.onCreateDialog(savedInstanceState);
        face_dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return face_dialog;
    }
}
