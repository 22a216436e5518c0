/*
 * Lists fee bills in a RecyclerView by reusing the product row layout. The holder maps store, bill
 * number, date, user type, user, total and paid status onto that layout's text views and hides the
 * views bills do not use. onBindViewHolder fills them from the bill at the position, with the
 * creation date reformatted by formatDate. Taps on a row's delete area go to the listener set
 * through setItemClickListener, together with the holder's adapter position.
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

import app.school.model2.FeeBillResponse.FeeBill;
import app.util.AppUtils;

import java.util.ArrayList;

public class BillsAdapter extends RecyclerView.Adapter<BillsAdapter.BillViewHolder> {

    Context context;
    ArrayList<FeeBill> items;
    ItemClickListener listener;

    public BillsAdapter(Context context, ArrayList<FeeBill> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Keeps only the part before the first space and converts it from yyyy-MM-dd to dd/MM/yyyy
     * through AppUtils.formatDate, so a "yyyy-MM-dd HH:mm:ss" value loses its time. A null or
     * empty value, or one without a space, yields "" and the row then reads "Date: ".
     */
    private String formatDate(String date) {

        String d = "";

        if (!AppUtils.isNullOrEmpty(date) && date.contains(" ")) {
            String date1 = date.split(" ")[0];
            d = AppUtils.formatDate(date1, "yyyy-MM-dd", "dd/MM/yyyy");
        }

        return d;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(BillViewHolder holder , int position){

        FeeBill item = items.get(position);

        holder.store.setText("Store: "+item.getStoreName());
        holder.billNo.setText("Bill No.: "+item.getBillNumber());

        String billDate = formatDate(item.getCreationDate());
        holder.date.setText("Date: "+billDate);


        holder.userType.setText("User Type: "+item.getUserType());
        holder.user.setText("User: "+item.getUserId());
        holder.total.setText("Total: "+item.getTotal());

        // Only the string "1" counts as paid; null or any other value shows "No".
        String paid = TextUtils.equals(item.getIsPaid(),"1") ? "Yes" : "No";
        holder.paid.setText("Paid: "+paid);

    }

    /**
     * Must be set before the user taps a delete area, because onClick calls this listener
     * directly.
     */
    public void setItemClickListener(ItemClickListener l){
        listener = l;
    }

    @Override
    public BillViewHolder onCreateViewHolder(ViewGroup viewGroup,int pos){
        View v = LayoutInflater.from(context).inflate(R.layout.row_products,viewGroup,false);

        return new BillViewHolder(v);
    }

    public class BillViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {

        /**
         * Several of these fields belong to the product layout and are looked up only so they can
         * be hidden.
         */
        RubikLight store, billNo, date, userType, user, total, paid, supplier, allottedTo, remarks, status;

        ImageView moreIcon;

        RelativeLayout editLayout;
        RelativeLayout deleteLayout;

        public BillViewHolder(View itemView){
            super(itemView);

            store = (RubikLight) itemView.findViewById(R.id.tv_item);
            userType = (RubikLight) itemView.findViewById(R.id.tv_quantity);
            user = (RubikLight) itemView.findViewById(R.id.tv_unit);
            total = (RubikLight) itemView.findViewById(R.id.tv_invoice);
            paid = (RubikLight) itemView.findViewById(R.id.tv_category);
            billNo = (RubikLight) itemView.findViewById(R.id.tv_serial);
            supplier = (RubikLight) itemView.findViewById(R.id.tv_supplier);
            allottedTo = (RubikLight) itemView.findViewById(R.id.tv_alloted_to);
            remarks = (RubikLight) itemView.findViewById(R.id.tv_remarks);
            status = (RubikLight) itemView.findViewById(R.id.tv_status);
            // The bill date is shown in the layout's price view.
            date = (RubikLight) itemView.findViewById(R.id.tv_price);
            moreIcon = (ImageView) itemView.findViewById(R.id.img_more);
            editLayout = (RelativeLayout) itemView.findViewById(R.id.rel_edit);
            deleteLayout = (RelativeLayout) itemView.findViewById(R.id.rel_delete);
            RelativeLayout approveLayout = (RelativeLayout) itemView.findViewById(R.id.rel_approve);

            moreIcon.setVisibility(View.GONE);
            allottedTo.setVisibility(View.GONE);
            supplier.setVisibility(View.GONE);
            remarks.setVisibility(View.GONE);
            status.setVisibility(View.GONE);

            editLayout.setVisibility(View.GONE);
            // Only the delete area is wired to clicks; the edit area and the more icon are hidden.
            deleteLayout.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(v,getAdapterPosition());
        }
    }

}
