/*
 * Lists indent orders in the product row layout, showing product, order, store, category,
 * quantity, price and supplier fields plus approval state. Approval decides which actions a row
 * offers: when the approved field equals "1" the edit and approve areas are hidden, otherwise both
 * are shown, and the delete area is not toggled. Taps on edit, delete and approve all go to the
 * single ItemClickListener from setListener with the row's adapter position.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

import app.school.model2.IndentResponse2;

public class ProductAdapter2 extends RecyclerView.Adapter<ProductAdapter2.ProductViewHolder>{

    Context context;
    ArrayList<IndentResponse2.Indent> items;
    ItemClickListener listener;


    public ProductAdapter2(Context context, ArrayList<IndentResponse2.Indent> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override

    public void onBindViewHolder(ProductViewHolder holder, int position) {
        IndentResponse2.Indent item = items.get(position);

        holder.product.setText("Product: " + item.getProductName());
        holder.orderNo.setText("Order No.: " + item.getOrderNo());
        holder.orderDate.setText("Order Date: " + item.getOrderDate());
        holder.indent.setText("Indent: " + item.getIndentNo());
        holder.store.setText("Store: " + item.getStoreName());
        holder.category.setText("Category: " + item.getCategoryName());
        holder.quantity.setText("Quantity: " + item.getQuantity());
        holder.unitPrice.setText("Unit Price: " + item.getUnitePrice());
        holder.supplier.setText("Supplier: " + item.getSupplierName());

        String approved;
        // TextUtils.equals is null-safe, so a null or any value other than "1", such as "0",
        // counts as not approved and shows the actions.
        if (TextUtils.equals(item.getApproved(), "1")) {
            // Both branches set both layouts because rows are recycled: a holder last used for a
            // pending indent would otherwise keep its edit and approve areas on an approved one.
            holder.approveLayout.setVisibility(View.GONE);
            holder.editLayout.setVisibility(View.GONE);
            approved = "Yes";
        } else {
            holder.approveLayout.setVisibility(View.VISIBLE);
            holder.editLayout.setVisibility(View.VISIBLE);
            approved = "No";
        }

        holder.remarks.setText("Approved: " + approved);
        // The approver name is shown for every row, approved or not.
        holder.approvedBy.setText("To be Approved by: " + item.getApproverName());
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_products, parent, false);
        ProductViewHolder gcvh = new ProductViewHolder(v);
        return gcvh;
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RubikLight quantity, supplier, approvedBy, category, remarks, status, product, orderNo, orderDate, indent, store, unitPrice;
        ImageView moreIcon;
        RelativeLayout editLayout, deleteLayout, approveLayout;

        public ProductViewHolder(View v) {
            super(v);

            // The product layout's ids are reused under new names: tv_serial holds the order
            // number, tv_price the order date, tv_quantity the indent, tv_unit the store,
            // tv_invoice the category, tv_category the quantity, tv_supplier the unit price and
            // tv_alloted_to the supplier.
            product = (RubikLight) v.findViewById(R.id.tv_item);
            orderNo = (RubikLight) v.findViewById(R.id.tv_serial);
            orderDate = (RubikLight) v.findViewById(R.id.tv_price);
            indent = (RubikLight) v.findViewById(R.id.tv_quantity);
            store = (RubikLight) v.findViewById(R.id.tv_unit);
            category = (RubikLight) v.findViewById(R.id.tv_invoice);
            quantity = (RubikLight) v.findViewById(R.id.tv_category);
            unitPrice = (RubikLight) v.findViewById(R.id.tv_supplier);
            supplier = (RubikLight) v.findViewById(R.id.tv_alloted_to);
            remarks = (RubikLight) v.findViewById(R.id.tv_remarks);
            status = (RubikLight) v.findViewById(R.id.tv_status);
            approvedBy = (RubikLight) v.findViewById(R.id.tv_approved_by);
            moreIcon = (ImageView) v.findViewById(R.id.img_more);

            editLayout = (RelativeLayout) v.findViewById(R.id.rel_edit);
            deleteLayout = (RelativeLayout) v.findViewById(R.id.rel_delete);
            approveLayout = (RelativeLayout) v.findViewById(R.id.rel_approve);

            // Binding sets approveLayout again for each row from the approved field, so this only
            // holds until the first bind.
            approveLayout.setVisibility(View.VISIBLE);
            approvedBy.setVisibility(View.VISIBLE);

            moreIcon.setVisibility(View.GONE);
            remarks.setVisibility(View.GONE);
            status.setVisibility(View.GONE);


            editLayout.setOnClickListener(this);
            deleteLayout.setOnClickListener(this);
            approveLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // One handler serves edit, delete and approve; the listener chooses the action from
            // the clicked view.
            listener.onItemClick(v, getAdapterPosition());
        }

    }

}
