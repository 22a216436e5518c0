/*
 * Form dialog for creating or editing an inventory indent with linked spinners: department then
 * employee, and store then category then product. On open it either requests the next indent
 * number or, when action is "edit", loads the existing indent and copies its ids into fields. Both
 * paths then request stores and departments. Each response arrives in onSuccess under a tag, the
 * populate methods rebuild the id and name lists, and setupSpinner preselects the stored id, whose
 * selection callback requests the next level. The button validates every field and posts the
 * indent, and success notifies the host through Callback.
 */
package app.school.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import app.adapters.SpinnerAdapter;
import app.net.api.ApiClient;
import app.ui.base.ScaledDialogFragment;
import app.base.model.BaseResponse;
import app.util.AppUtils;
import app.util.SessionManager;
import app.school.model2.DepartmentResponse;
import app.school.model2.EmployeeListResponse2;
import app.school.model2.IndentNoResponse;
import app.school.model2.IndentResponse;
import app.school.model2.InventoryResponse;
import app.school.model2.ItemStockResponse;
import app.school.model2.StoreListResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

import okhttp3.FormBody;

public class CreateIndentDialog extends ScaledDialogFragment implements AdapterView.OnItemSelectedListener, View.OnClickListener
{
    /**
     * Implemented by the host context, which onAttach casts to this type; onIndentSaved is called
     * after a successful save, right after dismiss() has been called.
     */
    public interface Callback
    {
        void onIndentSaved();
    }

    private static String TAG = "CreateIndent";
    RubikLight indentNoLabel;
    Spinner departmentSpinner, employeeSpinner, storeSpinner, categorySpinner, productSpinner;
    /**
     * Each spinner has a names list with a "Select …" placeholder at index 0 and an ids list
     * without it, so spinner position p corresponds to ids index p - 1; for example, position 2
     * maps to ids.get(1).
     */
    ArrayList<String> departmentNames, departmentIds, employeeIds, employeeNames;
    ArrayList<String> storeIds, storeNames;
    ArrayList<String> categoryIds, categoryNames;
    ArrayList<String> productIds, productNames;
    private Context context;
    Callback listener;
    RubikEditText quantityEdit;
    private SessionManager session;
    /**
     * Read from the arguments in onCreate. An action of "edit" switches the dialog to loading and
     * updating the indent named by indentId, while any other value, including the empty default,
     * creates a new one.
     */
    private String indentId = "", action = "";
    /**
     * The chosen ids, where an empty string means nothing is chosen. They are filled by fillIndent
     * or by spinner selections, and they are what onClick checks and submitIndent sends.
     */
    private String storeId = "", categoryId = "", productId = "", indentNo="", pendingIndentNo = "";
    private String departmentId = "", employeeId = "";
    private String orderQuantity = "";
    /**
     * Fallback that setupSpinner uses to preselect a department by its name when departmentId is
     * empty; only fillIndent sets it, from a loaded indent.
     */
    private String departmentName = "";
    Button addButton;
    public CreateIndentDialog()
    {
    }

    public static android.support.v4.app.DialogFragment newInstance(String indentId, String action)
    {
        CreateIndentDialog fragment = new CreateIndentDialog();
        Bundle args = new Bundle();
        args.putString("indentId", indentId);
        args.putString("action", action);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        listener = null;
    }
    /**
     * Edit path: copies the saved indent's values into the fields before the store and department
     * lists are requested. When those lists arrive, setupSpinner can then preselect them and the
     * cascade reloads categories, products and employees. A null record leaves the form empty and
     * requests nothing further.
     */
    private void fillIndent(IndentResponse res)
    {
        IndentResponse.Indent indent = res.getRecord();
        if (indent != null)
        {
            indentNo = indent.getIndentNo();
            indentNoLabel.setText(indentNo);
            orderQuantity = indent.getOrderQuantity();
            quantityEdit.setText(orderQuantity);
            storeId = indent.getStoreId();
            categoryId = indent.getCategoryId();
            productId = indent.getProductId();
            departmentId = indent.getDepartmentId();
            departmentName = indent.getDepartmentName();
            employeeId = indent.getEmployeeId();

            loadStores();
            loadDepartments();
        }

    }

    /**
     * Rebuilds both lists from scratch, placeholder first, and a null record list yields only the
     * placeholder. The stored storeId is kept even if it is absent, in which case indexOf gives -1
     * and setupSpinner selects 1 + (-1) = 0, the placeholder.
     */
    private void populateStores(InventoryResponse res)
    {
        ArrayList<InventoryResponse.Inventory> warehouses = res.getRecords();

        storeIds.clear();
        storeNames.clear();
        storeNames.add("Select Store");
        if (warehouses != null)
        {
            for (InventoryResponse.Inventory wh : warehouses)
            {
                storeIds.add(wh.getId());
                storeNames.add(wh.getName());
            }
        }
        setupSpinner(storeNames, storeSpinner);
    }

