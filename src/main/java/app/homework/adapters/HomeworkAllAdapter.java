/*
 * Lists help entries by title and forwards taps on each row's eye icon to an ItemClickListener,
 * together with the row's adapter position. The row layout also holds dates, a description and a
 * delete icon, which the view holder hides once when the row is created, so binding only has to
 * set the title. The listener is supplied separately through setListener after construction.
 */
package app.homework.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.homework.model.HelpResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class HomeworkAllAdapter extends RecyclerView.Adapter<HomeworkAllAdapter.HomeworkAllViewHolder> {

    Context context;
    ArrayList<HelpResponse.Help> items;
    /**
     * Null until setListener is called; the view holder reads it on every click.
     */
    private ItemClickListener listener;

    public HomeworkAllAdapter(Context context, ArrayList<HelpResponse.Help> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(HomeworkAllViewHolder holder, int position) {
        HelpResponse.Help record = items.get(position);
        // Only the title is set, because the other text views stay hidden for the life of the
        // holder.
        holder.name.setText(record.getTitle());
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public HomeworkAllViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.row_homework_all, parent, false);

        return new HomeworkAllViewHolder(itemView);
    }

    public class HomeworkAllViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RubikLight name, startDate, endDate, description;
        FontAwesome deleteIcon, eyeIcon;

        public HomeworkAllViewHolder(View itemView) {
            super(itemView);
            deleteIcon = (FontAwesome) itemView.findViewById(R.id.icon_delete);
            eyeIcon = (FontAwesome) itemView.findViewById(R.id.icon_eye);
            name = (RubikLight) itemView.findViewById(R.id.tv_name);
            startDate = (RubikLight) itemView.findViewById(R.id.tv_start_date);
            endDate = (RubikLight) itemView.findViewById(R.id.tv_end_date);
            description = (RubikLight) itemView.findViewById(R.id.tv_description);
            LinearLayout container = (LinearLayout) itemView.findViewById(R.id.lin_main);
            // Hiding these in the constructor rather than in onBindViewHolder works because no
            // bind ever makes them visible again.
            endDate.setVisibility(View.GONE);
            startDate.setVisibility(View.GONE);
            description.setVisibility(View.GONE);
            // The eye icon is the only view wired to onClick; the hidden delete icon never gets a
            // handler.
            eyeIcon.setOnClickListener(this);
            deleteIcon.setVisibility(View.GONE);


        }

        @Override
        public void onClick(View v) {
            // Passes the clicked view and getAdapterPosition() to the listener. setListener must be called before
            // any click.
            listener.onItemClick(v, getAdapterPosition());

        }
    }
}
