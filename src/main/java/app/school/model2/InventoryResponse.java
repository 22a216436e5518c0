/*
 * Gson model for inventory replies that extends BaseResponse. It holds a "records" list or a
 * single "record", and whichever key is missing stays null. Each Inventory exposes its id, name
 * and inv_prefix; the school id and the created and updated stamps are parsed but have no getters.
 */
package app.school.model2;

import app.base.model.BaseResponse;

import java.util.ArrayList;

public class InventoryResponse extends BaseResponse {
    @com.google.gson.annotations.SerializedName("records")
    ArrayList<Inventory> records;
    @com.google.gson.annotations.SerializedName("record")
    Inventory record;

    public ArrayList<Inventory> getRecords() {
        return records;
    }

    public Inventory getRecord() {
        return record;
    }

    public class Inventory {
        @com.google.gson.annotations.SerializedName("id")
        String id;
        @com.google.gson.annotations.SerializedName("name")
        String name;
        @com.google.gson.annotations.SerializedName("inv_prefix")
        String invPrefix;
        @com.google.gson.annotations.SerializedName("school_id")
        String schoolId;
        @com.google.gson.annotations.SerializedName("created")
        String created;
        @com.google.gson.annotations.SerializedName("updated")
        String updated;

        public String getId() {
            return id;
        }

        public String getInvPrefix() {
            return invPrefix;
        }

        public String getName() {
            return name;
        }
    }
}
