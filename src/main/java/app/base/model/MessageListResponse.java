/*
 * Maps a message-list JSON reply into Message entries that record sender, receiver, text, time and
 * seen state as strings. Only the id, text, sender id and time are exposed through getters.
 */
package app.base.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MessageListResponse extends BaseResponse {
    /**
     * Null if the reply has no records key.
     */
    @SerializedName("records")
    ArrayList<Message> records;


    public ArrayList<Message> getRecords() {
        return records;
    }

    /**
     * Static, so a Message holds no reference to any MessageListResponse and can be created on its
     * own.
     */
    public static class Message {

        public String getId() {
            return id;
        }

        public String getMessage() {
            return message;
        }

        public String getSenderUserId() {
            return senderUserId;
        }

        public String getTime() {
            return time;
        }

        @SerializedName("id")
        String id;
        @SerializedName("receiver_user_type")
        String receiverUserType;
        @SerializedName("receiver_user_id")
        String receiverUserId;
        @SerializedName("message")
        String message;
        @SerializedName("time")
        String time;
        @SerializedName("seen")
        String seen;
        @SerializedName("sender_user_type")
        String senderUserType;
        @SerializedName("sender_user_id")
        String senderUserId;
        @SerializedName("school_id")
        String schoolId;
    }
}
