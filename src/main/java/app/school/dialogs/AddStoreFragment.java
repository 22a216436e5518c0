/*
 * Shows a dialog that creates a store or, when the "action" argument is "edit", edits the store
 * named by "storeId". onCreate reads the arguments and onCreateView builds the form through
 * initViews. In edit mode, initViews also requests the current record, and its reply fills the two
 * fields through fillStore. The add button validates the fields and posts either a create or an
 * update request. Each request carries a tag, and onSuccess uses that tag to pick its handling. A
 * save with status "1" dismisses the dialog and notifies the host through OnStoreSavedListener.
 */
package app.school.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.ui.base.ScaledDialogFragment;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;
import app.school.model2.InventoryResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

public class AddStoreFragment extends ScaledDialogFragment implements View.OnClickListener {

    RubikLight termLabel;
    RubikEditText termEdit;
    RubikLight locationLabel;
    RubikEditText locationEdit;
    Button addButton;
    SessionManager sessionManager;
    /**
     * Both stay "" when no arguments bundle was set, and that selects create mode.
     */
    private String storeId = "", action = "";
    /**
     * Hold the loaded or entered values. onClick overwrites them from the edit fields before any
     * save request is built from them.
     */
    private String storeName = "", invoicePrefix = "";
    private Context context;
    private OnStoreSavedListener listener;


    /**
     * Arguments are stored under "storeId" and "action". onCreate reads them back with the same
     * keys, so both places must be renamed together.
     */
    public static android.support.v4.app.DialogFragment newInstance(String storeId, String action) {
        AddStoreFragment fragment = new AddStoreFragment();
        Bundle arguments = new Bundle();
        arguments.putString("storeId", storeId);
        arguments.putString("action", action);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Runs only for a "getStore" reply with status "1". A null record leaves both the fields and
     * the stored values unchanged.
     */
    private void fillStore(InventoryResponse response) {
        InventoryResponse.Inventory store = response.getRecord();
        if (store != null) {
            storeName = store.getName();
            termEdit.setText(storeName);
            // The prefix goes into the field labelled "Invoice Number", and onClick sends that
            // field back as "inv_prefix".
            invoicePrefix = store.getInvPrefix();
            locationEdit.setText(invoicePrefix);
        }
    }

    private void initViews(View v) {
        LinearLayout parentLayout = v.findViewById(R.id.lin_parent);
        termLabel = v.findViewById(R.id.label_term);
        termEdit = v.findViewById(R.id.edit_term);
        locationLabel = v.findViewById(R.id.label_location);
        locationEdit = v.findViewById(R.id.edit_location);
        Spinner spinner = v.findViewById(R.id.spinner);
        addButton = v.findViewById(R.id.btn_add);

        // context is available here because onAttach runs before onCreateView.
        sessionManager = SessionManager.getInstance(context);
        locationLabel.setVisibility(View.VISIBLE);
        locationEdit.setVisibility(View.VISIBLE);
        termLabel.setText("Name");
        termEdit.setHint("Enter Store Name");
        locationLabel.setText("Invoice Number");
        locationEdit.setHint("Enter Invoice Number");


        // This is an exact string comparison, so any other value, including null, gives create
        // mode.
        if (TextUtils.equals(action, "edit")) {
            addButton.setText("Update Store");
            // The fields are filled only when the "getStore" reply reaches onSuccess, so storeId
            // must already be set, which onCreate does.
            loadStore();
        } else {
            addButton.setText("Create Store");
        }

        addButton.setOnClickListener(this);
    }

    /**
     * Sends no record_id. updateStore posts to the same endpoint and differs only by adding
     * record_id and using the "editStore" tag.
     */
    private void createStore() {
        FormBody.Builder paramsBuilder = AppUtils.buildStudentParams(sessionManager);
        paramsBuilder.add("name", storeName);
        paramsBuilder.add("inv_prefix", invoicePrefix);
        FormBody requestParams = paramsBuilder.build();
        new ApiClient<BaseResponse>(this).postRequestWithDialog(context, "add_inventory_store", requestParams, "addStore", BaseResponse.class, "Creating Store...");
    }

    private void updateStore() {
        FormBody.Builder paramsBuilder = AppUtils.buildStudentParams(sessionManager);
        paramsBuilder.add("record_id", storeId);
        paramsBuilder.add("name", storeName);
        paramsBuilder.add("inv_prefix", invoicePrefix);
        FormBody requestParams = paramsBuilder.build();
        new ApiClient<BaseResponse>(this).postRequestWithDialog(context, "add_inventory_store", requestParams, "editStore", BaseResponse.class, "Updating Store...");
    }

    /**
     * Only record_id is added to the session parameters, and the "getStore" tag routes the reply
     * to fillStore.
     */
    private void loadStore() {
        FormBody.Builder paramsBuilder = AppUtils.buildStudentParams(sessionManager);
        paramsBuilder.add("record_id", storeId);
        FormBody requestParams = paramsBuilder.build();
        new ApiClient<InventoryResponse>(this).postRequest(context, "get_inventory_store", requestParams, "getStore", InventoryResponse.class);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // listener is non-null only between onAttach and this call.
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_add_term, container, false);

        initViews(v);
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast throws ClassCastException if the host context does not implement
        // OnStoreSavedListener.
        listener = (OnStoreSavedListener) context;
    }

