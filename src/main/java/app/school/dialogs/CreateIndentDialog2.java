/*
 * Lets the user allot a quantity of a product from a store to an employee, a student or a grade.
 * Every server reply arrives in onSuccess and is told apart by its tag. Building the view fills
 * the fixed allot-type spinner and asks for the next allotment number. That reply shows the number
 * and then requests the stores. Picking a store loads its products, and picking an allot type
 * loads employees, students or grades into the shared allot-to spinner. Allot validates the
 * choices, posts the allotment, and on success dismisses and notifies the host.
 */
package app.school.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import app.school.model2.AllotmentNoResponse;
import app.school.model2.ClassesResponse;
import app.school.model2.InventoryResponse;
import app.school.model2.ItemStockResponse;
import app.base.model.BaseResponse;
import app.base.model.EmployeeListResponse;
import app.school.model3.StudentListResponse;
import app.ui.base.ScaledDialogFragment;
import app.adapters.SpinnerAdapter;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

import okhttp3.FormBody;

public class CreateIndentDialog2 extends ScaledDialogFragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, TextWatcher {


    /**
     * Log tag for the store id that loadProducts writes before each product request.
     */
    private static String TAG = "NewAllotment";
    Spinner allotTypeSpinner;
    Spinner allotToSpinner;
    Spinner storeSpinner;
    Spinner categorySpinner;
    Spinner productSpinner;
    RubikEditText quantityEdit;
    RubikLight indentNoLabel;
    Button addButton;
    /**
     * Each name list starts with a placeholder prompt at index 0 and its id list has no entry for
     * it, so spinner position i above 0 maps to id index i - 1. For example, the third store name
     * sits at position 2 and pairs with storeIds.get(1). allotToIds and allotToNames are shared by
     * employees, students and grades, and are rebuilt whenever a new allot type's list arrives.
     */
    ArrayList<String> storeIds, productIds, allotTypes, allotToIds, storeNames, productNames, allotToNames;
    /**
     * Product records kept beside productIds in the same order, so onItemSelected can read the
     * available count of the chosen product at index i - 1.
     */
    private ArrayList<ItemStockResponse.StockItem> products;
    private Context context;
    private SessionManager userSession;
    /**
     * Current selections held as strings so they can be added to form bodies directly; an empty
     * string means nothing has been chosen yet, which is what onClick tests before submitting.
     * allotmentNo holds the number shown in the label.
     */
    private String allotmentNo = "", allotType = "", allotToId = "", productId = "", quantityText = "", storeId = "", availableQuantity = "";
    /**
     * maxQuantity is the chosen product's available count; it is reset to 0 when the store
     * changes, so no quantity passes the range check until a product is picked again.
     */
    private int maxQuantity = 0, quantity = 0;
    /**
     * Set from the host context in onAttach and cleared in onDetach.
     */
    OnAllottedListener listener;

    /**
     * Rebuilds the shared allot-to lists from the employee records, joining first and last name
     * with a space only when the last name is non-empty. A null record list leaves just the
     * placeholder, and the spinner gets a fresh adapter either way.
     */
    private void bindEmployees(EmployeeListResponse response) {
        ArrayList<EmployeeListResponse.Employee> employees = response.getRecords();
        allotToIds.clear();
        allotToNames.clear();
        allotToNames.add("Select Employee");
        if (employees != null) {
            for (EmployeeListResponse.Employee employee : employees) {
                allotToIds.add(employee.getEmployeeId());
                String name = employee.getFirstName();
                String lname = employee.getLastName();
                if (!TextUtils.isEmpty(lname)) {
                    name = name + " " + lname;
                }
                allotToNames.add(name);
            }
        }
        populateSpinner(allotToNames, allotToSpinner);
    }

