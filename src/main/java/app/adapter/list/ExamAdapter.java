/*
 * Shows meeting entries as RecyclerView rows, each with the student name, class section, exam
 * name, date and time. onCreateViewHolder inflates the shared row layout, and the holder looks up
 * its views and fixes their visibility once. onBindViewHolder then fills in the text for the entry
 * at the given position. The constructor's list is kept by reference and drives getItemCount.
 */
package app.adapter.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.school.records.MeetingSchedule;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class ExamAdapter extends RecyclerView.Adapter<ExamAdapter.ExamViewHolder> {
    Context context;
    /**
     * Kept by reference, not copied, so it must be non-null. Changes to it reach the screen only
     * after the adapter is notified.
     */
    ArrayList<MeetingSchedule.MeetingEntry> items;

    public ExamAdapter(Context context, ArrayList<MeetingSchedule.MeetingEntry> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ExamViewHolder holder, int position) {
        MeetingSchedule.MeetingEntry item = items.get(position);
        holder.nameText.setText(item.getStudentName());
        // Each value gets a fixed label: a class section of "5A" shows as "Grade/Section: 5A".
        holder.gradeText.setText("Grade/Section: " + item.getClassSection());
        holder.examText.setText("Exam: " + item.getExamName());
        holder.dateText.setText("Date - " + item.getMeetingDate());
        holder.timeText.setText("Time - " + item.getTime());
    }

    @Override
    public ExamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.row_homework_all, parent, false);
        return new ExamViewHolder(view);
    }

    /**
     * Uses the shared row layout's ids for other content: tv_end_date carries the time,
     * tv_description the grade/section and tv_head the exam name.
     */
    public class ExamViewHolder extends RecyclerView.ViewHolder {
        FontAwesome deleteIcon;
        FontAwesome eyeIcon;
        RubikLight nameText;
        RubikLight dateText;
        RubikLight timeText;
        RubikLight gradeText;
        RubikLight examText;

        public ExamViewHolder(View itemView) {
            super(itemView);
            deleteIcon = (FontAwesome) itemView.findViewById(R.id.icon_delete);
            eyeIcon = (FontAwesome) itemView.findViewById(R.id.icon_eye);
            nameText = (RubikLight) itemView.findViewById(R.id.tv_name);
            dateText = (RubikLight) itemView.findViewById(R.id.tv_start_date);
            timeText = (RubikLight) itemView.findViewById(R.id.tv_end_date);
            gradeText = (RubikLight) itemView.findViewById(R.id.tv_description);
            examText = (RubikLight) itemView.findViewById(R.id.tv_head);

            // Visibility is the same for every row, so it is set once per holder here rather than
            // on each bind. Recycled holders keep it.
            examText.setVisibility(View.VISIBLE);
            dateText.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);
            deleteIcon.setVisibility(View.GONE);
            eyeIcon.setVisibility(View.GONE);
        }
    }
}
