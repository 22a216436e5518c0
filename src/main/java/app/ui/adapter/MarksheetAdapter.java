/*
 * Sectioned list of marks per subject: each SubjectTrans is one section, with a header showing the
 * subject and items showing each exam's name and marks. The overrides of the SectionedAdapter base
 * supply the section and item counts and bind the header and item views. The base asks for a
 * header or an item holder through the boolean form of onCreateViewHolder. The count and bind
 * methods log their arguments under the MarksheetAdapter tag.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import app.adapters.SectionedAdapter;
import app.school.model2.MarksheetResponse;

import java.util.ArrayList;

public class MarksheetAdapter extends SectionedAdapter {
    /**
     * Kept as passed, so changes to the caller's list show up the next time counts and binds are
     * read.
     */
    ArrayList<MarksheetResponse.MarksheetGroup.SubjectGroup.SubjectTrans> sections;

    private String TAG = "MarksheetAdapter";

    public MarksheetAdapter(Context context, ArrayList<MarksheetResponse.MarksheetGroup.SubjectGroup.SubjectTrans> sections) {
        this.sections = sections;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, boolean viewType) {
        // True selects the header layout and MarksheetHeaderHolder, false the item layout and
        // MarksheetItemHolder; the bind methods cast to these types, so the flag must match the
        // row kind.
        if (viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_progress_details_header, viewGroup, false);

            return new MarksheetHeaderHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_marksheet_item, viewGroup, false);

            return new MarksheetItemHolder(view);
        }
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int section, int relativePosition, int absolutePosition) {
        Log.d(TAG, "onBindViewHolder section " + section);
        Log.d(TAG, "onBindViewHolder relativePosition " + relativePosition);
        Log.d(TAG, "onBindViewHolder absolutePosition " + absolutePosition);

        MarksheetItemHolder itemHolder = (MarksheetItemHolder) holder;
        // section picks the subject and relativePosition the exam within it; with subjects of 2
        // and 3 exams, section 1 and relativePosition 2 bind the third exam of the second subject.
        // absolutePosition is only logged.
        MarksheetResponse.MarksheetGroup.SubjectGroup.SubjectTrans.ExamMark item = sections.get(section).getExams().get(relativePosition);
        itemHolder.examName.setText(item.getExamName());
        itemHolder.marks.setText(item.getMarks());
    }

    @Override
    public void onBindSectionHeader(RecyclerView.ViewHolder holder, int section) {
        Log.d(TAG, "onBindHeaderViewHolder " + section);

        MarksheetHeaderHolder headerHolder = (MarksheetHeaderHolder) holder;
        String categoryTitle = sections.get(section).getSubject();

        headerHolder.categoryTitle.setText(categoryTitle);
    }

    @Override
    public int getSectionCount() {
        Log.d(TAG, "getSectionCount " + sections.size());
        return sections.size();
    }

    @Override
    public int getItemCountInSection(int section) {
        Log.d(TAG, "getItemCount " + sections.get(section).getExams().size());
        return sections.get(section).getExams().size();
    }

    public static class MarksheetHeaderHolder extends RecyclerView.ViewHolder {

        RubikLight categoryTitle;

        public MarksheetHeaderHolder(View itemView) {
            super(itemView);

            categoryTitle = (RubikLight) itemView.findViewById(R.id.tv_category_title);
        }
    }

    public static class MarksheetItemHolder extends RecyclerView.ViewHolder {

        RubikLight examName, marks;

        public MarksheetItemHolder(View itemView) {
            super(itemView);

            examName = (RubikLight) itemView.findViewById(R.id.tv_exam_name);
            marks = (RubikLight) itemView.findViewById(R.id.tv_marks);
        }
    }
}
