package app.school.model2;

import app.base.model.BaseResponse;

import java.util.ArrayList;

/**
 * One class serves a list under "records" and a single entry under "record". The key a reply lacks
 * leaves its field null.
 */
public class InventoryResponse extends BaseResponse {
    @b.c.b.x.c_2("records")
    ArrayList<Inventory> records;
    @b.c.b.x.c_2("record")
    Inventory record;

    public ArrayList<Inventory> getRecords() {
        return records;
    }

    public Inventory getRecord() {
        return record;
    }

    /**
     * Inner, non-static class. Timestamps stay raw strings.
     */
    public class Inventory {
        @b.c.b.x.c_2("id")
        String id;
        @b.c.b.x.c_2("name")
        String name;
        @b.c.b.x.c_2("inv_prefix")
        String invPrefix;
        @b.c.b.x.c_2("school_id")
        String schoolId;
        @b.c.b.x.c_2("created")
        String created;
        @b.c.b.x.c_2("updated")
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
