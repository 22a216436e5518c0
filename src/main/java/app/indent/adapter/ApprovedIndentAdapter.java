/*
 * Binds a list of indent items to rows of the shared product-row layout in a RecyclerView, showing
 * product, indent number, order quantity, store, category, approval flag and approver type.
 * onCreateViewHolder inflates the row, and the holder hides the slots this list does not use.
 * onBindViewHolder then fills the text for each position. Taps on a row's edit or delete area go
 * to the ItemClickListener given through setRowListener, along with the tapped view and the row's
 * adapter position.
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

import app.model.purchase.IndentResponse;

import java.util.ArrayList;

public class ApprovedIndentAdapter extends RecyclerView.Adapter<ApprovedIndentAdapter.ApprovedIndentHolder> {

    Context context;
    /**
     * Held by reference, not copied: getItemCount and onBindViewHolder read this list directly, so
     * a caller that changes it must notify the adapter.
     */
    ArrayList<IndentResponse.IndentItem> items;
    /**
     * Stays null until setRowListener is called; the holder's onClick reads it on every tap.
     */
    ItemClickListener rowListener;


    public ApprovedIndentAdapter(Context context, ArrayList<IndentResponse.IndentItem>items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ApprovedIndentHolder holder, int position) {
        IndentResponse.IndentItem item = items.get(position);

        holder.itemText.setText("Product: "+item.getProductName());
        holder.serialText.setText("Indent No.: "+item.getIndentNo());
        holder.priceText.setText("Order Quantity: "+item.getOrderQuantity());
        holder.quantityText.setText("Store: "+item.getStoreName());
        holder.unitText.setText("Category: "+item.getCategoryName());
        // Only the exact string "1" counts as approved; null, "0" or any other value shows "No",
        // since TextUtils.equals accepts null on either side.
        String approved = TextUtils.equals(item.getApproved(),"1")?"Yes":"No";
        holder.approvedText.setText("Approved: "+approved);
        // The edit area is shown only for unapproved indents. Rows are recycled, so visibility is
        // set on every bind in both directions rather than only hidden once.
        holder.editLayout.setVisibility(TextUtils.equals(item.getApproved(),"1")?View.GONE:View.VISIBLE);
        // A null approver type becomes an empty string, so the label reads "Approved By: " instead
        // of having string concatenation print "null".
        String approvedName = item.getApproverUserType()!=null?item.getApproverUserType():"";
        holder.approvedByText.setText("Approved By: "+approvedName);

    }

    public void setRowListener(ItemClickListener rowListener){
        this.rowListener = rowListener;
    }

    @Override
    public ApprovedIndentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the row's layout params are resolved.
        View view = inflater.inflate(R.layout.row_products,parent,false);
        ApprovedIndentHolder holder = new ApprovedIndentHolder(view);
        return holder;
    }

    /**
     * Holds the views of one recycled row and forwards taps on its edit and delete areas to the
     * adapter's rowListener.
     */
    public class ApprovedIndentHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        RubikLight itemText;
        RubikLight serialText;
        RubikLight priceText;
        RubikLight quantityText;
        RubikLight unitText;
        RubikLight invoiceText;
        RubikLight categoryText;
        RubikLight approvedText;
        RubikLight approvedByText;
        RubikLight remarksText;
        RubikLight statusText;
        RelativeLayout editLayout;
        RelativeLayout deleteLayout;
        RelativeLayout approveLayout;
        ImageView moreImage;

        public ApprovedIndentHolder(View itemView) {
            super(itemView);
            // The row layout is shared with other lists, so fields land in whichever slot fits:
            // the approval status goes in tv_supplier, and the approver goes in tv_alloted_to.
            itemText = (RubikLight)itemView.findViewById(R.id.tv_item);
            serialText= (RubikLight)itemView.findViewById(R.id.tv_serial);
            priceText = (RubikLight)itemView.findViewById(R.id.tv_price);
            quantityText = (RubikLight)itemView.findViewById(R.id.tv_quantity);
            unitText = (RubikLight)itemView.findViewById(R.id.tv_unit);
            invoiceText = (RubikLight)itemView.findViewById(R.id.tv_invoice);
            categoryText = (RubikLight)itemView.findViewById(R.id.tv_category);
            approvedText = (RubikLight)itemView.findViewById(R.id.tv_supplier);
            approvedByText = (RubikLight)itemView.findViewById(R.id.tv_alloted_to);
            remarksText = (RubikLight)itemView.findViewById(R.id.tv_remarks);
            statusText = (RubikLight)itemView.findViewById(R.id.tv_status);
            moreImage = (ImageView)itemView.findViewById(R.id.img_more);
            editLayout = (RelativeLayout)itemView.findViewById(R.id.rel_edit);
            deleteLayout = (RelativeLayout)itemView.findViewById(R.id.rel_delete);
            approveLayout = (RelativeLayout)itemView.findViewById(R.id.rel_approve);

            // Slots this list never fills are hidden once per holder, since onBindViewHolder does
            // not touch them; edit and delete stay tappable.
            approveLayout.setVisibility(View.GONE);
            invoiceText.setVisibility(View.GONE);
            categoryText.setVisibility(View.GONE);
            moreImage.setVisibility(View.GONE);
            remarksText.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);

            // Both areas share one handler; the listener tells them apart by the view it receives.
            editLayout.setOnClickListener(this);
            deleteLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current position, which can differ from its
            // bind-time position after the list changes, and is RecyclerView.NO_POSITION (-1)
            // while the row is pending layout or removal.
            rowListener.onItemClick(v,getAdapterPosition());
        }
    }

}
