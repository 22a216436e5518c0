/*
 * Shows purchase indents as cards with labelled fields and an approval state that decides which
 * actions each row offers. onBindViewHolder fills the text views, then walks the approved and
 * purchase-order flags to choose which of the edit, delete and approve buttons appear and which
 * coloured status tag shows. Taps on those three buttons reach the listener given through
 * setListener, with the row's adapter position.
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

import app.school.model2.IndentResponse;
import app.util.AppUtils;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.ProductHolder> {
    Context context;
    ItemClickListener listener;
    ArrayList<IndentResponse.Indent> products;

    public ProductsAdapter(Context context, ArrayList<IndentResponse.Indent> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public void onBindViewHolder(ProductHolder holder, int position) {
        IndentResponse.Indent product = products.get(position);

        // View fields are filled from indent fields under labels that differ from the view names,
        // e.g. priceView shows the order quantity and supplierView the approval answer.
        holder.itemNameView.setText("Product: " + product.getProductName());
        holder.serialView.setText("Indent No.: " + product.getIndentNo());
        holder.priceView.setText("Order Quantity: " + product.getOrderQuantity());
        holder.quantityView.setText("Store: " + product.getStoreName());
        holder.unitView.setText("Category: " + product.getCategoryName());
        holder.invoiceView.setText("Department: " + product.getDepartmentName());
        holder.categoryView.setText("Employee: " + product.getEmployeeName());

        String approved = product.getApproved();

        // TextUtils.equals accepts null, so a missing approved value shows "No" rather than
        // throwing.
        if (TextUtils.equals(approved, "1")) {
            holder.supplierView.setText("Approved: " + "Yes");
        } else {
            holder.supplierView.setText("Approved: " + "No");
        }

        // Defaults to an empty string so a missing approver shows "Approved By: " instead of
        // "null".
        String approverUserType = "";
        if (product.getApproverUserType() != null) {
            approverUserType = product.getApproverUserType();
        }

        holder.approvedByView.setText("Approved By: " + approverUserType);

        String poRequested = product.getPoRequested();
        String purchaseOrderId = product.getPurchaseOrderId();
        String poApproved = product.getPoApproved();


        // An approved indent offers no actions and no status tag. Every branch sets each
        // visibility because holders are recycled from rows in other states.
        if (TextUtils.equals(approved, "1")) {
            holder.statusView.setVisibility(View.GONE);
            holder.editLayout.setVisibility(View.GONE);
            holder.deleteLayout.setVisibility(View.GONE);
            holder.approveLayout.setVisibility(View.GONE);
        } else {

            holder.deleteLayout.setVisibility(View.VISIBLE);
            // Once a purchase order is requested, delete is the only action left. The status tags
            // are checked in order, and the first match returns before the tag is hidden below.
            if (TextUtils.equals(poRequested, "1")) {
                holder.editLayout.setVisibility(View.GONE);
                holder.approveLayout.setVisibility(View.GONE);
                // A purchase order id of "0" shows "PO Required". It is checked before poApproved,
                // so it wins even when poApproved is "1".
                if (TextUtils.equals(purchaseOrderId, "0")) {
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setText("PO Required");
                    holder.statusView.setBackgroundResource(R.drawable.bg_partial);
                    return;
                }
                if (TextUtils.equals(poApproved, "1")) {
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setText("PO Approved");
                    holder.statusView.setBackgroundResource(R.drawable.bg_paid);
                    return;
                }

                // Example: approved "0", poRequested "1", purchaseOrderId "12" and poApproved "0"
                // reach this point and show "PO Created". A null or empty id falls through, and
                // the tag is hidden.
                if (!AppUtils.isNullOrEmpty(purchaseOrderId)) {
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setText("PO Created");
                    holder.statusView.setBackgroundResource(R.drawable.bg_paid);
                    return;
                }
            } else {
                holder.editLayout.setVisibility(View.VISIBLE);
                holder.approveLayout.setVisibility(View.VISIBLE);
            }
            // Reached when no purchase order was requested, or when a request matched none of the
            // three tags.
            holder.statusView.setVisibility(View.GONE);
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_products, parent, false);
        return new ProductHolder(view);
    }

    public class ProductHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RubikLight itemNameView;
        RubikLight serialView;
        RubikLight priceView;
        RubikLight quantityView;
        RubikLight unitView;
        RubikLight invoiceView;
        RubikLight categoryView;
        RubikLight supplierView;
        RubikLight approvedByView;
        RubikLight remarksView;
        RubikLight statusView;
        RelativeLayout editLayout, deleteLayout, approveLayout;
        ImageView moreIcon;

        public ProductHolder(View itemView) {
            super(itemView);
            itemNameView = (RubikLight) itemView.findViewById(R.id.tv_item);
            serialView = (RubikLight) itemView.findViewById(R.id.tv_serial);
            priceView = (RubikLight) itemView.findViewById(R.id.tv_price);
            quantityView = (RubikLight) itemView.findViewById(R.id.tv_quantity);
            unitView = (RubikLight) itemView.findViewById(R.id.tv_unit);
            invoiceView = (RubikLight) itemView.findViewById(R.id.tv_invoice);
            categoryView = (RubikLight) itemView.findViewById(R.id.tv_category);
            supplierView = (RubikLight) itemView.findViewById(R.id.tv_supplier);
            approvedByView = (RubikLight) itemView.findViewById(R.id.tv_alloted_to);
            remarksView = (RubikLight) itemView.findViewById(R.id.tv_remarks);
            statusView = (RubikLight) itemView.findViewById(R.id.tv_status);
            moreIcon = (ImageView) itemView.findViewById(R.id.img_more);
            editLayout = (RelativeLayout) itemView.findViewById(R.id.rel_edit);
            deleteLayout = (RelativeLayout) itemView.findViewById(R.id.rel_delete);
            approveLayout = (RelativeLayout) itemView.findViewById(R.id.rel_approve);

            // Hidden once at creation and never shown by binding, so these views stay hidden on
            // recycled holders too.
            moreIcon.setVisibility(View.GONE);
            remarksView.setVisibility(View.GONE);

            editLayout.setOnClickListener(this);
            deleteLayout.setOnClickListener(this);
            approveLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reads the listener at click time. getAdapterPosition gives the row's current
            // position even after earlier rows were added or removed.
            listener.onItemClick(view, getAdapterPosition());
        }
    }


}
