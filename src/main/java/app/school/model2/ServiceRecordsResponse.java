package app.school.model2;

import app.base.model.BaseResponse;

import java.util.ArrayList;

/**
 * List of items sent out for service, with their vendor's contact details.
 */
public class ServiceRecordsResponse extends BaseResponse {
    @b.c.b.x.c_2("records")
    ArrayList<ServiceRecord> records;

    public ArrayList<ServiceRecord> getRecords() {
        return records;
    }

    /**
     * Inner, non-static class. Service dates and reason stay as strings, with no parsing or
     * validation.
     */
    public class ServiceRecord {
        @b.c.b.x.c_2("service_id")
        String serviceId;
        @b.c.b.x.c_2("product_id")
        String productId;
        @b.c.b.x.c_2("send_for_service")
        String sendForService;
        @b.c.b.x.c_2("return_from_service")
        String returnFromService;
        @b.c.b.x.c_2("reason_for_service")
        String reasonForService;
        @b.c.b.x.c_2("vendor_id")
        String vendorId;
        @b.c.b.x.c_2("year")
        String year;
        @b.c.b.x.c_2("school_id")
        String schoolId;
        @b.c.b.x.c_2("product_name")
        String productName;
        @b.c.b.x.c_2("seller_name")
        String sellerName;
        /**
         * The phone number is a string, so leading zeros and a plus sign are kept.
         */
        @b.c.b.x.c_2("seller_phone_number")
        String sellerPhoneNumber;
        @b.c.b.x.c_2("seller_address")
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
