/*
 * Assigns each view field of MedicalFragment from the inflated layout. Every view is looked up by
 * its resource id and cast to the field's type. ButterKnife.bind in the fragment locates this
 * class by name and calls its constructor with the fragment and its root view. A missing id or a
 * mismatched view type makes the lookup throw, naming the quoted field. So the medical layout must
 * hold all nineteen views, including labels the fragment never writes.
 */
package com.galletia.staracademics.schooladmin.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.RubikLight;

public class MedicalFragment_ViewBinding implements Unbinder {
    public MedicalFragment_ViewBinding(MedicalFragment target, View source) {
        // The section labels are bound but never changed by the fragment. They still must exist in
        // the layout.
        target.lable_immunization_record = Utils.findRequiredViewAsType(source, R.id.lable_immunization_record, "field 'lable_immunization_record'", RubikLight.class);
        target.lin_immunization_record = Utils.findRequiredViewAsType(source, R.id.lin_immunization_record, "field 'lin_immunization_record'", LinearLayout.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", RubikLight.class);
        // Must be a FontAwesome view. onClick compares the clicked view against this exact
        // instance.
        target.icon_eye = Utils.findRequiredViewAsType(source, R.id.icon_eye, "field 'icon_eye'", FontAwesome.class);
        target.tv_no_immunization_record = Utils.findRequiredViewAsType(source, R.id.tv_no_immunization_record, "field 'tv_no_immunization_record'", RubikLight.class);
        target.lable_medical_problem = Utils.findRequiredViewAsType(source, R.id.lable_medical_problem, "field 'lable_medical_problem'", RubikLight.class);
        target.lin_medical_problem = Utils.findRequiredViewAsType(source, R.id.lin_medical_problem, "field 'lin_medical_problem'", LinearLayout.class);
        target.lable_disease = Utils.findRequiredViewAsType(source, R.id.lable_disease, "field 'lable_disease'", RubikLight.class);
        target.tv_disease = Utils.findRequiredViewAsType(source, R.id.tv_disease, "field 'tv_disease'", RubikLight.class);
        target.lable_description = Utils.findRequiredViewAsType(source, R.id.lable_description, "field 'lable_description'", RubikLight.class);
        target.tv_description = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tv_description'", RubikLight.class);
        target.lable_consulting_type = Utils.findRequiredViewAsType(source, R.id.lable_consulting_type, "field 'lable_consulting_type'", RubikLight.class);
        target.tv_consulting_type = Utils.findRequiredViewAsType(source, R.id.tv_consulting_type, "field 'tv_consulting_type'", RubikLight.class);
        target.lable_diagnosis = Utils.findRequiredViewAsType(source, R.id.lable_diagnosis, "field 'lable_diagnosis'", RubikLight.class);
        target.tv_diagnosis = Utils.findRequiredViewAsType(source, R.id.tv_diagnosis, "field 'tv_diagnosis'", RubikLight.class);
        // The no-disease text, which populateViews shows or hides opposite to lin_medical_problem.
        target.tv_no_disease = Utils.findRequiredViewAsType(source, R.id.tv_no_disease, "field 'tv_no_disease'", RubikLight.class);
        target.lable_medical_history = Utils.findRequiredViewAsType(source, R.id.lable_medical_history, "field 'lable_medical_history'", RubikLight.class);
        target.tv_no_medical_history = Utils.findRequiredViewAsType(source, R.id.tv_no_medical_history, "field 'tv_no_medical_history'", RubikLight.class);
        // The history list. Its layout manager and adapter are set later in populateViews.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    /**
     * The body is empty, so the fields keep their views after this runs.
     */
    @Override
    public void unbind() {
    }
}
