/*
 * Lists homework submissions, one row per student, with the student's name, homework text, start,
 * end and submission dates, and marks. Fields are shown as received, without reformatting dates.
 * Each field is prefixed by a label passed through AppUtils.toBold. The delete icon is hidden and
 * has no listener, so the ItemClickListener only receives clicks from the view icon.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

import app.school.model3.HomeworkResponse2.HomeworkSubmission;
import app.util.AppUtils;

public class HomeworkDoneAdapter extends RecyclerView.Adapter<HomeworkDoneAdapter.HomeworkDoneHolder> {
    Context context;
    ArrayList<HomeworkSubmission> homeworks;


    public HomeworkDoneAdapter(Context context, ArrayList<HomeworkSubmission> homeworks) {
        this.context = context;
        this.homeworks = homeworks;
    }

    @Override
    public int getItemCount() {
        return homeworks.size();
    }

    @Override
    public void onBindViewHolder(HomeworkDoneHolder holder, int position) {
        HomeworkSubmission homework = homeworks.get(position);

        // First and last names are joined with a space only when both are non-empty; otherwise
        // whichever one is present is used, or an empty name if neither is. For example, first ""
        // and last "B" give "B".
        String name = "";
        if (!AppUtils.isNullOrEmpty(homework.getName()))
            name = homework.getName();

        if (!AppUtils.isNullOrEmpty(homework.getLastName())) {
            if (TextUtils.isEmpty(name)){
                name = homework.getLastName();
            }else{
                name = name +  " " + homework.getLastName();
            }


        }
        holder.studentName.setText(AppUtils.toBold("Student Name: ") + name);
        holder.hwName.setText(AppUtils.toBold("Homework: ") + homework.getHomeworkText());
        // Unlike HomeworkAdapter, these dates are printed as the strings arrive and are not
        // parsed. An unexpected format is still shown rather than blanking the field.
        holder.startDate.setText(AppUtils.toBold("Start date: ") + homework.getStartDate());
        holder.endDate.setText(AppUtils.toBold("End date: ") + homework.getEndDate());
        holder.submittedDate.setText(AppUtils.toBold("Submitted on: ") + homework.getUpdatedDate());
        holder.marks.setText(AppUtils.toBold("Marks: ") + homework.getMarks());

    }

     @Override
    public HomeworkDoneHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_homework_done, parent, false);
        return new HomeworkDoneHolder(view);
    }

    public class HomeworkDoneHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        FontAwesome deleteIcon, viewIcon;
        RubikLight studentName, hwName, startDate, endDate, submittedDate, marks;

        public HomeworkDoneHolder(View view) {
            super(view);
            deleteIcon = (FontAwesome) view.findViewById(R.id.icon_delete);
            viewIcon = (FontAwesome) view.findViewById(R.id.icon_eye);

            studentName = (RubikLight) view.findViewById(R.id.tv_student_name);
            startDate = (RubikLight) view.findViewById(R.id.tv_start_date);
            endDate = (RubikLight) view.findViewById(R.id.tv_end_date);
            hwName = (RubikLight) view.findViewById(R.id.tv_hw_name);
            submittedDate = (RubikLight) view.findViewById(R.id.tv_submitted_date);
            marks = (RubikLight) view.findViewById(R.id.tv_marks);

            // The delete icon is hidden and given no listener, so a submission row can only be
            // opened through the view icon.
            deleteIcon.setVisibility(View.GONE);
            viewIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position comes from getAdapterPosition at click time. It therefore matches the
            // list even after inserts or removals since the bind.
            listener.onItemClick(view, getAdapterPosition());
        }

    }

    private ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

}
