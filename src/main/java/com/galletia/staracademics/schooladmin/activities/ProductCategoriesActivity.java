/*
 * Fetches the inventory category list from the server and shows it, or an empty message when there
 * are none. Every reply reaches onSuccess tagged by operation: "getCategories" replaces the shown
 * list, and a successful "deleteCategory" triggers a fresh fetch. Deleting is two steps:
 * onItemClick stores the tapped position in selectedPosition, then the confirmation's Yes calls
 * deleteCategory, which reads the id at that position. Adding and editing go through
 * AddCategoryFragment, whose onSaved callback refetches.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import app.ui.adapter.HomeworkAdapter3;
import app.school.dialogs.AddCategoryFragment;
import app.school.model2.StoreListResponse;
import app.ui.base.TransitionActivity;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

/**
 * Lists inventory product categories. New categories come from the FAB, and each row has edit and
 * delete icons. The list is reloaded from the server after a delete and when the dialog reports a
 * save.
 */
public class ProductCategoriesActivity extends TransitionActivity implements ItemClickListener, View.OnClickListener, AddCategoryFragment.OnCategorySavedListener {

    RecyclerView recyclerView;
    FloatingActionButton addFab;
    LinearLayoutManager layoutManager;
    RubikLight emptyView;
    SessionManager apiHelper;
    private HomeworkAdapter3 adapter;
    /**
     * Replaced by each list reply; edit and delete look entries up by adapter position in it.
     */
    private ArrayList<StoreListResponse.StoreItem> categories;
    /**
     * Holds -1 when no delete is pending. A delete tap sets it, and a successful delete resets it.
     */
    private int selectedPosition = -1;

    private void deleteCategory() {
        // Reads the id at the stored position from the list as it stands when Yes is pressed.
        String id = categories.get(selectedPosition).getId();

        FormBody.Builder paramsBuilder = AppUtils.buildStudentParams(apiHelper);
        paramsBuilder.add("category_id", id);

        FormBody requestParams = paramsBuilder.build();

        ApiClient<BaseResponse> asyncHttpCall = new ApiClient<>(this);
        // Unlike the list fetch, this request shows the text "Deleting..." while it runs.
        asyncHttpCall.postRequestWithDialog(this, "delete_inventory_category", requestParams, "deleteCategory", BaseResponse.class, "Deleting...");
    }

    private void loadCategories() {
        FormBody requestParams = AppUtils.buildStudentParams(apiHelper).build();
        ApiClient<StoreListResponse> asyncHttpCall = new ApiClient<>(this);
        asyncHttpCall.postRequest(this, "get_inventory_product_categories", requestParams, "getCategories", StoreListResponse.class);
    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Categories");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void confirmDelete() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage("Are you sure you want to delete this Category?");

        dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only Yes sends the delete; No just closes the dialog and leaves selectedPosition
                // set.
                deleteCategory();
            }
        });
        dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialogBuilder.show();
    }

    private void showCategories(StoreListResponse response) {
        categories = response.getRecords();

        // An empty list hides the RecyclerView and shows emptyView. Any earlier adapter stays
        // attached but hidden.
        if (categories.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // A fresh adapter per reply, with this activity as its click listener so row icon taps
            // reach onItemClick.
            adapter = new HomeworkAdapter3(this, categories);
            recyclerView.setAdapter(adapter);
            adapter.setItemClickListener(this);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaved() {
        loadCategories();
    }

    @Override
    public void onItemClick(View v, int position) {
        // The tapped icon's id tells a delete from an edit. The eye icon opens the dialog in edit
        // mode for that row's category.
        if (v.getId() == R.id.icon_delete) {
            selectedPosition = position;
            confirmDelete();
        } else if (v.getId() == R.id.icon_eye) {
            showCategoryDialog(categories.get(position).getId(), "edit");
        }
    }

    @Override
    public void onError(Object bd) {
        super.onError(bd);
    }

    @Override
    public void onSuccess(Object bd, String operation) {
        super.onSuccess(bd, operation);
        BaseResponse baseResponse;
        // Each tag follows the same rule: status "1" acts and returns, status "0" falls through to
        // showMessage, and any other status returns silently.
        if (TextUtils.equals(operation, "getCategories")) {
            StoreListResponse categoryListResponse = (StoreListResponse) bd;
            baseResponse = categoryListResponse;
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                showCategories(categoryListResponse);
                return;
            } else if (!TextUtils.equals(baseResponse.getStatus(), "0")) {
                return;
            }
        } else {
            // Any tag other than these two is ignored. The delete tag is matched without regard to
            // case.
            if (!operation.equalsIgnoreCase("deleteCategory")) {
                return;
            }
            baseResponse = (BaseResponse) bd;
            if (baseResponse.getStatus().equals("1")) {
                // The list is fetched again rather than edited locally, so the display matches the
                // server after the delete.
                loadCategories();
                selectedPosition = -1;
                return;
            } else if (!baseResponse.getStatus().equals("0")) {
                return;
            }
        }
        // Status "0": show the server's message
        showMessage(baseResponse.getMessage());
    }

    @Override
    public void showMessage(String error) {
        super.showMessage(error);
    }

    @Override
    public void onClick(View view) {
        // Only the FAB is registered to this listener, and it is matched by identity.
        if (view == addFab) {
            // An empty id with "add" opens the dialog for a new category.
            showCategoryDialog("", "add");
        }
    }

    /**
     * Passes the category id and the mode ("add" or "edit") straight to the dialog.
     */
    private void showCategoryDialog(String s, String add) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        DialogFragment categoryDialog = AddCategoryFragment.newInstance(s, add);
        categoryDialog.setCancelable(true);
        categoryDialog.show(fragmentManager, "dialogAddCategory");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fragment_homework_all);

        emptyView = (RubikLight) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        addFab = (FloatingActionButton) findViewById(R.id.fab);
        layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        apiHelper = SessionManager.getInstance(this);

        // The shared layout's FAB is explicitly shown here and wired to onClick.
        addFab.setVisibility(View.VISIBLE);
        addFab.setOnClickListener(this);

        setupToolbar();

        // The first fetch starts after the views and session helper are ready for the reply.
        loadCategories();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }
}
