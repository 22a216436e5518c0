/*
 * Holds a parsed homework-list reply: Gson maps the records array and the file path into this
 * object, and each Homework keeps all its fields as raw strings. HomeworkFragment reads the
 * records and the file path, then joins the path with hwAttachments or attachments to build a file
 * URL. It also passes single Homework objects to the submit screen through an Intent, which is why
 * both classes are Serializable. The submitted flag is the only field with a setter.
 */
package app.homework.model;

import app.base.model.BaseResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable so that a Homework, together with its enclosing response, can be put into an Intent
 * extra.
 */
public class HomeworkResponse extends BaseResponse implements Serializable {

    @SerializedName(value = "records")
    ArrayList<Homework> records;
    /**
     * Prefix that HomeworkFragment puts in front of an attachment name by plain string
     * concatenation, with no separator added.
     */
    @SerializedName(value = "file_path")
    String filePath;

    public ArrayList<Homework> getRecords() {
        return records;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Inner, not static: each instance holds a reference to the enclosing HomeworkResponse, so
     * serializing one Homework writes the whole response too.
     */
    public class Homework implements Serializable {

        public String getAttachments() {
            return attachments;
        }

        /**
         * The JSON key is spelled attachements, and Gson matches names exactly, so changing it to
         * match the field name would leave this field null. HomeworkFragment uses this field in
         * the submit dialog.
         */
        @SerializedName(value = "attachements")
        String attachments;
        @SerializedName(value = "subject_name")
        String subjectName;
        @SerializedName(value = "subject_id")
        String subjectId;
        /**
         * Kept as a string like every other field; this class interprets none of its values.
         */
        @SerializedName(value = "submitted")
        String submitted;

        @SerializedName(value = "home_work_id")
        String homeWorkId;
        @SerializedName(value = "type_id")
        String typeId;
        @SerializedName(value = "hw_name")
        String hwName;
        @SerializedName(value = "hw_description")
        String hwDescription;
        @SerializedName(value = "submission_description")
        String submissionDescription;
        @SerializedName(value = "total_marks")
        String totalMarks;
        /**
         * Attachment of the homework itself, kept apart from attachments above; HomeworkFragment
         * uses it in the homework description dialog.
         */
        @SerializedName(value = "hw_attachments")
        String hwAttachments;
        @SerializedName(value = "class_id")
        String classId;
        @SerializedName(value = "section_id")
        String sectionId;
        @SerializedName(value = "start_date")
        String startDate;
        @SerializedName(value = "end_date")
        String endDate;
        @SerializedName(value = "teacher_id")
        String teacherId;
        @SerializedName(value = "created_by")
        String createdBy;
        @SerializedName(value = "created_date")
        String createdDate;
        @SerializedName(value = "homework_mode")
        String homeworkMode;
        @SerializedName(value = "status")
        String status;
        @SerializedName(value = "school_id")
        String schoolId;
        @SerializedName(value = "year")
        String year;
        @SerializedName(value = "duration")
        String duration;
        @SerializedName(value = "section_name")
        String sectionName;
        @SerializedName(value = "home_work_marks")
        String homeWorkMarks;

        /**
         * Overwrites the parsed submitted value on this local object only.
         */
        public void setSubmitted(String submitted) {
            this.submitted = submitted;
        }

        public String getDuration() {
            return duration;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getHomeWorkId() {
            return homeWorkId;
        }

        public String getHomeWorkMarks() {
            return homeWorkMarks;
        }

        public String getHomeworkMode() {
            return homeworkMode;
        }

        public String getHwAttachments() {
            return hwAttachments;
        }

        public String getHwDescription() {
            return hwDescription;
        }

        public String getHwName() {
            return hwName;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getSubjectId() {
            return subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public String getSubmissionDescription() {
            return submissionDescription;
        }

        public String getSubmitted() {
            return submitted;
        }

        public String getTotalMarks() {
            return totalMarks;
        }
    }
}
