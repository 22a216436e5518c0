/*
 * Shows one marksheet group. A spinner lists its subject groups, and picking one shows that
 * group's subjects, each with its exam marks plus a computed total row. The group arrives through
 * the newInstance arguments. initViews builds the spinner names from it, and onItemSelected
 * computes the totals and swaps the spinner area for the list. The totals are added to the exam
 * lists inside the marksheet data itself, so every pick changes those same objects.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.ui.adapter.MarksheetAdapter;
import app.school.model2.MarksheetResponse;
import app.adapters.SpinnerAdapter;
import app.ui.base.ApiFragment;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class MarksheetFragment extends ApiFragment implements AdapterView.OnItemSelectedListener {

  Spinner departmentSpinner;
  RecyclerView recyclerView;
  RubikLight departmentLabel;
  private Context context;
  LinearLayout listLayout;
  LinearLayout spinnerLayout;
  MarksheetResponse.MarksheetGroup marksheetData;
  /**
   * Index 0 is the prompt, so spinner position p maps to subjectGroups index p - 1.
   */
  private ArrayList<String> departmentNames;
  private ArrayList<MarksheetResponse.MarksheetGroup.SubjectGroup> subjectGroups;
  private ArrayList<MarksheetResponse.MarksheetGroup.SubjectGroup.SubjectTrans> subjects;
  private LinearLayoutManager layoutManager;
  DividerItemDecoration itemDecoration;

  /**
   * The key "marksheetData" must match the one onCreateView reads back.
   */
  public static MarksheetFragment newInstance(MarksheetResponse.MarksheetGroup marksheetResponse) {
    MarksheetFragment fragment = new MarksheetFragment();
    Bundle args = new Bundle();
    args.putSerializable("marksheetData", marksheetResponse);
    fragment.setArguments(args);

    return fragment;
  }

  private void initViews(View view) {
    departmentSpinner = view.findViewById(R.id.spinner_department);
    RubikLight emptyView = view.findViewById(R.id.tv_empty);
    listLayout = view.findViewById(R.id.lin_list);
    spinnerLayout = view.findViewById(R.id.lin_spinner);
    recyclerView = view.findViewById(R.id.recyclerView);
    departmentLabel = view.findViewById(R.id.lable_department);
    departmentLabel.setText("Subject Group");

    layoutManager = new LinearLayoutManager(context);
    itemDecoration = new DividerItemDecoration(context, layoutManager.getOrientation());
    recyclerView.setNestedScrollingEnabled(false);
    recyclerView.addItemDecoration(itemDecoration);
    recyclerView.setLayoutManager(layoutManager);
    SessionManager session = SessionManager.getInstance(context);

    // One name per subject group, in the same order as subjectGroups, after the prompt row.
    departmentNames = new ArrayList<>();
    departmentNames.add("Select Subject Group");
    subjectGroups = marksheetData.getSubjectGroups();

    for (MarksheetResponse.MarksheetGroup.SubjectGroup subjectGroup : subjectGroups) {
      departmentNames.add(subjectGroup.getSubjectGroup());
    }
    populateDepartmentSpinner();
  }

  /**
   * Routes picks to onItemSelected, where position 0, the prompt, is ignored.
   */
  private void populateDepartmentSpinner() {
    ArrayAdapter<String> spinnerAdapter;
    spinnerAdapter = new SpinnerAdapter(context, R.layout.spinner_item, departmentNames);
    spinnerAdapter.setDropDownViewResource(R.layout.spinner_item_2);
    departmentSpinner.setAdapter(spinnerAdapter);
    departmentSpinner.setOnItemSelectedListener(this);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.activity_employees_list, container, false);
    if (getArguments() != null) {
      MarksheetResponse.MarksheetGroup marksheetResponse = (MarksheetResponse.MarksheetGroup) getArguments().getSerializable("marksheetData");
      this.marksheetData = marksheetResponse;
    }
    initViews(view);
    return view;
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
  }

  /**
   * For each subject in the picked group, sums the exam marks and appends a "Total Marks" row. For
   * example, marks "40", "35" and null give 40 + 35 = 75. Picking the same group again first
   * removes the earlier total row, so the sum is still 75 and not 150.
   */
  @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    ArrayList<MarksheetResponse.MarksheetGroup.SubjectGroup.SubjectTrans.ExamMark> examMarks;

    if (position > 0) {
      subjects = subjectGroups.get(position - 1).getSubjectTrans();
      for (int i = 0; i < subjects.size(); i++) {
        examMarks = subjects.get(i).getExams();
        // The group's lists are shared with earlier picks of it, so a total they appended is
        // dropped before summing again.
        if (examMarks.size() > 0 && "Total Marks".equals(examMarks.get(examMarks.size() - 1).getExamName())) {
          examMarks.remove(examMarks.size() - 1);
        }
        int totalMarks = 0;
        for (int j = 0; j < examMarks.size(); j++) {
          MarksheetResponse.MarksheetGroup.SubjectGroup.SubjectTrans.ExamMark examMark = examMarks.get(j);
          if (examMark.getMarks() != null) {
            // Null marks are skipped and count as zero. Integer.parseInt throws
            // NumberFormatException on a mark that is not a whole number, such as "" or "40.5".
            totalMarks = totalMarks + Integer.parseInt(examMark.getMarks());
          }
        }
        // Append a summary row holding the subject's total
        MarksheetResponse.MarksheetGroup.SubjectGroup.SubjectTrans.ExamMark examMark = new MarksheetResponse.MarksheetGroup.SubjectGroup.SubjectTrans.ExamMark();
        examMark.setExamName("Total Marks");
        examMark.setMarks(String.valueOf(totalMarks));
        examMarks.add(examMark);
      }

      MarksheetAdapter marksheetAdapter = new MarksheetAdapter(context, subjects);
      recyclerView.setAdapter(marksheetAdapter);
      listLayout.setVisibility(View.VISIBLE);
      recyclerView.setVisibility(View.VISIBLE);
      // Hiding the spinner area leaves the list as the only view, and nothing here shows the
      // spinner again.
      spinnerLayout.setVisibility(View.GONE);
    }
  }

  @Override public void onNothingSelected(AdapterView<?> parent) {

  }
}
