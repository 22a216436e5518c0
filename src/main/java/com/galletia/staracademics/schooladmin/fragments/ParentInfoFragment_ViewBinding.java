/*
 * Wires ParentInfoFragment's six text view fields to the matching ids in the inflated layout.
 * ButterKnife.bind finds this class by the target's class name plus "_ViewBinding" and runs its
 * constructor.
 */
package com.galletia.staracademics.schooladmin.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

public class ParentInfoFragment_ViewBinding implements Unbinder {
    /**
     * Each lookup throws if the id is missing from the layout or the view is not a RubikLight; the
     * quoted string names the field in that error.
     */
    public ParentInfoFragment_ViewBinding(ParentInfoFragment target, View source) {
        target.tv_father_name = Utils.findRequiredViewAsType(source, R.id.tv_father_name, "field 'tv_father_name'", RubikLight.class);
        target.tv_father_phone = Utils.findRequiredViewAsType(source, R.id.tv_father_phone, "field 'tv_father_phone'", RubikLight.class);
        target.tv_father_email = Utils.findRequiredViewAsType(source, R.id.tv_father_email, "field 'tv_father_email'", RubikLight.class);
        target.tv_mother_name = Utils.findRequiredViewAsType(source, R.id.tv_mother_name, "field 'tv_mother_name'", RubikLight.class);
        target.tv_mother_phone = Utils.findRequiredViewAsType(source, R.id.tv_mother_phone, "field 'tv_mother_phone'", RubikLight.class);
        target.tv_mother_email = Utils.findRequiredViewAsType(source, R.id.tv_mother_email, "field 'tv_mother_email'", RubikLight.class);
    }

    /**
     * Leaves the bound fields untouched.
     */
    @Override
    public void unbind() {
    }
}
