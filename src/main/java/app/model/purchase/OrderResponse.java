/*
 * Maps a purchase-order listing response with Gson. The "records" array is read into OrderItem
 * objects, each field bound to its JSON key by SerializedName, and the response inherits whatever
 * BaseResponse maps. The getters expose only some of the fields: id, indent and order numbers,
 * order date, quantity, names, approval and getUnitePrice.
 */
package app.model.purchase;

import app.base.model.BaseResponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OrderResponse extends BaseResponse {
    @SerializedName("records")
    ArrayList<OrderItem> records;

    public ArrayList<OrderItem> getRecords() {
        return records;
    }

    /**
     * All values, prices and quantities included, are held as Strings, so any arithmetic needs
     * parsing first. A missing key leaves its field null.
     */
    public class OrderItem {
        @SerializedName("id")
        String id;
        @SerializedName("indent_id")
        String indentId;
        @SerializedName("store_id")
        String storeId;
        @SerializedName("category_id")
        String categoryId;
        @SerializedName("product_id")
        String productId;
        @SerializedName("supplier_type_id")
        String supplierTypeId;
        @SerializedName("supplier_id")
        String supplierId;
        @SerializedName("order_no")
        String orderNo;
        @SerializedName("order_date")
        String orderDate;
        @SerializedName("quantity")
        String quantity;
        /**
         * The key is spelled "unite_price", and the JSON must use that exact spelling for the
         * value to be read.
         */
        @SerializedName("unite_price")
        String unitePrice;
        @SerializedName("discount")
        String discount;
        @SerializedName("tax")
        String tax;
        @SerializedName("total_order_price")
        String totalOrderPrice;
        @SerializedName("approver_id")
        String approverId;
        @SerializedName("approved")
        String approved;
        @SerializedName("approver_user_type")
        String approverUserType;
        @SerializedName("school_id")
        String schoolId;
        @SerializedName("indent_no")
        String indentNo;
        @SerializedName("store_name")
        String storeName;
        @SerializedName("category_name")
        String categoryName;
        @SerializedName("product_name")
        String productName;
        @SerializedName("supplier_name")
        String supplierName;
        /**
         * Three separate approver name fields are read. Only approver_name has a getter; the other
         * two are reachable only within this package.
         */
        @SerializedName("approver_name")
        String approverName;
        @SerializedName("approver_emp_name")
        String approverEmpName;
        @SerializedName("approver_school_admin_name")
        String approverSchoolAdminName;


        public String getApproved() {
            return approved;
        }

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

        public String getUnitePrice() {
            return unitePrice;
        }
    }
}
