/*
 * Lists documents in the homework row layout with name, issue date and size shown as bare values,
 * and a download glyph on the eye icon. Both the eye and the delete icon send taps to the
 * ItemClickListener from setListener with the row's adapter position. The caller tells the two
 * actions apart by the clicked view.
 */
package app.ui.adapter;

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

import app.school.model2.DocumentResponse;

public class HomeworkAllAdapter extends RecyclerView.Adapter<HomeworkAllAdapter.HomeworkAllViewHolder>{

    Context context;
    ArrayList<DocumentResponse.Document> items;
    ItemClickListener listener;


    public HomeworkAllAdapter(Context context, ArrayList<DocumentResponse.Document> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(HomeworkAllViewHolder holder, int position) {

        DocumentResponse.Document page1 = items.get(position);

        // Every row gets the download glyph on the eye icon.
        holder.eyeIcon.setText(R.string.fa_download);
        holder.name.setText(page1.getName());
        holder.startDate.setText(page1.getIssueDate());
        // Values are shown without labels; startDate holds the issue date and endDate the size.
        holder.endDate.setText(page1.getSize());
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public HomeworkAllViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_homework_all, parent, false);
        HomeworkAllViewHolder lvh = new HomeworkAllViewHolder(v);
        return lvh;
    }


    public class HomeworkAllViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        FontAwesome deleteIcon, eyeIcon;
        RubikLight name, startDate, endDate, description;


        public HomeworkAllViewHolder(View itemView) {
            super(itemView);
            deleteIcon = (FontAwesome) itemView.findViewById(R.id.icon_delete);
            eyeIcon = (FontAwesome) itemView.findViewById(R.id.icon_eye);
            name = (RubikLight) itemView.findViewById(R.id.tv_name);
            startDate = (RubikLight) itemView.findViewById(R.id.tv_start_date);
            endDate = (RubikLight) itemView.findViewById(R.id.tv_end_date);
            description = (RubikLight) itemView.findViewById(R.id.tv_description);

            // Hidden because binding never fills the description.
            description.setVisibility(View.GONE);

            eyeIcon.setOnClickListener(this);
            deleteIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // setListener must have run before a tap, because the listener is called directly.
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
