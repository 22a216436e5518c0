/*
 * Parses a homework listing reply: a status, message and attachment URL at the top, then a list of
 * homework items. Each item holds scheduling, ownership and grading fields as text. Items expose
 * their names, description, attachment value, start and end dates, mode and total marks.
 */
package app.school.model3;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HomeworkResponse {

    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    /**
     * One URL for the whole reply, while each homework entry carries its own "hw_attachments"
     * value; any joining of the two is left to callers.
     */
    @SerializedName("attachment_url")
    private String attachmentUrl;
    @SerializedName("home_works_list")
    private ArrayList<Homework> homeWorksList;

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public ArrayList<Homework> getHomeWorksList() {
        return homeWorksList;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public class Homework {
        @SerializedName("home_work_id")
        private String homeWorkId;
        @SerializedName("type_id")
        private String typeId;
        @SerializedName("hw_name")
        private String hwName;
        @SerializedName("hw_description")
        private String hwDescription;
        @SerializedName("hw_attachments")
        private String hwAttachments;
        @SerializedName("class_id")
        private String classId;
        @SerializedName("section_id")
        private String sectionId;
        @SerializedName("subject_id")
        private String subjectId;
        @SerializedName("start_date")
        private String startDate;
        @SerializedName("end_date")
        private String endDate;
        @SerializedName("teacher_id")
        private String teacherId;
        @SerializedName("created_by")
        private String createdBy;
        @SerializedName("created_date")
        private String createdDate;
        /**
         * Its key "status" matches the outer class's key, but each is read from its own JSON
         * object, so the two never clash.
         */
        @SerializedName("status")
        private String status;
        @SerializedName("school_id")
        private String schoolId;
        @SerializedName("year")
        private String year;
        @SerializedName("duration")
        private String duration;
        /**
         * Marks and duration are strings, and a missing key yields null, so callers parsing them
         * to numbers must handle both null and non-numeric text.
         */
        @SerializedName("total_marks")
        private String totalMarks;
        /**
         * Read through getHomeworkMode; the set of possible mode values comes from the server, not
         * from this class.
         */
        @SerializedName("homework_mode")
        private String homeworkMode;

        public String getEndDate() {
            return endDate;
        }

        public String getHwAttachments() {
            return hwAttachments;
        }

        public String getHwDescription() {
            return hwDescription;
        }

        public  String getHomeWorkId() {
            return homeWorkId;
        }

        public String getHomeworkMode() {
            return homeworkMode;
        }

        public String getHwName() {
            return hwName;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getTotalMarks() {
            return totalMarks;
        }
    }
}
