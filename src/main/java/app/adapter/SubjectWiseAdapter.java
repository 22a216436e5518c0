/*
 * Shows a student list for entering subject progress, each row with the student's name, photo, an
 * editable note and a star rating. Edits flow back into the items list itself: the note on every
 * text change, and the rating only when the user moves the bar. The caller therefore reads the
 * edited values from the same list it passed in. The photo URL joins a fixed base,
 * SubjectWiseActivity.currentReportTitle and the item's image path, so that static field must hold
 * the right value before rows are bound.
 */
package app.adapter;

import android.support.v4.graphics.drawable.DrawableCompat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;

import app.school.model3.SubjectProgressResponse;
import app.util.AppUtils;
import app.util.CircleTransform;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;
import com.galletia.staracademics.teacher.activities.SubjectWiseActivity;

import java.util.ArrayList;

public class SubjectWiseAdapter extends RecyclerView.Adapter<SubjectWiseAdapter.SubjectWiseViewHolder> {

    Context context;

    ArrayList<SubjectProgressResponse.SubjectProgressStudent> items;
    /**
     * Set through setListener. onClick calls it without a null check, so it must be set before the
     * eye icon is tapped.
     */
    ItemClickListener listener;

    public SubjectWiseAdapter(Context context, ArrayList<SubjectProgressResponse.SubjectProgressStudent> items) {
        this.context = context;
        this.items = items;
        SessionManager.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(SubjectWiseViewHolder holder, int position) {

        SubjectProgressResponse.SubjectProgressStudent item = items.get(position);

        // First and last name are joined by one space, and if either is missing only the other is
        // shown.
        String displayValue = "";

        if (!AppUtils.isNullOrEmpty(item.getName()))
            displayValue = item.getName();
        if (!AppUtils.isNullOrEmpty(item.getLastName())) {
            if (TextUtils.isEmpty(displayValue))
                displayValue = item.getLastName();
            else
                displayValue += " " + item.getLastName();

        }


        holder.nameView.setText(displayValue);
        String imagePath = item.getStudentImage();
        // Only paths ending in .jpg or .png are loaded. Any other path shows the default image.
        com.squareup.picasso.Picasso.with(context).cancelRequest(holder.imageView);
        holder.imageView.setImageResource(R.drawable.default_user_cirlce);
        if (!TextUtils.isEmpty(imagePath)){

            if (imagePath.endsWith(".jpg") ||imagePath.endsWith(".png")) {

                // The parts are joined as plain strings with no separator added, so
                // currentReportTitle and imagePath must carry whatever separators the URL needs.
                String path ="http://media.example/"+ SubjectWiseActivity.currentReportTitle;
                String fullImageUrl = path+imagePath;
                Log.d("SubjectWiseAdapter","fullImageUrl "+fullImageUrl);
                com.squareup.picasso.RequestCreator imageRequest = com.squareup.picasso.Picasso.with(context).load(fullImageUrl);
                imageRequest.transform(new CircleTransform());
                // The placeholder shows while loading and the error image replaces it if the load
                // fails, so the view ends on the default image rather than on a stale photo.
                imageRequest.placeholder(R.drawable.default_user_cirlce);
                imageRequest.error(R.drawable.default_user_cirlce);
                imageRequest.into(holder.imageView);



            }

        }

        String noteValue = item.getNote();

        // setText also runs the holder's TextWatcher, so afterTextChanged fires during binding as
        // well as on user edits.
        holder.commentEdit.setText(noteValue);


        // A null or empty remark gives 0 stars. Text that is not a number makes Float.valueOf
        // throw NumberFormatException out of the bind.
        float ratingF = 0;
        String ratingS = item.getRemark();
        if (!AppUtils.isNullOrEmpty(ratingS))
            ratingF = Float.valueOf(ratingS);


        // When the value changes, setRating notifies onRatingChanged, which stores nothing, as the
        // user did not give it. The tint below runs after that, so a rating of 2 ends up
        // colorOrange rather than colortiles1.
        holder.ratingBar.setRating(ratingF);

        Drawable progress = ((LayerDrawable) holder.ratingBar.getProgressDrawable().mutate()).findDrawableByLayerId(android.R.id.progress);

        // Only the exact values 1 to 5 set a tint. A value such as 3.5 keeps whatever tint the bar
        // already had.
        if (ratingF == 1) {
            DrawableCompat.setTint(progress, Color.RED);
        } else if (ratingF == 2) {


            int l = context.getResources().getColor(R.color.colorOrange);
            DrawableCompat.setTint(progress, l);
        } else if (ratingF == 3) {
            DrawableCompat.setTint(progress, Color.BLUE);

        } else if (ratingF == 4) {
            DrawableCompat.setTint(progress, Color.YELLOW);

        } else if (ratingF == 5) {
            DrawableCompat.setTint(progress, Color.GREEN);

        }



    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public SubjectWiseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(context)
                .inflate(R.layout.row_subjectwise, parent, false);

        SubjectWiseViewHolder holder = new SubjectWiseViewHolder(rowView);

        return holder;
    }

    public class SubjectWiseViewHolder extends RecyclerView.ViewHolder implements RatingBar.OnRatingBarChangeListener, TextWatcher, View.OnClickListener {
        RatingBar ratingBar;

        RubikEditText commentEdit;
        RubikLight nameView;
        FontAwesome iconEye;
        ImageView imageView;

        public SubjectWiseViewHolder(View itemView) {
            super(itemView);

            iconEye = (FontAwesome) itemView.findViewById(R.id.icon_eye);
            commentEdit = (RubikEditText) itemView.findViewById(R.id.edit_comment);
            ratingBar = (RatingBar) itemView.findViewById(R.id.rating_bar);
            nameView = (RubikLight) itemView.findViewById(R.id.tv_name);
            imageView = (ImageView) itemView.findViewById(R.id.img_profile);
            // Listeners are attached once per holder and find their item through
            // getAdapterPosition, so they keep working after the holder is rebound to another row.
            ratingBar.setOnRatingBarChangeListener(this);
            commentEdit.addTextChangedListener(this);
            iconEye.setOnClickListener(this);

        }

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

            // A rating the user gave is stored as float text, for example 4 becomes "4.0".
            // Float.valueOf in onBindViewHolder reads it back unchanged.
            String ratingS =String.valueOf(rating);
            // The position is read when the event fires, so the write goes to the item the row
            // shows at that moment. The tint below runs whether or not the change came from the
            // user.
            if (fromUser) items.get(getAdapterPosition()).setRemark(ratingS);

            // mutate() keeps this tint off the bars of other rows that share the same drawable
            // resource.
            Drawable progress = ((LayerDrawable) ratingBar.getProgressDrawable().mutate()).findDrawableByLayerId(android.R.id.progress);

            int l;

            if (rating == 1) {
                DrawableCompat.setTint(progress, Color.RED);
            } else if (rating == 2) {
                l = context.getResources().getColor(R.color.colortiles1);
                DrawableCompat.setTint(progress, l);
            } else if (rating == 3) {
                DrawableCompat.setTint(progress, Color.BLUE);

            } else if (rating == 4) {
                DrawableCompat.setTint(progress, Color.YELLOW);

            } else if (rating == 5) {
                DrawableCompat.setTint(progress, Color.GREEN);

            }




        }




        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Every change replaces the item's note with the field's whole current text, so the
            // list holds what the field shows.
            items.get(getAdapterPosition()).setNote(s.toString());

        }

        @Override
        public void onClick(View view) {

            // Only the eye icon is wired to this handler, so the listener receives that icon's
            // view and the row position.
            listener.onItemClick(view, getAdapterPosition());
        }
    }
}
