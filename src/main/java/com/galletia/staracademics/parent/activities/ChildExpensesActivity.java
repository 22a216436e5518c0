/*
 * Lists the fee payments already made for one student, grouped into school, hostel, mess and
 * transport fees. onCreate binds the views, hides the class spinners and student details, prepares
 * four lists, creates four empty transaction lists and then posts the "get_child_fees" request.
 * The reply tagged "getExpenses" reaches showExpenses. There, each category's terms are flattened
 * into one list of pay transactions, which is shown through a PaymentAdapter using the session's
 * currency. The options menu shows a pay-fee item that opens PayFeesActivity for the same student.
 */
package com.galletia.staracademics.parent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.adapter.list.PaymentAdapter;
import app.net.api.ApiClient;
import app.school.records.FeeStatement;
import app.ui.base.TransitionActivity;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

public class ChildExpensesActivity extends TransitionActivity {

    LinearLayout parentLayout;

    LinearLayout spinnersLayout;

    LinearLayout studentDetailsLayout;

    LinearLayout schoolFeeLayout;

    LinearLayout hostelFeeLayout;

    LinearLayout transportFeeLayout;

    LinearLayout messFeeLayout;

    /**
     * Bound in onCreate but hidden there, because the student comes from the intent, not from a
     * selection.
     */
    Spinner classSpinner;

    Spinner studentSpinner;


    RubikLight enrollCodeLabel;

    RubikLight enrollCodeText;

    RubikLight nameLabel;

    RubikLight nameText;

    RubikLight gradeLabel;

    RubikLight gradeText;

    RubikLight admissionDateLabel;

    RubikLight admissionDateText;

    RubikLight schoolFeeEmpty;

    RubikLight hostelFeeEmpty;

    RubikLight transportFeeEmpty;

    RubikLight messFeeEmpty;


    RecyclerView schoolFeeList;

    RecyclerView hostelFeeList;

    RecyclerView transportFeeList;

    RecyclerView messFeeList;

    LinearLayoutManager schoolLayoutManager;

    LinearLayoutManager hostelLayoutManager;

    LinearLayoutManager transportLayoutManager;

    LinearLayoutManager messLayoutManager;

    /**
     * Supplies the request fields in loadExpenses and the currency for every PaymentAdapter.
     */
    SessionManager session;

    /**
     * Read from the "studentId" extra and reused both for the request and for the pay-fees screen.
     */
    private String studentId = "";

    /**
     * All four are created in onCreate before the request is sent. showExpenses only appends to
     * them and never clears them.
     */
    ArrayList<FeeStatement.FeeTerms.FeeTerm.PayTransaction> schoolFees;
    ArrayList<FeeStatement.FeeTerms.FeeTerm.PayTransaction> hostelFees;
    ArrayList<FeeStatement.FeeTerms.FeeTerm.PayTransaction> transportFees;
    ArrayList<FeeStatement.FeeTerms.FeeTerm.PayTransaction> messFees;


    /**
     * The tag "getExpenses" must match the check in onSuccess, or the reply is ignored.
     */
    private void loadExpenses() {

        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        // A null id is sent as an empty string, so the form always carries "student_id".
        builder.add("student_id", studentId != null ? studentId : "");
        FormBody requestParams = builder.build();

        ApiClient<FeeStatement> apiClient = new ApiClient<>(this);
        apiClient.postRequest(this, "get_child_fees", requestParams, "getExpenses", FeeStatement.class);
    }

    /**
     * Passes studentId on exactly as it was read, including null.
     */
    private void openPayFees() {
        Intent intent = new Intent(this, PayFeesActivity.class);
        intent.putExtra("studentId", studentId);
        startActivity(intent);
    }

    /**
     * Vertical, not reversed, with nested scrolling off so that the page around the four lists
     * scrolls as a whole. The other three setup methods apply the same settings to their own list.
     */
    private void setupHostelFeeList() {
        hostelLayoutManager = new LinearLayoutManager(ChildExpensesActivity.this, LinearLayoutManager.VERTICAL, false);
        hostelFeeList.setLayoutManager(hostelLayoutManager);
        hostelFeeList.setNestedScrollingEnabled(false);
        hostelFeeList.setHasFixedSize(true);
    }

    private void setupMessFeeList() {
        messLayoutManager = new LinearLayoutManager(ChildExpensesActivity.this, LinearLayoutManager.VERTICAL, false);
        messFeeList.setLayoutManager(messLayoutManager);
        messFeeList.setNestedScrollingEnabled(false);
        messFeeList.setHasFixedSize(true);
    }

    private void setupSchoolFeeList() {
        schoolLayoutManager = new LinearLayoutManager(ChildExpensesActivity.this, LinearLayoutManager.VERTICAL, false);
        schoolFeeList.setLayoutManager(schoolLayoutManager);
        schoolFeeList.setNestedScrollingEnabled(false);
        schoolFeeList.setHasFixedSize(true);
    }

