/*
 * Parses a seller listing. The records array becomes Seller objects, and img_path is a single
 * string beside them, returned by getImgPath(). ImageRecord reuses Seller for a single record.
 * Every value arrives as a String, counts included.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class SellerResponse extends BaseResponse {

    @SerializedName("records")
    ArrayList<Seller> records;

    /**
     * Held once on the reply, not on each Seller, so code that needs it next to a Seller must read
     * it from here.
     */
    @SerializedName("img_path")
    String imgPath;

    public SellerResponse() {

    }

    /**
     * Null when the JSON has no records key. An empty JSON array gives an empty list.
     */
    public ArrayList<SellerResponse.Seller> getRecords() {
        return records;
    }

    public String getImgPath() {
        return imgPath;
    }

    public class Seller {

        @SerializedName("seller_id")
        String sellerId;

        @SerializedName("seller_name")
        String sellerName;

        @SerializedName("seller_phone_number")
        String sellerPhoneNumber;

        @SerializedName("seller_email_id")
        String sellerEmailId;

        @SerializedName("seller_contact_person")
        String sellerContactPerson;

        @SerializedName("seller_address")
        String sellerAddress;

        @SerializedName("attached_document")
        String attachedDocument;

        @SerializedName("create_date")
        String createDate;

        @SerializedName("school_id")
        String schoolId;

        /**
         * A count delivered as text. Parse it before comparing or summing it, because
         * Integer.parseInt throws on non-numeric input.
         */
        @SerializedName("total_products")
        String totalProducts;

        public String getAttachedDocument() {
            return attachedDocument;
        }

        public String getSellerAddress() {
            return sellerAddress;
        }

        public String getSellerContactPerson() {
            return sellerContactPerson;
        }

        public String getSellerEmailId() {
            return sellerEmailId;
        }

        public String getSellerId() {
            return sellerId;
        }

        public String getSellerName() {
            return sellerName;
        }

        public String getSellerPhoneNumber() {
            return sellerPhoneNumber;
        }

        public String getTotalProducts() {
            return totalProducts;
        }
    }
}
