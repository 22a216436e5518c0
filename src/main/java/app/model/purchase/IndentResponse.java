/*
 * Holds a Gson-parsed response listing indent records. The "records" array becomes a list of
 * IndentItem objects, and whatever BaseResponse maps comes along through inheritance. Each
 * SerializedName annotation ties a field to its JSON key. A field can be renamed freely, but
 * changing a key string stops that value from being read.
 */
package app.model.purchase;

import app.base.model.BaseResponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class IndentResponse extends BaseResponse {
    @SerializedName("records")
    ArrayList<IndentItem> records;

    public ArrayList<IndentItem> getRecords() {
        return records;
    }

    /**
     * Every field is a String, ids and quantities included, so numeric values must be parsed by
     * the caller. Any key missing from a record leaves its field null.
     */
    public class IndentItem {
        @SerializedName("id")
        String id;
        @SerializedName("store_id")
        String storeId;
        @SerializedName("category_id")
        String categoryId;
        @SerializedName("product_id")
        String productId;
        @SerializedName("indent_code")
        String indentCode;
        @SerializedName("indent_no")
        String indentNo;
        @SerializedName("department_id")
        String departmentId;
        @SerializedName("employee_id")
        String employeeId;
        @SerializedName("order_quantity")
        String orderQuantity;
        @SerializedName("approved")
        String approved;
        @SerializedName("approver_user_type")
        String approverUserType;
        @SerializedName("approver_user_id")
        String approverUserId;
        @SerializedName("school_id")
        String schoolId;
        @SerializedName("store_name")
        String storeName;
        @SerializedName("category_name")
        String categoryName;
        @SerializedName("product_name")
        String productName;
        @SerializedName("department_name")
        String departmentName;
        @SerializedName("employee_name")
        String employeeName;

        /**
         * Fields without getters are still filled by Gson and, being package-private, can be read
         * within this package.
         */
        @SerializedName("product_request")
        String productRequest;

        @SerializedName("request_product_name")
        String requestProductName;

        @SerializedName("product_created")
        String productCreated;

        @SerializedName("purchase_order_id")
        String purchaseOrderId;

        public String getApproved() {
            return approved;
        }

        public String getApproverUserType() {
            return approverUserType;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getId() {
            return id;
        }

        public String getIndentNo() {
            return indentNo;
        }

        public String getOrderQuantity() {
            return orderQuantity;
        }

        public String getProductName() {
            return productName;
        }

        public String getStoreName() {
            return storeName;
        }
    }
}
