/*
 * Binds a student list for a ride in which one pair of toggles serves either pick-up or drop. On
 * each bind it builds the full name, loads the photo and sets the toggles from the matching "1"
 * flags while their listener is detached. Each view holder owns one checked-change listener shared
 * by both of its toggles. That listener forwards the toggle, its state and the holder's current
 * adapter position to a static PickupToggleListener. Because that field is static, calling
 * setOnToggleListener on any instance replaces the listener for all of them.
 */
package app.pickup.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import app.util.AppUtils;
import app.util.CircleTransform;
import app.util.SessionManager;
import app.busdriver.model.AttendanceResponse;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.galletia.staracademics.R;
import com.galletia.staracademics.busdriver.activities.PickupActivity;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

/**
 * One row per student, with an in toggle and an out toggle. PickupActivity.rideType decides whether
 * the toggles show the pick-up flags or the drop flags.
 */
public class PickupAdapter extends RecyclerView.Adapter<PickupAdapter.PickupViewHolder> {

    Context context;
    /**
     * Static, so every PickupAdapter instance and its static view holders share the one listener
     * set last; the holder reaches it without an adapter reference.
     */
    static PickupToggleListener toggleListener;
    /**
     * Held by reference. Binding only reads the records, and the toggles don't change them in this
     * class.
     */
    ArrayList<AttendanceResponse.StudentRecord> rosters;

    /**
     * Supplies the base URL that each student's image file name is appended to.
     */
    private SessionManager prefs;
    public PickupAdapter(Context context,ArrayList<AttendanceResponse.StudentRecord> rosters) {
        this.context = context;
        this.rosters = rosters;
        prefs = SessionManager.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return rosters.size();
    }

    /**
     * Must be called before any toggle can change, since the holder's listener calls
     * toggleListener without a check.
     */
    public void setOnToggleListener(PickupToggleListener listener){
        toggleListener = listener;
    }

