/*
 * Shows employees as checkable rows and lets a search narrow which ones are shown, while the
 * checked state stays on the employee objects themselves. The constructor points both items and
 * filteredItems at the same list. Each query in SearchFilter builds a new list of matches from
 * items and swaps it into filteredItems. Counting, binding and checkbox taps all read
 * filteredItems. The filtered list holds the same Employee instances as items, so a tick made
 * while filtered is still there after the filter changes.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.ImageView;

import app.base.model.EmployeeListResponse;
import app.util.AppUtils;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class AssignmentAdapter2 extends RecyclerView.Adapter<AssignmentAdapter2.AssignmentViewHolder> {

    Context context;

    /**
     * The full, unfiltered list. Every search starts from it, so results never depend on an
     * earlier query.
     */
    private ArrayList<EmployeeListResponse.Employee> items = null;
    /**
     * The list the RecyclerView actually displays. It is the same object as items until the first
     * filter result is published.
     */
    private ArrayList<EmployeeListResponse.Employee> filteredItems = null;

    /**
     * One filter per adapter, handed out by getFilter so callers can drive the search.
     */
    private SearchFilter filter = new SearchFilter();

    public AssignmentAdapter2(Context context, String title, ArrayList<EmployeeListResponse.Employee> items) {

        this.items = items;
        this.filteredItems = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {

        return filteredItems.size();
    }

    @Override
    public void onBindViewHolder(AssignmentViewHolder holder, int position) {

        EmployeeListResponse.Employee employee = filteredItems.get(position);

        String name = employee.getFirstName();
        // The last name is appended only when it is present, so a first name "Ana" with an empty
        // last name shows "Ana" and not "Ana ".
        if (!AppUtils.isNullOrEmpty(employee.getLastName())) {

            name = name + " " + employee.getLastName();
        }

        holder.name.setText(name);

        // The checkbox is set from the model on every bind because holders are recycled and would
        // otherwise keep the tick of the row they showed before.
        holder.checkBox.setChecked(employee.isChecked());
    }

    @Override
    public AssignmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.row_manage_assignment, parent, false);
        AssignmentViewHolder holder = new AssignmentViewHolder(view);
        return holder;
    }


    public class AssignmentViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

        AppCompatCheckBox checkBox;

        ImageView profileImage;
        RubikLight name;

        public AssignmentViewHolder(View itemView) {

            super(itemView);

            this.checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.checkbox);

            this.profileImage = (ImageView) itemView.findViewById(R.id.img_profile);
            this.name = (RubikLight) itemView.findViewById(R.id.tv_name);

            this.profileImage.setVisibility(View.GONE);

            // The holder is the listener itself, so the employee is found by position at tap time
            // instead of being stored in the holder.
            this.checkBox.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // The position indexes filteredItems, the list on screen, not the full list.
            EmployeeListResponse.Employee employee = filteredItems.get(getAdapterPosition());
            employee.setChecked(isChecked);
        }
    }

    public Filter getFilter() {

        return filter;
    }

    private class SearchFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // The constraint is matched through AppUtils.containsIgnoreCase against the first name
            // and, when present, the last name.
            String prefix = constraint.toString();

            // Reading from items rather than filteredItems means shortening a query widens the
            // result again. Typing "an" and then deleting back to "a" searches all employees, not
            // only the "an" matches.
            final ArrayList<EmployeeListResponse.Employee> localList = items;
            int count = localList.size();
            final ArrayList<EmployeeListResponse.Employee> newList = new ArrayList<>(count);

            // Create a new list of filtered items based on constraints
            for (int i = 0; i < count; i++) {

                final EmployeeListResponse.Employee employee = localList.get(i);

                // An employee is kept when the first name matches, or when a non-empty last name
                // matches. The two tests are joined by one OR, so each employee is added at most
                // once.
                if (AppUtils.containsIgnoreCase(employee.getFirstName(), prefix)

                        || (!AppUtils.isNullOrEmpty(employee.getLastName()) && AppUtils.containsIgnoreCase(employee.getLastName(), prefix))) {

                    newList.add(employee);
                }
            }

            FilterResults results = new FilterResults();

            results.values = newList;
            results.count = newList.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Filter runs performFiltering off the main thread and publishResults on it. The list
            // is therefore swapped here, just before notifyDataSetChanged rebinds every visible
            // row.
            filteredItems = (ArrayList<EmployeeListResponse.Employee>) results.values;
            notifyDataSetChanged();
        }

    }
}
