/*
 * Lists a student's fee terms, one row per term, with a status badge and seven amounts. Binding
 * shows the term's label as the badge text and also uses it to choose the badge background. Each
 * amount is written as the model's value, a space and a caller-supplied suffix. The holder looks
 * up many label, container and due-date views of the shared row but keeps only the views that bind
 * writes to.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.school.model2.StudentFeeReport;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class FeeAdapter extends RecyclerView.Adapter<FeeAdapter.FeeViewHolder> {

    Context context;
    ArrayList<StudentFeeReport.FeeBreakdown.FeeTerm> items;
    /**
     * Appended after a space to every amount. For example, a term amount of 1200 with suffix "USD"
     * shows "1200 USD", and with the default "" it shows "1200 ".
     */
    String suffix = "";

    public FeeAdapter(Context context, ArrayList<StudentFeeReport.FeeBreakdown.FeeTerm> items, String suffix) {

        this.context = context;
        this.items = items;
        this.suffix = suffix;
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    @Override
    public void onBindViewHolder(FeeViewHolder holder, int position) {

        StudentFeeReport.FeeBreakdown.FeeTerm fee = items.get(position);

        holder.termName.setText(fee.getTermName());

        // The label does two jobs: it is the badge text and it selects the badge background below.
        holder.status.setText(fee.getLabel());

        // The match is exact and case-sensitive. "Paid" gets bg_paid and "Partial" gets
        // bg_partial. Anything else, including null or "paid", falls through to bg_due.
        if (TextUtils.equals(fee.getLabel(), "Paid")) {

            holder.status.setBackgroundResource(R.drawable.bg_paid);

        } else if (TextUtils.equals(fee.getLabel(), "Partial")) {

            holder.status.setBackgroundResource(R.drawable.bg_partial);

        } else {

            holder.status.setBackgroundResource(R.drawable.bg_due);
        }

        // Amounts are joined to the suffix by string concatenation, so they appear exactly as the
        // model returns them, with no rounding or number formatting.
        holder.amount.setText(fee.getTermAmount() + " " + suffix);
        holder.scholarship.setText(fee.getScholarshipAmt() + " " + suffix);
        holder.concession.setText(fee.getConcessionAmt() + " " + suffix);
        holder.fine.setText(fee.getFineAmt() + " " + suffix);

        // Total, paid and net due are read from the model, not computed from the amounts above, so
        // the row shows whatever the model holds.
        holder.total.setText(fee.getTotal() + " " + suffix);
        holder.totalPaid.setText(fee.getPaidAmt() + " " + suffix);
        holder.due.setText(fee.getNetDue() + " " + suffix);
    }

    @Override
    public FeeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.row_class_wise_fee_inner, parent, false);
        FeeViewHolder holder = new FeeViewHolder(view);
        return holder;
    }

    public class FeeViewHolder extends RecyclerView.ViewHolder {

        RubikLight termName;
        RubikLight status;
        RubikLight amount;
        RubikLight scholarship;
        RubikLight concession;
        RubikLight fine;
        RubikLight total;
        RubikLight totalPaid;
        RubikLight due;

        public FeeViewHolder(View itemView) {

            super(itemView);

            // Only the views kept in fields can be changed by bind. The label, layout and due-date
            // views found below are held only in locals.
            this.termName = (RubikLight) itemView.findViewById(R.id.tv_term_name);
            this.status = (RubikLight) itemView.findViewById(R.id.tv_status);

            RubikLight amountLabel = (RubikLight) itemView.findViewById(R.id.lable_amount);
            this.amount = (RubikLight) itemView.findViewById(R.id.tv_amount);

            RubikLight scholarshipLabel = (RubikLight) itemView.findViewById(R.id.lable_scholarship);
            this.scholarship = (RubikLight) itemView.findViewById(R.id.tv_scholarship);

            RubikLight concessionLabel = (RubikLight) itemView.findViewById(R.id.lable_concession);
            this.concession = (RubikLight) itemView.findViewById(R.id.tv_concession);

            RubikLight fineLabel = (RubikLight) itemView.findViewById(R.id.lable_fine);
            this.fine = (RubikLight) itemView.findViewById(R.id.tv_fine);

            RubikLight totalLabel = (RubikLight) itemView.findViewById(R.id.lable_total);
            this.total = (RubikLight) itemView.findViewById(R.id.tv_total);

            RubikLight totalPaidLabel = (RubikLight) itemView.findViewById(R.id.lable_total_paid);
            this.totalPaid = (RubikLight) itemView.findViewById(R.id.tv_total_paid);

            RubikLight dueLabel = (RubikLight) itemView.findViewById(R.id.lable_due);
            this.due = (RubikLight) itemView.findViewById(R.id.tv_due);

            LinearLayout linearFeeHeads = (LinearLayout) itemView.findViewById(R.id.lin_fee_heads);

            LinearLayout linearAmount = (LinearLayout) itemView.findViewById(R.id.lin_amount);
            LinearLayout linearScholarship = (LinearLayout) itemView.findViewById(R.id.lin_scholarship);
            LinearLayout linearConcession = (LinearLayout) itemView.findViewById(R.id.lin_concession);
            LinearLayout linearFine = (LinearLayout) itemView.findViewById(R.id.lin_fine);
            LinearLayout linearTotal = (LinearLayout) itemView.findViewById(R.id.lin_total);
            LinearLayout linearTotalPaid = (LinearLayout) itemView.findViewById(R.id.lin_total_paid);
            LinearLayout linearDue = (LinearLayout) itemView.findViewById(R.id.lin_due);
            LinearLayout linearDueDate = (LinearLayout) itemView.findViewById(R.id.lin_due_date);

            RubikLight dueDateLabel = (RubikLight) itemView.findViewById(R.id.lable_due_date);
            RubikLight dueDateValue = (RubikLight) itemView.findViewById(R.id.tv_due_date);
        }
    }
}
