/*
 * Read-only list of an employee's past jobs. Each row inflates row_employee_company, and
 * onBindViewHolder fills five caption views with fixed text and five value views from the
 * EmployeeExperience at that position. The holder looks up all ten views once, when it is created,
 * and every bind rewrites them all, so a recycled row never shows a previous company's values. The
 * adapter only reads the list it is given, so changes to it appear only after the owner notifies
 * the adapter.
 */
package app.school.core.admin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.school.model2.EmployeeResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

/**
 * Shows an employee's work experience, one company per row, read-only.
 */
public class CompanyAdapter extends RecyclerView.Adapter<CompanyAdapter.CompanyViewHolder> {

    Context context;
    ArrayList<EmployeeResponse.EmployeeExperience> items;

    public CompanyAdapter(Context context, ArrayList<EmployeeResponse.EmployeeExperience> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(CompanyViewHolder holder, int position) {
        EmployeeResponse.EmployeeExperience experience = items.get(position);

        // The captions are set in code on every bind, so whatever label text the layout holds is
        // always replaced.
        holder.companyNameLabel.setText("Company");
        holder.designationLabel.setText("Designation");
        holder.websiteLabel.setText("Website");
        holder.companyFromLabel.setText("From");
        holder.companyToLabel.setText("To");

        // Values go to setText as they come, so a null from a getter leaves the view empty.
        holder.companyName.setText(experience.getCompanyName());
        holder.designation.setText(experience.getDesignation());
        holder.website.setText(experience.getWebsite());
        holder.companyFrom.setText(experience.getCompanyFrom());
        holder.companyTo.setText(experience.getCompanyTo());
    }

    @Override
    public CompanyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.row_employee_company, parent, false);
        return new CompanyViewHolder(view);
    }

    public class CompanyViewHolder extends RecyclerView.ViewHolder {

        RubikLight companyName, companyNameLabel;
        RubikLight designation, designationLabel;
        RubikLight website, websiteLabel;
        RubikLight companyFrom, companyFromLabel;
        RubikLight companyTo, companyToLabel;

        public CompanyViewHolder(View itemView) {
            super(itemView);
            // The tv_ ids hold values and the label_ ids hold captions. All ten must exist in
            // row_employee_company, because bind calls setText on each view without a null check.
            companyName = (RubikLight) itemView.findViewById(R.id.tv_company_name);
            companyNameLabel = (RubikLight) itemView.findViewById(R.id.label_company_name);
            designation = (RubikLight) itemView.findViewById(R.id.tv_designation);
            designationLabel = (RubikLight) itemView.findViewById(R.id.label_designation);
            website = (RubikLight) itemView.findViewById(R.id.tv_website);
            websiteLabel = (RubikLight) itemView.findViewById(R.id.label_website);
            companyFrom = (RubikLight) itemView.findViewById(R.id.tv_company_from);
            companyFromLabel = (RubikLight) itemView.findViewById(R.id.label_company_from);
            companyTo = (RubikLight) itemView.findViewById(R.id.tv_company_to);
            companyToLabel = (RubikLight) itemView.findViewById(R.id.label_company_to);
        }
    }
}
