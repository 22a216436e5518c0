/*
 * Lists payslip transactions using the student attendance row layout. Each row shows the
 * transaction amount in the status view and the transaction name in the date view. The caller's
 * list is kept by reference and read on each bind.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.school.model3.PayslipResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class StudentAttendanceAdapter extends RecyclerView.Adapter<StudentAttendanceAdapter.StudentAttendanceViewHolder> {

    Context context;
    ArrayList<PayslipResponse.PayslipTransaction> attendanceList;

    public StudentAttendanceAdapter(Context context, ArrayList<PayslipResponse.PayslipTransaction> attendanceList) {
        this.context = context;
        this.attendanceList = attendanceList;
    }

    @Override
    public int getItemCount() {
        return attendanceList.size();
    }

    @Override
    public void onBindViewHolder(StudentAttendanceViewHolder holder, int position) {
        PayslipResponse.PayslipTransaction entry = attendanceList.get(position);
        holder.statusView.setText(entry.getAmount());
        holder.dateView.setText(entry.getName());

        // Background and text colour are set again on every bind, so each recycled row shows the
        // same white background and accent-coloured amount.
        holder.rowLayout.setBackgroundResource(R.color.colorWhite);
        holder.statusView.setTextColor(context.getResources().getColor(R.color.colorAccent));

    }

    @Override
    public StudentAttendanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_student_attendance, parent, false);
        return new StudentAttendanceViewHolder(view);
    }

    public class StudentAttendanceViewHolder extends RecyclerView.ViewHolder {

        RubikLight dateView, statusView;
        LinearLayout rowLayout;

        public StudentAttendanceViewHolder(View itemView) {
            super(itemView);
            dateView = (RubikLight) itemView.findViewById(R.id.tv_date_att);
            statusView = (RubikLight) itemView.findViewById(R.id.tv_att_status);
            // lin_main is the row layout whose background is set in onBindViewHolder.
            rowLayout = (LinearLayout) itemView.findViewById(R.id.lin_main);

        }
    }
}
