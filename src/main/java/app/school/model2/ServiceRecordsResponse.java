/*
 * Gson model for a reply that extends BaseResponse with a "records" array of ServiceRecord
 * entries. Each entry keeps the product and seller details alongside the send and return values,
 * all as Strings mapped through @SerializedName. A key missing from the JSON leaves its field
 * null, so callers that display these values must handle null.
 */
package app.school.model2;

import app.base.model.BaseResponse;

import java.util.ArrayList;

public class ServiceRecordsResponse extends BaseResponse {
    @com.google.gson.annotations.SerializedName("records")
    ArrayList<ServiceRecord> records;

    public ArrayList<ServiceRecord> getRecords() {
        return records;
    }

    /**
     * The ids (service_id, product_id, vendor_id), year and school_id have no getters. The
     * readable values are the product name, reason, the send and return values and the seller's
     * name, phone and address.
     */
    public class ServiceRecord {
        @com.google.gson.annotations.SerializedName("service_id")
        String serviceId;
        @com.google.gson.annotations.SerializedName("product_id")
        String productId;
        /**
         * send_for_service and return_from_service are kept as unparsed text, so any ordering or
         * date logic has to parse them first.
         */
        @com.google.gson.annotations.SerializedName("send_for_service")
        String sendForService;
        @com.google.gson.annotations.SerializedName("return_from_service")
        String returnFromService;
        @com.google.gson.annotations.SerializedName("reason_for_service")
        String reasonForService;
        @com.google.gson.annotations.SerializedName("vendor_id")
        String vendorId;
        @com.google.gson.annotations.SerializedName("year")
        String year;
        @com.google.gson.annotations.SerializedName("school_id")
        String schoolId;
        @com.google.gson.annotations.SerializedName("product_name")
        String productName;
        @com.google.gson.annotations.SerializedName("seller_name")
        String sellerName;
        @com.google.gson.annotations.SerializedName("seller_phone_number")
        String sellerPhoneNumber;
        @com.google.gson.annotations.SerializedName("seller_address")
        String sellerAddress;

        public String getProductName() {
            return productName;
        }

        public String getReasonForService() {
            return reasonForService;
        }

        public String getReturnFromService() {
            return returnFromService;
        }

        public String getSellerAddress() {
            return sellerAddress;
        }

        public String getSellerName() {
            return sellerName;
        }

        public String getSellerPhoneNumber() {
            return sellerPhoneNumber;
        }

        public String getSendForService() {
            return sendForService;
        }
    }
}
