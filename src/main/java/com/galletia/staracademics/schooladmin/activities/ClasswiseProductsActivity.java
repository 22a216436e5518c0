/*
 * Lets the user pick a class and a section, then lists the inventory products allotted class-wise
 * to that section, with edit, delete, send-to-service and return actions. onCreate reuses the
 * attendance report layout, hides its month spinner and report button, and initLists creates the
 * lists before calling loadClasses. The "getClassesData" reply fills the class spinner. Choosing a
 * class rebuilds the section spinner from the cached classesResponse, and choosing a section calls
 * loadProducts, whose reply replaces the spinners with the product list. Row taps and the popup
 * menu set selectedProductId or selectedPosition before the confirmation dialogs or child
 * activities run. Successful deletes and returns, and any RESULT_OK result, reload the products
 * for the same class and section.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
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
import app.school.model2.InventoryListResponse;
import app.school.model3.ClassListResponse;
import app.ui.adapter.ProductAdapter;
import app.ui.base.TransitionActivity;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

public class ClasswiseProductsActivity extends TransitionActivity implements ItemClickListener {

    /**
     * Tag for the debug logs of the chosen class and section ids.
     */
    private static String LOG_TAG = "ClasswiseProducts";
    /**
     * Request codes passed to the child activities; onActivityResult checks only the result code,
     * so both codes lead to the same reload.
     */
    public static int REQUEST_SEND_TO_SERVICE = 1, REQUEST_EDIT_PRODUCT = 3;
    SessionManager sessionManager;
    LinearLayoutManager layoutManager;
    /**
     * Index into products read by returnProduct; it is set only by the popup's Return item.
     */
    int selectedPosition;
    // Spinner Classes
    Spinner classSpinner, monthSpinner, sectionSpinner;
    /**
     * selectedClassId and selectedSectionId stay empty until chosen, and onActivityResult reloads
     * only when both are set.
     */
    String selectedClassId = "", selectedClassName, selectedSectionId = "", selectedSectionName, selectedProductId = "";
    /**
     * Each name list starts with a placeholder, so its entries sit one position after the matching
     * entries in the id lists.
     */
    ArrayList<String> classNames, sectionNames;
    ArrayList<String> sectionIds, classIds;
    private ArrayList<InventoryListResponse.InventoryEntry> products;
    LinearLayout spinnersContainer, productsListContainer;
    Button viewReportButton;
    RubikLight attendanceForText;
    RecyclerView productsRecyclerView;
    /**
     * Cached from the class reply so that the section spinner can be rebuilt for each class
     * without another request.
     */
    private ClassListResponse classesResponse;
    private ArrayList<ClassListResponse.ClassInfo.Section> sections;
    private ProductAdapter productsAdapter;
    /**
     * Spinner item click listener, populates the section spinner according to the class selection
     * and loads the products once a section is selected.
     */
    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the placeholder and is ignored; e.g. position 3 in the class spinner
            // gives classIds.get(2) and classNames.get(3), the same class.
            if (position > 0) {
                if (parent.getId() == classSpinner.getId()) {

                    selectedClassId = classIds.get(position - 1);
                    selectedClassName = classNames.get(position);
                    Log.d(LOG_TAG, "classid = " + selectedClassId);
                    // Clearing the section id keeps a section from the previous class from
                    // surviving a class change.
                    selectedSectionId = "";

                    sectionNames.clear();
                    sectionIds.clear();
                    sectionNames.add("Select Section");

                    // Sections are taken from the cached response for the chosen class only.
                    sections = AppUtils.filterScheduleItems(selectedClassId, classesResponse);
                    sectionNames.addAll(AppUtils.getPeriodIds(sections));
                    sectionIds.addAll(AppUtils.getPeriodNames(sections));

                    // The new adapter starts at the placeholder, which the position check above
                    // ignores, so products load only after a section is picked.
                    setupSpinner(sectionNames, sectionSpinner);
                } else if (parent.getId() == sectionSpinner.getId()) {
                    selectedSectionId = sectionIds.get(position - 1);
                    selectedSectionName = sectionNames.get(position);
                    Log.d(LOG_TAG, "sectionId = " + selectedSectionId);
                    loadProducts();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private void deleteProduct() {
        FormBody.Builder requestParams = AppUtils.buildStudentParams(sessionManager);
        // selectedProductId was set when the delete view of a row was tapped.
        requestParams.add("product_id", selectedProductId);
        ApiClient<BaseResponse> apiClient = new ApiClient<>(this);
        apiClient.postRequestWithDialog(this, "delete_inventory_product", requestParams.build(), "deleteProduct", BaseResponse.class, "Deleting...");
    }

    private void loadClasses() {
        // These four parameters are built by hand here rather than through
        // AppUtils.buildStudentParams.
        FormBody.Builder requestParams = new FormBody.Builder();
        requestParams.add("school_id", sessionManager.getSchoolId());
        requestParams.add("running_year", sessionManager.getRunningYear());
        requestParams.add("user_type", sessionManager.getUserType());
        requestParams.add("user_id", sessionManager.getUserId());
        FormBody params = requestParams.build();
        ApiClient<ClassListResponse> apiClient = new ApiClient<>(this);
        apiClient.postRequest(this, "get_classes_with_sections_by_school_wise", params, "getClassesData", ClassListResponse.class);
    }

    private void loadProducts() {
        FormBody.Builder requestParams = AppUtils.buildStudentParams(sessionManager);
        // Blank filters are sent alongside type_wise "class" and the chosen class and section ids.
        requestParams.add("type_id", "");
        requestParams.add("category_id", "");
        requestParams.add("product_name", "");
        requestParams.add("type_wise", "class");
        requestParams.add("available", "");
        requestParams.add("user_id", "");
        requestParams.add("class_id", selectedClassId);
        requestParams.add("section_id", selectedSectionId);

        ApiClient<InventoryListResponse> apiClient = new ApiClient<>(this);
        apiClient.postRequest(this, "get_inventory_products", requestParams.build(), "getProductDetails", InventoryListResponse.class);
    }

    private void initLists() {
        classNames = new ArrayList<>();
        classIds = new ArrayList<>();
        sectionNames = new ArrayList<>();
        sectionIds = new ArrayList<>();
        loadClasses();
    }

    private void returnProduct() {
        // The product is looked up by selectedPosition, so products must not be replaced between
        // confirming and this call.
        String productId = products.get(selectedPosition).getProductId();
        FormBody.Builder requestParams = AppUtils.buildStudentParams(sessionManager);
        requestParams.add("product_id", productId);

        ApiClient<BaseResponse> apiClient = new ApiClient<>(this);
        // Posted without a progress dialog, unlike the delete request.
        apiClient.postRequest(this, "return_inventory_product", requestParams.build(), "returnProduct", BaseResponse.class);
    }

    private void setupActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Classwise Allotment");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void confirmDeleteProduct() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to delete this Product?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only Yes sends the delete; No just closes the dialog.
                deleteProduct();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    private void confirmReturnProduct() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to Return this product?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                returnProduct();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    private void showProducts(InventoryListResponse response) {
        // The list replaces the spinners on every successful reply, so leaving the list means
        // pressing Up.
        products = response.getRecords();

        productsListContainer.setVisibility(View.VISIBLE);
        spinnersContainer.setVisibility(View.GONE);
        if (products.size() > 0) {
            productsRecyclerView.setVisibility(View.VISIBLE);
            attendanceForText.setVisibility(View.GONE);
            productsAdapter = new ProductAdapter(this, products);
            // The adapter is attached in a posted Runnable that runs on a later pass of the UI
            // thread's queue; the listener set below goes on the same adapter object before that
            // happens.
            productsRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    productsRecyclerView.setAdapter(productsAdapter);
                }
            });
            productsAdapter.setListener(this);
        } else {
            productsRecyclerView.setVisibility(View.GONE);
            attendanceForText.setVisibility(View.VISIBLE);
            // The empty result reuses the heading text view, styled in code as a "No Data"
            // message.
            attendanceForText.setText("No Data");
            attendanceForText.setTextColor(getResources().getColor(R.color.colortext));
            attendanceForText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            attendanceForText.setPadding(8, 8, 8, 8);
            attendanceForText.setBackgroundResource(R.color.colorWhite);
        }


    }

    /**
     * The product id travels under the extra key "productId".
     */
    private void launchActivityForResult(Class<?> activityClass, String productId, int requestCode) {
        final Intent intent = new Intent(this, activityClass);
        intent.putExtra("productId", productId);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Sets up the spinner with the given values.
     *
     * @param idList     values for the spinner
     * @param idsSpinner spinner to fill
     */
    private void setupSpinner(ArrayList<String> idList, Spinner idsSpinner) {
        ArrayAdapter<String> dataAdapter = new SpinnerAdapter(this, R.layout.spinner_item, idList);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        idsSpinner.setAdapter(dataAdapter);
        idsSpinner.setOnItemSelectedListener(itemSelectedListener);
    }

    /**
     * position is final because the menu listener reads it when an item is clicked.
     */
    private void showProductMenu(View view, final int position) {
        InventoryListResponse.InventoryEntry product = products.get(position);
        String productStatus = product.getStatus();
        final String productId = product.getProductId();
        PopupMenu popup = new PopupMenu(this, view);
        //Inflating the Popup using xml file
        popup.getMenuInflater().inflate(R.menu.menu_products, popup.getMenu());
        Menu menu = popup.getMenu();

        // Service and Return are made visible only for the status "Alloted" (ignoring case);
        // otherwise the menu keeps the visibility its XML gives.
        if (productStatus.equalsIgnoreCase("Alloted")) {
            menu.findItem(R.id.service).setVisible(true);
            menu.findItem(R.id.return_product).setVisible(true);
        }
        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.service) {
                    // Send to service opens directly with the product id, without a confirmation
                    // dialog.
                    launchActivityForResult(SendToServiceActivity.class, productId,
                            ClasswiseProductsActivity.REQUEST_SEND_TO_SERVICE);
                } else if (item.getItemId() == R.id.return_product) {
                    // Stored so that returnProduct can read the row after the dialog is confirmed.
                    selectedPosition = position;
                    confirmReturnProduct();
                }
                // Every item click is reported as consumed.
                return true;
            }
        });

        popup.show();
    }

    @Override
    public void onItemClick(View view, final int position) {
        int viewId = view.getId();
        // Edit and delete take the row's product id at tap time; the more icon opens the popup
        // anchored to the tapped view.
        if (viewId == R.id.rel_edit) {
            selectedProductId = products.get(position).getProductId();
            launchActivityForResult(EditProductActivity.class, selectedProductId, ClasswiseProductsActivity.REQUEST_EDIT_PRODUCT);
        } else if (viewId == R.id.rel_delete) {
            selectedProductId = products.get(position).getProductId();
            confirmDeleteProduct();
        } else if (viewId == R.id.img_more) {
            showProductMenu(view, position);
        }
    }

    @Override
    public void onError(Object t) {
        super.onError(t);
    }

    @Override
    public void onSuccess(Object t, String action) {
        super.onSuccess(t, action);
        if (action.equalsIgnoreCase("getClassesData")) {
            classesResponse = (ClassListResponse) t;
            // Any status other than "1" shows the message here, while the other branches act only
            // on "0".
            if (classesResponse.getStatus().equals("1")) {
                classNames.clear();
                classIds.clear();
                classNames.add("Select Class");

                // The placeholder goes first, followed by the values from AppUtils for each class.
                classNames.addAll(AppUtils.getScheduleIds(classesResponse.getClasses()));
                classIds.addAll(AppUtils.getScheduleNames(classesResponse.getClasses()));
                setupSpinner(classNames, classSpinner);
            } else {
                showMessage(classesResponse.getMessage());
            }
        } else if (action.equalsIgnoreCase("getProductDetails")) {
            InventoryListResponse response = (InventoryListResponse) t;
            if (response.getStatus().equals("1")) {
                showProducts(response);
            } else if (response.getStatus().equals("0")) {
                showMessage(response.getMessage());
            }
        } else if (action.equalsIgnoreCase("deleteProduct")) {
            BaseResponse baseResponse = (BaseResponse) t;
            if (baseResponse.getStatus().equals("1")) {
                // The id and position are cleared after a successful delete, before the list
                // reloads.
                selectedProductId = "";
                selectedPosition = -1;
                loadProducts();
            } else if (baseResponse.getStatus().equals("0")) {
                showMessage(baseResponse.getMessage());
            }
        } else if (action.equalsIgnoreCase("returnProduct")) {
            BaseResponse baseResponse = (BaseResponse) t;
            if (baseResponse.getStatus().equals("1")) {
                // A successful return shows a message and refreshes the list for the same class
                // and section.
                showMessage("Product Returned Successfully");
                loadProducts();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so both edit and service results trigger a reload once
        // a class and section have been chosen.
        if (resultCode == RESULT_OK) {
            if (!TextUtils.isEmpty(selectedClassId) && !TextUtils.isEmpty(selectedSectionId))
                loadProducts();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_report);
        classSpinner = (Spinner) findViewById(R.id.spinner_class);
        sectionSpinner = (Spinner) findViewById(R.id.spinner_section);
        monthSpinner = (Spinner) findViewById(R.id.spinner_month);
        viewReportButton = (Button) findViewById(R.id.btn_view_report);
        productsListContainer = (LinearLayout) findViewById(R.id.lin_list_attendance_report);
        spinnersContainer = (LinearLayout) findViewById(R.id.lin_spinners);
        attendanceForText = (RubikLight) findViewById(R.id.tv_attendance_for);
        productsRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        FloatingActionButton fabButton = (FloatingActionButton) findViewById(R.id.fab);
        layoutManager = new LinearLayoutManager(this);
        productsRecyclerView.setLayoutManager(layoutManager);
        productsRecyclerView.setNestedScrollingEnabled(false);
        sessionManager = SessionManager.getInstance(this);

        // The section spinner gets full width and zero margins, since the month spinner beside it
        // is hidden.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        params.setMargins(0, 0, 0, 0);
        sectionSpinner.setLayoutParams(params);
        monthSpinner.setVisibility(View.GONE);
        viewReportButton.setVisibility(View.GONE);

        setupActionBar();
        // The lists must exist before the class reply arrives, which is why initLists creates them
        // before calling loadClasses.
        initLists();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow closes the screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