    /**
     * Clears productId when the new category does not offer it, so setupSpinner returns early and
     * leaves the placeholder selected instead of pointing at an id missing from the list.
     */
    private void populateProducts(ItemStockResponse res)
    {
        ArrayList<ItemStockResponse.StockItem> products = res.getRecords();
        productIds.clear();
        productNames.clear();
        productNames.add("Select Product");
        if (products != null)
        {
            for (ItemStockResponse.StockItem product : products)
            {
                productNames.add(product.getName());
                productIds.add(product.getId());
            }
        }
        if (!productIds.contains(productId))
        {
            productId = "";
        }
        setupSpinner(productNames, productSpinner);
    }

    /**
     * When the stored category is not in the new store's list, both categoryId and productId are
     * cleared, because the product depended on that category. This happens before setupSpinner, so
     * the category spinner stays on its placeholder.
     */
    private void populateCategories(StoreListResponse res)
    {
        ArrayList<StoreListResponse.StoreItem> categories = res.getRecords();
        categoryIds.clear();
        categoryNames.clear();
        categoryNames.add("Select Category");
        if (categories != null && categories.size() > 0)
        {
            for (StoreListResponse.StoreItem category : categories)
            {
                categoryNames.add(category.getName());
                categoryIds.add(category.getId());
            }
        }
        if (!categoryIds.contains(categoryId))
        {
            categoryId = "";
            productId = "";
        }
        setupSpinner(categoryNames, categorySpinner);
    }

    /**
     * Names come from AppUtils.getSubjectNames and ids from AppUtils.getSubjectIds. setupSpinner
     * and onItemSelected index them side by side, one position apart because of the placeholder.
     */
    private void populateDepartments(DepartmentResponse res)
    {
        ArrayList<DepartmentResponse.Department> departments = res.getDepartments();
        departmentNames.add("Select Department");

        if (departments != null)
        {
            departmentNames.addAll(AppUtils.getSubjectNames(departments));
            departmentIds.addAll(AppUtils.getSubjectIds(departments));
        }
        setupSpinner(departmentNames, departmentSpinner);
    }

    /**
     * The display name is the first name alone, or first and last joined by one space when the
     * last name is non-empty. A stored employeeId missing from the new department's list is
     * cleared, so the spinner falls back to the placeholder.
     */
    private void populateEmployees(EmployeeListResponse2 res)
    {
        ArrayList<EmployeeListResponse2.EmployeeSummary> employees = res.getEmployees();
        employeeNames.clear();
        employeeIds.clear();
        employeeNames.add("Select Employee");
        if (employees != null)
        {
            for (EmployeeListResponse2.EmployeeSummary employee : employees)
            {
                employeeIds.add(employee.getEmployeeId());
                String name = employee.getFirstName();
                String lastname = employee.getLastName();
                if (!TextUtils.isEmpty(lastname))
                {
                    name = name + " " + lastname;
                }
                employeeNames.add(name);
            }
        }
        if (!employeeIds.contains(employeeId))
        {
            employeeId = "";
        }
        setupSpinner(employeeNames, employeeSpinner);
    }

    /**
     * Attaches a new adapter and this fragment as the selection listener, then preselects the
     * stored value for whichever spinner it was given. An empty stored id returns early and leaves
     * position 0 selected. A found id gives 1 + its index: storeIds ["7", "9"] with storeId "9"
     * gives position 2. setSelection then leads to onItemSelected, which continues the cascade.
     */
    private void setupSpinner(ArrayList<String> items, Spinner spinner)
    {
        SpinnerAdapter adapter = new SpinnerAdapter(context, R.layout.spinner_item, items);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
        int position = 0;

        Log.d(TAG, "departmentId " + departmentId);

        if (spinner.getId() == storeSpinner.getId())
        {
            if (TextUtils.isEmpty(storeId))
            {
                return;
            }
            position = 1+storeIds.indexOf(storeId);
        }

        else if (spinner.getId() == departmentSpinner.getId())
        {
            // A known departmentId takes priority; only when it is empty does the saved department
            // name decide, and with neither the placeholder stays selected.
            if (!TextUtils.isEmpty(departmentId))
            {
                position = 1+departmentIds.indexOf(departmentId);
            }
            else if (TextUtils.isEmpty(departmentName))
                return;
            else
            {
                // the names list already holds the placeholder entry, so no offset
                position = departmentNames.indexOf(departmentName);
            }
        }
        else if (spinner.getId() == employeeSpinner.getId())
        {
            if (TextUtils.isEmpty(employeeId))
            {
                return;
            }
            position = 1+employeeIds.indexOf(employeeId);
        }

        else if (spinner.getId() == categorySpinner.getId())
        {
            if (TextUtils.isEmpty(categoryId))
            {
                return;
            }
            position = 1+categoryIds.indexOf(categoryId);
        }

        else if (spinner.getId() == productSpinner.getId())
        {
            if (TextUtils.isEmpty(productId))
            {
                return;
            }
            position = 1+productIds.indexOf(productId);
        }
        else
        {
            return;
        }

        spinner.setSelection(position);

    }

