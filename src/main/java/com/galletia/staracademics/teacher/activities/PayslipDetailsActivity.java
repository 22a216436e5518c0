/*
 * Loads one payslip from the server and shows it on a single screen. onCreate reads the payslip id
 * from the launching intent, and initViews looks up every view and then calls loadPayslip, which
 * posts that id to "get_employee_payslip" under the request code "getPayslipDetails". The reply
 * arrives in onSuccess, which passes a status "1" response to bindPayslip and shows the server
 * message for status "0". bindPayslip fills the employee and summary text, adds a synthetic
 * basic-salary row ahead of the earning transactions, splits the transactions into earnings and
 * deductions, and shows each list or its empty label.
 */
package com.galletia.staracademics.teacher.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import app.adapter.StudentAttendanceAdapter;
import app.net.api.ApiClient;
import app.school.model3.PayslipResponse;
import app.ui.base.TransitionActivity;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

public class PayslipDetailsActivity extends TransitionActivity {

    SessionManager session;

    /**
     * Filled only by bindPayslip, so it stays null until a successful response has been bound.
     */
    private PayslipResponse.Payslip summary;
    private PayslipResponse.Employee employee;

    /**
     * Raw transaction list from the response; earnings and deductions are rebuilt from it on every
     * bind.
     */
    private ArrayList<PayslipResponse.PayslipTransaction> items;
    private ArrayList<PayslipResponse.PayslipTransaction> earnings;
    private ArrayList<PayslipResponse.PayslipTransaction> deductions;

    private StudentAttendanceAdapter earningsAdapter;
    private StudentAttendanceAdapter deductionAdapter;

    RecyclerView earningsList;
    RecyclerView deductionList;

    LinearLayoutManager deductionLayoutManager;
    LinearLayoutManager earningsLayoutManager;

