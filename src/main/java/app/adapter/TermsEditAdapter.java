/*
 * Lists report terms by name in the row_terms layout, and forwards taps on each row's edit and
 * delete icons to one ItemClickListener with the row's adapter position. The list icon in that
 * layout is not looked up here, so it keeps the visibility the layout gives it and has no click
 * handling.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.school.model3.ReportTermResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class TermsEditAdapter extends RecyclerView.Adapter<TermsEditAdapter.TermsEditViewHolder> {

    Context context;
    ArrayList<ReportTermResponse.ReportTerm> items;
    /**
     * Set through setListener. onClick calls it without a null check, so it must be set before an
     * icon is tapped.
     */
    private ItemClickListener listener;

    public TermsEditAdapter(Context context, ArrayList<ReportTermResponse.ReportTerm> items) {
        this.context = context;
        this.items = items;


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(TermsEditViewHolder holder, int position) {

        ReportTermResponse.ReportTerm item = items.get(position);

        // The name is rewritten on every bind, so a recycled row shows the current term.
        holder.nameView.setText(item.getName());
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public TermsEditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(context)
                .inflate(R.layout.row_terms, parent, false);

        TermsEditViewHolder holder = new TermsEditViewHolder(rowView);

        return holder;
    }

    public class TermsEditViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        FontAwesome iconDelete;
        FontAwesome editIcon;
        RubikLight nameView;

        public TermsEditViewHolder(View itemView) {
            super(itemView);

            iconDelete = (FontAwesome) itemView.findViewById(R.id.icon_delete);
            nameView = (RubikLight) itemView.findViewById(R.id.tv_name);
            editIcon = (FontAwesome) itemView.findViewById(R.id.icon_edit);
            editIcon.setOnClickListener(this);
            iconDelete.setOnClickListener(this);

        }

        /**
         * The listener gets the tapped icon's view and the position read at tap time, which can be
         * NO_POSITION (-1) during removal.
         */
        @Override
        public void onClick(View view) {

            listener.onItemClick(view, getAdapterPosition());
        }
    }
}
