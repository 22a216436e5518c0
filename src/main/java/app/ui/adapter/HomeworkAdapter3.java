/*
 * Displays store items in a RecyclerView using the homework row layout, with name, store and
 * location placed in its student name, homework name and start date views. The holder relabels the
 * view icon with a pencil glyph. Taps on both icons go to the listener given to
 * setItemClickListener, along with the tapped view and the holder's adapter position, so the
 * listener can tell the icons apart by view.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.RubikLight;

import app.school.model2.StoreListResponse.StoreItem;

import java.util.ArrayList;

public class HomeworkAdapter3 extends RecyclerView.Adapter<HomeworkAdapter3.HomeworkViewHolder> {

    Context context;

    ArrayList<StoreItem> items;

    public HomeworkAdapter3(Context context, ArrayList<StoreItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(HomeworkViewHolder viewHolder, int i){

        StoreItem item = items.get(i);

        viewHolder.name.setText("Name: "+item.getName());
        viewHolder.store.setText("Store: "+item.getStore());
        viewHolder.location.setText("Location: "+item.getLocation());

    }

    /**
     * Receives icon taps and must be set before any tap reaches onClick, which calls it directly.
     */
    ItemClickListener listener;

    public void setItemClickListener(ItemClickListener l){
        listener = l;
    }

    @Override
    public HomeworkViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos){

        View v = LayoutInflater.from(context).inflate(R.layout.row_homework_done,viewGroup,false);

        return  new HomeworkViewHolder(v);
    }

    public class HomeworkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RubikLight name, store, location;
        FontAwesome viewIcon , deleteIcon;

        public HomeworkViewHolder (View itemView){
            super(itemView);

            LinearLayout main = (LinearLayout) itemView.findViewById(R.id.lin_main);

            name = (RubikLight) itemView.findViewById(R.id.tv_student_name);
            store = (RubikLight) itemView.findViewById(R.id.tv_hw_name);
            location = (RubikLight) itemView.findViewById(R.id.tv_start_date);
            viewIcon = (FontAwesome) itemView.findViewById(R.id.icon_eye);
            deleteIcon = (FontAwesome) itemView.findViewById(R.id.icon_delete);

            // The view icon shows a pencil glyph in this list.
            viewIcon.setText(R.string.fa_pencil_square);

            viewIcon.setOnClickListener(this);
            deleteIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns the item's current position in the adapter. After data
            // changes, this can differ from the position the row was bound at.
            listener.onItemClick(view,getAdapterPosition());
        }
    }

}
