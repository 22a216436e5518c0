/*
 * Shows one row per student from an exam report, with the student's full name above a nested list
 * that gets that student's exam marks. Each holder owns its own SubjectMarksAdapter and
 * LinearLayoutManager, while every inner list shares one RecycledViewPool created with this
 * adapter. The innerItems list given to the constructor is passed to every inner adapter when it
 * is built. Binding then hands that inner adapter the current student's marks through setMarks.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.school.model3.StudentExamReport;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class ClassFeeAdapter extends RecyclerView.Adapter<ClassFeeAdapter.ClassFeeViewHolder> {

    Context context;
    ArrayList<StudentExamReport.Student> classes;
    ArrayList<StudentExamReport.ExamSchedule> innerItems;
    /**
     * A single pool for all inner lists lets inner row views freed by one outer row be reused by
     * another, instead of each inner list inflating its own.
     */
    private final RecyclerView.RecycledViewPool recycledPool;

    public ClassFeeAdapter(Context context, ArrayList<StudentExamReport.Student> classes, ArrayList<StudentExamReport.ExamSchedule> innerItems) {
        this.context = context;
        this.innerItems = innerItems;
        this.classes = classes;

        recycledPool = new RecyclerView.RecycledViewPool();

    }

    @Override
    public int getItemCount() {
        return classes.size();
    }

    @Override
    public void onBindViewHolder(ClassFeeViewHolder holder, int position) {

        StudentExamReport.Student reportFees = classes.get(position);

        ArrayList<StudentExamReport.Student.ExamMark> inner1Items = reportFees.getExamMarks();
        // The inner adapter stays with the holder across rebinds, so its marks must be replaced on
        // every bind or the previous student's marks would remain.
        holder.innerAdapter.setMarks(inner1Items);

        // Middle and last names are appended with one space each only when non-empty. For example
        // first "A", middle "" and last "C" give "A C".
        String displayValue = reportFees.getName();
        if(!TextUtils.isEmpty(reportFees.getMiddleName()))
            displayValue = displayValue +" " + reportFees.getMiddleName();
        if(!TextUtils.isEmpty(reportFees.getLastName()))
            displayValue = displayValue +" " + reportFees.getLastName();

        holder.nameView.setText(displayValue);
    }

    @Override
    public ClassFeeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View rowView = LayoutInflater.from(context)
                .inflate(R.layout.row_class_wise_fee, parent, false);

        ClassFeeViewHolder holder = new ClassFeeViewHolder(rowView);


        return holder;
    }

    public class ClassFeeViewHolder extends RecyclerView.ViewHolder {
        RubikLight nameView;
        RubikLight classNameView;
        RecyclerView innerList;
        SubjectMarksAdapter innerAdapter;
        LinearLayoutManager layoutManager;


        public ClassFeeViewHolder(View itemView) {

            super(itemView);

            LinearLayout linLeftClass = (LinearLayout) itemView.findViewById(R.id.lin_parent);
            nameView = (RubikLight) itemView.findViewById(R.id.tv_name);
            classNameView = (RubikLight) itemView.findViewById(R.id.tv_class_name);
            innerList = (RecyclerView) itemView.findViewById(R.id.recyclerViewInner);
            // The class name view is hidden in every row and never filled.
            classNameView.setVisibility(View.GONE);
            innerList.setRecycledViewPool(recycledPool);
            layoutManager = new LinearLayoutManager(context);
            innerList.setLayoutManager(layoutManager);
            // With nested scrolling off, drags over the inner list move the outer list instead of
            // being handled by the inner one.
            innerList.setNestedScrollingEnabled(false);
            innerAdapter = new SubjectMarksAdapter(context, innerItems);
            innerList.setAdapter(innerAdapter);
        }


    }

}
