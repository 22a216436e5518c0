/*
 * Parsed list of homework types from "home_work_type_list". Each type exposes only its id and
 * display name; the other keys are parsed but unread here.
 */
package app.school.model3;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class HomeworkTypeResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    @SerializedName("home_work_type_list")
    private ArrayList<HomeworkType> homeworkTypes;

    public ArrayList<HomeworkType> getHomeworkTypes() {
        return homeworkTypes;
    }

    public String getStatus() {
        return status;
    }

    public class HomeworkType {
        @SerializedName("school_id")
        private String schoolId;
        /**
         * The key is matched literally as "discriptions"; the field spelling differs and only the
         * annotation string matters.
         */
        @SerializedName("discriptions")
        private String description;
        @SerializedName("type_name")
        private String typeName;
        /**
         * Kept as a String exactly as sent, so comparisons against it are text comparisons.
         */
        @SerializedName("homework_typeid")
        private String homeworkTypeId;
        @SerializedName("type")
        private String type;
        @SerializedName("created_date")
        private String createdDate;
        @SerializedName("created_by")
        private String createdBy;
        @SerializedName("status")
        private String status;

        public String getHomeworkTypeId() {
            return homeworkTypeId;
        }

        public String getTypeName() {
            return typeName;
        }
    }
}
