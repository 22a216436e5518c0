/*
 * Maps stock item replies that carry either a list under "records" or one object under "record";
 * whichever key is absent leaves its field null. Each StockItem holds server fields such as stock,
 * tax and unit price, plus two fields set from inside the app, an adjusted quantity and a price
 * override. A caller can therefore keep local edits beside the parsed values without overwriting
 * them.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class ItemStockResponse extends BaseResponse {

    /**
     * Both fields are parsed independently; callers must check which one a given endpoint filled,
     * since the other will be null.
     */
    @SerializedName("records")
    ArrayList<StockItem> records;

    @SerializedName("record")
    StockItem record;

    public ArrayList<StockItem> getRecords() {
        return records;
    }

    public StockItem getRecord() {
        return record;
    }

    public class StockItem {
        @SerializedName("id")
        String id;

        @SerializedName("store_id")
        String storeId;

        @SerializedName("category_id")
        String categoryId;

        @SerializedName("name")
        String name;

        @SerializedName("stock_quantity")
        String stockQuantity;

        @SerializedName("tax")
        String tax;

        @SerializedName("qty_status_notify")
        String qtyStatusNotify;

        @SerializedName("is_saleable")
        String isSaleable;

        @SerializedName("school_id")
        String schoolId;

        @SerializedName("store_name")
        String storeName;

        @SerializedName("category_name")
        String categoryName;

        /**
         * "available_count" is a separate key from "stock_quantity"; no code here relates the two
         * or derives one from the other.
         */
        @SerializedName("available_count")
        String availableCount;

        // manual
        String quantityAdjusted;
        String priceOverride;
        /**
         * The server's unit price is kept apart from priceOverride and neither setter touches it,
         * so choosing which price to show or charge is left to the caller.
         */
        @SerializedName("unit_price")
        String unitPrice;

        public String getAvailableCount() {
            return availableCount;
        }

        public void setPriceOverride(String priceOverride) {
            this.priceOverride = priceOverride;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public void setQuantityAdjusted(String quantityAdjusted) {
            this.quantityAdjusted = quantityAdjusted;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getId() {
            return id;
        }

        public String getIsSaleable() {
            return isSaleable;
        }

        public String getName() {
            return name;
        }

        public String getQtyStatusNotify() {
            return qtyStatusNotify;
        }

        public String getPriceOverride() {
            return priceOverride;
        }

        public String getStoreId() {
            return storeId;
        }

        public String getStoreName() {
            return storeName;
        }

        /**
         * Returns the "stock_quantity" value, not availableCount or quantityAdjusted; the getter
         * name differs from the field it reads.
         */
        public String getQuantity() {
            return stockQuantity;
        }

        public String getTax() {
            return tax;
        }

        public String getQuantityAdjusted() {
            return quantityAdjusted;
        }

        public String getUnitPrice() {
            return unitPrice;
        }
    }
}
