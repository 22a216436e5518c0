/*
 * Holds store detail data as either a "records" list or a single "record", and Gson fills
 * whichever key is present while leaving the other null. Each StoreDetail carries an id and name
 * alongside a store id and store text.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class StoreDetailResponse extends BaseResponse {

    @SerializedName("records")
    ArrayList<StoreDetail> records;

    @SerializedName("record")
    StoreDetail record;

    public ArrayList<StoreDetail> getRecords() {
        return records;
    }

    public StoreDetail getRecord() {
        return record;
    }

    public class StoreDetail {

        @SerializedName("id")
        String id;

        /**
         * id and store_id come from separate keys, and nothing here relates one to the other.
         */
        @SerializedName("store_id")
        String storeId;

        @SerializedName("store")
        String store;

        @SerializedName("name")
        String name;

        @SerializedName("school_id")
        String schoolId;

        public String getId() {
            return id;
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
