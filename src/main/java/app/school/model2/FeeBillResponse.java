/*
 * Maps a fee bill list reply: "records" becomes a list of FeeBill, each a flat set of string
 * fields for one bill. Amounts such as subtotal, additional charges, discount and total are kept
 * as text, and nothing here checks that total agrees with the other figures. Only some fields have
 * getters; the rest are package-private and filled by parsing alone.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class FeeBillResponse extends BaseResponse {

    @SerializedName("records")
    ArrayList<FeeBill> records;

    public ArrayList<FeeBill> getRecords() {
        return records;
    }

    public class FeeBill {
        @SerializedName("id")
        String id;

        @SerializedName("store_id")
        String storeId;

        @SerializedName("bill_prefix")
        String billPrefix;

        /**
         * "bill_no" and "bill_number" are separate keys with separate fields, and getBillNumber
         * reads only billNumber, so a reply that sends only "bill_no" yields null from the getter.
         */
        @SerializedName("bill_no")
        String billNo;

        @SerializedName("user_type")
        String userType;

        @SerializedName("user_id")
        String userId;

        @SerializedName("user_address")
        String userAddress;

        @SerializedName("subtotal")
        String subtotal;

        @SerializedName("additional_charges")
        String additionalCharges;

        @SerializedName("discount")
        String discount;

        @SerializedName("total")
        String total;

        @SerializedName("creation_date")
        String creationDate;

        /**
         * is_paid arrives as text, so deciding what counts as paid is done by the caller comparing
         * the string.
         */
        @SerializedName("is_paid")
        String isPaid;

        @SerializedName("school_id")
        String schoolId;

        @SerializedName("store_name")
        String storeName;

        @SerializedName("bill_number")
        String billNumber;

        public String getBillNumber() {
            return billNumber;
        }

        public String getCreationDate() {
            return creationDate;
        }

        public String getId() {
            return id;
        }

        public String getIsPaid() {
            return isPaid;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getTotal() {
            return total;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserType() {
            return userType;
        }
    }
}
