/*
 * Shows stock items in a RecyclerView using the homework row layout. Product name, unique code and
 * a capitalized status fill its text views, while the date, marks, view and delete parts are
 * hidden. Each row carries a history icon and a service icon, whose glyph depends on whether the
 * item is in service. Taps on either icon go to the listener set with setItemClickListener, along
 * with the tapped view and the holder's adapter position.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.FontAwesomeSolid;
import com.galletia.staracademics.common.views.RubikLight;

import app.school.model2.StockListResponse.StockItem;
import app.util.AppUtils;

import java.util.ArrayList;

public class ProductAdapter4 extends RecyclerView.Adapter<ProductAdapter4.ProductViewHolder> {

    Context context;
    ArrayList<StockItem> items;
    ItemClickListener listener;

    public ProductAdapter4(Context context, ArrayList<StockItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder , int position){

        StockItem item = items.get(position);

        holder.product.setText("Product: "+item.getProductName());
        holder.uniqueCode.setText("Unique Code: "+item.getUniqueCode());

        String itemStatus = "";

        // The status gets its first letter upper-cased, so "available" shows as "Available". A
        // null or empty status shows as "Status: " with nothing after it, and the check also keeps
        // substring(0, 1) from running on an empty string.
        if (!AppUtils.isNullOrEmpty(item.getStatus())) {
            String status = item.getStatus();
            itemStatus = status.substring(0, 1).toUpperCase() + status.substring(1);
        }

        holder.status.setText("Status: "+itemStatus);

        // Only "1" means in service and shows the undo glyph; every other value, null included,
        // shows the share glyph.
        boolean isInService = TextUtils.equals(item.getInService(),"1");

        holder.serviceIcon.setText(isInService ? R.string.fa_undo : R.string.fa_share);

    }

    /**
     * Must be set before any icon tap, because onClick calls the listener directly.
     */
    public void setItemClickListener(ItemClickListener l){
        listener = l;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup viewGroup,int pos){
        View v = LayoutInflater.from(context).inflate(R.layout.row_homework_done,viewGroup,false);

        return new ProductViewHolder(v);
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {

        RubikLight product, status, uniqueCode, endDate, submittedDate, marks;

        FontAwesome deleteIcon, viewIcon;
        FontAwesomeSolid submitIcon, serviceIcon;

        public ProductViewHolder(View itemView){
            super(itemView);

            LinearLayout mainLayout = (LinearLayout) itemView.findViewById(R.id.lin_main);
            LinearLayout dateLayout = (LinearLayout) itemView.findViewById(R.id.lin_dates);

            deleteIcon = (FontAwesome) itemView.findViewById(R.id.icon_delete);
            viewIcon = (FontAwesome) itemView.findViewById(R.id.icon_eye);
            submitIcon = (FontAwesomeSolid) itemView.findViewById(R.id.icon_submit);

            product = (RubikLight) itemView.findViewById(R.id.tv_student_name);
            // The status text goes in the layout's start date view, and the unique code in its
            // homework name view.
            status = (RubikLight) itemView.findViewById(R.id.tv_start_date);
            endDate = (RubikLight) itemView.findViewById(R.id.tv_end_date);
            uniqueCode = (RubikLight) itemView.findViewById(R.id.tv_hw_name);
            submittedDate = (RubikLight) itemView.findViewById(R.id.tv_submitted_date);
            marks = (RubikLight) itemView.findViewById(R.id.tv_marks);
            serviceIcon  = (FontAwesomeSolid) itemView.findViewById(R.id.icon_service);

            endDate.setVisibility(View.GONE);
            submittedDate.setVisibility(View.GONE);
            marks.setVisibility(View.GONE);
            viewIcon.setVisibility(View.GONE);
            deleteIcon.setVisibility(View.GONE);
            submitIcon.setVisibility(View.VISIBLE);
            serviceIcon.setVisibility(View.VISIBLE);

            // The submit icon is relabeled with a history glyph in this list.
            submitIcon.setText(R.string.fa_history);

            serviceIcon.setOnClickListener(this);
            submitIcon.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(v,getAdapterPosition());
        }
    }

}
