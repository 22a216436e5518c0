/*
 * Lists assignments with labelled topic, teacher, description, assigned date and submission date,
 * and colours each row's verify icon by the record's submission flag. Taps on the verify, download
 * and eye icons all reach one ItemClickListener with the row's adapter position. The listener, set
 * through setListener, tells them apart by the clicked view. Colours are resolved from the stored
 * context's resources on each bind.
 */
package app.homework.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.homework.model.AssignmentResponse;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class VerifyAssignmentAdapter extends RecyclerView.Adapter<VerifyAssignmentAdapter.VerifyAssignmentViewHolder> {

    Context context;
    ArrayList<AssignmentResponse.Assignment> items;
    private ItemClickListener listener;

    public VerifyAssignmentAdapter(Context context, ArrayList<AssignmentResponse.Assignment> items) {
        this.context = context;
        this.items = items;
        SessionManager.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override

    public void onBindViewHolder(VerifyAssignmentViewHolder holder, int position) {
        AssignmentResponse.Assignment record = items.get(position);
        // Several text views hold other fields: assignDate holds the teacher, submissionDate the
        // description, answer the assigned date and comment the submission date. For example, a
        // record whose teacher is X shows "Teacher - X" in the assignDate view.
        holder.name.setText("Title - "+record.getAssignmentTopic());
        holder.assignDate.setText("Teacher - "+record.getTeacherName());
        holder.submissionDate.setText("Description - "+record.getAssignmentDescription());
        // The extra " " leaves two spaces after the dash, so the text reads "Date of Assign -  "
        // followed by the date.
        holder.answer.setText("Date of Assign - "+" "+record.getAssignedDate());
        holder.comment.setText("Date of Submission - "+record.getSubmissionDate());

        String submitted=record.getIsSubmitted();

        // Only "0" and "1" change the colour. Any other value, including null, leaves the icon
        // with whatever colour it had from its previous bind or from the layout.
        if(TextUtils.equals(submitted,"0"))
        {
            holder.verifyIcon.setTextColor(context.getResources().getColor(R.color.colortext));
        }
        else if(TextUtils.equals(submitted,"1"))
        {
            holder.verifyIcon.setTextColor(context.getResources().getColor(R.color.colorGreen));
        }

    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public VerifyAssignmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.row_verify_assignment, parent, false);

        return new VerifyAssignmentViewHolder(itemView);
    }

    public class VerifyAssignmentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RubikLight name, assignDate, submissionDate, answer, comment;
        FontAwesome verifyIcon, downloadIcon, eyeIcon;

        /**
         * The three icons share this holder's onClick, so all three taps reach the same listener
         * call.
         */
        public VerifyAssignmentViewHolder(View itemView) {
            super(itemView);
            verifyIcon = (FontAwesome) itemView.findViewById(R.id.icon_verify);
            downloadIcon = (FontAwesome) itemView.findViewById(R.id.icon_download);
            eyeIcon = (FontAwesome) itemView.findViewById(R.id.icon_eye);
            name = (RubikLight) itemView.findViewById(R.id.tv_name);
            assignDate = (RubikLight) itemView.findViewById(R.id.tv_assign_date);
            submissionDate = (RubikLight) itemView.findViewById(R.id.tv_student_submission_date);
            answer = (RubikLight) itemView.findViewById(R.id.tv_answer);
            RubikLight status = (RubikLight) itemView.findViewById(R.id.tv_status);
            comment = (RubikLight) itemView.findViewById(R.id.tv_comment);
            downloadIcon.setOnClickListener(this);
            eyeIcon.setOnClickListener(this);
            verifyIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the clicked view and getAdapterPosition() to the listener. setListener must be called before
            // any click.
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
