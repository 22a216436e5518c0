/*
 * Lists education records using a row layout built for company experience. On each bind the
 * company labels are relabelled as course fields and filled from an EmployeeEducation entry. The
 * holder keeps every value view together with its label view so both can be written.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.school.model2.EmployeeResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class ExperienceAdapter extends RecyclerView.Adapter<ExperienceAdapter.ExperienceViewHolder> {

    Context context;
    ArrayList<EmployeeResponse.EmployeeEducation> items;

    public ExperienceAdapter(Context context, ArrayList<EmployeeResponse.EmployeeEducation> items) {

        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    @Override
    public void onBindViewHolder(ExperienceViewHolder holder, int position) {

        EmployeeResponse.EmployeeEducation educationInfo = items.get(position);

        // The labels are rewritten on every bind rather than once in the holder. The mapping is:
        // company from becomes Course From, company to becomes Course To, company name becomes
        // Course, designation becomes Percentage and website becomes Institution.
        holder.companyFromLabel.setText("Course From");
        holder.companyToLabel.setText("Course To");
        holder.companyNameLabel.setText("Course");
        holder.designationLabel.setText("Percentage");
        holder.websiteLabel.setText("Institution");

        // Each value goes into the view whose label was set above. The values are shown as
        // returned, with no formatting.
        holder.companyFrom.setText(educationInfo.getCourseFrom());
        holder.companyName.setText(educationInfo.getCourse());
        holder.companyTo.setText(educationInfo.getCourseTo());
        holder.designation.setText(educationInfo.getPercentage());

        holder.website.setText(educationInfo.getInstitution());
    }

    @Override
    public ExperienceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.row_employee_company, parent, false);
        ExperienceViewHolder holder = new ExperienceViewHolder(view);
        return holder;
    }

    public class ExperienceViewHolder extends RecyclerView.ViewHolder {

        /**
         * The views come in value and label pairs from row_employee_company. A pair is kept for
         * each of the five fields so bind can change both halves.
         */
        RubikLight companyTo;
        RubikLight companyToLabel;

        RubikLight companyFrom;
        RubikLight companyFromLabel;

        RubikLight designation;
        RubikLight designationLabel;

        RubikLight website;
        RubikLight websiteLabel;

        RubikLight companyName;
        RubikLight companyNameLabel;

        public ExperienceViewHolder(View itemView) {

            super(itemView);

            this.companyTo = (RubikLight) itemView.findViewById(R.id.tv_company_to);
            this.companyToLabel = (RubikLight) itemView.findViewById(R.id.label_company_to);

            this.companyFrom = (RubikLight) itemView.findViewById(R.id.tv_company_from);
            this.companyFromLabel = (RubikLight) itemView.findViewById(R.id.label_company_from);

            this.designation = (RubikLight) itemView.findViewById(R.id.tv_designation);
            this.designationLabel = (RubikLight) itemView.findViewById(R.id.label_designation);

            this.website = (RubikLight) itemView.findViewById(R.id.tv_website);
            this.websiteLabel = (RubikLight) itemView.findViewById(R.id.label_website);

            this.companyName = (RubikLight) itemView.findViewById(R.id.tv_company_name);
            this.companyNameLabel = (RubikLight) itemView.findViewById(R.id.label_company_name);
        }
    }
}
