/*
 * Presents terms grouped under type headers by implementing SectionedAdapter's section callbacks.
 * Each TypeTerms entry is one section: its type string becomes the header, and its terms list
 * supplies the item rows. Both holders inflate the same header layout, and item rows are restyled
 * with smaller, left-aligned text. Tapping an item reports its section index and its index within
 * that section to a ProgressItemClickListener, so the receiver can look up the term in the same
 * sections list.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapters.SectionedAdapter;
import app.school.model2.TypeTermsResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class ProgressDetailsAdapter extends SectionedAdapter<RecyclerView.ViewHolder> {
    /**
     * Index i here is section i. The number of sections and the item count per section are both
     * read straight from this list.
     */
    ArrayList<TypeTermsResponse.TypeTerms> sections;
    /**
     * Set through setListener, and must be set before an item is tapped.
     */
    ProgressItemClickListener listener;
    private String tag = "TermsDialogAdapter";

    public ProgressDetailsAdapter(Context context, ArrayList<TypeTermsResponse.TypeTerms> sections) {
        this.sections = sections;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, boolean isHeader) {
        if (isHeader) {
            // Header ViewHolder
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_progress_details_header, parent, false);
            return new ProgressHeaderViewHolder(view);
        }
        // Items reuse the header layout; ProgressItemViewHolder changes its text size and gravity
        // so items look different from headers.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_progress_details_header, parent, false);
        return new ProgressItemViewHolder(view);
    }


    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, final int section, final int relativePosition, final int absolutePosition) {
        Log.d(tag, "onBindViewHolder section " + section);
        Log.d(tag, "onBindViewHolder relativePosition " + relativePosition);
        Log.d(tag, "onBindViewHolder absolutePosition " + absolutePosition);
        ProgressItemViewHolder itemHolder = (ProgressItemViewHolder) holder;
        // relativePosition indexes into the section's own terms list. For example, the second term
        // of section 1 is sections.get(1).getTerms().get(1).
        String title = sections.get(section).getTerms().get(relativePosition).getName();
        itemHolder.titleView.setText(title);
        // A new click listener is attached on every bind. It captures this row's final section and
        // relativePosition, so a recycled view never reports the item it showed before.
        itemHolder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(section, relativePosition);
            }
        });
    }

    public void setListener(ProgressItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindSectionHeader(RecyclerView.ViewHolder holder, int sectionIndex) {
        Log.d(tag, "onBindHeaderViewHolder " + sectionIndex);
        ProgressHeaderViewHolder headerHolder = (ProgressHeaderViewHolder) holder;
        // Headers show only the section's type string.
        String title = sections.get(sectionIndex).getType();
        headerHolder.titleView.setText(title);
    }

    @Override
    public int getSectionCount() {
        Log.d(tag, "getSectionCount " + sections.size());
        return sections.size();
    }


    @Override
    public int getItemCountInSection(int section) {
        Log.d(tag, "getItemCount " + sections.get(section).getTerms().size());
        // Gives the item row count under that section's header.
        return sections.get(section).getTerms().size();
    }

    public static class ProgressHeaderViewHolder extends RecyclerView.ViewHolder {
        RubikLight titleView;

        public ProgressHeaderViewHolder(View itemView) {
            super(itemView);
            titleView = (RubikLight) itemView.findViewById(R.id.tv_category_title);
        }
    }

    public static class ProgressItemViewHolder extends RecyclerView.ViewHolder {
        RubikLight titleView;

        public ProgressItemViewHolder(View itemView) {
            super(itemView);
            titleView = (RubikLight) itemView.findViewById(R.id.tv_category_title);
            // Done once per holder. Item rows use 14sp, left-aligned text in place of the header
            // styling from the shared layout.
            titleView.setTextSize(14);
            titleView.setGravity(Gravity.LEFT);
        }
    }

    /**
     * Receives the section index and the position inside that section, not an absolute adapter
     * position.
     */
    public interface ProgressItemClickListener {
        void onItemClick(int section, int position);
    }
}
