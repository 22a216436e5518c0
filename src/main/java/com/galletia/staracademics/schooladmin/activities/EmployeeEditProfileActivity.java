/*
 * Screen for editing one employee's profile: it loads the record from the server, fills the form,
 * lets the user edit fields and add or remove education and work-experience rows, and posts
 * everything back. The flow is a chain of requests. onCreate leads to fetchEmployee, whose reply
 * feeds bindEmployee, which calls fetchDepartments. The departments reply fills a spinner whose
 * selection calls fetchRoles. All replies arrive in onSuccess and are routed by tag. The update
 * button runs validateForm and then submitUpdate, and a successful "updateProfile" reply closes
 * the screen with RESULT_OK. Values wait in activity fields between steps, and the employee record
 * must be bound before any spinner or add button is used.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import app.main.core.admin.adapters.CompanyAdapter;
import app.main.core.admin.adapters.CourseAdapter;
import app.school.model2.DepartmentResponse;
import app.school.model2.EmployeeResponse;
import app.school.model2.RoleResponse;
import app.adapters.SpinnerAdapter;
import app.ui.base.TransitionActivity;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, row removals in both adapters and the is-teacher
 * radio group, and onClick and the remove callbacks tell their sources apart by view identity.
 */
public class EmployeeEditProfileActivity extends TransitionActivity implements View.OnClickListener, CourseAdapter.OnRemoveListener, CompanyAdapter.OnRemoveListener, RadioGroup.OnCheckedChangeListener {


