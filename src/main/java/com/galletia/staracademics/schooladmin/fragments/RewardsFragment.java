/*
 * Lists the certificates passed in through newInstance, or shows a "No Data Available" message
 * when there are none. onCreateView reads the list from the arguments before initViews, which
 * needs it to choose between the list and the empty view.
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

import app.ui.adapter.CertificateAdapter;
import app.school.model2.Certificate;
import app.ui.base.ApiFragment;
import app.util.SessionManager;

import butterknife.ButterKnife;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class RewardsFragment extends ApiFragment {

  RecyclerView recyclerView;

  RubikLight emptyView;
  private Context context;
  LinearLayoutManager layoutManager;
  private ArrayList<Certificate> rewards;
  private CertificateAdapter rewardsAdapter;

  /**
   * The key "rewardsList" must match the one onCreateView reads back.
   */
  public static RewardsFragment newInstance(ArrayList<Certificate> rewards) {
    RewardsFragment fragment = new RewardsFragment();
    Bundle args = new Bundle();
    args.putSerializable("rewardsList", rewards);
    fragment.setArguments(args);
    return fragment;
  }

  private void initViews(View view) {
    recyclerView = view.findViewById(R.id.recyclerView);
    emptyView = view.findViewById(R.id.tv_empty);
    layoutManager = new LinearLayoutManager(context);
    recyclerView.setVisibility(View.VISIBLE);
    RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(context, layoutManager.getOrientation());
    recyclerView.setLayoutManager(layoutManager);
    // Disabling nested scrolling makes the list leave scrolling to an enclosing scrolling parent
    // instead of scrolling on its own.
    recyclerView.setNestedScrollingEnabled(false);
    SessionManager session = SessionManager.getInstance(context);

    // Requires rewards to have been set from the arguments in onCreateView before initViews runs.
    if (rewards.size() > 0) {
      rewardsAdapter = new CertificateAdapter(context, rewards);
      recyclerView.setAdapter(rewardsAdapter);
      recyclerView.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
    } else {
      recyclerView.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
      emptyView.setText("No Data Available");
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_homework_all, container, false);
    ButterKnife.bind(this, view);
    if (getArguments() != null) {
      ArrayList<Certificate> rewardsList = (ArrayList<Certificate>) getArguments().getSerializable("rewardsList");
      this.rewards = rewardsList;
    }
    initViews(view);
    return view;
  }

  /**
   * Runs before onCreateView, so the context passed to the layout manager and adapter is set.
   */
  @Override public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
  }
}
