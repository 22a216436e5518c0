/*
 * Assigns each view field of GeneralInfoFragment from the inflated layout. Every view is looked up
 * by its resource id and cast to the field's type. ButterKnife.bind in the fragment finds this
 * class by name and calls its constructor with the fragment and its root view. A missing id or a
 * view of the wrong type makes the lookup throw, naming the quoted field. Adding a field that the
 * fragment must fill means adding a line here with a matching id.
 */
package com.galletia.staracademics.schooladmin.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

public class GeneralInfoFragment_ViewBinding implements Unbinder {
    public GeneralInfoFragment_ViewBinding(GeneralInfoFragment target, View source) {
        // The only non-text view here. It must be an ImageView so that Picasso can load into it.
        target.img_profile = Utils.findRequiredViewAsType(source, R.id.img_profile, "field 'img_profile'", ImageView.class);
        // Receives the full name joined in populateViews.
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", RubikLight.class);
        target.tv_grade = Utils.findRequiredViewAsType(source, R.id.tv_grade, "field 'tv_grade'", RubikLight.class);
        target.tv_section = Utils.findRequiredViewAsType(source, R.id.tv_section, "field 'tv_section'", RubikLight.class);
        target.tv_roll = Utils.findRequiredViewAsType(source, R.id.tv_roll, "field 'tv_roll'", RubikLight.class);
        target.tv_date_enrollment = Utils.findRequiredViewAsType(source, R.id.tv_date_enrollment, "field 'tv_date_enrollment'", RubikLight.class);
        target.tv_icard_no = Utils.findRequiredViewAsType(source, R.id.tv_icard_no, "field 'tv_icard_no'", RubikLight.class);
        target.tv_previous_school = Utils.findRequiredViewAsType(source, R.id.tv_previous_school, "field 'tv_previous_school'", RubikLight.class);
        target.tv_course = Utils.findRequiredViewAsType(source, R.id.tv_course, "field 'tv_course'", RubikLight.class);
        target.tv_passport_no = Utils.findRequiredViewAsType(source, R.id.tv_passport_no, "field 'tv_passport_no'", RubikLight.class);
        target.tv_gender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'tv_gender'", RubikLight.class);
        target.tv_dob = Utils.findRequiredViewAsType(source, R.id.tv_dob, "field 'tv_dob'", RubikLight.class);
        target.tv_age = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tv_age'", RubikLight.class);
        // Shows "Active" or "Inactive", derived from the student's active flag rather than copied.
        target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", RubikLight.class);
        // Bound here in a different order than in the fragment's field list. The order is
        // irrelevant because each lookup stands alone.
        target.tv_send = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tv_send'", RubikLight.class);
        target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", RubikLight.class);
        target.tv_email = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tv_email'", RubikLight.class);
        // The three emergency contact views need distinct ids, or two fields would point at one
        // view.
        target.tv_emergency_contact_number = Utils.findRequiredViewAsType(source, R.id.tv_emergency_contact_number, "field 'tv_emergency_contact_number'", RubikLight.class);
        target.tv_emergency_contact_name = Utils.findRequiredViewAsType(source, R.id.tv_emergency_contact_name, "field 'tv_emergency_contact_name'", RubikLight.class);
        target.tv_emergency_contact_relation = Utils.findRequiredViewAsType(source, R.id.tv_emergency_contact_relation, "field 'tv_emergency_contact_relation'", RubikLight.class);
        target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", RubikLight.class);
        target.tv_birth_place = Utils.findRequiredViewAsType(source, R.id.tv_birth_place, "field 'tv_birth_place'", RubikLight.class);
        // The last lookup. Once the constructor returns, every field used in populateViews is
        // non-null.
        target.tv_country = Utils.findRequiredViewAsType(source, R.id.tv_country, "field 'tv_country'", RubikLight.class);
    }

    /**
     * The body is empty, so the fields keep their views after this runs.
     */
    @Override
    public void unbind() {
    }
}
