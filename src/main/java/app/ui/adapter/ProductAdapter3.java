/*
 * RecyclerView adapter that lists allotment records on the shared row_products layout. Binding
 * reuses the layout's product text views under new captions. The item, serial and price views show
 * the product name, allotment number and unique code. The quantity, unit and invoice views show
 * the allotted type, the employee it went to and the allot time. The holder hides the more icon,
 * five text views and the edit and delete areas, shows only the return area, and forwards its
 * clicks to the ItemClickListener set through setItemClickListener.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.school.model2.AllotmentResponse;
import app.util.AppUtils;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class ProductAdapter3 extends RecyclerView.Adapter<ProductAdapter3.ProductHolder> {

    Context context;
    ItemClickListener listener;
    ArrayList<AllotmentResponse.Allotment> items;


    public ProductAdapter3(Context context, ArrayList<AllotmentResponse.Allotment> items) {
        this.context = context;
        this.items = items;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ProductHolder viewHolder, int i) {

        AllotmentResponse.Allotment item = items.get(i);

        viewHolder.item.setText("Product: " + item.getProductName());
        viewHolder.serial.setText("Allotment No.: " + item.getAllotmentNo());
        viewHolder.price.setText("Unique Code: " + item.getUniqueCode());

        String type = "";

        // Capitalizes only the first letter, so "abc" shows as "Abc". The null-or-empty check
        // comes first because substring(0, 1) throws on an empty string; a missing value shows as
        // "Alloted Type: " with nothing after.
        if (!AppUtils.isNullOrEmpty(item.getAlotedType())) {
            String temp = item.getAlotedType();
            type = temp.substring(0, 1).toUpperCase() + temp.substring(1);
        }

        viewHolder.quantity.setText("Alloted Type: " + type);
        viewHolder.unit.setText("Alloted to: " + item.getEmployeeName());
        viewHolder.invoice.setText("Allot Time: " + item.getAllotTime());

    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ProductHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        //Inflate the layout, initialize the View Holder
        View v = LayoutInflater.from(context).inflate(R.layout.row_products, viewGroup, false);
        return new ProductHolder(v);
    }

    public class ProductHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RubikLight item, serial, price, quantity, unit, invoice, category, supplier, allottedTo, remarks, status;
        ImageView moreIcon;
        RelativeLayout editLayout, deleteLayout, returnLayout;

        public ProductHolder(View view) {
            super(view);

            item = (RubikLight) view.findViewById(R.id.tv_item);
            serial = (RubikLight) view.findViewById(R.id.tv_serial);
            price = (RubikLight) view.findViewById(R.id.tv_price);
            quantity = (RubikLight) view.findViewById(R.id.tv_quantity);
            unit = (RubikLight) view.findViewById(R.id.tv_unit);
            invoice = (RubikLight) view.findViewById(R.id.tv_invoice);
            category = (RubikLight) view.findViewById(R.id.tv_category);
            supplier = (RubikLight) view.findViewById(R.id.tv_supplier);
            allottedTo = (RubikLight) view.findViewById(R.id.tv_alloted_to);
            remarks = (RubikLight) view.findViewById(R.id.tv_remarks);
            status = (RubikLight) view.findViewById(R.id.tv_status);

            moreIcon = (ImageView) view.findViewById(R.id.img_more);
            editLayout = (RelativeLayout) view.findViewById(R.id.rel_edit);
            deleteLayout = (RelativeLayout) view.findViewById(R.id.rel_delete);
            RelativeLayout approveLayout = (RelativeLayout) view.findViewById(R.id.rel_approve);
            returnLayout = (RelativeLayout) view.findViewById(R.id.rel_return);

            // These are hidden at creation and never shown again by binding, so each recycled row
            // keeps the same reduced set of views.
            moreIcon.setVisibility(View.GONE);
            category.setVisibility(View.GONE);
            supplier.setVisibility(View.GONE);
            allottedTo.setVisibility(View.GONE);
            remarks.setVisibility(View.GONE);
            status.setVisibility(View.GONE);

            editLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.GONE);

            // Set explicitly so the return area shows whatever its visibility in the layout; it is
            // the only view in the row given a click listener.
            returnLayout.setVisibility(View.VISIBLE);


            returnLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Passes the return area view and the holder's current position, so the listener can
            // look up the matching allotment by position.
            listener.onItemClick(view, getAdapterPosition());
        }
    }
}
