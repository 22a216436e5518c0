/*
 * Shows a dialog form that creates an inventory purchase order, or loads and updates an existing
 * one when started with action "edit". Its server lookups run as a chain in which each onSuccess
 * branch fills one spinner and starts the next request: the next order number or the stored order,
 * then indents, stores, departments and supplier types. Picking a department, store, category or
 * supplier type then loads employees, categories, products or suppliers. The selected ids live in
 * shared String fields that onItemSelected, selectIndent and fillPurchaseOrder write and
 * setupSpinner reads to preselect each list as it arrives. onClick checks those fields in a fixed
 * order and posts them, and a successful save dismisses the dialog and notifies the host through
 * OrderListener.
 */
package app.school.dialogs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;

import app.adapters.SpinnerAdapter;
import app.ui.base.ScaledDialogFragment;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;
import app.school.model2.DepartmentResponse;
import app.school.model2.EmployeeListResponse2;
import app.school.model2.IndentResponse;
import app.school.model2.IndentResponse2;
import app.school.model2.InventoryResponse;
import app.school.model2.ItemStockResponse;
import app.school.model2.OrderNoResponse;
import app.school.model2.StoreDetailResponse;
import app.school.model2.StoreListResponse;
import app.school.model2.SupplierListResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the button and date label clicks and the selections of all eight spinners itself,
 * telling views apart by comparing view ids.
 */
public class CreatePurchaseOrderFragment extends ScaledDialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {


    /**
     * Tag used only for the debug log of the settings request JSON in loadSettings.
     */
    private static String logTag = "AddPurchaseOrder";
    /**
     * Host activity, cast in onAttach and cleared in onDetach; it is told through onOrderSaved
     * after a save succeeds.
     */
    OrderListener listener;
    Spinner departmentSpinner;

    Spinner employeeSpinner;
    Spinner storeSpinner;
    Spinner categorySpinner;
    Spinner productSpinner;
    Spinner supplierTypeSpinner;
    Spinner supplierSpinner;
    Spinner indentSpinner;

    RubikEditText quantityField;
    RubikEditText unitPriceField;

    RubikLight indentNoLabel;
    RubikLight orderDateLabel;
    Button addButton;

    /**
     * Each names list starts with placeholder entries that its ids list lacks: one "Select …"
     * entry, plus "None" for indents. Spinner position p therefore maps to ids index p-1, or p-2
     * for indents, and setupSpinner adds the same offset when going the other way.
     */
    ArrayList<String> departmentNames;
    ArrayList<String> departmentIds;
    ArrayList<String> employeeIds;
    ArrayList<String> employeeNames;

    ArrayList<String> storeIds;
    ArrayList<String> storeNames;
    ArrayList<String> categoryIds;
    ArrayList<String> categoryNames;
    ArrayList<String> productIds;
    ArrayList<String> productNames;
    ArrayList<String> indentIds;
    ArrayList<String> indentNames;
    ArrayList<String> supplierIds;
    ArrayList<String> supplierNames;
    ArrayList<String> supplierTypeIds;
    ArrayList<String> supplierTypeNames;
    /**
     * Holds the chosen order date; bindViews creates it at the current time and only setOrderDate
     * moves it.
     */
    Calendar calendar;
    /**
     * Ids of the current selections, where empty or unset means nothing is chosen.
     * submitPurchaseOrder sends them as they are, and setupSpinner reads them to preselect lists
     * that load later.
     */
    String indentId;
    String storeId;
    String categoryId;
    String productId;
    String supplierTypeId;
    String supplierId;
    /**
     * Order date in yyyy-MM-dd form, as sent to the server; displayDate holds the dd/MM/yyyy form
     * shown on the label.
     */
    String orderDate;

    /**
     * Read back from the text fields on submit; an indent, a product's unit price or a stored
     * order can also set them earlier.
     */
    String quantity;
    String unitPrice;

    String employeeId;
    /**
     * Only displayed in indentNoLabel; submitPurchaseOrder does not send it.
     */
    String purchaseOrderNumber;
    String departmentId;
    private Context context;
    /**
     * Record id taken from the arguments; it is sent as record_id both when loading and when
     * updating in edit mode.
     */
    private String purchaseOrderId = "";
    /**
     * "edit" switches to loading and updating an existing order; any other value, including the
     * empty default, creates a new one.
     */
    private String action = "";
    private SessionManager userSession;
    /**
     * Full records kept in the same order as indentIds and productIds, so that a spinner position
     * can also reach the matching record.
     */
    private ArrayList<IndentResponse.Indent> indents;
    private ArrayList<ItemStockResponse.StockItem> products;

    private String displayDate = "";

    /**
     * Filled from the settings response and shown in the unit price hint.
     */
    private String currencySymbol = "";

    /**
     * Serves both as the single entry of the request's params array and as the key read back from
     * the response records.
     */
    private static String currencyKey = "currency";

    /**
     * Fragments need a public no-argument constructor to be re-created; arguments are passed
     * through newInstance instead.
     */
    public CreatePurchaseOrderFragment() {

    }

