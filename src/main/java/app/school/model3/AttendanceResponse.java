/*
 * Holds the parsed reply of an attendance request. Gson fills status, message and the list under
 * the JSON key "attendance", and each element becomes an AttendanceRecord describing one student's
 * row for a date. Every value arrives as a String, including times, dates and ids, so callers
 * parse or compare the text themselves. A key missing from the JSON leaves its field null.
 */
package app.school.model3;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class AttendanceResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    /**
     * The Java name differs from the JSON key "attendance"; only the annotation string binds them,
     * so renaming the field is harmless but changing the string stops the list from being read.
     * Null when the key is absent.
     */
    @SerializedName("attendance")
    private ArrayList<AttendanceRecord> attendanceRecords;

    public ArrayList<AttendanceRecord> getAttendanceRecords() {
        return attendanceRecords;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    /**
     * One attendance row; closed, customUpdated, enrollCode and attendanceId are parsed from the
     * JSON but have no getter in this class.
     */
    public class AttendanceRecord {
        @SerializedName("closed")
        private String closed;
        @SerializedName("out_time")
        private String outTime;
        @SerializedName("stud_image")
        private String studImage;
        @SerializedName("custom_updated")
        private String customUpdated;
        @SerializedName("in_time")
        private String inTime;
        @SerializedName("att_date")
        private String attDate;
        @SerializedName("student_id")
        private String studentId;
        @SerializedName("name")
        private String name;
        @SerializedName("lname")
        private String lastName;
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
        /**
         * The only record field with a setter; a value set through it changes this object in
         * memory and is not sent anywhere by this class.
         */
        @SerializedName("status")
        private String status;

        public String getAttDate() {
            return attDate;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCardId() {
            return cardId;
        }

        public String getInTime() {
            return inTime;
        }

        public String getLastName() {
            return lastName;
        }

        public String getName() {
            return name;
        }

        public String getOutTime() {
            return outTime;
        }

        public String getParentPhone() {
            return parentPhone;
        }

        public String getRoll() {
            return roll;
        }

        public String getStatus() {
            return status;
        }

        public String getStudentId() {
            return studentId;
        }

        public String getStudImage() {
            return studImage;
        }
    }
}
