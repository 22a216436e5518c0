/*
 * Lists staff assigned to rooms under the key records. Each entry links a room id to a staff id,
 * and only the staff id has a getter.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class RoomStaffResponse extends BaseResponse {
    @SerializedName(value = "records")
    ArrayList<RoomStaff> records;

    public ArrayList<RoomStaff> getRecords() {
        return records;
    }

    public class RoomStaff {
        @SerializedName(value = "id")
        String id;
        @SerializedName(value = "room_id")
        String roomId;
        @SerializedName(value = "staff_id")
        String staffId;
        @SerializedName(value = "school_id")
        String schoolId;

        /**
         * Returns null when the entry's JSON lacks staff_id.
         */
        public String getStaffId() {
            return staffId;
        }
    }
}
