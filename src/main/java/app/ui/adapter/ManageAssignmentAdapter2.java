/*
 * Shows teacher profiles as selectable rows, each with a full name, a circular profile picture and
 * a checkbox. The checkbox writes its state back into the profile, so the selection lives on the
 * model list. On each bind the model state is pushed back into the recycled checkbox. Profile
 * images are loaded through Picasso only for .jpg or .png URLs; otherwise a default avatar is
 * shown.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import app.school.model2.TeacherListResponse;
import app.util.AppUtils;
import app.util.CircleTransform;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class ManageAssignmentAdapter2 extends RecyclerView.Adapter<ManageAssignmentAdapter2.ManageAssignmentViewHolder> {
    ArrayList<TeacherListResponse.TeacherProfile> items;
    Context context;

    public ManageAssignmentAdapter2(Context context, ArrayList<TeacherListResponse.TeacherProfile> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ManageAssignmentViewHolder holder, int position) {
        TeacherListResponse.TeacherProfile assignment = items.get(position);
        // Joins first and last name with a single space: "Ana" and "Ruiz" give "Ana Ruiz". When
        // only one part is present it is used alone, and when neither is present the name is
        // empty.
        String name = "";
        if (!AppUtils.isNullOrEmpty(assignment.getName()))
            name = assignment.getName();
        if (!AppUtils.isNullOrEmpty(assignment.getLastName())) {
            if (TextUtils.isEmpty(name))
                name = assignment.getLastName();
            else
                name = name + " " + assignment.getLastName();
        }
        holder.nameText.setText(name);
        String imageUrl = assignment.getTeacherImage();
        // Only URLs ending in .jpg or .png are loaded. The image is cropped to a circle, and the
        // default avatar is shown while loading and on error.
        if (!TextUtils.isEmpty(imageUrl) && (imageUrl.endsWith(".jpg") || imageUrl.endsWith(".png"))) {
            com.squareup.picasso.RequestCreator request = com.squareup.picasso.Picasso.with(context).load(imageUrl);
            request.transform(new CircleTransform());
            request.placeholder(R.drawable.default_user_cirlce);
            request.error(R.drawable.default_user_cirlce);
            request.into(holder.profileImage);
        } else {
            // Cancelling matters because the ImageView may be recycled from a row whose load is
            // still running. Without it, that late result could replace the default avatar.
            com.squareup.picasso.Picasso.with(context).cancelRequest(holder.profileImage);
            holder.profileImage.setImageResource(R.drawable.default_user_cirlce);
        }
        // Restores the stored selection so a recycled checkbox does not show the state of the
        // previous row.
        holder.checkBox.setChecked(assignment.isChecked());
    }

    @Override
    public ManageAssignmentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_manage_assignment, viewGroup, false);
        return new ManageAssignmentViewHolder(itemView);
    }

    public class ManageAssignmentViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
        AppCompatCheckBox checkBox;
        ImageView profileImage;
        RubikLight nameText;

        public ManageAssignmentViewHolder(View itemView) {
            super(itemView);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.checkbox);
            profileImage = (ImageView) itemView.findViewById(R.id.img_profile);
            nameText = (RubikLight) itemView.findViewById(R.id.tv_name);
            checkBox.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            // Stores the new state on the profile at the holder's current position. Code that
            // reads the list can then see which teachers are checked.
            items.get(getAdapterPosition()).setChecked(checked);
        }
    }
}