    /**
     * The first argument is stored under "purchaseOrderId", which onCreate reads back as the
     * record to load and update in edit mode.
     */
    public static Fragment newInstance(String indentId, String action) {

        CreatePurchaseOrderFragment fragment = new CreatePurchaseOrderFragment();
        Bundle args = new Bundle();

        args.putString("purchaseOrderId", indentId);
        args.putString("action", action);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called from the date picker. monthOfYear is zero-based like Calendar.MONTH, so it is passed
     * straight through. It then writes the display and request forms just as updateOrderDate does.
     */
    private void setOrderDate(int year, int monthOfYear,
                              int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);


        Date date = calendar.getTime();
        // Locale.US keeps the digits and separators the same whatever the device locale is.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        displayDate = format.format(date);
        orderDateLabel.setText(displayDate);
        // Reusing one Date for both patterns keeps the shown date and the sent date identical.
        format.applyPattern("yyyy-MM-dd");
        orderDate = format.format(date);

    }

    /**
     * Copies the store, category, product and quantity of the chosen indent. Only the store
     * spinner is moved here; picking a store then loads categories, and setupSpinner preselects
     * categoryId and later productId as those lists arrive. A null indent leaves everything
     * unchanged.
     */
    private void selectIndent(IndentResponse.Indent indent) {
        if (indent != null) {

            storeId = indent.getStoreId();
            categoryId = indent.getCategoryId();
            productId = indent.getProductId();
            quantity = indent.getOrderQuantity();

            quantityField.setText(quantity);


            if (!TextUtils.isEmpty(storeId)) {

                // If storeId is not in storeIds, indexOf gives -1 and the selection falls to the
                // placeholder at position 0.
                int position = storeIds.indexOf(storeId);
                storeSpinner.setSelection(position + 1);

                // The store comes from the indent, so the spinner is locked until "None" is
                // chosen, which re-enables it in onItemSelected.
                if (!TextUtils.isEmpty(indentId)) {
                    storeSpinner.setEnabled(false);
                }
            }


        }
    }

    /**
     * Rebuilds the indent lists with two placeholders. For example, indents A and B give names
     * [Select Indent, None, A, B] and ids [a, b], so position 3 reads index 1.
     */
    private void populateIndents(IndentResponse response) {
        // Replaces the kept records; if the response has none, indents becomes null and only the
        // two placeholders are listed.
        indents = response.getRecords();
        indentNames.clear();
        indentIds.clear();

        indentNames.add("Select Indent");
        indentNames.add("None");
        if (indents != null) {
            for (IndentResponse.Indent indent : indents) {
                indentNames.add(indent.getIndentNo());
                indentIds.add(indent.getId());

            }
        }

        setupSpinner(indentNames, indentSpinner);

    }

    /**
     * Rebuilds the store lists from scratch, so a store at records index 2 shows at spinner
     * position 3.
     */
    private void populateStores(InventoryResponse response) {

        ArrayList<InventoryResponse.Inventory> stores = response.getRecords();

        storeIds.clear();
        storeNames.clear();
        storeNames.add("Select Store");
        if (stores != null) {
            for (InventoryResponse.Inventory store : stores) {
                storeIds.add(store.getId());
                storeNames.add(store.getName());
            }
        }
        setupSpinner(storeNames, storeSpinner);
    }

    /**
     * Keeps the product records so that onItemSelected can read a product's unit price by the same
     * position-1 index used for productIds.
     */
    private void populateProducts(ItemStockResponse response) {

        this.products = response.getRecords();
        productIds.clear();
        productNames.clear();
        productNames.add("Select Product");

        if (this.products != null) {
            for (ItemStockResponse.StockItem product : this.products) {
                productNames.add(product.getName());
                productIds.add(product.getId());
            }
        }

        setupSpinner(productNames, productSpinner);
    }

    /**
     * Rebuilt each time a store is picked, replacing the previous store's categories.
     */
    private void populateCategories(StoreListResponse response) {
        ArrayList<StoreListResponse.StoreItem> categories = response.getRecords();
        categoryIds.clear();
        categoryNames.clear();
        categoryNames.add("Select Category");
        if (categories != null) {
            if (categories.size() > 0) {
                for (StoreListResponse.StoreItem category : categories) {
                    categoryNames.add(category.getName());
                    categoryIds.add(category.getId());
                }
            }
        }
        setupSpinner(categoryNames, categorySpinner);
    }

    /**
     * Rebuilt each time a supplier type is picked, listing only the suppliers the server returns
     * for supplierTypeId.
     */
    private void populateSuppliers(SupplierListResponse response) {
        ArrayList<SupplierListResponse.SupplierItem> categories = response.getRecords();
        supplierIds.clear();
        supplierNames.clear();
        supplierNames.add("Select Supplier");
        if (categories != null) {
            for (SupplierListResponse.SupplierItem category : categories) {
                supplierNames.add(category.getName());
                supplierIds.add(category.getId());
            }
        }
        setupSpinner(supplierNames, supplierSpinner);
    }

