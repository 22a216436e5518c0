/*
 * Shows leave requests to an approver, with the status chosen from two flags in order. A
 * finalApprove of "1" means Approved; otherwise a leaveRejected of "1" means Rejected; otherwise
 * the request is Pending. Pending rows show an editable comment and an approval checkbox, while
 * decided rows show the stored comment as read-only text. The holder writes edits and checkbox
 * changes back into the LeaveRecord objects of the shared list. The caller collects the selected
 * leaves and their comments from that list afterwards.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

import app.school.model3.LeaveListResponse.LeaveRecord;
import app.util.AppUtils;

public class LeaveApprovalAdapter extends RecyclerView.Adapter<LeaveApprovalAdapter.LeaveApprovalHolder> {
    Context context;
    ArrayList<LeaveRecord> leaves;
    public LeaveApprovalAdapter(Context context, ArrayList<LeaveRecord> leaves) {
        this.context = context;
        this.leaves = leaves;
    }
    @Override
    public int getItemCount() {
        return leaves.size();
    }

    @Override
    public void onBindViewHolder(LeaveApprovalHolder holder, int position) {
        LeaveRecord leave = leaves.get(position);
        // Unlike the student adapters, the first name is used as is. Only the last name is checked
        // before being appended after a space.
        String name = leave.getFname();
        if (!AppUtils.isNullOrEmpty(leave.getLname())){
            name = name + " " + leave.getLname();
        }
        holder.nameText.setText("Name : " + name);
        holder.days.setText("Days : " + leave.getLeaveTaken());
        holder.dateFrom.setText("From : " + leave.getDateFrom());
        holder.dateTo.setText("To : " + leave.getDateTo());
        holder.availableLeaves.setText("Available Leaves : " + leave.getTotalLeaves());
        holder.reason.setText("Reason : " + leave.getReason());
        // Approval is checked first, so a record with both flags set to "1" shows Approved.
        // TextUtils.equals treats a null flag as not set.
        if (TextUtils.equals(leave.getFinalApprove(), "1")){
            String comment = "";
            // A null or empty comment becomes "", so the row reads "Comment : " with nothing after
            // it.
            if (!AppUtils.isNullOrEmpty(leave.getApproveSupervisorComment1())){
                comment = leave.getApproveSupervisorComment1();
            }

            // Every branch sets the visibility of all three views, because a recycled holder may
            // come from a row in a different state.
            holder.commentEdit.setVisibility(View.GONE);
            holder.comment.setVisibility(View.VISIBLE);
            holder.approvalCheck.setVisibility(View.GONE);
            holder.comment.setText("Comment : " + comment);

            holder.status.setText("Approved");
            holder.status.setBackgroundResource(R.drawable.bg_paid);
        }else if (TextUtils.equals(leave.getLeaveRejected(), "1")){
            String comment = "";
            if (!AppUtils.isNullOrEmpty(leave.getApproveSupervisorComment1())){
                comment = leave.getApproveSupervisorComment1();
            }
            holder.status.setText("Rejected");
            holder.status.setBackgroundResource(R.drawable.bg_partial);

            holder.commentEdit.setVisibility(View.GONE);
            holder.comment.setVisibility(View.VISIBLE);
            holder.approvalCheck.setVisibility(View.GONE);
            holder.comment.setText("Comment : " + comment);



        }else{
            // Pending covers any finalApprove other than "1", including null. The listeners below
            // store input only when finalApprove is exactly "0".
            holder.status.setText("Pending");
            holder.status.setBackgroundResource(R.drawable.bg_due);

            holder.commentEdit.setVisibility(View.VISIBLE);
            holder.comment.setVisibility(View.GONE);
            holder.approvalCheck.setVisibility(View.VISIBLE);
            // setText fires afterTextChanged through the watcher added in the constructor. A
            // non-empty stored comment is written back unchanged, and an empty one is ignored.
            holder.commentEdit.setText(leave.getApproveSupervisorComment1());
            // This also fires onCheckedChanged when the state changes, which writes the same value
            // back to the record.
            holder.approvalCheck.setChecked(leave.isSelected());
        }
    }

     @Override
    public LeaveApprovalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_leaves_approved, parent, false);
        return new LeaveApprovalHolder(view);
    }
    public class LeaveApprovalHolder extends RecyclerView.ViewHolder implements TextWatcher, CompoundButton.OnCheckedChangeListener {
        ImageView img;
        AppCompatCheckBox approvalCheck;
        RubikEditText commentEdit;
        RubikLight days,dateFrom,dateTo,availableLeaves,reason,comment,status, nameText;

        public LeaveApprovalHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.img_profile);
            dateFrom = (RubikLight) view.findViewById(R.id.tv_date_from);
            dateTo = (RubikLight) view.findViewById(R.id.tv_date_to);
            availableLeaves = (RubikLight) view.findViewById(R.id.tv_available);
            days = (RubikLight) view.findViewById(R.id.tv_applied);
            reason = (RubikLight) view.findViewById(R.id.tv_reason);
            comment = (RubikLight) view.findViewById(R.id.tv_comment);
            status = (RubikLight) view.findViewById(R.id.tv_status);
            nameText = (RubikLight) view.findViewById(R.id.tv_name);
            approvalCheck = (AppCompatCheckBox) view.findViewById(R.id.check);

            commentEdit = (RubikEditText) view.findViewById(R.id.edit_comment);
            // The holder is its own text watcher and check listener, registered once when it is
            // created. These callbacks act on whatever record the holder is bound to when they
            // run.
            commentEdit.addTextChangedListener(this);

            approvalCheck.setOnCheckedChangeListener(this);


        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text is skipped, so clearing the box keeps the last non-empty text in the
            // model. For example, typing "ok" and then deleting both letters leaves "o" stored.
            if (s.length() > 0) {
                LeaveRecord model = leaves.get(getAdapterPosition());
                if (TextUtils.equals(model.getFinalApprove(), "0")) {
                    model.setApproveSupervisorComment1(s.toString());
                }
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            LeaveRecord model = leaves.get(getAdapterPosition());
            // The selection is recorded only when finalApprove is exactly "0". For any other value
            // the toggle leaves the model unchanged.
            if (TextUtils.equals(model.getFinalApprove(), "0")) {
                model.setSelected(isChecked);
            }
        }
    }
}
