/*
 * Lists student records with a full name, a circular profile photo and alternating row
 * backgrounds. Photos are loaded with Picasso from the student image URL held by SessionManager,
 * joined with the record's image file name. Rows without a usable file name cancel any pending
 * load and show the default avatar. The SessionManager instance is fetched once in the constructor
 * and reused on every bind.
 */
package app.students.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.base.model.StudentRecord;
import app.util.AppUtils;
import app.util.CircleTransform;
import app.util.SessionManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class StudentsAdapter extends RecyclerView.Adapter<StudentsAdapter.StudentViewHolder> {



    private final SessionManager urlHelper;
    Context context;
    ArrayList<StudentRecord> students;

    public StudentsAdapter(Context context, ArrayList<StudentRecord> students) {
        this.context = context;
        this.students = students;
        urlHelper = SessionManager.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    /**
     * Rows at odd positions get the white background and rows at even positions the light grey
     * one, so position 0 is grey and position 1 is white.
     */
    @Override
    public void onBindViewHolder(StudentViewHolder holder, int position) {
        StudentRecord record = students.get(position);

        // Joins the first and last name with a single space and skips missing parts: "A" and "B"
        // give "A B", only "B" gives "B", and neither gives an empty string.
        String name = "";
        if (!AppUtils.isNullOrEmpty(record.getName())) {
            name = record.getName();
        }
        if (!AppUtils.isNullOrEmpty(record.getLastName())) {
            if (TextUtils.isEmpty(name)) {
                name = record.getLastName();
            } else {
                name += " " + record.getLastName();
            }
        }
        holder.name.setText(name);
        String imageName = record.getStudImage();
        // Only names ending exactly in ".jpg" or ".png" are loaded. The check is case-sensitive,
        // so "photo.JPG" falls back to the default avatar.
        if (!TextUtils.isEmpty(imageName) && (imageName.endsWith(".jpg") || imageName.endsWith(".png"))) {
            String url = urlHelper.getStudentImageUrl() + imageName;
            RequestCreator request = Picasso.with(context)
                    .load(url);
            // Placeholder and error both use the default avatar, so the row shows it while the
            // image loads and after a failed request.
            request.transform(new CircleTransform());
            request.placeholder(R.drawable.default_user_cirlce);
            request.error(R.drawable.default_user_cirlce);
            request.into(holder.profileImage);
        } else {
            // Cancelling matters because a recycled holder may still have a load pending from its
            // earlier row, which would finish later and replace the default avatar.
            Picasso.with(context).cancelRequest(holder.profileImage);
            holder.profileImage.setImageResource(R.drawable.default_user_cirlce);
        }

        // alternate row background colours
        holder.container.setBackgroundResource(position % 2 == 1 ? R.color.colorWhite : R.color.colorGreyBgLight);
    }


    @Override
    public StudentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.row_students_list, parent, false);

        return new StudentViewHolder(itemView);
    }

    public class StudentViewHolder extends RecyclerView.ViewHolder {

        RubikLight name;
        LinearLayout container;
        ImageView profileImage;

        public StudentViewHolder(View itemView) {
            super(itemView);
            name = (RubikLight) itemView.findViewById(R.id.tv_name);
            profileImage = (ImageView) itemView.findViewById(R.id.img_profile);
            container = (LinearLayout) itemView.findViewById(R.id.lin_main);
        }
    }
}
