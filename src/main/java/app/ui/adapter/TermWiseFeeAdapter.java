/*
 * RecyclerView adapter that shows one per-term fee entry for each student. Each row has the
 * student's name, class and term, a payment status badge, the amount breakdown, and one row per
 * fee head. Amounts are printed with the suffix given to the constructor, and the status label
 * chooses the badge background. Fee head rows are built as views in code inside the feeHeads
 * container, each a horizontal row holding a title and an amount.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.school.model2.FeeSummaryResponse;
import app.util.AppUtils;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class TermWiseFeeAdapter extends RecyclerView.Adapter<TermWiseFeeAdapter.TermWiseFeeHolder> {

    Context context;
    ArrayList<FeeSummaryResponse.FeeSummaryEntry> items;
    /**
     * Appended after a single space to each amount, e.g. fee amount 500 with suffix X shows "500
     * X"; an empty suffix still leaves the trailing space.
     */
    String suffix = "";

    public TermWiseFeeAdapter(Context context, ArrayList<FeeSummaryResponse.FeeSummaryEntry> items, String suffix) {
        this.context = context;
        this.items = items;
        this.suffix = suffix;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(TermWiseFeeHolder viewHolder, int i) {

        FeeSummaryResponse.FeeSummaryEntry item = items.get(i);

        viewHolder.name.setText(item.getStudentName());
        viewHolder.className.setText(item.getClassName());
        viewHolder.termName.setText(item.getTermName());
        // The label text doubles as the badge text and as the key for its background below.
        viewHolder.status.setText(item.getLabel());

        // TextUtils.equals tolerates a null label. Matching is exact and case-sensitive, so only
        // "Paid" and "Partial" get their own backgrounds; anything else, null included, gets the
        // due background.
        if (TextUtils.equals(item.getLabel(), "Paid")) {
            viewHolder.status.setBackgroundResource(R.drawable.bg_paid);
        } else if (TextUtils.equals(item.getLabel(), "Partial")) {
            viewHolder.status.setBackgroundResource(R.drawable.bg_partial);
        } else {
            viewHolder.status.setBackgroundResource(R.drawable.bg_due);
        }

        // Amount values are concatenated as the entry's getters return them; no number formatting
        // is applied here.
        viewHolder.amount.setText(item.getFeeAmount() + " " + suffix);
        viewHolder.scholarship.setText(item.getScholarshipAmt() + " " + suffix);
        viewHolder.concession.setText(item.getConcessionAmt() + " " + suffix);
        viewHolder.fine.setText(item.getFineAmt() + " " + suffix);
        viewHolder.total.setText(item.getTotal());
        viewHolder.totalPaid.setText(item.getPaidAmt() + " " + suffix);
        viewHolder.due.setText(item.getNetDue() + " " + suffix);

        ArrayList<FeeSummaryResponse.FeeSummaryEntry.FeeHead> heads = item.getHeads();

        if (heads.size() > 0) {

            // Rows are rebuilt on every bind, so a recycled holder never keeps the texts of its
            // previous entry.

                // Drop rows left over from a previously bound item
                viewHolder.feeHeads.removeAllViews();

                for (int j = 0; j < heads.size(); j++) {

                    FeeSummaryResponse.FeeSummaryEntry.FeeHead head = heads.get(j);

                    // Each head gets its own horizontal row, full width and as tall as its text,
                    // padded 8dp on every side; dpToPx turns the 8 into pixels for the screen
                    // density.
                    LinearLayout linearLayout = new LinearLayout(context);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    int padding = AppUtils.dpToPx(context, 8);
                    linearLayout.setPadding(padding, padding, padding, padding);
                    linearLayout.setLayoutParams(layoutParams);

                    RubikLight label = new RubikLight(context, null);
                    LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Together with weight 1, the title fills the width the amount leaves, which
                    // pushes the amount to the right edge of the row.
                    labelParams.weight = 1;

                    label.setTextColor(ContextCompat.getColor(context, R.color.colortext));
                    label.setText(head.getTitle());
                    label.setLayoutParams(labelParams);

                    // The amount wraps its text, uses the accent color at 16sp and carries the
                    // suffix like the other amounts. For example, title Tuition and amount 300
                    // with suffix X show "Tuition" on the left and "300 X" on the right.
                    RubikLight value = new RubikLight(context, null);
                    LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    value.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                    value.setText(head.getAmount() + " " + suffix);
                    value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                    value.setLayoutParams(valueParams);

                    // Order of addView sets the order on screen: title first, then amount.
                    linearLayout.addView(label);
                    linearLayout.addView(value);

                    // Heads are appended in list order, so the first head becomes the top row.
                    viewHolder.feeHeads.addView(linearLayout);

                }
            // Made visible whenever heads exist.
            viewHolder.feeHeads.setVisibility(View.VISIBLE);
        } else {
            // An empty heads list lands here and clears and hides the container, so a holder that
            // showed heads for an earlier entry shows none now.
            viewHolder.feeHeads.removeAllViews();
            viewHolder.feeHeads.setVisibility(View.GONE);
        }
    }

    @Override
    public TermWiseFeeHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        //Inflate the layout, initialize the View Holder
        View v = LayoutInflater.from(context).inflate(R.layout.row_term_wise_fee, viewGroup, false);
        return new TermWiseFeeHolder(v);
    }

    public class TermWiseFeeHolder extends RecyclerView.ViewHolder {

        /**
         * Fields cover only the views that binding writes; feeHeads is the container that receives
         * the generated head rows.
         */
        RubikLight name, className, termName, status, amount, scholarship, concession, fine, total, totalPaid, due;
        LinearLayout feeHeads;

        public TermWiseFeeHolder(View view) {
            super(view);

            name = (RubikLight) view.findViewById(R.id.tv_name);
            className = (RubikLight) view.findViewById(R.id.tv_class_name);
            termName = (RubikLight) view.findViewById(R.id.tv_term_name);
            status = (RubikLight) view.findViewById(R.id.tv_status);

            RubikLight lableAmount = (RubikLight) view.findViewById(R.id.lable_amount);
            amount = (RubikLight) view.findViewById(R.id.tv_amount);

            RubikLight lableScholarship = (RubikLight) view.findViewById(R.id.lable_scholarship);
            scholarship = (RubikLight) view.findViewById(R.id.tv_scholarship);

            RubikLight lableConcession = (RubikLight) view.findViewById(R.id.lable_concession);
            concession = (RubikLight) view.findViewById(R.id.tv_concession);

            RubikLight lableFine = (RubikLight) view.findViewById(R.id.lable_fine);
            fine = (RubikLight) view.findViewById(R.id.tv_fine);

            RubikLight lableTotal = (RubikLight) view.findViewById(R.id.lable_total);
            total = (RubikLight) view.findViewById(R.id.tv_total);

            RubikLight lableTotalPaid = (RubikLight) view.findViewById(R.id.lable_total_paid);
            totalPaid = (RubikLight) view.findViewById(R.id.tv_total_paid);

            RubikLight lableDue = (RubikLight) view.findViewById(R.id.lable_due);
            due = (RubikLight) view.findViewById(R.id.tv_due);

            feeHeads = (LinearLayout) view.findViewById(R.id.lin_fee_heads);

            LinearLayout linAmount = (LinearLayout) view.findViewById(R.id.lin_amount);
            LinearLayout linScholarship = (LinearLayout) view.findViewById(R.id.lin_scholarship);
            LinearLayout linConcession = (LinearLayout) view.findViewById(R.id.lin_concession);
            LinearLayout linFine = (LinearLayout) view.findViewById(R.id.lin_fine);
            LinearLayout linTotal = (LinearLayout) view.findViewById(R.id.lin_total);
            LinearLayout linTotalPaid = (LinearLayout) view.findViewById(R.id.lin_total_paid);
            LinearLayout linDue = (LinearLayout) view.findViewById(R.id.lin_due);
        }
    }
}
