/*
 * Renders the fee terms of one student. Each term shows its name, a colored status label, the
 * money fields each followed by the currency, and a list of fee-head rows built in code. The
 * owning adapter supplies the terms through setTerms. The terms list is null until then, and
 * getItemCount reads its size, so setTerms must come before the list is laid out.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import app.school.model2.FeeDetailsResponse;
import app.util.AppUtils;

import java.util.ArrayList;

public class FeeHeadAdapter extends RecyclerView.Adapter<FeeHeadAdapter.FeeHeadHolder> {
	Context context;
	private String currency = "";
	/**
	 * Assigned only by setTerms; the reference is kept, not copied.
	 */
	ArrayList<FeeDetailsResponse.StudentFees.FeeTerm> terms;

	public FeeHeadAdapter(Context context, String currency) {
		this.context = context;
		this.currency = currency;
	}

	@Override
	public FeeHeadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.row_class_wise_fee_inner, parent, false);
		return new FeeHeadHolder(view);
	}

	@Override
	public void onBindViewHolder(FeeHeadHolder holder, int position) {
		FeeDetailsResponse.StudentFees.FeeTerm feeTerm = terms.get(position);
		holder.termName.setText(feeTerm.getTermName());

		// status
		holder.status.setText(feeTerm.getLabel());
		// Label to background: "Paid" gives bg_paid and "Partial" gives bg_partial. Any other
		// value, including null, gives bg_due, since TextUtils.equals accepts null.
		if (TextUtils.equals(feeTerm.getLabel(), "Paid")) {
			holder.status.setBackgroundResource(R.drawable.bg_paid);
		}
		else if (TextUtils.equals(feeTerm.getLabel(), "Partial")) {
			holder.status.setBackgroundResource(R.drawable.bg_partial);
		}
		else {
			holder.status.setBackgroundResource(R.drawable.bg_due);
		}

		// String concatenation, e.g. an amount of 500 with currency "USD" shows "500 USD". Every
		// money field below follows the same pattern.
		holder.amount.setText(feeTerm.getAmount() + " " + currency);

		holder.scholarship.setText(feeTerm.getScholarshipAmt() + " " + currency);
		holder.concession.setText(feeTerm.getConcessionAmt() + " " + currency);
		holder.fine.setText(feeTerm.getFineAmt() + " " + currency);
		holder.total.setText(feeTerm.getTotal() + " " + currency);
		holder.totalPaid.setText(feeTerm.getPaidAmt() + " " + currency);
		holder.due.setText(feeTerm.getNetDue() + " " + currency);

		ArrayList<FeeDetailsResponse.StudentFees.FeeTerm.FeeHead> heads = feeTerm.getHeads();

		// set fee heads
		holder.feeHeads.removeAllViews();
		// With no heads the container stays cleared, and its visibility is left as the recycled
		// holder last had it.
		if (heads.size() > 0) {
			// the container was just cleared, so rows are built for every head of this term
			if (holder.feeHeads.getChildCount() != heads.size()) {
				// One row per head, added in list order, so the rows appear in the order the term
				// returns them.
				for (int i = 0; i < heads.size(); i++) {
					FeeDetailsResponse.StudentFees.FeeTerm.FeeHead item = heads.get(i);
					// Each head becomes a horizontal row holding a title and an amount.
					LinearLayout linLayout = new LinearLayout(context);
					linLayout.setOrientation(LinearLayout.HORIZONTAL);

					// set layout parms of parent linear layout
					LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
					// 8dp converted to pixels for the device density and applied to all four
					// sides.
					int padding = AppUtils.dpToPx(context, 8);
					linLayout.setPadding(padding, padding, padding, padding);
					linLayout.setLayoutParams(parentParams);

					// set layout params of title text view
					RubikLight titleTxt = new RubikLight(context, null);
					LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
					// Weight 1 lets the title take the space left over once the amount has its
					// wrap-content width, which pushes the amount to the right edge.
					titleParams.weight = 1;
					titleTxt.setTextColor(ContextCompat.getColor(context, R.color.colortext));
					titleTxt.setText(item.getTitle());
					titleTxt.setLayoutParams(titleParams);

					// set params of amount text view
					RubikLight amountTxt = new RubikLight(context, null);
					LinearLayout.LayoutParams amtParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
					amountTxt.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
					// Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the amount text is 16sp.
					amountTxt.setTextSize(2, 16);
					amountTxt.setText(item.getAmount() + " " + currency);
					amountTxt.setLayoutParams(amtParams);

					// add child views to parent
					linLayout.addView(titleTxt);
					linLayout.addView(amountTxt);

					// add parent to container
					holder.feeHeads.addView(linLayout);
				}
			}
			// Shown only when at least one head row was built.
			holder.feeHeads.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getItemCount() {
		return terms.size();
	}

	/**
	 * Replaces the reference and redraws every row, with no per-item change events.
	 */
	public void setTerms(ArrayList<FeeDetailsResponse.StudentFees.FeeTerm> terms) {
		this.terms = terms;
		notifyDataSetChanged();
	}

	public class FeeHeadHolder extends RecyclerView.ViewHolder {
		RubikLight termName, status;
		RubikLight lblAmount, amount;
		RubikLight lblScholarship, scholarship;
		RubikLight lblConcession, concession;
		RubikLight lblFine, fine;
		RubikLight lblTotal, total;
		RubikLight lblTotalPaid, totalPaid;
		RubikLight lblDue, due;
		LinearLayout feeHeads;

		public FeeHeadHolder(View itemView) {
			super(itemView);
			termName = (RubikLight) itemView.findViewById(R.id.tv_term_name);
			status = (RubikLight) itemView.findViewById(R.id.tv_status);
			lblAmount = (RubikLight) itemView.findViewById(R.id.lable_amount);
			amount = (RubikLight) itemView.findViewById(R.id.tv_amount);

			lblScholarship = (RubikLight) itemView.findViewById(R.id.lable_scholarship);
			scholarship = (RubikLight) itemView.findViewById(R.id.tv_scholarship);
			lblConcession = (RubikLight) itemView.findViewById(R.id.lable_concession);
			concession = (RubikLight) itemView.findViewById(R.id.tv_concession);
			lblFine = (RubikLight) itemView.findViewById(R.id.lable_fine);
			fine = (RubikLight) itemView.findViewById(R.id.tv_fine);
			lblTotal = (RubikLight) itemView.findViewById(R.id.lable_total);
			total = (RubikLight) itemView.findViewById(R.id.tv_total);
			lblTotalPaid = (RubikLight) itemView.findViewById(R.id.lable_total_paid);
			totalPaid = (RubikLight) itemView.findViewById(R.id.tv_total_paid);
			lblDue = (RubikLight) itemView.findViewById(R.id.lable_due);
			due = (RubikLight) itemView.findViewById(R.id.tv_due);

			feeHeads = (LinearLayout) itemView.findViewById(R.id.lin_fee_heads);

			LinearLayout linAmount = (LinearLayout) itemView.findViewById(R.id.lin_amount);
			LinearLayout linScholarship = (LinearLayout) itemView.findViewById(R.id.lin_scholarship);
			LinearLayout linConcession = (LinearLayout) itemView.findViewById(R.id.lin_concession);
			LinearLayout linFine = (LinearLayout) itemView.findViewById(R.id.lin_fine);
			LinearLayout linTotal = (LinearLayout) itemView.findViewById(R.id.lin_total);
			LinearLayout linTotalPaid = (LinearLayout) itemView.findViewById(R.id.lin_total_paid);
			LinearLayout linDue = (LinearLayout) itemView.findViewById(R.id.lin_due);
			LinearLayout linDueDate = (LinearLayout) itemView.findViewById(R.id.lin_due_date);
		}
	}
}
