/*
 * Models responses about indents, which may carry a list under records, a single entry under
 * record, or both. Gson fills whichever keys are present and leaves the others null. Each Indent
 * ties a store, category, product and supplier together by id and by name, along with the order
 * number, date, quantity, unit price and approval fields, all as strings.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class IndentResponse2 extends BaseResponse {
    /**
     * Null if the JSON has no records key, for example when only record is sent, so check it
     * before iterating.
     */
    @SerializedName(value = "records")
    ArrayList<Indent> records;
    /**
     * Set from the record key. If the JSON carries both keys, both this field and records are
     * filled.
     */
    @SerializedName(value = "record")
    Indent record;

    public ArrayList<Indent> getRecords() {
        return records;
    }

    public Indent getRecord() {
        return record;
    }

    public class Indent {
        /**
         * Three identifiers come from the keys id, indent_id and indent_no, each with its own
         * getter, so code must choose the one its request needs.
         */
        @SerializedName(value = "id")
        String id;
        @SerializedName(value = "indent_id")
        String indentId;
        @SerializedName(value = "store_id")
        String storeId;
        @SerializedName(value = "category_id")
        String categoryId;
        @SerializedName(value = "product_id")
        String productId;
        @SerializedName(value = "supplier_type_id")
        String supplierTypeId;
        @SerializedName(value = "supplier_id")
        String supplierId;
        @SerializedName(value = "order_no")
        String orderNo;
        @SerializedName(value = "order_date")
        String orderDate;
        @SerializedName(value = "quantity")
        String quantity;
        /**
         * The JSON key is spelled unite_price and the annotation must match it exactly; changing
         * the key here would stop Gson filling the field.
         */
        @SerializedName(value = "unite_price")
        String unitePrice;
        @SerializedName(value = "discount")
        String discount;

        /**
         * Tax, total order price, approver user type and school id are filled but have no getter,
         * so only same-package code reads them.
         */
        @SerializedName(value = "tax")
        String tax;
        @SerializedName(value = "total_order_price")
        String totalOrderPrice;
        @SerializedName(value = "approver_id")
        String approverId;
        /**
         * Approval state is a string, not a boolean, so tests must compare against the server's
         * exact value.
         */
        @SerializedName(value = "approved")
        String approved;
        @SerializedName(value = "approver_user_type")
        String approverUserType;
        @SerializedName(value = "school_id")
        String schoolId;
        @SerializedName(value = "indent_no")
        String indentNo;
        /**
         * Name fields pair with the id fields above, letting callers show labels without resolving
         * ids.
         */
        @SerializedName(value = "store_name")
        String storeName;
        @SerializedName(value = "category_name")
        String categoryName;
        @SerializedName(value = "product_name")
        String productName;
        @SerializedName(value = "supplier_name")
        String supplierName;
        @SerializedName(value = "approver_name")
        String approverName;
        @SerializedName(value = "department_id")
        String departmentId;


        public String getApproved() {
            return approved;
        }

        public String getApproverId() {
            return approverId;
        }

        public String getApproverName() {
            return approverName;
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

        public String getId() {
            return id;
        }

        public String getIndentId() {
            return indentId;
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

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getStoreId() {
            return storeId;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getSupplierId() {
            return supplierId;
        }

        public String getSupplierName() {
            return supplierName;
        }

        public String getSupplierTypeId() {
            return supplierTypeId;
        }

        public String getUnitePrice() {
            return unitePrice;
        }
    }
}
