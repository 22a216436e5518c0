/*
 * Models a store listing that arrives either as a "records" array or as a single "record". Each
 * StoreItem carries ids, name, location and store text. Its keys match StoreDetailResponse's item
 * except for the extra location key.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class StoreListResponse extends BaseResponse {

    @SerializedName("records")
    ArrayList<StoreItem> records;

    @SerializedName("record")
    StoreItem record;

    public ArrayList<StoreItem> getRecords() {
        return records;
    }

    public StoreItem getRecord() {
        return record;
    }

    public class StoreItem {

        @SerializedName("id")
        String id;

        @SerializedName("store_id")
        String storeId;

        @SerializedName("name")
        String name;

        @SerializedName("location")
        String location;

        @SerializedName("store")
        String store;

        /**
         * school_id is filled but has no getter, so it can be read only within this package.
         */
        @SerializedName("school_id")
        String schoolId;

        public String getId() {
            return id;
        }

        public String getLocation() {
            return location;
        }

        public String getName() {
            return name;
        }

        public String getStore() {
            return store;
        }

        public String getStoreId() {
            return storeId;
        }
    }
}
