/*
 * Shows a student's bus details by borrowing the parent info layout. newInstance packs a
 * serialized BusDetails. onCreateView binds the views and unpacks it, then either relabels and
 * fills the rows or, when there is no data, hides the row container and shows a "No Data" text.
 * The father and mother field names stand for bus rows here, not people.
 */
package com.galletia.staracademics.schooladmin.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.ui.base.ApiFragment;
import app.school.model2.BusDetails;

import butterknife.ButterKnife;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

public class TransportInfoFragment extends ApiFragment {
    RubikLight tv_father_name;
    RubikLight tv_father_phone;
    RubikLight tv_father_email;
    RubikLight tv_mother_name;
    RubikLight tv_mother_phone;
    RubikLight tv_mother_email;
    RubikLight lable_father_name;
    RubikLight lable_father_phone;
    RubikLight lable_father_email;
    RubikLight lable_mother_name;
    RubikLight lable_mother_phone;
    RubikLight lable_mother_email;
    RubikLight tv_empty;
    LinearLayout lin_parent;
    private BusDetails transportInfo;

    /**
     * The key "transportInfo" must match the one read back in onCreateView, and BusDetails must be
     * Serializable.
     */
    public static TransportInfoFragment newInstance(BusDetails transportInfo){
        TransportInfoFragment fragment=new TransportInfoFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable("transportInfo",transportInfo);
        fragment.setArguments(bundle);
        return fragment;
    }
    // Reuses the parent info layout, relabelling its rows for bus details
    private void populateTransportInfo(View view) {
    // Five of the six rows get bus labels and values; the sixth label and value pair is hidden
    // below.
    lable_father_name.setText("Bus Name");
    tv_father_name.setText(transportInfo.getBusName());

    lable_father_phone.setText("Bus Number");
    tv_father_phone.setText(transportInfo.getBusUniqueKey());

    lable_father_email.setText("Route Name");
    // The two route ends are joined as they are; a start of "North" and an end of "Depot" give
    // "North To Depot".
    tv_father_email.setText(transportInfo.getRouteFrom()+" To "+transportInfo.getRouteTo());

    lable_mother_name.setText("Driver Name");
    tv_mother_name.setText(transportInfo.getBusDriverName());

    lable_mother_phone.setText("Driver Phone Number");
    tv_mother_phone.setText(transportInfo.getPhone());

    lable_mother_email.setVisibility(View.GONE);
    tv_mother_email.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_parent_info,container,false);
        // Binding must come before both branches, since each one writes to bound views.
        ButterKnife.bind(this,view);
        if (getArguments()!=null){
            transportInfo=(BusDetails)getArguments().getSerializable("transportInfo");
        }
        if (transportInfo!=null){
            populateTransportInfo(view);
        }else{
            lin_parent.setVisibility(View.GONE);
            tv_empty.setVisibility(View.VISIBLE);
            tv_empty.setText("No Data");
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
