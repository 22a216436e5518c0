/*
 * Lets a user narrow inventory through three chained spinners (category type, then category, then
 * product) and then lists the matching inventory entries with per-row edit, delete and
 * status-based actions. Each spinner pick sends a POST through ApiClient with a string tag, and
 * onSuccess routes each reply by that tag to a method that refills the next spinner or shows the
 * list. The name and id lists behind the spinners are shared state. Each names list starts with a
 * placeholder that its ids list lacks, so every selection lookup is offset by one. Row actions
 * either open another screen for a result, after which the list reloads, or confirm and then post
 * a return or delete that reloads the list on success.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.adapters.SpinnerAdapter;
import app.net.api.ApiClient;
import app.base.model.BaseResponse;
import app.school.model2.CategoriesResponse;
import app.school.model2.InventoryCategoryResponse;
import app.school.model2.InventoryListResponse;
import app.school.model2.PurchaseResponse;
import app.ui.adapter.ProductAdapter;
import app.ui.base.TransitionActivity;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

public class ProductsActivity extends TransitionActivity implements AdapterView.OnItemSelectedListener, ItemClickListener , View.OnClickListener {
    private static String LOG_TAG = "ProductsActivity";
    Spinner categoryTypeSpinner, categorySpinner, productSpinner;
    /**
     * Current filter picks, all starting empty and filled in as spinners are chosen; typeWise
     * comes from the launching intent and is sent with every product-list request.
     */
    String typeId = "", categoryId = "", productId = "", productName = "", typeWise = "";
    /**
     * Paired spinner lists: each names list holds a leading "Select ..." placeholder that its ids
     * list does not, so once filled names.size() equals ids.size() + 1.
     */
    ArrayList<String> categoryTypeNames, categoryTypeIds, categoryNames, categoryIds, productNames, productIds;
    SessionManager session;
    Button viewReportButton;
    LinearLayout listLayout, spinnersLayout;
    RubikLight emptyText;
    String availableFilter;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    public static int allotRequestCode;
    private ProductAdapter adapter;
    private ArrayList<InventoryListResponse.InventoryEntry> products;
    FloatingActionButton addButton;
    /**
     * Request codes for the screens started from here; onActivityResult does not look at the code,
     * so a RESULT_OK from any of them causes the same reload.
     */
    public static int sendToServiceRequestCode = 1, editRequestCode = 3;
    /**
     * Row index that a confirmed return acts on; showPopupMenu sets it when the return item is
     * picked, and it is reset to -1 after a successful return or delete.
     */
    int selectedPosition;

    /**
     * Reuses a report layout, so the view-report button is hidden and the add button shown; the
     * first request (category types) goes out from initLists only after the views and session are
     * set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_report);
        // Both extras are read once here and later sent as form fields in loadProducts.
        typeWise = getIntent().getStringExtra("type_wise");
        availableFilter = getIntent().getStringExtra("available");
        Log.d(LOG_TAG, "type_wise " + typeWise);
        Log.d(LOG_TAG, "available " + availableFilter);
        categoryTypeSpinner = (Spinner) findViewById(R.id.spinner_class);
        categorySpinner = (Spinner) findViewById(R.id.spinner_section);
        productSpinner = (Spinner) findViewById(R.id.spinner_month);
        viewReportButton = (Button) findViewById(R.id.btn_view_report);
        listLayout = (LinearLayout) findViewById(R.id.lin_list_attendance_report);
        spinnersLayout = (LinearLayout) findViewById(R.id.lin_spinners);
        emptyText = (RubikLight) findViewById(R.id.tv_attendance_for);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        addButton = (FloatingActionButton) findViewById(R.id.fab);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        session = SessionManager.getInstance(this);
        viewReportButton.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(this);
        setupToolbar();
        initLists();
    }


   private void setupToolbar() {
       ActionBar actionBar =getSupportActionBar();
       actionBar.setTitle("Products");
       actionBar.setDisplayHomeAsUpEnabled(true);
   }

    /**
     * The lists must exist before loadCategoryTypes, because its reply refills categoryTypeNames
     * and categoryTypeIds in place.
     */
    private void initLists() {
        categoryTypeNames = new ArrayList<>();
        categoryTypeIds = new ArrayList<>();

        categoryNames = new ArrayList<>();
        categoryIds = new ArrayList<>();

        productNames = new ArrayList<>();
        productIds = new ArrayList<>();

        loadCategoryTypes();
    }

    /**
     * All three spinners share this listener through populateSpinner, so the parent's id decides
     * which filter level changed; each real pick narrows the filter and asks the server for the
     * next level.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the "Select ..." placeholder entry
        if (position > 0) {
            if (parent.getId() == categoryTypeSpinner.getId()) {
                // Ids have no placeholder, so spinner position 3 maps to categoryTypeIds index 2.
                typeId = categoryTypeIds.get(position - 1);
                // Choosing a new type clears the older category and product picks and empties the
                // product spinner before categories reload.
                categoryId = "";
                productId = "";
                productName = "";
                productNames.clear();
                productIds.clear();
                productNames.add("Select Product");
                populateSpinner(productSpinner, productNames);
                loadCategories();
            } else if (parent.getId() == categorySpinner.getId()) {
                categoryId = categoryIds.get(position - 1);
                // The product spinner is refilled by populateProducts when the get_unique_products
                // reply arrives.
                loadUniqueProducts();
            } else if (parent.getId() == productSpinner.getId()) {
                productId = productIds.get(position - 1);
                // The name uses the unshifted position because productNames keeps its placeholder;
                // position 1 gives productIds[0] and productNames[1], the same product.
                productName = productNames.get(position);
                // The list request filters by productName, not by productId.
                loadProducts();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Every request carries the common session fields from buildStudentParams plus its own
     * filters; the tag string passed here is what onSuccess dispatches on.
     */
    private void loadCategoryTypes() {
        FormBody params = AppUtils.buildStudentParams(session)
                .build();
        new ApiClient<InventoryCategoryResponse>(this)
                .postRequest(this, "get_inventory_category_type", params, "getCategoryTypes", InventoryCategoryResponse.class);
    }

    private void loadCategories() {
        FormBody params = AppUtils.buildStudentParams(session)
                .add("type_id", typeId)
                .build();
        new ApiClient<CategoriesResponse>(this)
                .postRequest(this, "get_inventory_categories", params, "getCategories", CategoriesResponse.class);
    }

    private void loadUniqueProducts() {
        FormBody params = AppUtils.buildStudentParams(session)
                .add("type_id", typeId)
                .add("category_id", categoryId)
                .build();
        new ApiClient<PurchaseResponse>(this)
                .postRequest(this, "get_unique_products", params, "getProducts", PurchaseResponse.class);
    }

    /**
     * Also called after a successful return or delete and after any RESULT_OK from a child screen,
     * reusing the current typeId, categoryId and productName to refresh the list.
     */
    private void loadProducts() {
        FormBody params = AppUtils.buildStudentParams(session)
                .add("type_id", typeId)
                .add("category_id", categoryId)
                .add("product_name", productName)
                .add("type_wise", typeWise)
                .add("available", availableFilter)
                .build();
        new ApiClient<InventoryListResponse>(this)
                .postRequest(this, "get_inventory_products", params, "getProductDetails", InventoryListResponse.class);
    }

    /**
     * Reads the row at selectedPosition, which showPopupMenu sets before confirmReturn, so
     * products must still hold that row at that index.
     */
    private void requestReturnProduct() {
        String proId = products.get(selectedPosition).getProductId();
        FormBody params = AppUtils.buildStudentParams(session)
                .add("product_id", proId)
                .build();
        new ApiClient<BaseResponse>(this)
                .postRequest(this, "return_inventory_product", params, "returnProduct", BaseResponse.class);
    }

    /**
     * Sends the productId field, which onItemClick sets from the clicked row just before
     * confirmDelete; a later spinner pick or edit click overwrites it.
     */
    private void requestDeleteProduct() {
        FormBody params = AppUtils.buildStudentParams(session)
                .add("product_id", productId)
                .build();
        new ApiClient<BaseResponse>(this)
                .postRequestWithDialog(this, "delete_inventory_product", params, "deleteProduct", BaseResponse.class,
                        "Deleting...");
    }

    /**
     * The delete request goes out only on Yes; No does nothing and leaves productId as it was.
     */
    private void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to delete this Product?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestDeleteProduct();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    private void confirmReturn() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to Return this product?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestReturnProduct();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Builds a new adapter each time and registers this activity again as the listener; a
     * selection at the placeholder position 0 is then ignored by onItemSelected.
     */
    private void populateSpinner(Spinner spinner, ArrayList<String> list) {
        ArrayAdapter<String> spinnerAdapter = new SpinnerAdapter(this,
                R.layout.spinner_item,
                list);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(this);
    }

    /**
     * Rebuilds both category lists in place so their positions stay aligned: one placeholder, then
     * one name and one id per record in the order the server returns them.
     */
    private void populateCategories(CategoriesResponse response) {
        ArrayList<CategoriesResponse.Category> list = response.getRecords();
        categoryNames.clear();
        categoryIds.clear();

        categoryNames.add("Select Category");
        for (CategoriesResponse.Category category : list) {
            categoryNames.add(category.getCategoriesName());
            categoryIds.add(category.getCategoriesId());
        }

        populateSpinner(categorySpinner, categoryNames);
    }

    /**
     * Works like populateCategories for the top-level spinner; an empty record list leaves only
     * the placeholder.
     */
    private void populateCategoryTypes(InventoryCategoryResponse response) {
        ArrayList<InventoryCategoryResponse.InventoryCategory> list = response.getRecords();
        categoryTypeNames.clear();
        categoryTypeIds.clear();

        categoryTypeNames.add("Select Category Type");
        for (InventoryCategoryResponse.InventoryCategory category : list) {
            categoryTypeNames.add(category.getCategoryType());
            categoryTypeIds.add(category.getInventoryCategoryTypeId());
        }

        populateSpinner(categoryTypeSpinner, categoryTypeNames);
    }

    /**
     * Replaces products with the reply's records, which later row clicks and menu actions index
     * into, and switches from the spinner panel to the list panel.
     */
    private void showProducts(InventoryListResponse response) {
        products = response.getRecords();
        listLayout.setVisibility(View.VISIBLE);
        // Nothing in this activity makes the spinners visible again, so later reloads keep the
        // filters as picked.
        spinnersLayout.setVisibility(View.GONE);
        if (products.size()>0) {
        recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            adapter = new ProductAdapter(this, products);
            // setAdapter is delayed with post, so the listener set below is already in place when
            // the adapter is attached.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.setAdapter(adapter);
                }
            });
            adapter.setListener(this);
    }
    else{
            // An empty result shows a styled "No Data" text instead; size unit 2 is
            // TypedValue.COMPLEX_UNIT_SP, so the text is 16sp.
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("No Data");
            emptyText.setTextColor(getResources().getColor(R.color.colortext));
            emptyText.setTextSize(2, 16);
            emptyText.setPadding(8, 8, 8, 8);
            emptyText.setBackgroundResource(R.color.colorWhite);
        }
    }

    /**
     * Fills the product spinner; productIds stays one behind productNames so onItemSelected can
     * look up both from one position.
     */
    private void populateProducts(PurchaseResponse response) {
        ArrayList<PurchaseResponse.PurchaseRecord> list = response.getRecords();
        productNames.clear();
        productIds.clear();

        productNames.add("Select Product");
        for (PurchaseResponse.PurchaseRecord record : list) {
            productNames.add(record.getProductName());
            productIds.add(record.getProductId());
        }

        populateSpinner(productSpinner, productNames);
    }

    /**
     * Each child screen receives only the product id under the key "productId"; its result comes
     * back through onActivityResult.
     */
    private void launchActivity(Class<?> cls, String productId, int requestCode) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("productId", productId);
        startActivityForResult(intent, requestCode);
    }

    /**
     * The status check ignores case; a status that matches none of the three branches turns on no
     * item.
     */
    private void showPopupMenu(View view, int pos) {
        InventoryListResponse.InventoryEntry entry = products.get(pos);
        String status = entry.getStatus();
        String itemId = entry.getProductId();
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenuInflater().inflate(R.menu.menu_products, popup.getMenu());
        Menu menu = popup.getMenu();
        // Only the actions that fit the product's current status are shown
        if (status.equalsIgnoreCase("Available")){
            MenuItem allot = menu.findItem(R.id.allot);
            allot.setVisible(true);
            MenuItem service = menu.findItem(R.id.service);
            service.setVisible(true);
        }
        else if (status.equalsIgnoreCase("Alloted")){
            MenuItem service = menu.findItem(R.id.service);
            service.setVisible(true);
            MenuItem returnProduct = menu.findItem(R.id.return_product);
            returnProduct.setVisible(true);
        }
        else if (status.equalsIgnoreCase("Service")) {
            MenuItem returnFromService = menu.findItem(R.id.return_from_service);
            returnFromService.setVisible(true);
        }

        // Allot and service open their screens for a result; return stores pos in selectedPosition
        // before confirming, because the dialog's Yes callback reads it later.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.allot) {
                    launchActivity(AllotProductActivity.class, itemId,allotRequestCode);
                    return true;
                } else if (item.getItemId() == R.id.service) {
                    launchActivity(SendToServiceActivity.class, itemId,sendToServiceRequestCode);
                    return true;
                } else if (item.getItemId() == R.id.return_product) {
                    selectedPosition = pos;
                    confirmReturn();
                    return true;
                } else if (item.getItemId() == R.id.receipt_download) {
                    return true;
                } else if (item.getItemId() == R.id.receipt_upload) {
                    return true;
                } else if (item.getItemId() == R.id.return_from_service) {
                    return true;
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Row clicks arrive from ProductAdapter through setListener, and the clicked view's id chooses
     * edit, delete or the status popup.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (view.getId() == R.id.rel_edit) {
            productId = products.get(position).getProductId();
            launchActivity(EditProductActivity.class, productId,editRequestCode);
        } else if (view.getId() == R.id.rel_delete) {
            productId = products.get(position).getProductId();
            confirmDelete();
        } else if (view.getId() == R.id.img_more) {
            showPopupMenu(view, position);
        }
    }

    @Override
    public void onError(Object result) {
        super.onError(result);
    }

    /**
     * Replies are routed by the tag given at request time. Status "1" uses the data, "0" falls
     * through to show the server's message, and any other status or an unknown tag returns without
     * showing anything.
     */
    @Override
    public void onSuccess(Object result, String tag) {
        super.onSuccess(result, tag);
        BaseResponse response;
        if (tag.equalsIgnoreCase("getCategoryTypes")) {
            InventoryCategoryResponse categoryResponse = (InventoryCategoryResponse) result;
            response = categoryResponse;
            if (response.getStatus().equals("1")) {
                populateCategoryTypes(categoryResponse);
                return;
            } else if (!response.getStatus().equals("0")) {
                return;
            }
        } else if (tag.equalsIgnoreCase("getCategories")) {
            CategoriesResponse categoriesResponse = (CategoriesResponse) result;
            response = categoriesResponse;
            if (response.getStatus().equals("1")) {
                populateCategories(categoriesResponse);
                return;
            } else if (!response.getStatus().equals("0")) {
                return;
            }
        } else if (tag.equalsIgnoreCase("getProducts")) {
            PurchaseResponse purchaseResponse = (PurchaseResponse) result;
            response = purchaseResponse;
            if (response.getStatus().equals("1")) {
                populateProducts(purchaseResponse);
                return;
            } else if (!response.getStatus().equals("0")) {
                return;
            }
        }
        else if(tag.equalsIgnoreCase("getProductDetails")){
            InventoryListResponse inventoryResponse =(InventoryListResponse) result;
            response = inventoryResponse;
            if (response.getStatus().equals("1")) {
                showProducts(inventoryResponse);
                return;
            } else if (!response.getStatus().equals("0")) {
                return;
            }
        }
        else if (tag.equalsIgnoreCase("returnProduct")) {
            response = (BaseResponse) result;
            if (response.getStatus().equals("1")) {
                showMessage("Product Returned Successfully");
                // Reloads with the same filters so the product's new status appears;
                // selectedPosition is cleared because the old row index no longer applies.
                loadProducts();
                selectedPosition = -1;
                return;
            } else if (!response.getStatus().equals("0")) {
                return;
            }
        }
        else if (tag.equalsIgnoreCase("deleteProduct")) {
            response = (BaseResponse) result;
            if (response.getStatus().equals("1")) {
                // Clears the deleted id and the row index, then fetches the list again with the
                // current filters.
                productId = "";
                selectedPosition = -1;
                loadProducts();
                return;
            } else if (!response.getStatus().equals("0")) {
                return;
            }
        }
        else {
            return;
        }

        // Only a "0" status gets here: show the server's message
        showMessage(response.getMessage());
    }

    @Override
    public void showMessage(String msg) {
        super.showMessage(msg);
    }

    /**
     * One list reload follows any child screen that finishes with RESULT_OK, whatever the request
     * code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            loadProducts();
        }
    }

    /**
     * Only the add button registers this listener; the add screen is started with editRequestCode,
     * so its RESULT_OK also reloads the list.
     */
    @Override
    public void onClick(View view) {
        if (view == addButton) {
            Intent intent = new Intent(this, AddProductActivity.class);
            startActivityForResult(intent, editRequestCode);
        }
    }


    /**
     * The toolbar's up arrow, enabled in setupToolbar, closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
