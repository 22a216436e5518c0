/*
 * Lists store details as rows showing "Name:" and "Store:" text. Each row has an eye icon and a
 * delete icon. Clicks on either icon are sent to an ItemClickListener together with the row's
 * adapter position. The listener is set separately through setListener, and the caller tells the
 * two icons apart by the clicked view.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.school.model2.StoreDetailResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class HomeworkAllAdapter2 extends RecyclerView.Adapter<HomeworkAllAdapter2.HomeworkAllViewHolder> {
    ArrayList<StoreDetailResponse.StoreDetail> items;
    Context context;
    /**
     * Stays null until setListener is called, and onClick uses it directly, so it must be set
     * before rows can be tapped.
     */
    ItemClickListener listener;

    public HomeworkAllAdapter2(Context context, ArrayList<StoreDetailResponse.StoreDetail> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // items must not be null, because its size is read with no check.
        return items.size();
    }

    @Override
    public void onBindViewHolder(HomeworkAllViewHolder holder, int position) {
        StoreDetailResponse.StoreDetail homework = items.get(position);
        // Values are concatenated as is, so a null name or store shows as the text "null".
        holder.nameText.setText("Name: " + (homework.getName()));
        holder.descriptionText.setText("Store: " + (homework.getStore()));
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public HomeworkAllAdapter2.HomeworkAllViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_homework_all, viewGroup, false);
        return new HomeworkAllViewHolder(itemView);
    }

    public class HomeworkAllViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RubikLight nameText, descriptionText;
        FontAwesome eyeIcon, deleteIcon;
        LinearLayout dateLayout;

        public HomeworkAllViewHolder(View itemView) {
            super(itemView);
            LinearLayout linearLayout = (LinearLayout) itemView.findViewById(R.id.lin_main);
            dateLayout = (LinearLayout) itemView.findViewById(R.id.lin_dates);
            nameText = (RubikLight) itemView.findViewById(R.id.tv_name);
            descriptionText = (RubikLight) itemView.findViewById(R.id.tv_description);
            eyeIcon = (FontAwesome) itemView.findViewById(R.id.icon_eye);
            deleteIcon = (FontAwesome) itemView.findViewById(R.id.icon_delete);
            // The shared row layout has a dates section that this list does not use, so it is
            // hidden. The eye icon is repurposed to show a pencil glyph.
            dateLayout.setVisibility(View.GONE);
            eyeIcon.setText(R.string.fa_pencil_square);
            // The holder itself handles clicks on both icons, and they are forwarded to one
            // listener.
            eyeIcon.setOnClickListener(this);
            deleteIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current position in the adapter, not the one it
            // was bound at, so the click maps to the right item after inserts or removals.
            listener.onItemClick(view, getAdapterPosition());
        }
    }
}
