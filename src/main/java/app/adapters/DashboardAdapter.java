/*
 * Fills a dashboard grid from parallel arrays: each position gets a background drawable, a text
 * label and one icon glyph, and taps on a row are reported to an ItemClickListener. The
 * constructor stores the arrays, onCreateViewHolder inflates row_dashboard, onBindViewHolder fills
 * it by position, and DashboardViewHolder forwards clicks with the adapter position.
 */
package app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.FontAwesomeSolid;
import com.galletia.staracademics.common.views.RubikLight;

public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.DashboardViewHolder> {

    ItemClickListener itemClickListener;
    /**
     * These arrays are indexed by the same position as labels; getItemCount uses labels.length, so
     * both must be at least that long or binding throws ArrayIndexOutOfBoundsException.
     */
    int[] iconIds, labelIds;
    String[] labels;
    Context context;


    public DashboardAdapter(Context context, String[] labels, int[] labelIds, int[] iconIds) {
        this.context = context;
        this.iconIds = iconIds;
        this.labelIds = labelIds;
        this.labels = labels;
    }

    @Override
    public int getItemCount() {
        return labels.length;
    }

    @Override
    public void onBindViewHolder(final DashboardViewHolder holder, final int position) {
        holder.rowLayout.setBackgroundResource(iconIds[position]);
        holder.label.setText(labels[position]);

        // Six specific glyph string ids are drawn with the solid font view and every other id with
        // the regular one. Exactly one of the two views is made visible, so a recycled row never
        // shows both glyphs.
        if (labelIds[position] == R.string.fa_money_bill_alt
                || labelIds[position] == R.string.fa_mobile
                || labelIds[position] == R.string.fa_map_marked
                || labelIds[position] == R.string.fa_inventory
                || labelIds[position] == R.string.fa_store
                || labelIds[position] == R.string.fa_user_plus) {

            holder.solidIcon.setText(labelIds[position]);
            holder.icon.setVisibility(View.GONE);
            holder.solidIcon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setText(context.getResources().getString(labelIds[position]));
            holder.icon.setVisibility(View.VISIBLE);
            holder.solidIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Must be called before any row is tapped, because onClick calls the listener without a null
     * check.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    @Override
    public DashboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_dashboard, parent, false);
        DashboardViewHolder dashboardViewHolder = new DashboardViewHolder(itemView);
        return dashboardViewHolder;
    }


    public class DashboardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout rowLayout;
        FontAwesome icon;
        RubikLight label;
        FontAwesomeSolid solidIcon;

        public DashboardViewHolder(View view) {
            super(view);
            rowLayout = view.findViewById(R.id.rel_item);
            icon = view.findViewById(R.id.icon_item);
            label = view.findViewById(R.id.tv_item);
            solidIcon = view.findViewById(R.id.icon_item_solid);

            rowLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current position, which can differ from the
            // position it was bound at if the list changed since.
            itemClickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
