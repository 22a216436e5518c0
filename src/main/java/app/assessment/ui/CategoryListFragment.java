/*
 * Lists the categories of one assessment and lets the user delete, rename or open each one.
 * bindViews sets up the RecyclerView and requests get_assesment_category_list with the assessment
 * id as heading_id. onSuccess fills a ClickableListAdapter or shows the empty view. Row icon
 * clicks come to onItemClick: delete confirms and posts delete_assessment_categories, edit opens
 * EditCategoryDialog with this fragment as its listener, and the list icon starts
 * SubCategoryActivity. Load and delete replies share onSuccess, told apart by tag, and
 * selectedPosition ties a delete reply back to its row.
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
import com.galletia.staracademics.teacher.activities.SubCategoryActivity;
import com.galletia.staracademics.common.interfaces.ItemClickListener;

import java.util.ArrayList;

import app.ui.base.ApiFragment;
import app.net.api.ApiClient;
import app.base.model.BaseResponse;
import app.util.AppUtils;
import app.util.SessionManager;
import app.adapter.ClickableListAdapter;
import app.academics.dialog.EditCategoryDialog;
import app.school.model3.AssessmentCategoryResponse;
import android.support.v4.app.FragmentManager;
import okhttp3.FormBody;

/**
 * Besides handling row clicks, it registers itself with each EditCategoryDialog it opens through
 * setListener.
 */
public class CategoryListFragment extends ApiFragment implements ItemClickListener,EditCategoryDialog.CategoryListener {
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    RubikLight emptyView;
    private Context context;
    /**
     * Filled in onCreate from the "assessmentId" argument, the key newInstance writes. It is sent as
     * heading_id when loading.
     */
    private String assessmentId = "";
    /**
     * Replaced by each successful load and passed to the adapter. onItemClick reads from it by
     * position, and the delete branch removes from it.
     */
    private ArrayList<AssessmentCategoryResponse.AssessmentCategory> categories;
    private SessionManager session;
    private ClickableListAdapter adapter;
    /**
     * The row index saved when the delete icon is tapped. For example, tapping delete on the first
     * row stores 0, and a status "1" reply removes index 0 and notifies the adapter.
     */
    private int selectedPosition;

    public CategoryListFragment() {
        // Required empty public constructor
    }

    /**
     * The dialog gets the category id and its description as the current name, and this fragment
     * as the listener for its result.
     */
    private void openEditDialog(AssessmentCategoryResponse.AssessmentCategory category) {
        String categoryId = category.getCategoryId();
        String categoryName = category.getDescription();
        FragmentManager fm = getFragmentManager();

        EditCategoryDialog dialog = EditCategoryDialog.newInstance(categoryId, categoryName);
        dialog.setListener(this);
        dialog.setCancelable(true);
        dialog.show(fm, "dialogEditCategory");
    }

    /**
     * The extras are keyed categoryId and categoryName and carry the category's id and
     * description.
     */
    private void openSubCategories(String categoryId, String categoryName) {
        Intent intent = new Intent(context, SubCategoryActivity.class);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("categoryName", categoryName);
        startActivity(intent);
    }

    /**
     * The view setup ends by starting the load, so each new view fetches the categories again.
     */
    private void bindViews(View rootView) {
        emptyView = (RubikLight) rootView.findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        session = SessionManager.getInstance(context);

        loadCategories();
    }

    /**
     * Starts from the session-based parameters from AppUtils.buildStudentParams and adds only
     * category_id. Which row to remove is decided by selectedPosition when the reply is handled.
     */
    private void deleteCategory(String categoryId) {
        FormBody.Builder requestParamsBuilder = AppUtils.buildStudentParams(session);

        requestParamsBuilder.add("category_id", categoryId);
        FormBody requestParams = requestParamsBuilder.build();

        new ApiClient<BaseResponse>(this).postRequest(context, "delete_assessment_categories",
                    requestParams, "deleteCategory", BaseResponse.class);
    }

    /**
     * The heading id comes from the assessmentId field set in onCreate, and the reply is tagged
     * getCategories.
     */
    private void loadCategories() {
        FormBody.Builder requestParamsBuilder = AppUtils.buildStudentParams(session);
        requestParamsBuilder.add("heading_id",assessmentId );
        FormBody requestParams=requestParamsBuilder.build();

        new ApiClient<AssessmentCategoryResponse>(this).postRequest(context, "get_assesment_category_list", requestParams,
                "getCategories", AssessmentCategoryResponse.class);
    }

    public static CategoryListFragment newInstance(String assessmentId) {

        CategoryListFragment fragment = new CategoryListFragment();
        Bundle args = new Bundle();
        args.putString("assessmentId", assessmentId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only Yes posts the delete. No dismisses the dialog and nothing is sent.
     */
    private void confirmDelete(String categoryId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Delete Category");
        builder.setMessage("Do you want to delete this Category?");
        // Copied into a final local so the anonymous Yes handler can capture it.
        final String categoryIdNew=categoryId;
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                deleteCategory(categoryIdNew);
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
        // The category is looked up before the icon is checked. Delete and the list icon both use
        // its category id.
        AssessmentCategoryResponse.AssessmentCategory category = categories.get(position);

        if (view.getId() == R.id.icon_delete) {
            selectedPosition = position;
            confirmDelete(category.getCategoryId());

        } else if (view.getId() == R.id.icon_edit) {
            openEditDialog(category);
        } else if (view.getId() == R.id.icon_list) {
            openSubCategories(category.getCategoryId(), category.getDescription());
        }
    }

    @Override
    public void onError(Object object) {
        super.onError(object);
    }

    @Override
    public void onSuccess(Object response, String apiName) {
        super.onSuccess(response, apiName);

        // Tags are matched exactly, including case, against the strings passed to postRequest.
        if (apiName.equals("getCategories")) {
            AssessmentCategoryResponse categoryResponse = (AssessmentCategoryResponse) response;

            if (categoryResponse.getStatus().equals("1")) {
                categories = categoryResponse.getAssesmentCategoriesList();
                // A status "1" reply with an empty list hides the RecyclerView and shows the empty
                // view, with no adapter attached.
                if (categories.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter = new ClickableListAdapter(context, categories);
                    recyclerView.setAdapter(adapter);
                    emptyView.setVisibility(View.GONE);
                    adapter.setListener(this);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                showMessage(categoryResponse.getMessage());
            }
        }
        else if (apiName.equals("deleteCategory")) {
            BaseResponse baseResponse = (BaseResponse) response;
            // Status "1" removes the stored row from both the list and the adapter. Status "0"
            // shows the server's message, and any other status shows nothing.
            if (baseResponse.getStatus().equals("1")) {
                showMessage("Category Deleted Successfully");
                categories.remove(selectedPosition);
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

        // Runs before onCreateView, so the first loadCategories call already has the assessment
        // id.
        if (getArguments() != null) {
            assessmentId=getArguments().getString("assessmentId");
        }
    }
}
