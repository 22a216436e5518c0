/*
 * Shows a scrolling list of bus drivers, one row per driver with the driver's name, a round
 * profile picture and a fixed "Show Routes" label. onCreateViewHolder inflates each row, and the
 * view holder hides the in and out columns. onBindViewHolder then fills the row from the driver at
 * that position and stripes the background. Clicks on the row or on the label go to the listener
 * given to setListener, along with the row's adapter position.
 */
package app.attendance.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.util.AppUtils;
import app.util.CircleTransform;
import app.school.model.BusDriverResponse;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.AttendanceViewHolder> {

    Context context;
    ArrayList<BusDriverResponse.BusDriver> items;
    ItemClickListener listener;

    /**
     * Joined straight onto the image file name with no separator added, so it must already end in
     * whatever the URL needs; prefix "P/" and image "d.png" load "P/d.png".
     */
    String imageUrlPrefix = "";

    public AttendanceAdapter(Context context, ArrayList<BusDriverResponse.BusDriver> items, String prefix) {
        this.context = context;
        this.items = items;
        this.imageUrlPrefix = prefix;
    }

    @Override
    public int getItemCount() {
        // items must be non-null. The list is kept by reference, not copied, so changes the caller
        // makes to it show up after the usual notify call.
        return items.size();
    }

    @Override
    public void onBindViewHolder(AttendanceViewHolder holder, int position) {
        BusDriverResponse.BusDriver busDriver = items.get(position);
        // A null or empty name, as AppUtils.isNullOrEmpty judges it, shows as an empty label, so a
        // recycled row never keeps the previous driver's name.
        String name = "";
        if (!AppUtils.isNullOrEmpty(busDriver.getName())){
            name = busDriver.getName();
        }

        holder.nameView.setText(name);
        holder.statusView.setText("Show Routes");
        holder.statusView.setTextColor(context.getResources().getColor(R.color.colorAccent));
        String image = busDriver.getDriverImage();
        // Only names ending in lower-case ".jpg" or ".png" start a load. ".JPG", other extensions
        // or an empty value show the default picture.
        if (!TextUtils.isEmpty(image) && (image.endsWith(".jpg") || image.endsWith(".png"))){
            String imageUrl = imageUrlPrefix+image;
            RequestCreator request = Picasso.with(context).load(imageUrl);
            request.transform(new CircleTransform());
            request.placeholder(R.drawable.default_user_cirlce);
            request.error(R.drawable.default_user_cirlce);
            request.into(holder.profileView);
        } else {
            // On a recycled row, a load started for an earlier driver could otherwise finish later
            // and replace the default picture.
            Picasso.with(context).cancelRequest(holder.profileView);
            holder.profileView.setImageResource(R.drawable.default_user_cirlce);
        }
        // Stripes the rows: even positions (0, 2, ...) get the light grey background and odd ones
        // get white; position 3 gives remainder 1 and so white.
        int remainder = position%2;
        int color;
        if (remainder == 1){
            color = R.color.colorWhite;
        }else {
            color = R.color.colorGreyBgLight;
        }
        holder.rowLayout.setBackgroundResource(color);

    }

    /**
     * Must be set before the first click, because onClick calls the listener without checking it.
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public AttendanceViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        View view = LayoutInflater.from(context).inflate(R.layout.row_attendance, parent, false);
        AttendanceViewHolder viewHolder = new AttendanceViewHolder(view);
        return viewHolder;
    }


    public class AttendanceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        RubikLight nameView;
        RubikLight statusView;
        RubikLight inView;
        RubikLight outView;
        ImageView profileView;
        LinearLayout rowLayout;

        public AttendanceViewHolder(View itemView) {
            super(itemView);
            nameView = (RubikLight) itemView.findViewById(R.id.tv_name);
            inView = (RubikLight) itemView.findViewById(R.id.tv_in);
            outView = (RubikLight) itemView.findViewById(R.id.tv_out);
            statusView = (RubikLight) itemView.findViewById(R.id.tv_status);
            profileView = (ImageView) itemView.findViewById(R.id.img_profile);
            rowLayout = (LinearLayout) itemView.findViewById(R.id.lin_main);

            // Both the whole row and the status label report clicks, and the view passed on tells
            // the listener which one was hit.
            rowLayout.setOnClickListener(this);
            statusView.setOnClickListener(this);
            // Hidden once per holder; onBindViewHolder never shows them again.
            inView.setVisibility(View.GONE);
            outView.setVisibility(View.GONE);
        }


        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's place at click time, which can differ from its
            // bind-time position after items move; RecyclerView returns NO_POSITION (-1) while
            // updates for the row are pending.
            listener.onItemClick(v,getAdapterPosition());
        }
    }
}
