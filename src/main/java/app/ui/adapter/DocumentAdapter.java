/*
 * Lists documents in the homework row layout, showing name, issue date and size, each after a text
 * label. The delete and eye icons and the description line are hidden, and lin_main is the only
 * view given a click listener. A tap sends that view and the row's adapter position to the
 * ItemClickListener given through setListener.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

import app.school.model2.DocumentResponse;

public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.DocumentViewHolder> {

    Context context;
    ArrayList<DocumentResponse.Document> items;
    ItemClickListener listener;


    public DocumentAdapter(Context context, ArrayList<DocumentResponse.Document> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(DocumentViewHolder holder, int position) {
        DocumentResponse.Document item = items.get(position);

        // The startDate and endDate views of the shared layout carry the issue date and the size.
        holder.name.setText("Document: " + item.getName());
        holder.startDate.setText("Date: " + item.getIssueDate());
        holder.endDate.setText("Size: " + item.getSize());

    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_homework_all, parent, false);
        DocumentViewHolder lvh = new DocumentViewHolder(v);
        return lvh;
    }


    public class DocumentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        FontAwesome deleteIcon, eyeIcon;
        RubikLight name, startDate, endDate, description;

        LinearLayout mainLayout;

        public DocumentViewHolder(View itemView) {
            super(itemView);
            deleteIcon = (FontAwesome) itemView.findViewById(R.id.icon_delete);
            eyeIcon = (FontAwesome) itemView.findViewById(R.id.icon_eye);
            name = (RubikLight) itemView.findViewById(R.id.tv_name);
            startDate = (RubikLight) itemView.findViewById(R.id.tv_start_date);
            endDate = (RubikLight) itemView.findViewById(R.id.tv_end_date);
            description = (RubikLight) itemView.findViewById(R.id.tv_description);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.lin_main);

            // Hidden because binding never fills the description.
            description.setVisibility(View.GONE);

            // Clicks are registered on lin_main only; the hidden icons get no listener.
            mainLayout.setOnClickListener(this);

            eyeIcon.setVisibility(View.GONE);
            deleteIcon.setVisibility(View.GONE);

        }

        @Override
        public void onClick(View v) {
            // The listener is called directly, so setListener must run before the first tap.
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
