/*
 * Creates or edits an inventory product category that has a name, a location and a store picked
 * from a spinner. The action argument is read in onCreate before the view is built, and it picks
 * the path. For edit, bindViews requests the category record and fills the fields and storeId from
 * it, and only then requests the store list so the spinner can preselect that store; otherwise the
 * store list is requested at once. Replies arrive in onSuccess, routed by their request tag. When
 * the button is tapped the inputs are checked and posted to one endpoint as a create, or with
 * record_id as an update, and a successful save dismisses the dialog and calls
 * OnCategorySavedListener.
 */
package app.school.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.adapters.SpinnerAdapter;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.school.model2.InventoryResponse;
import app.school.model2.StoreListResponse;
import app.ui.base.ScaledDialogFragment;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

import okhttp3.FormBody;

/**
 * storeNames carries a placeholder at position 0 ahead of the entries, so spinner position i
 * matches storeIds index i - 1.
 */
public class AddCategoryFragment extends ScaledDialogFragment
        implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Starts empty but is replaced in onCreate by the bundle value, which Bundle.getString returns
     * as null when the key is absent.
     */
    private String categoryId = "";
    private String action = "";
    RubikLight termLabel, locationLabel;
    RubikEditText termEdit, locationEdit;
    Spinner storeSpinner;
    Button addButton;
    private SessionManager session;
    private String categoryName = "";
    private String categoryLocation = "";
    private ArrayList<String> storeNames;
    private ArrayList<String> storeIds;
    /**
     * Stays empty until a store is picked or an edited record supplies one, and onClick rejects an
     * empty value.
     */
    private String storeId = "";
    private ArrayList<InventoryResponse.Inventory> stores;
    private Context context;
    OnCategorySavedListener listener;

    public static android.support.v4.app.DialogFragment newInstance(String categoryId, String action) {
        AddCategoryFragment fragment = new AddCategoryFragment();
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putString("action", action);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilds both lists from scratch on each reply, then attaches the adapter. Example: stores
     * S1 (id 5) and S2 (id 9) give names [Select Store, S1, S2] and ids [5, 9].
     */
    private void populateStores(InventoryResponse response) {
        stores = response.getRecords();
        storeIds = new ArrayList<>();
        storeNames = new ArrayList<>();
        storeNames.add("Select Store");
        for (InventoryResponse.Inventory store : stores) {
            storeIds.add(store.getId());
            storeNames.add(store.getName());
        }
        setupStoreSpinner();
    }

    /**
     * A null record leaves the fields blank and sends no store request, so the spinner gets no
     * entries.
     */
    private void populateCategory(StoreListResponse response) {
        StoreListResponse.StoreItem item = response.getRecord();
        if (item != null) {
            storeId = item.getStoreId();
            categoryName = item.getName();
            termEdit.setText(categoryName);
            categoryLocation = item.getLocation();
            locationEdit.setText(categoryLocation);
            // load the stores so the category's store can be preselected
            loadStores();
        }
    }

    private void bindViews(View view) {
        LinearLayout linParent = view.findViewById(R.id.lin_parent);
        termLabel = view.findViewById(R.id.label_term);
        termEdit = view.findViewById(R.id.edit_term);
        locationLabel = view.findViewById(R.id.label_location);
        locationEdit = view.findViewById(R.id.edit_location);
        storeSpinner = view.findViewById(R.id.spinner);
        addButton = view.findViewById(R.id.btn_add);
        session = SessionManager.getInstance(context);

        storeSpinner.setVisibility(View.VISIBLE);
        locationLabel.setVisibility(View.VISIBLE);
        locationEdit.setVisibility(View.VISIBLE);
        termLabel.setText("Name");
        termEdit.setHint("Enter Category Name");
        locationLabel.setText("Location");
        locationEdit.setHint("Enter Location");
        // TextUtils.equals accepts a null action, which falls through to the create path.
        if (TextUtils.equals(action, "edit")) {
            addButton.setText("Update Category");
            loadCategory();
        } else {
            addButton.setText("Create Category");
            loadStores();
        }
        addButton.setOnClickListener(this);
    }

    /**
     * Carries no record_id, which is what separates a create from updateCategory on the shared
     * endpoint. The "addCategoryType" tag routes the reply in onSuccess.
     */
    private void submitCategory() {
        FormBody.Builder rb = AppUtils.buildStudentParams(session);
        rb.add("name", categoryName);
        rb.add("location", categoryLocation);
        rb.add("store_id", storeId);
        FormBody rp = rb.build();
        ApiClient<BaseResponse> tagSubmitRequest =
                new ApiClient<>(this);
        tagSubmitRequest.postRequestWithDialog(context, "add_inventory_product_category", rp,
                "addCategoryType", BaseResponse.class,
                "Creating Category...");
    }

    /**
     * Sends the same fields to the same endpoint as submitCategory, plus record_id from the
     * arguments, and is tagged editCategoryType.
     */
    private void updateCategory() {
        FormBody.Builder rb = AppUtils.buildStudentParams(session);
        rb.add("name", categoryName);
        rb.add("location", categoryLocation);
        rb.add("store_id", storeId);
        rb.add("record_id", categoryId);
        FormBody rp = rb.build();
        ApiClient<BaseResponse> tagSubmitRequest =
                new ApiClient<>(this);
        tagSubmitRequest.postRequestWithDialog(context, "add_inventory_product_category", rp,
                "editCategoryType", BaseResponse.class,
                "Updating Category...");
    }

    /**
     * Fetches the single record named by categoryId; the reply tagged getCategory feeds
     * populateCategory.
     */
    private void loadCategory() {
        FormBody.Builder rb = AppUtils.buildStudentParams(session);
        rb.add("record_id", categoryId);
        FormBody rp = rb.build();
        ApiClient<StoreListResponse> requestStore = new ApiClient<>(this);
        requestStore.postRequest(context, "get_inventory_product_category", rp, "getCategory", StoreListResponse.class);
    }

    private void loadStores() {
        FormBody rp = AppUtils.buildStudentParams(session).build();
        ApiClient<InventoryResponse> requestStore = new ApiClient<>(this);
        requestStore.postRequest(context, "get_inventory_stores", rp, "getStores", InventoryResponse.class);
    }

    /**
     * Runs only after populateStores has built storeNames and storeIds. Example: storeId 9 with
     * ids [5, 9] gives index 1 and selects position 2. If storeId is not in the list, indexOf
     * returns -1, position 0 (the placeholder) is shown, and storeId keeps its value.
     */
    private void setupStoreSpinner() {
        ArrayAdapter<String> typeAdapter = new SpinnerAdapter(
                context, R.layout.spinner_item, storeNames);
        typeAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        storeSpinner.setAdapter(typeAdapter);
        storeSpinner.setOnItemSelectedListener(this);
        if (!TextUtils.isEmpty(storeId)) {
            int index = storeIds.indexOf(storeId);
            // position 0 is the "Select Store" placeholder
            storeSpinner.setSelection(index + 1);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared here, so replies that arrive after detach skip the callback through the null
        // checks in onSuccess.
        listener = null;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater
                .inflate(R.layout.fragment_add_term, container, false);
        bindViews(root);
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast requires the host activity to implement OnCategorySavedListener; otherwise
        // attaching throws ClassCastException.
        listener = (OnCategorySavedListener) context;
    }

    @Override
    public void onError(Object response) {
        super.onError(response);
    }

    @Override
    public void onSuccess(Object response, String type) {
        super.onSuccess(response, type);
        BaseResponse r;

        // Each load branch returns early, and a status other than 1 or 0 shows nothing.
        if (TextUtils.equals(type, "getStores")) {
            r = (InventoryResponse) response;
            if (TextUtils.equals(r.getStatus(), "1")) {
                InventoryResponse sr = (InventoryResponse) r;
                populateStores(sr);
            } else if (TextUtils.equals(r.getStatus(), "0")) {
                showMessage(r.getMessage());
            }
            return;
        }

        if (TextUtils.equals(type, "getCategory")) {
            r = (StoreListResponse) response;
            if (TextUtils.equals(r.getStatus(), "1")) {
                StoreListResponse sr = (StoreListResponse) r;
                populateCategory(sr);
            } else if (TextUtils.equals(r.getStatus(), "0")) {
                showMessage(r.getMessage());
            }
            return;
        }

        // Create and update replies are handled the same way: on status 1 the dialog is dismissed
        // and the listener notified, and on status 0 the server message is shown.
        if (TextUtils.equals(type, "addCategoryType")) {
            r = (BaseResponse) response;
            if (TextUtils.equals(r.getStatus(), "1")) {
                dismiss();
                if (listener != null) {
                    listener.onSaved();
                }
            } else if (TextUtils.equals(r.getStatus(), "0")) {
                showMessage(r.getMessage());
            }
        }
        if (TextUtils.equals(type, "editCategoryType")) {
            r = (BaseResponse) response;
            if (TextUtils.equals(r.getStatus(), "1")) {
                dismiss();
                if (listener != null) {
                    listener.onSaved();
                }
            } else if (TextUtils.equals(r.getStatus(), "0")) {
                showMessage(r.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String msg) {
        super.showMessage(msg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read before onCreateView, so bindViews already sees the action when it chooses
            // between edit and create.
            categoryId = getArguments().getString("categoryId");
            action = getArguments().getString("action");
        }
    }

    @Override
    public void onClick(View view) {
        // Compares the view object itself rather than its id. Checks run name, location, store,
        // and only the first missing field is flagged.
        if (view == addButton) {
            categoryName = termEdit.getText().toString();
            categoryLocation = locationEdit.getText().toString();
            if (TextUtils.isEmpty(categoryName)) {
                termEdit.setError("Please Enter Name");
            } else if (TextUtils.isEmpty(categoryLocation)) {
                locationEdit.setError("Please Location");
            } else if (TextUtils.isEmpty(storeId)) {
                showMessage("Select Store");
            } else {
                AppUtils.hideKeyboardForced(context);
                if (TextUtils.equals(action, "edit")) {
                    updateCategory();
                } else {
                    submitCategory();
                }
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 is the placeholder and is ignored, so picking it keeps the previous storeId.
        if (i > 0) {
            if (adapterView.getId() == storeSpinner.getId()) {
                storeId = storeIds.get(i - 1);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    public interface OnCategorySavedListener {
        void onSaved();
    }
}
