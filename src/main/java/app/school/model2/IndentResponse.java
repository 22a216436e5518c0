package app.school.model2;

import app.base.model.BaseResponse;

import java.util.ArrayList;

/**
 * One class serves two reply shapes: a list under "records" and a single entry under "record".
 * Whichever key a reply lacks leaves its field at the default null.
 */
public class IndentResponse extends BaseResponse {
    @b.c.b.x.c_2("records")
    ArrayList<Indent> records;
    @b.c.b.x.c_2("record")
    Indent record;

    public ArrayList<Indent> getRecords() {
        return records;
    }

    public Indent getRecord() {
        return record;
    }

    /**
     * Inner, non-static class, so each Indent keeps a reference to the response it came from.
     */
    public class Indent {
        @b.c.b.x.c_2("id")
        String id;
        @b.c.b.x.c_2("approver_employee_name")
        String approverEmployeeName;
        @b.c.b.x.c_2("store_id")
        String storeId;
        @b.c.b.x.c_2("category_id")
        String categoryId;
        @b.c.b.x.c_2("product_id")
        String productId;
        @b.c.b.x.c_2("indent_code")
        String indentCode;
        @b.c.b.x.c_2("indent_no")
        String indentNo;
        @b.c.b.x.c_2("department_id")
        String departmentId;
        @b.c.b.x.c_2("employee_id")
        String employeeId;
        /**
         * The quantity is a string, so "10" and "010" are different values until parsed.
         */
        @b.c.b.x.c_2("order_quantity")
        String orderQuantity;
        /**
         * approved, po_requested, po_approved and stock_available are flags kept as strings.
         * Compare them as text, for example with equals on "1", rather than as numbers or
         * booleans.
         */
        @b.c.b.x.c_2("approved")
        String approved;
        @b.c.b.x.c_2("approver_user_type")
        String approverUserType;
        @b.c.b.x.c_2("approver_user_id")
        String approverUserId;
        @b.c.b.x.c_2("school_id")
        String schoolId;
        @b.c.b.x.c_2("store_name")
        String storeName;
        @b.c.b.x.c_2("category_name")
        String categoryName;
        @b.c.b.x.c_2("product_name")
        String productName;
        @b.c.b.x.c_2("department_name")
        String departmentName;
        @b.c.b.x.c_2("employee_name")
        String employeeName;
        @b.c.b.x.c_2("product_request")
        String productRequest;
        @b.c.b.x.c_2("request_product_name")
        String requestProductName;
        @b.c.b.x.c_2("product_created")
        String productCreated;
        /**
         * purchase_order_id is only a link by id. The order itself is fetched elsewhere.
         */
        @b.c.b.x.c_2("purchase_order_id")
        String purchaseOrderId;
        @b.c.b.x.c_2("po_requested")
        String poRequested;
        @b.c.b.x.c_2("po_approved")
        String poApproved;
        @b.c.b.x.c_2("stock_available")
        String stockAvailable;
        @b.c.b.x.c_2("school_admin_name")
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