    /**
     * Refills the store lists from the inventory records behind a "Select Store" placeholder, then
     * rebinds the store spinner so its positions line up with storeIds.
     */
    private void bindStores(InventoryResponse response) {
        ArrayList<InventoryResponse.Inventory> inventories = response.getRecords();
        storeIds.clear();
        storeNames.clear();
        storeNames.add("Select Store");
        if (inventories != null) {
            for (InventoryResponse.Inventory inventory : inventories) {
                storeIds.add(inventory.getId());
                storeNames.add(inventory.getName());
            }
        }
        populateSpinner(storeNames, storeSpinner);
    }

    // method to bind classes
    private void bindClasses(ClassesResponse response) {
        ArrayList<ClassesResponse.ClassInfo> classes = response.getRecords();
        // Clears the same lists the employee and student binders use, so switching allot type
        // replaces the earlier choices instead of appending to them.
        allotToIds.clear();
        allotToNames.clear();
        allotToNames.add("Select Grade");
        if (classes != null) {
            for (ClassesResponse.ClassInfo c : classes) {
                allotToNames.add(c.getName());
                allotToIds.add(c.getClassId());
            }
        }
        populateSpinner(allotToNames, allotToSpinner);
    }

    /**
     * Keeps the records in products, then refills the id and name lists in the same order so a
     * spinner position, its id and its stock record all share index i - 1.
     */
    private void bindProducts(ItemStockResponse response) {
        products = response.getRecords();
        productIds.clear();
        productNames.clear();
        productNames.add("Select Product");
        if (products != null) {
            for (ItemStockResponse.StockItem product : products) {
                productNames.add(product.getName());
                productIds.add(product.getId());
            }
            populateSpinner(productNames, productSpinner);
        }
    }

    /**
     * Student records come from getStudents rather than getRecords; ids and names are added in
     * step so allotToIds stays aligned with the spinner.
     */
    private void bindStudents(StudentListResponse response) {
        ArrayList<StudentListResponse.StudentDetail> students = response.getStudents();
        allotToIds.clear();
        allotToNames.clear();
        allotToNames.add("Select Student");
        if (students != null) {
            for (StudentListResponse.StudentDetail std : students) {
                allotToIds.add(std.getStudentId());
                allotToNames.add(std.getName());
            }
        }
        populateSpinner(allotToNames, allotToSpinner);
    }

    /**
     * Each call wraps the given list in a new SpinnerAdapter and registers this dialog as the
     * listener, so every spinner reports to onItemSelected, which tells them apart by view id.
     */
    private void populateSpinner(ArrayList<String> items, Spinner spinner) {
        ArrayAdapter<String> adapter = new SpinnerAdapter(context, R.layout.spinner_item, items);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
    }

    /**
     * Reuses the indent layout and relabels it for allotment. It needs context from onAttach for
     * the session and the adapters. initLists runs last because it fills allotTypeSpinner and
     * starts the first request, which both need the views and userSession in place.
     */
    private void bindViews(View view) {
        allotTypeSpinner = (Spinner) view.findViewById(R.id.spinner_department);
        allotToSpinner = (Spinner) view.findViewById(R.id.spinner_employee);
        storeSpinner = (Spinner) view.findViewById(R.id.spinner_store);
        categorySpinner = (Spinner) view.findViewById(R.id.spinner_category);
        productSpinner = (Spinner) view.findViewById(R.id.spinner_product);
        quantityEdit = (RubikEditText) view.findViewById(R.id.edit_quantity);
        indentNoLabel = (RubikLight) view.findViewById(R.id.label_indent_no);
        addButton = (Button) view.findViewById(R.id.btn_add);

        indentNoLabel.setText("Allotment No.");
        quantityEdit.setHint("Quantity");
        addButton.setText("Allot");

        quantityEdit.addTextChangedListener(this);

        // The category spinner is not bound to any list here, so it is hidden.
        categorySpinner.setVisibility(View.GONE);

        userSession = SessionManager.getInstance(context);
        addButton.setOnClickListener(this);

        initLists();
    }

