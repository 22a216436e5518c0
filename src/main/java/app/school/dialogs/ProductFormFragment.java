/*
 * Shows a dialog form that creates an inventory product, or updates one when the action argument
 * is "edit", and posts it to the server. In edit mode the product record is fetched first. Its
 * store, category and saleable values fill the state fields that populateSpinner later uses to
 * preselect entries. Stores and then categories load as a chain of replies. The form is mirrored
 * in string fields that onItemSelected and onClick fill and submitProduct sends, so submitting
 * reads that state and not the spinners. Every reply arrives in onSuccess and is routed by the tag
 * its request was sent with. The host context must implement OnProductSavedListener.
 */
package app.school.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import app.adapters.SpinnerAdapter;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.school.model2.InventoryResponse;
import app.school.model2.ItemStockResponse;
import app.school.model2.StoreListResponse;
import app.ui.base.ScaledDialogFragment;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;

import java.util.ArrayList;

import okhttp3.FormBody;

public class ProductFormFragment extends ScaledDialogFragment implements
        View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Session accessor set in bindViews. Every request starts from AppUtils.buildStudentParams on
     * it, so it must be set before any load runs.
     */
    SessionManager requestFactory;

    RubikEditText nameEdit, taxEdit, notifyEdit, unitPriceEdit;

    Spinner storeSpinner, categorySpinner, saleableSpinner;

    Button addButton;


    /**
     * Parallel lists. Each names list starts with a prompt entry and each ids list does not, so
     * spinner position p maps to ids index p - 1. saleableOptions has its prompt at 0, "Yes" at 1
     * and "No" at 2.
     */
    private ArrayList<String> storeIds, storeNames,
            categoryIds, categoryNames, saleableOptions;

    private ArrayList<InventoryResponse.Inventory> stores;
    private ArrayList<StoreListResponse.StoreItem> categories;

    private Context context;


    /**
     * Current form state. An empty value means not chosen yet, and onClick refuses to submit while
     * storeId, categoryId or saleable is empty. Once chosen, saleable holds "1" or "0". unitPrice
     * has no default and is filled from its field in onClick before submitProduct runs.
     */
    private String productId = "";
    private String action = "";
    private String storeId = "";
    private String categoryId = "";
    private String productName = "";
    private String tax = "";
    private String saleable = "";
    private String notifyQuantity = "";
    private String unitPrice;


    /**
     * The argument keys written here must match the ones read back in onCreate. An action of "edit"
     * opens update mode; any other value, null included, means create.
     */
    public static android.support.v4.app.DialogFragment newInstance(String productId, String action) {
        ProductFormFragment productFormFragment = new ProductFormFragment();

        Bundle args = new Bundle();
        args.putString("productId", productId);
        args.putString("action", action);

        productFormFragment.setArguments(args);

        return productFormFragment;
    }

    /**
     * Binds a list to a spinner with this fragment as listener, then preselects the entry for the
     * stored value. For storeIds ["7","9"] and storeId "9", indexOf gives 1 and the selection is
     * 2, the second store after the prompt. An id not in the list gives -1 + 1 = 0, the prompt.
     * Any spinner other than the three form spinners gets no selection.
     */
    private void populateSpinner(Spinner spinner, ArrayList<String> adapterList) {
        ArrayAdapter dataAdapter = new SpinnerAdapter(context,
                R.layout.spinner_item, adapterList);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(this);

        int index = 0;

        // the first entry of each list is a prompt, so ids are offset by one
        if (spinner.getId() == storeSpinner.getId()) {
            // With no stored value (create mode, or a fresh category list after a store change),
            // the spinner stays on its prompt.
            if (TextUtils.isEmpty(storeId)) {
                return;
            }

            index = storeIds.indexOf(storeId);

            index++;

        } else if (spinner.getId() == categorySpinner.getId()) {
            if (TextUtils.isEmpty(categoryId)) {
                return;
            }

            index = categoryIds.indexOf(categoryId);

            index++;
        } else if (spinner.getId() == saleableSpinner.getId()) {
            if (TextUtils.isEmpty(saleable)) {
                return;
            }

            index = saleableOptions.indexOf(saleable);

            // The saleable position is fixed by value: "1" selects Yes at 1 and "0" selects No at
            // 2. Any other value returns before a selection is set.
            if (TextUtils.equals(saleable, "1")) {
                index = 1;
            } else if (TextUtils.equals(saleable, "0")) {
                index = 2;
            } else {
                return;
            }
        } else {
            return;
        }

        // A changed selection is reported through onItemSelected. For the store spinner that
        // reloads categories, which is how edit mode reaches the category list.
        spinner.setSelection(index);
    }

    /**
     * Fills the store spinner from a successful getStores reply. Null or empty records leave only
     * the prompt. Names and ids are appended in matching order, so names position n pairs with ids
     * index n - 1.
     */
    private void showStores(InventoryResponse inventoryResponse) {
        stores = inventoryResponse.getRecords();

        storeNames.add("Select Store");

        if (stores != null && stores.size() > 0) {
            for (InventoryResponse.Inventory store : stores) {
                storeNames.add(store.getName());
                storeIds.add(store.getId());
            }
        }

        populateSpinner(storeSpinner, storeNames);
    }

    /**
     * Copies a fetched product into the text fields and state, then sets up the saleable spinner
     * and requests stores. Stores are requested only after storeId is known, so showStores can
     * preselect it. A null record leaves the form as it is, and no stores are requested.
     */
    private void showProduct(ItemStockResponse itemStockResponse) {
        ItemStockResponse.StockItem itemStock = itemStockResponse.getRecord();

        if (itemStock != null) {
            storeId = itemStock.getStoreId();
            categoryId = itemStock.getCategoryId();
            productName = itemStock.getName();
            nameEdit.setText(productName);

            unitPrice = itemStock.getUnitPrice();
            unitPriceEdit.setText(unitPrice);

            tax = itemStock.getTax();
            taxEdit.setText(tax);

            notifyQuantity = itemStock.getQtyStatusNotify();
            notifyEdit.setText(notifyQuantity);

            saleable = itemStock.getIsSaleable();

            populateSpinner(saleableSpinner, saleableOptions);

            loadStores();
        }
    }

    /**
     * Rebuilds the category lists for the current store. They are cleared first because every
     * store selection triggers a new load. populateSpinner then preselects categoryId, which is
     * still set in edit mode and is empty after the user picks a different store.
     */
    private void showCategories(StoreListResponse storeListResponse) {
        categories = storeListResponse.getRecords();

        categoryIds.clear();
        categoryNames.clear();

        categoryNames.add("Select Category");

        if (categories != null && categories.size() > 0) {
            for (StoreListResponse.StoreItem category : categories) {
                categoryNames.add(category.getName());
                categoryIds.add(category.getId());
            }
        }

        populateSpinner(categorySpinner, categoryNames);
    }

    /**
     * Looks up views, takes the session, and then calls setupForm, which starts network loads.
     * requestFactory must be assigned before that call because every request builds its parameters
     * from it. Called from onCreateView, after onAttach has set context and onCreate has read the
     * arguments.
     */
    private void bindViews(View view) {
        storeSpinner = (Spinner) view.findViewById(R.id.spinner_store);
        categorySpinner = (Spinner) view.findViewById(R.id.spinner_categories);

        nameEdit = (RubikEditText) view.findViewById(R.id.edit_name);
        taxEdit = (RubikEditText) view.findViewById(R.id.edit_tax);

        saleableSpinner = (Spinner) view.findViewById(R.id.spinner_saleable);

        notifyEdit = (RubikEditText) view.findViewById(R.id.edit_notify);

        unitPriceEdit = (RubikEditText) view.findViewById(R.id.edit_unit_price);


        addButton = (Button) view.findViewById(R.id.btn_add_product);

        requestFactory = SessionManager.getInstance(context);

        // Tax and unit price accept decimal numbers. The name and notify fields keep the input
        // types set in the layout.
        taxEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        unitPriceEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);


        addButton.setOnClickListener(this);

        setupForm();
    }

    /**
     * Posts the stored state, not the widgets. onClick copies the text fields and checks every
     * value before calling this. Create and update share one endpoint, and record_id is added only
     * for edits. The reply returns under the addProduct tag, and the progress message matches the
     * mode.
     */
    private void submitProduct() {
        FormBody.Builder requestParamsBuilder = AppUtils.buildStudentParams(requestFactory);

        String message;

        if (TextUtils.equals(action, "edit")) {
            requestParamsBuilder.add("record_id", productId);

            message = "Updating Product...";
        } else {
            message = "Creating Product...";
        }

        requestParamsBuilder.add("name", productName);
        requestParamsBuilder.add("store_id", storeId);
        requestParamsBuilder.add("category_id", categoryId);

        requestParamsBuilder.add("tax", tax);
        requestParamsBuilder.add("qty_status_notify", notifyQuantity);
        requestParamsBuilder.add("is_saleable", saleable);
        requestParamsBuilder.add("unit_price", unitPrice);

        FormBody requestParams = requestParamsBuilder.build();

        ApiClient<BaseResponse> apiClient = new ApiClient<>(ProductFormFragment.this);

        apiClient.postRequestWithDialog(context, "add_inventory_product", requestParams,
                "addProduct", BaseResponse.class, message);
    }

    /**
     * Requests categories for storeId. onItemSelected calls it each time a store entry is chosen,
     * including the selection that populateSpinner sets.
     */
    private void loadCategories() {
        FormBody.Builder requestParamsBuilder = AppUtils.buildStudentParams(requestFactory);

        requestParamsBuilder.add("store_id", storeId);

        FormBody requestParams = requestParamsBuilder.build();

        ApiClient<StoreListResponse> apiClient = new ApiClient<>(ProductFormFragment.this);

        apiClient.postRequest(context, "get_inventory_product_categories", requestParams,
                "getCategories", StoreListResponse.class);
    }

    /**
     * Fetches the product named by productId. Only setupForm calls it, in edit mode, and the reply
     * continues in showProduct.
     */
    private void loadProduct() {
        FormBody.Builder requestParamsBuilder = AppUtils.buildStudentParams(requestFactory);

        requestParamsBuilder.add("record_id", productId);

        FormBody requestParams = requestParamsBuilder.build();

        ApiClient<ItemStockResponse> apiClient = new ApiClient<>(ProductFormFragment.this);

        apiClient.postRequest(context, "get_inventory_product", requestParams,
                "getProduct", ItemStockResponse.class);
    }

    /**
     * Requests the store list with only the session parameters. The reply is handled under the
     * getStores tag.
     */
    private void loadStores() {
        FormBody requestParams = AppUtils.buildStudentParams(requestFactory).build();

        ApiClient<InventoryResponse> apiClient = new ApiClient<>(ProductFormFragment.this);

        apiClient.postRequest(context, "get_inventory_stores", requestParams,
                "getStores", InventoryResponse.class);
    }


    /**
     * Creates the backing lists and picks where the load chain starts. Edit mode fetches the
     * product first and leaves the saleable spinner to showProduct, so the saved value can be
     * preselected. Create mode sets up the saleable spinner at once and goes straight to stores.
     */
    private void setupForm() {

        storeIds = new ArrayList<>();
        storeNames = new ArrayList<>();

        categoryIds = new ArrayList<>();
        categoryNames = new ArrayList<>();

        saleableOptions = new ArrayList<>();
        saleableOptions.add("Choose if Product is Saleable");
        saleableOptions.add("Yes");
        saleableOptions.add("No");

        if (TextUtils.equals(action, "edit")) {
            addButton.setText("Update Product");

            loadProduct();
        } else {
            populateSpinner(saleableSpinner, saleableOptions);

            loadStores();
        }
    }

    /**
     * Drops the host reference taken in onAttach.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        this.listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_product_dialog,
                container, false);

        this.bindViews(view);

        return view;
    }

    /**
     * Keeps the host both as context for requests and adapters and as the save listener. The cast
     * throws ClassCastException when the host does not implement OnProductSavedListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;

        this.listener = (OnProductSavedListener) context;

    }

    @Override
    public void onError(Object t) {
        super.onError(t);
    }

    /**
     * Routes each reply by the tag its request used. Status "1" continues the flow and status "0"
     * falls through to show the server's message. Any other status, or an unknown tag, returns
     * without a message.
     */
    @Override
    public void onSuccess(Object t, String tag) {
        super.onSuccess(t, tag);

        BaseResponse baseResponse;

        if (TextUtils.equals(tag, "getStores")) {
            baseResponse = (InventoryResponse) t;
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                showStores(((InventoryResponse) t));
                return;
            } else if (TextUtils.equals(baseResponse.getStatus(), "0")) {
                // failure: the server's message is shown below
            } else {
                return;
            }
        } else if (TextUtils.equals(tag, "getProduct")) {
            baseResponse = (ItemStockResponse) t;
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                showProduct(((ItemStockResponse) t));
                return;
            } else if (TextUtils.equals(baseResponse.getStatus(), "0")) {
                // failure: the server's message is shown below
            } else {
                return;
            }
        } else if (TextUtils.equals(tag, "getCategories")) {
            baseResponse = (StoreListResponse) t;
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                showCategories(((StoreListResponse) t));
                return;
            } else if (TextUtils.equals(baseResponse.getStatus(), "0")) {
                // failure: the server's message is shown below
            } else {
                return;
            }
        } else if (TextUtils.equals(tag, "addProduct")) {
            baseResponse = (BaseResponse) t;
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                // On a successful save the dialog is dismissed, and only then is the host told
                // through the listener kept from onAttach.
                showMessage(TextUtils.equals(action, "edit") ? "Successfully Updated Product"
                        : "Successfully Added Product");
                this.dismiss();
                listener.onProductSaved();
                return;
            } else if (TextUtils.equals(baseResponse.getStatus(), "0")) {
                // failure: the server's message is shown below
            } else {
                return;
            }
        } else {
            return;
        }

        showMessage(baseResponse.getMessage());

    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    public interface OnProductSavedListener {
        void onProductSaved();
    }

    /**
     * Host callback, set in onAttach and cleared in onDetach.
     */
    private OnProductSavedListener listener;

    /**
     * Reads the values newInstance stored. With no arguments bundle, productId and action stay
     * empty, which means create mode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            productId = getArguments().getString("productId");
            action = getArguments().getString("action");
        }
    }

    /**
     * Copies the four text fields into state, then checks them in order: name, unit price, tax,
     * notify quantity. A missing one gets an error on its own field. After those, a missing store,
     * category or saleable choice is shown as a message, since spinners carry no field error. Only
     * when everything passes is the keyboard hidden and the form submitted.
     */
    @Override
    public void onClick(View v) {
        EditText editText;
        String errorText;

        if (v == addButton) {
            productName = nameEdit.getText().toString();
            tax = taxEdit.getText().toString();
            unitPrice = unitPriceEdit.getText().toString();
            notifyQuantity = notifyEdit.getText().toString();

            if (TextUtils.isEmpty(productName)) {
                editText = nameEdit;
                errorText = "Please Enter Product Name";

            } else if (TextUtils.isEmpty(unitPrice)) {
                editText = unitPriceEdit;
                errorText = "Please Specify Unit Price";

            } else if (TextUtils.isEmpty(tax)) {
                editText = taxEdit;
                errorText = "Please Specify Tax";

            } else if (TextUtils.isEmpty(notifyQuantity)) {
                editText = notifyEdit;
                errorText = "Please Specify Quantity to Notify";

            } else {
                if (TextUtils.isEmpty(storeId)) {
                    errorText = "Select Store";
                } else if (TextUtils.isEmpty(categoryId)) {
                    errorText = "Select category";
                } else if (TextUtils.isEmpty(saleable)) {
                    errorText = "Select if product is Saleable";
                } else {
                    errorText = "";
                    editText = null;
                }

                if (!TextUtils.isEmpty(errorText)) {
                    showMessage(errorText);
                    return;
                }

                AppUtils.hideKeyboardForced(context);

                submitProduct();

                return;
            }

            // Reached only from the text-field branches, each of which assigns editText.
            editText.setError(errorText);
        }
    }

    /**
     * Stores the id or value behind the chosen entry. Position 0 is the prompt in every list and
     * is ignored, so a spinner's first report of position 0 changes no state.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position <= 0) {
            return;
        }

        // Picking a different store clears categoryId, since that category belonged to the
        // previous store. Reselecting the same store, as populateSpinner does in edit mode, keeps
        // it so the reloaded list can preselect it. Categories reload either way.
        if (parent.getId() == storeSpinner.getId()) {
            String selectedStoreId = storeIds.get(position - 1);
            if (!TextUtils.equals(selectedStoreId, storeId)) {
                categoryId = "";
            }
            storeId = selectedStoreId;

            loadCategories();

        } else if (parent.getId() == categorySpinner.getId()) {
            categoryId = categoryIds.get(position - 1);
        } else if (parent.getId() == saleableSpinner.getId()) {
            // Position 1 (Yes) and position 2 (No) become the "1" and "0" values sent as
            // is_saleable.
            switch (position) {
                case 1:
                    saleable = "1";
                    break;
                case 2:
                    saleable = "0";
                    break;
                default:
                    return;
            }
        }
    }

    /**
     * Clearing the selection leaves the last stored value unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
