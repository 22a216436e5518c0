/*
 * Lists stock items, one per row, with name, store, category, quantity and saleable status. The
 * fields are written into a row layout whose view ids describe homework, so the ids do not match
 * the data. The holder hides the marks view, shows a submit icon, and sends clicks on its delete,
 * edit and submit icons to an ItemClickListener with the row position. onBindViewHolder only sets
 * text, so the icon setup done once per holder carries over to every recycled row.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.FontAwesomeSolid;
import com.galletia.staracademics.common.views.RubikLight;

import app.school.model2.ItemStockResponse;

import java.util.ArrayList;

public class HomeworkDoneAdapter3 extends RecyclerView.Adapter<HomeworkDoneAdapter3.HomeworkDoneViewHolder> {
    ArrayList<ItemStockResponse.StockItem> items;
    Context context;
    ItemClickListener listener;

    public HomeworkDoneAdapter3(Context context, ArrayList<ItemStockResponse.StockItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(HomeworkDoneViewHolder holder, int position) {
        ItemStockResponse.StockItem hwDone = items.get(position);
        holder.studentName.setText("Name: " + hwDone.getName());
        holder.homeworkName.setText("Store: " + hwDone.getStoreName());
        holder.startDate.setText("Category: " + (hwDone.getCategoryName()));
        // An empty or null quantity leaves the value blank, so the row reads "Quantity: " instead
        // of "Quantity: null".
        String marks = "";
        if (!TextUtils.isEmpty(hwDone.getQuantity())) {
            marks = hwDone.getQuantity();
        }
        holder.endDate.setText("Quantity: " + marks);
        // Only the exact strings "1" and "0" map to Yes and No. Any other value, including null,
        // leaves the label blank; TextUtils.equals accepts null without throwing.
        String saleable = "";
        if (TextUtils.equals(hwDone.getIsSaleable(), "1"))
            saleable = "Yes";
        if (TextUtils.equals(hwDone.getIsSaleable(), "0"))
            saleable = "No";
        holder.submittedDate.setText("Saleable: " + saleable);
    }

    /**
     * Must be called before any icon is tapped, because onClick calls the listener directly.
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public HomeworkDoneViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type argument is ignored, since every row uses the same layout.
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_homework_done, viewGroup, false);
        return new HomeworkDoneViewHolder(itemView);
    }

    public class HomeworkDoneViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RubikLight studentName, startDate, endDate, homeworkName, submittedDate, marks;
        FontAwesome deleteIcon, editIcon;
        FontAwesomeSolid submitIcon;

        public HomeworkDoneViewHolder(View itemView) {
            super(itemView);
            LinearLayout linearLayout = (LinearLayout) itemView.findViewById(R.id.lin_main);
            LinearLayout linDates = (LinearLayout) itemView.findViewById(R.id.lin_dates);
            deleteIcon = (FontAwesome) itemView.findViewById(R.id.icon_delete);
            editIcon = (FontAwesome) itemView.findViewById(R.id.icon_eye);
            submitIcon = (FontAwesomeSolid) itemView.findViewById(R.id.icon_submit);
            studentName = (RubikLight) itemView.findViewById(R.id.tv_student_name);
            startDate = (RubikLight) itemView.findViewById(R.id.tv_start_date);
            endDate = (RubikLight) itemView.findViewById(R.id.tv_end_date);
            homeworkName = (RubikLight) itemView.findViewById(R.id.tv_hw_name);
            submittedDate = (RubikLight) itemView.findViewById(R.id.tv_submitted_date);
            marks = (RubikLight) itemView.findViewById(R.id.tv_marks);
            // The marks view from the shared layout has no stock counterpart, so it is hidden. The
            // submit icon is shown with a menu glyph, and the eye icon shows a pencil.
            marks.setVisibility(View.GONE);
            submitIcon.setVisibility(View.VISIBLE);
            submitIcon.setText(R.string.fa_navicon);
            editIcon.setText(R.string.fa_pencil_square);
            // All three icons report through the same onClick, and the listener tells them apart
            // by the View it receives.
            deleteIcon.setOnClickListener(this);
            editIcon.setOnClickListener(this);
            submitIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The current adapter position is passed, so the listener looks up the item as the
            // list now stands.
            listener.onItemClick(view, getAdapterPosition());
        }
    }
}
