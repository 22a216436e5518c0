/*
 * Lets an admin set one employee's salary. The employee id arrives through the fragment arguments,
 * and the entered amount is checked on click and posted along with session identifiers. The server
 * reply decides whether the form clears and whether the host is told. onAttach must run before
 * onCreateView, because the context it stores feeds the session lookup in initViews, and the host
 * context must implement SalaryUpdateListener. Calls go out through ApiClient with this fragment
 * as the callback, so replies come back to onSuccess or onError under the request code
 * "addSalary".
 */
package com.galletia.staracademics.schooladmin.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.ui.base.ApiFragment;
import app.net.api.ApiClient;
import app.base.model.BaseResponse;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

public class AddSalaryFragment extends ApiFragment implements View.OnClickListener {
    RubikEditText editTerm;
    Context context;
    private SessionManager userSession;
    private Button addButton;
    /**
     * Holds the last accepted input; onClick fills it just before submitting, and a reply with
     * status "1" resets it to empty.
     */
    String salary="";
    /**
     * Stays empty when the fragment was created without arguments, and is then posted as an empty
     * value.
     */
    String employeeId="";
    RubikLight labelTerm;
    private SalaryUpdateListener listener;

    // Reuses the add-term layout with salary texts
    private void initViews(View view) {
        addButton = view.findViewById(R.id.btn_add);
        editTerm = view.findViewById(R.id.edit_term);
        labelTerm=view.findViewById(R.id.label_term);
        labelTerm.setText("Salary");
        editTerm.setHint("Enter Salary");
        addButton.setText("Update Salary");
        // The session is read here, so submitSalary works only after the view has been created.
        userSession = SessionManager.getInstance(context);
        addButton.setOnClickListener(this);

    }

    public static AddSalaryFragment newInstance(String employeeId){
        AddSalaryFragment fragment=new AddSalaryFragment();
        Bundle bundle=new Bundle();
        bundle.putString("employee_id",employeeId);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Sends the four session values plus the salary and employee id as form fields; the reply is
     * handled in onSuccess or onError, not here.
     */
    private void submitSalary(){
        FormBody.Builder requestParamsBuilder = new FormBody.Builder();
        requestParamsBuilder.add("school_id", userSession.getSchoolId());
        requestParamsBuilder.add("running_year", userSession.getRunningYear());
        requestParamsBuilder.add("user_type", userSession.getUserType());
        requestParamsBuilder.add("user_id", userSession.getUserId());
        requestParamsBuilder.add("salary", salary);
        requestParamsBuilder.add("employee_id",employeeId);

        FormBody requestParams = requestParamsBuilder.build();
        // The fourth argument tags the call and must match the code compared in onSuccess.
        new ApiClient<BaseResponse>(this).postRequest(context,
                "add_employee_salary",
                requestParams,
                "addSalary",
                BaseResponse.class
        );
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a server reply arriving after detach does not reach the old host; onSuccess
        // checks for null before calling it.
        listener=null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_term, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast throws ClassCastException when the host context does not implement
        // SalaryUpdateListener.
        listener = (SalaryUpdateListener) context;
    }

    @Override
    public void onError(Object data) {
        super.onError(data);
    }

    @Override
    public void onSuccess(Object data, String requestCode) {
        super.onSuccess(data, requestCode);
        // The request code is compared ignoring case, so only the "addSalary" call reaches this
        // branch.
        if (requestCode.equalsIgnoreCase("addSalary")) {
            BaseResponse response=(BaseResponse)data;
            // Status "1" counts as success; any other value shows the server's message and leaves
            // the entered text in place.
            if (response.getStatus().equals("1")) {
                showMessage("Successfully Added Salary");
                salary="";
                editTerm.setText("");
                if (listener != null) {
                    listener.onSalaryAdded();
                }
            }else{
                showMessage(response.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!=null){
            employeeId=getArguments().getString("employee_id");
        }
    }
    @Override
    public void onClick(View view) {
        // Only emptiness is checked, so any non-empty text, numeric or not, is sent as the salary;
        // empty input marks the field and sends nothing.
        if (TextUtils.isEmpty(editTerm.getText().toString())) {
            editTerm.setError("Enter Salary");
        }else{
            salary=editTerm.getText().toString();
            submitSalary();
        }
    }
    /**
     * Implemented by the hosting context and called after each reply with status "1" while the
     * fragment is attached.
     */
    public interface SalaryUpdateListener{
        public void onSalaryAdded();
    }
}
