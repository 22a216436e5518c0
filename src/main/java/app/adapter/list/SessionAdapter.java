/*
 * Lists marksheet entries in a RecyclerView, one row per entry showing term, class and session
 * year, with an eye icon that reports taps. The caller registers an ItemClickListener through
 * setOnItemClickListener. Each holder passes eye-icon taps to that listener along with its adapter
 * position. Views are looked up and their visibility fixed when a holder is created, and
 * onBindViewHolder only sets text.
 */
package app.adapter.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.school.records.ExamEvaluation;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class SessionAdapter extends RecyclerView.Adapter<SessionAdapter.SessionViewHolder> {
    Context context;
    ArrayList<ExamEvaluation.MarksheetEntry> items;
    /**
     * Read when a tap happens, not at bind time. It can therefore be set after rows exist, but it
     * must be set before the first tap.
     */
    ItemClickListener listener;

    public SessionAdapter(Context context, ArrayList<ExamEvaluation.MarksheetEntry> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(SessionViewHolder holder, int position) {
        ExamEvaluation.MarksheetEntry item = items.get(position);
        holder.termText.setText("Term : " + item.getName());
        holder.classText.setText("Class : " + item.getClassName());
        holder.sessionText.setText("Session : " + item.getYear());
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public SessionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.row_homework_all, parent, false);
        return new SessionViewHolder(view);
    }

    /**
     * Acts as its own click listener, so one object per row both holds the views and reports taps
     * for its own position.
     */
    public class SessionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        FontAwesome deleteIcon;
        FontAwesome eyeIcon;
        RubikLight termText;
        RubikLight classText;
        RubikLight sessionText;
        LinearLayout datesLayout;

        public SessionViewHolder(View itemView) {
            super(itemView);
            deleteIcon = (FontAwesome) itemView.findViewById(R.id.icon_delete);
            eyeIcon = (FontAwesome) itemView.findViewById(R.id.icon_eye);
            termText = (RubikLight) itemView.findViewById(R.id.tv_name);
            RubikLight startDateText = (RubikLight) itemView.findViewById(R.id.tv_start_date);
            RubikLight endDateText = (RubikLight) itemView.findViewById(R.id.tv_end_date);
            classText = (RubikLight) itemView.findViewById(R.id.tv_description);
            sessionText = (RubikLight) itemView.findViewById(R.id.tv_head);
            datesLayout = (LinearLayout) itemView.findViewById(R.id.lin_dates);

            sessionText.setVisibility(View.VISIBLE);
            // Hides the lin_dates block, which these rows never fill.
            datesLayout.setVisibility(View.GONE);
            deleteIcon.setVisibility(View.GONE);
            // Only the eye icon gets this holder as its click listener, so taps elsewhere on the
            // row do not reach the listener.
            eyeIcon.setVisibility(View.VISIBLE);

            eyeIcon.setOnClickListener(this);
        }

        /**
         * getAdapterPosition() can be RecyclerView.NO_POSITION (-1) while a row is being removed
         * or before a data change is laid out, so the listener has to allow for it.
         */
        @Override
        public void onClick(View v) {
            // Throws if no listener was set; the value of getAdapterPosition() is passed through unchanged.
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
