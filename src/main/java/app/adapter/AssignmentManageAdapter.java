/*
 * Shows a checkable list of students, each with a full name, a round photo and a checkbox tied to
 * the student's flagged state. The holder writes each checkbox change straight back into the
 * StudentDetail objects of the list passed in. The caller therefore reads the selection from that
 * same list, with no callback involved. Each photo URL is the session's student image base URL
 * plus the student's image file name.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

import app.school.model3.StudentListResponse.StudentDetail;
import app.util.AppUtils;
import app.util.CircleTransform;
import app.util.SessionManager;

public class AssignmentManageAdapter extends RecyclerView.Adapter<AssignmentManageAdapter.AssignmentManageHolder> {
    Context context;
    /**
     * The caller's list object is kept by reference. The checkbox listener changes its items, so
     * the caller sees the selected students in its own list.
     */
    ArrayList<StudentDetail> students;
    private SessionManager sessionManager;

    public AssignmentManageAdapter(Context context, ArrayList<StudentDetail> students) {
        this.context = context;
        this.students = students;
        sessionManager = SessionManager.getInstance(context);
    }


    @Override
    public int getItemCount() {
        return students.size();
    }

    @Override
    public void onBindViewHolder(AssignmentManageHolder holder, int position) {
        // First and last names are joined with one space only when both are non-empty. If only one
        // is present, it is used alone. For example, first "A" and last "B" give "A B", first "A"
        // and an empty last give "A", and both empty leave the label blank.
        StudentDetail student = students.get(position);
        String name = "";

        if (!AppUtils.isNullOrEmpty(student.getName()))
            name = student.getName();

        if (!AppUtils.isNullOrEmpty(student.getLastName())) {
            if (TextUtils.isEmpty(name)) {
                name = student.getLastName();
            } else {
                name = name + " " + student.getLastName();
            }
        }
        holder.nameText.setText(name);

        String studentPic = student.getStudentImage();
        // Holders are recycled, so this cancels any pending load on this view and resets the
        // default picture first. Otherwise a previous student's photo could arrive late, or stay,
        // in this row.
        com.squareup.picasso.Picasso.with(context).cancelRequest(holder.photo);
        holder.photo.setImageResource(R.drawable.default_user_cirlce);
        if (!TextUtils.isEmpty(studentPic)) {
            // Only names ending in ".jpg" or ".png" are fetched, and the match is case-sensitive.
            // Any other name keeps the default picture.
            if (studentPic.endsWith(".jpg") || studentPic.endsWith(".png")) {

                String studentImage = sessionManager.getStudentImageUrl() + studentPic;
                // image loader request: circular transform, placeholder, error image, target view
                com.squareup.picasso.RequestCreator request = com.squareup.picasso.Picasso.with(context).load(studentImage);
                request.transform(new CircleTransform());
                request.placeholder(R.drawable.default_user_cirlce);
                request.error(R.drawable.default_user_cirlce);
                request.into(holder.photo);

            }
        }

        // The listener is attached in the holder constructor, so this call fires onCheckedChanged
        // when the state differs. That writes the value back into the item at the holder's adapter
        // position.
        holder.checkBox.setChecked(student.isFlagged());
    }

     @Override
    public AssignmentManageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_manage_assignment, parent, false);
        return new AssignmentManageHolder(view);
    }

    public class AssignmentManageHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
        AppCompatCheckBox checkBox;
        ImageView photo;
        RubikLight nameText;

        public AssignmentManageHolder(View view) {
            super(view);
            checkBox = (AppCompatCheckBox) view.findViewById(R.id.checkbox);
            photo = (ImageView) view.findViewById(R.id.img_profile);
            nameText = (RubikLight) view.findViewById(R.id.tv_name);
            checkBox.setOnCheckedChangeListener(this);

        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // The item is looked up by the holder's current adapter position, not a captured
            // index. This way the write reaches whichever student the recycled row shows now.
            StudentDetail studentDetail = students.get(getAdapterPosition());
            studentDetail.setFlagged(b);
        }
    }
}
