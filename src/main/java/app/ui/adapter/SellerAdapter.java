/*
 * Read-only list of sellers with an edit action. Each bind writes five captioned contact lines
 * from the Seller at that position. Each holder registers itself as the click handler of its
 * pencil icon. A tap goes to the ItemClickListener given through setListener, together with the
 * icon view and the row's adapter position, and the host does the lookup and editing.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.school.model2.SellerResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

/**
 * Lists inventory sellers with their contact details. The pencil icon of a row is the edit
 * action and is passed to the listener with the row's position.
 */
public class SellerAdapter extends RecyclerView.Adapter<SellerAdapter.SellerViewHolder> {

    Context context;
    ArrayList<SellerResponse.Seller> items;
    ItemClickListener listener;

    public SellerAdapter(Context context, ArrayList<SellerResponse.Seller> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Set this before any row can be tapped, since every icon tap goes straight to this listener.
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(SellerViewHolder holder, int position) {
        SellerResponse.Seller seller = items.get(position);

        // Caption and value are joined into one string per view, and a null value shows as the
        // text null.
        holder.name.setText("Name: " + seller.getSellerName());
        holder.phone.setText("Phone: " + seller.getSellerPhoneNumber());
        holder.email.setText("Email: " + seller.getSellerEmailId());
        holder.contactPerson.setText("Contact Person: " + seller.getSellerContactPerson());
        holder.address.setText("Address: " + seller.getSellerAddress());
    }

    @Override
    public SellerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the adapter's stored context and attachToRoot false; the RecyclerView
        // attaches the row.
        View view = LayoutInflater.from(context).inflate(R.layout.row_seller, parent, false);
        return new SellerViewHolder(view);
    }

    public class SellerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RubikLight name, phone, email, contactPerson, address;
        FontAwesome editIcon;

        public SellerViewHolder(View itemView) {
            super(itemView);

            name = (RubikLight) itemView.findViewById(R.id.tv_name);
            phone = (RubikLight) itemView.findViewById(R.id.tv_phone);
            email = (RubikLight) itemView.findViewById(R.id.tv_email);
            contactPerson = (RubikLight) itemView.findViewById(R.id.tv_contact_person);
            address = (RubikLight) itemView.findViewById(R.id.tv_address);
            editIcon = (FontAwesome) itemView.findViewById(R.id.icon_edit);

            // Only the icon is clickable; taps elsewhere on the row reach no listener.
            editIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, so it matches the row's place after any earlier
            // list changes.
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
