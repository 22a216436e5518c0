/*
 * Gson model for a reply that extends BaseResponse with a "records" array of Allotment entries.
 * Each entry maps snake_case JSON keys onto camelCase String fields through @SerializedName, so
 * numeric values such as quantity also arrive as text. Keys missing from the JSON leave their
 * fields null, and a missing "records" leaves getRecords returning null rather than an empty list.
 */
package app.school.model2;

import app.base.model.BaseResponse;

import java.util.ArrayList;

public class AllotmentResponse extends BaseResponse {
    @com.google.gson.annotations.SerializedName("records")
    ArrayList<Allotment> records;

    public ArrayList<Allotment> getRecords() {
        return records;
    }

    /**
     * Non-static inner class holding one allotment row. Only some fields have getters; the rest
     * are filled by Gson but cannot be read from outside this package.
     */
    public class Allotment {
        @com.google.gson.annotations.SerializedName("id")
        String id;
        @com.google.gson.annotations.SerializedName("store_id")
        String storeId;
        @com.google.gson.annotations.SerializedName("product_id")
        String productId;
        @com.google.gson.annotations.SerializedName("allotment_no")
        String allotmentNo;
        /**
         * The JSON key is alloted_type, and it is read through getAlotedType below.
         */
        @com.google.gson.annotations.SerializedName("alloted_type")
        String allotedType;
        @com.google.gson.annotations.SerializedName("alloted_rel_id")
        String allotedRelId;
        @com.google.gson.annotations.SerializedName("quantity")
        String quantity;
        @com.google.gson.annotations.SerializedName("allot_time")
        String allotTime;
        @com.google.gson.annotations.SerializedName("year")
        String year;
        @com.google.gson.annotations.SerializedName("school_id")
        String schoolId;
        @com.google.gson.annotations.SerializedName("item_id")
        String itemId;
        @com.google.gson.annotations.SerializedName("unique_code")
        String uniqueCode;
        @com.google.gson.annotations.SerializedName("product_name")
        String productName;
        @com.google.gson.annotations.SerializedName("employee_name")
        String employeeName;
        @com.google.gson.annotations.SerializedName("student_name")
        String studentName;
        @com.google.gson.annotations.SerializedName("class_name")
        String className;

        public String getAllotTime() {
            return allotTime;
        }

        /**
         * Returns the value of the alloted_type key.
         */
        public String getAlotedType() {
            return allotedType;
        }

        public String getAllotmentNo() {
            return allotmentNo;
        }

        public String getEmployeeName() {
            return employeeName;
        }

        public String getItemId() {
            return itemId;
        }

        public String getProductName() {
            return productName;
        }

        public String getUniqueCode() {
            return uniqueCode;
        }
    }
}
