/*
 * Renders inventory entries as rows of labelled fields, a status badge and an "Allotted to" line
 * whose source field depends on the entry's user type. Taps on the edit layout, the delete layout
 * and the more icon all go to one ItemClickListener, together with the tapped view and the adapter
 * position. setListener must be called before any tap, since onClick uses the listener without a
 * check.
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

import app.school.model2.InventoryListResponse;

import java.util.ArrayList;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductHolder> {
	Context context;
	ArrayList<InventoryListResponse.InventoryEntry> products;
	ItemClickListener listener;

	public ProductAdapter(Context context, ArrayList<InventoryListResponse.InventoryEntry> products) {
		this.context = context;
		this.products = products;
	}

	@Override
	public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.row_products, parent, false);
		return new ProductHolder(view);
	}

	@Override
	public void onBindViewHolder(ProductHolder holder, int position) {
		InventoryListResponse.InventoryEntry item = products.get(position);
		holder.item.setText("Item: " + item.getProductName());
		holder.serial.setText("Serial Code: " + item.getProductUniqueId());
		// Each field is concatenated after its label, so a null value shows as "null".
		holder.price.setText("Price Per Unit: " + item.getRate());
		holder.quantity.setText("Quantity: " + item.getQuantity());
		holder.unit.setText("Unit: " + item.getUnit());
		holder.invoice.setText("Invoice: " + item.getInvoiceId());
		holder.category.setText("Category: " + item.getCategoryName());
		holder.supplier.setText("Supplier: " + item.getSellerName());
		holder.remarks.setText("Remarks: " + item.getRemarks());
		String status = item.getStatus();
		holder.status.setText(status);
		// Compared ignoring case, so "available" gives bg_available, "alloted" gives bg_due and
		// "service" gives bg_partial. Any other value sets no background, and the recycled holder
		// keeps its previous one. getStatus must not return null here, because equalsIgnoreCase is
		// called on it.
		if (status.equalsIgnoreCase("Available")) {
			holder.status.setBackgroundResource(R.drawable.bg_available);
		}
		else if (status.equalsIgnoreCase("Alloted")) {
			holder.status.setBackgroundResource(R.drawable.bg_due);
		}
		else if (status.equalsIgnoreCase("Service")) {
			holder.status.setBackgroundResource(R.drawable.bg_partial);
		}


		// Matched exactly and case-sensitively: "class" joins class and section, e.g. "5 A".
		// "teacher" uses the teacher name, "non_teaching" uses the employee name and "other" uses
		// the free-text user. Null or any other type leaves "Allotted to: " with nothing after it.
		String allottedToType = item.getUserType();
		String allottedTo = "";
		if (TextUtils.equals(allottedToType, "class")) {
			allottedTo = item.getClassName() + " " + item.getSectionName();
		}
		else if (TextUtils.equals(allottedToType, "teacher")) {
			allottedTo = item.getTeacherName();
		}
		else if (TextUtils.equals(allottedToType, "non_teaching")) {
			allottedTo = item.getEmployeeName();
		}
		else if (TextUtils.equals(allottedToType, "other")) {
			allottedTo = item.getSpecifyOtherUser();
		}
		holder.allottedTo.setText("Allotted to: " + allottedTo);
	}

	@Override
	public int getItemCount() {
		return products.size();
	}

	public void setListener(ItemClickListener listener) {
		this.listener = listener;
	}

	public class ProductHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		ImageView moreIcon;
		RelativeLayout editLayout, deleteLayout;
		RubikLight item, serial, price, quantity, unit, invoice, category, supplier, allottedTo, remarks, status;

		public ProductHolder(View itemView) {
			super(itemView);
			item = (RubikLight) itemView.findViewById(R.id.tv_item);
			serial = (RubikLight) itemView.findViewById(R.id.tv_serial);
			price = (RubikLight) itemView.findViewById(R.id.tv_price);
			quantity = (RubikLight) itemView.findViewById(R.id.tv_quantity);
			unit = (RubikLight) itemView.findViewById(R.id.tv_unit);
			invoice = (RubikLight) itemView.findViewById(R.id.tv_invoice);
			category = (RubikLight) itemView.findViewById(R.id.tv_category);
			supplier = (RubikLight) itemView.findViewById(R.id.tv_supplier);
			allottedTo = (RubikLight) itemView.findViewById(R.id.tv_alloted_to);
			remarks = (RubikLight) itemView.findViewById(R.id.tv_remarks);
			status = (RubikLight) itemView.findViewById(R.id.tv_status);
			moreIcon = (ImageView) itemView.findViewById(R.id.img_more);
			editLayout = (RelativeLayout) itemView.findViewById(R.id.rel_edit);
			deleteLayout = (RelativeLayout) itemView.findViewById(R.id.rel_delete);
			deleteLayout.setOnClickListener(this);
			editLayout.setOnClickListener(this);
			moreIcon.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Edit, delete and more all pass their own view, so the receiver branches on its id.
			listener.onItemClick(v, getAdapterPosition());
		}
	}
}
