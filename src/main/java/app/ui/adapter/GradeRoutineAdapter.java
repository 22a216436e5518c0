/*
 * Lists allotment items as rows with a reference, a type and a start time. The reference takes the
 * first non-empty value among bill number, allotment number and service number, each with its own
 * prefix. The type gets its first letter upper-cased.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import app.school.model2.AllotmentListResponse;
import app.util.AppUtils;

import java.util.ArrayList;

public class GradeRoutineAdapter extends RecyclerView.Adapter<GradeRoutineAdapter.GradeRoutineHolder> {
	Context context;
	ArrayList<AllotmentListResponse.AllotmentItem> routines;

	public GradeRoutineAdapter(Context context, ArrayList<AllotmentListResponse.AllotmentItem> routines) {
		this.context = context;
		this.routines = routines;
	}

	@Override
	public GradeRoutineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.row_grade_routine_item, parent, false);
		return new GradeRoutineHolder(view);
	}

	@Override
	public void onBindViewHolder(GradeRoutineHolder holder, int position) {
		AllotmentListResponse.AllotmentItem item = routines.get(position);
		String billNumber = "";
		// With an empty bill number and allotment number "12", the row shows "Reference: Allotment
		// No.12". If all three are empty, it shows just "Reference: ".
		if (!AppUtils.isNullOrEmpty(item.getBillNo())) {
			billNumber = "Bill No." + item.getBillNo();
		}
		else if (!AppUtils.isNullOrEmpty(item.getAllotmentNo())) {
			billNumber = "Allotment No." + item.getAllotmentNo();
		}
		else if (!AppUtils.isNullOrEmpty(item.getServiceNo())) {
			billNumber = "Service No." + item.getServiceNo();
		}
		holder.subjectName.setText("Reference: " + billNumber);
		String allottedTo = "";
		if (!AppUtils.isNullOrEmpty(item.getType())) {
			allottedTo = item.getType();
			// Only strings longer than two characters are capitalized: "teacher" becomes
			// "Teacher", while "ab" stays "ab". toUpperCase uses the default locale.
			if (allottedTo.length() > 2) {
				allottedTo = allottedTo.substring(0, 1).toUpperCase() + allottedTo.substring(1);
			}
		}
		holder.teacherName.setText("Type: " + allottedTo);
		// Concatenated directly, so a null start time shows "Time: null".
		holder.time.setText("Time: " + item.getStartTime());
	}

	@Override
	public int getItemCount() {
		return routines.size();
	}

	public class GradeRoutineHolder extends RecyclerView.ViewHolder {
		RubikLight subjectName;
		RubikLight teacherName;
		RubikLight time;

		public GradeRoutineHolder(View itemView) {
			super(itemView);
			subjectName = (RubikLight) itemView.findViewById(R.id.tv_subject_name);
			teacherName = (RubikLight) itemView.findViewById(R.id.tv_teacher_name);
			time = (RubikLight) itemView.findViewById(R.id.tv_time);
		}
	}
}
