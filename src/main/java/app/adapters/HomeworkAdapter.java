/*
 * Lists galleries, each with its title, class name and image count, by reusing the
 * row_homework_done layout whose views are repurposed in the holder constructor. The role given to
 * the constructor decides whether the edit and delete icons appear, while the image icon is always
 * shown. Clicks on the delete, edit and image icons all reach one ItemClickListener with the
 * adapter position, so the listener must tell them apart by the clicked view.
 */
package app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.base.model.ClassListResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.FontAwesomeSolid;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class HomeworkAdapter extends RecyclerView.Adapter<HomeworkAdapter.HomeworkViewHolder> {

    ItemClickListener itemClickListener;
    ArrayList<ClassListResponse.ClassItem> homeworks;
    Context context;
    String role;

    public HomeworkAdapter(Context context, ArrayList<ClassListResponse.ClassItem> homeworks, String role) {
        this.context = context;
        this.homeworks = homeworks;
        this.role = role;
    }

    @Override
    public int getItemCount() {
        return homeworks.size();
    }

    @Override
    public void onBindViewHolder(final HomeworkViewHolder holder, final int position) {

        ClassListResponse.ClassItem item = homeworks.get(position);

            // The text views keep the layout's own ids: the holder maps galleryName to
            // tv_student_name, grade to tv_hw_name and imageCount to tv_start_date.
            holder.galleryName.setText("Gallery Name: "+ item.getTitle());
            holder.grade.setText("Grade: " + item.getClassName());
            holder.imageCount.setText("Images: " + item.getImageCount());


        // Only the parent and student roles lose the edit and delete icons; a null or any other
        // role keeps them.
        if (!TextUtils.equals(role, "parent") && !TextUtils.equals(role, "student")) {
            holder.eyeIcon.setVisibility(View.VISIBLE);
            holder.deleteIcon.setVisibility(View.VISIBLE);
        }else {
            holder.eyeIcon.setVisibility(View.GONE);
            holder.deleteIcon.setVisibility(View.GONE);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    @Override
    public HomeworkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_homework_done, parent, false);
        HomeworkViewHolder homeworkViewHolder = new HomeworkViewHolder(itemView);
        return homeworkViewHolder;
    }


    public class HomeworkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RubikLight galleryName, imageCount, endDate, grade, submittedDate, marks;
        FontAwesomeSolid submitIcon;
        FontAwesome deleteIcon, eyeIcon;

        public HomeworkViewHolder(View view) {
            super(view);
            LinearLayout layout = view.findViewById(R.id.lin_main);

            deleteIcon = view.findViewById(R.id.icon_delete);

            eyeIcon = view.findViewById(R.id.icon_eye);
            submitIcon = view.findViewById(R.id.icon_submit);

            galleryName = view.findViewById(R.id.tv_student_name);//gallery name
            imageCount = view.findViewById(R.id.tv_start_date);//image count
            endDate = view.findViewById(R.id.tv_end_date);
            grade = view.findViewById(R.id.tv_hw_name);//grade
            submittedDate = view.findViewById(R.id.tv_submitted_date);
            marks = view.findViewById(R.id.tv_marks);

            // End date and submitted date are hidden once per holder, because gallery rows have no
            // dates and onBindViewHolder never touches these views.
            endDate.setVisibility(View.GONE);
            submittedDate.setVisibility(View.GONE);
            marks.setVisibility(View.GONE);
            marks.setVisibility(View.VISIBLE);
            submitIcon.setVisibility(View.VISIBLE);

            // The eye icon is given an edit glyph and the submit icon an image glyph. Both keep
            // their layout ids, so click handling still sees icon_eye and icon_submit.
            eyeIcon.setText(R.string.fa_pencil_square);
            submitIcon.setText(R.string.fa_image);

            deleteIcon.setOnClickListener(this);
            eyeIcon.setOnClickListener(this);
            submitIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Throws if no listener was set through setItemClickListener before the first tap.
            itemClickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
