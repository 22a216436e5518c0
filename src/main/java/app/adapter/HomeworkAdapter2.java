/*
 * Lists payslip entries as rows of labelled text: name, role, department and salary, shown in the
 * views of a homework row layout. The caller's list is kept by reference and read on each bind.
 * Tapping a row's eye icon passes the clicked view and the row's adapter position to the listener
 * set with setOnItemClickListener, so the caller maps the position back to its own list. The
 * delete icon in the layout is hidden for every row.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.school.model3.PayslipListResponse;
import app.util.AppUtils;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class HomeworkAdapter2 extends RecyclerView.Adapter<HomeworkAdapter2.HomeworkViewHolder> {
    Context context;
    ArrayList<PayslipListResponse.PayslipEntry> homeworkList;
    ItemClickListener clickListener;

    public HomeworkAdapter2(Context context, ArrayList<PayslipListResponse.PayslipEntry> homeworkList) {
        this.context = context;
        this.homeworkList = homeworkList;
    }

    @Override
    public int getItemCount() {
        return homeworkList.size();
    }

    @Override
    public void onBindViewHolder(HomeworkViewHolder holder, int position) {
        PayslipListResponse.PayslipEntry homework = homeworkList.get(position);
        String name = homework.getFirstName();
        // The last name is appended after a space only when it is present. The first name is used
        // as returned.
        if (!AppUtils.isNullOrEmpty(homework.getLastName())) {
            name = name + " " + homework.getLastName();
        }

        // The labels go into views whose ids name other fields: role goes into the end date view,
        // department into the start date view and salary into the description view.
        holder.nameView.setText("Name - " + name);
        holder.endDateView.setText("Role - " + homework.getRoleName());
        holder.startDateView.setText("Department - " + homework.getDepartmentName());
        holder.descriptionView.setText("Salary - " + homework.getEmpSalary());
    }

    /**
     * The listener is read at click time, so it must be set before the user taps an eye icon.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        clickListener = listener;
    }

    @Override
    public HomeworkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_homework_all, parent, false);
        return new HomeworkViewHolder(view);
    }

    public class HomeworkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RubikLight nameView, startDateView, endDateView, descriptionView;
        FontAwesome eyeIcon, deleteIcon;

        public HomeworkViewHolder(View itemView) {
            super(itemView);
            nameView = (RubikLight) itemView.findViewById(R.id.tv_name);
            startDateView = (RubikLight) itemView.findViewById(R.id.tv_start_date);
            endDateView = (RubikLight) itemView.findViewById(R.id.tv_end_date);
            descriptionView = (RubikLight) itemView.findViewById(R.id.tv_description);
            deleteIcon = (FontAwesome) itemView.findViewById(R.id.icon_delete);
            eyeIcon = (FontAwesome) itemView.findViewById(R.id.icon_eye);

            // The icon is hidden once in the constructor, and no bind shows it again, so recycled
            // holders keep it hidden.
            deleteIcon.setVisibility(View.GONE);
            eyeIcon.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // The position is read at click time, so it matches the row's current place in the
            // adapter.
            clickListener.onItemClick(view, getAdapterPosition());
        }
    }
}