    /**
     * Supplier types arrive as StoreDetailResponse records, each giving an id and a name.
     */
    private void populateSupplierTypes(StoreDetailResponse response) {

        ArrayList<StoreDetailResponse.StoreDetail> supplierTypes = response.getRecords();

        supplierTypeIds.clear();
        supplierTypeNames.clear();
        supplierTypeNames.add("Select Supplier Type");
        if (supplierTypes != null) {
            for (StoreDetailResponse.StoreDetail type : supplierTypes) {
                supplierTypeIds.add(type.getId());
                supplierTypeNames.add(type.getName());

            }
        }

        setupSpinner(supplierTypeNames, supplierTypeSpinner);

    }

    /**
     * Names and ids come from two AppUtils helpers; the position-1 lookup in onItemSelected relies
     * on both listing the departments in the same order.
     */
    private void populateDepartments(DepartmentResponse response) {
        ArrayList<DepartmentResponse.Department> departments = response.getDepartments();

        departmentNames.add("Select Department");

        if (departments != null) {
            departmentNames.addAll(AppUtils.getSubjectNames(departments));
            departmentIds.addAll(AppUtils.getSubjectIds(departments));
        }

        setupSpinner(departmentNames, departmentSpinner);


    }

    /**
     * Only sets the fields and the texts; no spinner is touched here. Each spinner is preselected
     * by setupSpinner when its list arrives later in the chain. calendar is not moved, so the date
     * picker still opens at the current date, and picking a date replaces orderDate.
     */
    private void fillPurchaseOrder(IndentResponse2 response) {
        IndentResponse2.Indent indent = response.getRecord();


        if (indent != null) {
            purchaseOrderNumber = indent.getOrderNo();
            indentNoLabel.setText(purchaseOrderNumber);
            quantity = indent.getQuantity();
            quantityField.setText(quantity);
            unitPrice = indent.getUnitePrice();
            unitPriceField.setText(unitPrice);
            // Shown exactly as the server returns it, without the dd/MM/yyyy reformatting used for
            // picked dates.
            orderDate = indent.getOrderDate();
            orderDateLabel.setText(orderDate);
            indentId = indent.getIndentId();
            storeId = indent.getStoreId();
            categoryId = indent.getCategoryId();
            productId = indent.getProductId();
            supplierId = indent.getSupplierId();
            supplierTypeId = indent.getSupplierTypeId();
            employeeId = indent.getApproverId();
            departmentId = indent.getDepartmentId();

        }

    }

    /**
     * Builds the supervisor names shown in the list. A first name X with last name Y gives "X Y";
     * an empty last name leaves just "X".
     */
    private void populateEmployees(EmployeeListResponse2 response) {
        ArrayList<EmployeeListResponse2.EmployeeSummary> employies = response.getEmployees();

        employeeIds.clear();
        employeeNames.clear();
        employeeNames.add("Select Supervisor");
        if (employies != null) {

            for (EmployeeListResponse2.EmployeeSummary s : employies) {
                employeeIds.add(s.getEmployeeId());
                String text = s.getFirstName();
                String name = s.getLastName();
                if (!TextUtils.isEmpty(name)) {
                    text += " " + name;
                }
                employeeNames.add(text);
            }
        }
        setupSpinner(employeeNames, employeeSpinner);
    }

    // Preselects the stored value; spinners filled from the chosen indent are locked.
    private void setupSpinner(ArrayList<String> values, Spinner view) {
        // A new adapter is made on every call, so a reloaded list fully replaces the old entries.
        // The listener routes later selections to onItemSelected.
        ArrayAdapter<String> adapter = new SpinnerAdapter(context, R.layout.spinner_item, values);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        view.setAdapter(adapter);
        view.setOnItemSelectedListener(this);

        // For each spinner, the stored id is found in its ids list and the placeholder offset is
        // added. For example, storeId at storeIds index 4 selects position 5. The selection then
        // reaches onItemSelected, which writes the id back and may start the next dependent load.
        // Department, employee and supplier spinners are never locked.
        if (view.getId() == storeSpinner.getId()) {

            if (!TextUtils.isEmpty(storeId)) {
                int position = storeIds.indexOf(storeId);
                int index = position + 1;
                view.setSelection(index);

                if (!TextUtils.isEmpty(indentId)) {
                    view.setEnabled(false);
                }

            }

        } else if (view.getId() == indentSpinner.getId()) {

            if (!TextUtils.isEmpty(indentId)) {
                // offset past "Select Indent" and "None"
                int position = indentIds.indexOf(indentId);
                int index = position + 2;
                view.setSelection(index);
            }

        } else if (view.getId() == categorySpinner.getId()) {
            if (!TextUtils.isEmpty(categoryId)) {

                int position = categoryIds.indexOf(categoryId);
                int index = position + 1;
                view.setSelection(index);

                if (!TextUtils.isEmpty(indentId)) {
                    view.setEnabled(false);
                }
            }

        } else if (view.getId() == productSpinner.getId()) {
            if (!TextUtils.isEmpty(productId)) {
                int position = productIds.indexOf(productId);
                int index = position + 1;
                view.setSelection(index);

                if (!TextUtils.isEmpty(indentId)) {
                    view.setEnabled(false);
                }
            }
        } else if (view.getId() == supplierTypeSpinner.getId()) {
            if (!TextUtils.isEmpty(supplierTypeId)) {
                int position = supplierTypeIds.indexOf(supplierTypeId);
                int index = position + 1;
                view.setSelection(index);
            }
        } else if (view.getId() == supplierSpinner.getId()) {
            if (!TextUtils.isEmpty(supplierId)) {
                int position = supplierIds.indexOf(supplierId);
                int index = position + 1;
                view.setSelection(index);
            }
        } else if (view.getId() == departmentSpinner.getId()) {
            if (!TextUtils.isEmpty(departmentId)) {
                int position = departmentIds.indexOf(departmentId);
                int index = position + 1;
                view.setSelection(index);
            }
        } else if (view.getId() == employeeSpinner.getId()) {
            if (!TextUtils.isEmpty(employeeId)) {
                int position = employeeIds.indexOf(employeeId);
                int index = position + 1;
                view.setSelection(index);
            }
        }
    }

