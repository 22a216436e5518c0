/*
 * Lists assessments by heading description in the shared row_terms layout, with edit, delete and
 * list icons on every row. Each icon reports the clicked view and the row position to one
 * ItemClickListener. The caller picks the action from the view id. It works like
 * ClickableListAdapter, except that its items are Assessment objects.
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

import app.school.model3.AssessmentResponse.Assessment;

public class TermsAdapter extends RecyclerView.Adapter<TermsAdapter.TermsHolder> {
    Context context;
    ArrayList<Assessment> terms;
    public TermsAdapter(Context context, ArrayList<Assessment> terms) {
        this.context = context;
        this.terms = terms;
    }
    @Override
    public int getItemCount() {
        return terms.size();
    }

    @Override
    public void onBindViewHolder(TermsHolder holder, int position) {
        Assessment term = terms.get(position);
        // Only the heading description is shown; no other Assessment field is bound to the row.
        holder.nameText.setText(term.getHeadingDescription());
    }

     @Override
    public TermsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_terms, parent, false);
        return new TermsHolder(view);
    }
    public class TermsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        FontAwesome deleteIcon, editIcon, listIcon;
        RubikLight nameText;

        public TermsHolder(View view) {
            super(view);
            deleteIcon = (FontAwesome) view.findViewById(R.id.icon_delete);
            nameText = (RubikLight) view.findViewById(R.id.tv_name);
            editIcon = (FontAwesome) view.findViewById(R.id.icon_edit);
            listIcon = (FontAwesome) view.findViewById(R.id.icon_list);
            // The list icon is turned on for every row, as in ClickableListAdapter, which inflates
            // the same layout.
            listIcon.setVisibility(View.VISIBLE);
            editIcon.setOnClickListener(this);
            deleteIcon.setOnClickListener(this);
            listIcon.setOnClickListener(this);


        }
        @Override
        public void onClick(View view) {
           // getAdapterPosition is read at click time, so the reported index matches the current
           // list even after changes since the bind.
           listener.onItemClick(view,getAdapterPosition());
        }

    }
    private ItemClickListener listener;
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
