/*
 * A read-only list of leave records showing days taken, date range, available leaves, reason,
 * supervisor comment and a status badge. The status comes from two string flags in a fixed order.
 * A finalApprove of "1" gives Approved on bg_paid; otherwise a leaveRejected of "1" gives Rejected
 * on bg_partial; otherwise the badge is Pending on bg_due. There is no click handling or callback;
 * the adapter only renders the list it is given.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

import app.school.model3.LeaveResponse.Leave;
import app.util.AppUtils;

public class LeaveHistoryAdapter extends RecyclerView.Adapter<LeaveHistoryAdapter.LeaveHistoryHolder> {
    Context context;
    ArrayList<Leave> leaves;
    public LeaveHistoryAdapter(Context context, ArrayList<Leave> leaves) {
        this.context = context;
        this.leaves = leaves;
    }
    @Override
    public int getItemCount() {
        return leaves.size();
    }

    @Override
    public void onBindViewHolder(LeaveHistoryHolder holder, int position) {
        Leave leave = leaves.get(position);

        holder.leavesTaken.setText("Leaves Taken : " + leave.getLeaveTaken());
        holder.dateFrom.setText("Date From : " + leave.getDateFrom());
        holder.dateTo.setText("Date To : " + leave.getDateTo());
        holder.availableLeaves.setText("Available Leaves : " + leave.getTotalLeaves());
        holder.reason.setText("Reason : " + leave.getReason());
        // A null or empty comment becomes "", so the row reads "Comment : " with nothing after it.
        String comment = "";
        if (!AppUtils.isNullOrEmpty(leave.getApproveSupervisorComment1())){
            comment = leave.getApproveSupervisorComment1();
        }
        holder.comment.setText("Comment : " + comment);

        // Approval is checked first, so a record flagged both approved and rejected shows
        // Approved. TextUtils.equals treats a null flag as unset.
        if (TextUtils.equals(leave.getFinalApprove(), "1")){
            // Text and background are set together in every branch, so a recycled row never keeps
            // the previous record's badge.
            holder.status.setText("Approved");
            holder.status.setBackgroundResource(R.drawable.bg_paid);
        }else if (TextUtils.equals(leave.getLeaveRejected(), "1")){
            holder.status.setText("Rejected");
            holder.status.setBackgroundResource(R.drawable.bg_partial);
        }else{
            holder.status.setText("Pending");
            holder.status.setBackgroundResource(R.drawable.bg_due);
        }
    }

     @Override
    public LeaveHistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_leaves, parent, false);
        return new LeaveHistoryHolder(view);
    }
    /**
     * Holds only view references and attaches no listener, so the rows are not interactive.
     */
    public class LeaveHistoryHolder extends RecyclerView.ViewHolder {
        ImageView img;
        RubikLight leavesTaken,dateFrom,dateTo,availableLeaves,reason,comment,status;

        public LeaveHistoryHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.img_profile);
            dateFrom = (RubikLight) view.findViewById(R.id.tv_date_from);
            dateTo = (RubikLight) view.findViewById(R.id.tv_date_to);
            availableLeaves = (RubikLight) view.findViewById(R.id.tv_available);
            leavesTaken = (RubikLight) view.findViewById(R.id.tv_applied);
            reason = (RubikLight) view.findViewById(R.id.tv_reason);
            comment = (RubikLight) view.findViewById(R.id.tv_comment);
            status = (RubikLight) view.findViewById(R.id.tv_status);



        }


    }
}
