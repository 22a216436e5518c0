/*
 * Lists parents with a checkbox each and lets the list be narrowed by name. allItems holds every
 * parent given to the constructor and filteredItems holds what is shown; both start as that same
 * list. NameFilter searches allItems, replaces filteredItems with its matches and refreshes the
 * list. Checking a box writes the selection into the Parent object itself, so selections survive
 * filtering. The displayed name and the search use the same rule for whose names apply.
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

import app.base.model.ParentListResponse.Parent;
import app.util.AppUtils;

import java.util.ArrayList;

public class ParentAdapter extends RecyclerView.Adapter<ParentAdapter.AssignmentViewHolder> {

    Context context;

    private ArrayList<Parent> allItems = null;
    private ArrayList<Parent> filteredItems = null;
    private NameFilter filter;

    public ParentAdapter(Context context,String type, ArrayList<Parent> parents) {
        super();
        filter = new NameFilter();

        this.allItems = parents;
        // Both fields reference the caller's list, so until a filter runs, the shown list and the
        // full list are the same object.
        this.filteredItems = parents;

        this.context = context;
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @Override
    public void onBindViewHolder(AssignmentViewHolder viewHolder, int i) {

        Parent item = filteredItems.get(i);

        String name = "";

        // A preferred contact of "father" uses the father's names and "mother" the mother's. When
        // it is null or empty the father's names are used, and any other value leaves the name
        // empty. The name is the first name, followed by the middle and last names when present,
        // each after one space.
        if (!AppUtils.isNullOrEmpty(item.getPreferredContact())) {
            if (item.getPreferredContact().equals("father")) {
                name = item.getFatherName();
                if (!AppUtils.isNullOrEmpty(item.getFatherMname()))
                    name = name + " " + item.getFatherMname();
                if (!AppUtils.isNullOrEmpty(item.getFatherLname()))
                    name = name + " " + item.getFatherLname();
            } else if (item.getPreferredContact().equals("mother")) {
                name = item.getMotherName();
                if (!AppUtils.isNullOrEmpty(item.getMotherMname()))
                    name = name + " " + item.getMotherMname();
                if (!AppUtils.isNullOrEmpty(item.getMotherLname()))
                    name = name + " " + item.getMotherLname();
            }
        }
        else {
            name = item.getFatherName();
            if (!AppUtils.isNullOrEmpty(item.getFatherMname()))
                name = name + " " + item.getFatherMname();
            if (!AppUtils.isNullOrEmpty(item.getFatherLname()))
                name = name + " " + item.getFatherLname();
        }


        viewHolder.name.setText(name);
        // The checkbox reflects the selected flag stored on the Parent, so the state comes back
        // when a recycled row is bound again.
        viewHolder.checkBox.setChecked(item.isSelected());

    }

    @Override
    public AssignmentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i){
        View v = LayoutInflater.from(context).inflate(R.layout.row_manage_assignment, viewGroup, false);

        return  new AssignmentViewHolder(v);
    }


    public class AssignmentViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener{

        AppCompatCheckBox checkBox;
        ImageView profileImage;
        RubikLight name;

        public AssignmentViewHolder(View itemView) {
            super(itemView);

            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.checkbox);
            profileImage = (ImageView) itemView.findViewById(R.id.img_profile);

            name = (RubikLight) itemView.findViewById(R.id.tv_name);

            profileImage.setVisibility(View.GONE);

            checkBox.setOnCheckedChangeListener(this);
        }

        /**
         * Stores the new checked state on the parent at the holder's current position in
         * filteredItems, the list being shown.
         */
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            int pos = getAdapterPosition();
            Parent s = filteredItems.get(pos);
            s.setSelected(b);
        }

    }

    /**
     * Callers start a search with getFilter().filter(text), and the result arrives through
     * publishResults.
     */
    public Filter getFilter(){
        return filter;
    }

    private class NameFilter extends Filter {

        /*Filter only by name*/

        @Override
        protected FilterResults performFiltering(CharSequence enteredConstraint) {
            // Android's Filter runs this method on a worker thread and publishResults on the main
            // thread. As a result, only the list swap touches the state the RecyclerView reads.
            String constraint = enteredConstraint.toString();

            FilterResults result = new FilterResults();

            ArrayList<Parent> tempList = allItems;
            int count = tempList.size();

            String search = constraint;
            ArrayList<Parent> nlist = new ArrayList<Parent>(count);

            Parent filterableString ;

            for (int i = 0; i < count; i++) {
                filterableString = tempList.get(i);

                // A parent matches when any of the chosen parent's first, middle or last names
                // contains the search text, ignoring case; middle and last names count only when
                // non-empty. A parent whose preferred contact is set but is neither "father" nor
                // "mother" never matches. For example, searching "an" keeps a parent with contact
                // "mother" and mother name "Ana".
                if (!AppUtils.isNullOrEmpty(filterableString.getPreferredContact())) {
                    if (filterableString.getPreferredContact().equals("father")) {
                        if (AppUtils.containsIgnoreCase(filterableString.getFatherName(), search) ||
                                (!AppUtils.isNullOrEmpty(filterableString.getFatherMname()) && AppUtils.containsIgnoreCase(filterableString.getFatherMname(), search)) ||
                                        (!AppUtils.isNullOrEmpty(filterableString.getFatherLname()) && AppUtils.containsIgnoreCase(filterableString.getFatherLname(), search)
                                        ))
                            nlist.add(filterableString);
                    } else if (filterableString.getPreferredContact().equals("mother")) {
                        if (AppUtils.containsIgnoreCase(filterableString.getMotherName(), search) ||
                                (!AppUtils.isNullOrEmpty(filterableString.getMotherMname()) && AppUtils.containsIgnoreCase(filterableString.getMotherMname(), search)) ||
                                        (!AppUtils.isNullOrEmpty(filterableString.getMotherLname()) && AppUtils.containsIgnoreCase(filterableString.getMotherLname(), search)
                                        ))
                            nlist.add(filterableString);
                    }
                }
                else {
                    if (AppUtils.containsIgnoreCase(filterableString.getFatherName(), search) ||
                            (!AppUtils.isNullOrEmpty(filterableString.getFatherMname()) && AppUtils.containsIgnoreCase(filterableString.getFatherMname(), search)) ||
                                    (!AppUtils.isNullOrEmpty(filterableString.getFatherLname()) && AppUtils.containsIgnoreCase(filterableString.getFatherLname(), search)
                                    ))
                        nlist.add(filterableString);
                }
            }

            result.values = nlist;
            result.count = nlist.size();

            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Replacing the shown list and calling notifyDataSetChanged redraws every row.
            // allItems is left untouched, so the next search again starts from every parent.
            filteredItems = (ArrayList<Parent>) results.values;
            notifyDataSetChanged();

        }

    }

}
