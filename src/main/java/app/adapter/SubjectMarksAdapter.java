/*
 * Edits one student's marks across exams. Row i shows exam i from the schedule list with its
 * maximum mark, and an input holding mark i. The marks list arrives through setMarks and is edited
 * in place as the user types, so the caller reads the changes from it. The two lists are matched
 * only by position.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.school.model3.StudentExamReport;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class SubjectMarksAdapter extends RecyclerView.Adapter<SubjectMarksAdapter.MarksViewHolder> {

    Context context;
    ArrayList<StudentExamReport.Student.ExamMark> marks;
    ArrayList<StudentExamReport.ExamSchedule> examList;

    public SubjectMarksAdapter(Context context, ArrayList<StudentExamReport.ExamSchedule> examList) {
        this.context = context;
        this.examList = examList;
    }

    /**
     * The row count comes from the marks list. So setMarks must be called before the list is
     * shown, and the schedule list needs at least as many entries.
     */
    @Override
    public int getItemCount() {
        return marks.size();
    }

    @Override
    public void onBindViewHolder(MarksViewHolder holder, int position) {
        StudentExamReport.Student.ExamMark markInfo = marks.get(position);
        StudentExamReport.ExamSchedule examInfo = examList.get(position);

        // An exam named "Unit 1" with a maximum of 50 shows "Unit 1 (Out of 50)".
        holder.examNameView.setText(examInfo.getExamName() + " (Out of " + examInfo.getMaxMark() + ")");
        // The holder's watcher is detached while the stored mark is put in the field, so binding
        // does not write it back. It is then reattached for user edits.
        holder.marksInput.removeTextChangedListener(holder.marksWatcher);
        holder.marksInput.setText(markInfo.getMarks());
        holder.marksInput.addTextChangedListener(holder.marksWatcher);
    }

    /**
     * Replacing the list does not notify the adapter, so the caller must do that for the visible
     * rows to change.
     */
    public void setMarks(ArrayList<StudentExamReport.Student.ExamMark> marks) {
        this.marks = marks;
    }

    @Override
    public MarksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_subjectwise_marks, parent, false);
        return new MarksViewHolder(view);
    }

    public class MarksViewHolder extends RecyclerView.ViewHolder {

        RubikLight examNameView;
        RubikEditText marksInput;
        MarksTextWatcher marksWatcher;

        public MarksViewHolder(View itemView) {
            super(itemView);
            LinearLayout root = (LinearLayout) itemView.findViewById(R.id.lin_parent);
            examNameView = (RubikLight) itemView.findViewById(R.id.tv_exam_name);
            marksInput = (RubikEditText) itemView.findViewById(R.id.edit_marks);

            // One watcher is created per holder and reused across binds. It looks up the row
            // position only when an edit happens.
            marksWatcher = new MarksTextWatcher();
            marksInput.addTextChangedListener(marksWatcher);
        }

        public class MarksTextWatcher implements TextWatcher {
            @Override

            public void afterTextChanged(Editable s) {
                // Empty text is not written, so clearing the field keeps the last non-empty mark
                // in the model.
                if (!TextUtils.isEmpty(s)) {
                    marks.get(getAdapterPosition()).setMarks(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

        }
    }
}
