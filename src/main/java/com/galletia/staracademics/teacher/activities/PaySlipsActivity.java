/*
 * Shows the session user's payslips for a month and year picked from a date picker whose day
 * column is hidden. Each pick stores year, month and day, updates the label, and requests payslips
 * for that month. A successful reply fills the list, and tapping a row's eye icon opens the
 * details screen with that payslip's id. The stored fields start at the current date and reopen
 * the picker on the last pick.
 */
package com.galletia.staracademics.teacher.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import app.ui.base.TransitionActivity;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;
import app.adapter.HomeworkAdapter2;
import app.school.model3.PayslipListResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;
import java.util.Calendar;

public class PaySlipsActivity extends TransitionActivity implements View.OnClickListener,ItemClickListener {

    RubikLight emptyView,dateView;
    LinearLayout listLayout, spinnerLayout;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;

    /**
     * These start at today's values and then follow each pick. month is 0-based, as Calendar gives
     * it.
     */
    private int year;
    private int  month;
    private int  day;
    private Calendar calendar;
    /**
     * Month and year strings sent with the request. They stay empty until the first pick.
     */
    private String yearText = "",monthText = "";

    private HomeworkAdapter2 payslipAdapter;
    private ArrayList<PayslipListResponse.PayslipEntry> payslips;
    SessionManager session;

    private void fetchPayslips(){
        // Starts from the session's common form fields and adds the year and month.
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("year", yearText);
        builder.add("month",monthText);
        FormBody params = builder.build();
        new ApiClient<PayslipListResponse>(this).postRequest(this, "get_employee_payslips", params, "getPayslips", PayslipListResponse.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_slips);
        emptyView = (RubikLight)findViewById(R.id.tv_empty);
        dateView = (RubikLight)findViewById(R.id.tv_date);
        listLayout = (LinearLayout)findViewById(R.id.lin_list);
        spinnerLayout = (LinearLayout)findViewById(R.id.lin_spinner);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        session = SessionManager.getInstance(this);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        calendar = Calendar.getInstance();

        year  = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day   = calendar.get(Calendar.DATE);

        setupActionBar();

        dateView.setOnClickListener(this);
    }

    private DatePickerDialog createDatePicker(){
        // 3 is AlertDialog.THEME_HOLO_LIGHT
        return new DatePickerDialog(this,3,dateSetListener, year, month, day);
    }

    DatePickerDialog.OnDateSetListener dateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int selectedYear, int monthOfYear, int dayOfMonth) {
                    // Applies the pick only when the picker view is shown.
                    if (view.isShown()) {
                        year  = selectedYear;
                        month = monthOfYear;
                        day = dayOfMonth;
                        updateDateLabel();
                    }
                }
            };

    private void setupActionBar(){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Payslips");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Hides the day column by looking up the platform's "day" view id. If no such view is found,
     * the picker shows in full, and month and year still drive the request.
     */
    private void showDatePicker(){
        DatePickerDialog dialog = createDatePicker();
        if(dialog != null){
            DatePicker picker = dialog.getDatePicker();
            if(picker != null){
                View daySpinner = picker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
                if (daySpinner != null) {
                    daySpinner.setVisibility(View.GONE);
                }
            }
            dialog.show();
        }
    }

    /**
     * Makes the list area visible in both cases. With results, the month selector row is hidden;
     * with none, it stays beside the empty message so another month can be picked.
     */
    private void showPayslips(PayslipListResponse response){
        payslips = response.getPayslips();

        listLayout.setVisibility(View.VISIBLE);

        if(payslips.size() > 0){
            spinnerLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            payslipAdapter = new HomeworkAdapter2(this, payslips);
            recyclerView.setAdapter(payslipAdapter);
            payslipAdapter.setOnItemClickListener(this);
        }else{
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns the stored 0-based month into a two-digit string, for example month 8 gives "09" and
     * month 10 gives "11". It shows month/year and requests payslips at once, so each pick sends
     * one request.
     */
    protected void updateDateLabel(){

        // make month as 1 based index instead of 0
        monthText = (month + 1) < 10 ? "0" + (month+1)  : (month+1) + "";
        yearText = year + "";

        dateView.setText(new StringBuilder()
                .append(monthText).append("/")
                .append(yearText));

        fetchPayslips();
    }

    @Override
    public void onClick(View v) {
        if(v == dateView){
            showDatePicker();
        }
    }

    @Override
    public void onItemClick(View view, int pos) {
        // Only taps on the eye icon open details. pos indexes the list last given to the adapter.
        if(view.getId() == R.id.icon_eye){
            String payslipId = payslips.get(pos).getPayslipId();
            Intent intent = new Intent(this, PayslipDetailsActivity.class);
            intent.putExtra("payslipId", payslipId);
            startActivity(intent);
        }
    }

    @Override
    public void onError(Object object) {
        super.onError(object);
    }

    @Override
    public void onSuccess(Object object, String tag) {
        super.onSuccess(object, tag);
        if (tag.equals("getPayslips")) {
            PayslipListResponse response = (PayslipListResponse) object;
            // Status "1" shows the list and "0" shows the server's message; any other status is
            // ignored.
            if (response.getStatus().equals("1")) {
                showPayslips(response);
            }else if(response.getStatus().equals("0")){
                showMessage(response.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            // The action bar's up arrow closes the screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }


}
