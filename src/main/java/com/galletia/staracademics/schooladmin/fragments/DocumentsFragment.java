/*
 * Shows a list of documents passed in through newInstance and opens a tapped document's link in a
 * web-view screen. onCreateView reads the list back from the arguments before initViews chooses
 * between the list and the empty message. onItemClick looks up the tapped row by position in that
 * same list.
 */
package com.galletia.staracademics.schooladmin.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.adapter.DocumentAdapter;
import app.school.model2.DocumentResponse;
import app.ui.base.ApiFragment;
import app.util.AppUtils;
import app.util.SessionManager;

import butterknife.ButterKnife;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.activities.WebViewActivity;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class DocumentsFragment extends ApiFragment implements ItemClickListener {

  RecyclerView recyclerView;

  RubikLight emptyView;
  private Context context;
  LinearLayoutManager layoutManager;
  private ArrayList<DocumentResponse.Document> documents;
  private DocumentAdapter documentsAdapter;

  /**
   * Stores the list in the arguments bundle as a Serializable under "documentsList", the key
   * onCreateView reads back. Arguments are kept when the fragment is re-created, which a plain
   * field is not.
   */
  public static DocumentsFragment newInstance(ArrayList<DocumentResponse.Document> documentList) {
    DocumentsFragment fragment = new DocumentsFragment();
    Bundle args = new Bundle();
    args.putSerializable("documentsList", documentList);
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
    SessionManager session = SessionManager.getInstance(context);

    // Requires documents to have been set from the arguments in onCreateView before initViews
    // runs.
    if (documents.size() > 0) {
      documentsAdapter = new DocumentAdapter(context, documents);
      recyclerView.setAdapter(documentsAdapter);
      recyclerView.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
      // Registering this fragment lets the adapter report row taps to onItemClick along with the
      // row position.
      documentsAdapter.setListener(this);
    } else {
      recyclerView.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
      emptyView.setText("No Data");
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_homework_all, container, false);
    ButterKnife.bind(this, view);
    if (getArguments() != null) {
      ArrayList<DocumentResponse.Document> documentList = (ArrayList<DocumentResponse.Document>) getArguments().getSerializable("documentsList");
      this.documents = documentList;
    }
    initViews(view);
    return view;
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
  }

  /**
   * Passes the full address to WebViewActivity under the "file_url" extra.
   */
  private void openDocument(String filePath) {
    Intent openWebView = new Intent(this.context, WebViewActivity.class);
    openWebView.putExtra("file_url", filePath);
    startActivity(openWebView);
  }

  /**
   * Only taps on a row's main layout do anything. A blank or missing download link shows a message
   * instead. Otherwise the relative link is appended to a fixed base address and opened.
   */
  @Override public void onItemClick(View view, int pos) {
    if (view.getId() == R.id.lin_main) {
      String downloadLink = documents.get(pos).getDownloadLink();
      if (!AppUtils.isNullOrEmpty(downloadLink)) {
        openDocument("http://portal.example/" + downloadLink);
      } else {
        showMessage("No attachments available");
      }
    }
  }
}
