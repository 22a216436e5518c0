/*
 * Shows a list of class routine days, passed in at creation, as an expandable list, or shows a "No
 * Data" label when the list is empty. newInstance stores the list in the arguments as a
 * Serializable. onCreateView reads the list back before calling initViews, which chooses between
 * the list and the empty label. The context captured in onAttach is used to build the adapter.
 */
package com.galletia.staracademics.schooladmin.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import app.ui.adapter.ExpandableRoutineAdapter;
import app.school.model2.ClassRoutineDay;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class ClassRoutineFragment extends Fragment {

    ExpandableListView expandableList;

    RubikLight emptyView;
    ArrayList<ClassRoutineDay> routines;
    private Context context;
    private ExpandableRoutineAdapter adapter;

    public static ClassRoutineFragment newInstance(ArrayList<ClassRoutineDay> routineList) {
        ClassRoutineFragment fragment = new ClassRoutineFragment();
        Bundle args = new Bundle();
        args.putSerializable("routineList", routineList);
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View view) {
        expandableList = (ExpandableListView) view.findViewById(R.id.expandable_list);
        emptyView = (RubikLight) view.findViewById(R.id.tv_empty);
        final SessionManager sm = SessionManager.getInstance(context);

        // When there are routines, the adapter is shown and the empty label is hidden; otherwise
        // the list is hidden and "No Data" is shown.
        if (routines.size() > 0) {

            expandableList.setVisibility(View.VISIBLE);
            adapter = new ExpandableRoutineAdapter(context, routines, expandableList);
            emptyView.setVisibility(View.GONE);
            expandableList.setAdapter(adapter);
            expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                                       @Override
                                                       public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                                           Log.d("onGroupClick:", "worked");
                                                           parent.expandGroup(groupPosition);

                                                           return false;
                                                       }
                                                   }
            );

        } else {
            expandableList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("No Data");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_class_routine, container, false);

        if (getArguments() != null) {
            // The key must match "routineList" as written in newInstance; the cast is unchecked.
            routines = (ArrayList<ClassRoutineDay>) getArguments().getSerializable("routineList");
        }

        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }
}
