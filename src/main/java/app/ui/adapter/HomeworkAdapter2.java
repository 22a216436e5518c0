/*
 * RecyclerView adapter that lists meal categories on the homework row layout, showing each
 * category's name and a readable form of its type code. The holder hides the head and dates views
 * and shows a pencil glyph on the view icon. It sends clicks on both the view and delete icons to
 * one ItemClickListener, passing the clicked view and the row position so the listener can tell
 * the two icons apart. The listener has to be set through setItemClickListener before an icon is
 * clicked.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.school.model2.MealListResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class HomeworkAdapter2 extends RecyclerView.Adapter<HomeworkAdapter2.HomeworkHolder> {

    Context context;
    ItemClickListener listener;
    ArrayList<MealListResponse.MealCategory> items;

    public HomeworkAdapter2(Context context, ArrayList<MealListResponse.MealCategory> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(HomeworkHolder viewHolder, int i) {

        MealListResponse.MealCategory item = items.get(i);

        viewHolder.name.setText("Name: " + item.getName());

        // Maps the four known codes to display text, e.g. noon_meal becomes Noon Meal; any other
        // code, or null, leaves type empty, so the row reads "Type: " alone.
        String type = "";
        String temp = item.getType();

        if (TextUtils.equals("morning_meal", temp)) {
            type = "Morning Meal";
        } else if (TextUtils.equals("noon_meal", temp)) {
            type = "Noon Meal";
        } else if (TextUtils.equals("evening_meal", temp)) {
            type = "Evening Meal";
        } else if (TextUtils.equals("night_meal", temp)) {
            type = "Night Meal";
        }

        viewHolder.description.setText("Type: " + type);

    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public HomeworkHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        //Inflate the layout, initialize the View Holder
        View v = LayoutInflater.from(context).inflate(R.layout.row_homework_all, viewGroup, false);
        return new HomeworkHolder(v);
    }

    public class HomeworkHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RubikLight name, description, head;
        LinearLayout dates;
        FontAwesome viewIcon, deleteIcon;

        public HomeworkHolder(View view) {
            super(view);

            name = (RubikLight) view.findViewById(R.id.tv_name);
            description = (RubikLight) view.findViewById(R.id.tv_description);
            head = (RubikLight) view.findViewById(R.id.tv_head);
            dates = (LinearLayout) view.findViewById(R.id.lin_dates);
            viewIcon = (FontAwesome) view.findViewById(R.id.icon_eye);
            deleteIcon = (FontAwesome) view.findViewById(R.id.icon_delete);

            head.setVisibility(View.GONE);
            dates.setVisibility(View.GONE);

            // Replaces the eye icon's glyph with the pencil string resource; the view keeps its
            // icon_eye id, which onClick passes on unchanged.
            viewIcon.setText(R.string.fa_pencil_square);

            viewIcon.setOnClickListener(this);
            deleteIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the holder's current position in the list, so the listener
            // can index the adapter's items with it.
            listener.onItemClick(view, getAdapterPosition());
        }
    }
}
