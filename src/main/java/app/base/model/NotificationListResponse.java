/*
 * Maps a notification JSON reply, read from the notifications key, into items with a title,
 * message, sender details, time and read flag. setRead lets a caller change that flag on the local
 * object.
 */
package app.base.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NotificationListResponse extends BaseResponse {
    public ArrayList<Notification2> getNotifications() {
        return notifications;
    }

    /**
     * Null when the reply has no notifications key.
     */
    @SerializedName("notifications")
    ArrayList<Notification2> notifications;

    public class Notification2 {
        @SerializedName("id")
        private  String id;
        @SerializedName("user_type")
        private  String userType;
        @SerializedName("user_id")
        private  String userId;
        @SerializedName("message")
        private  String message;
        /**
         * The is_read key lands in a field named read and stays a string, so compare it as text.
         */
        @SerializedName("is_read")
        private  String read;
        @SerializedName("time")
        private  String time;
        @SerializedName("year")
        private  String year;
        @SerializedName("school_id")
        private  String schoolId;
        @SerializedName("title")
        private  String title;
        @SerializedName("sender_type")
        private  String senderType;
        @SerializedName("sender_name")
        private  String senderName;
        @SerializedName("sender_id")
        private  String senderId;

        public String getId() {
            return id;
        }

        /**
         * Alters only the in-memory item; nothing here reports the change to the server.
         */
        public void setRead(String read) {
            this.read = read;
        }

        public String getRead() {
            return read;
        }

        public String getMessage() {
            return message;
        }

        public String getSenderType() {
            return senderType;
        }

        public String getTime() {
            return time;
        }
    }
}
