/*
 * Maps a chat-list JSON body into a list of messages. Each message names its sender and receiver
 * by user type and id, plus one display-name field per user kind. Gson fills the records array
 * through the field annotations. The only change this code can make is setSeen, which alters the
 * in-memory flag.
 */
package app.base.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ChatListResponse extends BaseResponse {
    public ArrayList<ChatMessage> getRecords() {
        return records;
    }

    /**
     * Stays null when the JSON has no records key, so callers of getRecords must check for null
     * before iterating.
     */
    @SerializedName("records")
    ArrayList<ChatMessage> records;

    /**
     * Non-static inner class, so each message keeps a reference to the ChatListResponse that
     * encloses it.
     */
    public class ChatMessage {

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
        /**
         * There is one name field per user kind. The JSON decides which of them are filled, so any
         * of them may be null.
         */
        @SerializedName("sender_student_name")
        String senderStudentName;
        @SerializedName("sender_school_admin_name")
        String senderSchoolAdminName;
        @SerializedName("sender_employee_name")
        String senderEmployeeName;
        @SerializedName("sender_parent_name")
        String senderParentName;
        @SerializedName("receiver_student_name")
        String receiverStudentName;
        @SerializedName("receiver_school_admin_name")
        String receiverSchoolAdminName;
        @SerializedName("receiver_employee_name")
        String receiverEmployeeName;
        @SerializedName("receiver_parent_name")
        String receiverParentName;

        public String getMessage() {
            return message;
        }

        /**
         * Changes only this object; nothing here sends the new seen value back to the server.
         */
        public void setSeen(String seen) {
            this.seen = seen;
        }

        public String getReceiverEmployeeName() {
            return receiverEmployeeName;
        }

        public String getReceiverParentName() {
            return receiverParentName;
        }

        public String getReceiverSchoolAdminName() {
            return receiverSchoolAdminName;
        }

        public String getReceiverStudentName() {
            return receiverStudentName;
        }

        public String getReceiverUserId() {
            return receiverUserId;
        }

        public String getReceiverUserType() {
            return receiverUserType;
        }

        /**
         * Seen is kept as the raw JSON string, not a boolean, so compare it as text.
         */
        public String getSeen() {
            return seen;
        }

        public String getSenderEmployeeName() {
            return senderEmployeeName;
        }

        public String getSenderParentName() {
            return senderParentName;
        }

        public String getSenderSchoolAdminName() {
            return senderSchoolAdminName;
        }

        public String getSenderStudentName() {
            return senderStudentName;
        }

        public String getSenderUserId() {
            return senderUserId;
        }

        public String getSenderUserType() {
            return senderUserType;
        }

        public String getTime() {
            return time;
        }

    }

}
