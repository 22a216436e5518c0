/*
 * Wires fourteen views of the shared parent info layout into TransportInfoFragment: the row
 * container, six value texts, six label texts and the empty-state text. ButterKnife.bind finds
 * this class by name and runs the constructor. After that, the fragment can write to any of these
 * fields.
 */
package com.galletia.staracademics.schooladmin.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

public class TransportInfoFragment_ViewBinding implements Unbinder {
    public TransportInfoFragment_ViewBinding(TransportInfoFragment target, View source) {

        // The layout must carry lin_parent and tv_empty as well as the twelve row ids, or the
        // matching lookup throws when the view is bound.
        target.lin_parent = Utils.findRequiredViewAsType(source, R.id.lin_parent, "field 'lin_parent'", LinearLayout.class);
        target.tv_father_name = Utils.findRequiredViewAsType(source, R.id.tv_father_name, "field 'tv_father_name'", RubikLight.class);
        target.tv_father_phone = Utils.findRequiredViewAsType(source, R.id.tv_father_phone, "field 'tv_father_phone'", RubikLight.class);
        target.tv_father_email = Utils.findRequiredViewAsType(source, R.id.tv_father_email, "field 'tv_father_email'", RubikLight.class);
        target.tv_mother_name = Utils.findRequiredViewAsType(source, R.id.tv_mother_name, "field 'tv_mother_name'", RubikLight.class);
        target.tv_mother_phone = Utils.findRequiredViewAsType(source, R.id.tv_mother_phone, "field 'tv_mother_phone'", RubikLight.class);
        target.tv_mother_email = Utils.findRequiredViewAsType(source, R.id.tv_mother_email, "field 'tv_mother_email'", RubikLight.class);

        // The label views are bound so the fragment can rename the father and mother rows as bus
        // rows and hide the last one.
        target.lable_father_name = Utils.findRequiredViewAsType(source, R.id.lable_father_name, "field 'lable_father_name'", RubikLight.class);
        target.lable_father_phone = Utils.findRequiredViewAsType(source, R.id.lable_father_phone, "field 'lable_father_phone'", RubikLight.class);
        target.lable_father_email = Utils.findRequiredViewAsType(source, R.id.lable_father_email, "field 'lable_father_email'", RubikLight.class);
        target.lable_mother_name = Utils.findRequiredViewAsType(source, R.id.lable_mother_name, "field 'lable_mother_name'", RubikLight.class);
        target.lable_mother_phone = Utils.findRequiredViewAsType(source, R.id.lable_mother_phone, "field 'lable_mother_phone'", RubikLight.class);
        target.lable_mother_email = Utils.findRequiredViewAsType(source, R.id.lable_mother_email, "field 'lable_mother_email'", RubikLight.class);

        // Needed only for the empty case, where it takes the place of the hidden row container.
        target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", RubikLight.class);


    }

    /**
     * Leaves the bound fields untouched.
     */
    @Override
    public void unbind() {
    }
}
