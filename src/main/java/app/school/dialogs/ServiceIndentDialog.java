/*
 * Sends one inventory item to service with a chosen supplier and a reason. It reuses the
 * indent-creation layout, hides five of its spinners, and renames the quantity field, the number
 * label and the button. Loading runs as a chain: bindViews calls initLists, which starts
 * fetchServiceNo. That reply shows the service number and starts fetchSupplierTypes, whose reply
 * fills the supplier-type spinner. Picking a type loads the suppliers for that type, and picking a
 * supplier stores its id. The send button checks the type, the supplier and the reason, then posts
 * the request. On success the dialog closes and notifies the host activity through
 * ServiceSentListener.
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
import android.widget.Spinner;

import app.adapters.SpinnerAdapter;
import app.ui.base.ScaledDialogFragment;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;
import app.school.model2.ServiceNoResponse;
import app.school.model2.StoreDetailResponse;
import app.school.model2.SupplierListResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

import okhttp3.FormBody;

public class ServiceIndentDialog extends ScaledDialogFragment
        implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    Spinner departmentSpinner, employeeSpinner, storeSpinner, categorySpinner, productSpinner;
    Spinner supplierTypeSpinner, supplierSpinner;
    RubikEditText quantityEdit;
    RubikLight indentNoLabel;
    Button sendButton;

    private SessionManager session;
    private Context context;

    private String itemId = "";
    /**
     * Used only to fill indentNoLabel. sendToService does not include it.
     */
    private String serviceNo = "";
    /**
     * Both stay empty until the user picks from the matching spinner. Picking a new type clears
     * supplierId.
     */
    private String supplierTypeId = "";
    private String supplierId = "";
    private String reason = "";

    private ServiceSentListener listener;
    /**
     * Each pair is kept in step. The names list also has a prompt at index 0, so spinner position
     * p maps to ids index p - 1. For example, suppliers A with id 7 and B with id 9 give names
     * [prompt, A, B] and ids [7, 9], so position 2 picks id 9.
     */
    ArrayList<String> supplierIds, supplierNames;
    ArrayList<String> supplierTypeIds, supplierTypeNames;

    /**
     * Clears both lists before refilling them, so a new supplier type replaces the old suppliers
     * rather than adding to them. Null records leave only the prompt.
     */
    private void showSuppliers(SupplierListResponse response) {
        ArrayList<SupplierListResponse.SupplierItem> items = response.getRecords();
        supplierIds.clear();
        supplierNames.clear();
        supplierNames.add("Select Supplier");

        if (items != null)
            for (SupplierListResponse.SupplierItem item : items) {
                supplierNames.add(item.getName());
                supplierIds.add(item.getId());
            }
        // Builds a new adapter, which puts the spinner back on the prompt.
        setupSpinner(supplierNames, supplierSpinner);
    }

    /**
     * Works the same way as showSuppliers, but for the type spinner and the type id list.
     */
    private void showSupplierTypes(StoreDetailResponse response) {
        ArrayList<StoreDetailResponse.StoreDetail> records = response.getRecords();
        supplierTypeIds.clear();
        supplierTypeNames.clear();
        supplierTypeNames.add("Select Supplier Type");


        if (records != null)
            for (StoreDetailResponse.StoreDetail record : records) {
                supplierTypeIds.add(record.getId());
                supplierTypeNames.add(record.getName());
            }
        setupSpinner(supplierTypeNames, supplierTypeSpinner);
    }

    /**
     * Re-registers this class as the listener each time, so selections on both spinners reach
     * onItemSelected.
     */
    private void setupSpinner(ArrayList<String> list, Spinner spinner) {
        ArrayAdapter<String> aa = new SpinnerAdapter(context, R.layout.spinner_item, list);
        aa.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(aa);
        spinner.setOnItemSelectedListener(this);
    }

    private void bindViews(View root) {
        departmentSpinner = (Spinner) root.findViewById(R.id.spinner_department);
        employeeSpinner = (Spinner) root.findViewById(R.id.spinner_employee);
        storeSpinner = (Spinner) root.findViewById(R.id.spinner_store);
        categorySpinner = (Spinner) root.findViewById(R.id.spinner_category);
        productSpinner = (Spinner) root.findViewById(R.id.spinner_product);
        supplierTypeSpinner = (Spinner) root.findViewById(R.id.spinner_supplier_type);
        supplierSpinner = (Spinner) root.findViewById(R.id.spinner_supplier);
        quantityEdit = (RubikEditText) root.findViewById(R.id.edit_quantity);
        indentNoLabel = (RubikLight) root.findViewById(R.id.label_indent_no);
        sendButton = (Button) root.findViewById(R.id.btn_add);

        session = SessionManager.getInstance(context);

        departmentSpinner.setVisibility(View.GONE);
        employeeSpinner.setVisibility(View.GONE);
        storeSpinner.setVisibility(View.GONE);
        categorySpinner.setVisibility(View.GONE);
        productSpinner.setVisibility(View.GONE);
        supplierTypeSpinner.setVisibility(View.VISIBLE);
        supplierSpinner.setVisibility(View.VISIBLE);

        // The quantity field is reused to hold the reason text that onClick reads.
        quantityEdit.setHint("Reason For Service");
        quantityEdit.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        // This placeholder is replaced by the fetched service number in onSuccess.
        indentNoLabel.setText("Service No.");
        sendButton.setText("Send To Service");

        sendButton.setOnClickListener(this);

        initLists();
    }

    public static android.support.v4.app.DialogFragment newInstance(String itemId) {
        ServiceIndentDialog dialog = new ServiceIndentDialog();
        Bundle args = new Bundle();
        args.putString("itemId", itemId);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Builds the session fields by hand instead of using buildStudentParams, and shows a progress
     * message while the request runs. Its reply starts the next step of the loading chain.
     */
    private void fetchServiceNo() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", session.getSchoolId());
        builder.add("running_year", session.getRunningYear());
        builder.add("user_type", session.getUserType());
        builder.add("user_id", session.getUserId());
        FormBody params = builder.build();
        new ApiClient<ServiceNoResponse>(this)
                .postRequestWithDialog(context,
                        "get_next_service_no", params, "getServiceNo", ServiceNoResponse.class, "Getting Service Number...");
    }

    /**
     * Sends the supplier type id chosen most recently, which onItemSelected sets just before
     * calling this method.
     */
    private void fetchSuppliers() {
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("supplier_type_id", supplierTypeId);
        FormBody params = builder.build();
        new ApiClient<SupplierListResponse>(this)
                .postRequest(context,
                        "get_inventory_suppliers", params, "getSuppliers", SupplierListResponse.class);
    }

    private void fetchSupplierTypes() {
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        FormBody params = builder.build();
        new ApiClient<StoreDetailResponse>(this)
                .postRequest(context,
                        "get_inventory_supplier_types", params, "getSuppliersType", StoreDetailResponse.class);
    }

    /**
     * The lists must exist before any reply arrives, because showSupplierTypes and showSuppliers
     * clear them. The chain starts with the service number request.
     */
    private void initLists() {
        supplierIds = new ArrayList<>();
        supplierNames = new ArrayList<>();
        supplierTypeIds = new ArrayList<>();
        supplierTypeNames = new ArrayList<>();

        fetchServiceNo();
    }

    /**
     * Sends the item id, the supplier id and the reason. onClick has already checked that all
     * three inputs are non-empty.
     */
    private void sendToService() {
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("item_id", itemId);
        builder.add("supplier_id", supplierId);
        builder.add("reason", reason);
        FormBody params = builder.build();
        new ApiClient<BaseResponse>(this)
                .postRequest(context,
                        "inventory_send_item_to_service", params, "sendToService", BaseResponse.class);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_create_indent_dialog, container, false);
        bindViews(root);
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        // The hosting activity must implement ServiceSentListener, or this cast throws
        // ClassCastException when the dialog attaches.
        listener = (ServiceSentListener) context;
    }

    @Override
    public void onError(Object response) {
        super.onError(response);
    }

    @Override
    public void onSuccess(Object response, String tag) {
        super.onSuccess(response, tag);

        BaseResponse baseResponse;

        // This branch does not check the response status. The supplier types are requested only
        // from here, so they load only after the service number request returns through onSuccess.
        if (tag.equals("getServiceNo")) {
            ServiceNoResponse res = (ServiceNoResponse) response;
            serviceNo = res.getServiceNo();
            indentNoLabel.setText(serviceNo);
            fetchSupplierTypes();
        } else if (TextUtils.equals(tag, "getSuppliersType")) {
            StoreDetailResponse res = (StoreDetailResponse) response;
            baseResponse = res;
            // A status of "1" fills the spinner and "0" shows the server message. Any other status
            // leaves the spinner as it was.
            if (TextUtils.equals(baseResponse.getStatus(), "1"))
                showSupplierTypes(res);
            else if (TextUtils.equals(baseResponse.getStatus(), "0")) {
                showMessage(baseResponse.getMessage());
            }
        } else if (TextUtils.equals(tag, "getSuppliers")) {
            SupplierListResponse res = (SupplierListResponse) response;
            baseResponse = res;
            if (TextUtils.equals(baseResponse.getStatus(), "1"))
                showSuppliers(res);
            else if (TextUtils.equals(baseResponse.getStatus(), "0")) {
                showMessage(baseResponse.getMessage());
            }
        } else if (TextUtils.equals(tag, "sendToService")) {
            baseResponse = (BaseResponse) response;
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                showMessage("Successfully Sent to Service");
                // After a successful send the dialog closes and then notifies the host.
                dismiss();
                listener.onServiceSent();
            } else if (TextUtils.equals(baseResponse.getStatus(), "0")) {
                showMessage(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        if (getArguments() != null) {
            itemId = getArguments().getString("itemId");
        }
    }

    @Override
    public void onClick(View v) {
        // Compares the clicked view by reference, because the send button is the only view that
        // registers this listener.
        if (v == sendButton) {
            reason = quantityEdit.getText().toString();
            // Checks the inputs in order: supplier type, then supplier, then reason. Only the
            // first failing check shows feedback, and an empty reason is reported as an error on
            // the text field.
            if (TextUtils.isEmpty(supplierTypeId)) {
                showMessage("Please Supplier Type");
            } else if (TextUtils.isEmpty(supplierId)) {
                showMessage("Please Supplier");
            } else {
                if (TextUtils.isEmpty(reason)) {
                    quantityEdit.setError("Enter Reason For Service");
                } else {
                    sendToService();
                }
            }
        }
    }

    /**
     * The host activity implements this interface. It is called only after the server reports
     * status "1" for the send request.
     */
    public interface ServiceSentListener {
        void onServiceSent();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

        // position 0 is the "Select ..." prompt
        if (pos > 0) {
            // Choosing a type clears any supplier chosen earlier and requests that type's
            // suppliers. The reply then rebuilds the supplier spinner.
            if (parent.getId() == supplierTypeSpinner.getId()) {
                supplierTypeId = supplierTypeIds.get(pos - 1);
                supplierId = "";
                fetchSuppliers();
            } else if (parent.getId() == supplierSpinner.getId()) {
                supplierId = supplierIds.get(pos - 1);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
