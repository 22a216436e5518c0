/*
 * Feeds an ExpandableListView with a class timetable: each group is a day, and its children are
 * that day's routine entries, each shown as subject, teacher and timing. Groups are addressed by
 * position in the day list and children by position in each day's getClassRoutine() list, and
 * those positions serve as ids. Each group header shows a white title on a color chosen by group
 * position. A tap on a header expands or collapses it through the ExpandableListView passed to the
 * constructor.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import app.school.model2.ClassRoutineDay;
import app.school.model2.ClassRoutineDay.ClassRoutineItem;

import java.util.ArrayList;

public class ExpandableRoutineAdapter extends BaseExpandableListAdapter {

    Context context;
    ArrayList<ClassRoutineDay> groups;
    ExpandableListView listView;

    private String logTag = "RoutineAdapter";

    /**
     * These are the header background colors, indexed by group position. There are seven entries,
     * so groupPos must stay below seven.
     */
    int[] tileColors = new int[]{R.color.colortiles1, R.color.colortiles2, R.color.colortiles3, R.color.colortiles4,
            R.color.colortiles5, R.color.colortiles6, R.color.colortiles7};

    public ExpandableRoutineAdapter(Context context, ArrayList<ClassRoutineDay> groups,ExpandableListView list) {
        this.context = context;
        this.groups = groups;
        this.listView = list;
    }

    @Override
    public Object getChild(int groupPos, int childPos) {
        ClassRoutineDay agc = (ClassRoutineDay) getGroup(groupPos);
        return agc.getClassRoutine().get(childPos);
    }

    @Override
    public long getChildId(int groupPos, int childPos) {
        return childPos;
    }

    /**
     * Reuses convertView when the list passes one in, then looks up the three text views each time
     * before filling them from the child at childPos.
     */
    @Override
    public View getChildView(int groupPos, final int childPos, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_grade_routine_item, null);
        }

        RubikLight subjectName = (RubikLight) convertView.findViewById(R.id.tv_subject_name);
        RubikLight teacherName = (RubikLight) convertView.findViewById(R.id.tv_teacher_name);
        RubikLight timing = (RubikLight) convertView.findViewById(R.id.tv_time);

        ClassRoutineDay agc = (ClassRoutineDay) getGroup(groupPos);
        ClassRoutineItem c = (ClassRoutineItem) agc.getClassRoutine().get(childPos);

        String subject = c.getSubjectName();
        String teacher = c.getTeacherName();
        String time = c.getRoutineTime();

        Log.d(logTag,"childPosition "+childPos+" Subject "+subject);

        subjectName.setText("Subject " + subject);
        teacherName.setText("Teacher " + teacher);
        timing.setText("Timing " + time);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPos) {
        ClassRoutineDay agc = (ClassRoutineDay) getGroup(groupPos);
        return agc.getClassRoutine().size();
    }

    @Override
    public Object getGroup(int groupPos) {
        return groups.get(groupPos);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPos) {
        return groupPos;
    }

    @Override
    public View getGroupView(final int groupPos, final boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inf = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.row_progress_details_header, null);
        }

        RubikLight type = (RubikLight) convertView.findViewById(R.id.tv_category_title);

        String day = groups.get(groupPos).getDayName();
        // Only the first letter is upper-cased, so "monday" becomes "Monday". The day name must be
        // non-empty for substring(0, 1) to succeed.
        String typeS = day.substring(0, 1).toUpperCase() + day.substring(1);

        type.setTextColor(context.getResources().getColor(R.color.colorWhite));
        type.setText(typeS);
        type.setBackgroundColor(context.getResources().getColor(tileColors[groupPos]));
        // The trailing arrow points up for an expanded group and down for a collapsed one.
        type.setCompoundDrawablesWithIntrinsicBounds(0, 0, isExpanded ? R.drawable.up_arrow : R.drawable.down_arrow, 0);

        // The click handler captures isExpanded from this binding. The value stays accurate
        // because the list calls getGroupView again after every expand or collapse.
        type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isExpanded) listView.collapseGroup(groupPos);
                else listView.expandGroup(groupPos);
            }
        });

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they do not stay tied to the same entry when the data
        // changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        // Entries are display-only, and tapping a child does nothing.
        return false;
    }

}
