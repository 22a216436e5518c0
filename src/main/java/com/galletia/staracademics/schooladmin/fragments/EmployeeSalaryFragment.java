/*
 * Shows one employee's salary records in a vertical list, or an empty-state text when the reply
 * has no records. onCreate reads the employee id from the arguments that newInstance stores.
 * onCreateView inflates the layout, and initViews sets up the list and posts the request at once.
 * onSuccess then fills the list when the tagged reply arrives. The context set in onAttach is used
 * by every later step, so the usual attach, create, create-view order is assumed.
 */
package com.galletia.staracademics.schooladmin.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.school.core.admin.adapters.SalaryAdapter;
import app.school.model2.SalaryResponse;
import app.ui.base.ApiFragment;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

public class EmployeeSalaryFragment extends ApiFragment {


    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    RubikLight emptyView;
    private Context context;
    private SessionManager dataManager;
    private SalaryAdapter salaryAdapter;
    /**
     * Keeps its empty default when the fragment has no arguments, and loadSalaries still sends it
     * as employee_id.
     */
    String employeeId = "";


    private void initViews(View view) {
        emptyView = view.findViewById(R.id.tv_empty);
        recyclerView = view.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(context);
        // A reversed layout draws adapter item 0 at the bottom, so the last record in the reply
        // shows at the top.
        layoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutManager);
        // This must be set before loadSalaries, which builds its parameters from this session
        // object.
        dataManager = SessionManager.getInstance(context);
        loadSalaries();
    }

    /**
     * Stores the id under "employee_id". onCreate reads the same key, so the two keys must change
     * together.
     */
    public static EmployeeSalaryFragment newInstance(String employeeId) {
        EmployeeSalaryFragment f = new EmployeeSalaryFragment();
        Bundle args = new Bundle();
        args.putString("employee_id", employeeId);
        f.setArguments(args);
        return f;
    }


    private void loadSalaries() {
        // The builder comes back already holding the session fields, and employee_id is added to
        // it before build.
        FormBody.Builder paramsBuilder = AppUtils.buildStudentParams(dataManager);
        paramsBuilder.add("employee_id", employeeId);
        FormBody params = paramsBuilder.build();
        // "getAllSalaries" is the tag that onSuccess matches, so the two strings must stay equal.
        new ApiClient<SalaryResponse>(this).postRequest(context, "update_employee_salary", params, "getAllSalaries", SalaryResponse.class);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_homework_all, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onError(Object object) {
        super.onError(object);
    }

    @Override
    public void onSuccess(Object response, String requestType) {
        super.onSuccess(response, requestType);
        // Replies with any other tag are ignored here.
        if (requestType.equals("getAllSalaries")) {
            BaseResponse baseResponse = (BaseResponse) response;
            // Status "1" carries data and "0" shows the server message. Any other status leaves
            // the views as they were.
            if (baseResponse.getStatus().equals("1")) {
                SalaryResponse res = (SalaryResponse) baseResponse;
                ArrayList<SalaryResponse.Salary> salaryArrayList = res.getSalaries();
                // A fresh adapter is created for every successful reply, replacing any earlier
                // one.
                if (salaryArrayList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    salaryAdapter = new SalaryAdapter(context, salaryArrayList);
                    recyclerView.setAdapter(salaryAdapter);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else if (baseResponse.getStatus().equals("0")) {
                showMessage(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String msg) {
        super.showMessage(msg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getString returns null when the key is missing, so this can replace the ""
            // default with null.
            employeeId = bundle.getString("employee_id");
        }
    }
}
