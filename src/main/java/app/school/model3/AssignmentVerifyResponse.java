/*
 * Carries the reply to an assignment verification request as parsed by Gson: a status and message,
 * a single file URL, and one entry per submitted answer. Each entry holds answer text, comments,
 * dates, submission and verification flags and name parts, all as text. Its verification flag can
 * be changed locally through a setter after parsing.
 */
package app.school.model3;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AssignmentVerifyResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    @SerializedName("verify_assignment")
    private ArrayList<AssignmentAnswer> verifyAssignment;
    /**
     * Sits at the top level, outside each answer entry, which holds only a file description and
     * file type of its own.
     */
    @SerializedName("file_url")
    private String fileUrl;

    public ArrayList<AssignmentAnswer> getVerifyAssignment() {
        return verifyAssignment;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public class AssignmentAnswer{
        @SerializedName("answer_id")
        private String answerId;
        @SerializedName("assignment_id")
        private String assignmentId;
        @SerializedName("answer")
        private String answer;
        @SerializedName("comments")
        private String comments;
        /**
         * Two date keys exist, "submitted_date" and "submission_date", each mapped to its own
         * field with its own getter.
         */
        @SerializedName("submitted_date")
        private String submittedDate;
        @SerializedName("file_type")
        private String fileType;
        @SerializedName("file_desc")
        private String fileDesc;
        @SerializedName("date_created")
        private String dateCreated;
        @SerializedName("status_assignment")
        private String statusAssignment;
        @SerializedName("school_id")
        private String schoolId;
        @SerializedName("student_id")
        private String studentId;
        @SerializedName("assigned_date")
        private String assignedDate;
        @SerializedName("submission_date")
        private String submissionDate;
        /**
         * The JSON key is "is_Verified" with a capital V, while a later key is "isSubmitted"; Gson
         * matches keys case-sensitively, so both must stay exactly as written.
         */
        @SerializedName("is_Verified")
        private String isVerified;
        @SerializedName("isSubmitted")
        private String isSubmitted;
        @SerializedName("name")
        private String name;
        @SerializedName("mname")
        private String mname;
        @SerializedName("lname")
        private String lname;

        public String getAnswer() {
            return answer;
        }

        /**
         * Overwrites the value parsed from JSON, so a caller can update one entry in memory
         * without refetching; this method sends nothing to the server.
         */
        public void setIsVerified(String isVerified)
        {
            this.isVerified = isVerified;
        }

        public String getAssignedDate() {
            return assignedDate;
        }

        public String getAssignmentId() {
            return assignmentId;
        }

        public String getComments() {
            return comments;
        }

        public String getFileDesc() {
            return fileDesc;
        }

        public String getIsSubmitted() {
            return isSubmitted;
        }

        public String getIsVerified() {
            return isVerified;
        }

        public String getName() {
            return name;
        }

        public String getStatusAssignment() {
            return statusAssignment;
        }

        public String getSubmissionDate() {
            return submissionDate;
        }

        public String getSubmittedDate() {
            return submittedDate;
        }

        public String getLname() {
            return lname;
        }
    }
}
