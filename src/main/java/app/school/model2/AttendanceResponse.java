/*
 * Maps an attendance reply onto objects: the outer response holds a list of days under "records",
 * and each day carries a date string and one nested entry under "att" with a student's
 * identifiers, status and in and out times. Every value stays a string exactly as parsed. A key
 * missing from the reply leaves its field null, so callers walking getRecords(), getAttendance()
 * and getStatus() should expect null at each step.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class AttendanceResponse extends BaseResponse {

    @SerializedName("records")
    ArrayList<AttendanceDay> records;

    public ArrayList<AttendanceDay> getRecords() {
        return records;
    }

    public class AttendanceDay {

        @SerializedName("date")
        private String date;

        @SerializedName("att")
        private AttendanceEntry attendance;

        public AttendanceEntry getAttendance() {
            return attendance;
        }

        public String getDate() {
            return date;
        }

        /**
         * Only status has a getter; the other entry fields are filled by parsing but are
         * unreachable outside these classes.
         */
        public class AttendanceEntry {
            @SerializedName("student_id")
            private String studentId;

            @SerializedName("stud_image")
            private String studImage;

            @SerializedName("name")
            private String name;

            @SerializedName("lname")
            private String lname;

            @SerializedName("card_id")
            private String cardId;

            @SerializedName("roll")
            private String roll;

            @SerializedName("enroll_code")
            private String enrollCode;

            @SerializedName("parent_phone")
            private String parentPhone;

            @SerializedName("attendance_id")
            private String attendanceId;

            @SerializedName("status")
            private String status;

            @SerializedName("in_time")
            private String inTime;

            @SerializedName("out_time")
            private String outTime;

            @SerializedName("custom_updated")
            private String customUpdated;

            @SerializedName("closed")
            private String closed;

            public String getStatus() {
                return status;
            }
        }
    }
}