    private void setupTransportFeeList() {
        transportLayoutManager = new LinearLayoutManager(ChildExpensesActivity.this, LinearLayoutManager.VERTICAL, false);
        transportFeeList.setLayoutManager(transportLayoutManager);
        transportFeeList.setNestedScrollingEnabled(false);
        transportFeeList.setHasFixedSize(true);
    }



    private void setupToolbar() {

        ActionBar actionBarCompat = getSupportActionBar();
        actionBarCompat.setTitle("Paid Fee Detail");
        actionBarCompat.setDisplayHomeAsUpEnabled(true);
    }

    private void showExpenses(FeeStatement feeStatement) {

        // Each category's term list below is read from this object, and the whole fill is skipped
        // when it is null.
        FeeStatement.FeeTerms feeTerms = feeStatement.getTerms();

        // Only the school and transport sections are made visible. The hostel and mess lists are
        // still filled below, but they stay inside hidden sections.
        schoolFeeLayout.setVisibility(View.VISIBLE);
        hostelFeeLayout.setVisibility(View.GONE);
        transportFeeLayout.setVisibility(View.VISIBLE);
        messFeeLayout.setVisibility(View.GONE);

        if (feeTerms != null) {
            //School Fee
            ArrayList<FeeStatement.FeeTerms.FeeTerm> schoolFeeTerms = feeTerms.getSchoolFeeTerms();
            // A null term list skips the category entirely, and null terms are skipped one by one.
            // Transactions are appended in term order, so terms with 2 and 3 transactions give a
            // list of 5 rows.
            if (schoolFeeTerms != null) {
                for (FeeStatement.FeeTerms.FeeTerm term : schoolFeeTerms) {
                    if (term != null)
                        schoolFees.addAll(term.getPayTransactions());
                }
                if (schoolFees != null) {
                    if (schoolFees.size() > 0) {
                        schoolFeeList.setVisibility(View.VISIBLE);
                        // Currency comes from the session, not from the fee statement.
                        PaymentAdapter schoolFeeAdapter = new PaymentAdapter(ChildExpensesActivity.this, schoolFees, session.getCurrency());
                        schoolFeeList.setAdapter(schoolFeeAdapter);
                    } else {
                        // With no transactions the list keeps its layout visibility, and only the
                        // empty text is set and shown.
                        schoolFeeEmpty.setText("No data available");
                        schoolFeeEmpty.setVisibility(View.VISIBLE);
                    }
                }

            }


            //Hostel Fee
            ArrayList<FeeStatement.FeeTerms.FeeTerm> hostelFeeTerms = feeTerms.getHostelFeeTerms();
            // Same flow as school fees, filling hostelFees and its own empty text.
            if (hostelFeeTerms != null) {
                for (FeeStatement.FeeTerms.FeeTerm term : hostelFeeTerms) {
                    if (term != null)
                        hostelFees.addAll(term.getPayTransactions());
                }
                if (hostelFees != null) {
                    if (hostelFees.size() > 0) {
                        hostelFeeList.setVisibility(View.VISIBLE);
                        PaymentAdapter schoolFeeAdapter = new PaymentAdapter(ChildExpensesActivity.this, hostelFees, session.getCurrency());
                        hostelFeeList.setAdapter(schoolFeeAdapter);
                    } else {
                        hostelFeeEmpty.setText("No data available");
                        hostelFeeEmpty.setVisibility(View.VISIBLE);
                    }
                }

            }

            //Mess Fee
            ArrayList<FeeStatement.FeeTerms.FeeTerm> messFeeTerms = feeTerms.getMessFeeTerms();
            // Same flow for mess fees. This runs before transport, but the order has no effect,
            // since each category writes only its own views.
            if (messFeeTerms != null) {
                for (FeeStatement.FeeTerms.FeeTerm term : messFeeTerms) {
                    if (term != null)
                        messFees.addAll(term.getPayTransactions());
                }
                if (messFees != null) {
                    if (messFees.size() > 0) {
                        messFeeList.setVisibility(View.VISIBLE);
                        PaymentAdapter schoolFeeAdapter = new PaymentAdapter(ChildExpensesActivity.this, messFees, session.getCurrency());
                        messFeeList.setAdapter(schoolFeeAdapter);
                    } else {
                        messFeeEmpty.setText("No data available");
                        messFeeEmpty.setVisibility(View.VISIBLE);
                    }
                }

            }

            //Transport Fee
            ArrayList<FeeStatement.FeeTerms.FeeTerm> transportFeeTerms = feeTerms.getTransportFeeTerms();
            // Same flow for transport fees, whose section was made visible above.
            if (transportFeeTerms != null) {
                for (FeeStatement.FeeTerms.FeeTerm term : transportFeeTerms) {
                    if (term != null)
                        transportFees.addAll(term.getPayTransactions());
                }
                if (transportFees != null) {
                    if (transportFees.size() > 0) {
                        transportFeeList.setVisibility(View.VISIBLE);
                        PaymentAdapter schoolFeeAdapter = new PaymentAdapter(ChildExpensesActivity.this, transportFees, session.getCurrency());
                        transportFeeList.setAdapter(schoolFeeAdapter);
                    } else {
                        transportFeeEmpty.setText("No data available");
                        transportFeeEmpty.setVisibility(View.VISIBLE);
                    }
                }

            }


        }
    }

