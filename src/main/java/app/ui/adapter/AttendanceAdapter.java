/*
 * Binds a list of student entries into attendance rows, each with a toggle that writes "present"
 * or "absent" straight back into that entry. onBindViewHolder fills the text fields, normalizes
 * the stored status and sets the toggle with its listener detached. It then posts a runnable that
 * reattaches the holder's own listener. Every toggle edit lands in the list passed to the
 * constructor, so whoever holds that list reads the attendance from it.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import app.school.model2.StudentListResponse;
import app.util.AppUtils;

import java.util.ArrayList;

public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.AttendanceHolder> {
	Context context;
	/**
	 * Same list object the constructor received; the holder's listener mutates its entries in
	 * place rather than keeping a copy.
	 */
	ArrayList<StudentListResponse.StudentEntry> records;

	public AttendanceAdapter(Context context, ArrayList<StudentListResponse.StudentEntry> records) {
		this.context = context;
		this.records = records;
	}

	@Override
	public AttendanceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.row_manage_attendance, parent, false);
		return new AttendanceHolder(view);
	}

	@Override
	public void onBindViewHolder(final AttendanceHolder holder, int position) {
		StudentListResponse.StudentEntry entry = records.get(position);
		// Plain string concatenation, so a null name shows as "Student: null".
		holder.name.setText("Student: " + entry.getStudentName());
		String className = entry.getClassName();
		String sectionName = entry.getSectionName();
		// For class "5" and section "A" this shows "Grade: 5-A".
		holder.roll.setText("Grade: " + className + "-" + sectionName);
		String pickupPerson = entry.getPickupPersonName();
		holder.rfid.setText("Pickup Person: " + pickupPerson);
		String parentPhone = entry.getPickupPersonContact();
		holder.parentPhone.setText("Pickup Contact: " + parentPhone);
		// detach the listener so setting the initial state doesn't write back to the entry
		holder.statusToggle.setOnCheckedChangeListener(null);
		// Null, empty, "undefined" and "absent" all show unchecked, and the stored status is
		// rewritten to "absent". Any other value except "present" leaves the toggle as this recycled
		// holder last had it.
		if (TextUtils.equals(entry.getStatus(), "undefined") || AppUtils.isNullOrEmpty(entry.getStatus())
			|| TextUtils.equals(entry.getStatus(), "absent")) {
			entry.setStatus("absent");
			holder.statusToggle.setChecked(false);
		}
		else if (TextUtils.equals(entry.getStatus(), "present")) {
			holder.statusToggle.setChecked(true);
		}

		// The listener is restored on the toggle's message queue, after this bind has finished
		// setting the checked state.
		holder.statusToggle.post(new Runnable() {
			@Override
			public void run() {
				holder.statusToggle.setOnCheckedChangeListener(holder.checkedListener);
			}
		});
	}

	@Override
	public int getItemCount() {
		return records.size();
	}

	public class AttendanceHolder extends RecyclerView.ViewHolder {
		RubikLight name, roll, rfid, parentPhone;
		ToggleButton statusToggle;

		/**
		 * Looks up the entry by the holder's current adapter position, so it only maps correctly
		 * while the holder is bound to a row.
		 */
		CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					records.get(getAdapterPosition()).setStatus("present");
				}
				else {
					records.get(getAdapterPosition()).setStatus("absent");
				}
			}
		};

		public AttendanceHolder(View itemView) {
			super(itemView);
			name = (RubikLight) itemView.findViewById(R.id.tv_name);
			roll = (RubikLight) itemView.findViewById(R.id.tv_roll);
			rfid = (RubikLight) itemView.findViewById(R.id.tv_rfid);
			parentPhone = (RubikLight) itemView.findViewById(R.id.tv_parent_phone);
			statusToggle = (ToggleButton) itemView.findViewById(R.id.toggle_status);
			ImageView image = (ImageView) itemView.findViewById(R.id.img_profile);
			// Attached here as well, so a fresh holder already writes statuses before its first
			// posted reattach runs.
			statusToggle.setOnCheckedChangeListener(checkedListener);
		}
	}
}
