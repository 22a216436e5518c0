/*
 * Lists supplier records from a SupplierListResponse in the row layout used for finished homework,
 * filling each text view with one labelled supplier field. The holder hides the marks view and
 * turns the eye icon into a pencil glyph. Taps on that icon or on the delete icon go to the
 * listener given through setListener, together with the row's adapter position.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.school.model2.SupplierListResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class HomeworkDoneAdapter2 extends RecyclerView.Adapter<HomeworkDoneAdapter2.HomeworkHolder> {
    ItemClickListener listener;
    Context context;
    /**
     * Kept by reference. getItemCount and onBindViewHolder both read this list, so its size and
     * order decide which rows exist.
     */
    ArrayList<SupplierListResponse.SupplierItem> homeworks;

    public HomeworkDoneAdapter2(Context context, ArrayList<SupplierListResponse.SupplierItem> homeworks) {
        this.context = context;
        this.homeworks = homeworks;
    }

    @Override
    public int getItemCount() {
        return homeworks.size();
    }

    @Override
    public void onBindViewHolder(HomeworkHolder holder, int position) {
        SupplierListResponse.SupplierItem hwDone = homeworks.get(position);

        // Each view gets a fixed label plus one supplier field, e.g. a phone field of 555 shows as
        // "Phone: 555". A null field appears as "null" through string concatenation.
        holder.nameView.setText("Name: " + hwDone.getName());
        holder.hwNameView.setText("VAT/GSTN: "+hwDone.getBusinessVatGstn());
        holder.startDateView.setText("Type: " + hwDone.getType());
        holder.endDateView.setText("Phone: " + hwDone.getPhoneNumber());
        holder.submittedDateView.setText("Email: " + hwDone.getEmail());
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public HomeworkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_homework_done, parent, false);
        return new HomeworkHolder(view);
    }

    /**
     * Non-static so that onClick can reach the adapter's listener field. The listener is read at
     * click time, so setListener may be called after rows are created.
     */
    public class HomeworkHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        FontAwesome deleteIcon, eyeIcon;
        RubikLight nameView, startDateView, endDateView, hwNameView, submittedDateView, marksView;

        public HomeworkHolder(View itemView) {
            super(itemView);

            LinearLayout linearMain = (LinearLayout) itemView.findViewById(R.id.lin_main);
            LinearLayout linearDates = (LinearLayout) itemView.findViewById(R.id.lin_dates);

            deleteIcon = (FontAwesome) itemView.findViewById(R.id.icon_delete);
            eyeIcon = (FontAwesome) itemView.findViewById(R.id.icon_eye);

            nameView = (RubikLight) itemView.findViewById(R.id.tv_student_name);
            startDateView = (RubikLight) itemView.findViewById(R.id.tv_start_date);
            endDateView = (RubikLight) itemView.findViewById(R.id.tv_end_date);
            hwNameView = (RubikLight) itemView.findViewById(R.id.tv_hw_name);
            submittedDateView = (RubikLight) itemView.findViewById(R.id.tv_submitted_date);
            marksView = (RubikLight) itemView.findViewById(R.id.tv_marks);

            // Hidden once per holder at creation. No bind step shows it again, so it stays hidden
            // after recycling.
            marksView.setVisibility(View.GONE);

            eyeIcon.setText(R.string.fa_pencil_square);

            deleteIcon.setOnClickListener(this);
            eyeIcon.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            listener.onItemClick(view, getAdapterPosition());
        }
    }
}
