/*
 * Shows a list of holiday records as RecyclerView rows, one row per element of the list passed in.
 * The adapter keeps that list by reference, so changes the caller makes appear only after it
 * notifies the adapter. Rows are inflated from the stored context and filled in onBindViewHolder.
 */
package app.homework.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.homework.model.HolidaysResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.AttendanceViewHolder> {

    Context context;
    /**
     * Read on every count and bind without copying; a null list makes getItemCount throw.
     */
    ArrayList<HolidaysResponse.Holiday> items;

    public AttendanceAdapter(Context c, ArrayList<HolidaysResponse.Holiday> items) {
        this.context = c;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(AttendanceViewHolder holder, int position) {
        HolidaysResponse.Holiday holiday = items.get(position);
        // The holiday title is written to the tv_date_att view and the holiday date to the
        // tv_att_status view.
        holder.date.setText(holiday.getTitle());
        holder.status.setText(holiday.getDate());
    }


    @Override
    public AttendanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.row_student_attendance, parent, false);

        return new AttendanceViewHolder(itemView);
    }

    public class AttendanceViewHolder extends RecyclerView.ViewHolder {


        RubikLight status, date;


        /**
         * Looks up both text views once per inflated row, so binding only has to set their text.
         */
        public AttendanceViewHolder(View itemView) {
            super(itemView);
            status = (RubikLight) itemView.findViewById(R.id.tv_att_status);
            date = (RubikLight) itemView.findViewById(R.id.tv_date_att);
            LinearLayout container = (LinearLayout) itemView.findViewById(R.id.lin_parent);
        }
    }
}