    @BindView(R.id.edit_acc_no)
    RubikEditText edit_acc_no;
    @BindView(R.id.edit_acc_ref)
    RubikEditText edit_acc_ref;
    @BindView(R.id.edit_bank_record_name)
    RubikEditText edit_bank_record_name;
    @BindView(R.id.edit_bank_name)
    RubikEditText edit_bank_name;
    @BindView(R.id.spinner_acc_type)
    Spinner spinner_acc_type;
    @BindView(R.id.lable_acc_no)
    RubikLight lable_acc_no;
    @BindView(R.id.lable_acc_ref)
    RubikLight lable_acc_ref;
    @BindView(R.id.lable_bank_record_name)
    RubikLight lable_bank_record_name;
    @BindView(R.id.lable_bank_name)
    RubikLight lable_bank_name;
    @BindView(R.id.lable_acc_type)
    RubikLight lable_acc_type;
    @BindView(R.id.lable_bank)
    RubikLight lable_bank;
    @BindView(R.id.lin_bank)
    LinearLayout lin_bank;
    private LinearLayoutManager courseLayoutManager, companyLayoutManager;
    CourseAdapter courseAdapter;
    CompanyAdapter companyAdapter;
    @BindView(R.id.btn_update)
    Button btn_update;
    @BindView(R.id.radio_yes)
    RadioButton radio_yes;
    @BindView(R.id.radio_no)
    RadioButton radio_no;
    @BindView(R.id.edit_address)
    RubikEditText edit_address;
    @BindView(R.id.edit_home_number)
    RubikEditText edit_home_number;
    @BindView(R.id.spinner_role)
    Spinner spinner_role;
    @BindView(R.id.edit_salary)
    RubikEditText edit_salary;
    @BindView(R.id.lable_address)
    RubikLight lable_address;
    @BindView(R.id.lable_leaves)
    RubikLight lable_leaves;
    @BindView(R.id.lable_role)
    RubikLight lable_role;
    @BindView(R.id.lable_salary)
    RubikLight lable_salary;
    @BindView(R.id.lable_home_number)
    RubikLight lable_home_number;
    @BindView(R.id.tv_leaves)
    RubikLight tv_leaves;
    @BindView(R.id.lable_company)
    RubikLight lable_company;
    @BindView(R.id.radio_is_teacher)
    RadioGroup radio_is_teacher;
    @BindView(R.id.lable_is_teacher)
    RubikLight lable_is_teacher;
    @BindView(R.id.lin_personal)
    LinearLayout lin_personal;
    @BindView(R.id.recyclerView_course)
    RecyclerView recyclerView_course;
    @BindView(R.id.lable_course)
    RubikLight lable_course;
    @BindView(R.id.lin_course)
    LinearLayout lin_course;
    @BindView(R.id.fab_add_course)
    FloatingActionButton fab_add_course;
    @BindView(R.id.lable_department)
    RubikLight lable_department;
    @BindView(R.id.lable_personal)
    RubikLight lable_personal;
    @BindView(R.id.recyclerView_company)
    RecyclerView recyclerView_company;
    @BindView(R.id.fab_add_company)
    FloatingActionButton fab_add_company;
    @BindView(R.id.lin_company)
    LinearLayout lin_company;
    @BindView(R.id.spinner_department)
    Spinner spinner_department;
    @BindView(R.id.spinner_gender)
    Spinner spinner_gender;
    /**
     * Starts empty and is overwritten by validateForm from tv_dob's text, so a date set through
     * the picker or loaded from the server is what gets submitted.
     */
    String dob = "";
    @BindView(R.id.edit_yrs_of_exp)
    RubikEditText edit_yrs_of_exp;
    @BindView(R.id.edit_last_name)
    RubikEditText edit_last_name;
    @BindView(R.id.edit_email)
    RubikEditText edit_email;
    @BindView(R.id.edit_phone_number)
    RubikEditText edit_phone_number;
    @BindView(R.id.lable_yrs_of_exp)
    RubikLight lable_yrs_of_exp;
    @BindView(R.id.tv_date_of_joining)
    RubikLight tv_date_of_joining;
    @BindView(R.id.tv_dob)
    RubikLight tv_dob;
    @BindView(R.id.lable_date_of_joining)
    RubikLight lable_date_of_joining;
    @BindView(R.id.lin_date_of_joining)
    LinearLayout lin_date_of_joining;
    @BindView(R.id.lable_dob)
    RubikLight lable_dob;
    @BindView(R.id.lin_dob)
    LinearLayout lin_dob;
    @BindView(R.id.lable_gender)
    RubikLight lable_gender;
    @BindView(R.id.lable_email)
    RubikLight lable_email;
    @BindView(R.id.lable_phone_number)
    RubikLight lable_phone_number;
    @BindView(R.id.lable_last_name)
    RubikLight lable_last_name;
    @BindView(R.id.lable_name)
    RubikLight lable_name;
    @BindView(R.id.edit_name)
    RubikEditText edit_name;
    Calendar todayCalendar, selectedCalendar;
    private SessionManager session;
    /**
     * Both lists are the same instances handed to the adapters, so rows added or removed here are
     * exactly the rows getEducationJson and getCompanyJson serialize; both are null until
     * bindEmployee runs.
     */
    ArrayList<EmployeeResponse.EmployeeEducation> courses;
    ArrayList<EmployeeResponse.EmployeeExperience> companies;
    /**
     * Each names list starts with a hint entry at position 0, while the matching ids list has no
     * hint, so spinner position p corresponds to id index p - 1.
     */
    private ArrayList<String> departmentNames, departmentIds, roleNames, roleIds, genders, accountTypes;
    /**
     * employeeId comes from the launching intent's "employeeId" extra and is sent with both the
     * view and update requests.
     */
    private String employeeId = "", logTag = "EmployeeEditProfileActivity", departmentId = "", roleId = "";
    /**
     * These hold the form values between validateForm and submitUpdate; dateOfJoining starts null
     * but validateForm always assigns it before submitUpdate reads it.
     */
    String firstName = "", lastName = "", gender = "", email = "", phone = "", yearsOfExp = "", dateOfJoining, salary = "", homeNumber = "", address = "", isTeacher = "";
    String bankName = "", bankRecordName = "", bankAccountType = "", bankAccountNumber = "", bankAccountRef = "";
    /**
     * Set only in bindEmployee; spinnerListener and setupSpinner read it, which is safe because
     * the spinners get this listener only from bindEmployee or later replies.
     */
    EmployeeResponse.EmployeeDetail employee;
    /**
     * One listener serves all four spinners and branches on the spinner's view id. For example,
     * choosing position 2 in the department spinner stores departmentIds.get(1) and starts a roles
     * request.
     */
    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // position 0 is the "Select ..." hint, so ids are offset by one
            if (i > 0) {
                // A department choice triggers a new roles request, and the roles reply then
                // clears and rebuilds the role spinner.
                if (adapterView.getId() == spinner_department.getId()) {
                    departmentId = departmentIds.get(i - 1);
                    fetchRoles();
                } else if (adapterView.getId() == spinner_gender.getId()) {
                    // Positions 1 and 2 follow the order of addGenders, so the stored value is the
                    // lowercase "male" or "female" that setupSpinner also matches when
                    // preselecting.
                    if (i == 1) {
                        employee.setGender("male");
                        gender = "male";

                    } else if (i == 2) {
                        employee.setGender("female");
                        gender = "female";
                    }
                } else if (adapterView.getId() == spinner_acc_type.getId()) {
                    // Positions follow addAccountTypes, so 1 maps to "saving" and 2 to "current",
                    // the same strings setupSpinner compares against.
                    if (i == 1) {
                        employee.setBankAccountType("saving");
                        bankAccountType = "saving";

                    } else if (i == 2) {
                        employee.setBankAccountType("current");
                        bankAccountType = "current";
                    }
                } else if (adapterView.getId() == spinner_role.getId()) {
                    // Valid only while roleIds is in step with roleNames, which the roles branch
                    // of onSuccess keeps by rebuilding both together.
                    roleId = roleIds.get(i - 1);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };
    String companyDetail = "";
    String educationDetail = "";
    String leaves = "";

    /**
     * Prepares views, calendars and listeners, then starts the request chain through initLists.
     * The add-row buttons are wired later, in bindEmployee.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_edit_profile);
        ButterKnife.bind(this);
        employeeId = getIntent().getStringExtra("employeeId");
        session = SessionManager.getInstance(EmployeeEditProfileActivity.this);

        // Auto-measure plus disabled nested scrolling make each list size itself to its full
        // content height instead of scrolling on its own.
        courseLayoutManager = new LinearLayoutManager(EmployeeEditProfileActivity.this);
        courseLayoutManager.setAutoMeasureEnabled(true);
        recyclerView_course.setNestedScrollingEnabled(false);
        recyclerView_course.setLayoutManager(courseLayoutManager);

        recyclerView_company = (RecyclerView) findViewById(R.id.recyclerView_company);
        recyclerView_company.setNestedScrollingEnabled(false);
        companyLayoutManager = new LinearLayoutManager(EmployeeEditProfileActivity.this);
        companyLayoutManager.setAutoMeasureEnabled(true);
        recyclerView_company.setLayoutManager(companyLayoutManager);
        setupToolbar();

        // todayCalendar is fixed at screen creation and serves as both the picker's start date and
        // its upper limit; selectedCalendar is reused by both date setters.
        todayCalendar = Calendar.getInstance();
        selectedCalendar = Calendar.getInstance();

        tv_date_of_joining.setOnClickListener(this);
        tv_dob.setOnClickListener(this);
        btn_update.setOnClickListener(this);
        // Registered before the record is bound, so the radio button checked in bindEmployee
        // reports through onCheckedChanged and sets isTeacher.
        radio_is_teacher.setOnCheckedChangeListener(this);
        initLists();
    }

    /**
     * The toolbar's up arrow closes the screen without saving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Appends a blank experience row whose fields are all empty strings. The adapter is created
     * here only when bindEmployee found no companies, and updateCount then tells it the new list
     * size.
     */
    private void addCompany() {
        EmployeeResponse.EmployeeExperience companyItem = new EmployeeResponse.EmployeeExperience();
        companyItem.setCompanyFrom("");
        companyItem.setCompanyName("");
        companyItem.setCompanyTo("");
        companyItem.setDesignation("");
        companyItem.setWebsite("");
        companyItem.setEmployeeId("");
        companyItem.setEmpExpId("");
        companies.add(companyItem);

        if (companyAdapter == null) {
            companyAdapter = new CompanyAdapter(EmployeeEditProfileActivity.this, companies);
            recyclerView_company.setAdapter(companyAdapter);
            companyAdapter.setRemoveListener(this);
        }
        companyAdapter.updateCount(companies.size());
    }

    /**
     * Same pattern as addCompany for education rows: append a blank entry, create the adapter if
     * bindEmployee did not, then report the new count.
     */
    private void addCourse() {
        EmployeeResponse.EmployeeEducation courseItem = new EmployeeResponse.EmployeeEducation();
        courseItem.setCourse("");
        courseItem.setCourseFrom("");
        courseItem.setCourseTo("");
        courseItem.setEmpEduId("");
        courseItem.setEmployeeId("");
        courseItem.setInstitution("");
        courseItem.setPercentage("");
        courses.add(courseItem);
        if (courseAdapter == null) {
            courseAdapter = new CourseAdapter(EmployeeEditProfileActivity.this, courses);
            recyclerView_course.setAdapter(courseAdapter);
            courseAdapter.setRemoveListener(this);
        }
        courseAdapter.updateCount(courses.size());
    }

    /**
     * Serializes each experience row into an object with five keys, in list order. Row ids are not
     * sent. An empty list gives "[]", and on a JSONException the rows already added are still
     * returned.
     */
    private String getCompanyJson() {
        JSONArray companyArray = new JSONArray();
        try {
            for (int i = 0; i < companies.size(); i++) {
                JSONObject object = new JSONObject();
                EmployeeResponse.EmployeeExperience company = companies.get(i);
                object.put("company_name", company.getCompanyName());
                object.put("from", company.getCompanyFrom());
                object.put("to", company.getCompanyTo());
                object.put("designation", company.getDesignation());
                object.put("website", company.getWebsite());
                companyArray.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return companyArray.toString();

    }

    /**
     * Builds the education array the same way as getCompanyJson, with the keys course,
     * course_from, course_to, institute and percentage; the result is an array string that may be
     * "[]".
     */
    private String getEducationJson() {
        JSONArray companyArray = new JSONArray();
        try {
            for (int i = 0; i < courses.size(); i++) {
                JSONObject object = new JSONObject();
                EmployeeResponse.EmployeeEducation course = courses.get(i);
                object.put("course", course.getCourse());
                object.put("course_from", course.getCourseFrom());
                object.put("course_to", course.getCourseTo());
                object.put("institute", course.getInstitution());
                object.put("percentage", course.getPercentage());
                companyArray.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return companyArray.toString();
    }

    /**
     * Sends the session's school, year, user type and user id; the reply comes back to onSuccess
     * tagged "getDepartmentsData".
     */
    private void fetchDepartments() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", session.getSchoolId());
        builder.add("running_year", session.getRunningYear());
        builder.add("user_type", session.getUserType());
        builder.add("user_id", session.getUserId());
        FormBody params = builder.build();
        ApiClient apiClient = new ApiClient(EmployeeEditProfileActivity.this);
        apiClient.postRequestWithDialog(this, "get_department_list", params, "getDepartmentsData", DepartmentResponse.class, "Loading Departments...");
    }

    /**
     * First request of the chain; its "getEmployeesData" reply is what calls bindEmployee.
     */
    private void fetchEmployee() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", session.getSchoolId());
        builder.add("running_year", session.getRunningYear());
        builder.add("user_type", session.getUserType());
        builder.add("user_id", session.getUserId());
        builder.add("employee_id", employeeId);
        FormBody params = builder.build();
        ApiClient apiClient = new ApiClient(EmployeeEditProfileActivity.this);
        apiClient.postRequestWithDialog(this, "employee_view", params, "getEmployeesData", EmployeeResponse.class, "Loading Employee's Profile...");

    }

    /**
     * Relies on departmentId having just been set by spinnerListener; the reply is handled under
     * the "getRoles" tag.
     */
    private void fetchRoles() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", session.getSchoolId());
        builder.add("running_year", session.getRunningYear());
        builder.add("user_type", session.getUserType());
        builder.add("user_id", session.getUserId());
        builder.add("department_id", departmentId);
        FormBody params = builder.build();
        ApiClient apiClient = new ApiClient(EmployeeEditProfileActivity.this);
        apiClient.postRequestWithDialog(this, "get_role_list_by_department_wise", params, "getRoles", RoleResponse.class, "Loading Roles...");
    }

    /**
     * The gender and account-type lists are filled locally here, while department and role lists
     * stay empty until their server replies arrive.
     */
    private void initLists() {
        departmentNames = new ArrayList<>();
        departmentIds = new ArrayList<>();
        roleNames = new ArrayList<>();
        roleIds = new ArrayList<>();
        genders = new ArrayList<>();
        accountTypes = new ArrayList<>();
        addGenders();
        addAccountTypes();
        fetchEmployee();
    }

    /**
     * The order here is a contract: spinnerListener and setupSpinner both treat position 1 as
     * saving and 2 as current.
     */
    private void addAccountTypes() {
        accountTypes.add("Select Account Type");
        accountTypes.add("Saving Account");
        accountTypes.add("Current Account");
    }

    /**
     * Position 1 must stay Male and 2 Female, because spinnerListener and setupSpinner hard-code
     * those positions.
     */
    private void addGenders() {
        genders.add("Select Gender");
        genders.add("Male");
        genders.add("Female");
    }

    protected void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Employees Information");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onError(Object response) {
        super.onError(response);

    }

    /**
     * Routes each reply by its request tag. Status "1" is handled as success and "0" shows the
     * server's message; any other status is ignored.
     */
    @Override
    public void onSuccess(Object response, String tag) {
        super.onSuccess(response, tag);
        if (tag.equalsIgnoreCase("getDepartmentsData")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                ArrayList dataList = ((DepartmentResponse) baseResponse).getDepartments();
                Log.d(logTag, "DepartmentdataList " + dataList.size());
                // With no departments the spinner is never given an adapter, so no department can
                // be chosen and no roles are fetched.
                if (dataList.size() <= 0) {
                    return;
                }
                // Names get the hint first and ids do not, which keeps the offset of one that
                // spinnerListener subtracts.
                departmentNames.add("Select Department");
                departmentNames.addAll(AppUtils.getSubjectNames(dataList));
                departmentIds.addAll(AppUtils.getSubjectIds(dataList));

                setupSpinner(departmentNames, spinner_department);


            } else if (baseResponse.getStatus().equals("0")) {
                showMessage(baseResponse.getMessage());
            }
        } else if (tag.equalsIgnoreCase("getEmployeesData")) {

            BaseResponse baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                bindEmployee((EmployeeResponse) baseResponse);

            } else if (baseResponse.getStatus().equals("0")) {
                showMessage(baseResponse.getMessage());
            }

        } else if (tag.equalsIgnoreCase("getRoles")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                ArrayList dataList = ((RoleResponse) baseResponse).getRoles();
                Log.d(logTag, "RolesdataList " + dataList.size());
                // A new department replaces the roles of the previous one.
                roleNames.clear();
                roleIds.clear();
                roleId = "";
                roleNames.add("Select Role");
                // An empty role list still rebuilds the spinner, so it shows only the hint instead
                // of the previous department's roles.
                if (dataList.size() <= 0) {
                    setupSpinner(roleNames, spinner_role);
                    return;
                }
                roleNames.addAll(AppUtils.getAttendanceNames(dataList));
                roleIds.addAll(AppUtils.getAttendanceIds(dataList));
                setupSpinner(roleNames, spinner_role);


            } else if (baseResponse.getStatus().equals("0")) {
                showMessage(baseResponse.getMessage());
            }
        } else if (tag.equalsIgnoreCase("updateProfile")) {
            BaseResponse baseResponse = (BaseResponse) response;
            // RESULT_OK is set before finish so the calling activity receives it.
            if (baseResponse.getStatus().equals("1")) {
                showMessage("Successfully Updated");
                setResult(RESULT_OK);
                finish();

            } else if (baseResponse.getStatus().equals("0")) {
                showMessage(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    /**
     * Removes the row from the list that getEducationJson reads and from the adapter's display, at
     * the same position in both.
     */
    @Override
    public void onCourseRemove(View view, int pos) {
        courses.remove(pos);
        courseAdapter.removeItem(pos);
    }

    /**
     * Mirrors onCourseRemove for experience rows, keeping companies and the adapter's rows at the
     * same positions.
     */
    @Override
    public void onCompanyRemove(View view, int pos) {
        companies.remove(pos);
        companyAdapter.removeItem(pos);
    }

    /**
     * fab_add_company and fab_add_course reach here only after bindEmployee registers them, so the
     * row lists already exist when addCompany or addCourse runs.
     */
    @Override
    public void onClick(View view) {
        if (view == btn_update) {
            validateForm();
        } else if (view == tv_date_of_joining) {
            showDatePicker(1);
        } else if (view == tv_dob) {
            showDatePicker(2);
        } else if (view == fab_add_company) {
            addCompany();
        } else if (view == fab_add_course) {
            addCourse();
        }
    }

    /**
     * Reads the group's checked id rather than the callback argument. Any id other than radio_yes,
     * including none, gives "N".
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        int result = radioGroup.getCheckedRadioButtonId();
        isTeacher = result == radio_yes.getId() ? "Y" : "N";
    }

    /**
     * Leaves are not editable on this form. The employee's stored value is resent when present;
     * otherwise leaves keeps its previous value, which is "" at start.
     */
    private void submitUpdate() {
        if (!AppUtils.isNullOrEmpty(employee.getEmpLeaves())) {
            leaves = employee.getEmpLeaves();
        }
        companyDetail = getCompanyJson();
        educationDetail = getEducationJson();
        // The common session parameters come from AppUtils.buildStudentParams, and the employee's
        // fields are appended to them.
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("employee_id", employeeId);
        builder.add("f_name", firstName);
        builder.add("l_name", lastName);
        builder.add("dob", dob);
        builder.add("gender", gender);
        builder.add("email", email);
        // departmentId, roleId, gender and bankAccountType are filled only by spinnerListener. If
        // a spinner stays on its hint, the field keeps whatever it held, "" at start, except that
        // a roles reply for a newly chosen department clears roleId.
        builder.add("department_id", departmentId);
        builder.add("role_id", roleId);
        builder.add("year_of_exp", yearsOfExp);
        builder.add("date_of_joining", dateOfJoining);
        builder.add("phone_number", phone);
        builder.add("is_teacher", isTeacher);
        builder.add("home_number", homeNumber);
        builder.add("address", address);
        builder.add("salary", salary);
        builder.add("emp_leaves", leaves);
        builder.add("bank_name", bankName);
        builder.add("bank_record_name", bankRecordName);
        builder.add("bank_account_type", bankAccountType);
        builder.add("bank_account_number", bankAccountNumber);
        builder.add("bank_account_ref", bankAccountRef);
        // Both detail fields carry the JSON array strings built just above from the current row
        // lists.
        builder.add("company_datail", companyDetail);
        builder.add("education_detail", educationDetail);

        FormBody params = builder.build();
        ApiClient apiClient = new ApiClient(EmployeeEditProfileActivity.this);
        apiClient.postRequestWithDialog(this, "update_employee", params, "updateProfile", BaseResponse.class, "Updating Data...");

    }

    /**
     * Copies every text field into the activity fields first, so submitUpdate sends the latest
     * text. Then it checks only the four starred fields, in order.
     */
    private void validateForm() {
        firstName = edit_name.getText().toString();
        lastName = edit_last_name.getText().toString();
        dob = tv_dob.getText().toString();
        email = edit_email.getText().toString();
        phone = edit_phone_number.getText().toString();
        yearsOfExp = edit_yrs_of_exp.getText().toString();
        dateOfJoining = tv_date_of_joining.getText().toString();
        salary = edit_salary.getText().toString();
        homeNumber = edit_home_number.getText().toString();
        address = edit_address.getText().toString();
        bankName = edit_bank_name.getText().toString();
        bankRecordName = edit_bank_record_name.getText().toString();
        bankAccountNumber = edit_acc_no.getText().toString();
        bankAccountRef = edit_acc_ref.getText().toString();

        View focusView = null;
        // Only the first empty required field is flagged and focused. For example, with a name but
        // no email, only edit_email gets an error, and phone is not checked until email is filled.
        if (TextUtils.isEmpty(edit_name.getText().toString())) {
            edit_name.setError("Enter Name");
            focusView = edit_name;
        } else if (TextUtils.isEmpty(email)) {
            edit_email.setError("Enter Email");
            focusView = edit_email;
        } else if (TextUtils.isEmpty(phone)) {
            edit_phone_number.setError("Enter Phone Number");
            focusView = edit_phone_number;
        } else if (TextUtils.isEmpty(yearsOfExp)) {
            edit_yrs_of_exp.setError("Enter Years of experience");
            focusView = edit_yrs_of_exp;
        } else {
            submitUpdate();
            return;
        }

        focusView.requestFocus();

    }


    /**
     * The picker's month is zero-based and Calendar uses the same convention, so the formatted
     * "yyyy/MM/dd" string shows the correct month number. Index 0 prints as 01.
     */
    private void setDob(int year, int month, int day) {
        selectedCalendar.set(Calendar.YEAR, year);
        selectedCalendar.set(Calendar.MONTH, month);
        selectedCalendar.set(Calendar.DAY_OF_MONTH, day);
        Date minDate = selectedCalendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        dob = sdf.format(minDate);
        tv_dob.setText(dob);
        Log.d(logTag, "birth_date " + dob);
    }

    /**
     * Fills the form from the reply and keeps the record in employee. It then wires the add
     * buttons, builds the two local spinners and finally requests departments, so every later step
     * can rely on employee and both row lists being set.
     */
    private void bindEmployee(EmployeeResponse employeeResponse) {
        // The asterisks mark exactly the four fields that validateForm requires.
        lable_name.setText("Name *");
        lable_email.setText("Email *");
        lable_phone_number.setText("Phone Number *");
        lable_yrs_of_exp.setText("Years of Experience *");
        employee = employeeResponse.getEmployeeDetail();
        edit_name.setText(employee.getFirstName());
        edit_last_name.setText(employee.getLastName());
        tv_dob.setText(employee.getDob());
        edit_email.setText(employee.getEmail());
        edit_phone_number.setText(employee.getPhoneNumber());
        edit_yrs_of_exp.setText(employee.getYearOfExp());
        tv_date_of_joining.setText(employee.getDateOfJoining());
        edit_salary.setText(employee.getEmpSalary());
        tv_leaves.setText(employee.getEmpLeaves());
        edit_home_number.setText(employee.getHomeNo());
        edit_address.setText(employee.getAddress());
        // Only the exact value "Y" selects Yes, and any other value selects No. Checking the
        // button also sets isTeacher through onCheckedChanged.
        RadioButton radioButton = employee.getIsTeacher().equals("Y") ? radio_yes : radio_no;
        radioButton.setChecked(true);
        edit_bank_name.setText(employee.getBankName());
        edit_bank_record_name.setText(employee.getBankRecordName());
        edit_acc_no.setText(employee.getBankAccountNumber());
        edit_acc_ref.setText(employee.getBankAccountRef());
        // Adapters are built here only for non-empty lists; otherwise addCourse and addCompany
        // create them when the first row is added.
        courses = employeeResponse.getEmployeeEducation();
        if (courses.size() > 0) {
            courseAdapter = new CourseAdapter(EmployeeEditProfileActivity.this, courses);
            recyclerView_course.setAdapter(courseAdapter);
            courseAdapter.setRemoveListener(this);
        }
        companies = employeeResponse.getEmployeeExperience();
        if (companies.size() > 0) {
            recyclerView_company.setVisibility(View.VISIBLE);
            companyAdapter = new CompanyAdapter(EmployeeEditProfileActivity.this, companies);
            recyclerView_company.setAdapter(companyAdapter);
            companyAdapter.setRemoveListener(this);
        }
        fab_add_course.setOnClickListener(this);
        fab_add_company.setOnClickListener(this);
        // Building these spinners after employee is set matters, because setupSpinner reads
        // employee to preselect and spinnerListener writes to it.
        setupSpinner(accountTypes, spinner_acc_type);
        setupSpinner(genders, spinner_gender);
        fetchDepartments();

    }


    /**
     * Installs a fresh adapter and the shared listener, then preselects the employee's current
     * value. A selection above 0 also reaches spinnerListener, so preselecting a department stores
     * its id and fetches its roles.
     */
    private void setupSpinner(ArrayList<String> list, Spinner spinner) {
        ArrayAdapter<String> spinnerArrayAdapter = new SpinnerAdapter(EmployeeEditProfileActivity.this, R.layout.spinner_item, list);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(spinnerArrayAdapter);
        spinner.setOnItemSelectedListener(spinnerListener);
        // preselect the employee's current value, if it is in the list
        int index = 0;
        // The match is by department name. Index 0 is the hint, so a result of 0 or less means
        // there is nothing to preselect.
        if (spinner == spinner_department) {
            if (AppUtils.isNullOrEmpty(employee.getDepartmentName()) || !departmentNames.contains(employee.getDepartmentName())) {
                return;
            }
            index = departmentNames.indexOf(employee.getDepartmentName());
            Log.d(logTag, "indexDept " + index);
            if (index <= 0) {
                return;
            }
            spinner.setSelection(index);


        } else if (spinner == spinner_gender) {
            if (AppUtils.isNullOrEmpty(employee.getGender())) {
                return;
            }
            // Matching ignores case, so a stored "Male" or "MALE" still selects position 1.
            if (employee.getGender().equalsIgnoreCase("male")) {
                spinner.setSelection(1);
            } else if (employee.getGender().equalsIgnoreCase("female")) {
                spinner.setSelection(2);
            }

        } else if (spinner == spinner_role) {
            // Runs on each roles reply and preselects the employee's current role only if the
            // chosen department's list contains that name.
            if (AppUtils.isNullOrEmpty(employee.getRoleName()) || !roleNames.contains(employee.getRoleName())) {
                return;
            }
            index = roleNames.indexOf(employee.getRoleName());
            Log.d(logTag, "indexRole " + index);
            if (index <= 0) {
                return;
            }
            spinner.setSelection(index);

        } else if (spinner == spinner_acc_type) {
            // As with gender, the stored type is compared ignoring case against "saving" and
            // "current", which map to positions 1 and 2.
            if (AppUtils.isNullOrEmpty(employee.getBankAccountType())) {
                return;
            }
            if (employee.getBankAccountType().equalsIgnoreCase("saving")) {
                spinner.setSelection(1);
            } else if (employee.getBankAccountType().equalsIgnoreCase("current")) {
                spinner.setSelection(2);
            }
        }
    }

    /**
     * Shares selectedCalendar with setDob, but each call sets year, month and day afresh, so an
     * earlier pick of the other date does not carry over.
     */
    private void setJoiningDate(int year, int month, int day) {
        selectedCalendar.set(Calendar.YEAR, year);
        selectedCalendar.set(Calendar.MONTH, month);
        selectedCalendar.set(Calendar.DAY_OF_MONTH, day);
        Date minDate = selectedCalendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");

        dateOfJoining = sdf.format(minDate);
        tv_date_of_joining.setText(dateOfJoining);
        Log.d(logTag, "joining_date " + dateOfJoining);
    }


    // type 1 picks the joining date, type 2 the date of birth
    private void showDatePicker(final int type) {
        // The picker opens on the day the screen was created, not on the date already shown in the
        // field.
        int mYear = todayCalendar.get(Calendar.YEAR);
        int mMonth = todayCalendar.get(Calendar.MONTH);
        int mDay = todayCalendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The chosen date is applied only while the picker's view is shown; type
                        // selects which setter receives it.
                        if (view.isShown()) {
                            if (type == 1) {
                                setJoiningDate(year, monthOfYear, dayOfMonth);
                            } else if (type == 2) {
                                setDob(year, monthOfYear, dayOfMonth);
                            }
                        }

                    }
                }, mYear, mMonth, mDay);
        // Caps the picker at the day the screen opened, so neither the joining date nor the date
        // of birth can be set in the future.
        dpd.getDatePicker().setMaxDate(todayCalendar.getTimeInMillis());
        dpd.show();
    }

}
