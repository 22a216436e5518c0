/*
 * Shows the assessments of one class as a list and lets the user delete, edit or open each one.
 * bindViews sets up the RecyclerView and immediately requests get_assesment_list. onSuccess then
 * fills a TermsAdapter from the reply or shows the empty view. Row icon clicks arrive in
 * onItemClick: delete asks for confirmation and posts delete_assessment, edit opens
 * EditAssessmentDialog, and the list icon starts CategoryActivity. Both requests share onSuccess
 * and are told apart by their tags, and selectedPosition links a delete request to the row that is
 * removed when it succeeds.
 */
package app.assessment.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;
import com.galletia.staracademics.teacher.activities.CategoryActivity;
import com.galletia.staracademics.common.interfaces.ItemClickListener;

import java.util.ArrayList;

import app.ui.base.ApiFragment;
import app.net.api.ApiClient;
import app.base.model.BaseResponse;
import app.util.AppUtils;
import app.util.SessionManager;
import app.adapter.TermsAdapter;
import app.academics.dialog.EditAssessmentDialog;
import app.school.model3.AssessmentResponse;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import okhttp3.FormBody;

/**
 * Receives row icon clicks from the adapter through ItemClickListener and replies from ApiClient
 * through onSuccess.
 */
public class AssessmentListFragment extends ApiFragment implements ItemClickListener {
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    RubikLight emptyView;
    private Context context;
    /**
     * Filled in onCreate from the "classId" argument written by newInstance, and sent as class_id
     * when loading.
     */
    private String classId="";
    /**
     * Assigned from each successful load and passed to the adapter. onItemClick reads rows from it
     * by position, and the delete branch removes rows from it.
     */
    private ArrayList<AssessmentResponse.Assessment> assessments;
    private SessionManager session;
    private TermsAdapter adapter;
    /**
     * The row index recorded when the delete icon is tapped, which the delete success branch
     * removes. For example, deleting the third row stores 2, and a status "1" reply removes index
     * 2 and notifies the adapter of that removal.
     */
    private int selectedPosition;

    public AssessmentListFragment() {
        // Required empty public constructor
    }

    /**
     * Passes the class id together with the assessment's heading description and heading id to the
     * dialog, which is shown under the tag dialogEditAssessment.
     */
    private void openEditDialog(AssessmentResponse.Assessment assessment)
    {
        String headingName=assessment.getHeadingDescription();
        String headingId=assessment.getHeadingId();
        FragmentManager fm=getFragmentManager();
        DialogFragment dialog = EditAssessmentDialog.newInstance(classId,headingName,headingId);
        dialog.setCancelable(true);
        dialog.show(fm, "dialogEditAssessment");
    }
    /**
     * The extras are keyed assessmentId and assessmentName. The id passed in is the assessment's
     * heading id.
     */
    private void openCategories(String assessemntId,String assessmentName)
    {
        Intent intent=new Intent(context, CategoryActivity.class);
        intent.putExtra("assessmentId",assessemntId);
        intent.putExtra("assessmentName",assessmentName);
        startActivity(intent);
    }

    /**
     * Loading starts as soon as the views exist, so the list is fetched again each time the view
     * is created.
     */
    private void bindViews(View rootView) {
        emptyView = (RubikLight) rootView.findViewById(R.id.tv_empty);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        session = SessionManager.getInstance(context);

        loadAssessments();

    }
    /**
     * Starts from the parameters AppUtils.buildStudentParams builds from the session and adds the
     * heading id. The request does not send the row index; that comes from selectedPosition when
     * the reply arrives.
     */
    private void deleteAssessment(String assessmentId)
    {
        FormBody.Builder requestParamsBuilder = AppUtils.buildStudentParams(session);
        requestParamsBuilder.add("heading_id", assessmentId);


        FormBody requestParams = requestParamsBuilder.build();

        new ApiClient<BaseResponse>(this).postRequest(context, "delete_assessment",
                requestParams, "deleteAssessment", BaseResponse.class);
    }

    /**
     * Sends the class id read in onCreate. The reply is tagged getAllAssessments.
     */
    private void loadAssessments()
    {
        FormBody.Builder requestParamsBuilder = AppUtils.buildStudentParams(session);
        requestParamsBuilder.add("class_id", classId);

        FormBody requestParams = requestParamsBuilder.build();

        new ApiClient<AssessmentResponse>(this).postRequest(context, "get_assesment_list",
                requestParams, "getAllAssessments", AssessmentResponse.class);
    }
    public static AssessmentListFragment newInstance(String classId) {

        AssessmentListFragment fragment = new AssessmentListFragment();
        Bundle args = new Bundle();
        args.putString("classId", classId);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Only the Yes button triggers the delete. No closes the dialog without a request.
     */
    private void confirmDelete(final String assessmentId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Delete Assessment");
        builder.setMessage("Do you want to delete this Assessment?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                deleteAssessment(assessmentId);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_homework_all, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    @Override
    public void onItemClick(View view, int position) {
        // The row is read before checking which icon was hit. Each branch identifies the
        // assessment by its heading id.
        AssessmentResponse.Assessment assessment=assessments.get(position);

        if( view.getId()==R.id.icon_delete)
        {
            selectedPosition=position;
            confirmDelete(assessment.getHeadingId());

        } else if(view.getId()==R.id.icon_edit)
        {
            openEditDialog(assessment);

        }
        else if(view.getId()==R.id.icon_list)
        {
            openCategories(assessment.getHeadingId(),assessment.getHeadingDescription());

        }
    }

    @Override
    public void onError(Object object) {
        super.onError(object);
    }

    @Override
    public void onSuccess(Object response, String apiName) {
        super.onSuccess(response, apiName);

        // Tags are compared exactly here, not ignoring case, so they must match the strings passed
        // to postRequest.
        if (apiName.equals("getAllAssessments")) {
            AssessmentResponse assessmentResponse = (AssessmentResponse) response;

            if (assessmentResponse.getStatus().equals("1")) {
                assessments = assessmentResponse.getAssessments();
                // A status "1" reply with zero assessments hides the list and shows the empty view
                // without attaching an adapter.
                if (assessments.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter = new TermsAdapter(context, assessments);
                    recyclerView.setAdapter(adapter);
                    emptyView.setVisibility(View.GONE);
                    adapter.setListener(this);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                showMessage(assessmentResponse.getMessage());
            }
        }
        else if (apiName.equals("deleteAssessment")) {
            BaseResponse baseResponse = (BaseResponse) response;
            // Only status "1" removes the row from the list and the adapter. Status "0" shows the
            // server's message, and any other status shows nothing.
            if (baseResponse.getStatus().equals("1")) {
                showMessage("Assessment Deleted Successfully");
                assessments.remove(selectedPosition);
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

        if (getArguments() != null) {
           // This runs before onCreateView, so loadAssessments in bindViews already sees the class
           // id from the arguments.
           classId=getArguments().getString("classId");
        }
    }
}
