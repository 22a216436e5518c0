/*
 * Shows a list of book-issue records as rows, each with five label and value pairs: book name,
 * issue date, return date, return status and fine amount. onCreateViewHolder inflates a row and
 * its holder looks up the ten text views and the container once. onBindViewHolder then fills them
 * from the item at that position. It rewrites the label texts on every bind and alternates the row
 * background by position parity.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.school.model2.BookIssue;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class EmployeeCompanyAdapter extends RecyclerView.Adapter<EmployeeCompanyAdapter.EmployeeCompanyViewHolder> {
    /**
     * May be null; getItemCount reports zero rows in that case, so no bind is ever requested.
     */
    ArrayList<BookIssue> items;
    Context context;

    public EmployeeCompanyAdapter(Context context, ArrayList<BookIssue> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(EmployeeCompanyViewHolder holder, int position) {
        BookIssue company = items.get(position);
        // The layout's label views get their captions here, so the same row layout can show
        // book-issue fields.
        holder.companyNameLabel.setText("Book Name :");
        holder.companyName.setText(company.getTitle());
        holder.websiteLabel.setText("Issue Date :");
        holder.website.setText(company.getIssueDate());
        holder.designationLabel.setText("Return Date :");
        holder.designation.setText(company.getReturnDate());
        holder.fromLabel.setText("Return Status :");
        // The returned flag is shown as Yes only when it equals "1", ignoring case; any other
        // value, such as "0", shows No.
        String status = "No";
        if (company.getIsReturned().equalsIgnoreCase("1"))
            status = "Yes";
        holder.fromDate.setText(status);
        holder.toLabel.setText("Fine Amount :");
        holder.toDate.setText(company.getFineAmount());
        // alternate row backgrounds
        if ((position % 2) == 1) {
            // Odd positions are white and even ones light grey, so rows 0, 1, 2 come out grey,
            // white, grey. Both branches set a colour so that a recycled row never keeps the
            // colour of its last position.
            holder.container.setBackgroundResource(R.color.colorWhite);
        } else {
            holder.container.setBackgroundResource(R.color.colorGreyBgLight);
        }

    }

    @Override
    public EmployeeCompanyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_employee_company, viewGroup, false);
        return new EmployeeCompanyViewHolder(itemView);
    }

    /**
     * Holds the row's views so binding avoids repeated findViewById calls; the field names follow
     * the layout ids, not the book data they show.
     */
    public class EmployeeCompanyViewHolder extends RecyclerView.ViewHolder {
        RubikLight websiteLabel, website, designationLabel, designation, fromLabel, fromDate, toLabel,
                toDate, companyNameLabel,companyName;
        LinearLayout container;

        public EmployeeCompanyViewHolder(View itemView) {
            super(itemView);
            companyNameLabel = (RubikLight) itemView.findViewById(R.id.label_company_name);
            companyName = (RubikLight) itemView.findViewById(R.id.tv_company_name);
            websiteLabel = (RubikLight) itemView.findViewById(R.id.label_website);
            website = (RubikLight) itemView.findViewById(R.id.tv_website);
            designationLabel = (RubikLight) itemView.findViewById(R.id.label_designation);
            designation = (RubikLight) itemView.findViewById(R.id.tv_designation);
            fromLabel = (RubikLight) itemView.findViewById(R.id.label_company_from);
            fromDate = (RubikLight) itemView.findViewById(R.id.tv_company_from);
            toLabel = (RubikLight) itemView.findViewById(R.id.label_company_to);
            toDate = (RubikLight) itemView.findViewById(R.id.tv_company_to);
            container = (LinearLayout) itemView.findViewById(R.id.lin_main);
        }
    }
}
