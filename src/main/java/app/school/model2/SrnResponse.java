/*
 * Models a list of SRN records under the key records, each tied to a purchase order and an
 * invoice, with other charges, tax and discount as strings. The purchase order is held both as an
 * id and as a number; only the number has a getter, and school id has none.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class SrnResponse extends BaseResponse {
    @SerializedName(value = "records")
    ArrayList<SrnRecord> records;

    public ArrayList<SrnRecord> getRecords() {
        return records;
    }

    public class SrnRecord {
        @SerializedName(value = "id")
        String id;
        @SerializedName(value = "srn_no")
        String srnNo;
        @SerializedName(value = "srn_date")
        String srnDate;
        @SerializedName(value = "purchase_order_id")
        String purchaseOrderId;
        @SerializedName(value = "invoice_no")
        String invoiceNo;
        @SerializedName(value = "invoice_date")
        String invoiceDate;
        /**
         * Charges, tax and discount are separate strings that nothing here totals. Joining "10"
         * and "5" as text gives "105", so each must be parsed before they are added.
         */
        @SerializedName(value = "other_charges")
        String otherCharges;
        @SerializedName(value = "tax")
        String tax;
        @SerializedName(value = "discount")
        String discount;
        @SerializedName(value = "school_id")
        String schoolId;

        @SerializedName(value = "purchase_order_no")
        String purchaseOrderNo;

        public String getDiscount() {
            return discount;
        }

        public String getId() {
            return id;
        }

        public String getInvoiceDate() {
            return invoiceDate;
        }

        public String getInvoiceNo() {
            return invoiceNo;
        }

        public String getOtherCharges() {
            return otherCharges;
        }

        public String getPurchaseOrderNo() {
            return purchaseOrderNo;
        }

        public String getSrnDate() {
            return srnDate;
        }

        public String getSrnNo() {
            return srnNo;
        }

        public String getTax() {
            return tax;
        }
    }
}
