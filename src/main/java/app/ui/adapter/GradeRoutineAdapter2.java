/*
 * Shows a class timetable as a sectioned list. Each ClassRoutineDay becomes one section: a
 * coloured header with the day name, then one row per routine entry giving subject, teacher and
 * time. The section and item counts come straight from the list given to the constructor, and both
 * bind methods index that same list, so the list's contents decide every row. Header rows and item
 * rows use different holder types, and each bind method casts to the type created for its kind of
 * row.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.adapters.SectionedAdapter;
import app.school.model2.ClassRoutineDay;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class GradeRoutineAdapter2 extends SectionedAdapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, as assigned in the constructor, so changes the caller makes to this list
     * are seen on the next count or bind.
     */
    ArrayList<ClassRoutineDay> sections;
    private String tag = "GradeRoutineAdapter";

    public GradeRoutineAdapter2(Context context, ArrayList<ClassRoutineDay> sections) {
        this.sections = sections;
    }


    /**
     * The isHeader flag picks the layout: the header layout with a HeaderHolder, or the item
     * layout with a RoutineItemHolder. The casts in onBindSectionHeader and onBindItem rely on
     * this pairing.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, boolean isHeader) {
        if (isHeader) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_progress_details_header, parent, false);
            HeaderHolder holder = new HeaderHolder(view);
            return holder;

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_grade_routine_item, parent, false);
            RoutineItemHolder holder = new RoutineItemHolder(view);
            return holder;
        }

    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder viewHolder, int section, int relativePosition, int absolutePosition) {
        Log.d(tag, "onBindViewHolder section " + section);
        Log.d(tag, "onBindViewHolder relativePosition " + relativePosition);
        Log.d(tag, "onBindViewHolder absolutePosition " + absolutePosition);

        RoutineItemHolder holder = (RoutineItemHolder) viewHolder;

        // relativePosition counts from zero within the day's own routine list, so it indexes
        // getClassRoutine() of that section directly rather than a flat list of all rows.
        ClassRoutineDay.ClassRoutineItem item = sections.get(section).getClassRoutine().get(relativePosition);

        String subject = item.getSubjectName();
        String teacher = item.getTeacherName();
        String timing = item.getRoutineTime();


        holder.subjectView.setText("Subject " + subject);
        holder.teacherView.setText("Teacher " + teacher);
        holder.timeView.setText("Timing " + timing);


    }

    @Override
    public void onBindSectionHeader(RecyclerView.ViewHolder viewHolder, int section) {
        Log.d(tag, "onBindHeaderViewHolder " + section);

        HeaderHolder holder = (HeaderHolder) viewHolder;

        String day = sections.get(section).getDayName();
        // Upper-cases only the first letter, e.g. "monday" becomes "Monday". The name must be at
        // least one character long, or substring(0, 1) throws.
        day = day.substring(0, 1).toUpperCase() + day.substring(1);
        holder.titleView.setText(day);

        // Colours cycle every three sections: sections 0 and 3 get colortiles1, 1 and 4 get
        // colortiles2, and 2 and 5 get colortiles3.
        if (section % 3 == 0) {
            holder.titleView.setBackgroundResource(R.color.colortiles1);
        } else if (section % 3 == 1) {
            holder.titleView.setBackgroundResource(R.color.colortiles2);
        } else if (section % 3 == 2) {
            holder.titleView.setBackgroundResource(R.color.colortiles3);
        } else {
            holder.titleView.setBackgroundResource(R.color.colortiles4);
        }


    }


    @Override
    public int getSectionCount() {
        Log.d(tag, "getSectionCount " + sections.size());
        return sections.size();

    }

    @Override
    public int getItemCountInSection(int section) {
        Log.d(tag, "getItemCount " + sections.get(section).getClassRoutine().size());
        return sections.get(section).getClassRoutine().size();
    }


    public static class HeaderHolder extends RecyclerView.ViewHolder {

        RubikLight titleView;

        public HeaderHolder(View itemView) {
            super(itemView);
            titleView = (RubikLight) itemView.findViewById(R.id.tv_category_title);

        }

    }

    public static class RoutineItemHolder extends RecyclerView.ViewHolder {

        RubikLight subjectView;
        RubikLight teacherView;
        RubikLight timeView;

        public RoutineItemHolder(View itemView) {
            super(itemView);
            subjectView = (RubikLight) itemView.findViewById(R.id.tv_subject_name);
            teacherView = (RubikLight) itemView.findViewById(R.id.tv_teacher_name);
            timeView = (RubikLight) itemView.findViewById(R.id.tv_time);

            LinearLayout parentLayout = (LinearLayout) itemView.findViewById(R.id.lin_parent);

        }

    }
}
