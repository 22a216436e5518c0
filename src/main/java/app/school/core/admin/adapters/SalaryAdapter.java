/*
 * Shows salary records as three prefixed lines per row. The holder finds its three views once, and
 * every bind rewrites all of them, so a recycled row never keeps old text.
 */
package app.school.core.admin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import app.school.model2.SalaryResponse;

import java.util.ArrayList;

/**
 * One row per salary record showing amount, status and the date it was added. It reuses
 * row_grade_routine_item, so the subject, teacher and time views carry these three values.
 */
public class SalaryAdapter extends RecyclerView.Adapter<SalaryAdapter.SalaryViewHolder> {

    ArrayList<SalaryResponse.Salary> salaries;

    /**
     * Only the list is stored; onCreateViewHolder inflates with the parent's own context.
     */
    public SalaryAdapter(Context context, ArrayList<SalaryResponse.Salary> items) {
        this.salaries = items;
    }

    @Override
    public int getItemCount() {
        return salaries.size();
    }

    @Override
    public void onBindViewHolder(SalaryViewHolder viewHolder, int position) {
        SalaryResponse.Salary item = salaries.get(position);
        // String concatenation turns a null value into the literal text null, so a missing amount
        // shows as "Salary - null".
        viewHolder.salary.setText("Salary - " + item.getSalary());
        viewHolder.status.setText("Status - " + item.getStatus());
        viewHolder.added.setText("Added - " + item.getAdded());
    }

    @Override
    public SalaryViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
        // The parent ViewGroup is passed with attachToRoot false, so the row takes the
        // RecyclerView's layout params without being added twice.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_grade_routine_item, viewGroup, false);
        return new SalaryViewHolder(v);
    }

    public class SalaryViewHolder extends RecyclerView.ViewHolder {

        RubikLight salary, status, added;

        public SalaryViewHolder(View itemView) {
            super(itemView);
            // The amount goes into the subject view, the status into the teacher view and the date
            // added into the time view.
            salary = (RubikLight) itemView.findViewById(R.id.tv_subject_name);
            status = (RubikLight) itemView.findViewById(R.id.tv_teacher_name);
            added = (RubikLight) itemView.findViewById(R.id.tv_time);
        }
    }
}
