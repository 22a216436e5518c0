/*
 * Lists pickup messages per student, with a photo, full name, message text and formatted time. The
 * caller's list is kept by reference and read on each bind. Tapping a row's root layout passes the
 * view and the row's adapter position to the listener set with setOnItemClickListener. The session
 * manager held in imageLoader supplies the base URL that is put before photo names.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.school.model3.ClassListResponse2;
import app.util.AppUtils;
import app.util.CircleTransform;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class TeacherPickupMessageAdapter extends RecyclerView.Adapter<TeacherPickupMessageAdapter.PickupMessageViewHolder> {

    private Context context;
    ArrayList<ClassListResponse2.ClassInfo.StudentInfo> pickupList;
    private ItemClickListener clickListener;
    SessionManager imageLoader;

    public TeacherPickupMessageAdapter(Context context, ArrayList<ClassListResponse2.ClassInfo.StudentInfo> pickupList) {
        this.context = context;
        this.pickupList = pickupList;
        imageLoader = SessionManager.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return pickupList.size();
    }

    @Override
    public void onBindViewHolder(PickupMessageViewHolder holder, int position) {
        ClassListResponse2.ClassInfo.StudentInfo info = pickupList.get(position);

        String photo = info.getStudentImage();
        // Only .jpg or .png file names are loaded, with the session's base URL prefixed. Otherwise
        // the default user image is shown.
        if (!TextUtils.isEmpty(photo) && (photo.endsWith(".jpg") || photo.endsWith(".png"))) {
            String fullUrlWithoutRev = imageLoader.getStudentImageUrl() + photo;
            com.squareup.picasso.RequestCreator request = com.squareup.picasso.Picasso.with(context).load(fullUrlWithoutRev);

            // The photo is cropped to a circle, and the default user image serves as both
            // placeholder and error image.
            request.transform(new CircleTransform());
            request.placeholder(R.drawable.default_user_cirlce);
            request.error(R.drawable.default_user_cirlce);
            request.into(holder.picView);
        } else {
            // Cancelling any pending load for this view stops an earlier request for a recycled
            // row from replacing the default image.
            com.squareup.picasso.Picasso.with(context).cancelRequest(holder.picView);
            holder.picView.setImageResource(R.drawable.default_user_cirlce);
        }


        String name = info.getName();
        // The last name is appended after a space only when it is non-empty. The first name is
        // used as returned.
        if (!TextUtils.isEmpty(info.getLastName())) {
            name = name + " " + info.getLastName();
        }
        holder.nameView.setText(name);
        holder.messageView.setText(info.getMessage());

        // The time is passed with input pattern hh:mm:ss and output pattern hh:mm aa, an hour and
        // minute followed by an AM/PM marker.
        String formattedDate = AppUtils.formatDateOrEmpty(info.getTime(), "hh:mm:ss", "hh:mm aa");
        holder.timeView.setText(formattedDate);
    }

    /**
     * The listener is read at click time, so it must be set before the user taps a row.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        clickListener = listener;
    }

    @Override
    public PickupMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with a null parent, so its root's layout attributes are not resolved
        // against the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.row_teacher_pickup_messages, null);
        return new PickupMessageViewHolder(view);
    }

    public class PickupMessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RubikLight nameView, messageView, timeView;
        ImageView picView;
        RelativeLayout rootLayout;

        public PickupMessageViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rel_main);
            messageView = (RubikLight) itemView.findViewById(R.id.tv_message);
            nameView = (RubikLight) itemView.findViewById(R.id.tv_name);
            timeView = (RubikLight) itemView.findViewById(R.id.tv_time);
            picView = (ImageView) itemView.findViewById(R.id.img_pic);

            rootLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time, so it matches the row's current place in the
            // adapter.
            clickListener.onItemClick(view, getAdapterPosition());
        }
    }
}
