package app.main.core.admin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.school.model2.EmployeeResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;

import java.util.ArrayList;

/**
 * Editable work-experience rows. Typing writes straight into the list's items, and the remove
 * button asks the host to drop the row.
 */
public class CompanyAdapter extends RecyclerView.Adapter<CompanyAdapter.CompanyViewHolder> {

    Context context;
    ArrayList<EmployeeResponse.EmployeeExperience> items;
    OnRemoveListener removeListener;

    public CompanyAdapter(Context context, ArrayList<EmployeeResponse.EmployeeExperience> items) {
        this.context = context;
        this.items = items;
    }

    public void setRemoveListener(OnRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    /**
     * Called after rows were added to the list; redraws it with the given number of rows.
     */
    public void updateCount(int count) {
        notifyDataSetChanged();
    }

    /**
     * Called after the host removed the row at position from the list.
     */
    public void removeItem(int position) {
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, items.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(CompanyViewHolder holder, int position) {
        EmployeeResponse.EmployeeExperience experience = items.get(position);
        // Watchers are off while the fields are filled, so binding does not write back.
        holder.watching = false;
        holder.companyName.setText(experience.getCompanyName());
        holder.designation.setText(experience.getDesignation());
        holder.website.setText(experience.getWebsite());
        holder.companyFrom.setText(experience.getCompanyFrom());
        holder.companyTo.setText(experience.getCompanyTo());
        holder.watching = true;
    }

    @Override
    public CompanyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_edit_company, parent, false);
        return new CompanyViewHolder(view);
    }

    public class CompanyViewHolder extends RecyclerView.ViewHolder implements TextWatcher, View.OnClickListener {

        RubikEditText companyName, designation, website, companyFrom, companyTo;
        Button removeButton;
        boolean watching;

        public CompanyViewHolder(View itemView) {
            super(itemView);
            companyName = (RubikEditText) itemView.findViewById(R.id.edit_company_name);
            designation = (RubikEditText) itemView.findViewById(R.id.edit_designation);
            website = (RubikEditText) itemView.findViewById(R.id.edit_website);
            companyFrom = (RubikEditText) itemView.findViewById(R.id.edit_company_from);
            companyTo = (RubikEditText) itemView.findViewById(R.id.edit_company_to);
            removeButton = (Button) itemView.findViewById(R.id.btn_remove);
            companyName.addTextChangedListener(this);
            designation.addTextChangedListener(this);
            website.addTextChangedListener(this);
            companyFrom.addTextChangedListener(this);
            companyTo.addTextChangedListener(this);
            removeButton.setOnClickListener(this);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            int position = getAdapterPosition();
            if (!watching || position == RecyclerView.NO_POSITION) {
                return;
            }
            EmployeeResponse.EmployeeExperience experience = items.get(position);
            experience.setCompanyName(companyName.getText().toString());
            experience.setDesignation(designation.getText().toString());
            experience.setWebsite(website.getText().toString());
            experience.setCompanyFrom(companyFrom.getText().toString());
            experience.setCompanyTo(companyTo.getText().toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (removeListener != null && position != RecyclerView.NO_POSITION) {
                removeListener.onCompanyRemove(v, position);
            }
        }
    }

    public interface OnRemoveListener {
        void onCompanyRemove(View view, int position);
    }
}
