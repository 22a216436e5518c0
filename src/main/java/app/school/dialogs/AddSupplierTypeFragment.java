/*
 * A dialog that creates or edits a supplier type, which is a name plus a chosen store. In edit
 * mode it first fetches the existing record, fills in the name and store id, and only then fetches
 * the store list. In create mode it fetches the stores straight away. Store ids are kept in
 * storeNames in the same order as the spinner rows after a placeholder row, so spinner position p
 * maps to storeNames[p-1]. Server replies come back through onSuccess, keyed by a tag string, and
 * a successful save dismisses the dialog and calls the host's SaveListener.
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

import android.support.v4.app.DialogFragment;

import app.adapters.SpinnerAdapter;
import app.net.api.ApiClient;
import app.base.model.BaseResponse;
import app.school.model2.InventoryResponse;
import app.school.model2.StoreDetailResponse;
import app.ui.base.ScaledDialogFragment;
import app.util.AppUtils;
import app.util.SessionManager;
import okhttp3.FormBody;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class AddSupplierTypeFragment extends ScaledDialogFragment
        implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    RubikLight termLabel;
    RubikEditText termInput;
    Spinner storeSpinner;
    Button saveButton;

    private ArrayList<InventoryResponse.Inventory> stores;
    /**
     * Holds store ids, not display names, in the same order as spinnerItems minus its placeholder
     * at index 0.
     */
    private ArrayList<String> storeNames;
    private ArrayList<String> spinnerItems;
    /**
     * Sent as record_id when fetching or updating, so it matters only in edit mode.
     */
    private String supplierTypeId = "";
    private String action = "";
    private SessionManager session;
    private Context context;
    SaveListener listener;
    private String name = "";
    /**
     * Id of the chosen store; an empty value means nothing is chosen and blocks saving in onClick,
     * and in edit mode it is preset from the fetched record.
     */
    private String storeId = "";

    /**
     * The keys stored here must match the ones read back in onCreate.
     */
    public static DialogFragment newInstance(String supplierTypeId, String action) {
        AddSupplierTypeFragment fragment = new AddSupplierTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("supplierTypeId", supplierTypeId);
        bundle.putString("action", action);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Rebuilds both lists from the store reply and refills the spinner; for stores A with id 7 and
     * B with id 9, spinnerItems becomes [Select Store, A, B] and storeNames becomes [7, 9].
     */
    private void bindStores(InventoryResponse response) {
        stores = response.getRecords();
        storeNames = new ArrayList<>();

        spinnerItems = new ArrayList<>();
        spinnerItems.add("Select Store");
        for (InventoryResponse.Inventory i : stores) {
            storeNames.add(i.getId());
            spinnerItems.add(i.getName());
        }
        populateSpinner();
    }

    /**
     * Stores are fetched only after the record arrives, so populateSpinner already knows storeId
     * and can preselect it; a null record leaves the dialog with no store list at all.
     */
    private void bindSupplierType(StoreDetailResponse response) {
        StoreDetailResponse.StoreDetail detail = response.getRecord();
        if (detail != null) {
            name = detail.getName();
            termInput.setText(name);
            storeId = detail.getStoreId();
            fetchStores();
        }
    }

    /**
     * Runs from onCreateView, so context (set in onAttach) and action (set in onCreate) are
     * already available here.
     */
    private void initViews(View rootView) {
        LinearLayout parentLayout = (LinearLayout) rootView.findViewById(R.id.lin_parent);
        termLabel = (RubikLight) rootView.findViewById(R.id.label_term);
        termInput = (RubikEditText) rootView.findViewById(R.id.edit_term);
        RubikLight locationLabel = (RubikLight) rootView.findViewById(R.id.label_location);
        RubikEditText locationInput = (RubikEditText) rootView.findViewById(R.id.edit_location);
        storeSpinner = (Spinner) rootView.findViewById(R.id.spinner);
        saveButton = (Button) rootView.findViewById(R.id.btn_add);
        session = SessionManager.getInstance(context);

        storeSpinner.setVisibility(View.VISIBLE);

        termLabel.setText("Name");
        termInput.setHint("Enter Supplier Type");

        // Edit mode chains fetchSupplierType and then fetchStores through the callbacks; any other
        // action value is handled as create.
        if (TextUtils.equals(action, "edit")) {
            saveButton.setText("Update Supplier Type");
            fetchSupplierType();
        } else {
            saveButton.setText("Create Supplier Type");
            fetchStores();
        }

        saveButton.setOnClickListener(this);
    }

    /**
     * Adds name and store_id to the session's base parameters; the reply returns to onSuccess
     * under the addSupplierType tag.
     */
    private void createSupplierType() {
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("name", name);
        builder.add("store_id", storeId);

        FormBody params = builder.build();
        new ApiClient(this).postRequestWithDialog(context, "add_inventory_supplier_type",
                params, "addSupplierType",
                BaseResponse.class, "Creating Supplier Type...");
    }

    /**
     * Posts to the same endpoint as create; only the extra record_id and the editSupplierType tag
     * mark this as an update.
     */
    private void updateSupplierType() {
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("name", name);
        builder.add("store_id", storeId);
        builder.add("record_id", supplierTypeId);

        FormBody params = builder.build();
        new ApiClient(this).postRequestWithDialog(context, "add_inventory_supplier_type",
                params, "editSupplierType",
                BaseResponse.class, "Updating Supplier Type...");
    }

    /**
     * Uses the request without a progress dialog; the reply arrives under the getStores tag and
     * goes to bindStores.
     */
    private void fetchStores() {
        FormBody params = AppUtils.buildStudentParams(session).build();
        new ApiClient(this).postRequest(context, "get_inventory_stores",
                params, "getStores", InventoryResponse.class);
    }

    private void fetchSupplierType() {
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("record_id", supplierTypeId);

        FormBody params = builder.build();
        new ApiClient(this).postRequest(context, "get_inventory_supplier_type",
                params, "getSupplierType", StoreDetailResponse.class);
    }

    private void populateSpinner() {
        ArrayAdapter<String> aa = new SpinnerAdapter(context,
                R.layout.spinner_item, spinnerItems);
        aa.setDropDownViewResource(R.layout.spinner_item_2);
        //Setting the ArrayAdapter data on the Spinner
        storeSpinner.setAdapter(aa);
        storeSpinner.setOnItemSelectedListener(this);

        // In edit mode the preset storeId is mapped to its spinner row.
        if (!TextUtils.isEmpty(storeId)) {
            // Entry 0 is the "Select Store" placeholder
            int index = storeNames.indexOf(storeId);
            // If the id is not in the list, indexOf gives -1, so the selection lands on 0 (the
            // placeholder) while storeId keeps its value.
            storeSpinner.setSelection(index + 1);
        }
    }

    // Releases the host listener
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_term, container, false);
        initViews(rootView);
        return rootView;
    }

    // The host must implement SaveListener
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // A host that does not implement the interface makes this cast throw ClassCastException.
        listener = (SaveListener) context;
    }

    @Override
    public void onError(Object response) {
        super.onError(response);
    }

    @Override
    public void onSuccess(Object response, String tag) {
        // Each tag branch acts and returns on status 1, and returns silently on any status other
        // than 0 or 1; unknown tags return at once.
        super.onSuccess(response, tag);
        BaseResponse baseResponse = null;
        if (TextUtils.equals(tag, "getSupplierType")) {
            StoreDetailResponse storeResponse = (StoreDetailResponse) response;
            baseResponse = storeResponse;
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                bindSupplierType(storeResponse);
                return;
            } else if (!TextUtils.equals(baseResponse.getStatus(), "0")) {
                return;
            }
        } else if (TextUtils.equals(tag, "getStores")) {
            InventoryResponse resp = (InventoryResponse) response;
            baseResponse = resp;
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                bindStores(resp);
                return;
            } else if (!TextUtils.equals(baseResponse.getStatus(), "0")) {
                return;
            }
        } else if (TextUtils.equals(tag, "addSupplierType")) {
            baseResponse = (BaseResponse) response;
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                // The listener is null-checked because onDetach clears it.
                dismiss();
                if (listener != null) {
                    listener.onSaved();
                }
                return;
            } else if (!TextUtils.equals(baseResponse.getStatus(), "0")) {
                return;
            }
        } else if (TextUtils.equals(tag, "editSupplierType")) {
            baseResponse = (BaseResponse) response;
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                dismiss();
                if (listener != null) {
                    listener.onSaved();
                }
                return;
            } else if (!TextUtils.equals(baseResponse.getStatus(), "0")) {
                return;
            }
        } else {
            return;
        }
        // Only a failed ("0") response gets here
        showMessage(baseResponse.getMessage());
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    // Reads the record id and the mode from the arguments
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key yields null here and replaces the empty-string default.
            supplierTypeId = getArguments().getString("supplierTypeId");
            action = getArguments().getString("action");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            // Checks run in order: an empty name puts an error on the input, then a missing store
            // shows a message; the keyboard is hidden and the request sent only when both pass.
            name = termInput.getText().toString();
            if (TextUtils.isEmpty(name)) {
                termInput.setError("Please Enter Supplier Type");
            } else if (TextUtils.isEmpty(storeId)) {
                showMessage("Select Store");
            } else {
                AppUtils.hideKeyboardForced(context);
                if (TextUtils.equals(action, "edit")) {
                    updateSupplierType();
                } else {
                    createSupplierType();
                }
            }
        }
    }

    /**
     * Implemented by the hosting context and called after a create or update succeeds.
     */
    public interface SaveListener {
        void onSaved();
    }

    @Override
    public void onItemSelected(AdapterView<?> view, View adapter, int position, long id) {
        // Position 0 is the placeholder and is ignored, so picking it again does not clear an
        // earlier storeId; position 2 maps to storeNames[1].
        if (position > 0) {
            if (view.getId() == storeSpinner.getId()) {
                storeId = storeNames.get(position - 1);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
