/*
 * Shows employees as a checkable list in which each row's checkbox is backed by the employee's
 * selected flag. Binding reads that flag and the holder's change listener writes it back. The list
 * passed in is therefore where callers find the current selection after the user ticks boxes. The
 * profile image in the shared row layout is hidden.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

import app.school.model2.EmployeeListResponse;

public class AssignmentCheckAdapter extends RecyclerView.Adapter<AssignmentCheckAdapter.AssignmentCheckViewHolder>{

    Context context;

    ArrayList<EmployeeListResponse.Employee> items;

    /**
     * The list is kept by reference; the ticks are written into its elements.
     */
    public AssignmentCheckAdapter(Context context, ArrayList<EmployeeListResponse.Employee> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(AssignmentCheckViewHolder holder, int position) {
        EmployeeListResponse.Employee item = items.get(position);
        holder.name.setText(item.getEmpName());
        holder.checkbox.setChecked(item.isSelected());
    }

    @Override
    public AssignmentCheckViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_manage_assignment, parent, false);
        AssignmentCheckViewHolder avh = new AssignmentCheckViewHolder(v);
        return avh;
    }

    public class AssignmentCheckViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener{

        AppCompatCheckBox checkbox;
        ImageView image;
        RubikLight name;

        public AssignmentCheckViewHolder(View v) {

            super(v);
            checkbox = (AppCompatCheckBox) v.findViewById(R.id.checkbox);
            image = (ImageView) v.findViewById(R.id.img_profile);
            name = (RubikLight) v.findViewById(R.id.tv_name);

            // The image is hidden once per holder and binding never shows it, so recycled rows
            // stay without an image.
            image.setVisibility(View.GONE);
            checkbox.setOnCheckedChangeListener(this);

        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // getAdapterPosition maps the row back to its employee in items.
            items.get(getAdapterPosition()).setSelected(isChecked);
        }
    }
}
