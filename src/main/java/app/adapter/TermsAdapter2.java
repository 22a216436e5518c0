/*
 * Lists assessment subcategories by their description in the row_terms layout. Taps on each row's
 * edit and delete icons go to one ItemClickListener together with the row's adapter position. The
 * listener receives the tapped view, which is how the two actions can be told apart. The layout's
 * list icon is hidden in every row.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.school.model3.AssessmentSubcategoryResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class TermsAdapter2 extends RecyclerView.Adapter<TermsAdapter2.TermsViewHolder> {

    Context context;

    ArrayList<AssessmentSubcategoryResponse.AssessmentSubcategory> items;
    /**
     * Set through setListener. onClick calls it without a null check, so it must be set before an
     * icon is tapped.
     */
    private ItemClickListener listener;

    public TermsAdapter2(Context context, ArrayList<AssessmentSubcategoryResponse.AssessmentSubcategory> items) {
        this.context = context;
        this.items = items;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(TermsViewHolder holder, int position) {

        AssessmentSubcategoryResponse.AssessmentSubcategory item = items.get(position);
        // Only the description is bound, and it is rewritten on every bind.
        holder.nameView.setText(item.getDescription());


    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public TermsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(context)
                .inflate(R.layout.row_terms, parent, false);

        TermsViewHolder holder = new TermsViewHolder(rowView);

        return holder;
    }

    public class TermsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        FontAwesome iconDelete;

        RubikLight nameView;
        FontAwesome iconEdit;
        FontAwesome iconList;

        public TermsViewHolder(View itemView) {
            super(itemView);


            iconDelete = (FontAwesome) itemView.findViewById(R.id.icon_delete);
            nameView = (RubikLight) itemView.findViewById(R.id.tv_name);
            iconEdit = (FontAwesome) itemView.findViewById(R.id.icon_edit);
            iconList = (FontAwesome) itemView.findViewById(R.id.icon_list);
            // The list icon is hidden and gets no click listener, so only edit and delete reach
            // onClick.
            iconList.setVisibility(View.GONE);
            iconEdit.setOnClickListener(this);
            iconDelete.setOnClickListener(this);


        }

        /**
         * The position is read at tap time and can be RecyclerView.NO_POSITION (-1) while the row
         * is being removed.
         */
        @Override
        public void onClick(View view) {

            listener.onItemClick(view, getAdapterPosition());
        }
    }
}
