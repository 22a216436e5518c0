/*
 * Lists class rooms in the homework row layout, using its text views for name, seat limit, head
 * teacher and head contact number. Three icons per row (delete, eye and submit) send clicks to one
 * ItemClickListener, set through setListener, together with the row's adapter position. The caller
 * tells the actions apart by the clicked view. setListener must be called before any icon is
 * tapped, because onClick calls the listener directly.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.FontAwesomeSolid;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

import app.school.model2.ClassListResponse;

public class ClassListAdapter extends RecyclerView.Adapter<ClassListAdapter.ClassListViewHolder> {

    Context context;
    ArrayList<ClassListResponse.ClassRoom> items;
    ItemClickListener listener;


    public ClassListAdapter(Context context, ArrayList<ClassListResponse.ClassRoom> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ClassListViewHolder holder, int position) {

        // The views keep the names of the homework layout but carry class-room fields: studentName
        // shows the class name, homeworkName the seat count, startDate the head teacher and
        // endDate the contact number.
        ClassListResponse.ClassRoom page1 = items.get(position);
        holder.studentName.setText("Name: " + page1.getName());
        holder.homeworkName.setText("Occupancy Limit: " + page1.getSeats());
        holder.startDate.setText("Head Teacher: " + page1.getEmpName());
        holder.endDate.setText("Head Contact No.: " + page1.getHeadContactNo());

    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ClassListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_homework_done, parent, false);
        ClassListViewHolder lvh = new ClassListViewHolder(v);
        return lvh;
    }


    public class ClassListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        FontAwesome deleteIcon, eyeIcon;
        FontAwesomeSolid submitIcon;
        RubikLight studentName, startDate, endDate, homeworkName, submittedDate, marks;

        public ClassListViewHolder(View itemView) {
            super(itemView);
            LinearLayout mainLayout = (LinearLayout) itemView.findViewById(R.id.lin_main);
            LinearLayout datesLayout = (LinearLayout) itemView.findViewById(R.id.lin_dates);
            deleteIcon = (FontAwesome) itemView.findViewById(R.id.icon_delete);
            eyeIcon = (FontAwesome) itemView.findViewById(R.id.icon_eye);
            submitIcon = (FontAwesomeSolid) itemView.findViewById(R.id.icon_submit);
            studentName = (RubikLight) itemView.findViewById(R.id.tv_student_name);
            startDate = (RubikLight) itemView.findViewById(R.id.tv_start_date);
            endDate = (RubikLight) itemView.findViewById(R.id.tv_end_date);
            homeworkName = (RubikLight) itemView.findViewById(R.id.tv_hw_name);
            submittedDate = (RubikLight) itemView.findViewById(R.id.tv_submitted_date);
            marks = (RubikLight) itemView.findViewById(R.id.tv_marks);

            // Visibility is set once per holder and binding never changes it, so every recycled
            // row keeps the two unused fields hidden and the submit icon shown as a third action.
            submittedDate.setVisibility(View.GONE);
            marks.setVisibility(View.GONE);
            submitIcon.setVisibility(View.VISIBLE);

            // Replaces the text of the eye and submit icons with the pencil-square and users
            // string resources for every row of this list.
            eyeIcon.setText(R.string.fa_pencil_square);
            submitIcon.setText(R.string.fa_users);

            deleteIcon.setOnClickListener(this);
            eyeIcon.setOnClickListener(this);
            submitIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the clicked view itself, so the listener can compare its id with icon_delete,
            // icon_eye or icon_submit to choose the action.
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
