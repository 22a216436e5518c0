/*
 * Shows the homework submissions for one class, section, subject and date, and lets the user open
 * a marks dialog for any submission. onCreate copies the four filters from the arguments. Building
 * the view sets up the list and posts them to "home_work_done_list" under the tag
 * "getAllHomeWork". onSuccess stores the file base path and the submission list, reverses the list
 * and binds it to an adapter that reports clicks back here. An eye-icon click then reads that same
 * list and base path to build the dialog's attachment URL. A "deleteHomework" reply removes the
 * entry at selectedPosition from both the list and the adapter.
 */
package app.assessment.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;
import com.galletia.staracademics.common.interfaces.ItemClickListener;

import app.ui.base.ApiFragment;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;
import app.adapter.HomeworkDoneAdapter;
import app.academics.dialog.UpdateMarksDialog;
import app.school.model3.HomeworkResponse2;

import java.util.ArrayList;
import java.util.Collections;

public class HomeWorkListFragment extends ApiFragment implements ItemClickListener {

    /**
     * These stay empty strings when no argument bundle is attached, because onCreate only
     * overwrites them when getArguments() is non-null.
     */
    private String classId = "", sectionId = "", subjectId = "", dateToBeSent = "";
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    RubikLight emptyView;
    private ArrayList<HomeworkResponse2.HomeworkSubmission> homeWorkList;
    private HomeworkDoneAdapter adapter;
    private SessionManager session;
    private Context context;
    private int selectedPosition;
    /**
     * Filled from the response's file URL in onSuccess and used as the folder segment of
     * attachment URLs, so it is empty until the list has loaded.
     */
    private String basePath = "";

    public HomeWorkListFragment() {
        // Required empty public constructor
    }

    /**
     * The bundle keys here must match the ones read back in onCreate. The date is stored under
     * "dateToBeSend", not "dateToBeSent", on both sides.
     */
    public static HomeWorkListFragment newInstance(String classId, String sectionId, String subjectId, String dateToBeSent) {
        HomeWorkListFragment fragment = new HomeWorkListFragment();
        Bundle args = new Bundle();
        args.putString("classId", classId);
        args.putString("sectionId", sectionId);
        args.putString("subjectId", subjectId);
        args.putString("dateToBeSend", dateToBeSent);
        fragment.setArguments(args);
        return fragment;
    }

    private void showHomeWorkDialog(HomeworkResponse2.HomeworkSubmission homeWork) {
        String homeworkId = homeWork.getHomeworkId();
        String marks = homeWork.getMarks();
        String updatedDate = homeWork.getUpdatedDate();

        String fileWithPath = "";

        if (!AppUtils.isNullOrEmpty(homeWork.getAttachments())) {
            fileWithPath = "http://portal.example/" + basePath + "/" + homeWork.getAttachments();
        }

        android.support.v4.app.FragmentManager fragmentManager = getFragmentManager();
        android.support.v4.app.DialogFragment infoDialog = UpdateMarksDialog.newInstance(homeworkId, marks, updatedDate, fileWithPath);
        // The submission id goes into the dialog's existing argument bundle before show, so the
        // dialog finds it next to the values given to newInstance.
        infoDialog.getArguments().putString("submissionId", homeWork.getSubmissionId());
        infoDialog.setCancelable(true);
        infoDialog.show(fragmentManager, "dialogUpdateMarks");
    }

    private void initViews(View view) {
        emptyView = (RubikLight) view.findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // The context was stored in onAttach, which runs before onCreateView, so it is set by this
        // point.
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        session = SessionManager.getInstance(context);
        // The request is issued from initViews, so every time the view is rebuilt the list is
        // fetched again.
        loadHomeWork();
    }

    private void loadHomeWork() {
        // The student parameters built from the session come first and the four filters are
        // appended. The reply arrives in onSuccess with the tag "getAllHomeWork".
        okhttp3.FormBody.Builder paramsBuilder = AppUtils.buildStudentParams(session);
        paramsBuilder.add("class_id", classId);
        paramsBuilder.add("section_id", sectionId);
        paramsBuilder.add("subject_id", subjectId);
        paramsBuilder.add("date", dateToBeSent);
        okhttp3.FormBody requestParams = paramsBuilder.build();
        new ApiClient<HomeworkResponse2>(this).postRequest(context, "home_work_done_list", requestParams, "getAllHomeWork", HomeworkResponse2.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homework_all, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes homeWorkList, which is the same reversed list the adapter holds, so
        // adapter positions and list indices match.
        HomeworkResponse2.HomeworkSubmission homeWork = homeWorkList.get(position);

        // Only the eye icon opens the dialog. Clicks on any other view of the row do nothing.
        if (view.getId() == R.id.icon_eye) {
            showHomeWorkDialog(homeWork);
        }
    }

    @Override
    public void onError(Object error) {
        super.onError(error);

    }

    @Override
    public void onSuccess(Object output, String requestTag) {
        super.onSuccess(output, requestTag);
        if (requestTag.equals("getAllHomeWork")) {
            HomeworkResponse2 homeworkResponse = (HomeworkResponse2) output;
            // Only status "1" updates the screen. Any other status leaves the list and both views
            // as they were.
            if (homeworkResponse.getStatus().equals("1")) {
                basePath = homeworkResponse.getFileUrl();
                homeWorkList = homeworkResponse.getHomeworkSubmissions();
                if (homeWorkList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    // The list is reversed in place before the adapter gets it, so a server order
                    // of a, b, c is shown as c, b, a.
                    Collections.reverse(homeWorkList);
                    adapter = new HomeworkDoneAdapter(context, homeWorkList);
                    recyclerView.setAdapter(adapter);
                    adapter.setListener(this);
                } else {
                    // An empty list only reveals the empty view. The recycler's visibility is left
                    // unchanged.
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        } else if (requestTag.equals("deleteHomework")) {
            BaseResponse baseResponse = (BaseResponse) output;
            if (baseResponse.getStatus().equals("1")) {
                showMessage("Homework Deleted Successfully");
                // The entry is removed from the list first and the adapter is then notified at the
                // same index, keeping the adapter's data and its rows in step.
                homeWorkList.remove(selectedPosition);
                adapter.notifyItemRemoved(selectedPosition);
            } else if (baseResponse.getStatus().equals("0")) {
                showMessage(baseResponse.getMessage());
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
        // The arguments are absent when the fragment is made with the bare constructor instead of
        // newInstance.
        if (getArguments() != null) {
            classId = getArguments().getString("classId");
            sectionId = getArguments().getString("sectionId");
            subjectId = getArguments().getString("subjectId");
            dateToBeSent = getArguments().getString("dateToBeSend");
        }
    }
}
