/*
 * Lists the book issues passed in through newInstance, with divider lines between rows, or shows
 * the empty view when there are none. onCreateView reads the list from the arguments before
 * calling initViews, which needs it to pick between the list and the empty view.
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

import app.ui.adapter.EmployeeCompanyAdapter;
import app.school.model2.BookIssue;
import app.ui.base.ApiFragment;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class LibraryFragment extends ApiFragment {

  RecyclerView recyclerView;
  RubikLight emptyView;
  private Context context;
  private ArrayList<BookIssue> libraryInfo;
  private EmployeeCompanyAdapter libraryAdapter;
  LinearLayoutManager layoutManager;
  RecyclerView.ItemDecoration itemDecoration;

  /**
   * The key "libraryInfoList" must match the one onCreateView reads back.
   */
  public static LibraryFragment newInstance(ArrayList<BookIssue> bookIssues) {
    LibraryFragment fragment = new LibraryFragment();
    Bundle args = new Bundle();
    args.putSerializable("libraryInfoList", bookIssues);
    fragment.setArguments(args);

    return fragment;
  }

  private void initViews(View view) {
    recyclerView = view.findViewById(R.id.recyclerView);
    emptyView = view.findViewById(R.id.tv_empty);

    layoutManager = new LinearLayoutManager(context);
    recyclerView.setVisibility(View.VISIBLE);
    itemDecoration = new DividerItemDecoration(context, layoutManager.getOrientation());
    recyclerView.addItemDecoration(itemDecoration);
    recyclerView.setLayoutManager(layoutManager);
    SessionManager session = SessionManager.getInstance(context);

    // Requires libraryInfo to have been set by onCreateView. No empty text is set here, so the
    // empty view shows whatever text the layout gives it.
    if (libraryInfo.size() > 0) {
      recyclerView.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
      libraryAdapter = new EmployeeCompanyAdapter(context, libraryInfo);
      recyclerView.setAdapter(libraryAdapter);
    } else {
      recyclerView.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_homework_all, container, false);
    if (getArguments() != null) {
      ArrayList<BookIssue> bookIssues = (ArrayList<BookIssue>) getArguments().getSerializable("libraryInfoList");
      libraryInfo = bookIssues;
    }
    initViews(view);
    return view;
  }

  /**
   * Runs before onCreateView, so initViews and the adapter get a non-null context.
   */
  @Override public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
  }
}
