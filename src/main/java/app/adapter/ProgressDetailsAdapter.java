/*
 * Edits progress assessments grouped by category. Each category is a header row, and each of its
 * subcategories is an item row with three level checkboxes, a comment field and an eye icon.
 * Through the SectionedAdapter base, the row counts come from getSectionCount and
 * getItemCountInSection, and headers and items are created and bound by separate methods. Edits
 * are written straight into the subcategory objects inside the caller's list, so the caller reads
 * results from that list and calls refresh after changing it. Tapping the eye icon hands the row's
 * subcategory to the listener set with setItemClickListener.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import app.adapters.SectionedAdapter;
import app.school.model3.CategoriesResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class ProgressDetailsAdapter extends SectionedAdapter<RecyclerView.ViewHolder> {
    ArrayList<CategoriesResponse.Category> sections;
    ProgressDetailsAdapter.ProgressItemClickListener itemClickListener;

    public ProgressDetailsAdapter(Context context, ArrayList<CategoriesResponse.Category> categories) {

        sections = categories;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, boolean isHeader) {
        // isHeader picks the layout and holder type. onBindItem and onBindSectionHeader cast to
        // the matching holder.
        if (isHeader) {
            final RecyclerView.ViewHolder holder = new HeaderViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.row_progress_details_header, parent, false));
            return holder;
        } else {
            View view = LayoutInflater.
                    from(parent.getContext()).
                    inflate(R.layout.row_progress_details_item, parent, false);
            RecyclerView.ViewHolder holder = new ItemViewHolder(view);
            return holder;
        }
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, final int section, final int relativePosition, final int absolutePosition) {

        final ProgressDetailsAdapter.ItemViewHolder itemHolder = (ProgressDetailsAdapter.ItemViewHolder) holder;
        // Rows are numbered by section and by position within it, both counted from one. Section 0
        // with relative position 2 gives "1.3".
        String headerNumber = String.valueOf(section + 1);
        final String subHeaderNumber = String.valueOf(relativePosition + 1);
        String serialNumber = headerNumber + "." + subHeaderNumber;

        Log.d("ProgressDetailsAdapter", "item section " + section);
        Log.d("ProgressDetailsAdapter", "item relativePosition " + relativePosition);
        Log.d("ProgressDetailsAdapter", "item absolutePosition " + absolutePosition);


        final CategoriesResponse.Category.SubCategory info = sections.get(section).getSubCategories().get(relativePosition);
        final String name = info.getDescription();
        final String comment = info.getLabel();
        // The old watcher is tied to the subcategory this holder last showed, so it is removed
        // before setText to keep the new text out of that object.
        if (itemHolder.commentWatcher != null) {
            itemHolder.commentInput.removeTextChangedListener(itemHolder.commentWatcher);
        }
        itemHolder.commentInput.setText(comment);

        // All three listeners are cleared before the boxes are set from the model. This way,
        // restoring state neither fires the exclusion rules nor changes the previously bound
        // subcategory.
        itemHolder.emCheck.setOnCheckedChangeListener(null);
        itemHolder.exCheck.setOnCheckedChangeListener(null);
        itemHolder.expCheck.setOnCheckedChangeListener(null);
        // The model fields map to the boxes as follows: enabled to em, selected to ex, and checked
        // to exp.
        itemHolder.emCheck.setChecked(info.isEnabled());
        itemHolder.exCheck.setChecked(info.isSelected());
        itemHolder.expCheck.setChecked(info.isChecked());

        itemHolder.subcategoryView.setText(serialNumber + "   " + name);

        // only one of the three levels can be checked at a time
        itemHolder.expCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking this box unchecks the other two, and their listeners then store false
                // in their own fields. Unchecking leaves the others alone, so all three boxes may
                // end up unchecked.
                info.setChecked(b);
                if (b == true) {
                    itemHolder.emCheck.setChecked(!b);
                    itemHolder.exCheck.setChecked(!b);
                }
            }
        });

        itemHolder.exCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                info.setSelected(b);
                if (b == true) {
                    itemHolder.emCheck.setChecked(!b);
                    itemHolder.expCheck.setChecked(!b);
                }
            }
        });

        itemHolder.emCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                info.setEnabled(b);
                if (b == true) {
                    itemHolder.expCheck.setChecked(!b);
                    itemHolder.exCheck.setChecked(!b);
                }
            }
        });

        // A new watcher is made on each bind and stored on the holder, so the next bind can remove
        // it. Each edit stores the whole text as the subcategory's label.
        itemHolder.commentWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                info.setLabel(editable.toString());
            }
        };
        itemHolder.commentInput.addTextChangedListener(itemHolder.commentWatcher);

        itemHolder.eyeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it must be set before the eye icon is
                // tapped.
                itemClickListener.onItemClick(v, info);
            }
        });


    }

    public void setItemClickListener(ProgressDetailsAdapter.ProgressItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Redraws every row after the caller has changed the categories in place.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public void onBindSectionHeader(RecyclerView.ViewHolder holder, int sectionPosition) {
        Log.d("ProgressDetailsAdapter", "header section " + sectionPosition);
        // Headers are numbered from one, matching the first part of their items' numbers.
        String serialNumber = String.valueOf(sectionPosition + 1);
        ProgressDetailsAdapter.HeaderViewHolder headerHolder = (ProgressDetailsAdapter.HeaderViewHolder) holder;
        String name = sections.get(sectionPosition).getDescription();
        headerHolder.categoryView.setText(serialNumber + "   " + name);
    }

    @Override
    public int getSectionCount() {
        return sections.size();
    }

    @Override
    public int getItemCountInSection(int i) {
        // The size of each category's subcategory list is the item count; onBindItem indexes the
        // same list with relativePosition.
        return sections.get(i).getSubCategories().size();
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        RubikLight categoryView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            categoryView = (RubikLight) itemView.findViewById(R.id.tv_category_title);
        }
    }


    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        RubikLight subcategoryView;
        RubikEditText commentInput;
        /**
         * This stays null until the holder's first bind, which is why onBindItem checks it before
         * removing.
         */
        TextWatcher commentWatcher;
        AppCompatCheckBox exCheck, expCheck, emCheck;
        FontAwesome eyeIcon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            eyeIcon = (FontAwesome) itemView.findViewById(R.id.icon_eye);
            commentInput = (RubikEditText) itemView.findViewById(R.id.edit_comment);

            exCheck = (AppCompatCheckBox) itemView.findViewById(R.id.check_ex);
            expCheck = (AppCompatCheckBox) itemView.findViewById(R.id.check_exp);
            emCheck = (AppCompatCheckBox) itemView.findViewById(R.id.check_em);
            subcategoryView = (RubikLight) itemView.findViewById(R.id.tv_subcategory_title);
        }
    }

    public interface ProgressItemClickListener {
        void onItemClick(View view, CategoriesResponse.Category.SubCategory category);
    }
}
