/*
 * Binds notification entries to row_notifications rows that show the time text and the message,
 * and tints each row by its read flag. Taps on the row container go to an ItemClickListener with
 * the adapter position. The time is shown as the raw string from the item, with no time zone
 * formatting.
 */
package app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.base.model.NotificationListResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    ItemClickListener itemClickListener;
    ArrayList<NotificationListResponse.Notification2> notifications;
    Context context;

    public NotificationAdapter(Context context, ArrayList<NotificationListResponse.Notification2> notifications) {
        this.context = context;
        this.notifications = notifications;
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public void onBindViewHolder(final NotificationViewHolder holder, final int position) {
        NotificationListResponse.Notification2 notification = notifications.get(position);
        holder.date.setText(notification.getTime());

        holder.message.setText(notification.getMessage());

        // A read value of "0" selects the unread colour and any other value selects white. getRead
        // must not return null, because equals is called on its result.
        boolean isRead = notification.getRead().equals("0");
        // The colour resource id is passed to setBackgroundResource, which the view resolves into
        // a colour drawable.
        holder.container.setBackgroundResource(isRead ? R.color.colorUnread : R.color.colorWhite);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_notifications, parent, false);
        NotificationViewHolder notificationViewHolder = new NotificationViewHolder(itemView);
        return notificationViewHolder;
    }


    public class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RubikLight date, message;
        RelativeLayout container;

        public NotificationViewHolder(View view) {
            super(view);

            date = view.findViewById(R.id.tv_date);
            RubikLight name = view.findViewById(R.id.tv_name);
            message = view.findViewById(R.id.tv_message);
            container = view.findViewById(R.id.rel_parent);
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener must be set before the first tap; getAdapterPosition can return
            // NO_POSITION while the row is being removed.
            itemClickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
