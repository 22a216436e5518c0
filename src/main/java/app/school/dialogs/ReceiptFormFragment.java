/*
 * Shows a dialog form for a supplier receipt note against an approved purchase order and posts it
 * to the server. Building the views requests the next SRN number. That reply fills the disabled
 * number field and triggers the load of purchase orders, which fill the only visible spinner. Two
 * date views open pickers that store yyyy-MM-dd strings, and choosing a purchase order stores its
 * id. validateAndSubmit copies the text fields into string fields, submitReceipt sends them, and
 * every reply returns through onSuccess by tag. The host context must implement
 * OnReceiptSavedListener.
 */
package app.school.dialogs;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import app.adapters.SpinnerAdapter;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.school.model2.IndentResponse2;
import app.school.model2.SrnInfo;
import app.ui.base.ScaledDialogFragment;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.FormBody;

public class ReceiptFormFragment extends ScaledDialogFragment implements
        View.OnClickListener, AdapterView.OnItemSelectedListener {

    SessionManager requestFactory;

    /**
     * Text inputs, relabelled in bindViews. srnNoEdit only displays the number from the server.
     */
    RubikEditText srnNoEdit, invoiceNoEdit, priceEdit, otherChargesEdit, taxEdit, discountEdit;

    /**
     * Date labels and the tappable date views. Their texts and hints are set in bindViews.
     */
    RubikLight srnDateView, billDateView, srnDateLabel, invoiceDateLabel;

    Spinner purchaseOrderSpinner, categorySpinner, sellerSpinner,
            purchaseModeSpinner, quantityLimitSpinner;

    Button createButton;

    /**
     * Parallel lists. The names list starts with a prompt entry and the ids list does not, so
     * spinner position p maps to purchaseOrderIds index p - 1.
     */
    ArrayList<String> purchaseOrderIds, purchaseOrderNames;

    private Context context;

    /**
     * Form state sent by submitReceipt. The two dates start empty and only the pickers set them.
     * The text values are read from their fields in validateAndSubmit. purchaseOrderId stays null
     * until an order is picked. srnNo is displayed but not sent.
     */
    private String srnNo;
    private String purchaseOrderId;
    private String invoiceNo;
    private String invoiceDate = "";
    private String srnDate = "";
    private String otherCharges;
    private String tax;
    private String discount;

    /**
     * Fixed when the views are built and used as the starting date of both pickers, so every
     * picker opens on the day the dialog was created, not on a date chosen earlier.
     */
    private Calendar calendar;


    public static android.support.v4.app.DialogFragment newInstance(String srnId, String action) {
        ReceiptFormFragment receiptFormFragment = new ReceiptFormFragment();

        Bundle args = new Bundle();
        args.putString("srn_id", srnId);
        args.putString("action", action);

        receiptFormFragment.setArguments(args);

        return receiptFormFragment;
    }

    /**
     * monthOfYear from the picker is zero-based, the same as Calendar.MONTH, so it is passed
     * through unchanged. The time of day comes from the current moment but is dropped by the
     * yyyy-MM-dd pattern, which formats with the US locale.
     */
    private void setInvoiceDate(int year, int monthOfYear, int dayOfMonth) {
        Calendar myCalendar = Calendar.getInstance();
        myCalendar.set(Calendar.YEAR, year);
        myCalendar.set(Calendar.MONTH, monthOfYear);
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        Date date = myCalendar.getTime();

        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        invoiceDate = sdf.format(date);

        billDateView.setText(invoiceDate);
    }

    /**
     * Fills the purchase order spinner with order numbers and ids in matching order. Null or empty
     * records leave only the prompt, which onItemSelected ignores, so purchaseOrderId stays unset.
     */
    private void showPurchaseOrders(IndentResponse2 indentResponse) {
        ArrayList<IndentResponse2.Indent> purchaseOrders = indentResponse.getRecords();

        purchaseOrderNames.add("Select Purchase Order");

        if (purchaseOrders != null && purchaseOrders.size() > 0) {
            for (IndentResponse2.Indent purchaseOrder : purchaseOrders) {
                purchaseOrderNames.add(purchaseOrder.getOrderNo());
                purchaseOrderIds.add(purchaseOrder.getId());
            }
        }

        populateSpinner(purchaseOrderNames, purchaseOrderSpinner);
    }

    /**
     * Attaches the list with this fragment as listener. No entry is preselected, so the prompt
     * shows first.
     */
    private void populateSpinner(ArrayList<String> adapterList, Spinner spinner) {
        ArrayAdapter dataAdapter = new SpinnerAdapter(context,
                R.layout.spinner_item, adapterList);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(this);
    }

    /**
     * Same conversion as setInvoiceDate, but the result goes to the SRN date. Picker month 0
     * prints as month 01 because Calendar months are zero-based.
     */
    private void setSrnDate(int year, int monthOfYear, int dayOfMonth) {
        Calendar myCalendar = Calendar.getInstance();
        myCalendar.set(Calendar.YEAR, year);
        myCalendar.set(Calendar.MONTH, monthOfYear);
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        Date date = myCalendar.getTime();

        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        srnDate = sdf.format(date);

        srnDateView.setText(srnDate);
    }

    /**
     * Looks up the views and adapts the layout to a receipt. Widgets get receipt labels and hints,
     * the price field and four spinners are hidden, and the number field is disabled because its
     * value comes from the server. requestFactory is set before loadNextSrnNo because that request
     * reads session values from it.
     */
    private void bindViews(View view) {
        srnNoEdit = (RubikEditText) view.findViewById(R.id.edit_item_name);
        invoiceNoEdit = (RubikEditText) view.findViewById(R.id.edit_item_id);
        priceEdit = (RubikEditText) view.findViewById(R.id.edit_price);
        otherChargesEdit = (RubikEditText) view.findViewById(R.id.edit_unit);
        taxEdit = (RubikEditText) view.findViewById(R.id.edit_invoice);
        discountEdit = (RubikEditText) view.findViewById(R.id.edit_bill_no);

        RubikEditText locationEdit = (RubikEditText) view.findViewById(R.id.edit_location);
        RubikEditText noItemEdit = (RubikEditText) view.findViewById(R.id.edit_no_item);
        RubikEditText remarksEdit = (RubikEditText) view.findViewById(R.id.edit_remarks);

        srnDateLabel = (RubikLight) view.findViewById(R.id.lable_purchase_date);
        srnDateView = (RubikLight) view.findViewById(R.id.date_purchase);

        invoiceDateLabel = (RubikLight) view.findViewById(R.id.lable_bill_date);
        billDateView = (RubikLight) view.findViewById(R.id.date_bill);


        purchaseOrderSpinner = (Spinner) view.findViewById(R.id.spinner_category_type);
        categorySpinner = (Spinner) view.findViewById(R.id.spinner_categories);
        sellerSpinner = (Spinner) view.findViewById(R.id.spinner_seller);
        purchaseModeSpinner = (Spinner) view.findViewById(R.id.spinner_purchase_mode);
        quantityLimitSpinner = (Spinner) view.findViewById(R.id.spinner_quantity_limit);


        createButton = (Button) view.findViewById(R.id.btn_edit_product);

        requestFactory = SessionManager.getInstance(context);

        srnNoEdit.setEnabled(false);
        srnNoEdit.setHint("SRN No.");

        invoiceNoEdit.setHint("Invoice No.");
        otherChargesEdit.setHint("Other Charges");
        taxEdit.setHint("Tax");
        discountEdit.setHint("Discount");

        srnDateLabel.setText("SRN Date");
        srnDateView.setHint("SRN Date");

        invoiceDateLabel.setText("Invoice Date");
        billDateView.setHint("Invoice Date");

        createButton.setText("Create Supplier Receipt");

        invoiceNoEdit.setInputType(InputType.TYPE_CLASS_TEXT);

        // Other charges, tax and discount use TYPE_CLASS_NUMBER without the decimal flag.
        otherChargesEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        taxEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        discountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        priceEdit.setVisibility(View.GONE);
        categorySpinner.setVisibility(View.GONE);
        sellerSpinner.setVisibility(View.GONE);
        purchaseModeSpinner.setVisibility(View.GONE);
        quantityLimitSpinner.setVisibility(View.GONE);

        calendar = Calendar.getInstance();

        createButton.setOnClickListener(this);

        srnDateView.setOnClickListener(this);
        billDateView.setOnClickListener(this);

        purchaseOrderIds = new ArrayList<>();
        purchaseOrderNames = new ArrayList<>();

        loadNextSrnNo();
    }

    // type 2 picks the invoice date, type 1 the SRN date
    private void showDatePicker(final int type) {
        int mYear = calendar.get(Calendar.YEAR); // current year
        int mMonth = calendar.get(Calendar.MONTH); // current month
        int mDay = calendar.get(Calendar.DAY_OF_MONTH); // current day

        // date picker dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The date is stored only while the picker view is on screen. Type 2
                        // writes the invoice date, type 1 the SRN date, and any other type is
                        // ignored.
                        if (view.isShown()) {
                            if (type == 2) {
                                setInvoiceDate(year, monthOfYear, dayOfMonth);
                            } else if (type == 1) {
                                setSrnDate(year, monthOfYear, dayOfMonth);
                            }
                        }
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Called only after validateAndSubmit has confirmed every value is non-empty. The reply
     * returns under the addSRN tag while a progress dialog shows.
     */
    private void submitReceipt() {
        FormBody.Builder requestParamsBuilder = AppUtils.buildStudentParams(requestFactory);

        requestParamsBuilder.add("srn_date", srnDate);
        requestParamsBuilder.add("purchase_order_id", purchaseOrderId);

        requestParamsBuilder.add("invoice_no", invoiceNo);
        requestParamsBuilder.add("invoice_date", invoiceDate);
        requestParamsBuilder.add("other_charges", otherCharges);

        requestParamsBuilder.add("tax", tax);
        requestParamsBuilder.add("discount", discount);

        FormBody requestParams = requestParamsBuilder.build();

        ApiClient<BaseResponse> apiClient = new ApiClient<>(ReceiptFormFragment.this);

        apiClient.postRequestWithDialog(context, "add_supplier_receipt_note", requestParams,
                "addSRN", BaseResponse.class, "Creating Supplier Receipt...");
    }

    /**
     * Requests purchase orders with is_approved and has_no_srn both set to "1". Runs only after
     * the SRN number reply has arrived.
     */
    private void loadPurchaseOrders() {
        FormBody.Builder requestParamsBuilder = AppUtils.buildStudentParams(requestFactory);

        requestParamsBuilder.add("is_approved", "1");
        requestParamsBuilder.add("has_no_srn", "1");

        FormBody requestParams = requestParamsBuilder.build();

        ApiClient<IndentResponse2> apiClient = new ApiClient<>(ReceiptFormFragment.this);

        apiClient.postRequest(context, "get_inventory_purchase_orders", requestParams,
                "getPurchaseOrders", IndentResponse2.class);
    }

    /**
     * Builds the four session parameters by hand instead of through buildStudentParams. The reply,
     * under the getSRNNo tag, starts the chain that loads purchase orders.
     */
    private void loadNextSrnNo() {
        FormBody.Builder requestParamsBuilder = new FormBody.Builder();

        requestParamsBuilder.add("school_id", requestFactory.getSchoolId());
        requestParamsBuilder.add("running_year", requestFactory.getRunningYear());
        requestParamsBuilder.add("user_type", requestFactory.getUserType());
        requestParamsBuilder.add("user_id", requestFactory.getUserId());

        FormBody requestParams = requestParamsBuilder.build();

        ApiClient<SrnInfo> apiClient = new ApiClient<>(ReceiptFormFragment.this);

        apiClient.postRequestWithDialog(context, "get_next_srn_no", requestParams,
                "getSRNNo", SrnInfo.class, "Getting SRN Number...");
    }

    /**
     * Reads the text fields and checks them in order: invoice number, other charges, tax,
     * discount. Each missing value marks its own field. When discount is filled, the branch goes
     * on to check invoice date, SRN date and purchase order, shows any gap as a message since
     * these have no editable field, and submits only when all are set. An empty discount falls to
     * the last branch and marks the discount field.
     */
    private void validateAndSubmit() {
        EditText editText;
        String errorText;

        invoiceNo = invoiceNoEdit.getText().toString();

        otherCharges = otherChargesEdit.getText().toString();
        tax = taxEdit.getText().toString();
        discount = discountEdit.getText().toString();

        if (TextUtils.isEmpty(invoiceNo)) {
            editText = invoiceNoEdit;
            errorText = "Please Enter Invoice No.";

        } else if (TextUtils.isEmpty(otherCharges)) {
            editText = otherChargesEdit;
            errorText = "Please Enter Other Charges";

        } else if (TextUtils.isEmpty(tax)) {
            editText = taxEdit;
            errorText = "Please Enter Tax";

        } else if (!TextUtils.isEmpty(discount)) {
            if (TextUtils.isEmpty(invoiceDate)) {
                errorText = "Please Select Invoice Date";
            } else if (TextUtils.isEmpty(srnDate)) {
                errorText = "Please Select SRN Date";
            } else if (TextUtils.isEmpty(purchaseOrderId)) {
                errorText = "Please Select Purchase Order";
            } else {
                errorText = "";
                editText = null;
            }

            if (!TextUtils.isEmpty(errorText)) {
                showMessage(errorText);
                return;
            }

            AppUtils.hideKeyboardForced(context);

            submitReceipt();

            return;

        } else {
            editText = discountEdit;
            errorText = "Please Enter Discount";
        }

        // Reached only from branches that assign editText.
        editText.setError(errorText);
    }

    /**
     * Drops the host reference taken in onAttach.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_edit_product,
                container, false);

        this.bindViews(view);

        return view;
    }

    /**
     * Keeps the host as context and as the save listener. The cast throws ClassCastException when
     * the host does not implement OnReceiptSavedListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;

        this.listener = (OnReceiptSavedListener) context;

    }

    @Override
    public void onError(Object t) {
        super.onError(t);
    }

    /**
     * getSRNNo is handled without a status check and goes on to loadPurchaseOrders. For the other
     * tags, status "1" continues and status "0" falls through to show the server's message. Any
     * other status, or an unknown tag, returns without a message.
     */
    @Override
    public void onSuccess(Object t, String tag) {
        super.onSuccess(t, tag);

        BaseResponse baseResponse;

        if (tag.equals("getSRNNo")) {
            SrnInfo srnInfo = (SrnInfo) t;

            srnNo = srnInfo.getSrnNo();
            srnNoEdit.setText(srnNo);

            loadPurchaseOrders();
            return;
        } else if (tag.equals("getPurchaseOrders")) {
            baseResponse = (IndentResponse2) t;
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                showPurchaseOrders(((IndentResponse2) t));
                return;
            } else if (TextUtils.equals(baseResponse.getStatus(), "0")) {
                // failure: the server's message is shown below
            } else {
                return;
            }
        } else if (tag.equals("addSRN")) {
            baseResponse = (BaseResponse) t;
            // The dialog is dismissed before the host is told through the listener kept from
            // onAttach.
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                showMessage("Successfully Added Supplier Receipt");
                this.dismiss();
                listener.onReceiptSaved();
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

    public interface OnReceiptSavedListener {
        void onReceiptSaved();
    }

    private OnReceiptSavedListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            getArguments().getString("srn_id");
            getArguments().getString("action");
        }
    }

    /**
     * The create button validates and submits. The invoice date view opens picker type 2 and the
     * SRN date view opens type 1.
     */
    @Override
    public void onClick(View v) {
        if (v == createButton) {
            validateAndSubmit();
        } else if (v == billDateView) {
            showDatePicker(2);
        } else if (v == srnDateView) {
            showDatePicker(1);
        }
    }

    /**
     * Position 0 is the prompt and is skipped. Any later position maps to purchaseOrderIds index
     * position - 1.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position <= 0) {
            return;
        }

        if (parent.getId() == purchaseOrderSpinner.getId()) {
            purchaseOrderId = purchaseOrderIds.get(position - 1);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
