/*
 * Holds a parsed reply that lists assessment subcategories, with Gson filling each field from the
 * JSON key named in its annotation. The reply's status and message sit beside the list, and each
 * list item is an AssessmentSubcategory.
 */
package app.school.model3;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AssessmentSubcategoryResponse {

    /**
     * The key string must match the server's JSON as sent. Renaming the Java field does not change
     * parsing, but editing this string does, and any key absent from the reply leaves its field
     * null.
     */
    @SerializedName("assesment_subcategories_list")
    private ArrayList<AssessmentSubcategory> assessmentSubcategories;

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    public ArrayList<AssessmentSubcategory> getAssessmentSubcategories() {
        return assessmentSubcategories;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public class AssessmentSubcategory{

        @SerializedName("sub_category_id")
        private String subCategoryId;

        @SerializedName("category_id")
        private String categoryId;

        @SerializedName("school_id")
        private String schoolId;

        @SerializedName("description")
        private String description;

        public String getDescription() {
            return description;
        }

        public String getSubCategoryId() {
            return subCategoryId;
        }
    }

}