    @Override
    public void onError(Object response) {
        super.onError(response);
    }

    @Override
    public void onSuccess(Object response, String responseTag) {
        super.onSuccess(response, responseTag);

        // Status "1" fills the lists and "0" shows the server message. Any other status, or
        // another tag, leaves the screen unchanged.
        if (responseTag.equals("getExpenses")) {
            FeeStatement feeStatement = (FeeStatement) response;

            if (feeStatement.getStatus().equals("1"))
                showExpenses(feeStatement);
            else if (feeStatement.getStatus().equals("0"))
                showMessage(feeStatement.getMessage());

        }
    }


    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_student_fee_report);
        // Only needs the action bar, so it can run before the views are bound.
        setupToolbar();
        // This can be null if the extra is absent. It is then sent as an empty string in the
        // request, and passed on as-is to PayFeesActivity.
        studentId = getIntent().getStringExtra("studentId");

        parentLayout = (LinearLayout) findViewById(R.id.lin_parent);
        spinnersLayout = (LinearLayout) findViewById(R.id.lin_spinners);
        studentDetailsLayout = (LinearLayout) findViewById(R.id.lin_student_details);
        schoolFeeLayout = (LinearLayout) findViewById(R.id.lin_school_fee);
        hostelFeeLayout = (LinearLayout) findViewById(R.id.lin_hostel_fee);
        transportFeeLayout = (LinearLayout) findViewById(R.id.lin_transport_fee);
        messFeeLayout = (LinearLayout) findViewById(R.id.lin_mess_fee);
        classSpinner = (Spinner) findViewById(R.id.spinner_class);
        studentSpinner = (Spinner) findViewById(R.id.spinner_student);
        enrollCodeLabel = (RubikLight) findViewById(R.id.lable_enroll_code);
        enrollCodeText = (RubikLight) findViewById(R.id.tv_enroll_code);
        nameLabel = (RubikLight) findViewById(R.id.lable_name);
        nameText = (RubikLight) findViewById(R.id.tv_name);
        gradeLabel = (RubikLight) findViewById(R.id.lable_grade);
        gradeText = (RubikLight) findViewById(R.id.tv_grade);
        admissionDateLabel = (RubikLight) findViewById(R.id.lable_admission_date);
        admissionDateText = (RubikLight) findViewById(R.id.tv_admission_date);
        schoolFeeEmpty = (RubikLight) findViewById(R.id.tv_empty_school_fee);
        hostelFeeEmpty = (RubikLight) findViewById(R.id.tv_empty_hostel_fee);
        transportFeeEmpty = (RubikLight) findViewById(R.id.tv_empty_transport_fee);
        messFeeEmpty = (RubikLight) findViewById(R.id.tv_empty_mess_fee);
        schoolFeeList = (RecyclerView) findViewById(R.id.recyclerView_school_fee);
        hostelFeeList = (RecyclerView) findViewById(R.id.recyclerView_hostel_fee);
        transportFeeList = (RecyclerView) findViewById(R.id.recyclerView_transport_fee);
        messFeeList = (RecyclerView) findViewById(R.id.recyclerView_mess_fee);

        session = SessionManager.getInstance(this);

        // Hides the selection and detail areas, which this screen does not fill.
        spinnersLayout.setVisibility(View.GONE);
        studentDetailsLayout.setVisibility(View.GONE);

        // Layout managers must be in place before showExpenses sets adapters on these lists.
        setupHostelFeeList();
        setupMessFeeList();
        setupSchoolFeeList();
        setupTransportFeeList();

        // Created before loadExpenses, because the reply handler appends to them.
        schoolFees = new ArrayList<>();
        messFees = new ArrayList<>();
        hostelFees = new ArrayList<>();
        transportFees = new ArrayList<>();
        loadExpenses();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the approve-leave menu resource; onPrepareOptionsMenu hides its approve item and
        // shows the pay-fee item.
        getMenuInflater().inflate(R.menu.menu_approve_leave, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            // Opens the payment screen for the same student; this screen stays on the back stack.
            case R.id.pay_fee:
                openPayFees();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Both ids are looked up in the inflated menu, so that resource must contain both items.
        MenuItem approveItem = menu.findItem(R.id.approve);
        approveItem.setVisible(false);
        MenuItem payFeeItem = menu.findItem(R.id.pay_fee);
        payFeeItem.setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }
}
