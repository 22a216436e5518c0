/*
 * Lets an administrator pick a department and then view, open, edit or delete its employees. On
 * creation the activity posts a department request, and that reply fills a spinner whose first
 * entry is a placeholder. Choosing a real department posts an employee request for that
 * department's id. Every request carries the school, running year, user type and user id from the
 * session, and each reply reaches onSuccess with a tag that selects its handler. A row click
 * records selectedPosition, which the delete flow later reads both to tell the server which
 * employee to remove and to drop that row from the shown list; a successful return from the edit
 * screen triggers a fresh employee load.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.adapters.SpinnerAdapter;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.school.model2.DepartmentResponse;
import app.school.model2.EmployeeListResponse2;
import app.ui.adapter.StudentAdapter;
import app.ui.base.TransitionActivity;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

public class EmployeesListActivity extends TransitionActivity implements ItemClickListener {

    /**
     * Replaced by each successful employee reply and handed to the adapter; it stays null until
     * the first such reply, so row actions can index into it only after one has arrived.
     */
    private ArrayList<EmployeeListResponse2.EmployeeSummary> employees;
    private StudentAdapter employeeAdapter;
    RecyclerView recyclerView;
    Spinner departmentSpinner;
    RubikLight emptyView;
    RubikLight headingView;
    LinearLayout spinnerLayout, listLayout;
    private LinearLayoutManager layoutManager;
    private SessionManager userSession;
    /**
     * Pairs with departmentIds shifted by one: entry 0 is the placeholder, so name i matches id
     * i-1. Both lists are filled only by the department reply.
     */
    private ArrayList<String> departmentNames;
    private ArrayList<String> departmentIds;
    private String logTag = EmployeesListActivity.class.getSimpleName();
    /**
     * Sent as department_id by loadEmployees; it stays empty until a real department is chosen.
     */
    private String departmentId = "";
    /**
     * Shown as the list heading once the employee reply arrives.
     */
    private String departmentName = "";
    /**
     * Index of the last clicked row, overwritten by every row click; deleteEmployee and the delete
     * reply both read it.
     */
    private int selectedPosition;

    /**
     * Position 0 is the placeholder and is ignored. For example, with names [Select Department, A,
     * B] and ids [x, y], picking position 2 sets the name to B and the id to y, then reloads the
     * employees.
     */
    AdapterView.OnItemSelectedListener departmentSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position > 0) {
                // The listener is attached only through populateDepartmentSpinner, so this check
                // matches the department spinner.
                if (parent.getId() == departmentSpinner.getId()) {
                    departmentName = departmentNames.get(position);
                    // the ids list has no entry for the "Select Department" placeholder
                    departmentId = departmentIds.get(position - 1);
                    Log.d(logTag, "departmentId = " + departmentId);
                    loadEmployees();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Posts a delete for the employee at selectedPosition and shows a progress dialog; the reply
     * comes back under the deleteEmployee tag, where the row is also removed locally.
     */
    private void deleteEmployee() {
        EmployeeListResponse2.EmployeeSummary employee = employees.get(selectedPosition);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", userSession.getSchoolId());
        builder.add("running_year", userSession.getRunningYear());
        builder.add("user_type", userSession.getUserType());
        builder.add("user_id", userSession.getUserId());
        builder.add("employee_id", employee.getId());
        FormBody params = builder.build();
        ApiClient apiClient = new ApiClient(this);
        apiClient.postRequestWithDialog(this, "delete_employee", params, "deleteEmployee", BaseResponse.class, "Deleting Employee...");
    }

    /**
     * The reply is handled in onSuccess under the "getDepartmentsData" tag.
     */
    private void loadDepartments() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", userSession.getSchoolId());
        builder.add("running_year", userSession.getRunningYear());
        builder.add("user_type", userSession.getUserType());
        builder.add("user_id", userSession.getUserId());
        FormBody params = builder.build();
        ApiClient apiClient = new ApiClient(this);
        apiClient.postRequest(this, "get_department_list", params, "getDepartmentsData", DepartmentResponse.class);
    }

    /**
     * Requests the employees of departmentId. It runs from the spinner and again after a
     * successful edit, and its reply (tag getEmployeesData) replaces both the list and the
     * adapter.
     */
    private void loadEmployees() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", userSession.getSchoolId());
        builder.add("running_year", userSession.getRunningYear());
        builder.add("user_type", userSession.getUserType());
        builder.add("user_id", userSession.getUserId());
        builder.add("department_id", departmentId);
        FormBody params = builder.build();
        ApiClient apiClient = new ApiClient(this);
        apiClient.postRequest(this, "get_all_employee_department_wise", params, "getEmployeesData", EmployeeListResponse2.class);
    }

    /**
     * The session is obtained before initLists, because loadDepartments reads the session to build
     * its request.
     */
    private void setupViews() {
        spinnerLayout = (LinearLayout) findViewById(R.id.lin_spinner);
        listLayout = (LinearLayout) findViewById(R.id.lin_list);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        departmentSpinner = (Spinner) findViewById(R.id.spinner_department);
        emptyView = (RubikLight) findViewById(R.id.tv_empty);
        headingView = (RubikLight) findViewById(R.id.tv_heading);
        layoutManager = new LinearLayoutManager(this);
        // Auto-measure with nested scrolling turned off lets the RecyclerView measure its full
        // content height inside the surrounding layout.
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        userSession = SessionManager.getInstance(this);
        initLists();
        setupToolbar();
    }

    /**
     * Creates both department lists before the request is sent, so the reply appends to empty
     * lists.
     */
    private void initLists() {
        departmentNames = new ArrayList<>();
        departmentIds = new ArrayList<>();
        loadDepartments();
    }

    /**
     * Only Yes acts, and No just closes the dialog. The employee deleted is whichever row
     * selectedPosition names at the moment Yes is tapped.
     */
    private void showDeleteConfirmation() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Delete Employee");
        builder.setMessage("Are you sure to delete this employee?");
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteEmployee();
            }
        });
        builder.show();
    }

    /**
     * Shared by the view and salary actions, which differ only in the target screen.
     */
    private void openEmployeeScreen(Class<?> cls, String employeeId) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("employeeId", employeeId);
        startActivity(intent);
    }

    /**
     * The listener is set after the adapter is attached. The department reply calls this only when
     * the load succeeds and returns at least one department.
     */
    private void populateDepartmentSpinner(ArrayList<String> dataList, Spinner spinner) {
        ArrayAdapter<String> aa = new SpinnerAdapter(this, R.layout.spinner_item, dataList);
        aa.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(aa);
        spinner.setOnItemSelectedListener(departmentSelectedListener);
    }

    protected void setupToolbar() {
        android.support.v7.app.ActionBar actionBar = this.getSupportActionBar();
        actionBar.setTitle("Employee Information");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Each action is chosen by the id of the clicked child view. Edit uses startActivityForResult
     * with request code 111, so onActivityResult can reload the list when the editor returns
     * RESULT_OK.
     */
    @Override
    public void onItemClick(View view, int position) {
        this.selectedPosition = position;
        if (view.getId() == R.id.rel_delete) {
            showDeleteConfirmation();
        } else if (view.getId() == R.id.rel_eye) {
            String id = employees.get(position).getId();
            openEmployeeScreen(EmployeeProfileActivity.class, id);

        } else if (view.getId() == R.id.rel_disable) {
            String id = employees.get(position).getId();
            openEmployeeScreen(EmployeeSalaryActivity.class, id);

        } else if (view.getId() == R.id.rel_edit) {
            String id = employees.get(position).getId();
            Intent intent = new Intent(this, EmployeeEditProfileActivity.class);
            intent.putExtra("employeeId", id);
            startActivityForResult(intent, 111);
        }
    }

    @Override
    public void onError(Object response) {
        super.onError(response);
    }

    @Override
    public void onSuccess(Object response, String tag) {
        super.onSuccess(response, tag);
        BaseResponse baseResponse;
        // Tags are compared ignoring case. Every branch treats status 1 as success and status 0 by
        // passing the server message to onError; any other status does nothing.
        if (tag.equalsIgnoreCase("getDepartmentsData")) {
            baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                DepartmentResponse departmentsResponse = (DepartmentResponse) baseResponse;
                ArrayList dataList = departmentsResponse.getDepartments();
                Log.d(logTag, "dataList " + dataList.size());
                // An empty department list leaves the spinner without an adapter, so no employee
                // load can start from it.
                if (dataList.size() > 0) {
                    departmentNames.add("Select Department");
                    // The placeholder is added before the names but not before the ids, which
                    // creates the offset of one that the spinner listener relies on.
                    departmentNames.addAll(AppUtils.getSubjectNames(dataList));
                    departmentIds.addAll(AppUtils.getSubjectIds(dataList));
                    populateDepartmentSpinner(departmentNames, departmentSpinner);
                }
            } else if (baseResponse.getStatus().equals("0")) {
                onError(baseResponse.getMessage());
            }

        } else if (tag.equalsIgnoreCase("getEmployeesData")) {
            baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                // Swaps the department picker for the list view, so the picker is hidden after the
                // first successful load.
                spinnerLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
                headingView.setVisibility(View.VISIBLE);
                headingView.setText(departmentName);
                EmployeeListResponse2 employeesResponse = (EmployeeListResponse2) baseResponse;
                employees = employeesResponse.getEmployees();
                if (employees.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    // A new adapter is built for each reply, with this activity as its row-click
                    // listener.
                    employeeAdapter = new StudentAdapter(this, employees);
                    employeeAdapter.setListener(this);
                    recyclerView.setAdapter(employeeAdapter);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else if (baseResponse.getStatus().equals("0")) {
                onError(baseResponse.getMessage());
            }

        } else if (tag.equalsIgnoreCase("deleteEmployee")) {
            baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                // The success text goes through onError, the same path used for server messages.
                onError("Successfully deleted Employee");
                // Removes the local row at the same index the delete was sent for, then notifies
                // only that removal instead of rebuilding the adapter.
                employees.remove(selectedPosition);
                employeeAdapter.notifyItemRemoved(selectedPosition);
            } else if (baseResponse.getStatus().equalsIgnoreCase("0")) {
                onError(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String errorResponse) {
        super.showMessage(errorResponse);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(logTag, "resultCode " + resultCode);
        // Only a RESULT_OK return from the edit screen (request 111) reloads the list; any other
        // result leaves it as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == 111) {
                loadEmployees();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.activity_employees_list);
        // setupViews also starts the department request.
        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