    /**
     * Views, session and calendar must be ready before initData runs, because loadSettings,
     * updateOrderDate and the request builders all use them.
     */
    private void bindViews(View view) {
        departmentSpinner = view.findViewById(R.id.spinner_department);
        employeeSpinner = view.findViewById(R.id.spinner_employee);
        storeSpinner = view.findViewById(R.id.spinner_store);
        categorySpinner = view.findViewById(R.id.spinner_category);
        productSpinner = view.findViewById(R.id.spinner_product);
        quantityField = view.findViewById(R.id.edit_quantity);
        indentNoLabel = view.findViewById(R.id.label_indent_no);
        addButton = view.findViewById(R.id.btn_add);
        supplierTypeSpinner = view.findViewById(R.id.spinner_supplier_type);
        supplierSpinner = view.findViewById(R.id.spinner_supplier);
        indentSpinner = view.findViewById(R.id.spinner_indent);
        unitPriceField = view.findViewById(R.id.edit_unit_price);
        orderDateLabel = view.findViewById(R.id.tv_order_date);
        userSession = SessionManager.getInstance(context);
        // Forces these widgets visible whatever the inflated layout sets.
        indentSpinner.setVisibility(View.VISIBLE);
        supplierTypeSpinner.setVisibility(View.VISIBLE);
        supplierSpinner.setVisibility(View.VISIBLE);
        unitPriceField.setVisibility(View.VISIBLE);
        orderDateLabel.setVisibility(View.VISIBLE);
        // Placeholder text, replaced when the order number or the stored order arrives.
        indentNoLabel.setText("Order No.");
        calendar = Calendar.getInstance();
        addButton.setOnClickListener(this);
        orderDateLabel.setOnClickListener(this);
        initData();
    }

    /**
     * Posts every selected id plus the quantity, unit price and order date to one endpoint for
     * both modes; only edit mode adds record_id. indentId is sent empty when "None" was chosen.
     * The reply comes back to onSuccess under the tag "addPurchaseOrder".
     */
    private void submitPurchaseOrder() {
        FormBody.Builder builder = AppUtils.buildStudentParams(userSession);
        boolean isEdit = TextUtils.equals(action, "edit");

        if (isEdit) {
            builder.add("record_id", purchaseOrderId);
        }

        builder.add("indent_id", indentId);
        builder.add("store_id", storeId);
        builder.add("category_id", categoryId);
        builder.add("product_id", productId);
        builder.add("supplier_type_id", supplierTypeId);
        builder.add("supplier_id", supplierId);
        builder.add("order_date", orderDate);
        builder.add("quantity", quantity);
        builder.add("unit_price", unitPrice);
        builder.add("employee_id", employeeId);
        FormBody params = builder.build();
        ApiClient<BaseResponse> apiClient = new ApiClient<>(this);
        apiClient.postRequestWithDialog(context, "add_inventory_purchase_order", params, "addPurchaseOrder", BaseResponse.class, "Creating Purchase Order...");
    }

    /**
     * Sends the current storeId; the reply returns under "getCategories" and refills the category
     * spinner.
     */
    private void loadCategories() {
        FormBody.Builder builder = AppUtils.buildStudentParams(userSession);
        builder.add("store_id", storeId);
        FormBody params = builder.build();
        ApiClient<StoreListResponse> apiClient = new ApiClient<>(this);
        apiClient.postRequestWithDialog(context, "get_inventory_product_categories", params, "getCategories", StoreListResponse.class, "Loading Categories");
    }

    /**
     * Formats the calendar as it stands, at the current time in create mode, so a new order
     * defaults to today without opening the picker.
     */
    private void updateOrderDate() {
        Date date = calendar.getTime();
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        displayDate = format.format(date);
        orderDateLabel.setText(displayDate);
        format.applyPattern("yyyy-MM-dd");
        orderDate = format.format(date);
    }

