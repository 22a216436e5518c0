/*
 * Shows one row per student on the pick-up screen, with a name, a round photo and two toggles for
 * getting into and out of the bus. Rows are bound from the shared StudentRecord list. The static
 * StudentPickUpActivity.rideStarted flag and each record's pickUpIn and pickUpOut strings decide
 * which toggles are enabled, their checked state and the row background. In-toggle changes go out
 * through PickUpToggleListener with the row position, while out changes are written straight into
 * the record, so setToggleListener must be called before an in toggle can be touched.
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
import com.galletia.staracademics.busdriver.activities.StudentPickUpActivity;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class PickUpAdapter extends RecyclerView.Adapter<PickUpAdapter.PickUpViewHolder> {

    /**
     * The same list object the caller passed in, not a copy; the adapter writes pickUpOut into its
     * records, and a null list fails in getItemCount.
     */
    ArrayList<AttendanceResponse.StudentRecord> students;
    Context context;
    private SessionManager imageConfig;
    PickUpToggleListener toggleListener;


    @Override
    public int getItemCount() {
        return students.size();
    }

    // the third argument is not used
    public PickUpAdapter(Context context, ArrayList<AttendanceResponse.StudentRecord> busList, PickUpAdapter adapter) {
        this.context = context;
        this.students = busList;
        imageConfig = SessionManager.getInstance(context);
    }

    public void setToggleListener(PickUpToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    @Override
    public void onBindViewHolder(final PickUpViewHolder holder, final int position) {
        // Builds the label from name and last name, skipping empty parts: "Ana" and "Lee" give
        // "Ana Lee", a null name with "Lee" gives "Lee", and both empty leave a blank label.
        final AttendanceResponse.StudentRecord student = students.get(position);
        String studentName = "";
        if (!AppUtils.isNullOrEmpty(student.getName()))
            studentName = student.getName();
        if (!AppUtils.isNullOrEmpty((student.getLastName()))) {
            if (TextUtils.isEmpty(studentName)) {
                studentName = student.getLastName();
            } else {
                studentName = studentName + " " + student.getLastName();
            }
        }
        holder.nameLabel.setText(studentName);
        String profileUrl = student.getStudImage();
        // Only paths ending in .jpg or .png are loaded, so "12.jpeg" or "a.JPG" fall back to the
        // default image; a loaded photo shows the default while pending and on error.
        if (!TextUtils.isEmpty(profileUrl) && (profileUrl.endsWith(".jpg") || profileUrl.endsWith(".png"))) {
            profileUrl = imageConfig.getStudentImageUrl() + student.getStudImage();
            RequestCreator mImageRequest = Picasso.with(context).load(profileUrl);
            mImageRequest.transform(new CircleTransform());
            mImageRequest.placeholder(R.drawable.default_user_cirlce);
            mImageRequest.error(R.drawable.default_user_cirlce);
            mImageRequest.into(holder.imageProfile);
        } else {
            // Cancels any load still pending for this recycled view, so an earlier row's photo
            // cannot land on this row after the default is set.
            Picasso.with(context).cancelRequest(holder.imageProfile);
            holder.imageProfile.setImageResource(R.drawable.default_user_cirlce);
        }
        // Shared by both toggles and told apart by view id. The position is the value captured at
        // bind time, so if rows move without a rebind it still points at the old index.
        final CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (position >= 0) {
                    if (compoundButton.getId() == R.id.toggle_in) {
                        toggleListener.onToggle(compoundButton, isChecked, position);
                        holder.mainLayout.setBackgroundResource(isChecked ? R.drawable.bus_in_bg : R.drawable.spinner_bg);
                    } else if (compoundButton.getId() == R.id.toggle_out) {
                        // The out toggle skips the callback: it flips the record's pickUpOut
                        // between "1" and "0" and the background between the out and in drawables.
                        if (isChecked) {
                            students.get(position).setPickUpOut("1");//Updating the pickup out
                            holder.mainLayout.setBackgroundResource(R.drawable.bus_out_bg);
                        } else {
                            students.get(position).setPickUpOut("0");//Updating the pickup out
                            holder.mainLayout.setBackgroundResource(R.drawable.bus_in_bg);
                        }
                    }
                }
            }
        };
        holder.inToggle.setOnCheckedChangeListener(listener);
        holder.outToggle.setOnCheckedChangeListener(listener);
        // Both toggles stay disabled until the ride starts; after that the out toggle is enabled
        // only when pickUpIn is exactly "1". Enabled states are worked out only during bind, so
        // checking the in toggle does not enable out until the row is bound again.
        if (StudentPickUpActivity.rideStarted) {
            holder.inToggle.setEnabled(true);
            if (TextUtils.equals(student.getPickUpIn(), "1")) {
                holder.outToggle.setEnabled(true);
            } else {
                holder.outToggle.setEnabled(false);
            }

        } else {
            holder.inToggle.setEnabled(false);
            holder.outToggle.setEnabled(false);
        }
        // Setting the checked state with the listener attached would fire onCheckedChanged and
        // report a change the user never made. The listener is removed first and put back through
        // post, which runs later on the UI thread after this bind.
        if (TextUtils.equals(student.getPickUpIn(), "1")) {
            //if student is in-marked
            //===empty the listener
            holder.inToggle.setOnCheckedChangeListener(null);
            holder.inToggle.setChecked(true);
            holder.inToggle.post(new Runnable() {
                @Override
                public void run() {
                    //==restore the listener
                    holder.inToggle.setOnCheckedChangeListener(listener);
                }
            });
        } else {
            holder.outToggle.setEnabled(false);//Forcefully disabling Out
            holder.inToggle.setOnCheckedChangeListener(null);
            holder.inToggle.setChecked(false);
            holder.inToggle.post(new Runnable() {
                @Override
                public void run() {
                    //==restore the listener
                    holder.inToggle.setOnCheckedChangeListener(listener);
                }
            });
        }
        if (TextUtils.equals(student.getPickUpOut(), "1")) {
            holder.outToggle.setOnCheckedChangeListener(null);
            holder.outToggle.setChecked(true);
            holder.outToggle.post(new Runnable() {

                @Override
                public void run() {
                    //==restore the listener
                    holder.outToggle.setOnCheckedChangeListener(listener);
                }
            });
        } else {
            holder.outToggle.setOnCheckedChangeListener(null);
            holder.outToggle.setChecked(false);
            holder.outToggle.post(new Runnable() {
                @Override
                public void run() {
                    //==restore the listener
                    holder.outToggle.setOnCheckedChangeListener(listener);
                }
            });
        }
        // Background by state: not in gives spinner_bg, in but not out gives bus_in_bg, and in and
        // out gives bus_out_bg; a record with out "1" but in not "1" still gets spinner_bg.
        if (TextUtils.equals(student.getPickUpIn(), "1")) {
            if (TextUtils.equals(student.getPickUpOut(), "1")) {
                holder.mainLayout.setBackgroundResource(R.drawable.bus_out_bg);
            } else {
                holder.mainLayout.setBackgroundResource(R.drawable.bus_in_bg);
            }
        } else {
            holder.mainLayout.setBackgroundResource(R.drawable.spinner_bg);
        }
    }

    @Override
    public PickUpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_pick_up, parent, false);
        PickUpViewHolder viewHolder = new PickUpViewHolder(view);
        return viewHolder;
    }

    /**
     * Caches the views of one row_pick_up row; the casts assume the layout's ids point to these
     * view types.
     */
    public class PickUpViewHolder extends RecyclerView.ViewHolder {
        ImageView imageProfile;
        RubikLight nameLabel;
        public ToggleButton inToggle, outToggle;
        LinearLayout mainLayout;

        public PickUpViewHolder(View v) {
            super(v);
            imageProfile = (ImageView) v.findViewById(R.id.img_profile);
            nameLabel = (RubikLight) v.findViewById(R.id.tv_name);
            inToggle = (ToggleButton) v.findViewById(R.id.toggle_in);
            outToggle = (ToggleButton) v.findViewById(R.id.toggle_out);
            mainLayout = (LinearLayout) v.findViewById(R.id.lin_main);
        }
    }

    /**
     * Called only for in-toggle changes, with the bound position; the adapter itself never writes
     * pickUpIn, so updating the record is left to the implementer.
     */
    public interface PickUpToggleListener {
        void onToggle(CompoundButton compoundButton, boolean isChecked, int pos);
    }
}
