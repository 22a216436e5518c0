/*
 * Lists assessment categories by description, and each row offers edit, delete and list icons. All
 * three icons use the holder as their click listener. Each forwards the tapped view and the row
 * position to one ItemClickListener, so the caller tells the actions apart by the view's id.
 * setListener must be called before a row is tapped, because onClick uses the field directly.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

import app.school.model3.AssessmentCategoryResponse.AssessmentCategory;

public class ClickableListAdapter extends RecyclerView.Adapter<ClickableListAdapter.ClickableListHolder> {
    Context context;
    ArrayList<AssessmentCategory> items;
    public ClickableListAdapter(Context context, ArrayList<AssessmentCategory> items) {
        this.context = context;
        this.items = items;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ClickableListHolder holder, int position) {
        AssessmentCategory term = items.get(position);
        holder.nameText.setText(term.getDescription());
    }

     @Override
    public ClickableListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_terms, parent, false);
        return new ClickableListHolder(view);
    }
    public class ClickableListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        FontAwesome deleteIcon, editIcon, listIcon;
        RubikLight nameText;

        public ClickableListHolder(View view) {
            super(view);
            deleteIcon = (FontAwesome) view.findViewById(R.id.icon_delete);
            nameText = (RubikLight) view.findViewById(R.id.tv_name);
            editIcon = (FontAwesome) view.findViewById(R.id.icon_edit);
            listIcon = (FontAwesome) view.findViewById(R.id.icon_list);
            // The row_terms layout is also inflated by TermsAdapter. This adapter turns the list
            // icon on for every row it creates.
            listIcon.setVisibility(View.VISIBLE);
            editIcon.setOnClickListener(this);
            deleteIcon.setOnClickListener(this);
            listIcon.setOnClickListener(this);


        }
        @Override
        public void onClick(View view) {
           // The clicked icon itself is passed on. The listener can compare its id with icon_edit,
           // icon_delete or icon_list to choose the action.
           listener.onItemClick(view,getAdapterPosition());
        }

    }
    private ItemClickListener listener;
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
