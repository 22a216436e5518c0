/*
 * Shows the student roster with a selection checkbox and five tappable areas per row (meal, nap,
 * nappy, sick, report). Selection is stored on each roster entry's selected flag: the holder's
 * checkListener writes it and binding reads it back. Taps on any of the five areas go to the
 * single ItemClickListener with the row's adapter position, and the caller distinguishes them by
 * the clicked view. The listener from setListener must be in place before the first tap.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

import app.school.model2.StudentRosterResponse;

public class DaycareStatusAdapter extends RecyclerView.Adapter<DaycareStatusAdapter.DaycareStatusViewHolder> {

    Context context;
    ArrayList<StudentRosterResponse.RosterEntry> items;
    ItemClickListener listener;
    private String tag = "DaycareStatusAdapter";

    public DaycareStatusAdapter(Context context, ArrayList<StudentRosterResponse.RosterEntry> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(DaycareStatusViewHolder holder, int position) {
        StudentRosterResponse.RosterEntry item = items.get(position);
        holder.name.setText("Student: " + item.getStudentName());
        String className = item.getClassName();
        String sectionName = item.getSectionName();
        // Class and section are joined with a hyphen, e.g. class "5" and section "B" give "Grade:
        // 5-B"; by Java string concatenation a null part prints as "null".
        holder.grade.setText("Grade: " + className + "-" + sectionName);

        // Detach the listener so that restoring the state does not write back to the item.
        boolean selection = item.isSelected();
        holder.checkbox.setOnCheckedChangeListener(null);
        holder.checkbox.setChecked(selection);
        // Reattaches the same checkListener object the constructor registered, so user taps after
        // binding are recorded again.
        holder.checkbox.setOnCheckedChangeListener(holder.checkListener);

    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public DaycareStatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_daycare_status, parent, false);
        DaycareStatusViewHolder dsvh = new DaycareStatusViewHolder(v);
        return dsvh;
    }

    public class DaycareStatusViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RubikLight name, grade;
        AppCompatCheckBox checkbox;
        RelativeLayout mealLayout, napLayout, nappyLayout, sickLayout, reportLayout;

        public DaycareStatusViewHolder(View v) {
            super(v);

            name = (RubikLight) v.findViewById(R.id.tv_name);
            grade = (RubikLight) v.findViewById(R.id.tv_grade_name);
            checkbox = (AppCompatCheckBox) v.findViewById(R.id.checkbox);
            mealLayout = (RelativeLayout) v.findViewById(R.id.rel_meal);
            napLayout = (RelativeLayout) v.findViewById(R.id.rel_nap);
            nappyLayout = (RelativeLayout) v.findViewById(R.id.rel_nappy);
            sickLayout = (RelativeLayout) v.findViewById(R.id.rel_sick);
            reportLayout = (RelativeLayout) v.findViewById(R.id.rel_report);

            mealLayout.setOnClickListener(this);
            napLayout.setOnClickListener(this);
            nappyLayout.setOnClickListener(this);
            sickLayout.setOnClickListener(this);
            reportLayout.setOnClickListener(this);

            checkbox.setOnCheckedChangeListener(checkListener);
        }

        @Override
        public void onClick(View v) {
            // All five areas share this handler; the clicked view is passed on unchanged.
            listener.onItemClick(v, getAdapterPosition());
        }

        /**
         * Instance field initializers run before the constructor body, so checkListener is already
         * non-null when the constructor registers it on the checkbox.
         */
        CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d(tag, "onCheckedChanged " + isChecked);
                // Writes to the entry at the holder's current adapter position in items.
                items.get(getAdapterPosition()).setSelected(isChecked);
            }
        };

    }

}
