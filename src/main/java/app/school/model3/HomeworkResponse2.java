/*
 * Parsed reply listing homework submissions under "home_works_done_list", along with status,
 * message and a "file_url" string. Each HomeworkSubmission keeps dates, marks, homework text and
 * attachments as plain strings, so callers format or parse them themselves. Missing keys leave
 * fields null, and message is parsed but has no getter.
 */
package app.school.model3;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class HomeworkResponse2 {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    @SerializedName("file_url")
    private String fileUrl;

    /**
     * Null when the key is absent; an empty JSON array gives an empty list.
     */
    @SerializedName("home_works_done_list")
    private ArrayList<HomeworkSubmission> homeworkSubmissions;

    public ArrayList<HomeworkSubmission> getHomeworkSubmissions() {
        return homeworkSubmissions;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getStatus() {
        return status;
    }

    public class HomeworkSubmission {
        @SerializedName("updated_date")
        private String updatedDate;
        @SerializedName("hw_submission_id")
        private String submissionId;
        @SerializedName("home_work_id")
        private String homeworkId;
        @SerializedName("homework")
        private String homeworkText;
        /**
         * Kept as text; a missing or non-numeric mark is not checked here.
         */
        @SerializedName("marks")
        private String marks;
        @SerializedName("start_date")
        private String startDate;
        /**
         * The annotation keeps the JSON key spelled "attachements" while the field name is spelled
         * differently; only the annotation string must match the server. The class does not split
         * or resolve the value.
         */
        @SerializedName("attachements")
        private String attachments;
        @SerializedName("end_date")
        private String endDate;
        /**
         * "name" and "lname" are separate keys, read through getName and getLastName.
         */
        @SerializedName("name")
        private String name;
        @SerializedName("lname")
        private String lastName;

        public String getAttachments() {
            return attachments;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getHomeworkText() {
            return homeworkText;
        }

        public String getHomeworkId() {
            return homeworkId;
        }

        public String getSubmissionId() {
            return submissionId;
        }

        public String getLastName() {
            return lastName;
        }

        public String getMarks() {
            return marks;
        }

        public String getName() {
            return name;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getUpdatedDate() {
            return updatedDate;
        }
    }
}