    @Override
    public void onBindViewHolder(final PickupViewHolder holder, int position) {
        AttendanceResponse.StudentRecord roster = rosters.get(position);

        // Same name rule as the drop list: "Ann" and "Lee" give "Ann Lee", only "Lee" gives "Lee",
        // and neither gives "".
        String name = "";
        if (!AppUtils.isNullOrEmpty(roster.getName())){
            name = roster.getName();
        }
        if (!AppUtils.isNullOrEmpty(roster.getLastName())){
            if (TextUtils.isEmpty(name)){
                name = roster.getLastName();
            }else {
                name = name +" "+ roster.getLastName();
            }
        }

        // outToggle is only switched on here. When the route hasn't started, its enabled state is
        // left as it was. PickupActivity.rideType must be non-null before binding, because equals is
        // called on it below.
        if (PickupActivity.rideStarted){
            holder.outToggle.setEnabled(true);
        }

        // The listener is detached while the state is set and re-attached afterwards, so binding doesn't fire it
        if (PickupActivity.rideType.equals("pick_up")){
            // A pickUpIn of "1" checks the in toggle, and any other value, null included, unchecks
            // it, since TextUtils.equals accepts null.
            if (TextUtils.equals(roster.getPickUpIn(),"1")){
                holder.inToggle.setOnCheckedChangeListener(null);
                holder.inToggle.setChecked(true);
                holder.inToggle.post(new Runnable() {
                    @Override
                    public void run() {
                        // Puts back the holder's own listener once the UI thread reaches this
                        // Runnable, after the bind has returned.
                        holder.inToggle.setOnCheckedChangeListener(holder.checkedChangeListener);
                    }
                });
            }else {
                holder.inToggle.setOnCheckedChangeListener(null);
                holder.inToggle.setChecked(false);
                holder.inToggle.post(new Runnable() {
                    @Override
                    public void run() {
                        holder.inToggle.setOnCheckedChangeListener(holder.checkedChangeListener);
                    }
                });
            }
            if (TextUtils.equals(roster.getPickUpOut(),"1")){
                holder.outToggle.setOnCheckedChangeListener(null);
                holder.outToggle.setChecked(true);
                holder.outToggle.post(new Runnable() {
                    @Override
                    public void run() {
                        holder.outToggle.setOnCheckedChangeListener(holder.checkedChangeListener);
                    }
                });
            }else {
                holder.outToggle.setOnCheckedChangeListener(null);
                holder.outToggle.setChecked(false);
                holder.outToggle.post(new Runnable() {
                    @Override
                    public void run() {
                        holder.outToggle.setOnCheckedChangeListener(holder.checkedChangeListener);
                    }
                });
            }
        }else if (PickupActivity.rideType.equals("drop")){
            // Drop mode reads dropIn and dropOut in the same way, so the same two toggles reflect
            // the drop flags.
            if (TextUtils.equals(roster.getDropIn(),"1")){
                holder.inToggle.setOnCheckedChangeListener(null);
                holder.inToggle.setChecked(true);
                holder.inToggle.post(new Runnable() {
                    @Override
                    public void run() {
                        holder.inToggle.setOnCheckedChangeListener(holder.checkedChangeListener);
                    }
                });
            }else {
                holder.inToggle.setOnCheckedChangeListener(null);
                holder.inToggle.setChecked(false);
                holder.inToggle.post(new Runnable() {
                    @Override
                    public void run() {
                        holder.inToggle.setOnCheckedChangeListener(holder.checkedChangeListener);
                    }
                });
            }
            if (TextUtils.equals(roster.getDropOut(),"1")){
                holder.outToggle.setOnCheckedChangeListener(null);
                holder.outToggle.setChecked(true);
                holder.outToggle.post(new Runnable() {
                    @Override
                    public void run() {
                        holder.outToggle.setOnCheckedChangeListener(holder.checkedChangeListener);
                    }
                });
            }else {
                holder.outToggle.setOnCheckedChangeListener(null);
                holder.outToggle.setChecked(false);
                holder.outToggle.post(new Runnable() {
                    @Override
                    public void run() {
                        holder.outToggle.setOnCheckedChangeListener(holder.checkedChangeListener);
                    }
                });
            }
        }
        holder.nameView.setText(name);

        String image = roster.getStudImage();
        // Only a name ending in lower-case ".jpg" or ".png" is loaded from the stored base URL
        // plus that name.
        if (!TextUtils.isEmpty(image) && (image.endsWith(".jpg") || image.endsWith(".png"))){
            String imageUrl = prefs.getStudentImageUrl()+image;
            RequestCreator request = Picasso.with(context).load(imageUrl);
            request.transform(new CircleTransform());
            request.placeholder(R.drawable.default_user_cirlce);
            request.error(R.drawable.default_user_cirlce);
            request.into(holder.profileView);
        }else {
            // Cancelling keeps an earlier load for this recycled view from replacing the default
            // picture when it finishes.
            Picasso.with(context).cancelRequest(holder.profileView);
            holder.profileView.setImageResource(R.drawable.default_user_cirlce);
        }

    }

    @Override
    public PickupViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_pick_up, parent, false);
        PickupViewHolder viewHolder = new PickupViewHolder(view);
        return viewHolder;
    }


    /**
     * A static nested holder has no adapter reference, so its listener can only reach the static
     * toggleListener.
     */
    public static class PickupViewHolder extends RecyclerView.ViewHolder {

        RubikLight nameView;
        public ToggleButton inToggle;
        public ToggleButton outToggle;
        ImageView profileView;

        public PickupViewHolder(View itemView) {
            super(itemView);
            profileView = (ImageView) itemView.findViewById(R.id.img_profile);
            nameView = (RubikLight) itemView.findViewById(R.id.tv_name);
            inToggle = (ToggleButton) itemView.findViewById(R.id.toggle_in);
            outToggle = (ToggleButton) itemView.findViewById(R.id.toggle_out);


            // The field initializer of checkedChangeListener runs before this constructor body,
            // even though it is declared below, so the listener is non-null here.
            inToggle.setOnCheckedChangeListener(checkedChangeListener);
            outToggle.setOnCheckedChangeListener(checkedChangeListener);
        }

        CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // getAdapterPosition is read when the toggle changes. It can be NO_POSITION (-1)
                // while adapter updates are pending, and that value is passed on unchecked.
                toggleListener.onToggle(compoundButton,b,getAdapterPosition());
            }
        };
    }

    /**
     * Same shape as the drop callback, but the position here is read at change time rather than at
     * bind time.
     */
    public interface PickupToggleListener{
        void onToggle(CompoundButton buttonView, boolean isChecked,int position);
    }

}
