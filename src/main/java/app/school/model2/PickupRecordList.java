/*
 * Models a list of pickup records under "records", each linking a student and room to the person
 * who collects that student and the person's contact number. Gson fills the fields from the JSON
 * keys. Only id, contact, person name, room name and student name have getters.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class PickupRecordList extends BaseResponse {

    @SerializedName("records")
    ArrayList<PickupRecord> records;

    public ArrayList<PickupRecord> getRecords() {
        return records;
    }

    public class PickupRecord {

        @SerializedName("id")
        String id;

        @SerializedName("pickup_person_contact")
        String pickupPersonContact;

        @SerializedName("pickup_person_name")
        String pickupPersonName;

        @SerializedName("room_name")
        String roomName;

        @SerializedName("student_name")
        String studentName;

        /**
         * room_id, student_id, year and school_id are filled but have no getters, so they can be
         * read only from inside this package.
         */
        @SerializedName("room_id")
        String roomId;

        @SerializedName("student_id")
        String studentId;

        @SerializedName("year")
        String year;

        @SerializedName("school_id")
        String schoolId;

        public String getId() {
            return id;
        }

        public String getPickupPersonContact() {
            return pickupPersonContact;
        }

        public String getPickupPersonName() {
            return pickupPersonName;
        }

        public String getRoomName() {
            return roomName;
        }

        public String getStudentName() {
            return studentName;
        }
    }
}
