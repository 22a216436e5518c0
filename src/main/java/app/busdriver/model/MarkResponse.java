/*
 * Maps the reply to a single attendance mark as flat strings read by Gson; it does not extend
 * BaseResponse, so it declares its own status and message.
 */
package app.busdriver.model;

public class MarkResponse {
    @com.google.gson.annotations.SerializedName("status")
    String status;

    public String getMark() {
        return mark;
    }

    @com.google.gson.annotations.SerializedName("mark")
    String mark;

    public String getMessage() {
        return message;
    }

    @com.google.gson.annotations.SerializedName("message")
    String message;

    @com.google.gson.annotations.SerializedName("stu_id")
    String studentId;

    public String getStatus() {
        return status;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getType() {
        return type;
    }

    @com.google.gson.annotations.SerializedName("type")
    String type;
    /**
     * Filled from the reply's time key but has no getter.
     */
    @com.google.gson.annotations.SerializedName("time")
    String time;

}
