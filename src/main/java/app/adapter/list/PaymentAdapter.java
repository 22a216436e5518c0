/*
 * Lists the payment transactions of a fee term in a RecyclerView, one row per transaction showing
 * amount, receipt number, payment mode and date. Every row shares the currency string given to the
 * constructor. onCreateViewHolder inflates the shared row layout, and the holder looks up its
 * views and hides the ones it does not fill. onBindViewHolder writes the labelled values for each
 * position.
 */
package app.adapter.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.school.records.FeeStatement;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.PaymentViewHolder> {
    Context context;
    ArrayList<FeeStatement.FeeTerms.FeeTerm.PayTransaction> items;
    /**
     * Appended to every amount with no separator: a paid amount of "250" with currency "USD" shows
     * as "Amount: 250USD".
     */
    String currency;

    public PaymentAdapter(Context context, ArrayList<FeeStatement.FeeTerms.FeeTerm.PayTransaction> items, String currency) {
        this.context = context;
        // Kept by reference and must be non-null, since getItemCount reads its size.
        this.items = items;
        this.currency = currency;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(PaymentViewHolder holder, int position) {
        FeeStatement.FeeTerms.FeeTerm.PayTransaction item = items.get(position);
        holder.amountText.setText("Amount: " + item.getPaidAmount() + currency);
        holder.receiptText.setText("Receipt Number: " + item.getReceiptNo());
        holder.modeText.setText("Payment Mode: " + item.getPayMethod());
        holder.dateText.setText("Date: " + item.getPayDate());
    }

    @Override
    public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.row_homework_all, parent, false);
        return new PaymentViewHolder(view);
    }

    /**
     * Maps the row layout's ids to payment fields: tv_name holds the amount, tv_description the
     * receipt number and tv_head the payment mode. tv_end_date is looked up only to be hidden.
     */
    public class PaymentViewHolder extends RecyclerView.ViewHolder {
        FontAwesome deleteIcon;
        FontAwesome eyeIcon;
        RubikLight amountText;
        RubikLight extraText;
        RubikLight dateText;
        RubikLight receiptText;
        RubikLight modeText;

        public PaymentViewHolder(View itemView) {
            super(itemView);
            deleteIcon = (FontAwesome) itemView.findViewById(R.id.icon_delete);
            eyeIcon = (FontAwesome) itemView.findViewById(R.id.icon_eye);
            amountText = (RubikLight) itemView.findViewById(R.id.tv_name);
            dateText = (RubikLight) itemView.findViewById(R.id.tv_start_date);
            extraText = (RubikLight) itemView.findViewById(R.id.tv_end_date);
            receiptText = (RubikLight) itemView.findViewById(R.id.tv_description);
            modeText = (RubikLight) itemView.findViewById(R.id.tv_head);

            // Set once at creation because no bind changes visibility, so every recycled row stays
            // the same.
            modeText.setVisibility(View.VISIBLE);
            extraText.setVisibility(View.GONE);
            deleteIcon.setVisibility(View.GONE);
            eyeIcon.setVisibility(View.GONE);
        }
    }
}
