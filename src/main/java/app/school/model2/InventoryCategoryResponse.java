/*
 * Maps a list of inventory category types read from "records", each with an id and a type label as
 * strings; the school id is parsed but has no getter.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class InventoryCategoryResponse extends BaseResponse {

    @SerializedName("records")
    ArrayList<InventoryCategory> records;

    public ArrayList<InventoryCategory> getRecords() {
        return records;
    }

    public class InventoryCategory {
        @SerializedName("inventory_category_type_id")
        String inventoryCategoryTypeId;

        @SerializedName("category_type")
        String categoryType;

        @SerializedName("school_id")
        String schoolId;

        public String getCategoryType() {
            return categoryType;
        }

        public String getInventoryCategoryTypeId() {
            return inventoryCategoryTypeId;
        }
    }
}
