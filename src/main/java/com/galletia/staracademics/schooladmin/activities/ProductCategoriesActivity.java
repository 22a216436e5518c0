package com.galletia.staracademics.schooladmin.activities;

import a.b.d.a.h;
import a.b.d.a.n;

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

import app.school.core.admin.adapters.CategoryAdapter;
import app.school.core.admin.dialogs.CategoryDialog;
import app.school.model2.StoreListResponse;
import app.ui.base.TransitionActivity;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import e.q;

import java.util.ArrayList;

/**
 * Lists inventory product categories. New categories come from the FAB, and each row has edit and
 * delete icons. The list is reloaded from the server after a delete and when the dialog asks for a
 * retry.
 */
public class ProductCategoriesActivity extends TransitionActivity implements ItemClickListener, View.OnClickListener, CategoryDialog.OnRetryListener {

    RecyclerView recyclerView;
    FloatingActionButton addFab;
    LinearLayoutManager layoutManager;
    RubikLight emptyView;
    SessionManager apiHelper;
    private CategoryAdapter adapter;
    private ArrayList<StoreListResponse.StoreItem> categories;
    /**
     * -1 means no delete is pending. A tap on a delete icon sets it, deleteCategory reads it, and
     * a successful delete resets it. Answering "No" leaves it set until the next tap.
     */
    private int selectedPosition = -1;

    /**
     * Uses the position stored before the confirm dialog was shown, so categories must still be
     * the list that position came from.
     */
    private void deleteCategory() {
        String id = categories.get(selectedPosition).getId();

        q.a_2 paramsBuilder = AppUtils.buildStudentParams(apiHelper);
        paramsBuilder.a("category_id", id);

        q requestParams = paramsBuilder.a();

        ApiClient<BaseResponse> asyncHttpCall = new ApiClient<>(this);
        asyncHttpCall.postRequestWithDialog(this, "delete_inventory_category", requestParams, "deleteCategory", BaseResponse.class, "Deleting...");
    }

    private void loadCategories() {
        q requestParams = AppUtils.buildStudentParams(apiHelper).a();
        ApiClient<StoreListResponse> asyncHttpCall = new ApiClient<>(this);
        asyncHttpCall.postRequest(this, "get_inventory_product_categories", requestParams, "getCategories", StoreListResponse.class);
    }

    private void setupToolbar() {
        ActionBar actionBar = I();
        actionBar.a("Categories");
        actionBar.d(true);
    }

    private void confirmDelete() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.a("Are you sure you want to delete this Category?");

        dialogBuilder.b("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteCategory();
            }
        });
        dialogBuilder.a("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialogBuilder.c();
    }

    /**
     * Replaces categories with the latest records. An empty list hides the recycler and shows the
     * empty view, and the previous adapter is left in place.
     */
    private void showCategories(StoreListResponse response) {
        categories = response.getRecords();

        if (categories.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter = new CategoryAdapter(this, categories);
            recyclerView.setAdapter(adapter);
            adapter.setItemClickListener(this);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRetry() {
        loadCategories();
    }

    /**
     * Tells the row icons apart by view id. The eye icon opens the dialog in "edit" mode with that
     * category's id.
     */
    @Override
    public void onItemClick(View v, int position) {
        if (v.getId() == R.id.icon_delete) {
            selectedPosition = position;
            confirmDelete();
        } else if (v.getId() == R.id.icon_eye) {
            showCategoryDialog(categories.get(position).getId(), "edit");
        }
    }

    @Override
    public void onResult(Object bd) {
        super.onResult(bd);
    }

    /**
     * "getCategories" is matched exactly and "deleteCategory" ignoring case. After a successful
     * delete the whole list is reloaded rather than removed locally, so rows and positions match
     * the server.
     */
    @Override
    public void onResponse(Object bd, String operation) {
        super.onResponse(bd, operation);
        BaseResponse baseResponse;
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
            if (!operation.equalsIgnoreCase("deleteCategory")) {
                return;
            }
            baseResponse = (BaseResponse) bd;
            if (baseResponse.getStatus().equals("1")) {
                loadCategories();
                selectedPosition = -1;
                return;
            } else if (!baseResponse.getStatus().equals("0")) {
                return;
            }
        }
        // Status "0": show the server's message
        onError(baseResponse.getMessage());
    }

    @Override
    public void onError(String error) {
        super.onError(error);
    }

    /**
     * Only the FAB is handled here. It opens the dialog in "add" mode with an empty id.
     */
    @Override
    public void onClick(View view) {
        if (view == addFab) {
            showCategoryDialog("", "add");
        }
    }

    /**
     * s is the category id, empty for a new one. add is the operation name passed on to the
     * dialog.
     */
    private void showCategoryDialog(String s, String add) {
        n fragmentManager = C();

        h categoryDialog = CategoryDialog.newInstance(s, add);
        categoryDialog.i(true);
        categoryDialog.a(fragmentManager, "dialogAddCategory");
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

        // The FAB is made visible and wired here, and it is the only way to add a category on this
        // screen.
        addFab.setVisibility(View.VISIBLE);
        addFab.setOnClickListener(this);

        setupToolbar();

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
