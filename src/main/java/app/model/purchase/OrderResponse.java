package app.model.purchase;

import app.base.model.BaseResponse;

import b.c.b.x.c_2;

import java.util.ArrayList;

/**
 * Field values, prices included, are Strings; nothing here parses or checks them.
 */
public class OrderResponse extends BaseResponse {
    @c_2("records")
    ArrayList<OrderItem> records;

    public ArrayList<OrderItem> getRecords() {
        return records;
    }

    /**
     * A non-static inner class, so every OrderItem needs an enclosing OrderResponse instance.
     */
    public class OrderItem {
        @c_2("id")
        String id;
        @c_2("indent_id")
        String indentId;
        @c_2("store_id")
        String storeId;
        @c_2("category_id")
        String categoryId;
        @c_2("product_id")
        String productId;
        @c_2("supplier_type_id")
        String supplierTypeId;
        @c_2("supplier_id")
        String supplierId;
        @c_2("order_no")
        String orderNo;
        @c_2("order_date")
        String orderDate;
        @c_2("quantity")
        String quantity;
        /**
         * The key is unite_price and the getter keeps that spelling; renaming either side stops
         * the match.
         */
        @c_2("unite_price")
        String unitePrice;
        @c_2("discount")
        String discount;
        @c_2("tax")
        String tax;
        /**
         * Stored exactly as received; it is not computed from quantity, unit price, discount and
         * tax in this class.
         */
        @c_2("total_order_price")
        String totalOrderPrice;
        @c_2("approver_id")
        String approverId;
        @c_2("approved")
        String approved;
        @c_2("approver_user_type")
        String approverUserType;
        @c_2("school_id")
        String schoolId;
        @c_2("indent_no")
        String indentNo;
        @c_2("store_name")
        String storeName;
        @c_2("category_name")
        String categoryName;
        @c_2("product_name")
        String productName;
        @c_2("supplier_name")
        String supplierName;
        @c_2("approver_name")
        String approverName;
        @c_2("approver_emp_name")
        String approverEmpName;
        @c_2("approver_school_admin_name")
        String approverSchoolAdminName;


        public String getApproved() {
            return approved;
        }

        /**
         * Only approverName has a getter; the employee and school admin approver names are held
         * but never exposed.
         */
        public String getApproverName() {
            return approverName;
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

        public String getOrderDate() {
            return orderDate;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getProductName() {
            return productName;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getSupplierName() {
            return supplierName;
        }

        /**
         * Text price; formatting and currency are left to the caller.
         */
        public String getUnitePrice() {
            return unitePrice;
        }
    }
}
