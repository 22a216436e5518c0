/*
 * Shows the monthly attendance records of an AttendanceSummary in a vertical RecyclerView, or a
 * "No Data" label when there are none. newInstance stores the model in the arguments as a
 * Serializable, and onCreateView reads it back. initViews runs only when the model is present, so
 * without it the inflated layout is returned with no adapter set. The context captured in onAttach
 * is used for the layout manager and the adapter.
 */
package com.galletia.staracademics.schooladmin.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.adapter.AttendanceSummaryAdapter;
import app.school.model2.AttendanceSummary;
import app.ui.base.ApiFragment;
import app.util.SessionManager;

import butterknife.ButterKnife;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class HomeworkFragment extends ApiFragment {


    RecyclerView recyclerView;
    RubikLight emptyView;
    LinearLayoutManager layoutManager;
    private Context context;
    private AttendanceSummary attendanceModel;
    private ArrayList<AttendanceSummary.MonthlyAttendance> items;
    private AttendanceSummaryAdapter adapter;

    public static HomeworkFragment newInstance(AttendanceSummary model) {
        HomeworkFragment fragment = new HomeworkFragment();
        Bundle args = new Bundle();
        args.putSerializable("attendanceModel", model);
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        emptyView = (RubikLight) view.findViewById(R.id.tv_empty);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setVisibility(View.VISIBLE);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, layoutManager.getOrientation());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        final SessionManager sm = SessionManager.getInstance(context);
        // The record list decides the view: a non-empty list gets an AttendanceSummaryAdapter and
        // hides the empty label; an empty list hides the RecyclerView.
        items = attendanceModel.getRecord();
        if (items.size() > 0) {
            adapter = new AttendanceSummaryAdapter(context, items);
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("No Data");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_homework_all, container, false);
        ButterKnife.bind(this, view);
        if (getArguments() != null) {
            // The key must match "attendanceModel" as written in newInstance.
            attendanceModel = (AttendanceSummary) getArguments().getSerializable("attendanceModel");
        }
        // initViews reads attendanceModel.getRecord(), so it is called only when a model was
        // passed in.
        if (attendanceModel != null) {
            initViews(view);
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
