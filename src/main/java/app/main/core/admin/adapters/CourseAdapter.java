package app.main.core.admin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.school.model2.EmployeeResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;

import java.util.ArrayList;

/**
 * Editable education rows. Typing writes straight into the list's items, and the remove button
 * asks the host to drop the row.
 */
public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.CourseViewHolder> {

    Context context;
    ArrayList<EmployeeResponse.EmployeeEducation> items;
    OnRemoveListener removeListener;

    public CourseAdapter(Context context, ArrayList<EmployeeResponse.EmployeeEducation> items) {
        this.context = context;
        this.items = items;
    }

    public void setRemoveListener(OnRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    /**
     * Called after rows were added to the list; redraws it with the given number of rows.
     */
    public void updateCount(int count) {
        notifyDataSetChanged();
    }

    /**
     * Called after the host removed the row at position from the list.
     */
    public void removeItem(int position) {
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, items.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(CourseViewHolder holder, int position) {
        EmployeeResponse.EmployeeEducation education = items.get(position);
        // Watchers are off while the fields are filled, so binding does not write back.
        holder.watching = false;
        holder.course.setText(education.getCourse());
        holder.institution.setText(education.getInstitution());
        holder.percentage.setText(education.getPercentage());
        holder.courseFrom.setText(education.getCourseFrom());
        holder.courseTo.setText(education.getCourseTo());
        holder.watching = true;
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_edit_course, parent, false);
        return new CourseViewHolder(view);
    }

    public class CourseViewHolder extends RecyclerView.ViewHolder implements TextWatcher, View.OnClickListener {

        RubikEditText course, institution, percentage, courseFrom, courseTo;
        Button removeButton;
        boolean watching;

        public CourseViewHolder(View itemView) {
            super(itemView);
            course = (RubikEditText) itemView.findViewById(R.id.edit_course);
            institution = (RubikEditText) itemView.findViewById(R.id.edit_institution);
            percentage = (RubikEditText) itemView.findViewById(R.id.edit_percentage);
            courseFrom = (RubikEditText) itemView.findViewById(R.id.edit_course_from);
            courseTo = (RubikEditText) itemView.findViewById(R.id.edit_course_to);
            removeButton = (Button) itemView.findViewById(R.id.btn_remove);
            course.addTextChangedListener(this);
            institution.addTextChangedListener(this);
            percentage.addTextChangedListener(this);
            courseFrom.addTextChangedListener(this);
            courseTo.addTextChangedListener(this);
            removeButton.setOnClickListener(this);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            int position = getAdapterPosition();
            if (!watching || position == RecyclerView.NO_POSITION) {
                return;
            }
            EmployeeResponse.EmployeeEducation education = items.get(position);
            education.setCourse(course.getText().toString());
            education.setInstitution(institution.getText().toString());
            education.setPercentage(percentage.getText().toString());
            education.setCourseFrom(courseFrom.getText().toString());
            education.setCourseTo(courseTo.getText().toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (removeListener != null && position != RecyclerView.NO_POSITION) {
                removeListener.onCourseRemove(v, position);
            }
        }
    }

    public interface OnRemoveListener {
        void onCourseRemove(View view, int position);
    }
}
