/*
 * Lists employee summaries by full name in the student info row. The holder hides the extra detail
 * fields and sends taps from four row buttons to one listener, along with the row's position.
 * Binding builds the name from the first and last names and skips whichever part is missing.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.school.model2.EmployeeListResponse2;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.RubikLight;

import app.util.AppUtils;

import java.util.ArrayList;

public class StudentAdapter extends RecyclerView.Adapter<StudentAdapter.StudentViewHolder> {

    Context context;
    /**
     * Summaries from EmployeeListResponse2, each indexed by adapter position in both bind and
     * onClick.
     */
    ArrayList<EmployeeListResponse2.EmployeeSummary> items;

    private ItemClickListener listener;

    /**
     * Must be called before any of the four buttons is tapped; onClick uses the listener without a
     * null check.
     */
    public void setListener(ItemClickListener listener){

        this.listener = listener;
    }

    public StudentAdapter(Context context, ArrayList<EmployeeListResponse2.EmployeeSummary> items) {

        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    @Override
    public void onBindViewHolder(StudentViewHolder holder, int position) {

        EmployeeListResponse2.EmployeeSummary employee = items.get(position);

        // Outcomes: both names give "First Last", only a first name gives "First", only a last
        // name gives "Last" with no leading space, and neither gives an empty text.
        String name = "";
        if(!AppUtils.isNullOrEmpty(employee.getFirstName())){

            name = employee.getFirstName();
        }

        if(!AppUtils.isNullOrEmpty(employee.getLastName())){

            // name is still "" exactly when the first name was missing, which decides whether a
            // separating space is needed.
            if(TextUtils.isEmpty(name)){

                name = employee.getLastName();

            } else {

                name = name + " " + employee.getLastName();
            }
        }

        // Visibility is set on every bind so the name shows even if the view starts hidden in the
        // layout.
        holder.name.setVisibility(View.VISIBLE);
        holder.name.setText(name);
    }

    @Override
    public StudentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.row_students_info_list, parent, false);
        StudentViewHolder holder = new StudentViewHolder(view);
        return holder;
    }

    public class StudentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RubikLight name;

        RubikLight fatherName;
        RubikLight motherName;
        RubikLight gender;
        RubikLight emergencyContact;

        ImageView moreIcon;

        RelativeLayout eyeButton;
        RelativeLayout editButton;
        RelativeLayout deleteButton;
        RelativeLayout disableButton;

        FontAwesome disableIcon;

        public StudentViewHolder(View itemView) {

            super(itemView);

            this.name = (RubikLight) itemView.findViewById(R.id.tv_name);

            this.fatherName = (RubikLight) itemView.findViewById(R.id.tv_fname);
            this.motherName = (RubikLight) itemView.findViewById(R.id.tv_mname);
            this.gender = (RubikLight) itemView.findViewById(R.id.tv_gender);
            this.emergencyContact = (RubikLight) itemView.findViewById(R.id.tv_emergency_contact_number);

            this.moreIcon = (ImageView) itemView.findViewById(R.id.img_more);

            this.eyeButton = (RelativeLayout) itemView.findViewById(R.id.rel_eye);
            this.editButton = (RelativeLayout) itemView.findViewById(R.id.rel_edit);
            this.deleteButton = (RelativeLayout) itemView.findViewById(R.id.rel_delete);
            this.disableButton = (RelativeLayout) itemView.findViewById(R.id.rel_disable);

            this.disableIcon = (FontAwesome) itemView.findViewById(R.id.icon_disable);

            // The shared student row holds more than this list needs. The more icon, parent names,
            // gender and contact fields are hidden once per holder; the disable button, with the
            // list icon, opens the salaries.
            this.moreIcon.setVisibility(View.GONE);

            // The disable button's glyph becomes the list icon, read through the adapter's
            // context.
            this.disableIcon.setText(context.getText(R.string.fa_list));

            // Four buttons share one listener, which gets the tapped layout and the adapter
            // position to tell the actions apart. setListener must be called before rows can be
            // tapped.
            this.eyeButton.setOnClickListener(this);
            this.editButton.setOnClickListener(this);
            this.deleteButton.setOnClickListener(this);
            this.disableButton.setOnClickListener(this);

            // These detail fields are hidden once per holder and are never shown in bind, so they
            // stay hidden on recycled rows.
            this.fatherName.setVisibility(View.GONE);
            this.motherName.setVisibility(View.GONE);
            this.gender.setVisibility(View.GONE);
            this.emergencyContact.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {

            // v is the tapped RelativeLayout, so the listener can tell the eye, edit, delete and
            // disable buttons apart by its id. The position comes from getAdapterPosition at tap
            // time.
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
