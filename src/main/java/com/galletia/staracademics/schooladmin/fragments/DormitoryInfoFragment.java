/*
 * Shows one hostel registration by inflating the parent-info layout and writing hostel captions
 * and values into its father and mother rows. A caller creates the fragment with newInstance,
 * which stores the record in the arguments Bundle under "dormitoryInfo". onCreateView binds the
 * views, reads the record back, and then either fills the rows through populateViews or hides the
 * row container and shows a "No Data" message. The record is passed only through the Bundle, so
 * the framework restores it if the fragment is recreated.
 */
package com.galletia.staracademics.schooladmin.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.ui.base.ApiFragment;
import app.school.model2.HostelRegistration;

import butterknife.ButterKnife;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

public class DormitoryInfoFragment extends ApiFragment {

    /**
     * Read from the arguments in onCreateView. It stays null when there are no arguments or no
     * record, and that null picks the empty-state branch.
     */
    HostelRegistration dormitoryInfo;
    LinearLayout lin_parent;

    /**
     * Value views from the shared layout. populateViews writes hostel fields into them regardless
     * of their father and mother names.
     */
    RubikLight tv_father_name;
    RubikLight tv_father_phone;
    RubikLight tv_father_email;
    RubikLight tv_mother_name;
    RubikLight tv_mother_phone;
    RubikLight tv_mother_email;
    /**
     * Row labels that populateViews overwrites with hostel captions.
     */
    RubikLight lable_father_name;
    RubikLight lable_father_phone;
    RubikLight lable_father_email;
    RubikLight lable_mother_name;
    RubikLight lable_mother_phone;
    RubikLight lable_mother_email;

    /**
     * Extra rows that populateViews sets to VISIBLE before filling them. The empty branch leaves
     * them as the layout sets them.
     */
    RubikLight lable_vacating_date;
    RubikLight tv_vacating_date;
    RubikLight lable_transfer_date;
    RubikLight tv_transfer_date;
    RubikLight lable_status;
    RubikLight tv_status;
    RubikLight tv_empty;

    /**
     * A null record is stored as is and later leads to the "No Data" state.
     */
    public static DormitoryInfoFragment newInstance(HostelRegistration dormitoryInfo) {
        DormitoryInfoFragment fragment = new DormitoryInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("dormitoryInfo", dormitoryInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_parent_info, container, false);
        // ButterKnife finds DormitoryInfoFragment_ViewBinding and assigns every view field. This
        // must run before any field is used below.
        ButterKnife.bind(this, root);
        if (getArguments() != null)
            dormitoryInfo = (HostelRegistration) getArguments().getSerializable("dormitoryInfo");

        if (dormitoryInfo != null) {
            populateViews(root);
        } else {
            // Empty state: the whole row container is hidden and only the message shows.
            lin_parent.setVisibility(View.GONE);
            tv_empty.setVisibility(View.VISIBLE);
            tv_empty.setText("No Data");
        }
        return root;
    }

    // Reuses the parent-info layout, relabelling its rows for hostel data
    private void populateViews(View root) {
        lable_father_name.setText("Hostel Name");
        tv_father_name.setText(dormitoryInfo.getHostelName());
        lable_father_phone.setText("Type");
        tv_father_phone.setText(dormitoryInfo.getHostelType());
        lable_father_email.setText("Floor Name");
        tv_father_email.setText(dormitoryInfo.getFloorName());
        lable_mother_name.setText("Room No.");
        tv_mother_name.setText(dormitoryInfo.getRoomNo());
        lable_mother_phone.setText("Food");
        tv_mother_phone.setText(dormitoryInfo.getFood());
        lable_mother_email.setText("Registeration \nDate");
        tv_mother_email.setText(dormitoryInfo.getRegisterDate());

        // Each extra row needs both its label and its value shown. The label captions are not set
        // here, so they come from the layout.
        lable_vacating_date.setVisibility(View.VISIBLE);
        tv_vacating_date.setVisibility(View.VISIBLE);
        tv_vacating_date.setText(dormitoryInfo.getVacatingDate());
        lable_transfer_date.setVisibility(View.VISIBLE);
        tv_transfer_date.setVisibility(View.VISIBLE);
        tv_transfer_date.setText(dormitoryInfo.getTransferDate());
        lable_status.setVisibility(View.VISIBLE);
        tv_status.setVisibility(View.VISIBLE);
        tv_status.setText(dormitoryInfo.getStatus());
    }
}
