/*
 * Lists homework records with labelled name, subject, mode, marks and reformatted start and end
 * dates, and decides for each row whether the submit and submitted-homework icons appear. The
 * submit icon depends on shared static state in HomeworkFragment.homeworkType, so that field must
 * be set before rows bind. Taps on the eye, submit and submitted-homework icons go to a
 * HomeworkDoneClickListener along with the whole record; the caller supplies that listener through
 * setListener.
 */
package app.homework.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.homework.model.HomeworkResponse;
import app.homework.ui.HomeworkFragment;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.FontAwesomeSolid;
import com.galletia.staracademics.common.views.RubikLight;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HomeworkDoneAdapter extends RecyclerView.Adapter<HomeworkDoneAdapter.HomeworkDoneViewHolder> {

    Context context;
    ArrayList<HomeworkResponse.Homework> items;
    private HomeworkDoneClickListener listener;

    public HomeworkDoneAdapter(Context context, ArrayList<HomeworkResponse.Homework> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(HomeworkDoneViewHolder holder, int position) {
        // Dates arrive as year-month-day and are shown as day-month-year. Both formatters are
        // built again on each bind, so no SimpleDateFormat instance is shared between calls.
        SimpleDateFormat formatterApi = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatterString = new SimpleDateFormat("dd-MM-yyyy");
        HomeworkResponse.Homework record = items.get(position);
        holder.homeworkName.setText("Homework - " + record.getHwName());
        // The studentName view holds the subject and the submittedDate view holds the homework
        // mode.
        holder.studentName.setText("Subject - " + record.getSubjectName());
        holder.submittedDate.setText("Homework Mode - "+record.getHomeworkMode());
        holder.marks.setText("Total Marks - " + record.getTotalMarks());
        String endDate = record.getEndDate();
        String startDate = record.getStartDate();
        // Both dates are parsed before either view is set. If either is null or fails to parse,
        // the exception is printed and both date views are cleared on this bind.
        try {
            Date dateEnd = formatterApi.parse(endDate);
            Date dateStart = formatterApi.parse(startDate);
            String dateStartNew = formatterString.format(dateStart);
            holder.startDate.setText("Start Date - " + dateStartNew);
            String dateEndNew = formatterString.format(dateEnd);
            holder.endDate.setText("End Date - " + dateEndNew);

        } catch (Exception e) {
            System.out.println("Excep" + e);
            holder.startDate.setText("");
            holder.endDate.setText("");
        }

        // The submit icon shows only when all three conditions hold: the mode is exactly "online",
        // the fragment's homeworkType is "Todays", and submitted is "0". TextUtils.equals returns
        // false rather than throwing on a null mode or submitted value, but homeworkType is
        // dereferenced directly and must not be null.
        if (TextUtils.equals(record.getHomeworkMode(), "online") && HomeworkFragment.homeworkType.equals("Todays") && TextUtils.equals(record.getSubmitted(), "0")) {
            holder.submitIcon.setVisibility(View.VISIBLE);
        } else {
            holder.submitIcon.setVisibility(View.GONE);
        }

        // A value of "1" shows the allotted marks and the submitted-homework icon, and any other
        // value hides both. Each branch sets visibility explicitly, so a recycled holder never
        // keeps the previous row's state.
        if(record.getSubmitted().equals("1"))
        {
            holder.givenMarks.setVisibility(View.VISIBLE);
            holder.givenMarks.setText("Alloted Marks - "+record.getHomeWorkMarks());
            holder.submitHomeworkIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.givenMarks.setVisibility(View.GONE);
            holder.submitHomeworkIcon.setVisibility(View.GONE);
        }



    }

    public void setListener(HomeworkDoneClickListener listener) {
        this.listener = listener;
    }

    @Override
    public HomeworkDoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.row_homework_done, parent, false);

        return new HomeworkDoneViewHolder(itemView);
    }

    public class HomeworkDoneViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RubikLight studentName, startDate, endDate, homeworkName, submittedDate, marks,givenMarks;
        FontAwesome deleteIcon, eyeIcon;
        FontAwesomeSolid submitIcon,submitHomeworkIcon;

        public HomeworkDoneViewHolder(View itemView) {
            super(itemView);
            deleteIcon = (FontAwesome) itemView.findViewById(R.id.icon_delete);
            eyeIcon = (FontAwesome) itemView.findViewById(R.id.icon_eye);
            studentName = (RubikLight) itemView.findViewById(R.id.tv_student_name);
            startDate = (RubikLight) itemView.findViewById(R.id.tv_start_date);
            endDate = (RubikLight) itemView.findViewById(R.id.tv_end_date);
            homeworkName = (RubikLight) itemView.findViewById(R.id.tv_hw_name);
            submittedDate = (RubikLight) itemView.findViewById(R.id.tv_submitted_date);
            marks = (RubikLight) itemView.findViewById(R.id.tv_marks);
            submitIcon = (FontAwesomeSolid) itemView.findViewById(R.id.icon_submit);
            givenMarks = (RubikLight)itemView.findViewById(R.id.tv_given_marks);
            submitHomeworkIcon = (FontAwesomeSolid)itemView.findViewById(R.id.icon_submithomework);
            // The delete icon is hidden for every row and gets no click handler.
            deleteIcon.setVisibility(View.GONE);
            eyeIcon.setOnClickListener(this);
            submitIcon.setOnClickListener(this);
            submitHomeworkIcon.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Passes the record at position getAdapterPosition() rather than an index. setListener must have been
            // called first.
            listener.onItemClick(v, items.get(getAdapterPosition()));

        }
    }

    /**
     * Receives the tapped view so the implementer can tell the eye, submit and submitted-homework
     * icons apart by id, along with the record bound to that row.
     */
    public interface HomeworkDoneClickListener {
        void onItemClick(View v, HomeworkResponse.Homework record);
    }
}
