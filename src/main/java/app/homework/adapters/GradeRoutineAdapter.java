/*
 * Lists the entries of one class routine day, each shown as subject, teacher and time lines with
 * fixed label prefixes. Views are inflated from the parent's context, so the context given to the
 * constructor is not kept. The item list is stored by reference and indexed directly by position.
 */
package app.homework.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.school.model2.ClassRoutineDay;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class GradeRoutineAdapter extends RecyclerView.Adapter<GradeRoutineAdapter.GradeRoutineViewHolder> {

    /**
     * Read by getItemCount and onBindViewHolder without copying, so callers must notify the
     * adapter after changing it.
     */
    ArrayList<ClassRoutineDay.ClassRoutineItem> items;

    public GradeRoutineAdapter(Context context, ArrayList<ClassRoutineDay.ClassRoutineItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(GradeRoutineViewHolder holder, int position) {
        ClassRoutineDay.ClassRoutineItem record =items.get(position);
        String subjectName=record.getSubjectName();
        String teacherName=record.getTeacherName();
        String time=record.getRoutineTime();
        // String concatenation turns a null field into the text "null", so a missing teacher shows
        // as "Teacher - null".
        holder.subject.setText("Subject - "+subjectName);
        holder.teacher.setText("Teacher - "+teacherName);
        holder.time.setText("Time - "+time);
    }


    @Override
    public GradeRoutineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.row_grade_routine_item, parent, false);

        return new GradeRoutineViewHolder(itemView);
    }

    public class GradeRoutineViewHolder extends RecyclerView.ViewHolder {


        RubikLight subject,teacher,time;


        /**
         * Finds the three text views once per inflated row so each bind only sets their text.
         */
        public GradeRoutineViewHolder(View itemView) {
            super(itemView);
            subject = (RubikLight)itemView.findViewById(R.id.tv_subject_name);
            teacher = (RubikLight)itemView.findViewById(R.id.tv_teacher_name);
            time = (RubikLight)itemView.findViewById(R.id.tv_time);
            LinearLayout container = (LinearLayout) itemView.findViewById(R.id.lin_parent);
        }
    }
}
