/*
 * Binds the edit-profile screen's views to fields of an EmployeeEditProfileActivity. The
 * constructor looks up each view id inside the given root view and assigns the typed result
 * straight onto the activity's field. The lookups run once, in the order the fields are listed, so
 * any field the activity reads must be assigned here before the activity uses it. Each lookup goes
 * through ButterKnife's findRequiredViewAsType, which throws an exception naming the field when
 * the id is absent from the inflated layout or the view is not of the stated class.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

/**
 * Implements Unbinder so a caller can hold the binding object and call unbind later; creating an
 * instance is what performs every lookup.
 */
public class EmployeeEditProfileActivity_ViewBinding implements Unbinder {
    /**
     * Every id must exist under view. The first one that is missing or of the wrong type throws
     * and stops the constructor, which leaves every field after it unassigned. The activity's
     * existing field values are never read, only overwritten.
     */
    public EmployeeEditProfileActivity_ViewBinding(EmployeeEditProfileActivity employeeEditProfileActivity, View view) {
        // Personal-details block: the container, its heading, then label and input pairs. The
        // quoted string is used only in the error message, so renaming a field without updating it
        // makes failures name the wrong field.
        employeeEditProfileActivity.lin_personal = Utils.findRequiredViewAsType(view, R.id.lin_personal, "field 'lin_personal'", LinearLayout.class);
        employeeEditProfileActivity.lable_personal = Utils.findRequiredViewAsType(view, R.id.lable_personal, "field 'lable_personal'", RubikLight.class);
        employeeEditProfileActivity.lable_name = Utils.findRequiredViewAsType(view, R.id.lable_name, "field 'lable_name'", RubikLight.class);
        // Inputs are bound as RubikEditText and labels as RubikLight. The activity's fields must
        // be declared with these types or a supertype for the generic assignment to compile.
        employeeEditProfileActivity.edit_name = Utils.findRequiredViewAsType(view, R.id.edit_name, "field 'edit_name'", RubikEditText.class);
        employeeEditProfileActivity.lable_last_name = Utils.findRequiredViewAsType(view, R.id.lable_last_name, "field 'lable_last_name'", RubikLight.class);
        employeeEditProfileActivity.edit_last_name = Utils.findRequiredViewAsType(view, R.id.edit_last_name, "field 'edit_last_name'", RubikEditText.class);
        employeeEditProfileActivity.lable_dob = Utils.findRequiredViewAsType(view, R.id.lable_dob, "field 'lable_dob'", RubikLight.class);
        // Date-of-birth row: a LinearLayout container plus tv_dob, a RubikLight value view, unlike
        // the neighbouring fields that are bound as RubikEditText.
        employeeEditProfileActivity.lin_dob = Utils.findRequiredViewAsType(view, R.id.lin_dob, "field 'lin_dob'", LinearLayout.class);
        employeeEditProfileActivity.tv_dob = Utils.findRequiredViewAsType(view, R.id.tv_dob, "field 'tv_dob'", RubikLight.class);
        employeeEditProfileActivity.lable_gender = Utils.findRequiredViewAsType(view, R.id.lable_gender, "field 'lable_gender'", RubikLight.class);
        // Spinners are bound as the platform Spinner; no adapter or selection is set here, so the
        // activity has to supply both.
        employeeEditProfileActivity.spinner_gender = Utils.findRequiredViewAsType(view, R.id.spinner_gender, "field 'spinner_gender'", Spinner.class);
        employeeEditProfileActivity.lable_email = Utils.findRequiredViewAsType(view, R.id.lable_email, "field 'lable_email'", RubikLight.class);
        employeeEditProfileActivity.edit_email = Utils.findRequiredViewAsType(view, R.id.edit_email, "field 'edit_email'", RubikEditText.class);
        employeeEditProfileActivity.lable_phone_number = Utils.findRequiredViewAsType(view, R.id.lable_phone_number, "field 'lable_phone_number'", RubikLight.class);
        employeeEditProfileActivity.edit_phone_number = Utils.findRequiredViewAsType(view, R.id.edit_phone_number, "field 'edit_phone_number'", RubikEditText.class);
        employeeEditProfileActivity.lable_yrs_of_exp = Utils.findRequiredViewAsType(view, R.id.lable_yrs_of_exp, "field 'lable_yrs_of_exp'", RubikLight.class);
        employeeEditProfileActivity.edit_yrs_of_exp = Utils.findRequiredViewAsType(view, R.id.edit_yrs_of_exp, "field 'edit_yrs_of_exp'", RubikEditText.class);
        employeeEditProfileActivity.lable_department = Utils.findRequiredViewAsType(view, R.id.lable_department, "field 'lable_department'", RubikLight.class);
        employeeEditProfileActivity.spinner_department = Utils.findRequiredViewAsType(view, R.id.spinner_department, "field 'spinner_department'", Spinner.class);
        employeeEditProfileActivity.lable_role = Utils.findRequiredViewAsType(view, R.id.lable_role, "field 'lable_role'", RubikLight.class);
        employeeEditProfileActivity.spinner_role = Utils.findRequiredViewAsType(view, R.id.spinner_role, "field 'spinner_role'", Spinner.class);
        employeeEditProfileActivity.lable_date_of_joining = Utils.findRequiredViewAsType(view, R.id.lable_date_of_joining, "field 'lable_date_of_joining'", RubikLight.class);
        // The joining-date row mirrors the birth-date row, with a LinearLayout container and a
        // RubikLight value view.
        employeeEditProfileActivity.lin_date_of_joining = Utils.findRequiredViewAsType(view, R.id.lin_date_of_joining, "field 'lin_date_of_joining'", LinearLayout.class);
        employeeEditProfileActivity.tv_date_of_joining = Utils.findRequiredViewAsType(view, R.id.tv_date_of_joining, "field 'tv_date_of_joining'", RubikLight.class);
        employeeEditProfileActivity.lable_salary = Utils.findRequiredViewAsType(view, R.id.lable_salary, "field 'lable_salary'", RubikLight.class);
        employeeEditProfileActivity.edit_salary = Utils.findRequiredViewAsType(view, R.id.edit_salary, "field 'edit_salary'", RubikEditText.class);
        employeeEditProfileActivity.lable_leaves = Utils.findRequiredViewAsType(view, R.id.lable_leaves, "field 'lable_leaves'", RubikLight.class);
        // tv_leaves is bound as RubikLight, unlike edit_salary beside it, so the activity can set
        // its text but the user cannot type into it.
        employeeEditProfileActivity.tv_leaves = Utils.findRequiredViewAsType(view, R.id.tv_leaves, "field 'tv_leaves'", RubikLight.class);
        employeeEditProfileActivity.lable_home_number = Utils.findRequiredViewAsType(view, R.id.lable_home_number, "field 'lable_home_number'", RubikLight.class);
        employeeEditProfileActivity.edit_home_number = Utils.findRequiredViewAsType(view, R.id.edit_home_number, "field 'edit_home_number'", RubikEditText.class);
        employeeEditProfileActivity.lable_address = Utils.findRequiredViewAsType(view, R.id.lable_address, "field 'lable_address'", RubikLight.class);
        employeeEditProfileActivity.edit_address = Utils.findRequiredViewAsType(view, R.id.edit_address, "field 'edit_address'", RubikEditText.class);
        employeeEditProfileActivity.lable_is_teacher = Utils.findRequiredViewAsType(view, R.id.lable_is_teacher, "field 'lable_is_teacher'", RubikLight.class);
        // The RadioGroup and both of its RadioButtons are bound separately, so the activity can
        // read the group's checked id or check either button directly.
        employeeEditProfileActivity.radio_is_teacher = Utils.findRequiredViewAsType(view, R.id.radio_is_teacher, "field 'radio_is_teacher'", RadioGroup.class);
        employeeEditProfileActivity.radio_yes = Utils.findRequiredViewAsType(view, R.id.radio_yes, "field 'radio_yes'", RadioButton.class);
        employeeEditProfileActivity.radio_no = Utils.findRequiredViewAsType(view, R.id.radio_no, "field 'radio_no'", RadioButton.class);
        // Bank block: a container, a heading and label and input pairs, with spinner_acc_type as
        // its only spinner.
        employeeEditProfileActivity.lin_bank = Utils.findRequiredViewAsType(view, R.id.lin_bank, "field 'lin_bank'", LinearLayout.class);
        employeeEditProfileActivity.lable_bank = Utils.findRequiredViewAsType(view, R.id.lable_bank, "field 'lable_bank'", RubikLight.class);
        employeeEditProfileActivity.lable_bank_name = Utils.findRequiredViewAsType(view, R.id.lable_bank_name, "field 'lable_bank_name'", RubikLight.class);
        employeeEditProfileActivity.edit_bank_name = Utils.findRequiredViewAsType(view, R.id.edit_bank_name, "field 'edit_bank_name'", RubikEditText.class);
        employeeEditProfileActivity.lable_bank_record_name = Utils.findRequiredViewAsType(view, R.id.lable_bank_record_name, "field 'lable_bank_record_name'", RubikLight.class);
        employeeEditProfileActivity.edit_bank_record_name = Utils.findRequiredViewAsType(view, R.id.edit_bank_record_name, "field 'edit_bank_record_name'", RubikEditText.class);
        employeeEditProfileActivity.lable_acc_type = Utils.findRequiredViewAsType(view, R.id.lable_acc_type, "field 'lable_acc_type'", RubikLight.class);
        employeeEditProfileActivity.spinner_acc_type = Utils.findRequiredViewAsType(view, R.id.spinner_acc_type, "field 'spinner_acc_type'", Spinner.class);
        employeeEditProfileActivity.lable_acc_no = Utils.findRequiredViewAsType(view, R.id.lable_acc_no, "field 'lable_acc_no'", RubikLight.class);
        employeeEditProfileActivity.edit_acc_no = Utils.findRequiredViewAsType(view, R.id.edit_acc_no, "field 'edit_acc_no'", RubikEditText.class);
        employeeEditProfileActivity.lable_acc_ref = Utils.findRequiredViewAsType(view, R.id.lable_acc_ref, "field 'lable_acc_ref'", RubikLight.class);
        employeeEditProfileActivity.edit_acc_ref = Utils.findRequiredViewAsType(view, R.id.edit_acc_ref, "field 'edit_acc_ref'", RubikEditText.class);
        // The company and course blocks each bind a container, a heading, a RecyclerView and a
        // FloatingActionButton. No layout manager or adapter is attached here, so the activity
        // must set both before either list shows rows.
        employeeEditProfileActivity.lin_company = Utils.findRequiredViewAsType(view, R.id.lin_company, "field 'lin_company'", LinearLayout.class);
        employeeEditProfileActivity.lable_company = Utils.findRequiredViewAsType(view, R.id.lable_company, "field 'lable_company'", RubikLight.class);
        employeeEditProfileActivity.recyclerView_company = Utils.findRequiredViewAsType(view, R.id.recyclerView_company, "field 'recyclerView_company'", RecyclerView.class);
        employeeEditProfileActivity.fab_add_company = Utils.findRequiredViewAsType(view, R.id.fab_add_company, "field 'fab_add_company'", FloatingActionButton.class);
        employeeEditProfileActivity.lin_course = Utils.findRequiredViewAsType(view, R.id.lin_course, "field 'lin_course'", LinearLayout.class);
        employeeEditProfileActivity.lable_course = Utils.findRequiredViewAsType(view, R.id.lable_course, "field 'lable_course'", RubikLight.class);
        employeeEditProfileActivity.recyclerView_course = Utils.findRequiredViewAsType(view, R.id.recyclerView_course, "field 'recyclerView_course'", RecyclerView.class);
        employeeEditProfileActivity.fab_add_course = Utils.findRequiredViewAsType(view, R.id.fab_add_course, "field 'fab_add_course'", FloatingActionButton.class);
        // btn_update is bound, but no click listener is attached in this class; any handler has to
        // be set on the field by the activity.
        employeeEditProfileActivity.btn_update = Utils.findRequiredViewAsType(view, R.id.btn_update, "field 'btn_update'", Button.class);
    }

    /**
     * Required by Unbinder; the body is empty, so calling it does not clear or detach any of the
     * fields assigned above.
     */
    @Override
    public void unbind() {
    }
}
