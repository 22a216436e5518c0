/*
 * Lists diary entries for either a teacher or a parent, chosen by the userType string given to the
 * constructor. Each row shows the subject name, the title and description under labels, and the
 * created date reordered from year-month-day to day-month-year. Its heading is the class and
 * section for "teacher" or a first and last name for "parent". The holder sets which views are
 * visible once, so binding only sets text.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.school.model3.DiaryResponse;
import app.util.AppUtils;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.RubikLight;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HomeworkAdapter3 extends RecyclerView.Adapter<HomeworkAdapter3.HomeworkViewHolder> {

    Context context;
    /**
     * Compared with TextUtils.equals against "teacher" and "parent" only. Any other value, null
     * included, leaves the heading text as it was.
     */
    String userType = "";
    ArrayList<DiaryResponse.DiaryEntry> items;

    public HomeworkAdapter3(Context context, ArrayList<DiaryResponse.DiaryEntry> items, String userType) {
        this.context = context;
        this.items = items;
        this.userType = userType;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(HomeworkViewHolder holder, int position) {

        DiaryResponse.DiaryEntry diary = items.get(position);
        holder.titleView.setText(diary.getSubjectName());
        // descriptionView holds the title line and startDateView holds the description line.
        holder.descriptionView.setText(AppUtils.toBold("Title : "+diary.getTitle()));
        holder.startDateView.setText(AppUtils.toBold("Description : "+diary.getDescription()));

        // The created date is parsed as yyyy-MM-dd and printed as dd-MM-yyyy, so only the order of
        // the three parts changes.
        SimpleDateFormat fmtOut = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat fmtOut2 = new SimpleDateFormat("dd-MM-yyyy");
        String date = diary.getCreatedDate();//Created date, yyyy-MM-dd

        // A null or unparsable date is caught and only printed. totalMarksView is then not set, so
        // a recycled row keeps the date of the entry it showed before.
        try {
            Date newdate = fmtOut.parse(date); //original date format
            String newDateFormate = fmtOut2.format(newdate);
            CharSequence displayValue = TextUtils.concat(AppUtils.toBold("Date: "), newDateFormate);
            holder.totalMarksView.setText(displayValue);



        }catch (Exception e){
            System.out.println(("Excep"+e));
        }

        // The teacher view heads the row with class and section joined by " - ", and the parent
        // view heads it with first name, a space and last name.
        if (TextUtils.equals(userType, "teacher")) {
            holder.headView.setText("Class :" + diary.getClassName() + " - " + diary.getSectionName());
        }
        else if (TextUtils.equals(userType,"parent"))
        {

            holder.headView.setText(diary.getFname()+" "+diary.getLname());
        }


    }

    @Override
    public HomeworkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(context)
                .inflate(R.layout.row_homework_all, parent, false);

        HomeworkViewHolder holder = new HomeworkViewHolder(rowView);

        return holder;
    }

    public class HomeworkViewHolder extends RecyclerView.ViewHolder {

        FontAwesome deleteIcon, eyeIcon;
        RubikLight titleView, startDateView, endDateView, descriptionView,headView,totalMarksView;

        public HomeworkViewHolder(View itemView) {


            super(itemView);
            deleteIcon = (FontAwesome) itemView.findViewById(R.id.icon_delete);
            eyeIcon = (FontAwesome) itemView.findViewById(R.id.icon_eye);
            titleView = (RubikLight) itemView.findViewById(R.id.tv_name);
            startDateView = (RubikLight) itemView.findViewById(R.id.tv_start_date);
            endDateView = (RubikLight) itemView.findViewById(R.id.tv_end_date);
            descriptionView = (RubikLight) itemView.findViewById(R.id.tv_description);
            headView = (RubikLight) itemView.findViewById(R.id.tv_head);
            totalMarksView = (RubikLight) itemView.findViewById(R.id.tv_totalmarks);

            // These visibilities are fixed once per holder. End date, delete and eye icons are
            // hidden, and the views that binding fills are shown.
            headView.setVisibility(View.VISIBLE);
            totalMarksView.setVisibility(View.VISIBLE);
            startDateView.setVisibility(View.VISIBLE);
            endDateView.setVisibility(View.GONE);
            deleteIcon.setVisibility(View.GONE);
            eyeIcon.setVisibility(View.GONE);

        }


    }

}
