/*
 * Shows one row per attendance record, with a reformatted date and a coloured Present or Absent
 * label. The adapter keeps the caller's list by reference and reads it on every bind, so a change
 * to that list appears only after the caller notifies the adapter. Each row is inflated from the
 * student attendance layout, and the holder looks up its two text views once.
 */
package app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.school.model3.AttendanceResponse;
import app.util.AppUtils;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.AttendanceStatusViewHolder> {

    Context context;
    ArrayList<AttendanceResponse.AttendanceRecord> records;

    public AttendanceAdapter(Context context, ArrayList<AttendanceResponse.AttendanceRecord> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * Parses a yyyy-MM-dd string and rewrites it as day, short month name and year. For example, a
     * month part of 03 becomes the short name of March. Both formatters use the default locale, so
     * the month name follows the device language. On a ParseException the stack trace is printed
     * and null is returned.
     */
    public String formatDate(String serverTime) {
        SimpleDateFormat serverDate = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat deviceDate = new SimpleDateFormat("dd MMM, yyyy");
        String convertedDate = null;
        Date date;
        try {
            date = serverDate.parse(serverTime);
            convertedDate = deviceDate.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return convertedDate;
    }

    @Override
    public void onBindViewHolder(AttendanceStatusViewHolder holder, int position) {
        AttendanceResponse.AttendanceRecord record = records.get(position);
        String dateString = record.getAttDate();
        // The date view is set only for a non-empty date, so formatDate never receives null or an
        // empty string from here.
        if (!AppUtils.isNullOrEmpty(dateString)) {
            String date = formatDate(dateString);
            holder.dateView.setText(date);
        }
        String status = record.getStatus();
        // Null, empty, "0" and "2" all show Absent in red. Only "1" shows Present in green.
        if (TextUtils.equals(status, "0") || AppUtils.isNullOrEmpty(status) || TextUtils.equals(status, "2")) {
            //not marked or absent
            holder.statusView.setText("Absent");
            holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
        } else if (TextUtils.equals(status, "1")) {
            //marked present
            holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.colorGreen));
            holder.statusView.setText("Present");
        }
    }

    @Override
    public AttendanceStatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_student_attendance, parent, false);
        return new AttendanceStatusViewHolder(view);
    }

    public class AttendanceStatusViewHolder extends RecyclerView.ViewHolder {

        RubikLight statusView, dateView;

        public AttendanceStatusViewHolder(View itemView) {
            super(itemView);
            statusView = (RubikLight) itemView.findViewById(R.id.tv_att_status);
            dateView = (RubikLight) itemView.findViewById(R.id.tv_date_att);
        }
    }
}
