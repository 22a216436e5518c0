/*
 * Shows one RecyclerView row per monthly attendance summary, with the month, the total days and
 * the attendance percentage. It reuses the routine row layout and places the three values in its
 * subject, teacher and time text views. The holder caches those views, and onBindViewHolder writes
 * labelled strings into them.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import app.school.model2.AttendanceSummary.MonthlyAttendance;

import java.util.ArrayList;

public class AttendanceSummaryAdapter extends RecyclerView.Adapter<AttendanceSummaryAdapter.SummaryViewHolder>{

    ArrayList<MonthlyAttendance> summaries;

    public AttendanceSummaryAdapter(Context context,ArrayList<MonthlyAttendance> items) {
        this.summaries = items;
    }

    @Override
    public int getItemCount() {
        return summaries.size();
    }

    @Override
    public void onBindViewHolder(SummaryViewHolder viewHolder, int position) {
        MonthlyAttendance item = summaries.get(position);

        String month = item.getMonth();
        String days = item.getTotalDays();
        String attendance = item.getTotalAttendance();

        viewHolder.month.setText("Month - "+month);
        viewHolder.totalDays.setText("Total Days - "+days);
        // The value is shown as given with a percent sign appended, so "85" becomes "Attendance -
        // 85%"; it is neither parsed nor rounded.
        viewHolder.attendance.setText("Attendance - "+attendance+"%");
    }

    @Override
    public SummaryViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos){

        // The row is inflated with the parent's context, because this adapter keeps no context of
        // its own.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_grade_routine_item ,viewGroup,false);

        return  new SummaryViewHolder(v);
    }

    public class SummaryViewHolder extends  RecyclerView.ViewHolder{

        RubikLight month, totalDays, attendance;


        public SummaryViewHolder(View itemView) {
            super(itemView);

            month = (RubikLight) itemView.findViewById(R.id.tv_subject_name);
            totalDays = (RubikLight) itemView.findViewById(R.id.tv_teacher_name);
            attendance = (RubikLight) itemView.findViewById(R.id.tv_time);

        }
    }
}
