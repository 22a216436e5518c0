/*
 * Fetches the months of the running academic year, then fetches one student's attendance for
 * whichever month is picked. onCreate reads the student id and calls bindViews, which wires the
 * views and session and then starts the months request through initData. The months reply builds
 * the spinner. Each spinner pick fills selectedMonth and sends the attendance request, and that
 * reply swaps the spinner area for the record list. academicSessions and monthLabels are shared
 * between the reply handler and the spinner listener, and they stay aligned with an offset of one
 * because the labels start with a hint entry.
 */
package com.galletia.staracademics.parent.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.adapter.AttendanceAdapter;
import app.adapters.SpinnerAdapter;
import app.base.model.BaseResponse;
import app.base.model.MonthListResponse;
import app.net.api.ApiClient;
import app.school.model3.AttendanceResponse;
import app.ui.base.TransitionActivity;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

/**
 * Shows one student's attendance for a single month. Months are fetched first, and the month list
 * fills the spinner. Picking a month fetches that month's records. Both replies arrive in
 * onSuccess(Object, String) and are told apart by their tag.
 */
public class AttendanceActivity extends TransitionActivity {

    /**
     * Read from the "studentId" intent extra in onCreate, so it is null when the extra is absent.
     */
    private String studentId = "";

    /**
     * Months as sent by the server. Set only in the successful "getMonths" branch of onSuccess;
     * spinner position p maps to index p - 1.
     */
    private ArrayList<MonthListResponse.MonthItem> academicSessions;
    /**
     * Spinner text: the hint at index 0, then one "name year" label per month, in server order.
     */
    private ArrayList<String> monthLabels;
    /**
     * Records of the last month fetched; handed directly to a new AttendanceAdapter.
     */
    private ArrayList<AttendanceResponse.AttendanceRecord> attendanceRecords;

    private String logTag = AttendanceActivity.class.getSimpleName();

    /**
     * Holds only the month's name, not its year, and is sent as the "month" form field; it stays
     * empty until a month is picked.
     */
    private String selectedMonth = "";

    private AttendanceAdapter attendanceAdapter;
    private SessionManager session;
    private LinearLayoutManager layoutManager;
    Spinner departmentSpinner;
    RecyclerView attendanceList;
    RubikLight emptyView;
    RubikLight headingView;
    RubikLight departmentLabel;
    LinearLayout listLayout;
    LinearLayout spinnerLayout;

    /**
     * The tag "getMonths" must match the first branch in onSuccess, or the spinner is never
     * built.
     */
    private void loadMonths() {

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", session.getSchoolId());
        builder.add("running_year", session.getRunningYear());
        builder.add("user_type", session.getUserType());
        builder.add("user_id", session.getUserId());

        FormBody requestParams = builder.build();

        ApiClient<MonthListResponse> apiClient = new ApiClient<>(this);
        apiClient.postRequest(this, "get_academic_session_months", requestParams, "getMonths", MonthListResponse.class);
    }

    /**
     * The endpoint name and the tag differ. Only the tag "get_student_attendance_by_month" is
     * matched in onSuccess.
     */
    private void loadAttendance() {

        // Starts from the shared student fields that AppUtils builds from the session, whereas
        // loadMonths adds its four session fields by hand.
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        // A null id is sent as an empty string, so the form always carries a "student_id" field.
        builder.add("student_id", studentId != null ? studentId : "");
        builder.add("month", selectedMonth);

        FormBody requestParams = builder.build();

        Log.e("student_id", studentId);
        Log.e("month", selectedMonth);
        Log.e("userid", session.getUserId());
        ApiClient<AttendanceResponse> apiClient = new ApiClient<>(this);
        apiClient.postRequest(this, "native_get_student_month_attendance", requestParams, "get_student_attendance_by_month", AttendanceResponse.class);
    }

