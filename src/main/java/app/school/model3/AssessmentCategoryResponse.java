/*
 * Holds a server reply listing assessment categories, filled by Gson from JSON whose keys match
 * the @SerializedName values; status and message travel alongside the list, and each category
 * entry is read through its id and description getters.
 */
package app.school.model3;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AssessmentCategoryResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    /**
     * The JSON key keeps the spelling "assesment"; Gson matches keys exactly, so changing the
     * annotation value would leave the list null.
     */
    @SerializedName("assesment_categories_list")
    private ArrayList<AssessmentCategory> assesmentCategoriesList;

    public ArrayList<AssessmentCategory> getAssesmentCategoriesList() {
        return assesmentCategoriesList;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public class AssessmentCategory{
        @SerializedName("category_id")
        private String categoryId;
        @SerializedName("heading_id")
        private String headingId;
        @SerializedName("description")
        private String description;
        @SerializedName("school_id")
        private String schoolId;

        public String getCategoryId() {
            return categoryId;
        }

        public String getDescription() {
            return description;
        }
    }
}
