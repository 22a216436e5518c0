/*
 * Lets a user mark each student in a list present or absent with a toggle, writing the choice
 * straight back into the record's status. Each bind fills the name, roll number, card id, parent
 * phone and photo from the record, then sets the toggle from the status. The holder's checked
 * listener updates the record at the holder's current adapter position, so the caller reads the
 * edited statuses from the same list it passed in. The session manager supplies the base URL for
 * student photos.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import app.school.model3.AttendanceResponse;
import app.util.AppUtils;
import app.util.CircleTransform;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class ManageAttendanceAdapter extends RecyclerView.Adapter<ManageAttendanceAdapter.AttendanceViewHolder> {

    Context context;
    ArrayList<AttendanceResponse.AttendanceRecord> attendanceList = new ArrayList<>();
    private final SessionManager prefs;

    public ManageAttendanceAdapter(Context context, ArrayList<AttendanceResponse.AttendanceRecord> attendanceList) {
        this.context = context;
        this.attendanceList = attendanceList;
        prefs = SessionManager.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return attendanceList.size();
    }

    @Override
    public void onBindViewHolder(final AttendanceViewHolder holder, int position) {
        AttendanceResponse.AttendanceRecord record = attendanceList.get(position);

        // First and last name are joined with a space, and either may be missing. With both
        // missing, the name view is set to an empty string.
        String name = "";
        if (!AppUtils.isNullOrEmpty(record.getName())) {
            name = record.getName();
        }
        if (!AppUtils.isNullOrEmpty(record.getLastName())) {
            if (TextUtils.isEmpty(name))
                name = record.getLastName();
            else
                name = name + " " + record.getLastName();
        }
        holder.nameView.setText(name);

        // Each optional field is set to an empty string when missing, so a recycled row does not
        // keep the previous student's value.
        if (!AppUtils.isNullOrEmpty(record.getRoll())) {
            holder.rollView.setText("Roll No.: " + record.getRoll());
        } else {
            holder.rollView.setText("");
        }
        if (!AppUtils.isNullOrEmpty(record.getCardId())) {
            holder.rfidView.setText("RFID: " + record.getCardId());
        } else {
            holder.rfidView.setText("");
        }
        if (!AppUtils.isNullOrEmpty(record.getParentPhone())) {
            holder.parentPhoneView.setText("Parent Phone: " + record.getParentPhone());
        } else {
            holder.parentPhoneView.setText("");
        }

        Log.d("Adapter ", position + " " + record.getStatus());
        // The listener is removed before setChecked, so setting the toggle from the model does not
        // fire a write back into the list.
        holder.statusToggle.setOnCheckedChangeListener(null);
        // Null, empty, "0" and "2" are normalised to "2" in the record itself, so an unmarked
        // student counts as absent in the list. A status of "1" turns the toggle on.
        if (TextUtils.equals(record.getStatus(), "0") || AppUtils.isNullOrEmpty(record.getStatus()) || TextUtils.equals(record.getStatus(), "2")) {
            //not marked or absent
            record.setStatus("2");
            holder.statusToggle.setChecked(false);
        } else if (TextUtils.equals(record.getStatus(), "1")) {
            //marked present
            holder.statusToggle.setChecked(true);
        }
        // Reattaching is posted to the toggle's message queue, so it runs only after this bind has
        // returned.
        holder.statusToggle.post(new Runnable() {
            @Override
            public void run() {
                holder.statusToggle.setOnCheckedChangeListener(holder.checkedListener);
            }
        });

        String photoUrl = record.getStudImage();
        // Only names ending in .jpg or .png are loaded. The URL is the session's base URL plus the
        // name, the image is cropped to a circle, and the default image serves as both placeholder
        // and error image.
        if (!TextUtils.isEmpty(photoUrl) && (photoUrl.endsWith(".jpg") || photoUrl.endsWith(".png"))) {
            String fullPhotoUrl = prefs.getStudentImageUrl() + photoUrl;

            com.squareup.picasso.RequestCreator request = com.squareup.picasso.Picasso.with(context).load(fullPhotoUrl);
            request.transform(new CircleTransform());
            request.placeholder(R.drawable.default_user_cirlce);
            request.error(R.drawable.default_user_cirlce);
            request.into(holder.profileImage);
        } else {
            // Cancelling any pending load for this image view stops an earlier request for a
            // recycled row from replacing the default image.
            com.squareup.picasso.Picasso.with(context).cancelRequest(holder.profileImage);
            holder.profileImage.setImageResource(R.drawable.default_user_cirlce);
        }


    }

    @Override
    public AttendanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_manage_attendance, parent, false);
        return new AttendanceViewHolder(view);
    }

    public class AttendanceViewHolder extends RecyclerView.ViewHolder {

        RubikLight nameView, rollView, rfidView, parentPhoneView;
        ToggleButton statusToggle;
        ImageView profileImage;

        public AttendanceViewHolder(View itemView) {
            super(itemView);
            nameView = (RubikLight) itemView.findViewById(R.id.tv_name);
            rollView = (RubikLight) itemView.findViewById(R.id.tv_roll);
            rfidView = (RubikLight) itemView.findViewById(R.id.tv_rfid);
            parentPhoneView = (RubikLight) itemView.findViewById(R.id.tv_parent_phone);
            statusToggle = (ToggleButton) itemView.findViewById(R.id.toggle_status);
            profileImage = (ImageView) itemView.findViewById(R.id.img_profile);

            // Instance field initialisers run before the constructor body, so checkedListener is
            // already assigned at this point.
            statusToggle.setOnCheckedChangeListener(checkedListener);

        }

        /**
         * Checked writes "1" and unchecked writes "2" to the record at the holder's current
         * adapter position.
         */
        CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                System.out.println("isChecked = " + b);
                if (b) {
                    attendanceList.get(getAdapterPosition()).setStatus("1");
                } else {
                    attendanceList.get(getAdapterPosition()).setStatus("2");
                }
            }
        };
    }
}