    /**
     * Must run after setContentView, since every findViewById here depends on the inflated layout.
     */
    private void bindViews() {

        departmentSpinner = (Spinner) findViewById(R.id.spinner_department);
        emptyView = (RubikLight) findViewById(R.id.tv_empty);
        headingView = (RubikLight) findViewById(R.id.tv_heading);
        departmentLabel = (RubikLight) findViewById(R.id.lable_department);
        listLayout = (LinearLayout) findViewById(R.id.lin_list);
        spinnerLayout = (LinearLayout) findViewById(R.id.lin_spinner);
        attendanceList = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        // Auto-measure, with nested scrolling turned off, lets the list size itself to its rows
        // inside the surrounding layout.
        layoutManager.setAutoMeasureEnabled(true);
        attendanceList.setNestedScrollingEnabled(false);
        attendanceList.setLayoutManager(layoutManager);

        // Assigned before initData because loadMonths reads the session at once; moving this line
        // below initData would leave session null there.
        session = SessionManager.getInstance(this);
        departmentLabel.setText("Select Month");
        initData();
        setupToolbar();
    }

    /**
     * A fresh, empty label list exists before the request goes out, so the months reply can append
     * to it.
     */
    private void initData() {
        monthLabels = new ArrayList<>();
        loadMonths();
    }



    /**
     * Called only after the months reply, so the adapter wraps the already filled label list. On
     * first layout the spinner reports position 0, and the listener ignores that position.
     */
    private void setupSpinner() {
        ArrayAdapter<String> spinnerAdapter = new SpinnerAdapter(AttendanceActivity.this, R.layout.spinner_item, monthLabels);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        departmentSpinner.setAdapter(spinnerAdapter);
        departmentSpinner.setOnItemSelectedListener(monthSelectedListener);
    }


    AdapterView.OnItemSelectedListener monthSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // position 0 is the "Select Month" hint
            if (position > 0) {
                if (parent.getId() == departmentSpinner.getId()) {
                    // Undoes the hint offset. For example, position 2 selects academicSessions
                    // index 1, the second month in the reply.
                    selectedMonth = academicSessions.get(position - 1).getName();
                    Log.d(logTag, "month = " + selectedMonth);
                    loadAttendance();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };



    private void setupToolbar() {

        ActionBar actionBarCompat = getSupportActionBar();
        actionBarCompat.setTitle("Attendance Report");
        actionBarCompat.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onError(Object response) {
        super.onError(response);
    }

    @Override
    public void onSuccess(Object response, String responseTag) {
        super.onSuccess(response, responseTag);

        String message = "";

        if (responseTag.equalsIgnoreCase("getMonths")) {

            // Read through BaseResponse for the status, then cast to the MonthListResponse type
            // that loadMonths asked ApiClient to produce.
            BaseResponse baseResponse = (BaseResponse) response;

            if (baseResponse.getStatus().equals("1")) {
                MonthListResponse monthListResponse = (MonthListResponse) baseResponse;
                academicSessions = monthListResponse.getMonths();
                // The hint goes first so that every real month sits one position later; each label
                // joins the month's name and year with a single space.
                monthLabels.add("Select Month");
                for (MonthListResponse.MonthItem monthItem : academicSessions) {
                    String name = monthItem.getName() + " " + monthItem.getYear();
                    monthLabels.add(name);
                }

                setupSpinner();
                return;
            } else
                message = baseResponse.getMessage();

        }

        else if (responseTag.equals("get_student_attendance_by_month")) {
            AttendanceResponse attendanceResponse = (AttendanceResponse) response;
            if (attendanceResponse.getStatus().equals("1")) {
                attendanceRecords = attendanceResponse.getAttendanceRecords();
                // After the first successful reply the spinner area is hidden, so no other month
                // can be picked on this screen.
                spinnerLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
                headingView.setVisibility(View.GONE);

                // With an empty list only emptyView is shown: the list of an earlier month is hidden.
                if (attendanceRecords.size() > 0) {
                    attendanceList.setVisibility(View.VISIBLE);
                    // Each reply gets a new adapter, which replaces the one showing the earlier
                    // month.
                    attendanceAdapter = new AttendanceAdapter(AttendanceActivity.this, attendanceRecords);
                    attendanceList.setAdapter(attendanceAdapter);

                } else {
                    attendanceList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }

                return;
            } else
                message = attendanceResponse.getMessage();
        }

        else
            return;

        // Shows the server's message from whichever failed branch set it.
        showMessage(message);
    }


    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employees_list);

        // Must be read before bindViews, because the first requests go out from there.
        studentId = getIntent().getStringExtra("studentId");
        bindViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                // The toolbar's up arrow closes the screen without recreating a parent.
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
