/*
 * Holds a parsed progress-report history reply: a list of ProgressReportEntry items plus status
 * and message. Each entry records a subject, teacher, student, comment and rate, and Gson fills
 * fields from the annotated keys, leaving missing ones null.
 */
package app.school.model3;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProgressReportHistoryResponse {

    @SerializedName("progress_report_history")
    private ArrayList<ProgressReportEntry> progressReportHistory;

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    public ArrayList<ProgressReportEntry> getProgressReportHistory() {
        return progressReportHistory;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public class ProgressReportEntry{

        @SerializedName("progress_id")
        private String progressId;

        @SerializedName("subject_id")
        private String subjectId;

        @SerializedName("teacher_id")
        private String teacherId;

        @SerializedName("school_id")
        private String schoolId;

        @SerializedName("student_id")
        private String studentId;

        @SerializedName("comment")
        private String comment;

        /**
         * Kept as text: a numeric JSON value arrives in its string form, so arithmetic needs an
         * explicit parse first.
         */
        @SerializedName("rate")
        private String rate;

        /**
         * The key here is "timestamp", while ProgressDetailResponse uses "time_stamp". Each
         * annotation must match its own reply.
         */
        @SerializedName("timestamp")
        private String timestamp;

        @SerializedName("year")
        private String year;

        public String getComment() {
            return comment;
        }

        public String getRate() {
            return rate;
        }

        public String getTimestamp() {
            return timestamp;
        }
    }







}
