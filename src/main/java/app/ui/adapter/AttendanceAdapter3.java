/*
 * RecyclerView adapter that lists student records, showing each one's full name and its class and
 * section on a row_attendance row. The holder hides the photo and the in and out time views once,
 * at creation. Binding only ever sets the name and status texts, so every row, new or recycled,
 * shows just those two lines.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.school.model2.StudentRecordsResponse;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class AttendanceAdapter3 extends RecyclerView.Adapter<AttendanceAdapter3.AttendanceHolder> {

    Context context;
    ArrayList<StudentRecordsResponse.StudentRecord> items;

    public AttendanceAdapter3(Context context, ArrayList<StudentRecordsResponse.StudentRecord> items) {
        this.context = context;
        this.items = items;
        SessionManager.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(AttendanceHolder viewHolder, int i) {

        StudentRecordsResponse.StudentRecord item = items.get(i);

        // Joins first and last name with one space and skips a part that is null or empty: X and Y
        // give "X Y", an empty first name with Y gives "Y", and both missing leave "".
        String name = "";
        if (!AppUtils.isNullOrEmpty(item.getName()))
            name = item.getName();

        if (!AppUtils.isNullOrEmpty(item.getLname())) {
            if (TextUtils.isEmpty(name)) {
                name = item.getLname();
            } else {
                name = name + " " + item.getLname();
            }
        }

        // The status view carries class and section joined by a space, e.g. class 5 and section B
        // show "5 B".
        viewHolder.status.setText(item.getClassName() + " " + item.getSectionName());

        viewHolder.name.setText(name);


    }

    @Override
    public AttendanceHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        //Inflate the layout, initialize the View Holder
        View v = LayoutInflater.from(context).inflate(R.layout.row_attendance, viewGroup, false);
        return new AttendanceHolder(v);
    }

    public class AttendanceHolder extends RecyclerView.ViewHolder {

        RubikLight name, inTime, outTime, status;
        ImageView profileImage;

        public AttendanceHolder(View view) {
            super(view);

            name = (RubikLight) view.findViewById(R.id.tv_name);
            inTime = (RubikLight) view.findViewById(R.id.tv_in);
            outTime = (RubikLight) view.findViewById(R.id.tv_out);
            status = (RubikLight) view.findViewById(R.id.tv_status);

            profileImage = (ImageView) view.findViewById(R.id.img_profile);

            LinearLayout linMain = (LinearLayout) view.findViewById(R.id.lin_main);

            // Hidden here once; nothing in binding makes them visible again.
            profileImage.setVisibility(View.GONE);
            inTime.setVisibility(View.GONE);
            outTime.setVisibility(View.GONE);
        }
    }
}
