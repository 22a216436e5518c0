/*
 * Shows a list of students for a drop ride, each row with a full name, a round photo and two
 * toggles, in and out. onBindViewHolder reads the student's drop flags ("1" means set) and the
 * static rideActive and rideFinished flags of StudentDropActivity. From these it decides which
 * toggles are enabled, what they show and the row's background. One checked-change listener per
 * bind handles both toggles. It recolours the row and passes the change to the DropToggleListener
 * from setListener. The exception is an in change before the ride is active, which is written
 * straight into the student record in the list instead.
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
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import app.util.AppUtils;
import app.util.CircleTransform;
import app.util.SessionManager;
import app.busdriver.model.AttendanceResponse;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.galletia.staracademics.R;
import com.galletia.staracademics.busdriver.activities.StudentDropActivity;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class DropAdapter extends RecyclerView.Adapter<DropAdapter.DropViewHolder> {

    Context context;
    ArrayList<AttendanceResponse.StudentRecord> rosters;
    /**
     * Receives every toggle change that isn't kept locally. It must be set before the user can
     * toggle, since the bound listener calls it without a check.
     */
    DropToggleListener listener;

    /**
     * Supplies the base URL that each student's image file name is appended to.
     */
    private SessionManager prefs;
    public DropAdapter(Context context,ArrayList<AttendanceResponse.StudentRecord> rosters) {
        this.context = context;
        this.rosters = rosters;
        prefs = SessionManager.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return rosters.size();
    }

    public void setListener(DropToggleListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final DropViewHolder holder, final int position) {
        AttendanceResponse.StudentRecord roster = rosters.get(position);

        // Joins first and last name with one space, skipping whichever is null or empty: "Ann" and
        // "Lee" give "Ann Lee", only "Lee" gives "Lee", and neither gives "".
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

        holder.nameView.setText(name);

        String image = roster.getStudImage();
        // Any other name, including an empty one, shows the default picture and cancels any load
        // still pending for this reused view.
        if (!TextUtils.isEmpty(image) && (image.endsWith(".jpg") || image.endsWith(".png"))){
            String imageUrl = prefs.getStudentImageUrl()+image;
            RequestCreator request = Picasso.with(context).load(imageUrl);
            request.transform(new CircleTransform());
            request.placeholder(R.drawable.default_user_cirlce);
            request.error(R.drawable.default_user_cirlce);
            request.into(holder.profileView);
        }else {
            Picasso.with(context).cancelRequest(holder.profileView);
            holder.profileView.setImageResource(R.drawable.default_user_cirlce);
        }

        // During an active ride, out can be switched only for a student already marked in;
        // inToggle's enabled state isn't touched in this branch.
        if (StudentDropActivity.rideActive){
            if (TextUtils.equals(roster.getDropIn(),"1")){
                holder.outToggle.setEnabled(true);
            }else {
                holder.outToggle.setEnabled(false);
            }
        }else {
            // With no active ride, out is always disabled, and in is disabled too once the ride
            // has finished. Nothing in this method enables inToggle again, so it keeps whatever
            // enabled state the view already had.
            if (StudentDropActivity.rideFinished){
                holder.inToggle.setEnabled(false);
            }
            holder.outToggle.setEnabled(false);
        }


        // This local listener shadows the listener field, which is why the callback reaches the
        // field as DropAdapter.this.listener. It captures the position passed to this bind, not
        // the row's position at click time.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton,
                                         boolean isChecked) {
                if (position>=0){
                    int background;

                    // The background follows the toggled state: unchecking in gives the not-in
                    // background, and unchecking out gives the in background.
                    switch (compoundButton.getId()){
                        case R.id.toggle_in:

                            background =isChecked ? R.drawable.bus_in_bg : R.drawable.spinner_bg;
                            holder.rowLayout.setBackgroundResource(background);
                            // Before the ride starts the in-state is only stored locally
                            if (!StudentDropActivity.rideActive){
                                // Writes "1" or "0" into the shared rosters list and returns
                                // before the callback, so the DropToggleListener never sees in
                                // changes made while rideActive is false.
                                rosters.get(position).setDropIn(isChecked ? "1" : "0");
                                return;
                            }
                            break;
                        case R.id.toggle_out:

                            background =isChecked ? R.drawable.bus_out_bg : R.drawable.bus_in_bg;
                            holder.rowLayout.setBackgroundResource(background);
                            break;
                        default:
                            // Any other button id is ignored, and no callback is made.
                            return;
                    }
                    // Reached for in changes during an active ride and for every out change.
                    DropAdapter.this.listener.onToggle(compoundButton,isChecked,position);
                }
            }
        };

        // Replaces whatever listener an earlier bind of this recycled holder left on the toggles.
        holder.inToggle.setOnCheckedChangeListener(listener);
        holder.outToggle.setOnCheckedChangeListener(listener);

        // The listener is detached while the state is set and re-attached afterwards, so binding doesn't fire it
        if (TextUtils.equals(roster.getDropIn(),"1")){
            holder.inToggle.setOnCheckedChangeListener(null);
            holder.inToggle.setChecked(true);
            // The Runnable runs later from the UI thread's message queue, after this bind returns,
            // so the setChecked call above happens with no listener attached.
            holder.inToggle.post(new Runnable() {
                @Override
                public void run() {
                    holder.inToggle.setOnCheckedChangeListener(listener);
                }
            });
        }else {
            holder.inToggle.setOnCheckedChangeListener(null);
            holder.inToggle.setChecked(false);
            holder.inToggle.post(new Runnable() {
                @Override
                public void run() {
                    holder.inToggle.setOnCheckedChangeListener(listener);
                }
            });
        }
        if (TextUtils.equals(roster.getDropOut(),"1")){
            holder.outToggle.setOnCheckedChangeListener(null);
            holder.outToggle.setChecked(true);
            holder.outToggle.post(new Runnable() {
                @Override
                public void run() {
                    holder.outToggle.setOnCheckedChangeListener(listener);
                }
            });
        }else {
            holder.outToggle.setOnCheckedChangeListener(null);
            holder.outToggle.setChecked(false);
            holder.outToggle.post(new Runnable() {
                @Override
                public void run() {
                    holder.outToggle.setOnCheckedChangeListener(listener);
                }
            });
        }
        // Row background from the stored flags: in and out both "1" give bus_out_bg, in alone
        // gives bus_in_bg, and in not "1" gives spinner_bg even when out is "1".
        int background;
        if (TextUtils.equals(roster.getDropIn(),"1")){
            boolean out = TextUtils.equals(roster.getDropOut(),"1");
            background = out ? R.drawable.bus_out_bg : R.drawable.bus_in_bg;
        }else {
            background = R.drawable.spinner_bg;
        }
        holder.rowLayout.setBackgroundResource(background);

    }

    @Override
    public DropViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_pick_up, parent, false);
        DropViewHolder viewHolder = new DropViewHolder(view);
        return viewHolder;
    }


    public class DropViewHolder extends RecyclerView.ViewHolder {

        LinearLayout rowLayout;
        RubikLight nameView;
        public ToggleButton inToggle;
        public ToggleButton outToggle;
        ImageView profileView;

        public DropViewHolder(View itemView) {
            super(itemView);
            profileView = (ImageView) itemView.findViewById(R.id.img_profile);
            nameView = (RubikLight) itemView.findViewById(R.id.tv_name);
            inToggle = (ToggleButton) itemView.findViewById(R.id.toggle_in);
            outToggle = (ToggleButton) itemView.findViewById(R.id.toggle_out);
            rowLayout = (LinearLayout) itemView.findViewById(R.id.lin_main);
        }
    }

    /**
     * Called with the toggle that changed, its new state and the row position captured when the
     * row was bound.
     */
    public interface DropToggleListener{
        void onToggle(CompoundButton buttonView, boolean isChecked,int position);
    }

}
