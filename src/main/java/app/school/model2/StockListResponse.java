/*
 * Models a stock listing in which each StockItem under "records" is one stocked unit. A unit
 * carries its unique code, batch, status and in-service value, plus the ids of the purchase order,
 * bill, allotment, service and srn records it is tied to. Only id, in-service, product name,
 * status and unique code have getters.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class StockListResponse extends BaseResponse {

    @SerializedName("records")
    ArrayList<StockItem> records;

    public ArrayList<StockItem> getRecords() {
        return records;
    }

    public class StockItem {

        @SerializedName("id")
        String id;

        @SerializedName("product_id")
        String productId;

        @SerializedName("purchase_order_id")
        String purchaseOrderId;

        @SerializedName("bill_id")
        String billId;

        @SerializedName("allotment_id")
        String allotmentId;

        @SerializedName("service_id")
        String serviceId;

        @SerializedName("batch_no")
        String batchNo;

        /**
         * unique_code is held as given; nothing here checks that it is unique across items.
         */
        @SerializedName("unique_code")
        String uniqueCode;

        @SerializedName("status")
        String status;

        @SerializedName("srn_id")
        String srnId;

        /**
         * in_service is a string, not a boolean, so callers compare its text; a missing key leaves
         * it null.
         */
        @SerializedName("in_service")
        String inService;

        @SerializedName("product_name")
        String productName;

        @SerializedName("school_id")
        String schoolId;

        public String getId() {
            return id;
        }

        public String getInService() {
            return inService;
        }

        public String getProductName() {
            return productName;
        }

        public String getStatus() {
            return status;
        }

        public String getUniqueCode() {
            return uniqueCode;
        }
    }
}