    /**
     * Depends on the context saved in onAttach for the session. initLists at the end creates the
     * lists and sends the first request, so every view must already be found before it runs.
     */
    private void bindViews(View v)
    {
        departmentSpinner = (Spinner) v.findViewById(R.id.spinner_department);
        employeeSpinner = (Spinner) v.findViewById(R.id.spinner_employee);
        storeSpinner = (Spinner) v.findViewById(R.id.spinner_store);
        categorySpinner = (Spinner) v.findViewById(R.id.spinner_category);
        productSpinner = (Spinner) v.findViewById(R.id.spinner_product);
        quantityEdit = (RubikEditText) v.findViewById(R.id.edit_quantity);
        indentNoLabel = (RubikLight) v.findViewById(R.id.label_indent_no);
        addButton = (Button) v.findViewById(R.id.btn_add);
        session = SessionManager.getInstance(context);
        addButton.setOnClickListener(this);
        initLists();
    }

    /**
     * In edit mode record_id is also sent and the progress message reads "Updating Indent...".
     * Create and update both post to the same endpoint, and the reply returns under the
     * "addIndent" tag.
     */
    private void submitIndent()
    {
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        String message = "Creating Indent...";
        if (TextUtils.equals(action, "edit"))
        {
            builder.add("record_id", indentId);
            message = "Updating Indent...";
        }
        builder.add("store_id", storeId);
        builder.add("category_id", categoryId);
        builder.add("product_id", productId);
        builder.add("indent_no", indentNo);
        builder.add("employee_id", employeeId);
        builder.add("order_quantity", orderQuantity);
        FormBody params = builder.build();
        new ApiClient<BaseResponse>(this).postRequestWithDialog(context, "add_inventory_indent", params, "addIndent", BaseResponse.class, message);

    }

    /**
     * Requests categories for the currently stored storeId behind a progress dialog; the reply is
     * handled as "getCategories".
     */
    private void loadCategories()
    {
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("store_id", storeId);
        FormBody params = builder.build();
        new ApiClient<StoreListResponse>(this).postRequestWithDialog(context, "get_inventory_product_categories", params, "getCategories",
                StoreListResponse.class, "Loading Categories...");
    }

    /**
     * Built from the session fields directly rather than from buildStudentParams, and sent without
     * a progress dialog; the reply is tagged "getDepartmentsData".
     */
    private void loadDepartments()
    {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", session.getSchoolId());
        builder.add("running_year", session.getRunningYear());
        builder.add("user_type", session.getUserType());
        builder.add("user_id", session.getUserId());
        FormBody params = builder.build();
        new ApiClient<DepartmentResponse>(this).postRequestQuiet(context, "get_department_list", params, "getDepartmentsData",
                DepartmentResponse.class);
    }

    /**
     * Requests the employees of the department in departmentId. It is called from onItemSelected
     * once a department is chosen, sent quietly, and answered under "getEmployeesData".
     */
    private void loadEmployees()
    {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", session.getSchoolId());
        builder.add("running_year", session.getRunningYear());
        builder.add("user_type", session.getUserType());
        builder.add("user_id", session.getUserId());
        builder.add("department_id", departmentId);
        FormBody params = builder.build();
        new ApiClient<EmployeeListResponse2>(this).postRequestQuiet(context, "get_all_employee_department_wise", params, "getEmployeesData",
                EmployeeListResponse2.class);
    }

    /**
     * Edit path only: fetches the indent named by indentId, and its "getIndent" reply leads to
     * fillIndent.
     */
    private void loadIndent()
    {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", session.getSchoolId());
        builder.add("running_year", session.getRunningYear());
        builder.add("user_type", session.getUserType());
        builder.add("user_id", session.getUserId());
        builder.add("record_id", indentId);
        FormBody params = builder.build();
        new ApiClient<IndentResponse>(this).postRequestWithDialog(context, "get_inventory_indent", params, "getIndent",
                IndentResponse.class, "Getting Indent...");
    }

