/*
 * Shows pickup records in the homework row layout, writing student, room, pickup person and
 * contact into views whose ids name other fields. The holder constructor hides the submitted-date
 * and marks views and swaps the eye icon's glyph for a pencil. It routes taps on the delete and
 * view icons to a single ItemClickListener. That listener gets the tapped view and the adapter
 * position, so the receiver tells the two icons apart by the view's id. setListener must run
 * before any tap, since onClick calls the listener directly.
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

import app.school.model2.PickupRecordList;

import java.util.ArrayList;

public class HomeworkDoneAdapter extends RecyclerView.Adapter<HomeworkDoneAdapter.HomeworkDoneHolder> {
	Context context;
	ItemClickListener listener;
	ArrayList<PickupRecordList.PickupRecord> items;

	public HomeworkDoneAdapter(Context context, ArrayList<PickupRecordList.PickupRecord> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public HomeworkDoneHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.row_homework_done, parent, false);
		return new HomeworkDoneHolder(view);
	}

	@Override
	public void onBindViewHolder(HomeworkDoneHolder holder, int position) {
		PickupRecordList.PickupRecord item = items.get(position);
		holder.studentName.setText("Student: " + item.getStudentName());
		// The room goes into the view named for the homework title.
		holder.homeworkName.setText("Room: " + item.getRoomName());
		// The start and end date views carry the pickup person's name and contact.
		holder.startDate.setText("Pickup Person: " + item.getPickupPersonName());
		holder.endDate.setText("Pickup Contact: " + item.getPickupPersonContact());
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public void setListener(ItemClickListener listener) {
		this.listener = listener;
	}

	public class HomeworkDoneHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		RubikLight studentName, startDate, endDate, homeworkName, submittedDate, marks;
		FontAwesome viewIcon, deleteIcon;

		public HomeworkDoneHolder(View itemView) {
			super(itemView);
			LinearLayout linLayout = (LinearLayout) itemView.findViewById(R.id.lin_main);
			deleteIcon = (FontAwesome) itemView.findViewById(R.id.icon_delete);
			viewIcon = (FontAwesome) itemView.findViewById(R.id.icon_eye);
			FontAwesomeSolid submitIcon = (FontAwesomeSolid) itemView.findViewById(R.id.icon_submit);
			studentName = (RubikLight) itemView.findViewById(R.id.tv_student_name);
			startDate = (RubikLight) itemView.findViewById(R.id.tv_start_date);
			endDate = (RubikLight) itemView.findViewById(R.id.tv_end_date);
			homeworkName = (RubikLight) itemView.findViewById(R.id.tv_hw_name);
			submittedDate = (RubikLight) itemView.findViewById(R.id.tv_submitted_date);
			marks = (RubikLight) itemView.findViewById(R.id.tv_marks);

			submittedDate.setVisibility(View.GONE);
			marks.setVisibility(View.GONE);
			// The eye icon shows the pencil glyph from the string resource, and it still reports
			// its own view on click.
			viewIcon.setText(R.string.fa_pencil_square);
			deleteIcon.setOnClickListener(this);
			viewIcon.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// The position is read at tap time, so it reflects moves since the row was bound.
			listener.onItemClick(v, getAdapterPosition());
		}
	}
}
