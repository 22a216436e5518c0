/*
 * Form screen for applying for a TC. It offers two date fields filled from date pickers, sibling
 * GRN and reason text boxes, and an apply button. Both date fields go through showDatePicker with
 * a request code that selects which setter fills the field. Each setter formats the chosen day
 * twice: dd/MM/yyyy for the view and yyyy-MM-dd for the request. On apply, the handler reads
 * admission_no from AppPrefs, and submitApplication adds parent_id and session values before
 * posting to "save_tc_application" under the call id "getTCApply", whose result comes back through
 * onSuccess.
 */
package com.galletia.staracademics.kiosk.activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import app.net.api.ApiClient;
import app.school.model3.ClassListResponse;
import app.ui.base.TransitionActivity;
import app.util.AppPrefs;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TC_Apply extends TransitionActivity implements View.OnClickListener {

    /**
     * Request codes only tell onDateSet which field to fill; their values carry no other meaning.
     */
    private static int FROM_DATE_REQUEST = 1;
    private static int TO_DATE_REQUEST = 2;

    RubikLight tcDateView;
    RubikLight leavingDateView;
    RubikEditText siblingEdit;
    RubikEditText reasonEdit;
    Button applyButton;
    ClassListResponse response;

    /**
     * todayCalendar is captured once in onCreate and serves as the pickers' minimum date.
     * selectedDateCalendar is shared by both fields, so either picker opens on the last day chosen
     * in either field.
     */
    Calendar todayCalendar;
    Calendar selectedDateCalendar;

    /**
     * The ISO strings start empty and are sent as they stand if no date was picked; the display
     * strings only feed the views.
     */
    String tcDateIso = "";
    String tcDateDisplay;
    String leavingDateDisplay;
    String leavingDateIso = "";

    private SessionManager schoolSession;

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("TC Applications");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The picker's month is zero-based, like Calendar.MONTH, so it is stored unchanged; month
     * index 2 formats as "03" in both outputs.
     */
    private void setTcDate(int year, int month, int day) {
        selectedDateCalendar.set(Calendar.YEAR, year);
        selectedDateCalendar.set(Calendar.MONTH, month);
        selectedDateCalendar.set(Calendar.DAY_OF_MONTH, day);
        Date selectedDate = selectedDateCalendar.getTime();
        // The display format uses the device's default locale, while the ISO format is pinned to
        // Locale.US so the request always gets ASCII digits.
        SimpleDateFormat dispFormat = new SimpleDateFormat("dd/MM/yyyy");
        tcDateDisplay = dispFormat.format(selectedDate);
        tcDateView.setText(tcDateDisplay);
        dispFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        tcDateIso = dispFormat.format(selectedDate);
    }

    /**
     * Same steps as setTcDate, but fills the leaving-date view and string; it writes to the same
     * shared calendar.
     */
    private void setLeavingDate(int year, int month, int day) {
        selectedDateCalendar.set(Calendar.YEAR, year);
        selectedDateCalendar.set(Calendar.MONTH, month);
        selectedDateCalendar.set(Calendar.DAY_OF_MONTH, day);
        Date selectedDate = selectedDateCalendar.getTime();
        SimpleDateFormat dispFormat = new SimpleDateFormat("dd/MM/yyyy");
        leavingDateDisplay = dispFormat.format(selectedDate);
        leavingDateView.setText(leavingDateDisplay);
        dispFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        leavingDateIso = dispFormat.format(selectedDate);
    }

    /**
     * Opens a picker at the shared calendar's current day; requestCode is captured by the listener
     * to route the chosen day.
     */
    private void showDatePicker(final int requestCode) {
        int year = selectedDateCalendar.get(Calendar.YEAR);
        int month = selectedDateCalendar.get(Calendar.MONTH);
        int day = selectedDateCalendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = new DatePickerDialog(TC_Apply.this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        if (view.isShown()) {
                            if (requestCode == FROM_DATE_REQUEST) {
                                setTcDate(year, monthOfYear, dayOfMonth);
                            } else if (requestCode == TO_DATE_REQUEST) {
                                setLeavingDate(year, monthOfYear, dayOfMonth);
                            }
                        }
                    }

                }, year, month, day);
        // Days before the moment onCreate ran cannot be chosen in either picker.
        dpd.getDatePicker().setMinDate(todayCalendar.getTimeInMillis());
        dpd.show();
    }

    @Override
    public void onSuccess(Object result, String callId) {
        super.onSuccess(result, callId);
        // Reacts only to this screen's submit call id; other ids go no further than the base
        // class.
        if (callId.equalsIgnoreCase("getTCApply")) {

            response = (ClassListResponse) result;

            String message = "";
            // Status "1" closes the screen and still shows the success message. Any other status
            // keeps the form open and shows the server's message so the user can correct the
            // input.
            if (response.getStatus().equals("1")) {

                finish();
                message = "TC Application Successfully Applied";

            } else {

                message = response.getMessage();

            }

            showMessage( message);
        }
    }

    /**
     * The student_id argument carries the admission number and is sent as "admission_no".
     * user_type is fixed as "parent", and user_id is the stored parent_id, or "0" if no kiosk
     * lookup has stored one. No field is checked here, so empty dates, reason or sibling GRN are
     * sent as given.
     */
    private void submitApplication(String tc_date, String leaving_date, String sibling_gr, String reason, String student_id) {


        // Create request params


        String parent_id = AppPrefs.getString(TC_Apply.this, "parent_id", "0");



        FormBody.Builder builder = new FormBody.Builder();

        builder.add("user_type", "parent");
        builder.add("user_id", parent_id);
        builder.add("admission_no", student_id);
        builder.add("tc_date", tc_date);
        builder.add("leaving_date", leaving_date);
        builder.add("reason", reason);
        builder.add("running_year", schoolSession.getRunningYear());
        builder.add("school_id", schoolSession.getSchoolId());
        builder.add("sibling_gr", sibling_gr);

        FormBody params = builder.build();

        // Make request


        ApiClient apiClient;
        // ClassListResponse is used as the reply type; only its status and message are read in
        // onSuccess.
        apiClient = new ApiClient<ClassListResponse>(TC_Apply.this);
        apiClient.postRequest(TC_Apply.this
                , "save_tc_application"
                , params
                , "getTCApply"
                , ClassListResponse.class);
        // These logs run after the request has already been queued, so they report what was sent.
        Log.e("user_id", parent_id);
        Log.e("admission_no",student_id);
        Log.e("tc_date", tc_date);
        Log.e("leaving_date", leaving_date);
        Log.e("reason", reason);
        Log.e("running_year", schoolSession.getRunningYear());
        Log.e("school_id", schoolSession.getSchoolId());
        Log.e("sibling_gr", sibling_gr);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tc__apply);
        tcDateView = (RubikLight) findViewById(R.id.tv_date);
        leavingDateView = (RubikLight) findViewById(R.id.leaving_date);
        siblingEdit = (RubikEditText) findViewById(R.id.edit_sibling);
        reasonEdit = (RubikEditText) findViewById(R.id.edit_reason);
        applyButton = (Button) findViewById(R.id.btn_tc_apply);

        // Both date views share this activity's onClick; the apply button has its own listener
        // below.
        tcDateView.setOnClickListener(this);
        leavingDateView.setOnClickListener(this);

        schoolSession = SessionManager.getInstance(this);
        // Both calendars start at the current time before any picker can open.
        todayCalendar = Calendar.getInstance();
        selectedDateCalendar = Calendar.getInstance();
        setupToolbar();

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String sibling_gr = siblingEdit.getText().toString();
                String reason = reasonEdit.getText().toString();
                // Falls back to "0" when the dashboard's GRN lookup has not stored an admission
                // number.
                String student_id = AppPrefs.getString(TC_Apply.this, "admission_no", "0");

                submitApplication(tcDateIso, leavingDateIso, sibling_gr, reason, student_id);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes the form and returns to the previous screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Chooses the request code by comparing view identity, so clicks from any other view are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        int requestCode;
        if (v == tcDateView) {
            requestCode = FROM_DATE_REQUEST;
        } else if (v == leavingDateView) {
            requestCode = TO_DATE_REQUEST;
        } else {
            return;
        }
        showDatePicker(requestCode);
    }
}
