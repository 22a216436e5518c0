/*
 * Lists progress report entries, each row showing a comment, a timestamp and a rating bar whose
 * fill colour depends on the rating. The rating arrives as text and is parsed to a float, which
 * then drives both the tint and the number of stars shown. Rows only display data and have no
 * click handling.
 */
package app.adapter;

import android.support.v4.graphics.drawable.DrawableCompat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import app.school.model3.ProgressReportHistoryResponse;
import app.util.AppUtils;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class CommentHistoryAdapter extends RecyclerView.Adapter<CommentHistoryAdapter.CommentHistoryViewHolder> {

    Context context;

    ArrayList<ProgressReportHistoryResponse.ProgressReportEntry> items;

    public CommentHistoryAdapter(Context context, ArrayList<ProgressReportHistoryResponse.ProgressReportEntry> items) {
        this.context = context;
        this.items = items;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(CommentHistoryViewHolder holder, int position) {

        ProgressReportHistoryResponse.ProgressReportEntry item = items.get(position);

        // Comment and timestamp are appended to their labels as they come, with no empty check.
        holder.commentView.setText(AppUtils.toBold("Comment: ")+item.getComment());
        holder.dateView.setText(AppUtils.toBold("Date: ")+item.getTimestamp());
        // A null or empty rate shows 0 stars. A rate that is not a number makes Float.valueOf
        // throw NumberFormatException out of the bind.
        float ratingF  =0;
        String ratingS = item.getRate();
        if(!AppUtils.isNullOrEmpty(ratingS))
            ratingF = Float.valueOf(ratingS);

        // mutate() gives this bar's drawable its own state, so tinting it does not tint bars in
        // other rows that were loaded from the same resource.
        Drawable progress = ((LayerDrawable) holder.ratingBar.getProgressDrawable().mutate()).findDrawableByLayerId(android.R.id.progress);

        // Values at or below 1, such as 0 or 0.5, are tinted red here. The chain below tints only
        // the exact values 1 to 5, so a value such as 2.5 keeps whatever tint the bar already had.
        if (ratingF<=1) {
            DrawableCompat.setTint(progress, Color.RED);
        }
        int l;
        if (ratingF == 1) {
            DrawableCompat.setTint(progress, Color.RED);
        }
        else if (ratingF == 2)
        {
            l = context.getResources().getColor(R.color.colortiles1);
            DrawableCompat.setTint(progress, l);
        }
        else if (ratingF == 3)
        {
            DrawableCompat.setTint(progress, Color.BLUE);

        }
        else if (ratingF == 4)
        {
            DrawableCompat.setTint(progress, Color.YELLOW);

        }
        else if (ratingF == 5)
        {
            DrawableCompat.setTint(progress, Color.GREEN);

        }

        holder.ratingBar.setRating(ratingF);


    }

    @Override
    public CommentHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(context)
                .inflate(R.layout.row_subjectwise_history, parent, false);

        CommentHistoryViewHolder holder = new CommentHistoryViewHolder(rowView);

        return holder;
    }

    public class CommentHistoryViewHolder extends RecyclerView.ViewHolder {
        RatingBar ratingBar;
        RubikLight commentView, dateView;

        public CommentHistoryViewHolder(View itemView) {
            super(itemView);

            ratingBar = (RatingBar) itemView.findViewById(R.id.rating_bar);
            commentView = (RubikLight) itemView.findViewById(R.id.tv_comment);
            dateView = (RubikLight) itemView.findViewById(R.id.tv_date);

        }
    }
}
