/*
 * Binds gallery items into rows showing a title, the poster's name and a thumbnail loaded with
 * Picasso, and shows edit and delete controls to any role other than parent or student. Each
 * holder sends clicks on its image, edit and delete views, and on the title for those other roles,
 * to one ItemClickListener together with the adapter position. The listener therefore tells
 * actions apart by the clicked view.
 */
package app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.base.model.GalleryListResponse;
import app.util.AppUtils;

import com.squareup.picasso.Picasso;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.FontAwesomeSolid;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

    ItemClickListener itemClickListener;
    ArrayList<GalleryListResponse.GalleryItem> images;
    Context context;
    String role;

    public GalleryAdapter(Context context, ArrayList<GalleryListResponse.GalleryItem> images, String userType) {
        this.context = context;
        this.images = images;
        this.role = userType;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(final GalleryViewHolder holder, final int position) {

        GalleryListResponse.GalleryItem item = images.get(position);

        holder.title.setText(item.getTitle());
        holder.postedBy.setText("Posted by: " + item.getCreatedByName());

        // A null or empty thumb cancels any Picasso load still pending for this recycled ImageView
        // and clears it. Without this, an earlier row's picture could stay visible or arrive late.
        String imageUrl = item.getThumb();
        if (!AppUtils.isNullOrEmpty(imageUrl))
            Picasso.with(context).load(imageUrl).into(holder.image);
        else {
            Picasso.with(context).cancelRequest(holder.image);
            holder.image.setImageDrawable(null);
        }

        // Any role other than parent or student, including null, gets the edit and delete icons
        // and a tappable title. The role is fixed per adapter, so every row takes the same branch.
        if (!TextUtils.equals(role, "parent") && !TextUtils.equals(role, "student")) {
            holder.editIcon.setVisibility(View.VISIBLE);
            holder.deleteIcon.setVisibility(View.VISIBLE);
            holder.title.setOnClickListener(holder);
        }else {
            holder.title.setOnClickListener(null);
            holder.editIcon.setVisibility(View.GONE);
            holder.deleteIcon.setVisibility(View.GONE);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_gallery_images, parent, false);
        GalleryViewHolder dashboardViewHolder = new GalleryViewHolder(itemView);
        return dashboardViewHolder;
    }


    public class GalleryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RubikLight title, postedBy;
        ImageView image;
        FontAwesomeSolid editIcon;
        FontAwesome deleteIcon;

        public GalleryViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
            title = view.findViewById(R.id.tv_title);
            postedBy = view.findViewById(R.id.tv_posted_by);
            editIcon = view.findViewById(R.id.icon_edit);
            deleteIcon = view.findViewById(R.id.icon_delete);

            // Image, edit and delete taps are wired once per holder for every role; icons hidden
            // at bind time simply cannot be tapped.
            editIcon.setOnClickListener(this);
            deleteIcon.setOnClickListener(this);
            image.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Requires setItemClickListener to have been called first; the listener receives the
            // clicked view and the current adapter position.
            itemClickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
