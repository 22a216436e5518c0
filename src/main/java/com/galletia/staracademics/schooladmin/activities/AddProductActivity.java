/*
 * Collects a new inventory product on an Android screen and posts it to the server. Fixed
 * purchase-mode and quantity-limit lists fill their spinners at start, then a chain of requests
 * fills the rest: category types load first, choosing a type requests its categories, and choosing
 * a category requests sellers. Each list reply reaches onSuccess, which routes it by tag to a
 * loader that rebuilds parallel name and id lists and the matching spinner. Submit copies the text
 * fields in, and addProduct sends them with the stored spinner and date values; status "1" closes
 * the screen with RESULT_OK.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;

import app.school.model2.CategoriesResponse;
import app.school.model2.InventoryCategoryResponse;
import app.school.model2.SellerResponse;
import app.adapters.SpinnerAdapter;
import app.ui.base.TransitionActivity;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as its own click and spinner listener, so onClick and onItemSelected tell sources apart by
 * comparing the view, or its id, with the stored fields.
 */
public class AddProductActivity extends TransitionActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    RubikEditText billNoEdit, itemNameEdit, priceEdit, unitEdit, invoiceEdit, itemIdEdit, locationEdit, remarksEdit, noOfItemsEdit;
    RubikLight billDateView;
    RubikLight purchaseDateView;
    SessionManager session;
    Spinner categoryTypeSpinner, sellerSpinner, categorySpinner, purchaseModeSpinner, quantityLimitSpinner;
    Button submitButton;
    /**
     * Each name list starts with a placeholder at index 0 while its id list does not, so name
     * index i pairs with id index i - 1.
     */
    ArrayList<String> categoryTypeNames;
    ArrayList<String> categoryTypeIds;
    ArrayList<String> categoryIds;
    ArrayList<String> categoryNames;
    ArrayList<String> quantityLimitNames;

    ArrayList<String> sellerIds;
    ArrayList<String> sellerNames;

    ArrayList<String> purchaseModeNames;
    private Calendar calendar;
    /**
     * Values default to empty strings, so a spinner that was never chosen is sent as "" rather
     * than left unset.
     */
    private String productUniqueId = "";
    private String categoryTypeId = "";
    private String categoryId = "";

    private String sellerId = "";
    private String purchaseMode = "";

    private String billNumber = "";
    private String invoiceId = "";
    private String productName = "";
    private String rate = "";
    private String unit = "";
    private String billDate = "";
    private String purchaseDate = "";
    private String location = "";
    private String remarks = "";
    private String noOfProducts = "";
    private String quantityLimit = "";

    /**
     * Sends only what the fields hold at call time: spinner ids and modes come from onItemSelected
     * and dates from the pickers, while onClick must copy the text fields in first.
     */
    private void addProduct() {
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("product_unique_id", productUniqueId);
        builder.add("product_name", productName);
        builder.add("rate", rate);
        builder.add("location", location);
        builder.add("categories_id", categoryId);
        builder.add("inventory_category_type_id", categoryTypeId);
        builder.add("seller_id", sellerId);
        builder.add("no_of_products", noOfProducts);
        builder.add("purchase_date", purchaseDate);
        builder.add("bill_number", billNumber);
        builder.add("bill_date", billDate);
        builder.add("purchase_mode", purchaseMode);
        builder.add("location", location);
        builder.add("unit", unit);
        builder.add("invoice_id", invoiceId);
        builder.add("remarks", remarks);
        builder.add("quantity_limit", quantityLimit);

        FormBody params = builder.build();
        // The "addProduct" tag must match the branch in onSuccess(Object, String) that handles
        // the reply.
        new ApiClient<BaseResponse>(this).postRequestWithDialog(this, "add_inventory_product", params, "addProduct", BaseResponse.class, "Adding Product...");
    }

    /**
     * Filters by the currently chosen categoryTypeId, so it is only called once a type has been
     * picked.
     */
    private void loadCategories() {
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("type_id", categoryTypeId);
        FormBody params = builder.build();
        new ApiClient<CategoriesResponse>(this).postRequestWithDialog(this, "get_inventory_categories", params, "getCategories", CategoriesResponse.class, "Loading Categories...");
    }

    /**
     * Starts the request chain; its "getCategoryTypes" reply fills the first spinner.
     */
    private void loadCategoryTypes() {
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        FormBody params = builder.build();
        new ApiClient<InventoryCategoryResponse>(this).postRequestWithDialog(this, "get_inventory_category_type", params, "getCategoryTypes", InventoryCategoryResponse.class, "Loading Category Types...");
    }

    /**
     * Called after each category choice, but the request carries only the session fields, not the
     * chosen category.
     */
    private void loadSellers() {
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        FormBody params = builder.build();
        new ApiClient<SellerResponse>(this).postRequestWithDialog(this, "get_inventory_sellers", params, "getSellers", SellerResponse.class, "Loading Sellers...");
    }

    /**
     * The lists are created here, before any request goes out, because the loaders clear and
     * refill them when replies arrive.
     */
    private void loadInitialData() {
        sellerNames = new ArrayList<>();
        categoryTypeNames = new ArrayList<>();
        categoryNames = new ArrayList<>();
        categoryIds = new ArrayList<>();
        sellerIds = new ArrayList<>();
        categoryTypeIds = new ArrayList<>();
        purchaseModeNames = new ArrayList<>();
        quantityLimitNames = new ArrayList<>();
        purchaseModeNames.add("Select Purchase Mode");
        purchaseModeNames.add("Cash");
        purchaseModeNames.add("Credit");
        quantityLimitNames.add("Select Quantity Limit");
        quantityLimitNames.add("10");
        quantityLimitNames.add("20");
        quantityLimitNames.add("50");
        quantityLimitNames.add("100");
        quantityLimitNames.add("500");
        // These two spinners get fixed lists, so onItemSelected reads the chosen text straight
        // from the name list, with no id list behind it.
        populateSpinner(purchaseModeSpinner, purchaseModeNames);
        populateSpinner(quantityLimitSpinner, quantityLimitNames);
        loadCategoryTypes();
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Add Product");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * DatePicker months are zero-based, and Calendar.MONTH uses the same scale, so selectedMonth 0
     * with day 5 formats as "...-01-05". The result is stored in billDate and shown in
     * billDateView, which onClick later reads back.
     */
    private void setBillDate(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);
        Date chosenDate = cal.getTime();
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        billDate = df.format(chosenDate);
        billDateView.setText(billDate);
    }

    /**
     * A fresh adapter is built on every call, so reloading a list replaces the spinner contents
     * and returns its selection to the placeholder at index 0; the activity is set as listener
     * each time.
     */
    private void populateSpinner(Spinner spinner, ArrayList<String> records) {
        ArrayAdapter<String> adapter = new SpinnerAdapter(this, R.layout.spinner_item, records);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
    }


    /**
     * Rebuilds the category lists from scratch on each reply. Example: records A with id 7 and B
     * with id 9 give names [Select Category, A, B] and ids [7, 9], so choosing index 2 reads
     * ids.get(1) = 9. An empty record list leaves only the placeholder.
     */
    private void onCategoriesLoaded(CategoriesResponse response) {
        ArrayList<CategoriesResponse.Category> categories = response.getRecords();
        categoryNames.clear();
        categoryIds.clear();
        categoryNames.add("Select Category");
        for (CategoriesResponse.Category category : categories) {
            categoryNames.add(category.getCategoriesName());
            categoryIds.add(category.getCategoriesId());
        }
        populateSpinner(categorySpinner, categoryNames);
    }

    /**
     * Same pattern as the categories: the placeholder goes only into the name list, which keeps
     * the one-position offset that onItemSelected subtracts.
     */
    private void onCategoryTypesLoaded(InventoryCategoryResponse response) {
        ArrayList<InventoryCategoryResponse.InventoryCategory> categories = response.getRecords();
        categoryTypeNames.clear();
        categoryTypeIds.clear();
        categoryTypeNames.add("Select Category Type");
        for (InventoryCategoryResponse.InventoryCategory category : categories) {
            categoryTypeNames.add(category.getCategoryType());
            categoryTypeIds.add(category.getInventoryCategoryTypeId());
        }
        populateSpinner(categoryTypeSpinner, categoryTypeNames);
    }

    /**
     * Mirrors setBillDate but writes purchaseDate and its view.
     */
    private void setPurchaseDate(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);
        Date chosenDate = cal.getTime();
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        purchaseDate = df.format(chosenDate);
        purchaseDateView.setText(purchaseDate);
    }

    // pickerType 2 sets the bill date, 4 the purchase date
    private void showDatePicker(final int pickerType) {
        // calendar is captured once in onCreate, so every picker opens on the day the screen was
        // created, not on a date picked earlier.
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                // A date callback that arrives while the picker view is not shown is ignored, and
                // pickerType values other than 2 or 4 change nothing.
                if (view.isShown()) {
                    if (pickerType == 2) {
                        setBillDate(selectedYear, selectedMonth, selectedDay);
                    } else if (pickerType == 4) {
                        setPurchaseDate(selectedYear, selectedMonth, selectedDay);
                    }

                }
            }
        }, year, month, day);
        dialog.show();
    }

    @Override
    public void onError(final Object response) {
        super.onError(response);
    }

    @Override
    public void onSuccess(final Object response, final String methodName) {
        super.onSuccess(response, methodName);
        BaseResponse baseResponse;
        // Only status "1" or "0" has an effect; any other status, in any branch, passes without a
        // message. The category-type and category tags are matched ignoring case, the seller and
        // product tags exactly.
        if (methodName.equalsIgnoreCase("getCategoryTypes")) {
            InventoryCategoryResponse inventoryCategoryResponse = (InventoryCategoryResponse) response;
            baseResponse = inventoryCategoryResponse;
            if (baseResponse.getStatus().equals("1")) {
                onCategoryTypesLoaded(inventoryCategoryResponse);
            } else if (baseResponse.getStatus().equals("0")) {
                showMessage(baseResponse.getMessage());
            }
        } else if (methodName.equalsIgnoreCase("getCategories")) {
            CategoriesResponse categoriesResponse = (CategoriesResponse) response;
            baseResponse = categoriesResponse;
            if (baseResponse.getStatus().equals("1")) {
                onCategoriesLoaded(categoriesResponse);
            } else if (baseResponse.getStatus().equals("0")) {
                showMessage(baseResponse.getMessage());
            }
        } else if (methodName.equals("getSellers")) {
            SellerResponse sellerResponse = (SellerResponse) response;
            baseResponse = sellerResponse;
            if (baseResponse.getStatus().equals("1")) {
                onSellersLoaded(sellerResponse);
            } else if (baseResponse.getStatus().equals("0")) {
                showMessage(baseResponse.getMessage());
            }
        } else if (methodName.equals("addProduct")) {
            // Reply to addProduct; a "1" status shows a confirmation before closing.
            baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                showMessage("Successfully Added Product");
                // RESULT_OK has the products list reload.
                setResult(RESULT_OK);
                finish();
            } else if (baseResponse.getStatus().equals("0")) {
                showMessage(baseResponse.getMessage());
            }
        }
    }

    /**
     * Same name and id build as the other loaders; an empty record list leaves only "Select
     * Seller".
     */
    private void onSellersLoaded(SellerResponse response) {
        ArrayList<SellerResponse.Seller> sellers = response.getRecords();
        sellerNames.clear();
        sellerIds.clear();
        sellerNames.add("Select Seller");
        for (SellerResponse.Seller seller : sellers) {
            sellerNames.add(seller.getSellerName());
            sellerIds.add(seller.getSellerId());
        }
        populateSpinner(sellerSpinner, sellerNames);
    }

    @Override
    public void showMessage(final String message) {
        super.showMessage(message);
    }

    @Override
    public void onClick(final View view) {
        if (view == submitButton) {
            invoiceId = invoiceEdit.getText().toString();
            billNumber = billNoEdit.getText().toString();
            productName = itemNameEdit.getText().toString();
            rate = priceEdit.getText().toString();
            unit = unitEdit.getText().toString();
            location = locationEdit.getText().toString();
            billDate = billDateView.getText().toString();
            purchaseDate = purchaseDateView.getText().toString();
            remarks = remarksEdit.getText().toString();
            noOfProducts = noOfItemsEdit.getText().toString();
            productUniqueId = itemIdEdit.getText().toString();
            addProduct();
        } else if (view == billDateView || view == purchaseDateView) {
            // Maps the tapped view to the picker type that showDatePicker checks.
            showDatePicker((view == billDateView) ? 2 : 4);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the edit-product layout and turns it into an add form: four fields are set visible
        // here and the button text is changed.
        setContentView(R.layout.activity_edit_product);
        itemNameEdit = (RubikEditText) findViewById(R.id.edit_item_name);
        itemIdEdit = (RubikEditText) findViewById(R.id.edit_item_id);
        priceEdit = (RubikEditText) findViewById(R.id.edit_price);
        unitEdit = (RubikEditText) findViewById(R.id.edit_unit);
        invoiceEdit = (RubikEditText) findViewById(R.id.edit_invoice);
        billNoEdit = (RubikEditText) findViewById(R.id.edit_bill_no);
        RubikLight purchaseDateLable = (RubikLight) findViewById(R.id.lable_purchase_date);
        purchaseDateView = (RubikLight) findViewById(R.id.date_purchase);
        RubikLight billDateLabel = (RubikLight) findViewById(R.id.lable_bill_date);
        categoryTypeSpinner = (Spinner) findViewById(R.id.spinner_category_type);
        categorySpinner = (Spinner) findViewById(R.id.spinner_categories);
        sellerSpinner = (Spinner) findViewById(R.id.spinner_seller);
        purchaseModeSpinner = (Spinner) findViewById(R.id.spinner_purchase_mode);
        billDateView = (RubikLight) findViewById(R.id.date_bill);
        submitButton = (Button) findViewById(R.id.btn_edit_product);
        locationEdit = (RubikEditText) findViewById(R.id.edit_location);
        noOfItemsEdit = (RubikEditText) findViewById(R.id.edit_no_item);
        remarksEdit = (RubikEditText) findViewById(R.id.edit_remarks);
        quantityLimitSpinner = (Spinner) findViewById(R.id.spinner_quantity_limit);
        locationEdit.setVisibility(View.VISIBLE);
        remarksEdit.setVisibility(View.VISIBLE);
        noOfItemsEdit.setVisibility(View.VISIBLE);
        quantityLimitSpinner.setVisibility(View.VISIBLE);
        session = SessionManager.getInstance(this);
        submitButton.setText("Add Product");
        // Fixed at creation; showDatePicker reads its day for the initial selection.
        calendar = Calendar.getInstance();

        submitButton.setOnClickListener(this);
        purchaseDateView.setOnClickListener(this);
        billDateView.setOnClickListener(this);
        setupActionBar();
        // Must run after the spinners are looked up, since it fills two of them and starts the
        // first request.
        loadInitialData();
    }

    @Override
    public void onItemSelected(AdapterView<?> sourceSpinner, View view, int index, long id) {
        // name lists start with a placeholder entry, id lists do not
        if (index > 0) {
            // Only the type and category choices trigger further requests; seller, mode and limit
            // choices just store a value.
            if (sourceSpinner.getId() == categoryTypeSpinner.getId()) {
                categoryTypeId = categoryTypeIds.get(index - 1);
                // Clears the old category so that a category from a previous type is not sent if
                // nothing is chosen from the new list; sellerId is kept.
                categoryId = "";
                loadCategories();
            } else if (sourceSpinner.getId() == categorySpinner.getId()) {
                categoryId = categoryIds.get(index - 1);
                loadSellers();
            } else if (sourceSpinner.getId() == sellerSpinner.getId()) {
                sellerId = sellerIds.get(index - 1);
            } else if (sourceSpinner.getId() == purchaseModeSpinner.getId()) {
                // Mode and limit store the shown text, not an id: index 2 gives "Credit", and
                // quantity index 3 gives "50".
                purchaseMode = purchaseModeNames.get(index);
            } else if (sourceSpinner.getId() == quantityLimitSpinner.getId()) {
                quantityLimit = quantityLimitNames.get(index);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Up navigation closes the screen without setting a result.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }
}
