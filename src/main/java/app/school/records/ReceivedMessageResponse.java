/*
 * Gson model for a response carrying a status, a message and one nested message record. Each field
 * is filled from the JSON key named in its @SerializedName annotation, so a Java name can differ
 * from its key, as sender_id fills senderId. Callers read the top-level values and the record
 * through getters.
 */
package app.school.records;

import com.google.gson.annotations.SerializedName;

public class ReceivedMessageResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    @SerializedName("record")
    MessageRecord record;

    public String getMessage() {
        return message;
    }

    public MessageRecord getRecord() {
        return record;
    }

    public String getStatus() {
        return status;
    }

    /**
     * All record values, including viewed and confirmed, are held as strings as received; only
     * message and type have getters.
     */
    public class MessageRecord {

        @SerializedName("id")
        private String id;

        @SerializedName("type")
        private String type;

        @SerializedName("sender_id")
        private String senderId;

        @SerializedName("sender_type")
        private String senderType;

        @SerializedName("receiver_id")
        private String receiverId;

        @SerializedName("receiver_type")
        private String receiverType;

        @SerializedName("message")
        private String message;

        @SerializedName("student_id")
        private String studentId;

        @SerializedName("datetime")
        private String dateTime;

        @SerializedName("viewed")
        private String viewed;

        @SerializedName("confirmed")
        private String confirmed;

        @SerializedName("year")
        private String year;

        @SerializedName("school_id")
        private String schoolId;

        public String getMessage() {
            return message;
        }

        public String getType() {
            return type;
        }
    }


}
