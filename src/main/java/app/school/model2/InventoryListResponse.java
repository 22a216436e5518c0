/*
 * Models an inventory transaction listing returned as a "records" array. Each InventoryEntry is
 * one bill line that joins a product, quantity, rate and unit with the class, section, teacher,
 * employee or other user it concerns, and with the seller and category it came from. Gson fills
 * every field from the snake_case key named beside it, and callers read rows through the getters.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * Each entry carries many keys but only some have getters. The dates, ids other than the invoice's,
 * year, location and qtyLimit can be read only from within this package.
 */
public class InventoryListResponse extends BaseResponse {

    /**
     * Null when the key is absent; the getter returns this list itself, so changes made by one
     * caller are seen by every other holder of this response.
     */
    @SerializedName("records")
    ArrayList<InventoryEntry> records;

    public ArrayList<InventoryEntry> getRecords() {
        return records;
    }

    /**
     * This is a non-static inner class, so an instance created in code needs an enclosing
     * InventoryListResponse.
     */
    public class InventoryEntry {

        @SerializedName("bill_number")
        String billNumber;

        @SerializedName("remarks")
        String remarks;

        /**
         * user_type and the party fields after it (class, section, teacher, employee,
         * specify_other_user) are stored independently, and nothing here enforces which of them
         * are filled for a given type value.
         */
        @SerializedName("user_type")
        String userType;

        @SerializedName("class_name")
        String className;

        @SerializedName("specify_other_user")
        String specifyOtherUser;

        @SerializedName("section_name")
        String sectionName;

        @SerializedName("product_id")
        String productId;

        @SerializedName("product_name")
        String productName;

        @SerializedName("product_unique_id")
        String productUniqueId;

        /**
         * Quantity and rate are text, so any line total has to be parsed and multiplied by the
         * caller; for example, "3" and "12.50" give 37.50 only after both strings parse
         * successfully.
         */
        @SerializedName("quantity")
        String quantity;

        @SerializedName("rate")
        String rate;

        @SerializedName("unit")
        String unit;

        @SerializedName("bill_date")
        String billDate;

        @SerializedName("employee_name")
        String employeeName;

        /**
         * Status is an unvalidated string, and no set of allowed values is defined here.
         */
        @SerializedName("status")
        String status;

        @SerializedName("teacher_name")
        String teacherName;

        @SerializedName("categories_id")
        String categoriesId;

        @SerializedName("inventory_category_type_id")
        String inventoryCategoryTypeId;

        @SerializedName("location")
        String location;

        @SerializedName("qty_limit")
        String qtyLimit;

        @SerializedName("invoice_id")
        String invoiceId;

        @SerializedName("create_date")
        String createDate;

        @SerializedName("school_id")
        String schoolId;

        @SerializedName("year")
        String year;

        @SerializedName("seller_id")
        String sellerId;

        @SerializedName("seller_name")
        String sellerName;

        @SerializedName("category_name")
        String categoryName;

        @SerializedName("purchase_date")
        String purchaseDate;

        @SerializedName("purchase_mode")
        String purchaseMode;

        public String getClassName() {
            return className;
        }

        public String getEmployeeName() {
            return employeeName;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductUniqueId() {
            return productUniqueId;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getRate() {
            return rate;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getSectionName() {
            return sectionName;
        }

        public String getSellerName() {
            return sellerName;
        }

        public String getSpecifyOtherUser() {
            return specifyOtherUser;
        }

        public String getStatus() {
            return status;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getUnit() {
            return unit;
        }

        public String getUserType() {
            return userType;
        }

        public String getInvoiceId() {
            return invoiceId;
        }

        public String getCategoryName() {
            return categoryName;
        }
    }
}