    /**
     * Builds the four session fields by hand rather than with buildStudentParams; the reply
     * continues the chain to loadSupplierTypes.
     */
    private void loadDepartments() {

        FormBody.Builder builder = new FormBody.Builder();

        builder.add("school_id", userSession.getSchoolId());
        builder.add("running_year", userSession.getRunningYear());
        builder.add("user_type", userSession.getUserType());
        builder.add("user_id", userSession.getUserId());

        FormBody params = builder.build();
        ApiClient<DepartmentResponse> apiClient = new ApiClient<>(this);
        apiClient.postRequestWithDialog(context, "get_department_list", params, "getDepartmentsData", DepartmentResponse.class, "Loading Departments...");

    }

    /**
     * Asks only for supervisors (is_supervisor "1") of the department just picked; the reply
     * refills the employee spinner.
     */
    private void loadEmployees() {
        FormBody.Builder builder = new FormBody.Builder();

        builder.add("school_id", userSession.getSchoolId());
        builder.add("running_year", userSession.getRunningYear());
        builder.add("user_type", userSession.getUserType());
        builder.add("user_id", userSession.getUserId());
        builder.add("department_id", departmentId);
        builder.add("is_supervisor", "1");

        FormBody params = builder.build();
        ApiClient<EmployeeListResponse2> apiClient = new ApiClient<>(this);
        apiClient.postRequestQuiet(context, "get_all_employee_department_wise", params, "getEmployeesData", EmployeeListResponse2.class);
    }

    /**
     * Called in both modes once the order number or stored order arrives; a status "1" reply goes
     * on to loadStores.
     */
    private void loadIndents() {
        FormBody.Builder builder = AppUtils.buildStudentParams(userSession);
        // An order being edited keeps its own indent, which already has a purchase order.
        builder.add("has_no_po", TextUtils.equals(action, "edit") ? "0" : "1");
        FormBody params = builder.build();

        ApiClient<IndentResponse> apiClient = new ApiClient<>(this);
        apiClient.postRequestWithDialog(context, "get_inventory_indents", params, "getIndents", IndentResponse.class, "Loading Indents...");
    }

    /**
     * One-element array holding currencyKey, sent as "params" in the settings request.
     */
    private JSONArray buildParamsArray() {
        JSONArray array = new JSONArray();
        array.put(currencyKey);
        return array;
    }

