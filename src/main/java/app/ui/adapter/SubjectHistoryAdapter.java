/*
 * Lists the progress-report entries of a subject. Each row has bold labels for teacher, comment
 * and date, a star rating parsed from text, and a background that alternates by position. Every
 * text line is built with TextUtils.concat from a bold span returned by AppUtils.toBold and the
 * plain value.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import app.school.model2.SubjectResponse;
import app.util.AppUtils;

import java.util.ArrayList;

public class SubjectHistoryAdapter extends RecyclerView.Adapter<SubjectHistoryAdapter.SubjectHistoryHolder> {
	Context context;
	ArrayList<SubjectResponse.Subject.ProgressReport> entries;

	public SubjectHistoryAdapter(Context context, ArrayList<SubjectResponse.Subject.ProgressReport> entries) {
		this.context = context;
		this.entries = entries;
	}

	@Override
	public SubjectHistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.row_subjectwise_history, parent, false);
		return new SubjectHistoryHolder(view);
	}

	@Override
	public void onBindViewHolder(SubjectHistoryHolder holder, int position) {
		SubjectResponse.Subject.ProgressReport entry = entries.get(position);
		// Prefixing with "" turns the value into a String, so a null teacher name shows as "null".
		holder.teacherName.setText(TextUtils.concat(AppUtils.toBold("Teacher: "), "" + entry.getTeacherName()));
		holder.comment.setText(TextUtils.concat(AppUtils.toBold("Comment: "), "" + entry.getComment()));
		holder.date.setText(TextUtils.concat(AppUtils.toBold("Date: "), "" + entry.getTimestamp()));
		String ratingStr = entry.getRate();
		float rating = 0;
		if (!AppUtils.isNullOrEmpty(ratingStr)) {
			// Float.valueOf throws NumberFormatException on non-numeric text. A missing rating shows 0.
			rating = Float.valueOf(ratingStr);
		}
		// A missing rating gives 0 stars.
		holder.ratingBar.setRating(rating);
		// Position 0 and other even positions get the light grey background, and odd ones get
		// white; e.g. position 3 gives 3 % 2 = 1, so white. Both branches set a color, so recycled
		// rows never keep a stale background.
		int pos = position % 2;
		if (pos == 1) {
			holder.parentLayout.setBackgroundResource(R.color.colorWhite);
		}
		else {
			holder.parentLayout.setBackgroundResource(R.color.colorGreyBgLight);
		}
	}

	@Override
	public int getItemCount() {
		return entries.size();
	}

	public class SubjectHistoryHolder extends RecyclerView.ViewHolder {
		RubikLight comment, date, teacherName;
		RatingBar ratingBar;
		LinearLayout parentLayout;

		public SubjectHistoryHolder(View itemView) {
			super(itemView);
			ratingBar = (RatingBar) itemView.findViewById(R.id.rating_bar);
			comment = (RubikLight) itemView.findViewById(R.id.tv_comment);
			date = (RubikLight) itemView.findViewById(R.id.tv_date);
			teacherName = (RubikLight) itemView.findViewById(R.id.tv_teacher_name);
			parentLayout = (LinearLayout) itemView.findViewById(R.id.lin_parent);
			// The layout's teacher-name view is forced visible for every row of this list.
			teacherName.setVisibility(View.VISIBLE);
		}
	}
}
