/*
 * Browses inventory stock items through a chain of spinners: store, then category, then product,
 * then status, where each choice triggers the request that fills the next spinner. Every request
 * carries a mode tag, and onSuccess routes each reply by that tag to a populate method. Each
 * populate method rebuilds a spinner's lists with a placeholder at position 0. setupSpinner
 * preselects ids passed in the launching intent, and those programmatic selections reach
 * onItemSelected just as user picks do. Tapping a row's service icon either confirms returning the
 * item from service or opens ServiceIndentDialog; tapping the submit icon opens that item's
 * history screen.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.ui.adapter.ProductAdapter4;
import app.school.dialogs.ServiceIndentDialog;
import app.school.model2.InventoryResponse;
import app.school.model2.ItemStockResponse;
import app.school.model2.StockListResponse;
import app.school.model2.StoreListResponse;
import app.adapters.SpinnerAdapter;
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

public class ProductItemsActivity extends TransitionActivity implements AdapterView.OnItemSelectedListener,
        ItemClickListener, ServiceIndentDialog.ServiceSentListener {

    /**
     * Log tag for the debug lines in onCreate and setupSpinner.
     */
    private static String TAG = "ProductItems";
    Spinner storeSpinner;
    Spinner categorySpinner;
    Spinner productSpinner;
    Spinner statusSpinner;
    Spinner topicSpinner;
    RubikLight emptyView;
    LinearLayout listLayout;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;

    SessionManager session;

    /**
     * Each ids list is aligned with its names list shifted by one: names[0] is the placeholder, so
     * names[i] belongs to ids[i - 1]. statusNames has no ids list, because onItemSelected maps
     * status positions to strings directly.
     */
    ArrayList<String> storeIds, storeNames, categoryIds, categoryNames, productIds, productNames, statusNames;

    /**
     * Current filter values, sent with the requests. The first three start from intent extras and
     * are overwritten as their spinners are picked.
     */
    String categoryId = "";
    String productId = "";
    String storeId = "";
    /**
     * Stays empty until a status is picked. While it is empty, setupSpinner preselects "All" and a
     * change of product does not reload the list.
     */
    String status = "";

    private ArrayList<StockListResponse.StockItem> stockItems;
    private ProductAdapter4 adapter;
    /**
     * Index into stockItems of the row whose service icon was last tapped. returnItemFromService
     * reads it, and a successful return sets it back to -1.
     */
    private int selectedPosition = -1;


    @Override
    public void onError(Object data) {
        super.onError(data);
    }

    @Override
    public void onSuccess(Object data, String mode) {
        super.onSuccess(data, mode);
        // Each branch matches the mode tag of one load method. Status "1" hands the reply to its
        // populate or show method, "0" shows the server message, and any other status does
        // nothing.
        if (TextUtils.equals(mode, "getStores")) {
            InventoryResponse response = (InventoryResponse) data;
            if (TextUtils.equals(response.getStatus(), "1")) {
                populateStores(response);
            } else if (TextUtils.equals(response.getStatus(), "0")) {
                showMessage(response.getMessage());
            }
        } else if (TextUtils.equals(mode, "getCategories")) {
            StoreListResponse response = (StoreListResponse) data;
            if (TextUtils.equals(response.getStatus(), "1")) {
                populateCategories(response);
            } else if (TextUtils.equals(response.getStatus(), "0")) {
                showMessage(response.getMessage());
            }
        } else if (TextUtils.equals(mode, "getProducts")) {
            ItemStockResponse response = (ItemStockResponse) data;
            if (TextUtils.equals(response.getStatus(), "1")) {
                populateProducts(response);
            } else if (TextUtils.equals(response.getStatus(), "0")) {
                showMessage(response.getMessage());
            }
        } else if (TextUtils.equals(mode, "getProductItems")) {
            StockListResponse response = (StockListResponse) data;
            if (TextUtils.equals(response.getStatus(), "1")) {
                showProductItems(response);
            } else if (TextUtils.equals(response.getStatus(), "0")) {
                showMessage(response.getMessage());
            }
        } else if (mode.equalsIgnoreCase("returnItemFromService")) {
            BaseResponse response = (BaseResponse) data;

            if (response.getStatus().equals("1")) {
                // Refetching with the current filters redraws the returned item's row from fresh
                // server data.
                selectedPosition = -1;
                showMessage("Successfully Return Item from Service");
                loadProductItems();
            } else if (response.getStatus().equals("0")) {
                showMessage(response.getMessage());
            }


        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public void onServiceSent() {
        loadProductItems();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_assignment);

        // These ids may be empty or absent. setupSpinner preselects a spinner only when its id is
        // non-empty.
        productId = getIntent().getStringExtra("product_id");
        categoryId = getIntent().getStringExtra("category_id");
        storeId = getIntent().getStringExtra("store_id");

        Log.d(TAG, "store_id " + storeId);

        listLayout = (LinearLayout) findViewById(R.id.lin_list_manage_assignment);
        // The view ids do not match their roles here: spinner_class holds stores, spinner_section
        // categories, spinner_student products and spinner_subject statuses. The topic spinner is
        // hidden below.
        storeSpinner = (Spinner) findViewById(R.id.spinner_class);
        categorySpinner = (Spinner) findViewById(R.id.spinner_section);
        productSpinner = (Spinner) findViewById(R.id.spinner_student);
        statusSpinner = (Spinner) findViewById(R.id.spinner_subject);
        topicSpinner = (Spinner) findViewById(R.id.spinner_topic);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The heading view doubles as the empty-state label. It is restyled below and stays hidden
        // until a reply has no items.
        emptyView = (RubikLight) findViewById(R.id.tv_list_heading);

        topicSpinner.setVisibility(View.GONE);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        session = SessionManager.getInstance(this);

        emptyView.setText("No Data");
        emptyView.setVisibility(View.GONE);
        emptyView.setBackgroundResource(R.color.colorWhite);
        emptyView.setTextColor(getResources().getColor(R.color.colortext));
        emptyView.setTextSize(14);
        emptyView.setPadding(0, 8, 0, 8);
        setupToolbar();
        initLists();
    }

    /**
     * The lists must exist before any reply arrives, because the populate methods clear and refill
     * them. Loading stores starts the chain.
     */
    private void initLists() {
        storeIds = new ArrayList<>();
        storeNames = new ArrayList<>();
        categoryIds = new ArrayList<>();
        categoryNames = new ArrayList<>();
        productIds = new ArrayList<>();
        productNames = new ArrayList<>();
        statusNames = new ArrayList<>();
        loadStores();

    }

    /**
     * The order of these entries fixes the position-to-status mapping in onItemSelected: position
     * 3, "Sold", becomes "sold".
     */
    private void setupStatusSpinner() {
        statusNames.add("Select Status");
        statusNames.add("All");
        statusNames.add("Available");
        statusNames.add("Sold");
        statusNames.add("Alloted");
        statusNames.add("In Service");

        setupSpinner(statusNames, statusSpinner);
    }

    /**
     * Only the session parameters are sent; the reply returns tagged "getStores".
     */
    private void loadStores() {
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        FormBody params = builder.build();
        new ApiClient<InventoryResponse>(this)
                .postRequestWithDialog(this, "get_inventory_stores", params, "getStores", InventoryResponse.class, "Loading Stores...");
    }

    /**
     * Uses the storeId just set by onItemSelected, and the reply fills the category spinner.
     */
    private void loadCategories() {
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("store_id", storeId);

        FormBody params = builder.build();

        new ApiClient<StoreListResponse>(this)
                .postRequestWithDialog(this, "get_inventory_product_categories", params, "getCategories",
                        StoreListResponse.class, "Loading Categories...");
    }

    /**
     * Products are requested by category alone; the store is not sent here.
     */
    private void loadProducts() {
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("category_id", categoryId);

        FormBody params = builder.build();
        new ApiClient<ItemStockResponse>(this)
                .postRequestWithDialog(this, "get_inventory_products", params, "getProducts", ItemStockResponse.class, "Loading Products...");
    }

    /**
     * Sends all four filters as they stand, so the list reflects the latest spinner choices.
     */
    private void loadProductItems() {
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("store_id", storeId);
        builder.add("category_id", categoryId);
        builder.add("product_id", productId);
        builder.add("status", status);

        FormBody params = builder.build();

        new ApiClient<StockListResponse>(this)
                .postRequestWithDialog(this, "get_inventory_product_items", params, "getProductItems",
                        StockListResponse.class, "Loading Product Item...");
    }

    /**
     * Reads the row that onItemClick recorded in selectedPosition before the confirm dialog ran.
     */
    private void returnItemFromService() {

        String itemStockId = stockItems.get(selectedPosition).getId();

        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("item_id", itemStockId);


        FormBody params = builder.build();

        new ApiClient<BaseResponse>(this)
                .postRequestWithDialog(this, "inventory_return_item_from_service", params, "returnItemFromService", BaseResponse.class,
                        "Returning...");

    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Product Items");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Only "Yes" sends the return. "No" just dismisses the dialog and leaves selectedPosition set.
     */
    private void showReturnConfirmDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Return Item from Service?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                returnItemFromService();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        builder.show();

    }

    /**
     * Rebuilt from scratch on each reply, so a null record list leaves only the "Select Store"
     * placeholder. setupSpinner may then preselect the store passed in the intent.
     */
    private void populateStores(InventoryResponse response) {
        ArrayList<InventoryResponse.Inventory> records = response.getRecords();
        storeIds.clear();
        storeNames.clear();
        storeNames.add("Select Store");
        if (records != null) {

            for (InventoryResponse.Inventory storeItem : records) {
                storeIds.add(storeItem.getId());
                storeNames.add(storeItem.getName());
            }
        }

        setupSpinner(storeNames, storeSpinner);
    }

    /**
     * Follows the same pattern as populateStores: the placeholder goes first, then names and ids
     * are appended in step so they stay aligned.
     */
    private void populateCategories(StoreListResponse response) {
        ArrayList<StoreListResponse.StoreItem> records = response.getRecords();
        categoryIds.clear();
        categoryNames.clear();
        categoryNames.add("Select Category");
        if (records != null) {
            if (records.size() > 0) {
                for (StoreListResponse.StoreItem storeItem : records) {
                    categoryNames.add(storeItem.getName());
                    categoryIds.add(storeItem.getId());
                }
            }
        }

        setupSpinner(categoryNames, categorySpinner);
    }

    /**
     * A null record list leaves just "Select Product", so picking a product is not possible.
     */
    private void populateProducts(ItemStockResponse response) {
        ArrayList<ItemStockResponse.StockItem> records = response.getRecords();
        productIds.clear();
        productNames.clear();
        productNames.add("Select Product");
        if (records != null) {
            for (ItemStockResponse.StockItem item : records) {
                productNames.add(item.getName());
                productIds.add(item.getId());
            }
        }
        setupSpinner(productNames, productSpinner);
    }

    /**
     * listLayout becomes visible on the first reply. Null records keep the previous list and
     * adapter, and an empty list shows the "No Data" label.
     */
    private void showProductItems(StockListResponse response) {
        ArrayList<StockListResponse.StockItem> records = response.getRecords();
        listLayout.setVisibility(View.VISIBLE);
        if (records != null) {
            stockItems = records;

            if (stockItems.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter = new ProductAdapter4(this, stockItems);
                recyclerView.setAdapter(adapter);
                // The listener is attached to each new adapter so that icon taps reach
                // onItemClick.
                adapter.setItemClickListener(this);

            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Setting the adapter and listener starts the spinner at position 0, the placeholder, and
     * onItemSelected ignores that position.
     */
    private void setupSpinner(ArrayList<String> list, Spinner spinner) {
        ArrayAdapter<String> dataAdapter = new SpinnerAdapter(this, R.layout.spinner_item, list);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(this);

        Log.d(TAG, "spinner " + spinner);
        Log.d(TAG, "spinner_store " + storeSpinner);

        // Preselect the id passed in, shifted by one for the placeholder entry
        if (spinner.getId() == storeSpinner.getId()) {
            if (TextUtils.isEmpty(storeId)) {
                return;
            }

            // Example: with storeIds ["7","9"] and storeId "9", indexOf returns 1 and the
            // selection is 2, because "Select Store" sits at 0. An id missing from the list gives
            // -1, so the placeholder stays selected.
            int pos = storeIds.indexOf(storeId);
            storeSpinner.setSelection(pos + 1);
        } else if (spinner.getId() == categorySpinner.getId()) {
            if (TextUtils.isEmpty(categoryId)) {
                return;
            }
            int pos = categoryIds.indexOf(categoryId);
            categorySpinner.setSelection(pos + 1);
        } else if (spinner.getId() == productSpinner.getId()) {
            if (TextUtils.isEmpty(productId)) {
                return;
            }
            int pos = productIds.indexOf(productId);
            productSpinner.setSelection(pos + 1);
        } else if (spinner.getId() == statusSpinner.getId()) {
            // With no status yet, selecting position 1 ("All") makes onItemSelected set status to
            // "all" and load the items at once.
            if (TextUtils.isEmpty(status)) {
                statusSpinner.setSelection(1);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 is always the placeholder, so it changes no filter and sends no request.
        if (i > 0) {
            if (adapterView.getId() == storeSpinner.getId()) {
                // A new store reloads only the categories. The category and product ids already
                // held remain until those spinners are picked again.
                storeId = storeIds.get(i - 1);
                loadCategories();
            } else if (adapterView.getId() == categorySpinner.getId()) {

                categoryId = categoryIds.get(i - 1);
                loadProducts();
            } else if (adapterView.getId() == productSpinner.getId()) {

                productId = productIds.get(i - 1);
                // The status list is built only on the first product choice, because
                // setupStatusSpinner appends without clearing. After that, a new product reloads
                // items with the status already chosen.
                if (statusNames.isEmpty()) {
                    setupStatusSpinner();
                } else if (!TextUtils.isEmpty(status)) {
                    loadProductItems();
                }
            } else if (adapterView.getId() == statusSpinner.getId()) {
                // These strings go out as the "status" field. Each one stands for the label at the
                // same position in setupStatusSpinner.
                if (i == 1) status = "all";
                else if (i == 2) status = "available";
                else if (i == 3) status = "sold";
                else if (i == 4) status = "alloted";
                else if (i == 5) status = "in_service";

                loadProductItems();
            }


        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The adapter reports which icon in the row was tapped through the view id. An item whose
        // in-service flag is "1" is offered a return, and any other value opens the dialog that
        // sends it to service.
        if (view.getId() == R.id.icon_service) {
            selectedPosition = position;
            if (TextUtils.equals(stockItems.get(position).getInService(), "1")) {
                showReturnConfirmDialog();
            } else {
                showServiceDialog(stockItems.get(position).getId());
            }
        } else if (view.getId() == R.id.icon_submit) {
            StockListResponse.StockItem stockItem = stockItems.get(position);
            Intent intent = new Intent(this, ProductItemHistoryActivity.class);
            // ProductItemHistoryActivity reads this id from the "productItem" extra and sends it
            // as "item_id".
            intent.putExtra("productItem", stockItem.getId());
            startActivity(intent);
        }
    }


    /**
     * The dialog gets the item id up front. Because it is cancelable, it can be dismissed without
     * sending anything, and then the list is not reloaded.
     */
    private void showServiceDialog(String itemStockId) {

        FragmentManager fm = getSupportFragmentManager();
        DialogFragment fragment = ServiceIndentDialog.newInstance(itemStockId);
        fragment.setCancelable(true);

        fragment.show(fm, "dialogAddIndent");

    }
}
