/*
 * Holds a parsed assignment-list reply on top of whatever BaseResponse carries. Gson fills the
 * records list and the file path from the JSON keys named in each SerializedName. Each Assignment
 * keeps every field as a raw string, dates and flags included, so callers must parse or compare
 * them themselves.
 */
package app.homework.model;

import app.base.model.BaseResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable so the whole reply, records included, can pass through Java serialization.
 */
public class AssignmentResponse extends BaseResponse implements Serializable {

    @SerializedName(value = "records")
    ArrayList<Assignment> records;

    /**
     * Returned exactly as parsed; this class joins nothing to it.
     */
    @SerializedName(value = "file_path")
    String filePath;

    public ArrayList<Assignment> getRecords() {
        return records;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Not static, so each Assignment keeps a hidden reference to its enclosing AssignmentResponse,
     * and serializing one Assignment also writes that response with all its records.
     */
    public class Assignment implements Serializable {

        public String getAssignedDate() {
            return assignedDate;
        }

        /**
         * The only setter in the class: it overwrites the submitted flag on this local object
         * after parsing and sends nothing anywhere.
         */
        public void setIsSubmitted(String isSubmitted) {
            this.isSubmitted = isSubmitted;
        }

        public String getAssignmentDescription() {
            return assignmentDescription;
        }

        public String getAssignmentId() {
            return assignmentId;
        }

        public String getAssignmentTopic() {
            return assignmentTopic;
        }

        public String getFileName() {
            return fileName;
        }

        public String getIsSubmitted() {
            return isSubmitted;
        }

        public String getSubmissionDate() {
            return submissionDate;
        }

        public String getTeacherName() {
            return teacherName;
        }

        @SerializedName(value = "assignment_id")
        String assignmentId;
        @SerializedName(value = "class_id")
        String classId;
        @SerializedName(value = "teacher_id")
        String teacherId;
        @SerializedName(value = "subject_id")
        String subjectId;
        @SerializedName(value = "student_id")
        String  studentId;
        @SerializedName(value = "assignment_topic")
        String assignmentTopic;
        @SerializedName(value = "assignment_description")
        String assignmentDescription;
        @SerializedName(value = "assigned_date")
        String assignedDate;
        @SerializedName(value = "submission_date")
        String submissionDate;
        @SerializedName(value = "file_type")
        String  fileType;
        @SerializedName(value = "file_name")
        String fileName;
        /**
         * JSON keys here mix styles (is_Verified, isSubmitted and isActive beside snake_case
         * keys). Gson compares key names exactly, so each must match the server's spelling and
         * case.
         */
        @SerializedName(value = "is_Verified")
        String isVerified;
        @SerializedName(value = "isSubmitted")
        String isSubmitted;
        @SerializedName(value = "date_created")
        String dateCreated;
        @SerializedName(value = "isActive")
        String isActive;
        @SerializedName(value = "year")
        String year;
        @SerializedName(value = "school_id")
        String schoolId;
        @SerializedName(value = "teacher_name")
        String teacherName;

    }

}
