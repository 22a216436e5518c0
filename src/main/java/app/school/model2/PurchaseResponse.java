/*
 * Models a list of purchase records under the key records, each describing a product bought: its
 * ids, name, rate, quantity, category, location, invoice and bill details, seller and purchase
 * mode, all as strings. Getters cover the product, billing and category fields and the rate.
 * Quantity, quantity limit, remarks, status, create date, school id and year are filled by Gson
 * but have no getter.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class PurchaseResponse extends BaseResponse {
    /**
     * Null when records is absent. getRecords returns this list itself, so edits made through it
     * change the response.
     */
    @SerializedName(value = "records")
    ArrayList<PurchaseRecord> records;

    public ArrayList<PurchaseRecord> getRecords() {
        return records;
    }

    public class PurchaseRecord {
        /**
         * productId and productUniqueId come from separate keys with separate getters; neither is
         * derived from the other here.
         */
        @SerializedName(value = "product_id")
        String productId;
        @SerializedName(value = "product_name")
        String productName;
        @SerializedName(value = "product_unique_id")
        String productUniqueId;
        /**
         * Rate and unit are strings, so a rate of "12.50" must be parsed before it is multiplied
         * by a quantity.
         */
        @SerializedName(value = "rate")
        String rate;
        @SerializedName(value = "quantity")
        String quantity;
        @SerializedName(value = "categories_id")
        String categoriesId;
        @SerializedName(value = "inventory_category_type_id")
        String inventoryCategoryTypeId;
        @SerializedName(value = "location")
        String location;
        @SerializedName(value = "qty_limit")
        String qtyLimit;
        @SerializedName(value = "invoice_id")
        String invoiceId;
        @SerializedName(value = "remarks")
        String remarks;
        @SerializedName(value = "unit")
        String unit;
        @SerializedName(value = "seller_id")
        String sellerId;
        @SerializedName(value = "status")
        String status;
        @SerializedName(value = "create_date")
        String createDate;
        @SerializedName(value = "school_id")
        String schoolId;
        /**
         * Purchase and bill dates keep the server's format; nothing here parses them.
         */
        @SerializedName(value = "purchase_date")
        String purchaseDate;
        @SerializedName(value = "bill_number")
        String billNumber;
        @SerializedName(value = "bill_date")
        String billDate;
        @SerializedName(value = "purchase_mode")
        String purchaseMode;
        @SerializedName(value = "year")
        String year;


        public String getBillDate() {
            return billDate;
        }

        public String getBillNumber() {
            return billNumber;
        }

        public String getCategoriesId() {
            return categoriesId;
        }

        public String getInventoryCategoryTypeId() {
            return inventoryCategoryTypeId;
        }

        public String getInvoiceId() {
            return invoiceId;
        }

        public String getLocation() {
            return location;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductUniqueId() {
            return productUniqueId;
        }

        public String getPurchaseDate() {
            return purchaseDate;
        }

        public String getPurchaseMode() {
            return purchaseMode;
        }

        public String getRate() {
            return rate;
        }

        public String getSellerId() {
            return sellerId;
        }

        public String getUnit() {
            return unit;
        }
    }
}