    /**
     * Builds the settings request as JSON with the session fields. A JSONException is only
     * printed, and the object built so far is still returned.
     */
    private String buildRequestJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("school_id", userSession.getSchoolId());
            jsonObject.put("running_year", userSession.getRunningYear());
            jsonObject.put("user_type", userSession.getUserType());
            jsonObject.put("user_id", userSession.getUserId());
            jsonObject.put("params", buildParamsArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Sends the current categoryId; the reply refills the product spinner and the kept product
     * records.
     */
    private void loadProducts() {

        FormBody.Builder builder = AppUtils.buildStudentParams(userSession);
        builder.add("category_id", categoryId);
        FormBody params = builder.build();
        ApiClient<ItemStockResponse> apiClient = new ApiClient<>(this);
        apiClient.postRequestWithDialog(context, "get_inventory_products", params, "getProducts", ItemStockResponse.class, "Loading Products...");
    }

    /**
     * Fetches the stored order by purchaseOrderId; the reply under "getPurchaseOrder" fills the
     * fields and starts the indent load.
     */
    private void loadPurchaseOrder() {
        FormBody.Builder builder = new FormBody.Builder();

        builder.add("school_id", userSession.getSchoolId());
        builder.add("running_year", userSession.getRunningYear());
        builder.add("user_type", userSession.getUserType());
        builder.add("user_id", userSession.getUserId());
        builder.add("record_id", purchaseOrderId);

        FormBody params = builder.build();
        ApiClient<IndentResponse2> apiClient = new ApiClient<>(this);
        apiClient.postRequestQuiet(context, "get_inventory_purchase_order", params, "getPurchaseOrder", IndentResponse2.class);

    }

    /**
     * Create mode only: asks the server for the number the new order will get, shown in
     * indentNoLabel.
     */
    private void loadPurchaseOrderNumber() {
        FormBody.Builder builder = new FormBody.Builder();

        builder.add("school_id", userSession.getSchoolId());
        builder.add("running_year", userSession.getRunningYear());
        builder.add("user_type", userSession.getUserType());
        builder.add("user_id", userSession.getUserId());
        FormBody params = builder.build();
        ApiClient<OrderNoResponse> apiClient = new ApiClient<>(this);
        apiClient.postRequestQuiet(context, "get_next_purchase_order_no", params, "getPurchaseOrderNumber", OrderNoResponse.class);

    }

    // Fetches the currency setting to show it in the unit price hint.
    private void loadSettings() {


        // Unlike the form-encoded ApiClient requests, this one sends a JSON body through OkHttp
        // directly.
        String json = buildRequestJson();
        Log.d(logTag, "json " + json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url("https://school-api.example/index.php/?api/" + "get_settings");
        requestBuilder.method("POST", body);

        final Request request = requestBuilder.build();
        // A fresh client per call; enqueue runs the request asynchronously, and both callbacks run
        // off the UI thread.
        OkHttpClient httpClient = new OkHttpClient();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The callback runs on a background thread, so the error is passed to onError on
                // the UI thread. This casts the attached context to Activity.
                final IOException exception = e;
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onError(exception.getMessage());
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                // A null body stops here without any message.
                final String string = AppUtils.readBody(this, call, response);
                if (string == null) {
                    return;
                }
                Log.d("okHttpResponse ", string);

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Status "1" sets the currency hint and "0" shows the server message; any
                        // other status does nothing, and a body that is not valid JSON shows a
                        // generic error.
                        if (AppUtils.isValidJson(string)) {
                            try {
                                JSONObject object = new JSONObject(string);
                                String status = object.getString("status");
                                if (TextUtils.equals(status, "1")) {

                                    JSONObject records = object.getJSONObject("records");


                                    // optString gives an empty string when the key is missing, so
                                    // the hint then reads "Unit Price()".
                                    currencySymbol = records.optString(currencyKey);

                                    unitPriceField.setHint("Unit Price(" + currencySymbol + ")");


                                } else if (TextUtils.equals(status, "0")) {
                                    showMessage(object.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        } else {
                            showMessage("Server Response Error");
                        }
                    }
                });

            }
        });
    }

    /**
     * Part of the initial chain: a status "1" reply calls loadDepartments and then fills the store
     * spinner.
     */
    private void loadStores() {
        FormBody params = AppUtils.buildStudentParams(userSession).build();

        ApiClient<InventoryResponse> apiClient = new ApiClient<>(this);

        apiClient.postRequestWithDialog(context, "get_inventory_stores", params, "getStores", InventoryResponse.class, "Loading Stores...");
    }

    /**
     * Sends the current supplierTypeId; the reply refills the supplier spinner.
     */
    private void loadSuppliers() {
        FormBody.Builder builder = AppUtils.buildStudentParams(userSession);
        builder.add("supplier_type_id", supplierTypeId);
        FormBody params = builder.build();
        ApiClient<SupplierListResponse> apiClient = new ApiClient<>(this);
        apiClient.postRequestQuiet(context, "get_inventory_suppliers", params, "getSuppliers", SupplierListResponse.class);
    }

    /**
     * Last request of the initial chain; after it only user selections start further loads.
     */
    private void loadSupplierTypes() {
        FormBody params = AppUtils.buildStudentParams(userSession).build();
        ApiClient<StoreDetailResponse> apiClient = new ApiClient<>(this);
        apiClient.postRequestWithDialog(context, "get_inventory_supplier_types", params, "getSuppliersType", StoreDetailResponse.class, "Loading Supplier Types...");
    }

    /**
     * The lists are created before any request is made, because every populate method writes into
     * them and setupSpinner reads the ids lists. The settings load runs in both modes, beside the
     * main chain.
     */
    private void initData() {

        storeIds = new ArrayList<>();
        storeNames = new ArrayList<>();
        departmentIds = new ArrayList<>();
        employeeIds = new ArrayList<>();
        departmentNames = new ArrayList<>();
        employeeNames = new ArrayList<>();

        categoryIds = new ArrayList<>();
        categoryNames = new ArrayList<>();
        productIds = new ArrayList<>();
        productNames = new ArrayList<>();
        indentIds = new ArrayList<>();
        indentNames = new ArrayList<>();
        supplierIds = new ArrayList<>();
        supplierNames = new ArrayList<>();
        supplierTypeIds = new ArrayList<>();
        supplierTypeNames = new ArrayList<>();


        loadSettings();
        // Edit mode starts the chain from the stored order; create mode starts it from the next
        // order number and sets today's date at once.
        if (TextUtils.equals(action, "edit")) {
            addButton.setText("Update Purchase Order");
            loadPurchaseOrder();
        } else {
            loadPurchaseOrderNumber();
            updateOrderDate();
            addButton.setText("Create Purchase Order");

        }
    }

    /**
     * Opens the picker at the calendar's current date, which is today unless a date has already
     * been picked.
     */
    private void showDatePicker() {
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Applies the picked date only while the picker view is still shown on
                        // screen.
                        if (view.isShown()) {
                            setOrderDate(year, monthOfYear, dayOfMonth);
                        }

                    }
                }, mYear, mMonth, mDay);

        datePickerDialog.show();
    }

    /**
     * Drops the host reference so that nothing is notified after the fragment leaves its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Inflating and binding here also starts the first server requests, through bindViews and
     * initData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_indent_dialog, container, false);
        bindViews(view);

        return view;
    }

    /**
     * The cast throws ClassCastException if the host does not implement OrderListener. The same
     * context is later cast to Activity in loadSettings.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.listener = (OrderListener) context;

    }

    @Override
    public void onError(Object data) {
        super.onError(data);
    }

    /**
     * Dispatches each reply by its request tag. Status "1" fills the form and often starts the
     * next request, while status "0" shows the server message; any other status is ignored.
     */
    @Override
    public void onSuccess(Object data, String tag) {
        super.onSuccess(data, tag);
        if (tag.equals("getPurchaseOrderNumber")) {
            OrderNoResponse response = (OrderNoResponse) data;
            purchaseOrderNumber = response.getOrderNo();
            indentNoLabel.setText(purchaseOrderNumber);
            // Create mode goes on to indents once the number is shown.
            loadIndents();
        } else if (tag.equals("getPurchaseOrder")) {
            IndentResponse2 response = (IndentResponse2) data;
            if (TextUtils.equals(response.getStatus(), "1")) {
                // The indent request goes out first; fillPurchaseOrder then sets the ids that
                // setupSpinner uses to preselect each list in later replies.
                loadIndents();
                fillPurchaseOrder(response);

            } else if (TextUtils.equals(response.getStatus(), "0")) {
                showMessage(response.getMessage());
            }

        } else if (tag.equals("getIndents")) {
            IndentResponse response = (IndentResponse) data;
            if (TextUtils.equals(response.getStatus(), "1")) {
                // Next step of the chain, sent before the indent spinner is filled.
                loadStores();
                populateIndents(response);
            } else if (TextUtils.equals(response.getStatus(), "0")) {
                showMessage(response.getMessage());
            }
        } else if (tag.equalsIgnoreCase("getDepartmentsData")) {

            DepartmentResponse response = (DepartmentResponse) data;

            if (TextUtils.equals(response.getStatus(), "1")) {
                // Starts the supplier type load, then fills the departments.
                loadSupplierTypes();
                populateDepartments(response);
            } else if (TextUtils.equals(response.getStatus(), "0")) {
                showMessage(response.getMessage());
            }

        } else if (tag.equalsIgnoreCase("getEmployeesData")) {
            EmployeeListResponse2 response = (EmployeeListResponse2) data;

            if (TextUtils.equals(response.getStatus(), "1")) {
                populateEmployees(response);
            } else if (TextUtils.equals(response.getStatus(), "0")) {
                showMessage(response.getMessage());
            }

        } else if (TextUtils.equals(tag, "getStores")) {
            InventoryResponse response = (InventoryResponse) data;
            if (TextUtils.equals(response.getStatus(), "1")) {
                // Starts the department load, then fills the stores.
                loadDepartments();
                populateStores(response);
            } else if (TextUtils.equals(response.getStatus(), "0")) {
                showMessage(response.getMessage());
            }
        } else if (TextUtils.equals(tag, "getCategories")) {
            StoreListResponse response = (StoreListResponse) data;
            if (TextUtils.equals(response.getStatus(), "1")) {
                populateCategories(response);
            } else if (TextUtils.equals(response.getStatus(), "0")) {
                showMessage(response.getMessage());
            }
        } else if (TextUtils.equals(tag, "getProducts")) {
            ItemStockResponse response = (ItemStockResponse) data;
            if (TextUtils.equals(response.getStatus(), "1")) {
                populateProducts(response);
            } else if (TextUtils.equals(response.getStatus(), "0")) {
                showMessage(response.getMessage());
            }

        } else if (TextUtils.equals(tag, "getSuppliersType")) {
            StoreDetailResponse response = (StoreDetailResponse) data;
            if (TextUtils.equals(response.getStatus(), "1")) {
                populateSupplierTypes(response);
            } else if (TextUtils.equals(response.getStatus(), "0")) {
                showMessage(response.getMessage());
            }
        } else if (TextUtils.equals(tag, "getSuppliers")) {
            SupplierListResponse response = (SupplierListResponse) data;
            if (TextUtils.equals(response.getStatus(), "1")) {
                populateSuppliers(response);
            } else if (TextUtils.equals(response.getStatus(), "0")) {
                showMessage(response.getMessage());
            }
        } else if (tag.equals("addPurchaseOrder")) {
            // On success the dialog closes before the host is told, and the message text depends
            // on the mode.
            BaseResponse response = (BaseResponse) data;
            if (TextUtils.equals(response.getStatus(), "1")) {
                String message;
                if (TextUtils.equals(action, "edit")) {
                    message = "Successfully Updated Purchase Order";
                } else {
                    message = "Successfully Added Purchase Order";
                }
                showMessage(message);

                dismiss();
                listener.onOrderSaved();

            } else if (TextUtils.equals(response.getStatus(), "0")) {
                showMessage(response.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    /**
     * Without arguments, purchaseOrderId and action keep their empty defaults, so the dialog opens
     * in create mode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            purchaseOrderId = getArguments().getString("purchaseOrderId");
            action = getArguments().getString("action");
        }
    }

    /**
     * Validates in a fixed order and shows only the first problem found. Empty quantity or unit
     * price is flagged on the field itself and returns without a toast; only when every check
     * passes is the keyboard hidden and the order posted.
     */
    @Override
    public void onClick(View view) {
        String message = "";
        if (view == addButton) {

            quantity = quantityField.getText().toString();
            unitPrice = unitPriceField.getText().toString();

            // An indent choice is required. Choosing "None" counts as a choice and leaves indentId empty.
            if (indentSpinner.getSelectedItemPosition() < 1) {
                message = "Please Select Indent";
            } else if (TextUtils.isEmpty(departmentId)) {
                message = "Please Select Department";
            } else if (TextUtils.isEmpty(employeeId)) {
                message = "Please Select Supervisor";
            } else if (TextUtils.isEmpty(storeId)) {
                message = "Please Select Store";
            } else if (TextUtils.isEmpty(categoryId)) {
                message = "Please Select Category";
            } else if (TextUtils.isEmpty(productId)) {
                message = "Please Select Product";
            } else if (TextUtils.isEmpty(supplierTypeId)) {
                message = "Please Select Supplier Type";
            } else if (TextUtils.isEmpty(supplierId)) {
                message = "Please Select Supplier";
            } else if (TextUtils.isEmpty(quantity)) {
                quantityField.setError("Please Enter Order Quantity");
                return;
            } else if (TextUtils.isEmpty(unitPrice)) {
                unitPriceField.setError("Please Enter Unit Price");
                return;
            } else if (TextUtils.isEmpty(orderDate)) {
                message = "Please Select Order Date";
            } else {
                AppUtils.hideKeyboardForced(context);
                submitPurchaseOrder();
                return;
            }

            showMessage(message);


        } else if (view == orderDateLabel) {
            showDatePicker();
        }
    }

    /**
     * Writes the picked id and starts the dependent load: department loads employees, store loads
     * categories, category loads products and supplier type loads suppliers. Because
     * setupSpinner's preselection also lands here, restoring a stored order cascades through the
     * same path.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // Position 0 is always a placeholder. Choosing it clears the id, except for indents.
        if (position > 0) {
            if (adapterView.getId() == indentSpinner.getId()) {

                // position 1 is "None"; real indents start at 2
                if (position == 1) {
                    // "None" unlocks the three spinners an indent had locked; their current
                    // selections stay as they are.
                    indentId = "";
                    storeSpinner.setEnabled(true);
                    categorySpinner.setEnabled(true);
                    productSpinner.setEnabled(true);
                } else {
                    // For example, position 3 reads indentIds and indents at index 1; both lists
                    // share the same order.
                    indentId = indentIds.get(position - 2);
                    IndentResponse.Indent indent = indents.get(position - 2);
                    selectIndent(indent);

                }

            } else if (adapterView.getId() == departmentSpinner.getId()) {

                // For example, position 2 reads departmentIds index 1, and the employee list is
                // then reloaded for that department.
                departmentId = departmentIds.get(position - 1);
                loadEmployees();
            } else if (adapterView.getId() == employeeSpinner.getId()) {
                employeeId = employeeIds.get(position - 1);
            } else if (adapterView.getId() == storeSpinner.getId()) {
                storeId = storeIds.get(position - 1);
                loadCategories();
            } else if (adapterView.getId() == categorySpinner.getId()) {
                categoryId = categoryIds.get(position - 1);
                loadProducts();
            } else if (adapterView.getId() == productSpinner.getId()) {
                productId = productIds.get(position - 1);
                // Fills the unit price only when an indent is chosen, replacing whatever was
                // typed. products is indexed like productIds, so position p reads products index
                // p-1.
                if (!TextUtils.isEmpty(indentId)) {
                    ItemStockResponse.StockItem product = products.get(position - 1);
                    if (product != null) {
                        unitPrice = product.getUnitPrice();
                        unitPriceField.setText(unitPrice);
                    }
                }
            } else if (adapterView.getId() == supplierTypeSpinner.getId()) {
                supplierTypeId = supplierTypeIds.get(position - 1);
                loadSuppliers();
            } else if (adapterView.getId() == supplierSpinner.getId()) {
                supplierId = supplierIds.get(position - 1);
            }
        } else if (adapterView.getId() == departmentSpinner.getId()) {
            departmentId = "";
        } else if (adapterView.getId() == employeeSpinner.getId()) {
            employeeId = "";
        } else if (adapterView.getId() == storeSpinner.getId()) {
            storeId = "";
        } else if (adapterView.getId() == categorySpinner.getId()) {
            categoryId = "";
        } else if (adapterView.getId() == productSpinner.getId()) {
            productId = "";
        } else if (adapterView.getId() == supplierTypeSpinner.getId()) {
            supplierTypeId = "";
        } else if (adapterView.getId() == supplierSpinner.getId()) {
            supplierId = "";
        }
    }

    /**
     * Required by the interface; nothing changes when a spinner loses its selection.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Must be implemented by the host activity; onOrderSaved is called after the dialog is
     * dismissed following a successful save.
     */
    public interface OrderListener {
        void onOrderSaved();
    }
}
