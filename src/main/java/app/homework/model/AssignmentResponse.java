package app.homework.model;

import app.base.model.BaseResponse;

import b.c.b.x.c_2;

import java.io.Serializable;
import java.util.ArrayList;

public class AssignmentResponse extends BaseResponse {

    @c_2(value = "records")
    ArrayList<Assignment> records;

    @c_2(value = "file_path")
    String filePath;

    public ArrayList<Assignment> getRecords() {
        return records;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Assignment is a non-static inner class, so each instance carries a reference to its
     * AssignmentResponse.
     */
    public class Assignment implements Serializable {

        public String getAssignedDate() {
            return assignedDate;
        }

        /**
         * The only setter; the submitted flag is text, not a boolean.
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

        /**
         * The annotation values mix naming styles ("is_Verified", "isSubmitted", "isActive",
         * snake_case); each must be matched exactly as written.
         */
        @c_2(value = "assignment_id")
        String assignmentId;
        @c_2(value = "class_id")
        String classId;
        @c_2(value = "teacher_id")
        String teacherId;
        @c_2(value = "subject_id")
        String subjectId;
        /**
         * Only a subset of these fields has getters; classId, teacherId, subjectId, studentId,
         * fileType, isVerified, dateCreated, isActive, year and schoolId are unreachable from
         * outside.
         */
        @c_2(value = "student_id")
        String  studentId;
        @c_2(value = "assignment_topic")
        String assignmentTopic;
        @c_2(value = "assignment_description")
        String assignmentDescription;
        @c_2(value = "assigned_date")
        String assignedDate;
        @c_2(value = "submission_date")
        String submissionDate;
        @c_2(value = "file_type")
        String  fileType;
        @c_2(value = "file_name")
        String fileName;
        @c_2(value = "is_Verified")
        String isVerified;
        @c_2(value = "isSubmitted")
        String isSubmitted;
        @c_2(value = "date_created")
        String dateCreated;
        @c_2(value = "isActive")
        String isActive;
        @c_2(value = "year")
        String year;
        @c_2(value = "school_id")
        String schoolId;
        @c_2(value = "teacher_name")
        String teacherName;

    }

}
