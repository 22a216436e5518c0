/*
 * Binds service records to rows of seven captioned text lines. The holder finds the seven views of
 * row_service_report once. Each bind builds every line from a caption and one getter of the
 * ServiceRecord at that position. Rows take no input, and the adapter reads its list only when
 * binding, so the owner must notify it after changing the list.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.school.model2.ServiceRecordsResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

/**
 * Lists product service records, read-only: the product, the vendor with its contact details,
 * the send and return dates and the reason for service.
 */
public class ServiceReportAdapter extends RecyclerView.Adapter<ServiceReportAdapter.ServiceReportViewHolder> {

    Context context;
    ArrayList<ServiceRecordsResponse.ServiceRecord> items;

    public ServiceReportAdapter(Context context, ArrayList<ServiceRecordsResponse.ServiceRecord> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ServiceReportViewHolder holder, int position) {
        ServiceRecordsResponse.ServiceRecord record = items.get(position);

        // Every line is rewritten on each bind, so a recycled row keeps no text from its previous
        // record; a null value prints as null.
        holder.productName.setText("Product: " + record.getProductName());
        holder.sellerName.setText("Vendor: " + record.getSellerName());
        holder.sellerPhone.setText("Phone: " + record.getSellerPhoneNumber());
        holder.sellerAddress.setText("Address: " + record.getSellerAddress());
        // Dates are shown exactly as the strings the record holds, with no parsing or formatting.
        holder.sendDate.setText("Sent For Service: " + record.getSendForService());
        holder.returnDate.setText("Returned From Service: " + record.getReturnFromService());
        holder.reason.setText("Reason: " + record.getReasonForService());
    }

    @Override
    public ServiceReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the adapter's context and attachToRoot false, leaving attachment to the
        // RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.row_service_report, parent, false);
        return new ServiceReportViewHolder(view);
    }

    public class ServiceReportViewHolder extends RecyclerView.ViewHolder {

        RubikLight productName, sellerName, sellerPhone, sellerAddress, sendDate, returnDate, reason;

        public ServiceReportViewHolder(View itemView) {
            super(itemView);

            // All seven views must exist in the layout, since bind sets text on each without
            // checking.
            productName = (RubikLight) itemView.findViewById(R.id.tv_product_name);
            sellerName = (RubikLight) itemView.findViewById(R.id.tv_seller_name);
            sellerPhone = (RubikLight) itemView.findViewById(R.id.tv_seller_phone);
            sellerAddress = (RubikLight) itemView.findViewById(R.id.tv_seller_address);
            sendDate = (RubikLight) itemView.findViewById(R.id.tv_send_date);
            returnDate = (RubikLight) itemView.findViewById(R.id.tv_return_date);
            reason = (RubikLight) itemView.findViewById(R.id.tv_reason);
        }
    }
}
