/*
 * Shows one row per attendance day, with a reformatted date and a Present or Absent status
 * coloured green or red. Binding reads the day at the given position, passes its date through
 * formatDate and picks the status text and colour from the attendance status code.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.school.model2.AttendanceResponse;
import app.util.AppUtils;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AttendanceAdapter2 extends RecyclerView.Adapter<AttendanceAdapter2.AttendanceViewHolder> {

    Context context;
    ArrayList<AttendanceResponse.AttendanceDay> items;

    public AttendanceAdapter2(Context context, ArrayList<AttendanceResponse.AttendanceDay> items) {

        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    /**
     * Parses the input with the pattern yyyy-MM-dd and formats it as "dd MMM, yyyy", for example
     * "05 Mar, <year>". Both formatters are created on each call. The month name follows the
     * device's default locale. On a ParseException the stack trace is printed and null is
     * returned.
     */
    public String formatDate(String fromDate) {

        SimpleDateFormat df_input = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat df_output = new SimpleDateFormat("dd MMM, yyyy");

        Date date = null;
        String output = null;
        try {

            date = df_input.parse(fromDate);
            output = df_output.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return output;
    }

    @Override
    public void onBindViewHolder(AttendanceViewHolder holder, int position) {

        AttendanceResponse.AttendanceDay day = items.get(position);

        String date = day.getDate();
        // When the date is null or empty, formatting is skipped and the date view's text is left
        // as it is.
        if (!AppUtils.isNullOrEmpty(date)) {

            date = formatDate(date);
            holder.date.setText(date);
        }

        // Only a status of exactly "1" counts as Present. Any other value, including null, which
        // TextUtils.equals handles, shows Absent in red. getAttendance() itself is dereferenced,
        // so each day needs a non-null attendance.
        if (TextUtils.equals(day.getAttendance().getStatus(), "1")) {

            holder.status.setText("Present");
            holder.status.setTextColor(context.getResources().getColor(R.color.colorGreen));

        } else {

            holder.status.setText("Absent");
            holder.status.setTextColor(context.getResources().getColor(R.color.colorRed));
        }
    }

    @Override
    public AttendanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.row_student_attendance, parent, false);
        AttendanceViewHolder holder = new AttendanceViewHolder(view);
        return holder;
    }

    public class AttendanceViewHolder extends RecyclerView.ViewHolder {

        RubikLight status;
        RubikLight date;

        public AttendanceViewHolder(View itemView) {

            super(itemView);

            this.status = (RubikLight) itemView.findViewById(R.id.tv_att_status);
            this.date = (RubikLight) itemView.findViewById(R.id.tv_date_att);
        }
    }
}
