/*
 * Drives a three-step filter for viewing term-wise fee dues: a class is chosen, then a fee type,
 * then (for fee type "1") a fee group, each choice loading the next spinner from the server. Every
 * request goes through ApiClient with a tag string, and onSuccess switches on that tag to fill the
 * matching name and id lists and spinner. Once class and fee type are set, tapping the term text
 * opens FeeTermsDialog, whose chosen term comes back through onActivityResult and triggers the
 * dues request. The dues then replace the spinners with a list, or show an empty message.
 */
package com.galletia.staracademics.schooladmin.fragments;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.school.model3.ClassListResponse;
import app.ui.adapter.TermWiseFeeAdapter;
import app.school.dialogs.FeeTermsDialog;
import app.school.model2.FeeSummaryResponse;
import app.school.model2.TermResponse;
import app.school.model2.TypeResponse;
import app.adapters.SpinnerAdapter;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.ui.base.ApiFragment;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

/**
 * Acts as the item listener for all three spinners, told apart by view id, and as the click
 * listener for the term text.
 */
public class TermwiseFeeFragment extends ApiFragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    Context context;
    LinearLayout spinnersLayout, listLayout;
    Spinner classSpinner, feeTypeSpinner, feeGroupSpinner;
    RubikLight emptyText, termText;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    SessionManager session;
    /**
     * Each names list starts with a placeholder entry that its ids list lacks, so spinner position
     * p maps to ids index p - 1.
     */
    private ArrayList<String> classNames, classIds,
            feeTypeNames, feeTypeIds,
            feeGroupNames, feeGroupIds;
    ArrayList<FeeSummaryResponse.FeeSummaryEntry> dues;
    private ArrayList<TermResponse.Term> feeGroups;
    private TermWiseFeeAdapter duesAdapter;
    /**
     * An empty string marks a value not yet chosen; onClick checks these before allowing the term
     * dialog.
     */
    private String selectedClassId = "", selectedFeeType = "";
    /**
     * Set from the "name" and "value" extras the term dialog returns; termValue is sent as
     * term_id.
     */
    String termName = "", termValue = "";
    /**
     * Holds the response's currency field, which is passed to the adapter as its third argument.
     */
    private String totalDue = "", selectedFeeGroupId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_term_wise_fee, container, false);
        // Binding the views also starts the class list request, so loading begins as soon as the
        // view is built.
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 matches the code given to setTargetFragment in showTermwiseDialog, so
        // only the term dialog's result is handled here.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            termName = bundle.getString("name", "");
            termValue = bundle.getString("value", "");
            Log.d(TermwiseFeeFragment.class.getSimpleName(), "termName = " + termName + " termValue = " + termValue);
            termText.setText(termName);
            // The dues request uses termValue together with the class and fee type already
            // selected.
            requestTermWiseFees();
        }
    }


    @Override
    public void onSuccess(Object response, String requestType) {
        super.onSuccess(response, requestType);
        // Each tag here is the same string passed to postRequest by one request method; a status
        // of "0" shows the server message, and any other status is ignored.
        if (requestType.equalsIgnoreCase("getClassesData")) {
            ClassListResponse response1 = (ClassListResponse) response;
            if (response1.getStatus().equals("1")) {
                classNames.clear();
                classIds.clear();
                // Placeholder at position 0; onItemSelected ignores it, which keeps the lists
                // offset by one.
                classNames.add("Select Class");
                classNames.addAll(AppUtils.getScheduleIds(response1.getClasses()));
                classIds.addAll(AppUtils.getScheduleNames(response1.getClasses()));
                populateSpinner(classNames, classSpinner);
            } else if (response1.getStatus().equals("0")) {
                showMessage(response1.getMessage());
                return;
            }
        } else if (requestType.equalsIgnoreCase("getFeesType")) {
            BaseResponse response1 = (BaseResponse) response;
            if (response1.getStatus().equals("1")) {
                // The same object is first read as BaseResponse for its status, then cast to
                // TypeResponse for its types.
                TypeResponse typeResponse = (TypeResponse) response1;
                feeTypeIds.clear();
                feeTypeNames.clear();
                feeTypeNames.add("Select Fee Type");
                ArrayList<TypeResponse.TypeItem> types = typeResponse.getTypes();
                feeTypeNames.addAll(AppUtils.getGradeNames(types));
                feeTypeIds.addAll(AppUtils.getGradeIds(types));
                populateSpinner(feeTypeNames, feeTypeSpinner);
            } else if (response1.getStatus().equals("0")) {
                showMessage(response1.getMessage());
                return;
            }
        } else if (requestType.equals("getTermWiseFee")) {
            BaseResponse response1 = (BaseResponse) response;
            if (response1.getStatus().equals("1")) {
                FeeSummaryResponse response2 = (FeeSummaryResponse) response;
                // Must be set before showDues, because the adapter is built with totalDue.
                totalDue = response2.getCurrency();
                showDues(response2);
            } else if (response1.getStatus().equals("0")) {
                showMessage(response1.getMessage());
                return;
            }
        } else if (requestType.equals("getFeeGroups")) {
            TermResponse response1 = (TermResponse) response;
            if (response1.getStatus().equals("1")) {
                showFeeGroups(response1);
            } else if (response1.getStatus().equals("0")) {
                showMessage(response1.getMessage());
                return;
            }
        }
    }

    private void showDues(FeeSummaryResponse response) {
        dues = response.getRecords();
        listLayout.setVisibility(View.VISIBLE);
        // With records, the spinners are hidden and the list shown; with none, the spinners stay
        // visible beside the empty text, so another selection can be tried.
        if (dues.size() > 0) {
            spinnersLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            duesAdapter = new TermWiseFeeAdapter(context, dues, totalDue);
            // Posting defers setAdapter until the RecyclerView's queued work runs, after the
            // visibility change has taken effect.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.setAdapter(duesAdapter);
                }
            });
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    private void showFeeGroups(TermResponse response) {
        feeGroups = response.getRecords();
        feeGroupIds.clear();
        feeGroupNames.clear();
        // Fee group ids come from the same records in the same order, so each group name sits one
        // position after its id.
        feeGroupNames.add("Select Fee Group");
        for (TermResponse.Term term : feeGroups) {
            feeGroupIds.add(term.getId());
            feeGroupNames.add(term.getName());
        }
        populateSpinner(feeGroupNames, feeGroupSpinner);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building adapters and requests; onAttach runs before onCreateView, so bindViews
        // can use it.
        this.context = context;
    }

    @Override
    public void onError(Object data) {
        super.onError(data);
    }


    private void populateSpinner(ArrayList<String> names, Spinner spinner) {
        ArrayAdapter<String> gradeAdapter = new SpinnerAdapter(context, R.layout.spinner_item, names);
        gradeAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(gradeAdapter);
        // Setting the listener again on each fill is harmless, and a fresh adapter's default
        // position 0 is skipped by onItemSelected.
        spinner.setOnItemSelectedListener(this);
    }

    private void bindViews(View view) {
        LinearLayout parent = (LinearLayout) view.findViewById(R.id.lin_parent);
        spinnersLayout = (LinearLayout) view.findViewById(R.id.lin_spinners);
        listLayout = (LinearLayout) view.findViewById(R.id.lin_list);
        classSpinner = (Spinner) view.findViewById(R.id.spinner_class);
        feeTypeSpinner = (Spinner) view.findViewById(R.id.spinner_fee_type);
        feeGroupSpinner = (Spinner) view.findViewById(R.id.spinner_fee_group);
        emptyText = (RubikLight) view.findViewById(R.id.tv_empty);
        termText = (RubikLight) view.findViewById(R.id.tv_term);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Uses the context stored in onAttach; every request method reads school, year and user
        // values from this session.
        session = SessionManager.getInstance(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        // Nested scrolling is turned off and the size fixed so the list lays out inside its parent
        // rather than scrolling on its own.
        recyclerView.setHasFixedSize(true);
        classSpinner.setVisibility(View.VISIBLE);
        feeTypeSpinner.setVisibility(View.VISIBLE);
        // Must run after session is set, since it ends by calling requestClasses.
        initLists();
    }

    private void requestClasses() {
        FormBody params = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .build();
        new ApiClient<ClassListResponse>(this).postRequest(context, "get_classes_with_sections_by_school_wise", params, "getClassesData", ClassListResponse.class);
    }

    private void requestFeeGroups() {
        FormBody params = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .add("class_id", selectedClassId)
                .build();
        new ApiClient<TermResponse>(this).postRequest(context, "get_class_fee_groups", params, "getFeeGroups", TermResponse.class);
    }

    private void requestFeeTypes() {
        FormBody params = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .build();
        new ApiClient<TypeResponse>(this).postRequest(context, "get_fee_types", params, "getFeesType", TypeResponse.class);
    }

    private void requestTermWiseFees() {
        // Starts from the shared student parameters and adds the three selections; the fee group
        // id is not sent here, only passed to the dialog.
        FormBody params = AppUtils.buildStudentParams(session)
                .add("class_id", selectedClassId)
                .add("fee_type", selectedFeeType)
                .add("term_id", termValue)
                .build();
        new ApiClient<FeeSummaryResponse>(this).postRequest(context, "get_term_wise_dues", params, "getTermWiseFee", FeeSummaryResponse.class);
    }

    private void initLists() {
        classNames = new ArrayList<>();
        classIds = new ArrayList<>();
        feeTypeNames = new ArrayList<>();
        feeTypeIds = new ArrayList<>();
        feeGroupNames = new ArrayList<>();
        feeGroupIds = new ArrayList<>();
        requestClasses();
    }

    @Override
    public void showMessage(String msg) {
        super.showMessage(msg);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the "Select ..." placeholder, so ids are offset by one
        if (position > 0) {
            if (parent.getId() == classSpinner.getId()) {
                // Subtracts one because position 0 is the placeholder, for example position 3
                // reads classIds index 2.
                selectedClassId = classIds.get(position - 1);
                Log.d(TermwiseFeeFragment.class.getSimpleName(), "classid = " + selectedClassId);
                // A new class clears the fee type and group chosen for the old one before fee
                // types are fetched again.
                selectedFeeType = "";
                selectedFeeGroupId = "";
                requestFeeTypes();
            } else if (parent.getId() == feeTypeSpinner.getId()) {
                selectedFeeType = feeTypeIds.get(position - 1);
                Log.d(TermwiseFeeFragment.class.getSimpleName(), "feeType = " + selectedFeeType);
                // Only fee type "1" needs a fee group, so the group spinner is shown and loaded
                // for the selected class; other types skip straight to enabling the term text.
                if (selectedFeeType.equalsIgnoreCase("1")) {
                    feeGroupSpinner.setVisibility(View.VISIBLE);
                    requestFeeGroups();
                } else {
                    feeGroupSpinner.setVisibility(View.GONE);
                    selectedFeeGroupId = "";
                    // The term text becomes clickable only once a selection path is complete; this
                    // listener stays in place after it is set.
                    termText.setOnClickListener(this);
                }
            } else if (parent.getId() == feeGroupSpinner.getId()) {
                selectedFeeGroupId = feeGroupIds.get(position - 1);
                // Choosing a group completes the fee type "1" path, so the term text can now open
                // the dialog.
                termText.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View view) {
        // The fee group is not checked, because for fee types other than "1" it stays empty.
        if (view == termText && !TextUtils.isEmpty(selectedClassId) && !TextUtils.isEmpty(selectedFeeType)) {
            showTermwiseDialog();
        }
    }

    private void showTermwiseDialog() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Passes the three current selections; the group id is empty unless fee type "1" was
        // chosen.
        DialogFragment dialog = FeeTermsDialog.newInstance(selectedClassId, selectedFeeType, selectedFeeGroupId);
        dialog.setCancelable(true);
        // Targeting this fragment with code 0 routes the dialog's result to onActivityResult
        // above.
        dialog.setTargetFragment(this, 0);
        dialog.show(fragmentManager, "dialogTermwiseFee");
    }
}