    /**
     * Create path only: fetches the number shown for the new indent, and its "getIndentNo" reply
     * also starts the store and department requests.
     */
    private void loadNextIndentNo()
    {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", session.getSchoolId());
        builder.add("running_year", session.getRunningYear());
        builder.add("user_type", session.getUserType());
        builder.add("user_id", session.getUserId());
        FormBody params = builder.build();
        new ApiClient<IndentNoResponse>(this).postRequestWithDialog(context, "get_next_indent_no", params, "getIndentNo",
                IndentNoResponse.class, "Getting Indent Number...");
    }

    /**
     * Requests products for the stored categoryId; a category selection in onItemSelected triggers
     * it.
     */
    private void loadProducts()
    {
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("category_id", categoryId);
        FormBody params = builder.build();
        new ApiClient<ItemStockResponse>(this).postRequestWithDialog(context, "get_inventory_products", params, "getProducts",
                ItemStockResponse.class, "Loading Products...");
    }

    /**
     * Sends only the common session parameters, because the store list is the root of the store,
     * category and product chain.
     */
    private void loadStores()
    {
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        FormBody params = builder.build();
        new ApiClient<InventoryResponse>(this).postRequestWithDialog(context, "get_inventory_stores", params, "getStores",
                InventoryResponse.class, "Loading Stores...");
    }

    /**
     * The lists must exist before any request is sent, because the responses fill them. The action
     * read in onCreate decides whether the dialog starts by loading an existing indent or by
     * fetching a new indent number.
     */
    private void initLists()
    {
        departmentNames = new ArrayList<>();
        departmentIds = new ArrayList<>();
        employeeIds = new ArrayList<>();
        employeeNames = new ArrayList<>();
        storeIds = new ArrayList<>();
        storeNames = new ArrayList<>();
        categoryIds = new ArrayList<>();
        categoryNames = new ArrayList<>();
        productIds = new ArrayList<>();
        productNames = new ArrayList<>();
        if (TextUtils.equals(action, "edit"))
        {
            addButton.setText("Update Indent");
            loadIndent();
        } else
        {
            loadNextIndentNo();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_create_indent_dialog, container, false);
        bindViews(v);

        return v;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.context = context;
        // The cast means the host context must implement Callback, or attaching throws
        // ClassCastException; onDetach clears the reference again.
        listener = (Callback) context;
    }

    @Override
    public void onError(Object data)
    {
        super.onError(data);
    }

