/*
 * Lists all homework for a class, section, subject and date, which it fetches from
 * "home_work_all_list" when the view is created. It lets the user open an item's attachment or
 * delete the item. onSuccess reverses the returned list and hands it to HomeworkAdapter, which
 * reports icon taps back through onItemClick. A delete records the tapped position, asks for
 * confirmation and posts to "delete_home_work"; on success it removes that position from both the
 * list and the adapter.
 */
package app.assessment.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.activities.WebViewActivity;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import app.ui.base.ApiFragment;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;
import app.adapter.HomeworkAdapter;
import app.school.model3.HomeworkResponse;

import okhttp3.FormBody;

import java.util.ArrayList;
import java.util.Collections;

public class HomeworkAllFragment extends ApiFragment implements ItemClickListener {

  private String classId = "";
  private String sectionId = "";
  private String subjectId = "";
  private String date = "";
  private Context context;
  RecyclerView recyclerView;
  LinearLayoutManager layoutManager;
  private HomeworkAdapter adapter;
  RubikLight emptyText;

  private SessionManager session;
  private String logTag = "HomeworkAllFragment";
  /**
   * Attachment folder returned with the list. Both this value and an item's attachment name must
   * be non-empty before a file can be opened.
   */
  private String baseUrl = "";
  /**
   * Position tapped for deletion, read back when the delete reply arrives. Only one pending delete
   * is tracked at a time.
   */
  private int selectedPosition;
  private ArrayList<HomeworkResponse.Homework> homeworks;

  public static HomeworkAllFragment newInstance(String classId, String sectionId,
      String subjectId, String date) {
    HomeworkAllFragment fragment = new HomeworkAllFragment();
    Bundle args = new Bundle();
    args.putString("classId", classId);
    args.putString("sectionId", sectionId);
    args.putString("subjectId", subjectId);
    args.putString("dateToBeSend", date);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Sets up a vertical list with nested scrolling turned off, then starts the load. session must
   * be obtained first, because loadHomeworks reads it.
   */
  private void bindViews(View view) {
    emptyText = (RubikLight) view.findViewById(R.id.tv_empty);
    recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    layoutManager = new LinearLayoutManager(context);
    layoutManager.setAutoMeasureEnabled(true);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setNestedScrollingEnabled(false);
    session = SessionManager.getInstance(context);
    loadHomeworks();
  }

  /**
   * Adds the homework id to the session's standard parameters.
   */
  private void deleteHomework(String id) {
    FormBody.Builder builder = AppUtils.buildStudentParams(session);
    builder.add("home_work_id", id);
    FormBody params = builder.build();
    // "deleteHomework" must match the request code checked in onSuccess.
    new ApiClient<BaseResponse>(this).postRequest(context, "delete_home_work", params, "deleteHomework",
        BaseResponse.class);
  }

  /**
   * Sends the identifiers and date from the fragment arguments along with the session parameters.
   * The reply arrives in onSuccess under "getAllHomeWork".
   */
  private void loadHomeworks() {
    Log.d(logTag, "class_id " + classId);
    Log.d(logTag, "section_id " + sectionId);
    Log.d(logTag, "subjectId " + subjectId);
    Log.d(logTag, "date " + date);
    Log.d(logTag, "user_type " + session.getUserType());
    Log.d(logTag, "user_id " + session.getUserId());
    Log.d(logTag, "running_year " + session.getRunningYear());
    FormBody.Builder builder = AppUtils.buildStudentParams(session);
    builder.add("class_id", classId);
    builder.add("section_id", sectionId);
    builder.add("subject_id", subjectId);
    builder.add("date", date);
    FormBody params = builder.build();
    new ApiClient<HomeworkResponse>(this).postRequest(context, "home_work_all_list", params, "getAllHomeWork",
        HomeworkResponse.class);
  }

  private void confirmDelete(final String id) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle("Delete Homework");
    builder.setMessage("Do you want to delete this homework?");
    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        deleteHomework(id);
      }
    });
    // "No" only dismisses the dialog
    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {

      }
    });

    builder.show();
  }

  /**
   * Shows the file in WebViewActivity, passing the address under "file_url".
   */
  private void openAttachment(String url) {
    Intent intent = new Intent(context, WebViewActivity.class);
    intent.putExtra("file_url", url);
    context.startActivity(intent);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view =
        inflater.inflate(R.layout.fragment_homework_all, container, false);
    bindViews(view);
    return view;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
  }

  @Override
  public void onItemClick(View v, int position) {
    HomeworkResponse.Homework homework = homeworks.get(position);
    if (v.getId() == R.id.icon_eye) {
      // The address is built before the check but used only when both parts are non-empty.
      String attachmentUrl = "http://files.school.example/" + baseUrl
          + "/" + homework.getHwAttachments();
      if (AppUtils.isNullOrEmpty(baseUrl) || AppUtils.isNullOrEmpty(homework.getHwAttachments())) {
        showMessage("No attachments available");
      } else {
        openAttachment(attachmentUrl);
      }
    } else if (v.getId() == R.id.icon_delete) {
      selectedPosition = position;
      confirmDelete(homework.getHomeWorkId());
    }
  }

  @Override
  public void onError(Object response) {
    super.onError(response);
  }

  @Override
  public void onSuccess(Object response, String requestCode) {
    super.onSuccess(response, requestCode);
    if (requestCode.equals("getAllHomeWork")) {
      HomeworkResponse homeworkResponse = (HomeworkResponse) response;
      if (homeworkResponse.getStatus().equals("1")) {
        homeworks = homeworkResponse.getHomeWorksList();
        if (homeworks.size() > 0) {
          baseUrl = homeworkResponse.getAttachmentUrl();
          recyclerView.setVisibility(View.VISIBLE);
          // Reversed in place before the adapter is built, so the adapter and onItemClick work in
          // the same order.
          Collections.reverse(homeworks);
          adapter = new HomeworkAdapter(context, homeworks);
          recyclerView.setAdapter(adapter);
          adapter.setListener(this);
        } else {
          emptyText.setVisibility(View.VISIBLE);
        }
      } else if (homeworkResponse.getStatus().equals("0")) {
        showMessage(homeworkResponse.getMessage());
      }
    } else if (requestCode.equals("deleteHomework")) {
      BaseResponse smsResponse = (BaseResponse) response;
      if (smsResponse.getStatus().equals("1")) {
        showMessage("Homework Deleted Successfully");
        // The item is removed from both homeworks and the adapter so that later taps keep matching
        // positions.
        homeworks.remove(selectedPosition);
        adapter.removeItem(selectedPosition);
      } else if (smsResponse.getStatus().equals("0")) {
        showMessage(smsResponse.getMessage());
      }
    }
  }

  @Override
  public void showMessage(String message) {
    super.showMessage(message);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      classId = getArguments().getString("classId");
      sectionId = getArguments().getString("sectionId");
      subjectId = getArguments().getString("subjectId");
      date = getArguments().getString("dateToBeSend");
    }
  }
}
