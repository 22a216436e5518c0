/*
 * Gson model for indent replies that extends BaseResponse. It can hold a list under "records" or a
 * single entry under "record". Gson fills only the keys present in the JSON, so for a given reply
 * one accessor usually returns data and the other returns null; callers pick the one that matches
 * the endpoint. Each Indent maps snake_case keys to String fields through @SerializedName, so ids,
 * quantities and approval flags all arrive as text. Getters cover the ids, names, order quantity
 * and approval and purchase-order values, and the remaining fields have none.
 */
package app.school.model2;

import app.base.model.BaseResponse;

import java.util.ArrayList;

public class IndentResponse extends BaseResponse {
    @com.google.gson.annotations.SerializedName("records")
    ArrayList<Indent> records;
    /**
     * A single-entry reply uses the key "record" rather than "records", and that entry is read
     * through getRecord.
     */
    @com.google.gson.annotations.SerializedName("record")
    Indent record;

    public ArrayList<Indent> getRecords() {
        return records;
    }

    public Indent getRecord() {
        return record;
    }

    /**
     * Non-static inner class for one indent row. Every field is a String, and a key absent from
     * the JSON leaves its field null.
     */
    public class Indent {
        @com.google.gson.annotations.SerializedName("id")
        String id;
        /**
         * Some keys carry resolved display names next to their ids, for example store_name beside
         * store_id and category_name beside category_id.
         */
        @com.google.gson.annotations.SerializedName("approver_employee_name")
        String approverEmployeeName;
        @com.google.gson.annotations.SerializedName("store_id")
        String storeId;
        @com.google.gson.annotations.SerializedName("category_id")
        String categoryId;
        @com.google.gson.annotations.SerializedName("product_id")
        String productId;
        @com.google.gson.annotations.SerializedName("indent_code")
        String indentCode;
        @com.google.gson.annotations.SerializedName("indent_no")
        String indentNo;
        @com.google.gson.annotations.SerializedName("department_id")
        String departmentId;
        @com.google.gson.annotations.SerializedName("employee_id")
        String employeeId;
        @com.google.gson.annotations.SerializedName("order_quantity")
        String orderQuantity;
        /**
         * approved, po_requested and po_approved are kept as the raw strings sent by the server.
         * Any check on them must compare strings, not booleans.
         */
        @com.google.gson.annotations.SerializedName("approved")
        String approved;
        @com.google.gson.annotations.SerializedName("approver_user_type")
        String approverUserType;
        @com.google.gson.annotations.SerializedName("approver_user_id")
        String approverUserId;
        @com.google.gson.annotations.SerializedName("school_id")
        String schoolId;
        @com.google.gson.annotations.SerializedName("store_name")
        String storeName;
        @com.google.gson.annotations.SerializedName("category_name")
        String categoryName;
        @com.google.gson.annotations.SerializedName("product_name")
        String productName;
        @com.google.gson.annotations.SerializedName("department_name")
        String departmentName;
        @com.google.gson.annotations.SerializedName("employee_name")
        String employeeName;
        /**
         * product_request, request_product_name, product_created, stock_available and
         * school_admin_name are parsed but have no getters.
         */
        @com.google.gson.annotations.SerializedName("product_request")
        String productRequest;
        @com.google.gson.annotations.SerializedName("request_product_name")
        String requestProductName;
        @com.google.gson.annotations.SerializedName("product_created")
        String productCreated;
        @com.google.gson.annotations.SerializedName("purchase_order_id")
        String purchaseOrderId;
        @com.google.gson.annotations.SerializedName("po_requested")
        String poRequested;
        @com.google.gson.annotations.SerializedName("po_approved")
        String poApproved;
        @com.google.gson.annotations.SerializedName("stock_available")
        String stockAvailable;
        @com.google.gson.annotations.SerializedName("school_admin_name")
        String schoolAdminName;

        public String getApproved() {
            return approved;
        }

        public String getApproverUserType() {
            return approverUserType;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getDepartmentId() {
            return departmentId;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public String getEmployeeId() {
            return employeeId;
        }

        public String getEmployeeName() {
            return employeeName;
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

        public String getPoApproved() {
            return poApproved;
        }

        public String getPoRequested() {
            return poRequested;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public String getPurchaseOrderId() {
            return purchaseOrderId;
        }

        public String getStoreId() {
            return storeId;
        }

        public String getStoreName() {
            return storeName;
        }
    }
}
