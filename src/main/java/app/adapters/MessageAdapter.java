/*
 * Shows a chat thread in two row styles: messages whose sender id equals the session user's id use
 * the sent layout, and all others use the received layout. getItemViewType picks type 1 or 2 for
 * each message, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the
 * holder by its stored type and calls its bind method. Both holders format the message time with
 * AppUtils.formatTimeRange, using the time zone given to the constructor.
 */
package app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.base.model.MessageListResponse;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<MessageListResponse.Message> messages;
    /**
     * userName is one display name shown on every received message, not a name taken from each
     * message.
     */
    String userName = "", timeZone = "";
    SessionManager session;

    public MessageAdapter(Context context, ArrayList<MessageListResponse.Message> messages ,SessionManager session, String userName, String timeZone) {
        this.messages = messages;
        this.session = session;
        this.userName = userName;
        this.timeZone = timeZone;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // TextUtils.equals treats two nulls as equal, so a message with no sender id counts as
        // sent when the session user id is also null.
        if (TextUtils.equals(messages.get(position).getSenderUserId(), session.getUserId())) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_message_sent, parent, false);
            return new SentViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_message_received, parent, false);
            return new ReceivedViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageListResponse.Message message = messages.get(position);

        // Each holder was created for the type getItemViewType returned, and its getItemViewType
        // reports that same type, so each cast matches the holder class.
        switch (holder.getItemViewType()) {
            case 1:
                ((SentViewHolder) holder).bind(message);
                break;
            case 2:
                ((ReceivedViewHolder) holder).bind(message);
                break;
        }
    }

    private class SentViewHolder extends RecyclerView.ViewHolder {
         RubikLight messageBody, messageTime;

        SentViewHolder(View itemView) {
            super(itemView);
            messageBody = (RubikLight) itemView.findViewById(R.id.text_message_body);
            messageTime = (RubikLight) itemView.findViewById(R.id.text_message_time);
        }

        void bind(MessageListResponse.Message message) {
            messageBody.setText(message.getMessage());
            messageTime.setText(AppUtils.formatTimeRange(timeZone,message.getTime()));
        }
    }

    private class ReceivedViewHolder extends RecyclerView.ViewHolder {
         RubikLight messageBody, messageTime, messageName;

        ReceivedViewHolder(View itemView) {
            super(itemView);
            messageBody = (RubikLight) itemView.findViewById(R.id.text_message_body);
            messageTime = (RubikLight) itemView.findViewById(R.id.text_message_time);
            messageName = (RubikLight) itemView.findViewById(R.id.text_message_name);
            ImageView profileImage = (ImageView) itemView.findViewById(R.id.image_message_profile);

        }

        void bind(MessageListResponse.Message message) {
            // Body and time come from the message, while the name comes from the constructor's
            // userName.
            messageBody.setText(message.getMessage());
            messageTime.setText(AppUtils.formatTimeRange(timeZone,message.getTime()));
            messageName.setText(userName);
        }
    }
}
