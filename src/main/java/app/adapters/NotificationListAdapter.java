/*
 * Lists chat conversations as notification rows, each showing the other party's name, a formatted
 * time, the message text and a background set by the seen flag. The constructor takes the viewing
 * user's type, id and time zone. setItems supplies the list and must be called before the
 * RecyclerView asks for the item count, because getItemCount reads items without a null check.
 * onBindViewHolder decides for each item whether the viewer sent or received it, and names the
 * opposite side.
 */
package app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.base.model.ChatListResponse;
import app.util.AppUtils;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.NotificationItemHolder> {

    ItemClickListener itemClickListener;
    Context context;
    ArrayList<ChatListResponse.ChatMessage> items;
    String userType = "", userId = "", timeZone = "";

    public NotificationListAdapter(Context context, String userType, String newUserId, String newTimeZone) {
        this.context = context;
        this.userType = userType;
        this.userId = newUserId;
        this.timeZone = newTimeZone;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final NotificationItemHolder holder, final int position) {
        ChatListResponse.ChatMessage item = items.get(position);

        String name = "";
        // The viewer counts as the sender only when both type and id match, and then the
        // receiver's name is shown. Example: for a viewer of type parent with id 7, a message from
        // parent 7 to teacher 3 shows the receiver's employee name. The same message seen by
        // teacher 3 shows the sender's parent name.
        if (TextUtils.equals(userType, item.getSenderUserType()) && TextUtils.equals(userId, item.getSenderUserId())) {
            String receiverType = item.getReceiverUserType();
            String receiverId = item.getReceiverUserId();

            // Each user type maps to its own name getter, with employee and teacher both using the
            // employee name; any other type leaves the name empty. The sender branch below applies
            // the same mapping to the sender fields.
            if (TextUtils.equals(receiverType, "school_admin")) {
                name = item.getReceiverSchoolAdminName();
            } else if (TextUtils.equals(receiverType, "parent")) {
                name = item.getReceiverParentName();
            } else if (TextUtils.equals(receiverType, "student")) {
                name = item.getReceiverStudentName();
            } else if (TextUtils.equals(receiverType, "employee") || TextUtils.equals(receiverType, "teacher")) {
                name = item.getReceiverEmployeeName();
            }
        } else {
            String senderType = item.getSenderUserType();
            String senderId = item.getSenderUserId();

            if (TextUtils.equals(senderType, "school_admin")) {
                name = item.getSenderSchoolAdminName();
            } else if (TextUtils.equals(senderType, "parent")) {
                name = item.getSenderParentName();
            } else if (TextUtils.equals(senderType, "student")) {
                name = item.getSenderStudentName();
            } else if (TextUtils.equals(senderType, "employee") || TextUtils.equals(senderType, "teacher")) {
                name = item.getSenderEmployeeName();
            }
        }

        holder.name.setText(name);
        // The time goes through AppUtils.formatTimeRange with the viewer's time zone from the
        // constructor.
        holder.date.setText(AppUtils.formatTimeRange(timeZone, item.getTime()));
        holder.message.setText(item.getMessage());

        // Only a seen value of "1" counts as read and gets white. "0" or any other value shows the
        // unread colour, and a null value throws.
        boolean isRead = item.getSeen().equals("1");
        holder.container.setBackgroundResource(isRead ? R.color.colorWhite : R.color.colorUnread);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    @Override
    public NotificationItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_notifications, parent, false);
        NotificationItemHolder notificationViewHolder = new NotificationItemHolder(itemView);
        return notificationViewHolder;
    }

    /**
     * Replaces the list reference without notifying the RecyclerView, so rows refresh only when
     * the caller triggers a notify call.
     */
    public void setItems(ArrayList<ChatListResponse.ChatMessage> notifications) {
        this.items = notifications;
    }


    public class NotificationItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RubikLight date, name, message;
        RelativeLayout container;

        public NotificationItemHolder(View view) {
            super(view);

            date = view.findViewById(R.id.tv_date);
            name = view.findViewById(R.id.tv_name);
            message = view.findViewById(R.id.tv_message);
            container = view.findViewById(R.id.rel_parent);
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Throws if no listener has been set through setItemClickListener.
            itemClickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
