/*
 * Shows a read-only profile for one employee. onCreate sets the layout, reads the employeeId extra
 * and calls initViews. initViews looks up the text views, prepares the education and company
 * lists, gets the SessionManager and then starts fetchEmployeeData. That request posts session
 * values plus employeeId to the employee_view endpoint. The reply arrives through onSuccess, which
 * matches the request id and either fills the screen via showEmployee or shows the server's
 * message. employeeId and session are the state shared between these steps, so both must be set
 * before the fetch runs.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import app.school.core.admin.adapters.CompanyAdapter;
import app.ui.adapter.ExperienceAdapter;
import app.school.model2.EmployeeResponse;
import app.ui.base.TransitionActivity;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

public class EmployeeProfileActivity extends TransitionActivity{

    /**
     * Value views are filled by showEmployee; the two empty* views take the place of a list when
     * that list has no rows.
     */
    RubikLight name, email, dob, gender, yrsExp, dateOfJoining, phoneNumber, salary, leaves, address,
                bankName, bankAccType, bankAccNumber, status, emptyEducationData, emptyCompanyData;
    RecyclerView educationList, companyList;

    private LinearLayoutManager educationLayoutManager, companyLayoutManager;
    private SessionManager session;
    /**
     * onCreate replaces this with the employeeId intent extra, which getStringExtra returns as
     * null when the extra is absent.
     */
    String employeeId = "";

    /**
     * Sends the session's school, running year, user type and user id along with employeeId. The
     * "getEmployeesData" request id must match the one onSuccess checks, or this class does not
     * handle the reply.
     */
    private void fetchEmployeeData() {

        // The keys added here are the form field names the employee_view endpoint receives. The
        // session getters must already be usable, which initViews ensures by creating session
        // before calling this method.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", session.getSchoolId());
        builder.add("running_year", session.getRunningYear());
        builder.add("user_type", session.getUserType());
        builder.add("user_id", session.getUserId());
        builder.add("employee_id", employeeId);

        FormBody requestParams = builder.build();
        ApiClient<EmployeeResponse> api = new ApiClient<>(this);
        // The parsed EmployeeResponse is not returned here. This activity is passed as the
        // listener and receives the response in onSuccess, together with the request id.
        api.postRequest(this, "employee_view", requestParams, "getEmployeesData", EmployeeResponse.class);
    }


    private void initViews() {

        name = (RubikLight)findViewById(R.id.tv_name);
        email = (RubikLight)findViewById(R.id.tv_email);
        dob = (RubikLight)findViewById(R.id.tv_dob);
        gender = (RubikLight)findViewById(R.id.tv_gender);
        yrsExp = (RubikLight)findViewById(R.id.tv_yrs_exp);
        dateOfJoining = (RubikLight)findViewById(R.id.tv_date_of_joining);
        phoneNumber = (RubikLight)findViewById(R.id.tv_phone_number);
        salary = (RubikLight)findViewById(R.id.tv_salary);
        leaves = (RubikLight)findViewById(R.id.tv_leaves);
        address = (RubikLight)findViewById(R.id.tv_address);
        bankName = (RubikLight)findViewById(R.id.tv_bank_name);
        bankAccType = (RubikLight)findViewById(R.id.tv_bank_acc_type);
        bankAccNumber = (RubikLight)findViewById(R.id.tv_bank_acc_number);
        status = (RubikLight)findViewById(R.id.tv_status);
        emptyEducationData = (RubikLight)findViewById(R.id.tv_empty_education_data);
        emptyCompanyData = (RubikLight)findViewById(R.id.tv_empty_company_data);

        //INITIALISE RECYCLERVIEW FOR EDUCATION DETAILS
        educationList = (RecyclerView)findViewById(R.id.recyclerView_education);
        // Auto-measure lets the list size itself to its rows, and turning nested scrolling off
        // stops it from scrolling on its own inside the page.
        educationLayoutManager = new LinearLayoutManager(this);
        educationLayoutManager.setAutoMeasureEnabled(true);
        educationList.setNestedScrollingEnabled(false);
        educationList.setLayoutManager(educationLayoutManager);

        //INITIALISE RECYCLERVIEW FOR EXPERIENCE DETAILS
        companyList = (RecyclerView)findViewById(R.id.recyclerView_company);
        companyList.setNestedScrollingEnabled(false);
        companyLayoutManager= new LinearLayoutManager(this);
        companyLayoutManager.setAutoMeasureEnabled(true);
        companyList.setLayoutManager(companyLayoutManager);

        // session is created before fetchEmployeeData, which reads it; moving this line after the
        // fetch would dereference a null session.
        session = SessionManager.getInstance(this);

        setupToolbar();
        fetchEmployeeData();
    }


    /**
     * Copies one EmployeeDetail into the text views, turns the active flag into a label, then
     * fills or hides each list. The setText calls pass the response strings through without
     * formatting.
     */
    private void showEmployee(EmployeeResponse response) {

        EmployeeResponse.EmployeeDetail detail = response.getEmployeeDetail();

        // The name joins whichever parts are present. First "A" and last "B" give "A B", only last
        // "B" gives "B", and neither gives an empty name.
        String employeeName = "";

        if (!AppUtils.isNullOrEmpty(detail.getFirstName())) {

            employeeName = detail.getFirstName();
        }

        if (!AppUtils.isNullOrEmpty(detail.getLastName())) {

            if (TextUtils.isEmpty(employeeName))
                employeeName = detail.getLastName();
            else
                employeeName = employeeName + " " + detail.getLastName();
        }

        name.setText(employeeName);
        email.setText(detail.getEmail());
        dob.setText(detail.getDob());
        gender.setText(detail.getGender());
        yrsExp.setText(detail.getYearOfExp());
        dateOfJoining.setText(detail.getDateOfJoining());
        phoneNumber.setText(detail.getPhoneNumber());
        salary.setText(detail.getEmpSalary());
        leaves.setText(detail.getEmpLeaves());
        address.setText(detail.getAddress());

        bankName.setText(detail.getBankName());
        bankAccType.setText(detail.getBankAccountType());
        bankAccNumber.setText(detail.getBankAccountNumber());

        String empStatus = "";

        // An isActive of "1" shows Active and "0" shows Inactive; null or any other value leaves
        // the status blank.
        if(detail.getIsActive() != null) {

            if (detail.getIsActive().equals("1")) {

                empStatus = "Active";
            } else if (detail.getIsActive().equals("0")) {

                empStatus = "Inactive";
            }
        }
        status.setText(empStatus);

        ArrayList<EmployeeResponse.EmployeeEducation> educationDetails = response.getEmployeeEducation();

        // A non-empty list shows the RecyclerView with a new adapter and hides the placeholder,
        // and an empty one does the reverse and sets the placeholder text. Because a fresh adapter
        // is made for each reply, a repeated fetch replaces the rows instead of adding to them.
        if (educationDetails.size() > 0) {

            educationList.setVisibility(View.VISIBLE);
            emptyEducationData.setVisibility(View.GONE);

            ExperienceAdapter educationAdapter = new ExperienceAdapter(this, educationDetails);
            educationList.setAdapter(educationAdapter);
        }

        else {

            educationList.setVisibility(View.GONE);
            emptyEducationData.setVisibility(View.VISIBLE);
            emptyEducationData.setText("No data of employee education");
        }

        // Experience rows follow the same show-or-placeholder rule, using CompanyAdapter and the
        // company views.
        ArrayList<EmployeeResponse.EmployeeExperience> experienceDetails = response.getEmployeeExperience();

        if (experienceDetails.size() > 0) {

            companyList.setVisibility(View.VISIBLE);
            emptyCompanyData.setVisibility(View.GONE);

            CompanyAdapter companyAdapter = new CompanyAdapter(this, experienceDetails);
            companyList.setAdapter(companyAdapter);
        }

        else {

            companyList.setVisibility(View.GONE);
            emptyCompanyData.setVisibility(View.VISIBLE);
            emptyCompanyData.setText("No data of employee experience");
        }
    }


    /**
     * Sets the title and the up arrow; pressing the arrow arrives in onOptionsItemSelected as
     * android.R.id.home.
     */
    protected void setupToolbar() {
        android.support.v7.app.ActionBar actionbar = getSupportActionBar();
        actionbar.setTitle("Employee Profile");
        actionbar.setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public void onError(Object object) {
        super.onError(object);
    }

    @Override
    public void onSuccess(Object object, String requestId) {
        super.onSuccess(object, requestId);

        // After the superclass call, replies with any other request id are ignored. The reply is
        // read as a BaseResponse for its status, then cast to EmployeeResponse for display.
        if (requestId.equalsIgnoreCase("getEmployeesData")) {

            BaseResponse response = (BaseResponse) object;

            // A status of "1" draws the profile, "0" shows the server's message, and any other
            // status changes nothing on screen.
            if (response.getStatus().equals("1")) {

                showEmployee((EmployeeResponse) response);
            }


            else if (response.getStatus().equals("0")) {

                showMessage(response.getMessage());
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
        setContentView(R.layout.activity_employee_profile);

        Intent intent = getIntent();
        // This must run before initViews, because initViews ends by sending the request that
        // includes employeeId.
        employeeId = intent.getStringExtra("employeeId");

        initViews();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this activity; every other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
