/*
 * Lists SRN records in the product row layout, writing eight record fields into text views named
 * after product data. The constructor hides the views this list does not use (more icon, remarks,
 * status, allotted-to, and the edit and approve areas), leaving delete as the only action. Delete
 * taps go to the ItemClickListener from setListener with the row's adapter position.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

import app.school.model2.SrnResponse;

public class GoodsReceiptAdapter extends RecyclerView.Adapter<GoodsReceiptAdapter.GoodsReceiptViewHolder> {

    Context context;
    ArrayList<SrnResponse.SrnRecord> items;
    ItemClickListener listener;


    public GoodsReceiptAdapter(Context context, ArrayList<SrnResponse.SrnRecord> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(GoodsReceiptViewHolder holder, int position) {
        SrnResponse.SrnRecord item = items.get(position);

        // Each view shows a field other than its name suggests: itemName shows the SRN number,
        // serialNo the purchase order, price the SRN date, quantity the invoice number, unit the
        // invoice date, invoice the other charges, category the tax and supplier the discount.
        holder.itemName.setText("SRN No.: " + item.getSrnNo());
        holder.serialNo.setText("Purchase Order: " + item.getPurchaseOrderNo());
        holder.price.setText("SRN Date: " + item.getSrnDate());
        holder.quantity.setText("Invoice No.: " + item.getInvoiceNo());
        holder.unit.setText("Invoice Date: " + item.getInvoiceDate());
        holder.invoice.setText("Other Charge: " + item.getOtherCharges());
        holder.category.setText("Tax: " + item.getTax());
        holder.supplier.setText("Discount: " + item.getDiscount());


    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public GoodsReceiptViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_products, parent, false);
        GoodsReceiptViewHolder gcvh = new GoodsReceiptViewHolder(v);
        return gcvh;
    }

    public class GoodsReceiptViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RubikLight itemName, serialNo, price, quantity, unit, invoice, supplier, allottedTo, remarks, category, status;
        ImageView moreIcon;
        RelativeLayout editLayout, deleteLayout, approveLayout;

        public GoodsReceiptViewHolder(View v) {
            super(v);

            itemName = (RubikLight) v.findViewById(R.id.tv_item);
            serialNo = (RubikLight) v.findViewById(R.id.tv_serial);
            price = (RubikLight) v.findViewById(R.id.tv_price);
            quantity = (RubikLight) v.findViewById(R.id.tv_quantity);
            unit = (RubikLight) v.findViewById(R.id.tv_unit);
            invoice = (RubikLight) v.findViewById(R.id.tv_invoice);
            category = (RubikLight) v.findViewById(R.id.tv_category);
            supplier = (RubikLight) v.findViewById(R.id.tv_supplier);
            allottedTo = (RubikLight) v.findViewById(R.id.tv_alloted_to);
            remarks = (RubikLight) v.findViewById(R.id.tv_remarks);
            status = (RubikLight) v.findViewById(R.id.tv_status);
            moreIcon = (ImageView) v.findViewById(R.id.img_more);

            editLayout = (RelativeLayout) v.findViewById(R.id.rel_edit);
            deleteLayout = (RelativeLayout) v.findViewById(R.id.rel_delete);
            approveLayout = (RelativeLayout) v.findViewById(R.id.rel_approve);

            // Visibility is set once per holder and binding never changes it, so every recycled
            // row keeps these views hidden.
            moreIcon.setVisibility(View.GONE);
            remarks.setVisibility(View.GONE);
            status.setVisibility(View.GONE);
            editLayout.setVisibility(View.GONE);
            approveLayout.setVisibility(View.GONE);
            allottedTo.setVisibility(View.GONE);
            remarks.setVisibility(View.GONE);

            // Only deleteLayout gets this listener, so it is the single source of onClick calls.
            deleteLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time with getAdapterPosition, so it reflects the row's
            // current place in items.
            listener.onItemClick(v, getAdapterPosition());
        }
    }


}
