/*
 * Shows a student's medical record in three sections: an immunization file, a current medical
 * problem and a list of past history entries. newInstance stores the record in the arguments under
 * "medicalRecordModel". onCreateView binds the views, reads the record back and fills the sections
 * only when the record is present. Each section switches between its content and its own no-data
 * text. Tapping the eye icon builds a file address from the immunization record and opens it in
 * WebViewActivity through openAttachment.
 */
package com.galletia.staracademics.schooladmin.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.ui.base.ApiFragment;
import app.util.AppUtils;
import app.ui.adapter.MedicalInfoAdapter;
import app.school.model2.MedicalRecordResponse;

import butterknife.ButterKnife;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.activities.WebViewActivity;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

/**
 * Acts as its own click listener. Only icon_eye is registered, in populateViews.
 */
public class MedicalFragment extends ApiFragment implements View.OnClickListener {
    private Context context;
    private MedicalRecordResponse medicalRecord;
    /**
     * Kept after populateViews so that onClick can read its document path.
     */
    MedicalRecordResponse.ImmunizationRecord immunization;
    LinearLayoutManager layoutManager;
    ArrayList<MedicalRecordResponse.MedicalHistory> medicalHistory;
    MedicalRecordResponse.MedicalProblem medicalProblem;
    /**
     * The immunization file name and its display name. attachment is appended to the address in
     * onClick, and recordName only labels the row.
     */
    String attachment;
    String recordName;


    RubikLight lable_immunization_record;
    LinearLayout lin_immunization_record;
    RubikLight tv_name;
    FontAwesome icon_eye;
    RubikLight tv_no_immunization_record;
    RubikLight lable_medical_problem;
    LinearLayout lin_medical_problem;
    RubikLight lable_disease;
    RubikLight tv_disease;
    RubikLight lable_description;
    RubikLight tv_description;
    RubikLight lable_consulting_type;
    RubikLight tv_consulting_type;
    RubikLight lable_diagnosis;
    RubikLight tv_diagnosis;
    RubikLight tv_no_disease;

    RubikLight lable_medical_history;
    RecyclerView recyclerView;
    RubikLight tv_no_medical_history;

    public static MedicalFragment newInstance(MedicalRecordResponse medicalRecord) {
        MedicalFragment fragment = new MedicalFragment();
        Bundle args = new Bundle();
        args.putSerializable("medicalRecordModel", medicalRecord);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_medical_info, container, false);
        ButterKnife.bind(this, root);
        if (getArguments() != null)
            medicalRecord = (MedicalRecordResponse) getArguments().getSerializable("medicalRecordModel");
        // With no record, no section is toggled, so every view keeps the visibility the layout
        // gives it.
        if (medicalRecord != null)
            populateViews(root);

        return root;
    }

    private void populateViews(View root) {
        // The layout manager is set before any adapter. Nested scrolling is turned off, so the
        // list does not run its own nested scroll.
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        immunization = medicalRecord.getImmunizationRecord();
        if (immunization != null) {
            attachment = immunization.getImmunizationFile();
            recordName = immunization.getImmunizationFileName();
            // A record without a file is treated like no immunization. The click listener is
            // attached only in this branch, so a click always finds immunization and attachment
            // set.
            if (attachment != null) {
                tv_no_immunization_record.setVisibility(View.GONE);
                lin_immunization_record.setVisibility(View.VISIBLE);
                tv_name.setText(recordName);
                icon_eye.setOnClickListener(this);
            } else {
                tv_no_immunization_record.setVisibility(View.VISIBLE);
                lin_immunization_record.setVisibility(View.GONE);
            }
        } else {
            tv_no_immunization_record.setVisibility(View.VISIBLE);
            lin_immunization_record.setVisibility(View.GONE);
        }


        // Only one problem is shown. A null problem shows the no-disease text instead.
        medicalProblem = medicalRecord.getMedicalProblem();
        if (medicalProblem != null) {
            lin_medical_problem.setVisibility(View.VISIBLE);
            tv_no_disease.setVisibility(View.GONE);

            tv_disease.setText(medicalProblem.getDeseaseTitle());
            tv_description.setText(medicalProblem.getDescription());
            tv_consulting_type.setText(medicalProblem.getConsultingType());
            tv_diagnosis.setText(medicalProblem.getDiagnosis());
        } else {
            lin_medical_problem.setVisibility(View.GONE);
            tv_no_disease.setVisibility(View.VISIBLE);
        }


        medicalHistory = medicalRecord.getStudentMedicalHistory();
        // A null list leaves both the list and its empty text as the layout sets them. An empty
        // list shows the empty text.
        if (medicalHistory != null) {
            if (medicalHistory.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                tv_no_medical_history.setVisibility(View.GONE);
                // The adapter gets the list taken from the record.
                MedicalInfoAdapter adapter = new MedicalInfoAdapter(context, medicalHistory);
                recyclerView.setAdapter(adapter);
            } else {
                recyclerView.setVisibility(View.GONE);
                tv_no_medical_history.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Passes the address to WebViewActivity under the extra "file_url".
     */
    private void openAttachment(String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("file_url", url);
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        if (v == icon_eye) {
            // The address joins a fixed base, the record's document path and the file name, with
            // nothing inserted between them.
            String url = "https://school-records.example/" + immunization.getDocUrl() + attachment;
            if (!AppUtils.isNullOrEmpty(url))
                openAttachment(url);
            else showMessage("No attachments available");
        }
    }
}
