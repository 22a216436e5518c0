/*
 * Shows students as cards that start collapsed and expand on tap to reveal parents, emergency
 * contact and action buttons. The expanded state lives on each StudentInfo as its flagged value.
 * Tapping the details area shows the extra views at once and sets the flag, and onBindViewHolder
 * reads that flag so a recycled or rebound row comes back in the same state. Names are joined from
 * their parts, skipping empty ones. The profile photo is loaded through Picasso from the session's
 * image base URL, and taps on the other clickable views go to the listener given through
 * setListener.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.school.model2.StudentInfoResponse;
import app.util.AppUtils;
import app.util.CircleTransform;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class StudentsInfoAdapter extends RecyclerView.Adapter<StudentsInfoAdapter.StudentInfoHolder> {
    Context context;
    /**
     * Fetched once in the constructor. It supplies the base URL that image file names are appended
     * to.
     */
    SessionManager appConfig;
    private ItemClickListener listener;
    ArrayList<StudentInfoResponse.StudentInfo> students;

    public StudentsInfoAdapter(Context context, ArrayList<StudentInfoResponse.StudentInfo> students) {
        this.context = context;
        this.students = students;
        appConfig = SessionManager.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    @Override
    public void onBindViewHolder(StudentInfoHolder holder, int position) {
        StudentInfoResponse.StudentInfo student = students.get(position);

        // Read before the views are filled. At the end of the bind it decides which detail views
        // are visible.
        boolean isFlagged = student.isFlagged();

        String studentName = "";

        if (!AppUtils.isNullOrEmpty(student.getName())) {
            studentName = student.getName();
        }
        // A space is added only between two present parts, e.g. a null name and last name "Rao"
        // give "Rao", not " Rao".
        if (!AppUtils.isNullOrEmpty(student.getLname())) {
            if (TextUtils.isEmpty(studentName)) {
                studentName = student.getLname();
            } else {
                studentName = studentName + " " + student.getLname();
            }
        }

        holder.nameView.setText(studentName);

        String fatherName = "";

        // Same joining rule over first, middle and last names: "Ravi", empty, "Kumar" gives "Ravi
        // Kumar".
        if (!AppUtils.isNullOrEmpty(student.getFatherName())) {
            fatherName = student.getFatherName();
        }
        if (!AppUtils.isNullOrEmpty(student.getFatherMname())) {
            if (TextUtils.isEmpty(fatherName)) {
                fatherName = student.getFatherMname();
            } else {
                fatherName = fatherName + " " + student.getFatherMname();
            }
        }
        if (!AppUtils.isNullOrEmpty(student.getFatherLname())) {
            if (TextUtils.isEmpty(fatherName)) {
                fatherName = student.getFatherLname();
            } else {
                fatherName = fatherName + " " + student.getFatherLname();
            }
        }


        // TextUtils.concat keeps the span from AppUtils.toBold, which plain string concatenation
        // would drop.
        holder.fatherView.setText(TextUtils.concat(AppUtils.toBold("Father:"), " " + fatherName));

        String motherName = "";

        if (!AppUtils.isNullOrEmpty(student.getMotherName())) {
            motherName = student.getMotherName();
        }
        if (!AppUtils.isNullOrEmpty(student.getMotherMname())) {
            if (TextUtils.isEmpty(motherName)) {
                motherName = student.getMotherMname();
            } else {
                motherName = motherName + " " + student.getMotherMname();
            }
        }
        if (!AppUtils.isNullOrEmpty(student.getMotherLname())) {
            if (TextUtils.isEmpty(motherName)) {
                motherName = student.getMotherLname();
            } else {
                motherName = motherName + " " + student.getMotherLname();
            }
        }

        holder.motherView.setText(TextUtils.concat(AppUtils.toBold("Mother:"), " " + motherName));


        holder.genderView.setText(TextUtils.concat(AppUtils.toBold("Gender:"), " " + student.getSex()));

        holder.emergencyView.setText(TextUtils.concat(AppUtils.toBold("Emergency Contact:"), " " + student.getEmergencyContactNumber()));


        // Status "0" shows the check glyph and "1" shows the ban glyph. Any other value leaves the
        // icon text unchanged.
        if (student.getStudentStatus().equalsIgnoreCase("0")) {
            holder.disableIcon.setText(context.getString(R.string.fa_check));
        } else if (student.getStudentStatus().equalsIgnoreCase("1")) {
            holder.disableIcon.setText(context.getString(R.string.fa_ban));
        }


        String image = student.getStudImage();
        // Only loads the image when the file name ends in lower-case ".jpg" or ".png". Otherwise
        // the image view shows the default picture.
        if (!TextUtils.isEmpty(image) && (image.endsWith(".jpg") || image.endsWith(".png"))) {
            // The stored value is only a file name. The full address is the session's student
            // image URL followed by that name.
            String imageUrl = appConfig.getStudentImageUrl() + image;


            com.squareup.picasso.RequestCreator request = com.squareup.picasso.Picasso.with(context).load(imageUrl);
            // CircleTransform crops the result. The default circle picture shows while the photo
            // loads and again if the load fails.
            request.transform(new CircleTransform());
            request.placeholder(R.drawable.default_user_cirlce);
            request.error(R.drawable.default_user_cirlce);
            request.into(holder.profileImage);
        } else {
            // Cancels any load still pending for this recycled view, so it cannot later replace
            // the default picture with another student's photo.
            com.squareup.picasso.Picasso.with(context).cancelRequest(holder.profileImage);
            holder.profileImage.setImageResource(R.drawable.default_user_cirlce);
        }

        // The flag is applied on every bind because holders are reused. When flagged, the buttons,
        // emergency contact and parents show while gender stays hidden.
        if (isFlagged) {
            holder.buttonsLayout.setVisibility(View.VISIBLE);
            holder.genderView.setVisibility(View.GONE);
            holder.emergencyView.setVisibility(View.VISIBLE);

            holder.fatherView.setVisibility(View.VISIBLE);
            holder.motherView.setVisibility(View.VISIBLE);
        } else {
            // Unflagged rows return to the collapsed state that the holder constructor sets up.
            holder.buttonsLayout.setVisibility(View.GONE);
            holder.genderView.setVisibility(View.GONE);


            holder.emergencyView.setVisibility(View.GONE);
            holder.fatherView.setVisibility(View.GONE);
            holder.motherView.setVisibility(View.GONE);

        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public StudentInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_students_info_list, parent, false);
        return new StudentInfoHolder(view);
    }


    public class StudentInfoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RubikLight nameView;
        RubikLight fatherView;
        RubikLight motherView;
        RubikLight genderView;
        RubikLight emergencyView;

        ImageView moreIcon;
        RelativeLayout eyeLayout, editLayout, deleteLayout, disableLayout;
        LinearLayout buttonsLayout, detailsLayout;
        ImageView profileImage;
        FontAwesome disableIcon;

        public StudentInfoHolder(View itemView) {
            super(itemView);
            nameView = (RubikLight) itemView.findViewById(R.id.tv_name);
            fatherView = (RubikLight) itemView.findViewById(R.id.tv_fname);
            motherView = (RubikLight) itemView.findViewById(R.id.tv_mname);
            genderView = (RubikLight) itemView.findViewById(R.id.tv_gender);
            emergencyView = (RubikLight) itemView.findViewById(R.id.tv_emergency_contact_number);

            moreIcon = (ImageView) itemView.findViewById(R.id.img_more);
            eyeLayout = (RelativeLayout) itemView.findViewById(R.id.rel_eye);
            editLayout = (RelativeLayout) itemView.findViewById(R.id.rel_edit);
            deleteLayout = (RelativeLayout) itemView.findViewById(R.id.rel_delete);
            disableLayout = (RelativeLayout) itemView.findViewById(R.id.rel_disable);
            disableIcon = (FontAwesome) itemView.findViewById(R.id.icon_disable);
            buttonsLayout = (LinearLayout) itemView.findViewById(R.id.lin_buttons);
            detailsLayout = (LinearLayout) itemView.findViewById(R.id.lin_details);
            profileImage = (ImageView) itemView.findViewById(R.id.img_profile);
            // Every new holder starts collapsed. Binding then expands it if the student is
            // flagged.
            buttonsLayout.setVisibility(View.GONE);

            motherView.setVisibility(View.GONE);
            fatherView.setVisibility(View.GONE);
            emergencyView.setVisibility(View.GONE);
            genderView.setVisibility(View.GONE);

            profileImage.setVisibility(View.VISIBLE);

            detailsLayout.setOnClickListener(this);
            moreIcon.setOnClickListener(this);
            eyeLayout.setOnClickListener(this);
            editLayout.setOnClickListener(this);
            deleteLayout.setOnClickListener(this);
            disableLayout.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {

            // Only the details area expands the card. It also sets the flag on the student so the
            // next bind keeps the card open; nothing here collapses it again.
            if (view == detailsLayout) {
                buttonsLayout.setVisibility(View.VISIBLE);

                motherView.setVisibility(View.VISIBLE);
                fatherView.setVisibility(View.VISIBLE);
                emergencyView.setVisibility(View.VISIBLE);
                genderView.setVisibility(View.VISIBLE);
                students.get(getAdapterPosition()).setFlagged(true);
            } else {
                // Taps on more, eye, edit, delete and disable all reach the listener, which is
                // passed the tapped view so it can tell which one was pressed.
                listener.onItemClick(view, getAdapterPosition());
            }

        }
    }


}
