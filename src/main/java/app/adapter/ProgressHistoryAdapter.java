/*
 * Shows past progress entries. Each row has the subcategory description, a comment, a time stamp
 * and three checkboxes set from the entry's level fields. The caller's list is kept by reference
 * and read on each bind. No listener is attached to the boxes, so toggling one changes nothing in
 * the entries.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.school.model3.ProgressDetailResponse;
import app.util.AppUtils;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class ProgressHistoryAdapter extends RecyclerView.Adapter<ProgressHistoryAdapter.ProgressHistoryViewHolder> {

    Context context;
    ArrayList<ProgressDetailResponse.ProgressDetail> historyList;

    public ProgressHistoryAdapter(Context context, ArrayList<ProgressDetailResponse.ProgressDetail> historyList) {
        this.context = context;
        this.historyList = historyList;
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    @Override
    public void onBindViewHolder(ProgressHistoryViewHolder holder, int position) {
        ProgressDetailResponse.ProgressDetail record = historyList.get(position);

        holder.commentView.setText(AppUtils.toBold("Comment: ") + record.getComment());
        holder.dateView.setText(AppUtils.toBold("Date: ") + record.getTimeStamp());
        holder.subcategoryView.setText(record.getDescription());

        // Each box is checked only when its field equals "1". Null, empty or any other value
        // unchecks it, which also clears state left over from a recycled row.
        String expecting = record.getEmergingLevel();
        String exceeding = record.getExceedingLevel();
        String expected = record.getExpectedLevel();
        if (TextUtils.equals(exceeding, "1")) {
            holder.exCheck.setChecked(true);
        } else {
            holder.exCheck.setChecked(false);
        }

        // The emerging level, held in expecting, drives the box bound to check_em.
        if (TextUtils.equals(expecting, "1")) {
            holder.emailCheck.setChecked(true);
        } else {
            holder.emailCheck.setChecked(false);
        }

        // The expected level drives the box bound to check_exp, and the exceeding level drives
        // check_ex.
        if (TextUtils.equals(expected, "1")) {
            holder.expCheck.setChecked(true);
        } else {
            holder.expCheck.setChecked(false);
        }
    }

    @Override
    public ProgressHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_progress_details_history, parent, false);
        return new ProgressHistoryViewHolder(view);
    }

    public class ProgressHistoryViewHolder extends RecyclerView.ViewHolder {

        AppCompatCheckBox emailCheck, expCheck, exCheck;
        RubikLight dateView, commentView, subcategoryView;

        public ProgressHistoryViewHolder(View itemView) {
            super(itemView);
            emailCheck = (AppCompatCheckBox) itemView.findViewById(R.id.check_em);
            expCheck = (AppCompatCheckBox) itemView.findViewById(R.id.check_exp);
            exCheck = (AppCompatCheckBox) itemView.findViewById(R.id.check_ex);
            dateView = (RubikLight) itemView.findViewById(R.id.tv_date);
            commentView = (RubikLight) itemView.findViewById(R.id.tv_comment);
            subcategoryView = (RubikLight) itemView.findViewById(R.id.tv_subcategory_title);
        }
    }
}
