/*
 * Shows homework assignments with name, description, start and end dates, mode and total marks,
 * plus delete and view icons. Dates arrive as yyyy-MM-dd text and are reformatted to dd-MM-yyyy on
 * each bind. The mode and total-marks rows are hidden when their values are null. Both icons
 * forward the clicked view and row position to one ItemClickListener. removeItem only animates a
 * removal that the caller has already made in the shared list.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.RubikLight;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.school.model3.HomeworkResponse.Homework;

public class HomeworkAdapter extends RecyclerView.Adapter<HomeworkAdapter.HomeworkHolder> {
    Context context;
    /**
     * The list is kept by reference. removeItem relies on the caller removing the entry from this
     * same list before notifying.
     */
    ArrayList<Homework> homeworks;

    public HomeworkAdapter(Context context, ArrayList<Homework> homeworks) {
        this.context = context;
        this.homeworks = homeworks;
    }

    // toString() returns the plain text, so the bold markup is not kept
    private String makeBold(String text) {
        return Html.fromHtml("<b>" + text + "</b>").toString();
    }

    @Override
    public int getItemCount() {
        return homeworks.size();
    }

    @Override
    public void onBindViewHolder(HomeworkHolder holder, int position) {
        Homework homework = homeworks.get(position);

        String details = homework.getHwDescription();
        // Input is read year-first (yyyy-MM-dd) and written day-first (dd-MM-yyyy). The same day,
        // month and year fields are simply shown in the new order.
        SimpleDateFormat initial = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat later = new SimpleDateFormat("dd-MM-yyyy");
        String endDateS = homework.getEndDate();
        String startDateS = homework.getStartDate();
        // Both dates are parsed before either text is set, so one null or unparseable date clears
        // both. The exception is printed.
        try {
            Date endDate = initial.parse(endDateS);
            Date stDate = initial.parse(startDateS);

            String start = makeBold("Start date: ") + later.format(stDate);
            holder.startDate.setText(start);
            String end = makeBold("End date:  ") + later.format(endDate);
            holder.endDate.setText(end);
        } catch (Exception ex) {
            System.out.println("Excep" + ex);
            holder.startDate.setText("");
            holder.endDate.setText("");
        }
        holder.nameText.setText(makeBold("Name: ") + homework.getHwName());
        // Html.fromHtml turns the description markup into styled text. Concatenating it with a
        // String calls toString, though, so only the plain text shows, with the tags removed.
        holder.description.setText(makeBold("Description: ") + Html.fromHtml(details));
        // Both branches set visibility because holders are recycled. A row hidden for one homework
        // must be shown again when it is bound to the next one.
        if (homework.getHomeworkMode() != null) {
            holder.homeworkMode.setVisibility(View.VISIBLE);
            holder.homeworkMode.setText(makeBold("Home work Mode: ") + homework.getHomeworkMode());
        } else {
            holder.homeworkMode.setVisibility(View.GONE);
        }
        if (homework.getTotalMarks() != null) {
            holder.totalMarks.setVisibility(View.VISIBLE);
            holder.totalMarks.setText(makeBold("Total Marks: ") + homework.getTotalMarks());
        } else {
            holder.totalMarks.setVisibility(View.GONE);
        }
    }

     @Override
    public HomeworkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_homework_all, parent, false);
        return new HomeworkHolder(view);
    }

    public class HomeworkHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        FontAwesome deleteIcon, viewIcon;
        RubikLight nameText, startDate, endDate, description, homeworkMode, totalMarks;

        public HomeworkHolder(View view) {
            super(view);
            deleteIcon = (FontAwesome) view.findViewById(R.id.icon_delete);
            viewIcon = (FontAwesome) view.findViewById(R.id.icon_eye);

            nameText = (RubikLight) view.findViewById(R.id.tv_name);
            startDate = (RubikLight) view.findViewById(R.id.tv_start_date);
            endDate = (RubikLight) view.findViewById(R.id.tv_end_date);
            description = (RubikLight) view.findViewById(R.id.tv_description);
            homeworkMode = (RubikLight) view.findViewById(R.id.tv_head);
            totalMarks = (RubikLight) view.findViewById(R.id.tv_totalmarks);
            // Only the delete and view icons get the click listener. The text views in the row are
            // not clickable.
            deleteIcon.setOnClickListener(this);

            viewIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The listener tells delete from view by the id of the clicked view.
            listener.onItemClick(view, getAdapterPosition());
        }

    }

    private ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The caller has already removed the item from the shared list; this only updates the rows.
     */
    public void removeItem(int position) {
        // notifyItemRemoved lets RecyclerView animate just that row and shift the later positions,
        // instead of rebinding the whole list.
        notifyItemRemoved(position);
    }
}
