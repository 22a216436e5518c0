/*
 * Shows purchase orders in a RecyclerView using the same product-row layout as the indent list,
 * filling product, order number and date, indent, store, category, quantity, unit price, supplier,
 * approval status and approver name. onCreateViewHolder inflates the row; the holder hides the
 * edit, delete and menu views and wires only the approve area to a click handler. onBindViewHolder
 * shows that approve area only for orders not yet approved. A tap passes the view and adapter
 * position to the ItemClickListener set through setRowListener, so the listener must be set before
 * rows can be tapped.
 */
package app.indent.adapter;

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

import app.model.purchase.OrderResponse;

import java.util.ArrayList;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderHolder> {

    Context context;
    /**
     * Used by reference; a caller that changes this list must notify the adapter so getItemCount
     * and binding stay in step.
     */
    ArrayList<OrderResponse.OrderItem>orders;

    /**
     * Null until setRowListener is called; read on each approve tap.
     */
    ItemClickListener rowListener;
    public OrderAdapter(Context context, ArrayList<OrderResponse.OrderItem>orders){
        this.context = context;
        this.orders = orders;
    }
    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public void onBindViewHolder(OrderHolder holder, int position) {
        OrderResponse.OrderItem item = orders.get(position);
        holder.itemText.setText("Product: "+item.getProductName());
        holder.orderNoText.setText("Order No.: "+item.getOrderNo());
        holder.orderDateText.setText("Order Date: "+item.getOrderDate());
        holder.indentText.setText("Indent: "+item.getIndentNo());
        holder.storeText.setText("Store: "+item.getStoreName());
        holder.categoryText.setText("Category: "+item.getCategoryName());
        holder.quantityText.setText("Quantity: "+item.getQuantity());
        // The getter name getUnitePrice is kept as declared on OrderItem.
        holder.unitPriceText.setText("Unit Price: "+item.getUnitePrice());
        holder.supplierText.setText("Supplier: "+item.getSupplierName());
        String status;
        // Approval is the exact string "1"; a null or any other value falls into the "Not
        // Approved" branch. For example, "0" shows "Status: Not Approved" and a visible approve
        // area.
        if(TextUtils.equals(item.getApproved(),"1")){
            status="Approved";
            // Recycled rows may carry the other state's visibility, so both branches set it
            // explicitly on every bind.
            holder.approveLayout.setVisibility(View.GONE);
        }else{
            status="Not Approved";
            holder.approveLayout.setVisibility(View.VISIBLE);
        }
        // The status text goes into the remarks slot, which the holder makes visible, while the
        // separate status slot stays hidden.
        holder.remarksText.setText("Status: "+status);
        holder.approvedByText.setText("To be Approved by: "+item.getApproverName());

    }

    public void setRowListener(ItemClickListener rowListener){
        this.rowListener = rowListener;
    }
    @Override
    public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.row_products,parent,false);
        OrderHolder holder = new OrderHolder(view);
        return holder;
    }

    /**
     * Holds one row's views and forwards approve-area taps, the only clickable part of the row, to
     * the adapter's rowListener.
     */
    public class OrderHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        RubikLight itemText;
        RubikLight orderNoText;
        RubikLight orderDateText;
        RubikLight indentText;
        RubikLight storeText;
        RubikLight categoryText;
        RubikLight quantityText;
        RubikLight unitPriceText;
        RubikLight supplierText;
        RubikLight statusText;
        RubikLight remarksText;
        RubikLight approvedByText;

        ImageView moreImage;
        RelativeLayout editLayout;
        RelativeLayout deleteLayout;
        RelativeLayout approveLayout;

        public OrderHolder(View itemView) {
            super(itemView);
            // The shared layout's ids name product fields, so each order field is mapped onto a
            // slot by position. For example, the order date goes in tv_price and the unit price in
            // tv_supplier.
            itemText = (RubikLight)itemView.findViewById(R.id.tv_item);
            orderNoText= (RubikLight)itemView.findViewById(R.id.tv_serial);
            orderDateText = (RubikLight)itemView.findViewById(R.id.tv_price);
            indentText = (RubikLight)itemView.findViewById(R.id.tv_quantity);
            storeText = (RubikLight)itemView.findViewById(R.id.tv_unit);
            categoryText = (RubikLight)itemView.findViewById(R.id.tv_invoice);
            quantityText = (RubikLight)itemView.findViewById(R.id.tv_category);
            unitPriceText = (RubikLight)itemView.findViewById(R.id.tv_supplier);
            supplierText = (RubikLight)itemView.findViewById(R.id.tv_alloted_to);
            remarksText = (RubikLight)itemView.findViewById(R.id.tv_remarks);
            statusText = (RubikLight)itemView.findViewById(R.id.tv_status);
            approvedByText = (RubikLight)itemView.findViewById(R.id.tv_approved_by);
            moreImage = (ImageView)itemView.findViewById(R.id.img_more);
            editLayout = (RelativeLayout)itemView.findViewById(R.id.rel_edit);
            deleteLayout = (RelativeLayout)itemView.findViewById(R.id.rel_delete);
            approveLayout = (RelativeLayout)itemView.findViewById(R.id.rel_approve);
            // Visible by default here, but onBindViewHolder hides the approve area again for
            // approved orders.
            approveLayout.setVisibility(View.VISIBLE);
            approvedByText.setVisibility(View.VISIBLE);
            moreImage.setVisibility(View.GONE);
            remarksText.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.GONE);
            // Edit and delete are hidden and get no click listener, so approve is the only action
            // this row offers.
            editLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.GONE);
            approveLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener receives the approve view and the current adapter position, which is
            // RecyclerView.NO_POSITION (-1) if the row is being removed or relaid.
            rowListener.onItemClick(v,getAdapterPosition());
        }
    }

}
