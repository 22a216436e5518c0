/*
 * Shows a student's father and mother details, read from a serialized Student in the fragment
 * arguments. newInstance packs the Student. onCreateView binds the six text views through
 * ButterKnife, unpacks the Student and passes control to populateParentInfo, which joins name
 * parts and picks an email before filling the views. With no Student in the arguments, the views
 * keep whatever the layout shows.
 */
package com.galletia.staracademics.schooladmin.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.base.ApiFragment;
import app.util.AppUtils;
import app.util.SessionManager;
import app.school.model2.Student;

import butterknife.ButterKnife;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

public class ParentInfoFragment extends ApiFragment{

    RubikLight tv_father_name;
    RubikLight tv_father_phone;
    RubikLight tv_father_email;
    RubikLight tv_mother_name;
    RubikLight tv_mother_phone;
    RubikLight tv_mother_email;
    private Context context;
    /**
     * Read from the arguments on every onCreateView, so a recreated view shows the same student
     * again.
     */
    Student generalInfo;
    private void populateParentInfo(View view){
        SessionManager.getInstance(context);
        String fatherName="";
        // Names are built from first, middle and last parts in that order. Parts that fail the
        // AppUtils check are skipped, and a single space goes only between parts that are kept.
        // With first "A", no middle and last "C" the result is "A C"; with only last "C" it is
        // just "C".
        if (!AppUtils.isNullOrEmpty(generalInfo.getFatherName())){
            fatherName=generalInfo.getFatherName();
        }
        if (!AppUtils.isNullOrEmpty(generalInfo.getFatherMiddleName())){
            // fatherName is never null here, so this tests whether an earlier part was already
            // taken, which avoids a leading space.
            if (TextUtils.isEmpty(fatherName)){
                fatherName=generalInfo.getFatherMiddleName();
            }else{
                fatherName=fatherName+" "+generalInfo.getFatherMiddleName();
            }
        }
        if (!AppUtils.isNullOrEmpty(generalInfo.getFatherLastName())){
            if (TextUtils.isEmpty(fatherName)){
                fatherName=generalInfo.getFatherLastName();
            }else{
                fatherName=fatherName+" "+generalInfo.getFatherLastName();
            }
        }
        tv_father_name.setText(fatherName);
        String motherName="";
        // Same joining rule as the father's name, applied to the mother's three parts.
        if (!AppUtils.isNullOrEmpty(generalInfo.getMotherName())){
            motherName=generalInfo.getMotherName();
        }
        if (!AppUtils.isNullOrEmpty(generalInfo.getMotherMiddleName())){
            if (TextUtils.isEmpty(motherName)){
                motherName=generalInfo.getMotherMiddleName();
            }else{
                motherName=motherName+" "+generalInfo.getMotherMiddleName();
            }
        }
        if (!AppUtils.isNullOrEmpty(generalInfo.getMotherLastName())){
            if (TextUtils.isEmpty(motherName)){
                motherName=generalInfo.getMotherLastName();
            }else{
                motherName=motherName+" "+generalInfo.getMotherLastName();
            }
        }
        tv_mother_name.setText(motherName);
        // Without a father's email, the parent account email is shown instead
        String fatherEmail="";
        if (!AppUtils.isNullOrEmpty(generalInfo.getFatherEmail())){
            fatherEmail=generalInfo.getFatherEmail();
        }else{
            fatherEmail=generalInfo.getParEmail();
        }
        tv_father_email.setText(fatherEmail);
        // Phone numbers and the mother's email are shown as received, with no fallback.
        tv_father_phone.setText(generalInfo.getFatherPhoneNumber());
        tv_mother_email.setText(generalInfo.getMotherEmail());
        tv_mother_phone.setText(generalInfo.getMotherPhoneNumber());
    }
    /**
     * Student must be Serializable for putSerializable, and the key "generalInfo" must match the
     * one read in onCreateView.
     */
    public static ParentInfoFragment newInstance(Student generalInfo){
        ParentInfoFragment fragment=new ParentInfoFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable("generalInfo",generalInfo);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_parent_info,container,false);
        // Binding first fills the text view fields that populateParentInfo writes to; skipping it
        // leaves them null.
        ButterKnife.bind(this,view);
        if (getArguments()!=null){
            generalInfo=(Student)getArguments().getSerializable("generalInfo");
        }
        if (generalInfo!=null){
            populateParentInfo(view);
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
    }
}
