/*
 * Shows a student's general profile: full name, photo, class details, personal data and contact
 * data. newInstance stores the Student in the arguments under "generalInfo". onCreateView binds
 * the views, reads the student back and always calls populateViews, which does nothing more when
 * the student is null. The context saved in onAttach is used to get the SessionManager instance,
 * which supplies the image base URL, and to start the Picasso load. So onAttach must run before
 * onCreateView, which the fragment lifecycle guarantees.
 */
package com.galletia.staracademics.schooladmin.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ui.base.ApiFragment;
import app.util.AppUtils;
import app.util.SessionManager;
import app.school.model2.Student;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import butterknife.ButterKnife;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

public class GeneralInfoFragment extends ApiFragment {
    /**
     * Filled by Picasso only when the student has an image name ending in .jpg or .png. Otherwise
     * it keeps the image set by the layout.
     */
    ImageView img_profile;

    Student generalInfo;
    /**
     * Set in onAttach and kept for the SessionManager and Picasso calls in populateViews.
     */
    private Context context;

    RubikLight tv_name;


    RubikLight tv_grade;
    RubikLight tv_section;
    RubikLight tv_roll;
    RubikLight tv_date_enrollment;
    RubikLight tv_icard_no;
    RubikLight tv_previous_school;

    RubikLight tv_course;

    RubikLight tv_passport_no;
    RubikLight tv_gender;
    RubikLight tv_dob;
    RubikLight tv_age;
    RubikLight tv_status;
    RubikLight tv_send;

    RubikLight tv_phone;
    RubikLight tv_email;
    RubikLight tv_emergency_contact_number;
    RubikLight tv_emergency_contact_name;
    RubikLight tv_emergency_contact_relation;

    RubikLight tv_address;
    RubikLight tv_birth_place;
    RubikLight tv_country;

    /**
     * Fetched again each time populateViews runs, before the null check on the student.
     */
    SessionManager urlHelper;

    public static GeneralInfoFragment newInstance(Student generalInfo) {
        GeneralInfoFragment fragment = new GeneralInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("generalInfo", generalInfo);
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
        View root = inflater.inflate(R.layout.fragment_general_info, container, false);
        ButterKnife.bind(this, root);

        if (getArguments() != null)
            generalInfo = (Student) getArguments().getSerializable("generalInfo");
        // Called even when the student is null, because the null check is inside populateViews.
        populateViews(root);
        return root;
    }

    private void populateViews(View root) {
        urlHelper = SessionManager.getInstance(context);
        if (generalInfo != null) {
            // Joins the non-empty name parts with single spaces
            String fullName = "";
            // Example: name "Ana", an empty middle name and last name "Ruiz" give "Ana Ruiz". A
            // last name alone is shown without a leading space.
            if (!AppUtils.isNullOrEmpty(generalInfo.getName())) {
                fullName = generalInfo.getName();
            }
            if (!AppUtils.isNullOrEmpty(generalInfo.getMiddleName())) {
                if (TextUtils.isEmpty(fullName)) fullName = generalInfo.getMiddleName();
                else fullName = fullName + " " + generalInfo.getMiddleName();
            }
            if (!AppUtils.isNullOrEmpty(generalInfo.getLastName())) {
                if (TextUtils.isEmpty(fullName)) fullName = generalInfo.getLastName();
                else fullName = fullName + " " + generalInfo.getLastName();
            }

            tv_name.setText(fullName);

            String profile_pic = generalInfo.getStudImage();

            // An empty image name skips the load. Only names ending exactly in lowercase ".jpg" or
            // ".png" are fetched, so "x.JPG" is not.
            if (!TextUtils.isEmpty(profile_pic)) {
                if (profile_pic.endsWith(".jpg") || profile_pic.endsWith(".png")) {
                    // The stored name is appended directly to the session's base URL, with no
                    // separator added.
                    String image_url = urlHelper.getStudentImageUrl() + profile_pic;
                    RequestCreator imageRequest = Picasso.with(context).load(image_url);
                    // The default circle image shows while the load runs and also when it fails.
                    imageRequest.placeholder(R.drawable.default_user_cirlce);
                    imageRequest.error(R.drawable.default_user_cirlce);
                    imageRequest.into(img_profile);
                }
            }

            tv_grade.setText(generalInfo.getClassName());
            tv_section.setText(generalInfo.getSectionName());
            tv_roll.setText(generalInfo.getRoll());
            tv_date_enrollment.setText(generalInfo.getDateTime());
            tv_icard_no.setText(generalInfo.getIcardNo());
            tv_previous_school.setText(generalInfo.getPreviousSchool());

            tv_course.setText(generalInfo.getCourse());

            tv_passport_no.setText(generalInfo.getPassportNo());
            tv_gender.setText(generalInfo.getSex());
            tv_dob.setText(generalInfo.getBirthday());
            tv_age.setText(generalInfo.getAge());
            // Only the exact string "1" counts as active. Any other value, such as "0" or "true",
            // shows Inactive.
            String status = generalInfo.getIsActive().equals("1") ? "Active" : "Inactive";
            tv_status.setText(status);

            tv_phone.setText(generalInfo.getPhone());
            tv_email.setText(generalInfo.getEmail());
            tv_emergency_contact_number.setText(generalInfo.getEmergencyContactNumber());
            tv_emergency_contact_name.setText(generalInfo.getNameOfEmergencyContact());
            tv_emergency_contact_relation.setText(generalInfo.getRelationOfEmergencyContact());

            tv_address.setText(generalInfo.getAddress());
            tv_birth_place.setText(generalInfo.getPlaceOfBirth());
            tv_country.setText(generalInfo.getCountry());

            // Set last, straight from getSend, with no formatting like the other plain text
            // fields.
            tv_send.setText(generalInfo.getSend());
        }

    }


}
