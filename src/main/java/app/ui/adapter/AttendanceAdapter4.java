/*
 * Binds attendance records to rows of a RecyclerView, one row per record in the list passed to the
 * constructor, showing a joined name, a status label, in and out times and a circular profile
 * picture. onCreateViewHolder inflates the row layout and the view holder caches its text and
 * image views; onBindViewHolder then fills them from the record at the given position. Picture
 * URLs are built from a base URL read from the SessionManager that the constructor obtains once.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import app.school.model3.AttendanceResponse.AttendanceRecord;
import app.util.AppUtils;
import app.util.CircleTransform;
import app.util.SessionManager;

import java.util.ArrayList;

public class AttendanceAdapter4 extends RecyclerView.Adapter<AttendanceAdapter4.AttendanceViewHolder> {

    Context context;
    ArrayList<AttendanceRecord> items = new ArrayList<>();
    /**
     * Supplies the base image URL that is put in front of each record's image file name during
     * binding.
     */
    private final SessionManager prefs;

    public AttendanceAdapter4(Context context,ArrayList<AttendanceRecord> items) {
        this.context = context;
        // The adapter keeps the caller's list object itself, so changes to it show up once the
        // caller notifies the adapter.
        this.items = items;
        prefs = SessionManager.getInstance(context);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(AttendanceViewHolder viewHolder, int i) {
        AttendanceRecord item = items.get(i);

        String name = "";

        // First and last name are joined with one space; if only one is present it stands alone,
        // and with neither the row shows an empty name.
        if (!AppUtils.isNullOrEmpty(item.getName())) name = item.getName();
        if (!AppUtils.isNullOrEmpty(item.getLastName())) {
            if (TextUtils.isEmpty(name)) name = item.getLastName();
            else name = name + " " + item.getLastName();
        }

        viewHolder.name.setText(name);

        Log.d("Adapter ",i+" "+item.getStatus());

        // Status codes map as follows: "0", null or empty to Undefined, "1" to green Present and
        // "2" to red Absent; any other value sets neither text nor color here.
        if (TextUtils.equals(item.getStatus(),"0") || AppUtils.isNullOrEmpty(item.getStatus()))
            viewHolder.status.setText("Undefined");
        else if (TextUtils.equals(item.getStatus(), "1")) {
            viewHolder.status.setText("Present");
            viewHolder.status.setTextColor(context.getResources().getColor(R.color.colorGreen));
        }
        else if (TextUtils.equals(item.getStatus(),"2")){
            viewHolder.status.setText("Absent");
            viewHolder.status.setTextColor(context.getResources().getColor(R.color.colorRed));
        }

        viewHolder.timeIn.setText("Time in: "+item.getInTime());
        viewHolder.timeOut.setText("Time out: "+item.getOutTime());

        //profile image
        String profileImageName = item.getStudImage();

        // Only file names ending in ".jpg" or ".png" are loaded, and the match is case-sensitive.
        // For example, "a.png" becomes the base URL + "a.png", cropped to a circle, with the
        // default avatar shown while loading or on error.
        if (!TextUtils.isEmpty(profileImageName) && (profileImageName.endsWith(".jpg") || profileImageName.endsWith(".png"))) {
            final String profileImage = prefs.getStudentImageUrl() + profileImageName;

            com.squareup.picasso.RequestCreator request = com.squareup.picasso.Picasso.with(context).load(profileImage);
            request.transform(new CircleTransform());
            request.placeholder(R.drawable.default_user_cirlce);
            request.error(R.drawable.default_user_cirlce);
            request.into(viewHolder.profileImage);

        } else {
            // Cancelling any pending load for this view keeps an earlier request from replacing
            // the default avatar. Such a request may have been started when the holder showed
            // another row.
            com.squareup.picasso.Picasso.with(context).cancelRequest(viewHolder.profileImage);
            viewHolder.profileImage.setImageResource(R.drawable.default_user_cirlce);
        }

    }

    @Override
    public AttendanceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i){
        View v = LayoutInflater.from(context).inflate(R.layout.row_attendance, viewGroup, false);

        return  new AttendanceViewHolder(v);
    }

    public class AttendanceViewHolder extends RecyclerView.ViewHolder{

        RubikLight name, timeIn, timeOut, status;
        ImageView profileImage;

        public AttendanceViewHolder(View itemView) {
            super(itemView);

            name = (RubikLight) itemView.findViewById(R.id.tv_name);
            timeIn = (RubikLight) itemView.findViewById(R.id.tv_in);
            timeOut = (RubikLight) itemView.findViewById(R.id.tv_out);
            status = (RubikLight) itemView.findViewById(R.id.tv_status);
            profileImage = (ImageView) itemView.findViewById(R.id.img_profile);
            LinearLayout mainLayout = (LinearLayout) itemView.findViewById(R.id.lin_main);

        }
    }
}
