/*
 * Describes a class-room response in which the server sends either a "records" array or a single
 * "record" object. Gson fills whichever key is present and leaves the other null. Each ClassRoom
 * carries its name, seat count and head teacher details.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class ClassListResponse extends BaseResponse {

    @SerializedName("records")
    ArrayList<ClassRoom> records;

    @SerializedName("record")
    ClassRoom record;

    public ArrayList<ClassRoom> getRecords() {
        return records;
    }

    public ClassRoom getRecord() {
        return record;
    }

    public class ClassRoom {

        @SerializedName("id")
        String id;

        @SerializedName("name")
        String name;

        /**
         * The seat count arrives as text, so callers that need a number must parse it and handle a
         * null or non-numeric value.
         */
        @SerializedName("seats")
        String seats;

        @SerializedName("head_teacher_id")
        String headTeacherId;

        @SerializedName("head_contact_no")
        String headContactNo;

        @SerializedName("school_id")
        String schoolId;

        @SerializedName("emp_name")
        String empName;

        public String getEmpName() {
            return empName;
        }

        public String getHeadContactNo() {
            return headContactNo;
        }

        public String getHeadTeacherId() {
            return headTeacherId;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSeats() {
            return seats;
        }
    }
}
