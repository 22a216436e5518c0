/*
 * Models supplier data as either a "records" list or a single "record", and Gson fills whichever
 * key is present while leaving the other null. Each SupplierItem carries the supplier's type id
 * and type, name, phone, email, address, business card and VAT/GSTN value.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class SupplierListResponse extends BaseResponse {

    @SerializedName("records")
    ArrayList<SupplierItem> records;

    @SerializedName("record")
    SupplierItem record;

    public ArrayList<SupplierItem> getRecords() {
        return records;
    }

    public SupplierItem getRecord() {
        return record;
    }

    public class SupplierItem {

        @SerializedName("id")
        String id;

        /**
         * supplier_type_id and type are separate keys, and nothing here checks that they agree.
         */
        @SerializedName("supplier_type_id")
        String supplierTypeId;

        @SerializedName("name")
        String name;

        @SerializedName("phone_number")
        String phoneNumber;

        @SerializedName("email")
        String email;

        @SerializedName("address")
        String address;

        /**
         * business_card is kept as the server's string; this class does not load or interpret it.
         */
        @SerializedName("business_card")
        String businessCard;

        @SerializedName("business_vat_gstn")
        String businessVatGstn;

        /**
         * school_id is the one field in this item without a getter.
         */
        @SerializedName("school_id")
        String schoolId;

        @SerializedName("type")
        String type;

        public String getAddress() {
            return address;
        }

        public String getBusinessCard() {
            return businessCard;
        }

        public String getBusinessVatGstn() {
            return businessVatGstn;
        }

        public String getEmail() {
            return email;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getSupplierTypeId() {
            return supplierTypeId;
        }

        public String getType() {
            return type;
        }
    }
}