    @Override
    public void onError(Object response) {
        super.onError(response);
    }

    @Override
    public void onSuccess(Object response, String tag) {
        super.onSuccess(response, tag);

        // For each known tag, status "1" completes the action and "0" falls through to show the
        // server's message. Any other status, or an unknown tag, returns silently. For example, an
        // "editStore" reply with status "0" and message M ends at showMessage(M).
        BaseResponse baseResponse;
        if (TextUtils.equals(tag, "addStore")) {
            baseResponse = (BaseResponse) response;
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                dismiss();
                // listener is null once the fragment is detached, so the callback is skipped then.
                if (listener != null) {
                    listener.onStoreSaved();
                }
                return;
            }
            if (!TextUtils.equals(baseResponse.getStatus(), "0"))
                return;
        } else if (TextUtils.equals(tag, "getStore")) {
            InventoryResponse inventoryResponse = (InventoryResponse) response;
            baseResponse = inventoryResponse;
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                fillStore(inventoryResponse);
                return;
            }
            if (!TextUtils.equals(baseResponse.getStatus(), "0"))
                return;
        } else {
            if (!TextUtils.equals(tag, "editStore"))
                return;
            baseResponse = (BaseResponse) response;
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                dismiss();
                if (listener != null) {
                    listener.onStoreSaved();
                }
                return;
            }
            if (!TextUtils.equals(baseResponse.getStatus(), "0"))
                return;
        }
        showMessage(baseResponse.getMessage());
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            storeId = getArguments().getString("storeId");
            action = getArguments().getString("action");
        }
    }

    @Override
    public void onClick(View view) {
        if (view == addButton) {
            // The fields are copied first so that createStore and updateStore read the values just
            // validated.
            storeName = termEdit.getText().toString();
            invoicePrefix = locationEdit.getText().toString();

            // The name is checked before the prefix, so each tap shows at most one error.
            if (TextUtils.isEmpty(storeName)) {
                termEdit.setError("Please Enter Name");
                return;
            } else if (TextUtils.isEmpty(invoicePrefix)) {
                locationEdit.setError("Please Invoice Number");
                return;
            }

            AppUtils.hideKeyboardForced(context);

            // The same action string chosen in initViews picks the request, so the button label
            // and the request always agree.
            if (TextUtils.equals(action, "edit")) {
                updateStore();
            } else {
                createStore();
            }

        }
    }

    public interface OnStoreSavedListener {

        void onStoreSaved();
    }
}
