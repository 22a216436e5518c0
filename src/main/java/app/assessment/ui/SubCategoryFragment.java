/*
 * Lists the assessment subcategories of one category and lets the user edit or delete each.
 * newInstance stores the category id in the arguments, onCreate reads it back, and initViews (run
 * from onCreateView) sets up the list and posts the load request. Responses return through
 * onSuccess, which routes on the tag string given to postRequest. Row icon taps reach onItemClick,
 * which opens the edit dialog or asks to confirm a delete, and it records the row position for
 * when the delete response arrives.
 */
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

public class SubCategoryFragment extends ApiFragment implements ItemClickListener, EditSubCategoryDialog.SubCategoryListener {

    RecyclerView recyclerView;

    RubikLight emptyView;

    LinearLayoutManager layoutManager;
    /**
     * Host context saved in onAttach and used for the layout manager, session, requests, adapter
     * and dialogs. The lifecycle runs onAttach before onCreateView, so it is set when initViews
     * runs.
     */
    private Context context;
    private SessionManager session;
    private String categoryId = "";
    private ArrayList<AssessmentSubcategoryResponse.AssessmentSubcategory> subCategories;
    private TermsAdapter2 adapter;
    /**
     * Row index of the item whose delete was requested, read in onSuccess to remove that row. One
     * int field, so only the latest pending delete is tracked.
     */
    private int selectedPosition;


    /**
     * Opens the edit dialog pre-filled with the subcategory's id and description and registers
     * this fragment as its listener. The dialog is added under the tag "dialogEditSubCategory".
     */
    private void showEditDialog(AssessmentSubcategoryResponse.AssessmentSubcategory subCategory) {
        String subCategoryId = subCategory.getSubCategoryId();
        String subCategoryName = subCategory.getDescription();

        android.support.v4.app.FragmentManager fm = getFragmentManager();
        EditSubCategoryDialog filterFragment = EditSubCategoryDialog.newInstance(subCategoryId, subCategoryName);
        filterFragment.setListener(this);
        filterFragment.setCancelable(true);
        filterFragment.show(fm, "dialogEditSubCategory");
    }

    private void initViews(View view) {
        emptyView = (RubikLight) view.findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        // The session must be set before loadSubCategories, because the request parameters are
        // built from it.
        session = SessionManager.getInstance(context);
        loadSubCategories();
    }

    /**
     * Sends the common student parameters plus sub_category_id. The reply returns to onSuccess
     * under the "deleteSubCategory" tag, where the row at selectedPosition is removed.
     */
    private void deleteSubCategory(String subCategoryId) {
        okhttp3.FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("sub_category_id", subCategoryId);

        okhttp3.FormBody params = builder.build();
        new ApiClient<BaseResponse>(this).postRequest(context,
                "delete_assessment_subcategories",
                params,
                "deleteSubCategory",
                BaseResponse.class);
    }


    /**
     * Posts the category id with the student parameters. The fourth argument, "getSubCategories",
     * is the tag onSuccess matches to tell this reply from a delete reply.
     */
    private void loadSubCategories() {
        okhttp3.FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("category_id", categoryId);

        okhttp3.FormBody params = builder.build();
        new ApiClient<AssessmentSubcategoryResponse>(this).postRequest(context,
                "get_assesment_subcategory_list",
                params,
                "getSubCategories",
                AssessmentSubcategoryResponse.class);
    }


    /**
     * Use this factory instead of the constructor, so the category id travels in the arguments
     * bundle and is available again if the fragment is recreated.
     */
    public static SubCategoryFragment newInstance(String categoryId) {
        SubCategoryFragment fragment = new SubCategoryFragment();
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The delete request is sent only when the user taps Yes. No has an empty handler, so the
     * dialog just closes.
     */
    private void confirmDelete(final String subCatId) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle("Delete SubCategory");
        builder.setMessage("Do you want to delete this SubCategory?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                deleteSubCategory(subCatId);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder.show();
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
        // The position indexes the same list the adapter was built from, so the item is looked up
        // directly. Taps on views other than the two icons do nothing.
        AssessmentSubcategoryResponse.AssessmentSubcategory subCatgory = subCategories.get(position);
        if (v.getId() == R.id.icon_delete) {
            selectedPosition = position;
            confirmDelete(subCatgory.getSubCategoryId());

        } else if (v.getId() == R.id.icon_edit) {
            showEditDialog(subCatgory);
        }
    }

    @Override
    public void onError(Object data) {
        super.onError(data);
    }

    @Override
    public void onSuccess(Object response, String url) {
        super.onSuccess(response, url);
        // For example, a "getSubCategories" reply with status "1" and three items shows the list
        // and hides the empty view. With zero items, the list is hidden and the empty view is
        // shown. Any other status shows the server's message.
        if (url.equals("getSubCategories")) {
            AssessmentSubcategoryResponse categoryResponse = (AssessmentSubcategoryResponse) response;
            if (categoryResponse.getStatus().equals("1")) {
                subCategories = categoryResponse.getAssessmentSubcategories();
                if (subCategories.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    // A fresh adapter is built on every load, and this fragment is set as its
                    // listener so row icon taps reach onItemClick.
                    adapter = new TermsAdapter2(context, subCategories);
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
        } else if (url.equals("deleteSubCategory")) {
            BaseResponse deleteResponse = (BaseResponse) response;
            if (deleteResponse.getStatus().equals("1")) {
                showMessage("SubCategory Deleted Successfully");
                // Updates the local list and adapter in place instead of reloading. For example,
                // deleting row 2 of 5 removes index 2 and notifies that single removal. A status
                // other than "1" or "0" shows nothing.
                subCategories.remove(selectedPosition);
                adapter.notifyItemRemoved(selectedPosition);
            } else if (deleteResponse.getStatus().equals("0")) {
                showMessage(deleteResponse.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    // Reads the category id passed in through newInstance
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryId = getArguments().getString("categoryId");
        }
    }

}
