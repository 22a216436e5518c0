package app.model.purchase;

import app.base.model.BaseResponse;

import b.c.b.x.c_2;

import java.util.ArrayList;

/**
 * Every field in this model is a String, ids and quantities included, so callers must parse values
 * before comparing or doing arithmetic.
 */
public class IndentResponse extends BaseResponse {
    @c_2("records")
    ArrayList<IndentItem> records;

    /**
     * Returns the list as parsed, not a copy, so changes made by callers are seen by every other
     * holder of this response.
     */
    public ArrayList<IndentItem> getRecords() {
        return records;
    }

    /**
     * A non-static inner class, so each IndentItem needs an enclosing IndentResponse instance and
     * cannot be created on its own.
     */
    public class IndentItem {
        @c_2("id")
        String id;
        @c_2("store_id")
        String storeId;
        @c_2("category_id")
        String categoryId;
        @c_2("product_id")
        String productId;
        @c_2("indent_code")
        String indentCode;
        @c_2("indent_no")
        String indentNo;
        @c_2("department_id")
        String departmentId;
        @c_2("employee_id")
        String employeeId;
        @c_2("order_quantity")
        String orderQuantity;
        @c_2("approved")
        String approved;
        @c_2("approver_user_type")
        String approverUserType;
        @c_2("approver_user_id")
        String approverUserId;
        @c_2("school_id")
        String schoolId;
        @c_2("store_name")
        String storeName;
        @c_2("category_name")
        String categoryName;
        @c_2("product_name")
        String productName;
        @c_2("department_name")
        String departmentName;
        @c_2("employee_name")
        String employeeName;

        @c_2("product_request")
        String productRequest;

        @c_2("request_product_name")
        String requestProductName;

        @c_2("product_created")
        String productCreated;

        @c_2("purchase_order_id")
        String purchaseOrderId;

        /**
         * approved is text, not a boolean; compare it as a string.
         */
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

        /**
         * Kept as text, so "10" and "10.0" are different values here.
         */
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