    /**
     * Starts from the common parameters built by AppUtils.buildStudentParams and adds the chosen
     * store, product, typed quantity text and allot target. The reply returns under the tag
     * "allotProduct".
     */
    private void submitAllotment() {
        FormBody.Builder builder = AppUtils.buildStudentParams(userSession);
        builder.add("store_id", storeId);
        builder.add("product_id", productId);
        builder.add("quantity", quantityText);
        builder.add("alloted_type", allotType);
        builder.add("alloted_rel_id", allotToId);

        FormBody params = builder.build();

        ApiClient<BaseResponse> client = new ApiClient<>(this);
        client.postRequestWithDialog(context, "inventory_add_allotment", params, "allotProduct",
                BaseResponse.class, "Alloting Product...");

    }

    /**
     * First request in the chain; its reply under "getAllotmentNo" fills the label and then calls
     * loadStores.
     */
    private void loadAllotmentNo() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", userSession.getSchoolId());
        builder.add("running_year", userSession.getRunningYear());
        builder.add("user_type", userSession.getUserType());
        builder.add("user_id", userSession.getUserId());

        FormBody p = builder.build();

        ApiClient<AllotmentNoResponse> client = new ApiClient<>(this);
        client.postRequestWithDialog(context, "get_next_allotment_no", p, "getAllotmentNo", AllotmentNoResponse.class, "Getting Allotment Number...");
    }

    /**
     * Shares its endpoint with loadEmployees and loadStudents; only the tag "getClasses" and the
     * response class decide that the reply is parsed as ClassesResponse and bound by bindClasses.
     */
    private void loadClasses() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", userSession.getSchoolId());
        builder.add("running_year", userSession.getRunningYear());
        builder.add("user_type", userSession.getUserType());
        builder.add("user_id", userSession.getUserId());
        builder.add("user_type", allotType);

        FormBody p = builder.build();

        ApiClient<ClassesResponse> client = new ApiClient<>(this);
        client.postRequestWithDialog(context, "inventory_get_users_by_user_type", p, "getClasses",
                ClassesResponse.class, "Getting Classes...");
    }

    private void loadEmployees() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", userSession.getSchoolId());
        builder.add("running_year", userSession.getRunningYear());
        builder.add("user_type", userSession.getUserType());
        builder.add("user_id", userSession.getUserId());
        builder.add("user_type", allotType);

        FormBody p = builder.build();

        ApiClient<EmployeeListResponse> client = new ApiClient<>(this);
        client.postRequestWithDialog(context, "inventory_get_users_by_user_type", p, "getEmployees",
                EmployeeListResponse.class, "Getting Employees...");

    }

    /**
     * Called when a store is picked, so storeId already holds that store's id; the reply under
     * "getProducts" fills the product spinner.
     */
    private void loadProducts() {
        Log.d(TAG, "store_id " + storeId);
        FormBody.Builder builder = AppUtils.buildStudentParams(userSession);
        builder.add("store_id", storeId);

        FormBody params = builder.build();

        ApiClient<ItemStockResponse> client = new ApiClient<>(this);
        client.postRequestWithDialog(context, "get_inventory_products", params, "getProducts", ItemStockResponse.class,
                "Loading Products...");

    }

    /**
     * Runs after the allotment number arrives and sends only the common parameters; its reply
     * under "getStores" fills the store spinner.
     */
    private void loadStores() {
        FormBody.Builder builder = AppUtils.buildStudentParams(userSession);
        FormBody params = builder.build();
        ApiClient<InventoryResponse> client = new ApiClient<>(this);
        client.postRequestWithDialog(context, "get_inventory_stores", params, "getStores", InventoryResponse.class,
                "Loading Stores...");

    }

    private void loadStudents() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", userSession.getSchoolId());
        builder.add("running_year", userSession.getRunningYear());
        builder.add("user_type", userSession.getUserType());
        builder.add("user_id", userSession.getUserId());
        builder.add("user_type", allotType);

        FormBody p = builder.build();

        ApiClient<StudentListResponse> client = new ApiClient<>(this);
        client.postRequestWithDialog(context, "inventory_get_users_by_user_type", p, "getStudents",
                StudentListResponse.class, "Getting Students...");
    }

    /**
     * The lists must exist before setupAllotTypes fills one and before any reply binder clears
     * them. loadAllotmentNo then starts the request chain.
     */
    private void initLists() {
        storeIds = new ArrayList<>();
        storeNames = new ArrayList<>();
        productIds = new ArrayList<>();
        productNames = new ArrayList<>();
        allotTypes = new ArrayList<>();
        allotToIds = new ArrayList<>();
        allotToNames = new ArrayList<>();

        setupAllotTypes();

        loadAllotmentNo();
    }

    public static android.support.v4.app.DialogFragment newInstance() {
        return new CreateIndentDialog2();
    }

    /**
     * Position order matters: onItemSelected maps positions 1, 2 and 3 to "employee", "student"
     * and "class", so "Grade" is sent as "class".
     */
    private void setupAllotTypes() {
        allotTypes.add("Select Allot Type");
        allotTypes.add("Employee");
        allotTypes.add("Student");
        allotTypes.add("Grade");
        populateSpinner(allotTypes, allotTypeSpinner);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_indent_dialog, container, false);
        bindViews(view);
        return view;
    }

    /**
     * The host context must implement OnAllottedListener; otherwise the cast throws
     * ClassCastException when the dialog attaches.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.listener = (OnAllottedListener) context;
    }

    @Override
    public void onError(Object response) {
        super.onError(response);

    }

    /**
     * Each tag casts the reply to its own type. Status "1" binds the data, or completes the
     * allotment, and returns. Status "0" falls through to show the server message, and any other
     * status or tag returns quietly. For example, a "getProducts" reply with status "0" shows its
     * message and leaves the spinners as they were. The "getAllotmentNo" branch checks no status
     * and always goes on to loadStores.
     */
    @Override
    public void onSuccess(Object response, String tag) {
        super.onSuccess(response, tag);
        String message;
        if (tag.equals("getAllotmentNo")) {
            AllotmentNoResponse r = (AllotmentNoResponse) response;
            allotmentNo = r.getAllotmentNo();

            indentNoLabel.setText(allotmentNo);

            loadStores();
            return;
        } else if (tag.equals("getEmployees")) {
            EmployeeListResponse resp = (EmployeeListResponse) response;
            if (TextUtils.equals(resp.getStatus(), "1")) {
                bindEmployees(resp);
                return;
            } else if (TextUtils.equals(resp.getStatus(), "0")) {
                message = resp.getMessage();
            } else {
                return;
            }
        } else if (tag.equals("getStudents")) {
            StudentListResponse resp = (StudentListResponse) response;
            if (TextUtils.equals(resp.getStatus(), "1")) {
                bindStudents(resp);
                return;
            } else if (TextUtils.equals(resp.getStatus(), "0")) {
                message = resp.getMessage();
            } else {
                return;
            }
        } else if (tag.equals("getClasses")) {
            ClassesResponse resp = (ClassesResponse) response;
            if (TextUtils.equals(resp.getStatus(), "1")) {
                bindClasses(resp);
                return;
            } else if (TextUtils.equals(resp.getStatus(), "0")) {
                message = resp.getMessage();
            } else {
                return;
            }
        } else if (TextUtils.equals(tag, "getStores")) {
            InventoryResponse r = (InventoryResponse) response;
            if (TextUtils.equals(r.getStatus(), "1")) {
                bindStores(r);
                return;
            } else if (TextUtils.equals(r.getStatus(), "0")) {
                message = r.getMessage();
            } else {
                return;
            }
        } else if (TextUtils.equals(tag, "getProducts")) {
            ItemStockResponse r = (ItemStockResponse) response;
            if (TextUtils.equals(r.getStatus(), "1")) {
                bindProducts(r);
                return;
            } else if (TextUtils.equals(r.getStatus(), "0")) {
                message = r.getMessage();
            } else {
                return;
            }
        } else if (tag.equals("allotProduct")) {
            BaseResponse resp = (BaseResponse) response;
            if (TextUtils.equals(resp.getStatus(), "1")) {
                // The message and dismiss come before the host callback, so the host reacts only
                // after the dialog is closing.
                showMessage("Successfully Alloted");
                dismiss();
                listener.onAllotted();
                return;
            } else if (TextUtils.equals(resp.getStatus(), "0")) {
                message = resp.getMessage();
            } else {
                return;
            }
        } else {
            return;
        }
        showMessage(message);
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 is the placeholder, which a spinner also reports when a new adapter is set,
        // so it is ignored and leaves every selection unchanged.
        if (i > 0) {
            if (adapterView.getId() == allotTypeSpinner.getId()) {
                // Clearing the target first means an id from the previous type's list cannot be
                // submitted under the new type while the new list loads.
                allotToId = "";
                if (i == 1) {
                    allotType = "employee";
                    loadEmployees();
                } else if (i == 2) {
                    allotType = "student";
                    loadStudents();
                } else if (i == 3) {
                    allotType = "class";
                    loadClasses();
                }
            } else if (adapterView.getId() == allotToSpinner.getId()) {
                // The placeholder offset applies, so position 3 picks allotToIds.get(2).
                allotToId = allotToIds.get(i - 1);
            } else if (adapterView.getId() == storeSpinner.getId()) {
                // A new store invalidates the product and its stock, so both are reset before that
                // store's products are requested.
                storeId = storeIds.get(i - 1);
                productId = "";
                maxQuantity = 0;
                loadProducts();
            } else if (adapterView.getId() == productSpinner.getId()) {
                productId = productIds.get(i - 1);
                // The available count arrives as text and is parsed into the upper bound; for
                // example, "12" gives the hint "Quantity (Available - 12)" and maxQuantity 12.
                availableQuantity = products.get(i - 1).getAvailableCount();
                quantityEdit.setHint("Quantity (Available - " + availableQuantity + ")");
                maxQuantity = Integer.valueOf(availableQuantity);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Checks run in a fixed order: non-empty quantity, range 1 to maxQuantity, then store,
     * product, allot type and target. With maxQuantity 12, "0" and "13" set the field error, while
     * "5" moves on to the selection checks. The keyboard is hidden before the request starts.
     */
    @Override
    public void onClick(View view) {
        if (view == addButton) {
            quantityText = quantityEdit.getText().toString();
            if (!TextUtils.isEmpty(quantityText)) {
                quantity = Integer.valueOf(quantityText);
                if ((quantity <= maxQuantity) && quantity > 0) {
                    if (TextUtils.isEmpty(storeId)) {
                        showMessage("Please Select Store");
                    } else if (TextUtils.isEmpty(productId)) {
                        showMessage("Please Select Product");
                    } else if (TextUtils.isEmpty(allotType)) {
                        showMessage("Please Select Allot Type");
                    } else if (TextUtils.isEmpty(allotToId)) {
                        showMessage("Please Select Allot to");
                    } else {
                        AppUtils.hideKeyboardForced(context);
                        submitAllotment();
                    }
                } else {
                    quantityEdit.setError("Quantity must be between 0 and " + maxQuantity);
                }
            } else if (TextUtils.isEmpty(quantityText)) {
                quantityEdit.setError("Enter Quantity");
            }
        }
    }

    /**
     * The quantity field registers this dialog as its TextWatcher, but typing triggers nothing;
     * the quantity is read only when Allot is pressed.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Implemented by the hosting context; onAllotted runs after a successful allotment, once the
     * dialog has been dismissed.
     */
    public interface OnAllottedListener {
        void onAllotted();
    }
}
