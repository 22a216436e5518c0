/*
 * Maps a JSON reply of assessment headings through Gson, pairing a status and message with a list
 * of headings that callers read by id and description.
 */
package app.school.model3;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AssessmentResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    /**
     * Null when the reply has no "assessments" key, since Gson leaves absent fields unset; callers
     * should check before iterating.
     */
    @SerializedName("assessments")
    private ArrayList<Assessment> assessments;

    public ArrayList<Assessment> getAssessments() {
        return assessments;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public class Assessment {
        @SerializedName("heading_id")
        private String headingId;
        @SerializedName("heading_description")
        private String headingDescription;
        @SerializedName("class_id")
        private String classId;
        @SerializedName("school_id")
        private String schoolId;

        public  String getHeadingId() {
            return headingId;
        }

        public String getHeadingDescription() {
            return headingDescription;
        }
    }
}
