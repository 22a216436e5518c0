/*
 * Loads one inventory product by the id passed in the launching intent, shows its fields for
 * editing, and posts the edited values back. Loading runs as a chain. The product reply fills the
 * fields and requests category types, picking a type requests its categories, picking a category
 * requests sellers, and picking a seller fills the purchase-mode spinner. Each spinner is
 * preselected to the product's stored value when one matches, and that selection triggers the next
 * step. Selections are kept in id fields that Save checks and updateProduct sends, and a
 * successful update returns RESULT_OK and closes the screen.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import app.school.model2.CategoriesResponse;
import app.school.model2.InventoryCategoryResponse;
import app.school.model2.ProductDetailResponse;
import app.school.model2.PurchaseResponse;
import app.school.model2.SellerResponse;
import app.ui.base.TransitionActivity;
import app.adapters.SpinnerAdapter;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EditProductActivity extends TransitionActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    RubikEditText itemNameEdit, itemIdEdit, priceEdit, unitEdit, invoiceEdit, billNumberEdit;
    Spinner categoryTypeSpinner, categorySpinner, sellerSpinner, purchaseModeSpinner;
    Button saveButton;
    RubikLight purchaseDateView, billDateView;
    SessionManager session;
    /**
     * Each names list begins with a hint that its ids list lacks, so spinner position p maps to
     * ids index p - 1. purchaseModes holds its hint inside itself and is read by position
     * directly.
     */
    ArrayList<String> categoryTypeNames, categoryNames, sellerNames,purchaseModes,categoryTypeIds,categoryIds,sellerIds;
    /**
     * Set from the product reply. updateProduct reads its location, and the Save listener is
     * attached only after that reply arrives.
     */
    private PurchaseResponse.PurchaseRecord product;
    /**
     * All start empty. The product reply fills them, Save overwrites the text-backed ones from the
     * views, and spinner picks replace the ids.
     */
    private String productId = "", categoryTypeId = "",categoryId="",sellerId="",purchaseMode="",billNumber="",invoiceId="",productName="",
    rate="",unit="", billDate="",purchaseDate="", productUniqueId ="";
    /**
     * Used only for the picker's starting day. Picked dates go into new calendars, so every picker
     * opens on the day this screen was created.
     */
    private Calendar calendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_product);
        itemNameEdit = (RubikEditText) findViewById(R.id.edit_item_name);
        itemIdEdit = (RubikEditText) findViewById(R.id.edit_item_id);
        priceEdit = (RubikEditText) findViewById(R.id.edit_price);
        unitEdit = (RubikEditText) findViewById(R.id.edit_unit);
        invoiceEdit = (RubikEditText) findViewById(R.id.edit_invoice);
        billNumberEdit = (RubikEditText) findViewById(R.id.edit_bill_no);
        RubikLight purchaseDateLabel = (RubikLight) findViewById(R.id.lable_purchase_date);
        purchaseDateView = (RubikLight) findViewById(R.id.date_purchase);
        RubikLight billDateLabel = (RubikLight) findViewById(R.id.lable_bill_date);
        categoryTypeSpinner = (Spinner) findViewById(R.id.spinner_category_type);
        categorySpinner = (Spinner) findViewById(R.id.spinner_categories);
        sellerSpinner = (Spinner) findViewById(R.id.spinner_seller);
        purchaseModeSpinner = (Spinner) findViewById(R.id.spinner_purchase_mode);
        billDateView = (RubikLight) findViewById(R.id.date_bill);
        saveButton = (Button) findViewById(R.id.btn_edit_product);


        // The id comes from the launching intent under "productId" and is sent with both the load
        // and the update.
        productId = getIntent().getStringExtra("productId");
        session = SessionManager.getInstance(this);
        calendar = Calendar.getInstance();
        setupActionBar();
        // initLists ends by requesting the product, which starts the load chain.
        initLists();
    }

    private void initLists() {
        categoryTypeNames = new ArrayList<>();
        categoryTypeIds = new ArrayList<>();
        categoryNames = new ArrayList<>();
        categoryIds = new ArrayList<>();
        sellerNames = new ArrayList<>();
        sellerIds = new ArrayList<>();
        purchaseModes = new ArrayList<>();
        // Position 0 is the hint. A stored purchase mode preselects only if it equals "Cash" or
        // "Credit" exactly, since TextUtils.equals is case-sensitive.
        purchaseModes.add("Select Purchase Mode");
        purchaseModes.add("Cash");
        purchaseModes.add("Credit");
        loadProduct();
    }

    private void loadCategories() {
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        // Categories are requested for the current categoryTypeId, so a type must be chosen before
        // this call.
        builder.add("type_id", categoryTypeId);
        FormBody params = builder.build();
        ApiClient<CategoriesResponse> apiClient = new ApiClient<>(this);
        apiClient.postRequestWithDialog(this, "get_inventory_categories", params, "getCategories", CategoriesResponse.class, "Loading Categories...");
    }

    private void loadCategoryTypes() {
        FormBody params = AppUtils.buildStudentParams(session).build();
        ApiClient<InventoryCategoryResponse> apiClient = new ApiClient<>(this);
        apiClient.postRequestWithDialog(this, "get_inventory_category_type", params, "getCategoryTypes", InventoryCategoryResponse.class, "Loading Category Types...");
    }

    private void loadProduct() {
        // First request of the chain. Its reply arrives under the "getProduct" tag.
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("product_id", productId);
        FormBody params = builder.build();
        ApiClient<ProductDetailResponse> apiClient = new ApiClient<>(this);
        apiClient.postRequest(this, "get_inventory_product", params, "getProduct", ProductDetailResponse.class);
    }

    private void loadSellers() {
        FormBody params = AppUtils.buildStudentParams(session).build();
        ApiClient<SellerResponse> apiClient = new ApiClient<>(this);
        apiClient.postRequestWithDialog(this, "get_inventory_sellers", params, "getSellers", SellerResponse.class, "Loading Sellers...");
    }

    private void setupActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Edit Product");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
    
    private void updateProduct(){
        // Every field goes out with its value from Save time. The spinner ids come from the latest
        // picks, not from any view.
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("product_id",productId);
        builder.add("product_name",productName);
        builder.add("product_unique_id",productUniqueId);
        builder.add("rate",rate);
        builder.add("categories_id",categoryId);
        builder.add("seller_id",sellerId);
        builder.add("purchase_date",purchaseDate);
        builder.add("bill_number",billNumber);
        builder.add("bill_date",billDate);
        builder.add("purchase_mode",purchaseMode);
        builder.add("inventory_category_type_id",categoryTypeId);
        // Location cannot be edited on this screen and is sent back as loaded.
        builder.add("location",product.getLocation());
        builder.add("unit",unit);
        builder.add("invoice_id",invoiceId);
        FormBody params = builder.build();
        ApiClient<BaseResponse> apiClient = new ApiClient<>(this);
        apiClient.postRequest(this, "update_inventory_product", params, "updateProduct", BaseResponse.class);
    }

    private void setBillDate(int year, int month, int dayOfMonth) {
        // A fresh calendar keeps the current time of day, and only the date parts change. The
        // yyyy-MM-dd text becomes both billDate and the label, and Save reads the label back.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        Date date = calendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String reformattedDate = dateFormat.format(date);
        billDate = reformattedDate;
        billDateView.setText(reformattedDate);
    }

    private void populateSpinner(Spinner spinner, ArrayList<String> list) {
        ArrayAdapter<String> defaultSpinnerArrayAdapter = new SpinnerAdapter(this, R.layout.spinner_item, list);
        defaultSpinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(defaultSpinnerArrayAdapter);
        spinner.setOnItemSelectedListener(this);
        // The spinner is matched by reference to choose which stored id to preselect.
        if(spinner == categoryTypeSpinner){
            // The loop keeps going after a match, so with duplicate ids the last one wins. x + 1
            // skips the hint, so a match at ids index 2 selects position 3. With no match the hint
            // stays selected and the chain stops here.
            for (int x=0;x<categoryTypeIds.size();x++){
                if(TextUtils.equals(categoryTypeIds.get(x),categoryTypeId)){
                    categoryTypeSpinner.setSelection(x+1);
                }
            }
        } else if (spinner == categorySpinner){
            for (int x=0;x<categoryIds.size();x++){
                if(TextUtils.equals(categoryIds.get(x),categoryId)){
                    categorySpinner.setSelection(x+1);
                }
            }
        } else if (spinner == sellerSpinner){
            for (int x=0;x<sellerIds.size();x++){
                if(TextUtils.equals(sellerIds.get(x),sellerId)){
                    sellerSpinner.setSelection(x+1);
                }
            }
        } else if (spinner == purchaseModeSpinner){
            // purchaseModes already holds the hint entry at position 0
            for (int x=0;x<purchaseModes.size();x++){
                // A stored mode of "Credit" matches index 2 and selects position 2.
                if(TextUtils.equals(purchaseModes.get(x),purchaseMode)){
                    purchaseModeSpinner.setSelection(x);
                }
            }
        }
    }

    private void onCategoriesLoaded(CategoriesResponse response) {
        ArrayList<CategoriesResponse.Category> categories = response.getRecords();
        // Clearing first keeps names and ids aligned when the chain runs again for a new type.
        categoryNames.clear();
        categoryIds.clear();
        categoryNames.add("Select Category");
        for (CategoriesResponse.Category category : categories) {
            categoryNames.add(category.getCategoriesName());
            categoryIds.add(category.getCategoriesId());
        }
        populateSpinner(categorySpinner, categoryNames);
    }

    private void onCategoryTypesLoaded(InventoryCategoryResponse response) {
        ArrayList<InventoryCategoryResponse.InventoryCategory> categoryTypes = response.getRecords();
        // Cleared for the same reason as categories, so repeat replies do not append duplicates.
        categoryTypeNames.clear();
        categoryTypeIds.clear();
        categoryTypeNames.add("Select Category Type");
        for (InventoryCategoryResponse.InventoryCategory category : categoryTypes) {
            categoryTypeNames.add(category.getCategoryType());
            categoryTypeIds.add(category.getInventoryCategoryTypeId());
        }
        populateSpinner(categoryTypeSpinner, categoryTypeNames);
    }

    private void onProductLoaded(ProductDetailResponse response) {
        // Each field is copied into its own string, so Save and updateProduct start from the same
        // values the views show.
        product = response.getProduct();
        categoryTypeId = product.getInventoryCategoryTypeId();
        categoryId = product.getCategoriesId();
        sellerId = product.getSellerId();
        purchaseMode = product.getPurchaseMode();
        billNumber = product.getBillNumber();
        invoiceId = product.getInvoiceId();
        productUniqueId = product.getProductUniqueId();
        productName = product.getProductName();
        rate = product.getRate();
        unit = product.getUnit();
        billDate = product.getBillDate();
        purchaseDate = product.getPurchaseDate();


        // The views show the loaded values. Save reads the text fields and date labels back from
        // them.
        billNumberEdit.setText(billNumber);
        invoiceEdit.setText(invoiceId);
        itemIdEdit.setText(productUniqueId);
        itemNameEdit.setText(productName);
        priceEdit.setText(rate);
        unitEdit.setText(unit);
        billDateView.setText(billDate);
        purchaseDateView.setText(purchaseDate);


        // Date labels and Save become clickable only now, so Save cannot run before product is
        // set.
        billDateView.setOnClickListener(this);
        purchaseDateView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // Category types load after the product so that categoryTypeId is already set for
        // preselection.
        loadCategoryTypes();
    }

    private void onSellersLoaded(SellerResponse response) {
        ArrayList<SellerResponse.Seller> sellers = response.getRecords();
        // Cleared on each reply, since every category pick requests sellers again.
        sellerNames.clear();
        sellerIds.clear();
        sellerNames.add("Select Seller");
        for (SellerResponse.Seller seller : sellers) {
            sellerNames.add(seller.getSellerName());
            sellerIds.add(seller.getSellerId());
        }
        // Preselects the stored seller. A match continues the chain to the purchase-mode spinner.
        populateSpinner(sellerSpinner, sellerNames);
    }

    private void setPurchaseDate(int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        Date date = calendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String reformattedDate = dateFormat.format(date);
        // The purchase-date label and field take the same yyyy-MM-dd text that Save reads back.
        purchaseDate = reformattedDate;
        purchaseDateView.setText(reformattedDate);
    }

    // pickerType 2 picks the bill date, 4 the purchase date
    private void showDatePicker(final int pickerType) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // A date is taken only while the picker is shown. Any pickerType other than 2 or 4
                // is ignored.
                if (view.isShown()) {
                    if (pickerType == 2)
                        setBillDate(year, monthOfYear, dayOfMonth);
                    else if (pickerType == 4)
                        setPurchaseDate(year, monthOfYear, dayOfMonth);
                }
            }
        }, year, month, day);
        dialog.show();
    }

    @Override
    public void onError(Object success) {
        super.onError(success);
    }

    @Override
    public void onSuccess(Object response, String apiUrl) {
        // The base handler runs first for every reply.
        super.onSuccess(response, apiUrl);
        BaseResponse baseResponse;
        // The first three tags are compared without case. "getSellers" and "updateProduct" must
        // match exactly.
        if (apiUrl.equalsIgnoreCase("getProduct")) {
            ProductDetailResponse productResponse = (ProductDetailResponse) response;
            baseResponse = productResponse;
            // Status "1" continues the chain and returns. "0" falls through to show the server's
            // message. Any other status returns silently.
            if (baseResponse.getStatus().equals("1")) {
                onProductLoaded(productResponse);
                return;
            } else if (baseResponse.getStatus().equals("0")) {
            } else {
                return;
            }
        } else if (apiUrl.equalsIgnoreCase("getCategoryTypes")) {
            InventoryCategoryResponse categoryTypeResponse = (InventoryCategoryResponse) response;
            baseResponse = categoryTypeResponse;
            if (baseResponse.getStatus().equals("1")) {
                onCategoryTypesLoaded(categoryTypeResponse);
                return;
            } else if (baseResponse.getStatus().equals("0")) {
            } else {
                return;
            }
        } else if (apiUrl.equalsIgnoreCase("getCategories")) {
            CategoriesResponse categoriesResponse = (CategoriesResponse) response;
            baseResponse = categoriesResponse;
            if (baseResponse.getStatus().equals("1")) {
                onCategoriesLoaded(categoriesResponse);
                return;
            } else if (baseResponse.getStatus().equals("0")) {
            } else {
                return;
            }
        } else if (apiUrl.equals("getSellers")) {
            SellerResponse sellersResponse = (SellerResponse) response;
            baseResponse = sellersResponse;
            if (baseResponse.getStatus().equals("1")) {
                onSellersLoaded(sellersResponse);
                return;
            } else if (baseResponse.getStatus().equals("0")) {
            } else {
                return;
            }
        } else if(apiUrl.equals("updateProduct")){
            // The update reply needs only the base status and message.
            baseResponse = (BaseResponse)response;
            if (baseResponse.getStatus().equals("1")) {
                showMessage("Product Edited Successfully");
                // RESULT_OK tells the launching screen the product changed before this one closes.
                setResult(RESULT_OK);
                finish();
                return;
            } else if (baseResponse.getStatus().equals("0")) {
            } else {
                return;
            }
        } else {
            return;
        }
        // Reached only on status "0" from one of the five tags.
        showMessage(baseResponse.getMessage());
    }

    @Override
    public void showMessage(String msg) {
        super.showMessage(msg);
    }

    @Override
    public void onClick(View v) {
        if (v == billDateView) {
            showDatePicker(2);
        } else if (v == purchaseDateView) {
            showDatePicker(4);
        } else if (v == saveButton){
            EditText viewToFocus = null;
            String message = "";
            // Text fields are read again at Save, so edits typed after loading are used. The dates
            // come from labels that the pickers or the product reply filled.
            billNumber = billNumberEdit.getText().toString();
            invoiceId = invoiceEdit.getText().toString();
            productName = itemNameEdit.getText().toString();
            rate = priceEdit.getText().toString();
            unit = unitEdit.getText().toString();
            billDate = billDateView.getText().toString();
            purchaseDate = purchaseDateView.getText().toString();
            productUniqueId = itemIdEdit.getText().toString();

            // Checks run in this order and stop at the first gap. A typed field gets an inline
            // error, a spinner or date gap shows a message, and only a full pass calls
            // updateProduct.
            if (TextUtils.isEmpty(productUniqueId)){
                viewToFocus = itemIdEdit;
                message = "Enter Item Id";
            }
            else if (TextUtils.isEmpty(productName)){
                viewToFocus = itemNameEdit;
                message = "Enter Item Name";
            }
            else if (TextUtils.isEmpty(rate)){
                viewToFocus = priceEdit;
                message = "Enter Price";
            }
            else if (TextUtils.isEmpty(categoryTypeId))
                showMessage("Select Category Type");
            else if (TextUtils.isEmpty(sellerId))
                showMessage("Select Seller");
            else if (TextUtils.isEmpty(categoryId))
                showMessage("Select Category");
            else if (TextUtils.isEmpty(purchaseMode))
                showMessage("Select Purchase Mode");
            else if (TextUtils.isEmpty(unit)){
                viewToFocus = unitEdit;
                message = "Enter Unit";
            }
            else if (TextUtils.isEmpty(invoiceId)){
                viewToFocus = invoiceEdit;
                message = "Enter Invoice";
            }
            else if (TextUtils.isEmpty(billNumber)){
                viewToFocus = billNumberEdit;
                message = "Enter Bill Number";
            }
            else if (TextUtils.isEmpty(billDate))
                showMessage("Select Bill Date");
            else if (TextUtils.isEmpty(purchaseDate))
                showMessage("Select Purchase Date");
            else{
                updateProduct();
            }

            // Only the one failing text field chosen above is marked.
            if(viewToFocus != null)
                viewToFocus.setError(message);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the hint in every spinner and changes nothing.
        if (position > 0) {
            if (parent.getId() == categoryTypeSpinner.getId()) {
                // Comparing before assigning separates a new type from the preselected stored one.
                // With the stored type, categoryId survives so the category spinner can preselect
                // it.
                if (!TextUtils.equals(categoryTypeId, categoryTypeIds.get(position - 1)))
                    categoryId = "";
                categoryTypeId = categoryTypeIds.get(position - 1);
                // Choosing a type reloads categories for that type. A different type clears
                // categoryId; sellerId keeps its earlier value until a new seller is picked.
                loadCategories();
            } else if (parent.getId() == categorySpinner.getId()) {
                // Each category pick reloads sellers, and that reply preselects sellerId again.
                categoryId = categoryIds.get(position - 1);
                loadSellers();
            } else if (parent.getId() == sellerSpinner.getId()){
                sellerId = sellerIds.get(position - 1);
                // The purchase-mode adapter is built only after a seller is chosen, and it
                // preselects the stored mode.
                populateSpinner(purchaseModeSpinner, purchaseModes);
            } else if (parent.getId() == purchaseModeSpinner.getId()){
                // No - 1 here because purchaseModes includes its hint, so position 1 gives "Cash".
                purchaseMode = purchaseModes.get(position);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow closes the screen without saving.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
