/*
 * Lists inventory entries in the homework row layout, showing each entry's name and invoice
 * prefix. The eye icon is turned into an edit icon. Both the edit and delete icons report taps to
 * one listener, set by setListener, along with the row's adapter position.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.school.model2.InventoryResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.InvoiceViewHolder> {

    Context context;
    ArrayList<InventoryResponse.Inventory> items;

    ItemClickListener listener;

    /**
     * Must be set before either icon is tapped, since onClick calls it with no null check.
     */
    public void setListener(ItemClickListener listener){

        this.listener = listener;
    }

    public InvoiceAdapter(Context context, ArrayList<InventoryResponse.Inventory> items) {

        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    @Override
    public void onBindViewHolder(InvoiceViewHolder holder, int position) {

        InventoryResponse.Inventory inventory = items.get(position);

        // Both texts carry a fixed label prefix, so the description view shows the invoice prefix
        // instead of a description.
        holder.name.setText("Name: " + inventory.getName());
        holder.description.setText("Invoice Prefix: " + inventory.getInvPrefix());
    }

    @Override
    public InvoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.row_homework_all, parent, false);
        InvoiceViewHolder holder = new InvoiceViewHolder(view);
        return holder;
    }

    public class InvoiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        RubikLight name;
        RubikLight description;

        FontAwesome viewIcon;
        FontAwesome deleteIcon;

        LinearLayout datesLayout;

        public InvoiceViewHolder(View itemView) {

            super(itemView);

            LinearLayout main = (LinearLayout) itemView.findViewById(R.id.lin_main);

            datesLayout = (LinearLayout) itemView.findViewById(R.id.lin_dates);

            this.name = (RubikLight) itemView.findViewById(R.id.tv_name);
            this.description = (RubikLight) itemView.findViewById(R.id.tv_description);

            this.viewIcon = (FontAwesome) itemView.findViewById(R.id.icon_eye);
            this.deleteIcon = (FontAwesome) itemView.findViewById(R.id.icon_delete);

            // Only the dates section is hidden. The description stays visible here because it
            // carries the invoice prefix.
            this.datesLayout.setVisibility(View.GONE);

            // Swaps the eye glyph for the pencil-square string resource, so this icon serves as
            // the edit button.
            this.viewIcon.setText(R.string.fa_pencil_square);

            // Both icons share onClick, so the listener can tell an edit from a delete by the view
            // passed to it, for example by its id.
            this.viewIcon.setOnClickListener(this);
            this.deleteIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
