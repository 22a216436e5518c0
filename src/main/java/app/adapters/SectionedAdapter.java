/*
 * Flattens sectioned data into one RecyclerView list in which each section is a header row
 * followed by its items. Subclasses supply the section and item counts and bind headers and items.
 * getItemCount rebuilds a map from header positions to section numbers, and isSectionHeader,
 * findSection and onBindViewHolder read that map, so it is valid only after getItemCount has run
 * for the current data. The int-based framework methods are final and route to the boolean-based
 * and section-based abstract methods.
 */
package app.adapters;

import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

import java.util.List;

public abstract class SectionedAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    // Adapter position of each section header -> section number
    private final ArrayMap<Integer, Integer> sectionIndex = new ArrayMap<>();

    public abstract VH onCreateViewHolder(ViewGroup parent, boolean isHeader);

    public abstract void onBindItem(VH holder, int section, int itemInSection, int itemInData);

    public abstract void onBindSectionHeader(VH holder, int section);

    public abstract int getSectionCount();

    public abstract int getItemCountInSection(int section);

    public final boolean isSectionHeader(int position) {
        return this.sectionIndex.get(position) != null;
    }

    /**
     * Walks header positions, which must come in ascending order, and keeps the last one below
     * position. It returns that header's section and the item's offset past it. Example: sections
     * of 2 and 3 items put headers at 0 and 3, and position 5 stops with startKey 3, giving
     * section 1, item 1.
     */
    private int[] findSection(int position) {
        synchronized (this.sectionIndex) {
            Integer startKey = Integer.valueOf(-1);

            for (Integer key : this.sectionIndex.keySet()) {
                if (position <= key.intValue()) {
                    break;
                }

                startKey = key;
            }

            return new int[]{((Integer) this.sectionIndex.get(startKey)).intValue(), position - startKey.intValue() - 1};
        }
    }

    /**
     * Each section adds one header plus its items, so counts of 2 and 3 give headers at 0 and 3
     * and a total of 7. Clearing the map first drops headers left over from earlier data.
     */
    public final int getItemCount() {
        this.sectionIndex.clear();
        int totalCount = 0;

        for (int sectionIndex = 0; sectionIndex < this.getSectionCount(); ++sectionIndex) {
            this.sectionIndex.put(totalCount, sectionIndex);
            totalCount += this.getItemCountInSection(sectionIndex) + 1;
        }

        return totalCount;
    }

    @Deprecated
    public final int getItemViewType(int position) {
        // Headers use view type 0 and items use 1, which onCreateViewHolder turns back into the
        // isHeader flag.
        return this.isSectionHeader(position) ? 0 : 1;
    }

    @Deprecated
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.onCreateViewHolder(parent, viewType == 0);
    }

    @Deprecated
    public final void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        // Payloads are ignored by handing off to the base class, which calls the two-argument
        // onBindViewHolder below.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Deprecated
    public final void onBindViewHolder(VH holder, int position) {
        // Grid layout params are replaced with new staggered params sized MATCH_PARENT so that
        // full span can be set. Under other layout managers, layoutParams stays null and only the
        // binding runs.
        StaggeredGridLayoutManager.LayoutParams layoutParams = null;
        if (holder.itemView.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            layoutParams = new StaggeredGridLayoutManager.LayoutParams(-1, -1);
        } else if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        }

        if (this.isSectionHeader(position)) {
            if (layoutParams != null) {
                layoutParams.setFullSpan(true);
            }

            this.onBindSectionHeader(holder, ((Integer) this.sectionIndex.get(Integer.valueOf(position))).intValue());
        } else {
            if (layoutParams != null) {
                layoutParams.setFullSpan(false);
            }

            int[] sectionPos = this.findSection(position);
            int section = sectionPos[0];
            int pos = sectionPos[1];
            // The data index subtracts one header for each section up to and including this one:
            // position 5 in section 1 gives 5 - 2 = 3, the fourth item overall.
            this.onBindItem(holder, section, pos, position - (section + 1));
        }

        if (layoutParams != null) {
            holder.itemView.setLayoutParams(layoutParams);
        }

    }
}
