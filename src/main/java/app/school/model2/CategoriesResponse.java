/*
 * Gson model for a reply that extends BaseResponse with a "records" array of inventory categories.
 * Each Category maps its JSON keys through @SerializedName and exposes only its id and name; the
 * type, status and school id are parsed but have no getters.
 */
package app.school.model2;

import app.base.model.BaseResponse;

import java.util.ArrayList;

public class CategoriesResponse extends BaseResponse {
    @com.google.gson.annotations.SerializedName("records")
    ArrayList<Category> records;

    public ArrayList<Category> getRecords() {
        return records;
    }

    /**
     * Missing keys leave these fields null, and getRecords returns null when "records" is absent.
     */
    public class Category {
        @com.google.gson.annotations.SerializedName("categories_id")
        String categoriesId;
        @com.google.gson.annotations.SerializedName("categories_name")
        String categoriesName;
        @com.google.gson.annotations.SerializedName("inventory_category_type_id")
        String inventoryCategoryTypeId;
        @com.google.gson.annotations.SerializedName("categories_status")
        String categoriesStatus;
        @com.google.gson.annotations.SerializedName("school_id")
        String schoolId;

        public String getCategoriesId() {
            return categoriesId;
        }

        public String getCategoriesName() {
            return categoriesName;
        }
    }

}
