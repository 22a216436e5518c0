/*
 * Assigns each view field of DormitoryInfoFragment from the inflated layout. Every view is looked
 * up by its resource id and cast to the field's type. ButterKnife.bind in the fragment locates
 * this class by name and calls its constructor with the fragment and the root view. A missing id
 * or a view of another type makes the lookup throw, with the quoted field name in the message, so
 * the layout must contain all twenty views.
 */
package com.galletia.staracademics.schooladmin.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

public class DormitoryInfoFragment_ViewBinding implements Unbinder {
    /**
     * Each lookup is independent, and all of them finish before bind returns to onCreateView, so
     * the order of the lines doesn't matter.
     */
    public DormitoryInfoFragment_ViewBinding(DormitoryInfoFragment target, View source) {
        // The container hidden in the empty state. It must be a LinearLayout in the layout.
        target.lin_parent = Utils.findRequiredViewAsType(source, R.id.lin_parent, "field 'lin_parent'", LinearLayout.class);
        target.tv_father_name = Utils.findRequiredViewAsType(source, R.id.tv_father_name, "field 'tv_father_name'", RubikLight.class);
        target.tv_father_phone = Utils.findRequiredViewAsType(source, R.id.tv_father_phone, "field 'tv_father_phone'", RubikLight.class);
        target.tv_father_email = Utils.findRequiredViewAsType(source, R.id.tv_father_email, "field 'tv_father_email'", RubikLight.class);
        target.tv_mother_name = Utils.findRequiredViewAsType(source, R.id.tv_mother_name, "field 'tv_mother_name'", RubikLight.class);
        target.tv_mother_phone = Utils.findRequiredViewAsType(source, R.id.tv_mother_phone, "field 'tv_mother_phone'", RubikLight.class);
        target.tv_mother_email = Utils.findRequiredViewAsType(source, R.id.tv_mother_email, "field 'tv_mother_email'", RubikLight.class);
        // The labels are bound even though populateViews only overwrites their text. They still
        // have to exist in the layout, or binding fails.
        target.lable_father_name = Utils.findRequiredViewAsType(source, R.id.lable_father_name, "field 'lable_father_name'", RubikLight.class);
        target.lable_father_phone = Utils.findRequiredViewAsType(source, R.id.lable_father_phone, "field 'lable_father_phone'", RubikLight.class);
        target.lable_father_email = Utils.findRequiredViewAsType(source, R.id.lable_father_email, "field 'lable_father_email'", RubikLight.class);
        target.lable_mother_name = Utils.findRequiredViewAsType(source, R.id.lable_mother_name, "field 'lable_mother_name'", RubikLight.class);
        target.lable_mother_phone = Utils.findRequiredViewAsType(source, R.id.lable_mother_phone, "field 'lable_mother_phone'", RubikLight.class);
        target.lable_mother_email = Utils.findRequiredViewAsType(source, R.id.lable_mother_email, "field 'lable_mother_email'", RubikLight.class);
        // The vacating, transfer and status rows are required views too, even though they stay
        // visible only after a record is shown.
        target.lable_vacating_date = Utils.findRequiredViewAsType(source, R.id.lable_vacating_date, "field 'lable_vacating_date'", RubikLight.class);
        target.tv_vacating_date = Utils.findRequiredViewAsType(source, R.id.tv_vacating_date, "field 'tv_vacating_date'", RubikLight.class);
        target.lable_transfer_date = Utils.findRequiredViewAsType(source, R.id.lable_transfer_date, "field 'lable_transfer_date'", RubikLight.class);
        target.tv_transfer_date = Utils.findRequiredViewAsType(source, R.id.tv_transfer_date, "field 'tv_transfer_date'", RubikLight.class);
        target.lable_status = Utils.findRequiredViewAsType(source, R.id.lable_status, "field 'lable_status'", RubikLight.class);
        target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", RubikLight.class);
        // The empty-state message view, made visible only when no record was passed.
        target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", RubikLight.class);
    }

    /**
     * The body is empty, so the fragment's fields keep their views after this runs.
     */
    @Override
    public void unbind() {
    }
}
