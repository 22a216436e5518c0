/*
 * Binds a list of student answers to an assignment into rows that show the student's name, assign
 * and submission dates, answer, attempt status and comment, plus a check icon whose colour follows
 * the verified flag. onCreateViewHolder inflates a row and the holder looks up its views once, and
 * onBindViewHolder refills every text field on each bind. Taps on the download, eye and check
 * icons all go through the holder to the single ItemClickListener. The listener gets the tapped
 * view and the row's adapter position, and the view is how it can tell the three icons apart.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.school.model3.AssignmentVerifyResponse;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class AssignmentVerifyAdapter extends RecyclerView.Adapter<AssignmentVerifyAdapter.AssignmentVerifyViewHolder> {

    Context context;

    /**
     * The list is kept by reference, and getItemCount and onBindViewHolder read it directly, so
     * whoever changes it must notify the adapter afterwards.
     */
    ArrayList<AssignmentVerifyResponse.AssignmentAnswer> items;
    /**
     * Set through setListener. The holder's onClick calls it without a null check, so it must be
     * set before any icon can be tapped.
     */
    private ItemClickListener listener;

    public AssignmentVerifyAdapter(Context context, ArrayList<AssignmentVerifyResponse.AssignmentAnswer> items) {
        this.context = context;
        this.items = items;
        SessionManager.getInstance(context);
    }
    /**
     * Wraps s in b tags, parses that with Html.fromHtml and returns toString() of the result. That
     * is the parsed characters as a plain String, which the callers join to the value with +.
     */
    private String bold(String s) {

        return Html.fromHtml("<b>" + s + "</b>").toString();

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(AssignmentVerifyViewHolder holder, int position) {

        AssignmentVerifyResponse.AssignmentAnswer item = items.get(position);

        // Name and last name are joined by one space only when both are present. For example name
        // "A" with lname "B" gives "A B", an empty name gives "B", and both empty give "", so the
        // row shows only the label.
        String fullName = "";

        if (!AppUtils.isNullOrEmpty(item.getName()))
            fullName = item.getName();
        if (!AppUtils.isNullOrEmpty(item.getLname())) {
            if (TextUtils.isEmpty(fullName))
                fullName = item.getLname();
            else
                fullName += " " + item.getLname();

        }
        holder.nameView.setText(bold("Student Name: ")+ fullName);

        // Each field writes its label even when the value is empty, so a recycled row never keeps
        // the value from the student it showed before.
        if (!AppUtils.isNullOrEmpty(item.getAssignedDate())) {

            holder.assignDateView.setText(bold("Assign Date: ")+item.getAssignedDate());
        }else {
            holder.assignDateView.setText(bold("Assign Date: "));
        }

        if (!AppUtils.isNullOrEmpty(item.getSubmittedDate())) {

            holder.submissionDateView.setText(bold("Student Submission Date: ")+item.getSubmittedDate());

        }else {
            holder.submissionDateView.setText(bold("Student Submission Date: "));
        }

        if (!AppUtils.isNullOrEmpty(item.getAnswer())) {

            holder.answerView.setText(bold("Answer: ")+item.getAnswer());

        }else {
            holder.answerView.setText(bold("Answer: "));
        }

        // Only the exact string "1" counts as attempted. Null, "0" or any other value shows Not
        // Attempted.
        if(TextUtils.equals(item.getIsSubmitted(),"1")){

            holder.statusView.setText(bold("Status: ")+"Attempted");
        }else {
            holder.statusView.setText(bold("Status: ")+"Not Attempted");
        }

        if (!AppUtils.isNullOrEmpty(item.getComments())) {

            holder.commentView.setText(bold("Comment: ")+item.getComments());

        }else {
            holder.commentView.setText(bold("Comment: "));
        }

        // The icon colour is colorGreen for submitted rows whose isVerified is "1", and colortext
        // for every other row, so a recycled row never keeps the previous colour.
        String isSubmitted = item.getIsSubmitted();
        String isVerified  = item.getIsVerified();
        if(TextUtils.equals(isSubmitted,"1")&& TextUtils.equals(isVerified,"0")){

            holder.verifyIcon.setTextColor(context.getResources().getColor(R.color.colortext));


        }else  if(TextUtils.equals(isSubmitted,"1")&& TextUtils.equals(isVerified,"1")){

            holder.verifyIcon.setTextColor(context.getResources().getColor(R.color.colorGreen));

        }else {
            holder.verifyIcon.setTextColor(context.getResources().getColor(R.color.colortext));
        }

    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public AssignmentVerifyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(context)
                .inflate(R.layout.row_verify_assignment, parent, false);

        AssignmentVerifyViewHolder holder = new AssignmentVerifyViewHolder(rowView);

        return holder;
    }

    public class AssignmentVerifyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        FontAwesome verifyIcon, downloadIcon, eyeIcon;
        RubikLight nameView;
        RubikLight assignDateView;
        RubikLight submissionDateView;
        RubikLight answerView;
        RubikLight statusView;
        RubikLight commentView;


        public AssignmentVerifyViewHolder(View itemView) {
            super(itemView);


            verifyIcon = (FontAwesome) itemView.findViewById(R.id.icon_verify);
            downloadIcon = (FontAwesome) itemView.findViewById(R.id.icon_download);
            eyeIcon = (FontAwesome) itemView.findViewById(R.id.icon_eye);
            nameView = (RubikLight) itemView.findViewById(R.id.tv_name);
            assignDateView = (RubikLight) itemView.findViewById(R.id.tv_assign_date);
            submissionDateView = (RubikLight) itemView.findViewById(R.id.tv_student_submission_date);
            answerView = (RubikLight) itemView.findViewById(R.id.tv_answer);
            statusView = (RubikLight) itemView.findViewById(R.id.tv_status);
            commentView = (RubikLight) itemView.findViewById(R.id.tv_comment);
            // The check glyph is set once per holder, and binding only changes its colour.
            verifyIcon.setText(context.getResources().getString(R.string.fa_check));
            downloadIcon.setOnClickListener(this);
            eyeIcon.setOnClickListener(this);
            verifyIcon.setOnClickListener(this);

        }

        /**
         * The position is read at tap time, so it follows later inserts and removals. It can be
         * RecyclerView.NO_POSITION (-1) while the row is being removed.
         */
        @Override
        public void onClick(View view) {

            listener.onItemClick(view, getAdapterPosition());
        }
    }
}
