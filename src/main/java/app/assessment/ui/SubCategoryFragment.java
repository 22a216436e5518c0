package app.assessment.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.TermsAdapter2;
import app.academics.dialog.EditSubCategoryDialog;
import app.school.model3.AssessmentSubcategoryResponse;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.ui.base.ApiFragment;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

/**
 * Lists the subcategories of one category and lets each be edited or, after confirmation, deleted.
 * Server replies arrive in onSuccess and are told apart by the tag string given to postRequest.
 */
public class SubCategoryFragment extends ApiFragment implements ItemClickListener, EditSubCategoryDialog.SubCategoryListener {

    RecyclerView recyclerView;

    RubikLight emptyView;

    LinearLayoutManager layoutManager;
    private Context context;
    private SessionManager session;
    /**
     * Empty until the "categoryId" argument is read. loadSubCategories posts whatever value is
     * here when initViews runs.
     */
    private String categoryId = "";
    private ArrayList<AssessmentSubcategoryResponse.AssessmentSubcategory> subCategories;
    private TermsAdapter2 adapter;
    /**
     * Recorded on a delete tap and used as the index to remove when the delete reply succeeds. The
     * list must not change between the tap and the reply.
     */
    private int selectedPosition;


    private void showEditDialog(AssessmentSubcategoryResponse.AssessmentSubcategory subCategory) {
        String subCategoryId = subCategory.getSubCategoryId();
        String subCategoryName = subCategory.getSubCategoryName();

        android.support.v4.app.FragmentManager fm = o();
        EditSubCategoryDialog filterFragment = EditSubCategoryDialog.newInstance(subCategoryId, subCategoryName);
        filterFragment.setListener(this);
        filterFragment.i(true);
        filterFragment.a(fm, "dialogEditSubCategory");
    }

    private void initViews(View view) {
        emptyView = (RubikLight) view.findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.a(true);
        recyclerView.setLayoutManager(layoutManager);
        session = SessionManager.getInstance(context);
        loadSubCategories();
    }

    private void deleteSubCategory(String subCategoryId) {
        // Builds on the shared student parameters and adds only the subcategory id.
        e.q.a_2 builder = AppUtils.buildStudentParams(session);
        builder.a("sub_category_id", subCategoryId);

        e.q params = builder.a();
        new ApiClient<>(this).postRequest(context,
                "delete_assessment_subcategories",
                params,
                "deleteSubCategory",
                BaseResponse.class);
    }


    private void loadSubCategories() {
        e.q.a_2 builder = AppUtils.buildStudentParams(session);
        builder.a("category_id", categoryId);

        e.q params = builder.a();
        new ApiClient<>(this).postRequest(context,
                "get_assesment_subcategory_list",
                params,
                "getSubCategories",
                AssessmentSubcategoryResponse.class);
    }


    /**
     * The id travels in the arguments bundle under "categoryId", the same key that is read back
     * when the arguments are loaded.
     */
    public static SubCategoryFragment newInstance(String categoryId) {
        SubCategoryFragment fragment = new SubCategoryFragment();
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        fragment.m(args);
        return fragment;
    }

    private void confirmDelete(final String subCatId) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.b("Delete SubCategory");
        builder.a("Do you want to delete this SubCategory?");
        // Only "Yes" sends the delete request. "No" leaves the list untouched.
        builder.b("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                deleteSubCategory(subCatId);
            }
        });
        builder.a("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder.c();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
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
    public void onItemClick(View v, int position) {
        // The position indexes subCategories directly. That is the list the adapter was built
        // from, so clicks and data stay aligned.
        AssessmentSubcategoryResponse.AssessmentSubcategory subCatgory = subCategories.get(position);
        if (v.getId() == R.id.icon_delete) {
            selectedPosition = position;
            confirmDelete(subCatgory.getSubCategoryId());

        } else if (v.getId() == R.id.icon_edit) {
            showEditDialog(subCatgory);
        }
    }

    @Override
    public void onResponse(Object data) {
        super.onResponse(data);
    }

    @Override
    public void onSuccess(Object response, String url) {
        super.onSuccess(response, url);
        // These tags must match the ones passed to postRequest exactly, or the reply is ignored.
        if (url.equals("getSubCategories")) {
            AssessmentSubcategoryResponse categoryResponse = (AssessmentSubcategoryResponse) response;
            // Any status other than "1" shows the server's message and leaves the current list as
            // it was.
            if (categoryResponse.getStatus().equals("1")) {
                subCategories = categoryResponse.getAssessmentSubcategories();
                // An empty list hides the recycler and shows the empty view. No adapter is created
                // in that case.
                if (subCategories.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter = new TermsAdapter2(context, subCategories);
                    recyclerView.setAdapter(adapter);
                    emptyView.setVisibility(View.GONE);
                    adapter.setListener(this);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }

            } else {
                onError(categoryResponse.getMessage());
            }
        } else if (url.equals("deleteSubCategory")) {
            BaseResponse deleteResponse = (BaseResponse) response;
            if (deleteResponse.getStatus().equals("1")) {
                onError("SubCategory Deleted Successfully");
                // The same index is removed from the backing list and passed to the adapter, so
                // both drop the same row.
                subCategories.remove(selectedPosition);
                adapter.e(selectedPosition);
            } else if (deleteResponse.getStatus().equals("0")) {
                onError(deleteResponse.getMessage());
            }
        }
    }

    @Override
    public void onError(String message) {
        super.onError(message);
    }

    // Reads the category id passed in through newInstance
    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        if (i() != null) {
            categoryId = i().getString("categoryId");
        }
    }

}
