/*
 * Models the JSON body of an allotment listing. Gson fills the "records" array into AllotmentItem
 * objects, and each one holds a single allotment row with its bill, service and product references
 * as strings. Callers fetch the list through getRecords and read the few exposed fields of each
 * row.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class AllotmentListResponse extends BaseResponse {

    /**
     * Stays null when the response has no "records" key; getRecords hands back this same list, not
     * a copy.
     */
    @SerializedName("records")
    ArrayList<AllotmentItem> records;

    public ArrayList<AllotmentItem> getRecords() {
        return records;
    }

    /**
     * This is a non-static inner class, so building one by hand needs an enclosing
     * AllotmentListResponse instance.
     */
    public class AllotmentItem {

        @SerializedName("id")
        String id;

        @SerializedName("type")
        String type;

        @SerializedName("bill_id")
        String billId;

        @SerializedName("allotment_id")
        String allotmentId;

        @SerializedName("service_id")
        String serviceId;

        @SerializedName("start_time")
        String startTime;

        @SerializedName("product_item_id")
        String productItemId;

        @SerializedName("bill_no")
        String billNo;

        @SerializedName("allotment_no")
        String allotmentNo;

        @SerializedName("service_no")
        String serviceNo;

        @SerializedName("product_name")
        String productName;

        @SerializedName("school_id")
        String schoolId;

        public String getAllotmentNo() {
            return allotmentNo;
        }

        public String getBillNo() {
            return billNo;
        }

        public String getServiceNo() {
            return serviceNo;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getType() {
            return type;
        }
    }
}
