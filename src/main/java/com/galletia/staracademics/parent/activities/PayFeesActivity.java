/*
 * Shows a student's unpaid fee terms in four sections (school, hostel, transport, mess), takes
 * payment for one term through the Razorpay Checkout library, and then reports that payment to the
 * backend. onCreate prepares the lists and recyclers and calls loadFeeDetails, whose reply comes
 * back through onSuccess and fills the lists in onFeeDetailsLoaded. Pressing a row's Pay button
 * runs payFeeItem, then the confirmPayment dialog, then startCheckout; Razorpay answers through
 * onPaymentSuccess or onPaymentError. A successful payment is posted by submitPayment with JSON
 * built from selectedItem and feeDetails, and a saved payment clears all state and reloads the
 * fees. The item lists, selectedItem and feeDetails are shared between the loading, binding and
 * payment steps.
 */
package com.galletia.staracademics.parent.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import app.ui.base.TransitionActivity;
import app.net.api.ApiClient;
import app.base.model.BaseResponse;
import app.school.records.FeeStatement;
import app.school.records.FeeStatement.FeeTerms;
import app.util.AppUtils;
import app.util.SessionManager;

import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that both displays fee terms and acts as the Razorpay result listener. selectedItem
 * holds the term being paid from the Pay tap until the payment is saved, because the checkout
 * result arrives later through a separate callback.
 */
public class PayFeesActivity extends TransitionActivity implements PaymentResultWithDataListener {

    private final static String logTag = PayFeesActivity.class.getSimpleName();

    LinearLayout spinnersLayout;
    LinearLayout studentDetailsLayout;
    LinearLayout schoolFeeLayout;
    LinearLayout hostelFeeLayout;
    LinearLayout transportFeeLayout;
    LinearLayout messFeeLayout;

    RubikLight emptySchoolFeeText;
    RubikLight emptyHostelFeeText;
    RubikLight emptyTransportFeeText;
    RubikLight emptyMessFeeText;
    RecyclerView schoolFeeRecycler;
    RecyclerView hostelFeeRecycler;
    RecyclerView transportFeeRecycler;
    RecyclerView messFeeRecycler;
    LinearLayoutManager schoolFeeLayoutManager;
    LinearLayoutManager hostelFeeLayoutManager;
    LinearLayoutManager transportFeeLayoutManager;
    LinearLayoutManager messFeeLayoutManager;

    /**
     * Defaults to empty and is replaced in onCreate by the "studentId" intent extra, which is null
     * if the extra is absent. It is sent as student_id in both the fee request and the payment
     * JSON.
     */
    private String studentId = "";
    /**
     * paymentId, orderId and signature are copied from Razorpay's PaymentData in onPaymentSuccess
     * and cleared after the backend confirms the save. paymentJson keeps the last body built by
     * submitPayment.
     */
    private String paymentId = "";
    private String orderId = "";
    private String signature = "";
    private String paymentJson = "";
    SessionManager session;

    /**
     * Unpaid terms for each section. Each list is handed by reference to its FeeAdapter, so
     * clearing or filling a list changes what the adapter shows once it is notified.
     */
    ArrayList<FeeTerms.FeeTerm> schoolItems;
    ArrayList<FeeTerms.FeeTerm> hostelItems;
    ArrayList<FeeTerms.FeeTerm> messItems;
    ArrayList<FeeTerms.FeeTerm> transportItems;