    /**
     * Each branch matches one request tag. A status of "1" handles the data and returns, and a
     * status other than "0" or "1" returns without a message. A status of "0" stores the server
     * message, which the single showMessage call at the end displays.
     */
    @Override
    public void onSuccess(Object response, String apiName)
    {
        super.onSuccess(response, apiName);
        String message = "";
        if (apiName.equalsIgnoreCase("getDepartmentsData"))
        {
            DepartmentResponse departmentResponse = (DepartmentResponse) response;
            if (TextUtils.equals(departmentResponse.getStatus(), "0"))
            {
                message = departmentResponse.getMessage();
            } else if (TextUtils.equals(departmentResponse.getStatus(), "1"))
            {
                populateDepartments(departmentResponse);

                return;
            } else
            {
                return;
            }
        } else if (apiName.equalsIgnoreCase("getEmployeesData"))
        {
            EmployeeListResponse2 employeeListResponse = (EmployeeListResponse2) response;
            if (TextUtils.equals(employeeListResponse.getStatus(), "0"))
            {
                message = employeeListResponse.getMessage();
            } else if (TextUtils.equals(employeeListResponse.getStatus(), "1"))
            {
                populateEmployees(employeeListResponse);
                return;
            } else
            {
                return;
            }
        } else if (TextUtils.equals(apiName, "getStores"))
        {
            InventoryResponse storeResponse = (InventoryResponse) response;
            if (TextUtils.equals(storeResponse.getStatus(), "0"))
            {
                message = storeResponse.getMessage();
            } else if (TextUtils.equals(storeResponse.getStatus(), "1"))
            {
                populateStores(storeResponse);
                return;
            } else
            {
                return;
            }
        } else if (TextUtils.equals(apiName, "getProducts"))
        {
            ItemStockResponse productsResponse = (ItemStockResponse) response;
            if (TextUtils.equals(productsResponse.getStatus(), "0"))
            {
                message = productsResponse.getMessage();
            } else if (TextUtils.equals(productsResponse.getStatus(), "1"))
            {
                populateProducts(productsResponse);
                return;
            } else
            {
                return;
            }
        } else if (TextUtils.equals(apiName, "getCategories"))
        {
            StoreListResponse categoriesResponse = (StoreListResponse) response;
            if (TextUtils.equals(categoriesResponse.getStatus(), "0"))
            {
                message = categoriesResponse.getMessage();
            } else if (TextUtils.equals(categoriesResponse.getStatus(), "1"))
            {
                populateCategories(categoriesResponse);
                return;
            } else
            {
                return;
            }
        } else if (TextUtils.equals(apiName, "addIndent"))
        {
            BaseResponse baseResponse = (BaseResponse) response;
            if (TextUtils.equals(baseResponse.getStatus(), "0"))
            {
                message = baseResponse.getMessage();
            } else if (TextUtils.equals(baseResponse.getStatus(), "1"))
            {
                // The success message is shown and the dialog is dismissed first; only then is the
                // host told through onIndentSaved.
                message = "Successfully Added Indent";
                if (TextUtils.equals(action, "edit"))
                {
                    message = "Successfully Updated Indent";
                }
                showMessage(message);
                dismiss();
                listener.onIndentSaved();
                return;
            } else
            {
                return;
            }
        } else if (apiName.equals("getIndentNo"))
        {
            // Unlike the other branches, no status is checked here. The new number is displayed,
            // and the store and department lists are requested just as fillIndent does for the
            // edit path.
            IndentNoResponse indentResponse = (IndentNoResponse) response;
            indentNo = indentResponse.getIndentNo();
            indentNoLabel.setText(indentNo);
            loadStores();
            loadDepartments();
            return;
        } else if (apiName.equals("getIndent"))
        {
            IndentResponse indentResponse = (IndentResponse) response;
            if (TextUtils.equals(indentResponse.getStatus(), "0"))
            {
                message = indentResponse.getMessage();
            } else if (TextUtils.equals(indentResponse.getStatus(), "1"))
            {
                fillIndent(indentResponse);
                return;
            } else
            {
                return;
            }
        } else
        {
            return;
        }

        showMessage(message);
    }
    @Override
    public void showMessage(String message)
    {
        super.showMessage(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without arguments, indentId and action keep their empty defaults, which means create
        // mode.
        if(getArguments()!=null)
        {
            indentId = getArguments().getString("indentId");
            action = getArguments().getString("action");
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v==addButton)
        {
            orderQuantity = quantityEdit.getText().toString();
            String message = "";
            // Checks stop at the first missing value, in this order: quantity, department,
            // employee, store, category, product. Only the quantity error is shown on the field
            // itself; the others appear as messages.
            if (TextUtils.isEmpty(orderQuantity))
            {
                message = "Please Enter Order Quantity";
                quantityEdit.setError(message);
                return;
            }
            else if (TextUtils.isEmpty(departmentId))
            {
                message = "Please Select Department";
                showMessage(message);
                return;
            }
            else if (TextUtils.isEmpty(employeeId))
            {
                message = "Please Select Employee";
                showMessage(message);
                return;
            }
            else if (TextUtils.isEmpty(storeId))
            {
                message = "Please Select Store";
                showMessage(message);
                return;
            }
            else if (TextUtils.isEmpty(categoryId))
            {
                message = "Please Select Category";
                showMessage(message);
                return;
            }
            else if (TextUtils.isEmpty(productId))
            {
                message = "Please Select Product";
                showMessage(message);
                return;
            }

                // Reached only when every check passed; the keyboard is hidden before the
                // request's progress dialog appears.
                AppUtils.hideKeyboardForced(context);
                submitIndent();

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long l)
    {
        // Position 0 is the placeholder, so choosing it is ignored and the previously stored id is
        // kept. Department and store selections send the next request, which is how both cascades
        // advance; employee and product selections only store the id.
        if (position > 0)
        {
            if (parent.getId() == departmentSpinner.getId())
            {
                departmentId = departmentIds.get(position-1);
                loadEmployees();
            }
            else if (parent.getId() == employeeSpinner.getId())
            {
                employeeId = employeeIds.get(position-1);
            }

            else if (parent.getId() == storeSpinner.getId())
            {
                storeId = storeIds.get(position-1);
                loadCategories();
            }

            else if (parent.getId() == categorySpinner.getId())
            {
                categoryId = categoryIds.get(position-1);
                loadProducts();
            }

            else if (parent.getId() == productSpinner.getId())
            {
                productId = productIds.get(position-1);
            }


        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }
}
