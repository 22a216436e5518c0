/*
 * Holds a parsed reply that lists progress details. Each ProgressDetail ties a student, teacher,
 * term and subcategory to three level values and a comment. Gson fills every field from its
 * annotated JSON key, and keys absent from the reply stay null.
 */
package app.school.model3;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProgressDetailResponse {

    @SerializedName("progress_detail_list")
    private ArrayList<ProgressDetail> progressDetailList;

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    public ArrayList<ProgressDetail> getProgressDetailList() {
        return progressDetailList;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public class ProgressDetail{
        @SerializedName("report_id")
        private String reportId;

        @SerializedName("teacher_id")
        private String teacherId;

        @SerializedName("student_id")
        private String studentId;

        @SerializedName("term_id")
        private String termId;

        @SerializedName("sub_category_id")
        private String subCategoryId;

        /**
         * The three level fields stay as the Strings sent. Gson reads a JSON number or boolean
         * into a String field as its text, so any comparison on them is textual, not numeric,
         * unless the caller parses them first.
         */
        @SerializedName("exceeding_level")
        private String exceedingLevel;

        @SerializedName("expected_level")
        private String expectedLevel;

        @SerializedName("emerging_level")
        private String emergingLevel;

        @SerializedName("comment")
        private String comment;

        @SerializedName("year")
        private String year;

        @SerializedName("school_id")
        private String schoolId;

        /**
         * Passed through as the server's string; nothing in this class parses it into a date or
         * time.
         */
        @SerializedName("time_stamp")
        private String timeStamp;

        @SerializedName("description")
        private String description;

        /**
         * The name comes split into three keys (name, middle_name, last_name), and nothing here
         * joins them.
         */
        @SerializedName("name")
        private String name;

        @SerializedName("middle_name")
        private String middleName;

        @SerializedName("last_name")
        private String lastName;

        public String getComment() {
            return comment;
        }

        public String getDescription() {
            return description;
        }

        public String getEmergingLevel() {
            return emergingLevel;
        }

        public String getExceedingLevel() {
            return exceedingLevel;
        }

        public String getExpectedLevel() {
            return expectedLevel;
        }

        public String getTimeStamp() {
            return timeStamp;
        }
    }

}
