/*
 * Shows a checkable list of students that can be narrowed by a name search. The adapter keeps the
 * full list and a filtered list; rows always read the filtered one. On each query NameFilter
 * rebuilds the filtered list from the full list, and publishResults swaps it in and refreshes the
 * rows. Ticking a box writes the flag onto the student object itself, and the filtered list holds
 * the same objects as the full list, so the tick survives later filtering.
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

import app.school.model2.StudentInfoResponse;
import app.util.AppUtils;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;
import java.util.List;

public class ManageAssignmentAdapter extends RecyclerView.Adapter<ManageAssignmentAdapter.AssignmentHolder>{
    Context context;
    private ArrayList<StudentInfoResponse.StudentInfo> items = null;
    /**
     * Starts as the same list object as items, so before any filter runs every row maps onto the
     * full list.
     */
    private ArrayList<StudentInfoResponse.StudentInfo> filteredItems = null;
    private NameFilter filter = new NameFilter();

    public ManageAssignmentAdapter(Context context, String alphabet, ArrayList<StudentInfoResponse.StudentInfo> items) {
        this.items = items;
        filteredItems = items;
        this.context = context;
    }


    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @Override
    public void onBindViewHolder(AssignmentHolder holder, int position) {
        StudentInfoResponse.StudentInfo student = filteredItems.get(position);

        String studentName = student.getName();
        // Middle and last names are appended with a space only when present, e.g. "Asha", null,
        // "Rao" gives "Asha Rao".
        if (!AppUtils.isNullOrEmpty(student.getMname())) {
            studentName = studentName + " " + student.getMname();
        }
        if (!AppUtils.isNullOrEmpty(student.getLname())) {
            studentName = studentName + " " + student.getLname();
        }

        holder.nameView.setText(studentName);
        // Restores the tick from the model because holders are recycled and would otherwise show
        // the previous student's state.
        holder.checkBox.setChecked(student.isFlagged());

    }

    @Override
    public AssignmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_manage_assignment, parent, false);
        return new AssignmentHolder(view);
    }



    public class AssignmentHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
        AppCompatCheckBox checkBox;
        ImageView imageView;
        RubikLight nameView;

        public AssignmentHolder(View itemView) {
            super(itemView);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.checkbox);
            imageView=(ImageView)itemView.findViewById(R.id.img_profile);
            nameView=(RubikLight)itemView.findViewById(R.id.tv_name);
            imageView.setVisibility(View.GONE);
            checkBox.setOnCheckedChangeListener(this);
        }


        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            // Uses the position in the filtered list, which is the list this row was bound from.
            filteredItems.get(getAdapterPosition()).setFlagged(checked);
        }
    }


    public Filter getFilter() {
        return filter;
    }

    private class NameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence key) {
            String filterString = key.toString();
            FilterResults results = new FilterResults();

            // Always filters the full list, so a shorter query after a longer one finds students
            // that the previous result dropped.
            final List<StudentInfoResponse.StudentInfo> list = items;

            int count = list.size();
            final ArrayList<StudentInfoResponse.StudentInfo> nlist = new ArrayList<>(count);

            StudentInfoResponse.StudentInfo filterableString;

            for (int i = 0; i < count; i++) {
                filterableString = list.get(i);

                // Tests first, then middle, then last name, as AppUtils.containsIgnoreCase
                // decides. The else-if chain adds a student at most once even when several names
                // match, e.g. "ra" matching both "Ravi" and "Rao".
                if (AppUtils.containsIgnoreCase(filterableString.getName(), filterString)) {
                    nlist.add(filterableString);
                } else if (!AppUtils.isNullOrEmpty(filterableString.getMname()) && AppUtils.containsIgnoreCase(filterableString.getMname(), filterString)) {
                    nlist.add(filterableString);
                } else if (!AppUtils.isNullOrEmpty(filterableString.getLname()) && AppUtils.containsIgnoreCase(filterableString.getLname(), filterString)) {
                    nlist.add(filterableString);
                }

            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Replaces the list the rows read and redraws them. Android's Filter calls this on the
            // main thread after performFiltering has finished on a worker thread.
            filteredItems = (ArrayList<StudentInfoResponse.StudentInfo>) filterResults.values;
            notifyDataSetChanged();
        }
    }

}
