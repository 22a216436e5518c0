/*
 * Lets a teacher pick a leave date range and a reason, then posts the request to the server.
 * Tapping either date field opens a date picker, and the chosen date goes through updateFromDate
 * or updateToDate. Each of these stores a midnight Date, rejects a range whose end falls before
 * its start, and recomputes the inclusive day count once both ends exist. The submit button checks
 * that both date strings and the reason are filled before submitLeave sends them. The reply
 * returns through onSuccess, which closes the screen with RESULT_OK when the status is "1".
 */
package com.galletia.staracademics.teacher.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import app.ui.base.TransitionActivity;
import app.util.AppUtils;
import app.util.SessionManager;
import app.net.api.ApiClient;
import app.base.model.BaseResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ApplyLeavesActivity extends TransitionActivity implements View.OnClickListener {

    RubikLight tvAvailableLeaves;
    RubikLight tvFromDate;
    RubikLight tvToDate;
    RubikLight tvDays;
    RubikEditText editReason;
    Button btnSubmit;

    SessionManager sessionManager;
    Calendar calendar;

    /**
     * yyyy-MM-dd strings sent to the server; they stay empty until a date is accepted, and onClick
     * tests exactly that emptiness.
     */
    private String fromDate = "";
    private String toDate = "";
    /**
     * Inclusive day count as text, written only when both dates are known.
     */
    private String days = "";
    String reason = "";
    private String availableLeaves = "";

    /**
     * Midnight values used for ordering and the day count, null until picked; a rejected pick
     * restores the previous value, so each holds an accepted date or null.
     */
    private Date fromDateValue;
    private Date toDateValue;

    private void setupActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Apply Leave");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Starts from the shared student parameters and adds the four leave fields. The reply returns
     * to onSuccess tagged "submitLeave".
     */
    private void submitLeave() {
        FormBody.Builder builder = AppUtils.buildStudentParams(sessionManager);
        builder.add("from_date", fromDate);
        builder.add("to_date", toDate);
        builder.add("reason", reason);
        // onClick only gets here with both date strings set, and the second of the two accepted
        // picks computed days, so this value is filled.
        builder.add("no_of_days", days);

        FormBody requestParams = builder.build();
        new ApiClient<BaseResponse>(this).postRequest(this,
                "teacher_apply_leave",
                requestParams,
                "submitLeave",
                BaseResponse.class);
    }

    private void updateFromDate(int year, int month, int day) {
        // The time of day is cleared, so the millisecond gap between the two dates does not
        // depend on when each was picked. The division by milliseconds per day
        // truncates toward zero.
        Calendar cld = Calendar.getInstance();
        cld.set(Calendar.YEAR, year);
        cld.set(Calendar.MONTH, month);
        cld.set(Calendar.DATE, day);
        cld.set(Calendar.HOUR_OF_DAY, 0);
        cld.set(Calendar.MINUTE, 0);
        cld.set(Calendar.SECOND, 0);
        cld.set(Calendar.MILLISECOND, 0);

        // Kept so that a rejected pick leaves the earlier from date in place.
        Date previousFromDateValue = fromDateValue;
        fromDateValue = cld.getTime();
        SimpleDateFormat fmt_Date = new SimpleDateFormat("yyyy-MM-dd");

        if (toDateValue != null) {
            if (!toDateValue.before(fromDateValue)) {
                // Example: picking the 3rd and the 5th of one month gives a gap of 172800000 ms,
                // which divides down to 2, and adding 1 counts both ends to give 3 days.
                days = String.valueOf(((toDateValue.getTime() - fromDateValue.getTime()) / 1000 / 60 / 60 / 24) + 1);
                tvDays.setText(days);
            } else {
                // Returns before fromDate and the text field change, so the screen keeps showing
                // the last accepted date.
                fromDateValue = previousFromDateValue;
                showMessage("Select proper dates");
                return;
            }
        }

        fromDate = fmt_Date.format(fromDateValue);
        tvFromDate.setText(fromDate);
    }

    private void updateToDate(int year, int month, int day) {
        Calendar cld = Calendar.getInstance();
        cld.set(Calendar.YEAR, year);
        cld.set(Calendar.MONTH, month);
        cld.set(Calendar.DATE, day);
        cld.set(Calendar.HOUR_OF_DAY, 0);
        cld.set(Calendar.MINUTE, 0);
        cld.set(Calendar.SECOND, 0);
        cld.set(Calendar.MILLISECOND, 0);

        // Kept so that a rejected pick leaves the earlier to date in place.
        Date previousToDateValue = toDateValue;
        toDateValue = cld.getTime();
        long selectedDateInMillis = cld.getTimeInMillis();

        SimpleDateFormat fmt_Date = new SimpleDateFormat("yyyy-MM-dd");

        if (fromDateValue != null) {
            // Equal dates pass this check: the gap is 0, and the count becomes 0 + 1 = 1 day.
            if (toDateValue.before(fromDateValue)) {
                toDateValue = previousToDateValue;
                showMessage("Select proper dates");
                return;
            } else {
                days = String.valueOf(((toDateValue.getTime() - fromDateValue.getTime()) / 1000 / 60 / 60 / 24) + 1);
                tvDays.setText(days);
            }
        }

        toDate = fmt_Date.format(toDateValue);
        tvToDate.setText(toDate);
    }

    // pickerType 1 picks the to date, 2 the from date
    private void showDatePicker(final int pickerType) {
        // The picker opens on the date held by calendar, which is set once in onCreate, not on the
        // last date picked.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog mDatePickerDialog =
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {

                        // The picked date is applied only while the picker's view is on screen.
                        if (view.isShown()) {
                            if (pickerType == 1) {
                                updateToDate(year, month, day);
                            } else if (pickerType == 2) {
                                updateFromDate(year, month, day);
                            }
                        }
                    }
                }, year, month, day);

        // Dates before the current moment's day cannot be chosen in the picker.
        mDatePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        mDatePickerDialog.show();
    }


    @Override
    public void onError(Object response) {
        super.onError(response);
    }

    @Override
    public void onSuccess(Object response, String method) {
        super.onSuccess(response, method);

        if (method.equals("submitLeave")) {
            BaseResponse baseResponse = (BaseResponse) response;
            // "1" returns RESULT_OK to the caller and closes the screen, "0" shows the server's
            // message, and any other status does nothing.
            if (baseResponse.getStatus().equals("1")) {
                showMessage("Leave applied succesfully");
                setResult(RESULT_OK);
                ApplyLeavesActivity.this.finish();
            } else if (baseResponse.getStatus().equals("0")) {
                showMessage(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_leaves);

        Intent intent = getIntent();
        // Only displayed; no check in this screen compares the request against it.
        availableLeaves = intent.getStringExtra("availableLeaves");

        RubikLight lableAvailableLeaves = (RubikLight) findViewById(R.id.lable_available_leaves);
        tvAvailableLeaves = (RubikLight) findViewById(R.id.tv_available_leaves);
        RubikLight lableFromDate = (RubikLight) findViewById(R.id.lable_from_date);
        tvFromDate = (RubikLight) findViewById(R.id.tv_from_date);
        RubikLight lableToDate = (RubikLight) findViewById(R.id.lable_to_date);
        tvToDate = (RubikLight) findViewById(R.id.tv_to_date);
        RubikLight lableDays = (RubikLight) findViewById(R.id.lable_days);
        tvDays = (RubikLight) findViewById(R.id.tv_days);
        editReason = (RubikEditText) findViewById(R.id.edit_reason);
        btnSubmit = (Button) findViewById(R.id.btn_submit);

        sessionManager = SessionManager.getInstance(this);
        tvToDate.setOnClickListener(this);
        tvFromDate.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        tvAvailableLeaves.setText(availableLeaves);
        setupActionBar();
        // Read by showDatePicker for the picker's starting date.
        calendar = Calendar.getInstance();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v == btnSubmit) {
            reason = editReason.getText().toString();

            // The to date is checked first, so with neither date picked the user is asked for the
            // to date.
            if(TextUtils.isEmpty(toDate)) {
                showMessage("Select to date");
            } else if(TextUtils.isEmpty(fromDate)) {
                showMessage("Select from date");
            } else if(TextUtils.isEmpty(reason)){
                // An empty reason sets an error on the input field instead of calling showMessage.
                editReason.setError("Enter Reason");
            } else {
                submitLeave();
            }
        } else if (v == tvToDate) {
            showDatePicker(1);
        } else if (v == tvFromDate) {
            showDatePicker(2);
        }
    }
}