    RubikLight nameView;
    RubikLight personalNumberView;
    RubikLight bankNameView;
    RubikLight bankAccountView;
    RubikLight joiningDateView;
    RubikLight leavesView;
    RubikLight employeeIdView;
    RubikLight workingDaysView;
    RubikLight phoneView;
    RubikLight emptyEarningsView;
    RubikLight emptyDeductionView;
    RubikLight netAmountView;
    /**
     * Replaced in onCreate by the intent extra, which getStringExtra returns as null when the
     * extra is absent.
     */
    String payslipId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payslip_details);
        // The launching screen must put the id under the key "payslipId"; it is sent unchanged as
        // the payslip_id form field.
        payslipId = getIntent().getStringExtra("payslipId");
        session = SessionManager.getInstance(this);
        // initViews must follow setContentView because findViewById searches the layout just
        // inflated, and initViews also starts the network request.
        initViews();
        setupToolbar();
    }

    private void loadPayslip() {
        // Starts from the session-based parameters shared with other requests and adds only
        // payslip_id on top.
        FormBody.Builder requestParams= AppUtils.buildStudentParams(session);
        requestParams.add("payslip_id",payslipId);
        FormBody requestParams1=requestParams.build();
        // The request code "getPayslipDetails" passed here is the one onSuccess matches to route
        // the reply to bindPayslip.
        new ApiClient<PayslipResponse>(this)
                .postRequest(this, "get_employee_payslip", requestParams1,"getPayslipDetails", PayslipResponse.class);
    }

    private void initViews() {

        LinearLayout lin_personal = findViewById(R.id.lin_personal);
        LinearLayout lin_earnings = findViewById(R.id.lin_earnings);
        LinearLayout lin_deduction= findViewById(R.id.lin_deduction);

        nameView= findViewById(R.id.tv_name);
        personalNumberView= findViewById(R.id.tv_personal_number);
        bankNameView= findViewById(R.id.tv_bank_name);
        bankAccountView= findViewById(R.id.tv_bank_acc_number);
        joiningDateView= findViewById(R.id.tv_date_of_joining);
        leavesView= findViewById(R.id.tv_leaves);
        employeeIdView= findViewById(R.id.tv_employee_id);
        workingDaysView= findViewById(R.id.tv_working_days);
        phoneView= findViewById(R.id.tv_phone_number);
        emptyEarningsView= findViewById(R.id.tv_empty_earnings);
        emptyDeductionView= findViewById(R.id.tv_empty_deduction);

        netAmountView= findViewById(R.id.tv_net_amount);

        earningsList= findViewById(R.id.recyclerView_earnings);
        deductionList= findViewById(R.id.recyclerView_deduction);

        deductionLayoutManager= new LinearLayoutManager(this);
        earningsLayoutManager= new LinearLayoutManager(this);

        deductionList.setLayoutManager(deductionLayoutManager);
        earningsList.setLayoutManager(earningsLayoutManager);
        // With nested scrolling off, each list passes scroll gestures to its parent instead of
        // scrolling on its own.
        earningsList.setNestedScrollingEnabled(false);
        deductionList.setNestedScrollingEnabled(false);


        // Called last so every view field is assigned before a response can reach bindPayslip.
        loadPayslip();
    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Payslip Details");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
    @Override
    public void onError(Object response) {
        super.onError(response);
    }
    @Override
    public void onSuccess(Object response, String RequestCode) {
        super.onSuccess(response, RequestCode);
        if (RequestCode.equals("getPayslipDetails")) {
            PayslipResponse baseResponse = (PayslipResponse) response;

            // Only "1" and "0" are handled; any other status string leaves the screen unchanged
            // with no message.
            if (baseResponse.getStatus().equals("1")) {
                bindPayslip(baseResponse);
            }
            else if (baseResponse.getStatus().equals("0")) {
                showMessage(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String error) {
        super.showMessage(error);
    }

    /**
     * Needs a response whose employee and payslip objects are present, since their getters are
     * called without null checks.
     */
    private void bindPayslip(PayslipResponse baseResponse) {

        employee = baseResponse.getEmployee();

        summary = baseResponse.getPayslip();

        // Fresh lists on each call, so binding a second response does not append to rows from an
        // earlier one.
        earnings = new ArrayList<>();
        deductions = new ArrayList<>();

        items = baseResponse.getPayslipTransactions();

        // The basic salary is listed as the first earnings row.
        PayslipResponse.PayslipTransaction basicSalary =  new PayslipResponse.PayslipTransaction();
        basicSalary.setAmount(summary.getBasicSalary());
        basicSalary.setName("Basic Salary");
        earnings.add(basicSalary);

        // A null or empty last name leaves the first name as is; otherwise a space and the last
        // name are appended.
        String fullName = employee.getFirstName();

        if(!AppUtils.isNullOrEmpty(employee.getLastName())){
            fullName+=" " + employee.getLastName();
        }

        nameView.setText(fullName);
        personalNumberView.setText(employee.getPhoneNumber());
        bankNameView.setText(employee.getBankName());
        bankAccountView.setText(employee.getBankAccountNumber());
        joiningDateView.setText(employee.getDateOfJoining());
        leavesView.setText(summary.getLeaves());
        employeeIdView.setText(employee.getEmployeeId());
        workingDaysView.setText(summary.getWorkingDays());
        phoneView.setText(employee.getPhoneNumber());

        // Type "1" is an earning, type "2" a deduction.
        for (PayslipResponse.PayslipTransaction transaction : items) {
            if (transaction.getType().equals("1")) {
                earnings.add(transaction);
            } else if (transaction.getType().equals("2")) {
                deductions.add(transaction);
            }
        }

        if(earnings.size() > 0){
            earningsList.setVisibility(View.VISIBLE);
            emptyEarningsView.setVisibility(View.GONE);
            // Each bind builds a new adapter over the freshly split list rather than updating the
            // old one.
            earningsAdapter = new StudentAttendanceAdapter(this, earnings);
            earningsList.setAdapter(earningsAdapter);
        }
        else{
            earningsList.setVisibility(View.GONE);
            emptyEarningsView.setVisibility(View.VISIBLE);
        }
        if(deductions.size() > 0){
            deductionList.setVisibility(View.VISIBLE);
            emptyDeductionView.setVisibility(View.GONE);
            deductionAdapter = new StudentAttendanceAdapter(this, deductions);
            deductionList.setAdapter(deductionAdapter);
        }
        else{
            deductionList.setVisibility(View.GONE);
            emptyDeductionView.setVisibility(View.VISIBLE);
        }

        netAmountView.setText(summary.getNetAmount());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            // The toolbar's up arrow, enabled in setupToolbar, closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
