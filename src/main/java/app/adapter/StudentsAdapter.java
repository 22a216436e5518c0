/*
 * Lists students by full name and round photo, and reports a tap on a row to an ItemClickListener
 * with the row position. The name is first and last joined by a space when both are present. The
 * photo URL is the session's student image base URL plus the stored file name. Photos load through
 * Picasso with a circle transform. The default avatar shows while loading, on error, and for
 * missing names or names that are not .jpg or .png.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

import app.school.model3.StudentListResponse.StudentDetail;
import app.util.AppUtils;
import app.util.CircleTransform;
import app.util.SessionManager;

public class StudentsAdapter extends RecyclerView.Adapter<StudentsAdapter.StudentHolder> {
    Context context;
    ArrayList<StudentDetail> students;

    /**
     * Fetched once in the constructor, then read on each bind for the base URL of student images.
     */
    private final SessionManager appConfig;

    public StudentsAdapter(Context context, ArrayList<StudentDetail> students) {
        this.context = context;
        this.students = students;

        appConfig = SessionManager.getInstance(context);
    }
    @Override
    public int getItemCount() {
        return students.size();
    }

    @Override
    public void onBindViewHolder(StudentHolder holder, int position) {
        StudentDetail student = students.get(position);
        // For example, first "A" and last "B" give "A B". An empty first with last "B" gives "B",
        // and both empty leave the name blank.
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
        // Cancelling first stops a slow load started for this holder's previous student from
        // replacing the new photo. Setting the default image clears the old photo at once.
        com.squareup.picasso.Picasso.with(context).cancelRequest(holder.photo);
        holder.photo.setImageResource(R.drawable.default_user_cirlce);
        if (!TextUtils.isEmpty(studentPic)) {
            // endsWith is case-sensitive, so names like "x.JPG" or "x.jpeg" keep the default
            // image.
            if (studentPic.endsWith(".jpg") || studentPic.endsWith(".png")) {

                String studentImage = appConfig.getStudentImageUrl() + studentPic;
                // image loader request: circular transform, placeholder, error image, target view
                com.squareup.picasso.RequestCreator request = com.squareup.picasso.Picasso.with(context).load(studentImage);
                request.transform(new CircleTransform());
                request.placeholder(R.drawable.default_user_cirlce);
                request.error(R.drawable.default_user_cirlce);
                request.into(holder.photo);
            }
        }
    }

     @Override
    public StudentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_students_list, parent, false);
        return new StudentHolder(view);
    }
    public class StudentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RubikLight nameText;
        ImageView photo;
        LinearLayout container;

        public StudentHolder(View view) {
            super(view);

            nameText = (RubikLight) view.findViewById(R.id.tv_name);
            photo = (ImageView) view.findViewById(R.id.img_profile);
            container = (LinearLayout) view.findViewById(R.id.lin_main);

            // Only the container gets the listener, which is why onClick compares the clicked view
            // against it.
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The guard matches the single registered view; any other view arriving here is
            // ignored.
            if (view == container) {
                listener.onItemClick(view, getAdapterPosition());
            }
        }

    }
    ItemClickListener listener;
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
