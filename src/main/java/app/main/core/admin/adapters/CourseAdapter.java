/*
 * Binds an employee's education entries to editable rows through EditableRowsAdapter. read feeds
 * course, institution, percentage and the two dates into the fields. write copies each edit back
 * into the same EmployeeEducation object. remove hands a delete tap to the listener. The host must
 * take the entry out of the list before calling removeItem.
 */
package app.main.core.admin.adapters;

import android.content.Context;
import android.view.View;

import app.school.model2.EmployeeResponse;

import com.galletia.staracademics.R;

import java.util.ArrayList;

/**
 * Editable education rows.
 */
public class CourseAdapter extends EditableRowsAdapter<EmployeeResponse.EmployeeEducation> {

    OnRemoveListener removeListener;

    public CourseAdapter(Context context, ArrayList<EmployeeResponse.EmployeeEducation> items) {
        // This id order must match the array indexes in read and write; for example,
        // R.id.edit_percentage is field 2, so its text lands in setPercentage.
        super(context, items, R.layout.row_edit_course, R.id.edit_course, R.id.edit_institution,
                R.id.edit_percentage, R.id.edit_course_from, R.id.edit_course_to);
    }

    public void setRemoveListener(OnRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    @Override
    String[] read(EmployeeResponse.EmployeeEducation education) {
        return new String[]{education.getCourse(), education.getInstitution(), education.getPercentage(),
                education.getCourseFrom(), education.getCourseTo()};
    }

    @Override
    void write(EmployeeResponse.EmployeeEducation education, String[] values) {
        education.setCourse(values[0]);
        education.setInstitution(values[1]);
        education.setPercentage(values[2]);
        education.setCourseFrom(values[3]);
        education.setCourseTo(values[4]);
    }

    @Override
    void remove(View view, int position) {
        // Without a listener the remove button is inert.
        if (removeListener != null) {
            removeListener.onCourseRemove(view, position);
        }
    }

    public interface OnRemoveListener {
        void onCourseRemove(View view, int position);
    }
}
