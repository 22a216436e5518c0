/*
 * Dialog that fetches one student's attendance between two dates and lists it in a RecyclerView.
 * newInstance packs the student id and date range into arguments, onCreate unpacks them and
 * onAttach keeps the context. onCreateView then binds the views and starts the request at once.
 * The response comes back through onSuccess or onError, and both hide the progress bar. A status
 * of "1" hands the records to showAttendance, which either fills the list or shows the empty
 * label.
 */
package app.school.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import app.net.api.ApiClient;
import app.ui.base.ScaledDialogFragment;
import app.util.AppUtils;
import app.util.SessionManager;
import app.ui.adapter.AttendanceAdapter2;
import app.school.model2.AttendanceResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

import okhttp3.FormBody;

public class AttendanceReportDialog extends ScaledDialogFragment
{

    LinearLayoutManager layoutManager;

    private AttendanceAdapter2 adapter;

    ProgressBar progressBar;
    Context context;

    RubikLight titleLabel, emptyLabel;
    RecyclerView recyclerView;
    /**
     * Filled from the arguments in onCreate, which runs before onCreateView, so they are set by
     * the time loadReport sends them as form fields.
     */
    String studentId, startDate, endDate;
    private SessionManager session;

    public AttendanceReportDialog()
    {

    }

    /**
     * The bundle keys must match the ones read back in onCreate; the start date travels under
     * "dateToBeSend" and the end date under "end_date_send".
     */
    public static android.support.v4.app.DialogFragment newInstance(String studentId, String startDate, String endDate,
                                           String fullName)
    {
        AttendanceReportDialog fragment = new AttendanceReportDialog();
        Bundle args = new Bundle();
        args.putString("student_id", studentId);

        args.putString("dateToBeSend", startDate);
        args.putString("end_date_send", endDate);
        args.putString("full_name", fullName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    /**
     * A non-empty list makes the RecyclerView visible, hides the empty label and attaches a new
     * adapter on each call. With zero records only the empty label is made visible, and the list's
     * visibility is left as it was.
     */
    private void showAttendance(AttendanceResponse res)
    {
        ArrayList<AttendanceResponse.AttendanceDay> records = res.getRecords();
        if (records.size() > 0)
        {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLabel.setVisibility(View.GONE);
            adapter = new AttendanceAdapter2(context, records);
            recyclerView.setAdapter(adapter);
        }
        else
        {
            emptyLabel.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Uses the context saved in onAttach for the layout manager and the session, and ends by
     * calling loadReport, so the request starts as soon as the view is inflated.
     */
    private void bindViews(View v)
    {
        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        emptyLabel = (RubikLight) v.findViewById(R.id.tv_empty);
        titleLabel = (RubikLight) v.findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setNestedScrollingEnabled(false);
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(context, layoutManager.getOrientation());

        recyclerView.setLayoutManager(layoutManager);
        session  = SessionManager.getInstance(context);
        titleLabel.setText("Attendance History");
        loadReport();

    }

    private void loadReport()
    {
        // Hidden again in both onSuccess and onError, so either callback clears it.
        progressBar.setVisibility(View.VISIBLE);
        // Starts from the session's common student parameters, then adds the student id and the
        // date range.
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("student_id", studentId);
        builder.add("date_start", startDate);
        builder.add("date_end", endDate);
        FormBody params = builder.build();
        // The "getStudentAttendanceReport" tag passed here is what onSuccess compares against to
        // recognise this response.
        new ApiClient<AttendanceResponse>(this).postRequestQuiet(context, "get_student_specific_attendance", params,
                "getStudentAttendanceReport", AttendanceResponse.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.dialog_attendance_report, container, false);
        bindViews(v);

        return v;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onError(Object data)
    {
        super.onError(data);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(Object response, String apiName)
    {
        super.onSuccess(response, apiName);
        progressBar.setVisibility(View.GONE);
        if (apiName.equals("getStudentAttendanceReport"))
        {
            AttendanceResponse attendanceResponse = (AttendanceResponse) response;
            // Any status other than "1" or "0" is ignored; the progress bar has already been
            // hidden above.
            if (attendanceResponse.getStatus().equals("1"))
            {
                showAttendance(attendanceResponse);
            }
            else if (attendanceResponse.getStatus().equals("0"))
            {
                showMessage(attendanceResponse.getMessage());
            }
        }
    }
    @Override
    public void showMessage(String message)
    {
        super.showMessage(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null)
        {
            studentId = getArguments().getString("student_id");
            startDate = getArguments().getString("dateToBeSend");
            endDate = getArguments().getString("end_date_send");
            String name = getArguments().getString("full_name");
        }
    }
}
