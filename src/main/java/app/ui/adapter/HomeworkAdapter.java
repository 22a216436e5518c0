/*
 * Lists employees by name in the homework row layout, showing just the name and a delete icon. The
 * holder hides the other parts of the row. A tap on the delete icon goes to the listener given by
 * setListener, along with the row's adapter position.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.school.model2.EmployeeListResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class HomeworkAdapter extends RecyclerView.Adapter<HomeworkAdapter.HomeworkViewHolder> {

    Context context;
    ArrayList<EmployeeListResponse.Employee> items;

    ItemClickListener listener;

    /**
     * Must be called before any delete icon is tapped, because onClick calls the listener without
     * a null check.
     */
    public void setListener(ItemClickListener listener){

        this.listener = listener;
    }

    public HomeworkAdapter(Context context, ArrayList<EmployeeListResponse.Employee> items) {

        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    @Override
    public void onBindViewHolder(HomeworkViewHolder holder, int position) {

        EmployeeListResponse.Employee employee = items.get(position);

        // Only the name is bound. The description, dates and view icon are hidden in the holder.
        holder.name.setText(employee.getEmpName());

    }

    @Override
    public HomeworkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.row_homework_all, parent, false);
        HomeworkViewHolder holder = new HomeworkViewHolder(view);
        return holder;
    }

    public class HomeworkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        RubikLight name;
        RubikLight description;

        FontAwesome viewIcon;
        FontAwesome deleteIcon;

        LinearLayout datesLayout;

        public HomeworkViewHolder(View itemView) {

            super(itemView);

            this.deleteIcon = (FontAwesome) itemView.findViewById(R.id.icon_delete);
            this.viewIcon = (FontAwesome) itemView.findViewById(R.id.icon_eye);

            this.name = (RubikLight) itemView.findViewById(R.id.tv_name);
            this.description = (RubikLight) itemView.findViewById(R.id.tv_description);
            this.datesLayout = (LinearLayout) itemView.findViewById(R.id.lin_dates);

            // These views are hidden once per holder. Bind never shows them, so they stay hidden
            // across recycling.
            this.description.setVisibility(View.GONE);
            this.datesLayout.setVisibility(View.GONE);
            this.viewIcon.setVisibility(View.GONE);

            // Only the delete icon gets a click listener. The hidden view icon is not wired.
            this.deleteIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // v is the delete icon. getAdapterPosition gives the row's current index in items, or
            // RecyclerView.NO_POSITION (-1) if the item is being removed.
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
