/*
 * Shows a checkable list of teacher profiles whose names can be narrowed by a text filter. The
 * adapter keeps two lists: allItems, the full list given to the constructor, and visibleItems,
 * which starts as that same list reference and is replaced by each filter result. The filter
 * always searches allItems, so narrowing and then widening the query brings entries back. Rows
 * read and write the checked flag on the profile objects themselves, and the filtered list holds
 * the same object references, so a tick survives filtering.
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

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

import app.school.model2.TeacherListResponse;
import app.util.AppUtils;

public class AssignmentAdapter extends RecyclerView.Adapter<AssignmentAdapter.AssignmentViewHolder> {

    Context context;
    private ArrayList<TeacherListResponse.TeacherProfile> allItems = null;
    private ArrayList<TeacherListResponse.TeacherProfile> visibleItems = null;
    private AssignmentFilter filter = new AssignmentFilter();

    /**
     * The type argument is never stored or read. allItems and visibleItems start as the same
     * reference, so until the first filter result is published the visible rows are exactly the
     * supplied items.
     */
    public AssignmentAdapter(Context context, String type, ArrayList<TeacherListResponse.TeacherProfile> items) {
        this.allItems = items;
        this.visibleItems = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    @Override
    public void onBindViewHolder(AssignmentViewHolder holder, int position) {
        // Builds the display name by appending the middle and last names only when they are
        // non-empty, each after one space; e.g. first "X", middle "", last "Z" gives "X Z".
        TeacherListResponse.TeacherProfile item = visibleItems.get(position);
        String name = item.getName();
        if(!AppUtils.isNullOrEmpty(item.getMiddleName()))
            name = name + " " +  item.getMiddleName();
        if(!AppUtils.isNullOrEmpty(item.getLastName()))
            name = name + " " +  item.getLastName();
        holder.name.setText(name);
        holder.checkbox.setChecked(item.isChecked());
    }

    @Override
    public AssignmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.row_manage_assignment, parent, false);
        AssignmentViewHolder avh = new AssignmentViewHolder(v);
        return avh;
    }

    public Filter getFilter() {
        return filter;
    }

    /**
     * Per the Filter class, performFiltering runs on a worker thread and publishResults on the UI
     * thread, so visibleItems is only swapped on the UI thread.
     */
    private class AssignmentFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            String filterString = constraint.toString();
            FilterResults results = new FilterResults();

            final ArrayList<TeacherListResponse.TeacherProfile> list = allItems;

            int count = list.size();
            // Sized to the full count because at most every profile can match.
            final ArrayList<TeacherListResponse.TeacherProfile> nlist = new ArrayList<TeacherListResponse.TeacherProfile>(count);

            TeacherListResponse.TeacherProfile filteredItem;

            // The last name is checked when neither the first nor the middle name matches.
            for (int i = 0; i < count; i++) {
                filteredItem = list.get(i);
                String firstName = filteredItem.getName();
                // The checks form an else-if chain, so each profile is added at most once even
                // when its first and last names both match.
                if(AppUtils.containsIgnoreCase(firstName, filterString)) {
                    nlist.add(filteredItem);
                } else if (!AppUtils.isNullOrEmpty(filteredItem.getMiddleName())
                        && AppUtils.containsIgnoreCase(filteredItem.getMiddleName(), filterString)) {
                    nlist.add(filteredItem);
                } else if (!AppUtils.isNullOrEmpty(filteredItem.getLastName())) {
                    if(AppUtils.containsIgnoreCase(filteredItem.getLastName(), filterString))
                        nlist.add(filteredItem);
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces only the visible list; allItems stays intact, so the next query starts
            // again from the full set.
            visibleItems = (ArrayList<TeacherListResponse.TeacherProfile>) results.values;
            notifyDataSetChanged();
        }

    }

    public class AssignmentViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener{

        AppCompatCheckBox checkbox;
        ImageView image;
        RubikLight name;

        public AssignmentViewHolder(View v) {
            super(v);
            checkbox = (AppCompatCheckBox) v.findViewById(R.id.checkbox);
            image = (ImageView) v.findViewById(R.id.img_profile);
            name = (RubikLight) v.findViewById(R.id.tv_name);

            image.setVisibility(View.GONE);
            checkbox.setOnCheckedChangeListener(this);

        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // getAdapterPosition indexes visibleItems, so the flag lands on the profile shown in
            // that row even after filtering.
            visibleItems.get(getAdapterPosition()).setChecked(isChecked);
        }
    }
}