    /**
     * The term whose Pay button was pressed. buildPaymentJson and its helpers dereference it, so
     * it must be set before a checkout completes.
     */
    private FeeTerms.FeeTerm selectedItem;
    private FeeAdapter schoolFeeAdapter;
    private FeeAdapter hostelFeeAdapter;
    private FeeAdapter transportFeeAdapter;
    private FeeAdapter messFeeAdapter;
    /**
     * Fee data from the last successful load. buildScholarshipsJson and buildConcessionsJson read
     * its shared scholarship and concession records, and it is set to null while a reload is
     * pending after a saved payment.
     */
    private FeeTerms feeDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_student_fee_report);

        setupActionBar();

        studentId = getIntent().getStringExtra("studentId");

        LinearLayout parentLayout = findViewById(R.id.lin_parent);
        spinnersLayout = findViewById(R.id.lin_spinners);
        studentDetailsLayout = findViewById(R.id.lin_student_details);
        schoolFeeLayout = findViewById(R.id.lin_school_fee);
        hostelFeeLayout = findViewById(R.id.lin_hostel_fee);
        transportFeeLayout = findViewById(R.id.lin_transport_fee);
        messFeeLayout = findViewById(R.id.lin_mess_fee);

        final Spinner classSpinner = findViewById(R.id.spinner_class);
        final Spinner studentsSpinner = findViewById(R.id.spinner_student);
        RubikLight enrolmentCodeLabel = findViewById(R.id.lable_enroll_code);
        RubikLight enrolmentCodeText = findViewById(R.id.tv_enroll_code);
        RubikLight studentNameLabel = findViewById(R.id.lable_name);
        RubikLight studentNameText = findViewById(R.id.tv_name);
        RubikLight classLabel = findViewById(R.id.lable_grade);
        RubikLight classText = findViewById(R.id.tv_grade);
        RubikLight dateOfAdmissionLabel = findViewById(R.id.lable_admission_date);
        RubikLight dateOfAdmissionText = findViewById(R.id.tv_admission_date);

        emptySchoolFeeText = findViewById(R.id.tv_empty_school_fee);
        emptyHostelFeeText = findViewById(R.id.tv_empty_hostel_fee);
        emptyTransportFeeText = findViewById(R.id.tv_empty_transport_fee);
        emptyMessFeeText = findViewById(R.id.tv_empty_mess_fee);

        schoolFeeRecycler = findViewById(R.id.recyclerView_school_fee);
        hostelFeeRecycler = findViewById(R.id.recyclerView_hostel_fee);
        transportFeeRecycler = findViewById(R.id.recyclerView_transport_fee);
        messFeeRecycler = findViewById(R.id.recyclerView_mess_fee);

        session = SessionManager.getInstance(this);

        // The class and student spinners and the student detail block are hidden because the
        // student is fixed by the intent extra.
        spinnersLayout.setVisibility(View.GONE);
        studentDetailsLayout.setVisibility(View.GONE);

        // The lists must exist before loading, because onFeeDetailsLoaded only appends to them and
        // never creates them.
        schoolItems = new ArrayList<>();
        messItems = new ArrayList<>();
        hostelItems = new ArrayList<>();
        transportItems = new ArrayList<>();

        // Layout managers are attached up front; adapters are attached later, only when a section
        // has unpaid terms.
        setupHostelRecycler();
        setupMessRecycler();
        setupSchoolRecycler();
        setupTransportRecycler();

        loadFeeDetails();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The action bar's up arrow, enabled in setupActionBar, closes this screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSuccess(Object obj, String url) {
        super.onSuccess(obj, url);

        // Replies are routed by the tag string given to ApiClient: "getExpenses" comes from
        // loadFeeDetails and "savePayment" from submitPayment. A status of "1" means success and
        // "0" carries an error message to show; any other status is silently ignored.
        if (url.equals("getExpenses")) {

            BaseResponse baseResponse = (BaseResponse) obj;

            if (baseResponse.getStatus().equals("1")) {
                final FeeStatement feeStatement = (FeeStatement) obj;

                onFeeDetailsLoaded(feeStatement);

            } else if (baseResponse.getStatus().equals("0")) {

                showMessage(baseResponse.getMessage());
            }

        } else if (url.equals("savePayment")) {

            BaseResponse baseResponse = (BaseResponse) obj;

            if (baseResponse.getStatus().equals("1")) {

                // Resets all payment state so a later checkout cannot reuse the previous term or
                // the previous Razorpay identifiers.
                selectedItem = null;
                orderId = "";
                paymentId = "";
                signature = "";
                // The lists are emptied before reloading because onFeeDetailsLoaded appends to
                // them. Without this, every term still unpaid would appear twice. The adapters
                // share these lists, so notifying them empties the visible rows at once.
                schoolItems.clear();
                messItems.clear();
                hostelItems.clear();
                transportItems.clear();
                if (schoolFeeAdapter != null) schoolFeeAdapter.notifyDataSetChanged();
                if (messFeeAdapter != null) messFeeAdapter.notifyDataSetChanged();
                if (hostelFeeAdapter != null) hostelFeeAdapter.notifyDataSetChanged();
                if (transportFeeAdapter != null) transportFeeAdapter.notifyDataSetChanged();
                feeDetails = null;
                // Refetches the statement so the term that was just paid drops out, or shows as
                // partial if the backend still reports a net due.
                loadFeeDetails();

                showMessage("Payment Details Saved");

            } else if (baseResponse.getStatus().equals("0")) {

                showMessage(baseResponse.getMessage());
            }
        }
    }

    /**
     * Stores the statement's terms in feeDetails and, for each section, appends every term not
     * marked paid to that section's list. A section with at least one term gets a fresh
     * FeeAdapter, and a section with none shows "No data available". If a section's term list is
     * null, neither happens and the recycler keeps whatever adapter it had. A null getTerms()
     * leaves the lists empty and all four empty texts unchanged.
     */
    private void onFeeDetailsLoaded(FeeStatement feeStatement) {

        feeDetails = feeStatement.getTerms();

        // Section visibility is fixed here, whatever the data holds: school and transport are
        // shown, hostel and mess are hidden.
        schoolFeeLayout.setVisibility(View.VISIBLE);
        hostelFeeLayout.setVisibility(View.GONE);
        transportFeeLayout.setVisibility(View.VISIBLE);
        messFeeLayout.setVisibility(View.GONE);

        if (feeDetails != null) {

            ArrayList<FeeTerms.FeeTerm> schoolFeeTerms = feeDetails.getSchoolFeeTerms();

            if (schoolFeeTerms != null) {

                for (FeeTerms.FeeTerm feeTerm : schoolFeeTerms) {

                    // A term is kept unless getIsPaid() is exactly "1", so null, "0" or any other
                    // value counts as unpaid. Example: terms with isPaid "1", "0" and null leave
                    // two items in the list.
                    if (feeTerm != null && !TextUtils.equals(feeTerm.getIsPaid(), "1")) {

                        schoolItems.add(feeTerm);
                    }
                }

                if (schoolItems.size() > 0) {

                    schoolFeeRecycler.setVisibility(View.VISIBLE);
                    // A new adapter is created on each load, so after a reload the recycler binds
                    // to the refilled list through a new adapter.
                    schoolFeeAdapter = new FeeAdapter(schoolItems);
                    schoolFeeRecycler.setAdapter(schoolFeeAdapter);

                } else {

                    emptySchoolFeeText.setText("No data available");
                    emptySchoolFeeText.setVisibility(View.VISIBLE);
                }
            }

            ArrayList<FeeTerms.FeeTerm> hostelFeeTerms = feeDetails.getHostelFeeTerms();

            if (hostelFeeTerms != null) {

                for (FeeTerms.FeeTerm term : hostelFeeTerms) {
                    if (term != null && !TextUtils.equals(term.getIsPaid(), "1")) {

                        hostelItems.add(term);
                    }
                }

                if (hostelItems.size() > 0) {

                    hostelFeeRecycler.setVisibility(View.GONE);
                    hostelFeeAdapter = new FeeAdapter(hostelItems);
                    hostelFeeRecycler.setAdapter(hostelFeeAdapter);

                } else {

                    emptyHostelFeeText.setText("No data available");
                    emptyHostelFeeText.setVisibility(View.VISIBLE);
                }
            }

            ArrayList<FeeTerms.FeeTerm> messFeeTerms = feeDetails.getMessFeeTerms();

            if (messFeeTerms != null) {

                for (FeeTerms.FeeTerm term : messFeeTerms) {
                    if (term != null && !TextUtils.equals(term.getIsPaid(), "1")) {

                        messItems.add(term);
                    }
                }

                if (messItems.size() > 0) {

                    messFeeRecycler.setVisibility(View.VISIBLE);
                    messFeeAdapter = new FeeAdapter(messItems);
                    messFeeRecycler.setAdapter(messFeeAdapter);

                } else {

                    emptyMessFeeText.setText("No data available");
                    emptyMessFeeText.setVisibility(View.VISIBLE);
                }
            }

            ArrayList<FeeTerms.FeeTerm> transportFeeTerms = feeDetails.getTransportFeeTerms();

            if (transportFeeTerms != null) {

                for (FeeTerms.FeeTerm term : transportFeeTerms) {
                    if (term != null && !TextUtils.equals(term.getIsPaid(), "1")) {

                        transportItems.add(term);
                    }
                }

                if (transportItems.size() > 0) {

                    transportFeeRecycler.setVisibility(View.VISIBLE);
                    transportFeeAdapter = new FeeAdapter(transportItems);
                    transportFeeRecycler.setAdapter(transportFeeAdapter);

                } else {

                    emptyTransportFeeText.setText("No data available");
                    emptyTransportFeeText.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Posts the session's standard student parameters plus student_id to the "get_child_fees"
     * endpoint, asking for a FeeStatement. The reply reaches onSuccess tagged "getExpenses".
     */
    private void loadFeeDetails() {

        final FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("student_id", studentId);
        FormBody params = builder.build();
        new ApiClient<FeeStatement>(this).postRequest(this, "get_child_fees", params, "getExpenses", FeeStatement.class);
    }

    /**
     * Titles the screen and enables the up arrow handled in onOptionsItemSelected.
     */
    private void setupActionBar() {

        android.support.v7.app.ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setTitle("Fee Detail");
        supportActionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Binds fee terms to rows showing the amount breakdown and a status badge. The rows differ by
     * whether the term already has a pay collection record. It reads the list passed in directly
     * and does not copy it.
     */
    public class FeeAdapter extends RecyclerView.Adapter<FeeAdapter.FeeViewHolder> {

        ArrayList<FeeTerms.FeeTerm> items;

        public FeeAdapter(final ArrayList<FeeTerms.FeeTerm> list) {

            items = list;
        }

        @NonNull
        @Override
        public FeeViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
            // The row is inflated with attachToRoot false because RecyclerView attaches item views
            // itself.
            View customView = LayoutInflater.from(PayFeesActivity.this).inflate(R.layout.row_class_wise_fee_inner, parent, false);
            return new FeeViewHolder(customView);
        }

        /**
         * Fills one row. Amounts arrive as strings; each is parsed with Double.valueOf only when
         * it is non-empty, and otherwise stays 0. A non-numeric string would throw
         * NumberFormatException during binding.
         */
        @Override
        public void onBindViewHolder(@NonNull final FeeViewHolder holder, final int position) {
            FeeTerms.FeeTerm item = items.get(position);
            holder.termNameText.setText(item.getName());

            FeeTerms.FeeTerm.PayCollectionRecord payCollectionRecord = item.getPayCollectionRecord();

            if (item != null) {

                // Without a collection record, nothing has been paid, so the paid and due lines
                // are hidden and the total is computed on the device.
                if (payCollectionRecord == null) {

                    holder.totalPaidLayout.setVisibility(View.GONE);
                    holder.dueLayout.setVisibility(View.GONE);

                    // The actual amount takes priority; the plain amount is used only when the
                    // actual amount is null or empty.
                    String amt = item.getActualAmt();
                    if (AppUtils.isNullOrEmpty(amt)) amt = item.getAmount();

                    double amount = 0;
                    if (!AppUtils.isNullOrEmpty(amt)) amount = Double.valueOf(amt);

                    amt = item.getScholarshipAmt();
                    double scholarship = 0;
                    if (!AppUtils.isNullOrEmpty(amt)) scholarship = Double.valueOf(amt);

                    amt = item.getConcessionAmt();
                    double concession = 0;
                    if (!AppUtils.isNullOrEmpty(amt)) concession = Double.valueOf(amt);

                    amt = item.getFineAmt();
                    double fine = 0;
                    if (!AppUtils.isNullOrEmpty(amt)) fine = Double.valueOf(amt);

                    amt = item.getNetDue();
                    double netDue = 0;
                    if (!AppUtils.isNullOrEmpty(amt)) netDue = Double.valueOf(amt);

                    // Net payable is gross plus fine minus reductions. Example: amount 1000, fine
                    // 50, scholarship 200 and concession 100 give 1000 + 50 - 300 = 750.
                    // payFeeItem uses the same formula, so the amount charged matches this row.
                    double total = amount + fine - (scholarship + concession);

                    // Concatenating a double with an empty string prints Java's double form, so
                    // 750 is shown as "750.0".
                    holder.amountText.setText(amount+"");
                    holder.scholarshipText.setText(scholarship+"");
                    holder.concessionText.setText(concession+"");
                    holder.fineText.setText(fine+"");
                    holder.totalText.setText(total+"");

                    holder.statusText.setText("Due");
                    holder.statusText.setBackgroundResource(R.drawable.bg_due);


                } else {

                    // With a collection record, the amount, scholarship, fine, total and due come
                    // from the record's totals. The concession still comes from the term itself.
                    holder.totalPaidLayout.setVisibility(View.VISIBLE);
                    holder.dueLayout.setVisibility(View.VISIBLE);

                    String amt = payCollectionRecord.getSchoolFeeTotal();
                    if (AppUtils.isNullOrEmpty(amt)) amt = "";

                    double amount = 0;
                    if (!AppUtils.isNullOrEmpty(amt)) amount = Double.valueOf(amt);

                    amt = payCollectionRecord.getScholarshipTotal();
                    double scholarship = 0;
                    if (!AppUtils.isNullOrEmpty(amt)) scholarship = Double.valueOf(amt);

                    amt = item.getConcessionAmt();
                    double concession = 0;
                    if (!AppUtils.isNullOrEmpty(amt)) concession = Double.valueOf(amt);

                    amt = payCollectionRecord.getFineTotal();
                    double fine = 0;
                    if (!AppUtils.isNullOrEmpty(amt)) fine = Double.valueOf(amt);

                    // In this branch the total is the record's net amount as given, not recomputed
                    // from the other fields.
                    amt = payCollectionRecord.getNetAmount();
                    double total = 0;
                    if (!AppUtils.isNullOrEmpty(amt)) total = Double.valueOf(amt);

                    amt = payCollectionRecord.getNetDue();
                    double due = 0;
                    if (!AppUtils.isNullOrEmpty(amt)) due = Double.valueOf(amt);

                    holder.amountText.setText(amount+"");
                    holder.scholarshipText.setText(scholarship+"");
                    holder.concessionText.setText(concession+"");
                    holder.fineText.setText(fine+"");
                    holder.totalText.setText(total+"");

                    // A positive due means the term is partly paid, and the amount already paid is
                    // total minus due. Example: total 750 and due 300 show 300 due, 450 paid, and
                    // a "Partial" badge.
                    if (due > 0) {

                        holder.dueLayout.setVisibility(View.VISIBLE);
                        holder.totalPaidLayout.setVisibility(View.VISIBLE);
                        holder.dueText.setText(due+"");
                        double totalPaid = total - due;
                        holder.totalPaidText.setText(totalPaid+"");

                        holder.statusText.setText("Partial");
                        holder.statusText.setBackgroundResource(R.drawable.bg_partial);

                    } else {
                        // With no remaining due, both the paid and due lines are hidden and the
                        // status text is not set in this branch.
                        holder.dueLayout.setVisibility(View.GONE);
                        holder.totalPaidLayout.setVisibility(View.GONE);

                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Caches a row's views. The fee heads and due date blocks are hidden for every row, and
         * the Pay button is always shown and routed to onClick.
         */
        public class FeeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            RubikLight termNameText;
            RubikLight statusText;
            RubikLight amountText;
            RubikLight scholarshipText;
            RubikLight concessionText;
            RubikLight fineText;
            RubikLight totalText;

            RubikLight totalPaidText;
            RubikLight dueText;

            LinearLayout feeHeadsLayout;

            LinearLayout totalPaidLayout;
            LinearLayout dueLayout;
            LinearLayout dueDateLayout;

            Button payButton;

            public FeeViewHolder(@NonNull final View itemView) {
                super(itemView);

                termNameText = itemView.findViewById(R.id.tv_term_name);
                statusText = itemView.findViewById(R.id.tv_status);

                RubikLight lable = itemView.findViewById(R.id.lable_amount);
                amountText = itemView.findViewById(R.id.tv_amount);

                lable = itemView.findViewById(R.id.lable_scholarship);
                scholarshipText = itemView.findViewById(R.id.tv_scholarship);

                lable = itemView.findViewById(R.id.lable_concession);
                concessionText = itemView.findViewById(R.id.tv_concession);

                lable = itemView.findViewById(R.id.lable_fine);
                fineText = itemView.findViewById(R.id.tv_fine);

                lable = itemView.findViewById(R.id.lable_total);
                totalText = itemView.findViewById(R.id.tv_total);

                lable = itemView.findViewById(R.id.lable_total_paid);
                totalPaidText = itemView.findViewById(R.id.tv_total_paid);

                lable = itemView.findViewById(R.id.lable_due);
                dueText = itemView.findViewById(R.id.tv_due);

                feeHeadsLayout = itemView.findViewById(R.id.lin_fee_heads);

                LinearLayout feeRecord = itemView.findViewById(R.id.lin_amount);
                feeRecord = itemView.findViewById(R.id.lin_scholarship);
                feeRecord = itemView.findViewById(R.id.lin_concession);
                feeRecord = itemView.findViewById(R.id.lin_fine);
                feeRecord = itemView.findViewById(R.id.lin_total);

                totalPaidLayout = itemView.findViewById(R.id.lin_total_paid);
                dueLayout = itemView.findViewById(R.id.lin_due);

                dueDateLayout = itemView.findViewById(R.id.lin_due_date);

                feeHeadsLayout.setVisibility(View.GONE);
                dueDateLayout.setVisibility(View.GONE);

                payButton = itemView.findViewById(R.id.btn_pay);
                payButton.setVisibility(View.VISIBLE);
                payButton.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {

                // Pays the term at this holder's current adapter position, read when the button is
                // clicked rather than when the row was bound.
                if (view.getId() == payButton.getId()) {

                    PayFeesActivity.this.payFeeItem(items.get(getAdapterPosition()), getItemCount());
                }
            }
        }
    }

    /**
     * All four recyclers are set up the same way. Nested scrolling is turned off on each recycler,
     * and each is marked fixed size, telling RecyclerView that changes to the adapter's contents
     * do not change the recycler's size.
     */
    private void setupSchoolRecycler() {

        schoolFeeLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        schoolFeeRecycler.setLayoutManager(schoolFeeLayoutManager);
        schoolFeeRecycler.setNestedScrollingEnabled(false);
        schoolFeeRecycler.setHasFixedSize(true);
    }

    private void setupHostelRecycler() {

        hostelFeeLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        hostelFeeRecycler.setLayoutManager(hostelFeeLayoutManager);
        hostelFeeRecycler.setNestedScrollingEnabled(false);
        hostelFeeRecycler.setHasFixedSize(true);
    }

    private void setupTransportRecycler() {

        transportFeeLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        transportFeeRecycler.setLayoutManager(transportFeeLayoutManager);
        transportFeeRecycler.setNestedScrollingEnabled(false);
        transportFeeRecycler.setHasFixedSize(true);
    }

    private void setupMessRecycler() {

        messFeeLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        messFeeRecycler.setLayoutManager(messFeeLayoutManager);
        messFeeRecycler.setNestedScrollingEnabled(false);
        messFeeRecycler.setHasFixedSize(true);
    }

    /**
     * Records the tapped term as selectedItem before any dialog opens, because the payment JSON is
     * built from it only after Razorpay reports success. It then works out the amount to charge
     * and asks for confirmation.
     */
    private void payFeeItem(FeeTerms.FeeTerm feeTerm, int itemCount) {

        selectedItem = feeTerm;

        FeeTerms.FeeTerm.PayCollectionRecord payCollectionRecord = feeTerm.getPayCollectionRecord();

        if (payCollectionRecord == null) {

            String amt = feeTerm.getActualAmt();
            if (AppUtils.isNullOrEmpty(amt)) amt = feeTerm.getAmount();

            double amount = 0;
            if (!AppUtils.isNullOrEmpty(amt)) amount = Double.valueOf(amt);

            amt = feeTerm.getScholarshipAmt();
            double scholarship = 0;
            if (!AppUtils.isNullOrEmpty(amt)) scholarship = Double.valueOf(amt);

            amt = feeTerm.getConcessionAmt();
            double concession = 0;
            if (!AppUtils.isNullOrEmpty(amt)) concession = Double.valueOf(amt);

            amt = feeTerm.getFineAmt();
            double fine = 0;
            if (!AppUtils.isNullOrEmpty(amt)) fine = Double.valueOf(amt);

            amt = feeTerm.getNetDue();
            double netDue = 0;
            if (!AppUtils.isNullOrEmpty(amt)) netDue = Double.valueOf(amt);

            // Same formula as the row display: amount 1000, fine 50, scholarship 200 and
            // concession 100 charge 750.
            double total = amount + fine - (scholarship + concession);

            confirmPayment(total);

        } else {


            // For a term with a collection record, only the record's net due is charged. An empty
            // or null net due charges 0.
            String amt = payCollectionRecord.getNetDue();

            double payingAmount = 0;
            if (!AppUtils.isNullOrEmpty(amt)) payingAmount = Double.valueOf(amt);

            confirmPayment(payingAmount);
        }
    }

    /**
     * Shows a yes or no prompt. Only "Proceed" starts checkout with the captured amount. "Cancel"
     * does nothing, and selectedItem stays set until the next Pay tap or a saved payment.
     */
    private void confirmPayment(final double payingAmount) {

        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Pay Amount?");

        alertDialogBuilder.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int i) {

                startCheckout(payingAmount);
            }
        });

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int i) {

            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Opens Razorpay Checkout for the given amount. Razorpay takes the amount in the currency's
     * smallest unit, so it is multiplied by 100 and rounded to a long. Example: 750.5 becomes
     * 75050. Rounding absorbs floating error such as 0.29 * 100 giving 28.999999999999996, which
     * rounds to 29.
     */
    private void startCheckout(final double payAmount) {

        final Activity activity = this;

        long amt = Math.round(payAmount * 100.00);

        final Checkout co = new Checkout();

        String currency = "INR";
        // The currency defaults to "INR" and is replaced by the session's currency when that value
        // is non-empty.
        if (!AppUtils.isNullOrEmpty(session.getCurrency())) currency = session.getCurrency();

        co.setImage(R.mipmap.ic_app_logo);
        try {
            JSONObject options = new JSONObject();
            options.put("name", "Example School");
            options.put("currency", currency);
            options.put("amount", amt);

            // Any exception while building the options or opening checkout is shown as a toast; in
            // that case no payment callback follows.
            co.open(activity, options);
        } catch (Exception e) {
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Razorpay success callback. It copies the payment, signature and order identifiers from
     * PaymentData, then sends them to the backend together with selectedItem's details. If
     * building or sending throws, the user is told that the payment went through but was not
     * saved, along with the payment ID.
     */
    @Override
    public void onPaymentSuccess(final String razorpayPaymentID, final PaymentData paymentData) {

        try {
            // Clears the user data Checkout keeps on the device (Razorpay's documented logout
            // call) once the payment has finished.
            Checkout.clearUserData(this);

            paymentId = paymentData.getPaymentId();
            signature = paymentData.getSignature();
            orderId = paymentData.getOrderId();

            submitPayment();

            Toast.makeText(this, "Payment Successful: " + razorpayPaymentID, Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Log.e(logTag, "Exception in onPaymentSuccess", e);
            Toast.makeText(this, "Payment received but details could not be saved. Payment ID: " + razorpayPaymentID, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the payment JSON and posts it as an application/json body to "pay_capture_for_parent"
     * with a progress dialog. The reply reaches onSuccess tagged "savePayment", where a status of
     * "1" triggers the reset and reload.
     */
    private void submitPayment() {

        paymentJson = buildPaymentJson();
        Log.d(logTag, "json "+paymentJson);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                (paymentJson));

        new ApiClient<BaseResponse>(this).postRequestWithDialog(this, "pay_capture_for_parent", body, "savePayment", BaseResponse.class, "Saving Payment Details...");
    }

    /**
     * Razorpay failure callback. It clears the stored checkout user data and shows the error code
     * and response. selectedItem and the fee lists are left unchanged, so the user can tap Pay
     * again.
     */
    @Override
    public void onPaymentError(int code, String response, PaymentData paymentData) {

        Checkout.clearUserData(this);

        try {
            Toast.makeText(this, "Payment failed: " + code + " " + response, Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Log.e(logTag, "Exception in onPaymentError", e);
        }
    }

    /**
     * Assembles the capture request from the session, the Razorpay identifiers, studentId,
     * selectedItem and feeDetails. Both selectedItem and feeDetails must be non-null here, because
     * the helpers dereference them directly. A JSONException is only printed, so a partly filled
     * object is still returned and sent.
     */
    private String buildPaymentJson() {

        JSONObject feeTotalsJson = buildFeeTotalsJson();
        JSONArray feeHeadsJson = buildFeeHeadsJson();
        JSONArray feeTermsJson = buildTermsJson();
        JSONArray finesJson = buildFinesJson();
        JSONArray scholarshipJson = buildScholarshipsJson();
        JSONArray concessionJson = buildConcessionsJson();

        String feeType = selectedItem.getFeeType();

        JSONObject data = new JSONObject();

        try {
            data.put("school_id", session.getSchoolId());
            data.put("running_year", session.getRunningYear());
            data.put("user_type", session.getUserType());
            data.put("user_id", session.getUserId());
            data.put("razorpay_order_id", orderId);
            data.put("razorpay_payment_id", paymentId);
            data.put("razorpay_signature", signature);
            data.put("student_id", studentId);
            data.put("fee_type", feeType);
            data.put("fee", selectedItem.getId());
            data.put("fee_totals", feeTotalsJson);

            // School fees are paid per head, the other fee types per term
            if (schoolItems.contains(selectedItem)) {

                data.put("heads", feeHeadsJson);
                Log.e("heads", feeHeadsJson.toString());

            } else {

                data.put("terms", feeTermsJson);
                Log.e("terms", feeTermsJson.toString());
            }

            data.put("fines", finesJson);
            data.put("scholarships", scholarshipJson);
            data.put("concessions", concessionJson);

            Log.e("school_id", session.getSchoolId());
            Log.e("running_year", session.getRunningYear());
            Log.e("user_type", session.getUserType());
            Log.e("user_id", session.getUserId());
            Log.e("student_id", studentId);
            Log.e("fee_type", selectedItem.getFeeType());
            Log.e("fee", selectedItem.getId());
            Log.e("fee_totals", feeTotalsJson.toString());

            Log.e("concessionArray", concessionJson.toString());
            Log.e("finesArray", finesJson.toString());
            Log.e("scholarshipArray", scholarshipJson.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data.toString();
    }

    /**
     * Returns a one-element array describing selectedItem as a whole term, using its plain amount
     * rather than its actual amount.
     */
    private JSONArray buildTermsJson() {

        JSONArray array = new JSONArray();

        JSONObject obj = new JSONObject();
        try {
            obj.put("id", selectedItem.getId());
            obj.put("name", selectedItem.getName());
            obj.put("amt", selectedItem.getAmount());

            array.put(obj);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return array;
    }

    /**
     * Lists each of selectedItem's fee heads with its own id, name and amount. A null head list
     * yields an empty array.
     */
    private JSONArray buildFeeHeadsJson() {

        JSONArray array = new JSONArray();

        ArrayList<FeeTerms.FeeTerm.FeeHead> feeHeads = selectedItem.getHeads();
        if (feeHeads != null) {

            for (FeeTerms.FeeTerm.FeeHead head : feeHeads) {

                JSONObject obj = new JSONObject();
                try {
                    obj.put("id", head.getHeadId());
                    obj.put("name", head.getName());
                    obj.put("amt", head.getAmount());

                    array.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return array;
    }

    /**
     * Per-term totals for the backend. School terms report their plain amount as head_total, and
     * other fee types report their actual amount. The tax rule and percentage are sent as empty
     * strings, alongside the term's own tax total.
     */
    private JSONObject buildFeeTotalsJson() {
        JSONObject obj = new JSONObject();
        try {

            String amt;
            if (schoolItems.contains(selectedItem)) amt = selectedItem.getAmount();
            else amt = selectedItem.getActualAmt();

            obj.put("head_total", amt);
            obj.put("scholarship_total", selectedItem.getScholarshipAmt());
            obj.put("concesion_total", selectedItem.getConcessionAmt());
            obj.put("fine_total", selectedItem.getFineAmt());
            obj.put("tax_apply_rule", "");
            obj.put("tax_percentage", "");
            obj.put("tax_total", selectedItem.getTaxTotal());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

    /**
     * Sends at most one fine entry, taking the id and name from the term's fine record and the
     * amount from the term's fine amount. If there is no fine record, the array is empty.
     */
    private JSONArray buildFinesJson() {
        JSONArray array = new JSONArray();

        FeeTerms.FeeTerm.FineRecord fineRecord = selectedItem.getFineRec();

        if (fineRecord != null) {

            JSONObject obj = new JSONObject();

            try {
                obj.put("id", fineRecord.getId());
                obj.put("name", fineRecord.getName());
                obj.put("amt", selectedItem.getFineAmt());

                array.put(obj);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    /**
     * Sends at most one entry: the id and name of the statement-wide scholarship, paired with the
     * selected term's scholarship amount.
     */
    private JSONArray buildScholarshipsJson() {

        JSONArray array = new JSONArray();

        FeeTerms.Scholarship scholarship = feeDetails.getScholarship();

        if (scholarship != null) {

            JSONObject obj = new JSONObject();
            try {
                obj.put("id", scholarship.getScholarshipId());
                obj.put("name", scholarship.getScholarshipName());
                obj.put("amt", selectedItem.getScholarshipAmt());

                array.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return array;
    }


    /**
     * Sends one entry per statement-wide concession record, and every entry carries the selected
     * term's concession amount. Example: two concession records and a concession amount of 100
     * give two entries of 100 each.
     */
    private JSONArray buildConcessionsJson() {

        JSONArray array = new JSONArray();

        ArrayList<FeeTerms.ConcessionRecord> concessions = feeDetails.getConcessionRecords();
        if (concessions != null) {

            for (FeeTerms.ConcessionRecord cnc : concessions) {

                JSONObject obj = new JSONObject();
                try {
                    obj.put("id", cnc.getId());
                    obj.put("name", cnc.getName());
                    obj.put("amt", selectedItem.getConcessionAmt());

                    array.put(obj);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return array;
    }

}
