/*
 * Lists syllabus entries with their title, date-time and description. It reuses the help list's
 * row layout but turns that layout's delete icon into a download glyph. Both the eye icon and the
 * download icon forward taps to an ItemClickListener with the row's adapter position, so the
 * listener tells the two actions apart by the clicked view. setListener supplies the listener
 * after construction.
 */
package app.homework.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.homework.model.SyllabusResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class HomeworkDownloadAdapter extends RecyclerView.Adapter<HomeworkDownloadAdapter.HomeworkDownloadViewHolder> {

    Context context;
    ArrayList<SyllabusResponse.Syllabus> items;
    /**
     * Null until setListener is called; read by the view holder on each tap of either icon.
     */
    private ItemClickListener listener;

    public HomeworkDownloadAdapter(Context context, ArrayList<SyllabusResponse.Syllabus> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(HomeworkDownloadViewHolder holder, int position) {
        // The icon text is set to the fa_download string on every bind, so the view shows the
        // download glyph instead of whatever the shared layout defines.
        holder.deleteIcon.setText(context.getResources().getString(R.string.fa_download));
        SyllabusResponse.Syllabus record = items.get(position);
        holder.deleteIcon.setText(R.string.fa_download);
        holder.name.setText(record.getTitle());
        // The start-date view shows the record's date-time string as given, with no parsing or
        // reformatting.
        holder.startDate.setText(record.getDateTime());
        holder.description.setText(record.getDescription());
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public HomeworkDownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.row_homework_all, parent, false);

        return new HomeworkDownloadViewHolder(itemView);
    }

    public class HomeworkDownloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RubikLight name, startDate, description;
        FontAwesome deleteIcon, eyeIcon;

        /**
         * Unlike the help list, this holder hides nothing, so the end-date and other views keep
         * the visibility the layout gives them.
         */
        public HomeworkDownloadViewHolder(View itemView) {
            super(itemView);
            deleteIcon = (FontAwesome) itemView.findViewById(R.id.icon_delete);
            eyeIcon = (FontAwesome) itemView.findViewById(R.id.icon_eye);
            name = (RubikLight) itemView.findViewById(R.id.tv_name);
            startDate = (RubikLight) itemView.findViewById(R.id.tv_start_date);
            RubikLight endDate = (RubikLight) itemView.findViewById(R.id.tv_end_date);
            description = (RubikLight) itemView.findViewById(R.id.tv_description);
            LinearLayout container = (LinearLayout) itemView.findViewById(R.id.lin_main);
            eyeIcon.setOnClickListener(this);
            deleteIcon.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            // Passes the clicked view and getAdapterPosition() to the listener. setListener must be called before
            // any click.
            listener.onItemClick(v, getAdapterPosition());

        }
    }
}
