/*
 * Describes the JSON body of a bus attendance reply so Gson can turn it into objects. The
 * top-level key stu_attendance becomes a list of StudentRecord, and each record holds every
 * student field the server sends as a plain String, matched by the exact key in its SerializedName
 * annotation. Gson fills the private fields by reflection, so a field needs no setter to be read
 * in. The pick-up adapter keeps the same list it gets from getStudentAttendance. It reads names,
 * image paths and the pick-up flags from each record, and writes pickUpOut back into it as the
 * driver toggles.
 */
package app.busdriver.model;

import app.base.model.BaseResponse;

import java.util.ArrayList;

/**
 * Extends BaseResponse, so Gson reads whatever that class maps from the same JSON object alongside
 * the attendance list.
 */
public class AttendanceResponse extends BaseResponse {
    /**
     * One student's row, static so it is created without an outer AttendanceResponse instance.
     * Each field stays null when its key is absent from the reply, and ids and flags arrive as
     * text, so callers compare strings rather than numbers.
     */
    public static class StudentRecord {
        /**
         * Each key must match the reply exactly as written here; if one differs, Gson skips it and
         * the field stays null rather than raising an error.
         */
        @com.google.gson.annotations.SerializedName("place_of_birth")
        private String placeOfBirth;
        @com.google.gson.annotations.SerializedName("bus_name")
        private String busName;
        @com.google.gson.annotations.SerializedName("previous_school")
        private String previousSchool;
        @com.google.gson.annotations.SerializedName("bus_attendence_id")
        private String busAttendanceId;
        @com.google.gson.annotations.SerializedName("course")
        private String course;
        @com.google.gson.annotations.SerializedName("att_st")
        private String attendanceStatus;
        @com.google.gson.annotations.SerializedName("location")
        private String location;
        /**
         * Pick-up-in flag: the adapter treats exactly "1" as marked in and any other value, null
         * included, as not in, and only for "1" does it enable and check the in state of a row.
         */
        @com.google.gson.annotations.SerializedName("pick_up_in")
        private String pickUpIn;
        /**
         * Coordinates come as one string, not as separate numbers, so a caller that needs numeric
         * values has to parse them.
         */
        @com.google.gson.annotations.SerializedName("loc_cords")
        private String locationCoords;
        /**
         * Pick-up-out flag, also compared against "1". Unlike pickUpIn it is rewritten on the
         * device, set to "1" or "0" when the out toggle changes, so after a toggle the record no
         * longer mirrors what the server sent.
         */
        @com.google.gson.annotations.SerializedName("pick_up_out")
        private String pickUpOut;
        /**
         * Holds a path or file name, not a full URL: the adapter loads it only when it ends in
         * .jpg or .png, and then puts the base URL from SessionManager in front of it.
         */
        @com.google.gson.annotations.SerializedName("stud_image")
        private String studImage;
        /**
         * drop_in and drop_out pair with the pick-up flags and each has a setter, so the record
         * can be changed locally in the same way.
         */
        @com.google.gson.annotations.SerializedName("drop_in")
        private String dropIn;
        @com.google.gson.annotations.SerializedName("date_time")
        private String dateTime;
        @com.google.gson.annotations.SerializedName("drop_out")
        private String dropOut;
        @com.google.gson.annotations.SerializedName("change_time")
        private String changeTime;
        /**
         * Time strings are kept verbatim; nothing here parses them, so their format is whatever
         * the server sends.
         */
        @com.google.gson.annotations.SerializedName("pick_up_in_time")
        private String pickUpInTime;
        @com.google.gson.annotations.SerializedName("isActive")
        private String active;
        @com.google.gson.annotations.SerializedName("pick_up_out_time")
        private String pickUpOutTime;
        @com.google.gson.annotations.SerializedName("performance")
        private String performance;
        @com.google.gson.annotations.SerializedName("drop_in_time")
        private String dropInTime;
        @com.google.gson.annotations.SerializedName("medical_pblm")
        private String medicalProblem;
        @com.google.gson.annotations.SerializedName("drop_out_time")
        private String dropOutTime;
        @com.google.gson.annotations.SerializedName("medical_pblm_reason")
        private String medicalProblemReason;
        @com.google.gson.annotations.SerializedName("class_id")
        private String classId;
        @com.google.gson.annotations.SerializedName("family_type")
        private String familyType;
        @com.google.gson.annotations.SerializedName("section_id")
        private String sectionId;
        @com.google.gson.annotations.SerializedName("interest_one")
        private String interestOne;
        @com.google.gson.annotations.SerializedName("class_name")
        private String className;
        @com.google.gson.annotations.SerializedName("interest_two")
        private String interestTwo;
        @com.google.gson.annotations.SerializedName("section_name")
        private String sectionName;
        @com.google.gson.annotations.SerializedName("interest_three")
        private String interestThree;
        @com.google.gson.annotations.SerializedName("mother_tounge")
        private String motherTongue;
        @com.google.gson.annotations.SerializedName("emergency_contact_number")
        private String emergencyContactNumber;
        @com.google.gson.annotations.SerializedName("name_of_emergency_contact")
        private String emergencyContactName;
        @com.google.gson.annotations.SerializedName("relation_of_emergency_contact")
        private String emergencyContactRelation;
        @com.google.gson.annotations.SerializedName("passcode")
        private String passcode;
        @com.google.gson.annotations.SerializedName("city")
        private String city;
        @com.google.gson.annotations.SerializedName("muslim")
        private String muslim;
        @com.google.gson.annotations.SerializedName("emirati")
        private String emirati;
        @com.google.gson.annotations.SerializedName("emirates_id")
        private String emiratesId;
        @com.google.gson.annotations.SerializedName("visa_no")
        private String visaNo;
        @com.google.gson.annotations.SerializedName("student_id")
        private String studentId;
        @com.google.gson.annotations.SerializedName("visa_expiry_date")
        private String visaExpiryDate;
        @com.google.gson.annotations.SerializedName("student_code")
        private String studentCode;
        @com.google.gson.annotations.SerializedName("passport_expiry_date")
        private String passportExpiryDate;
        @com.google.gson.annotations.SerializedName("admission_no")
        private String admissionNo;
        @com.google.gson.annotations.SerializedName("allergies")
        private String allergies;
        @com.google.gson.annotations.SerializedName("name")
        private String name;
        @com.google.gson.annotations.SerializedName("caste_category")
        private String casteCategory;
        @com.google.gson.annotations.SerializedName("arabic_name")
        private String arabicName;
        @com.google.gson.annotations.SerializedName("student_status")
        private String studentStatus;
        @com.google.gson.annotations.SerializedName("birthday")
        private String birthday;
        @com.google.gson.annotations.SerializedName("user_type")
        private String userType;
        @com.google.gson.annotations.SerializedName("sex")
        private String sex;
        @com.google.gson.annotations.SerializedName("media_consent")
        private String mediaConsent;
        @com.google.gson.annotations.SerializedName("religion")
        private String religion;
        @com.google.gson.annotations.SerializedName("send")
        private String send;
        @com.google.gson.annotations.SerializedName("blood_group")
        private String bloodGroup;
        @com.google.gson.annotations.SerializedName("room_id")
        private String roomId;
        @com.google.gson.annotations.SerializedName("address")
        private String address;
        @com.google.gson.annotations.SerializedName("school_id")
        private String schoolId;
        @com.google.gson.annotations.SerializedName("phone")
        private String phone;
        @com.google.gson.annotations.SerializedName("route_id")
        private String routeId;
        @com.google.gson.annotations.SerializedName("email")
        private String email;
        @com.google.gson.annotations.SerializedName("mess_management_id")
        private String messManagementId;
        @com.google.gson.annotations.SerializedName("parent_id")
        private String parentId;
        @com.google.gson.annotations.SerializedName("f_name")
        private String firstName;
        @com.google.gson.annotations.SerializedName("dormitory_id")
        private String dormitoryId;
        @com.google.gson.annotations.SerializedName("sen_ability")
        private String senAbility;
        @com.google.gson.annotations.SerializedName("transport_id")
        private String transportId;
        @com.google.gson.annotations.SerializedName("roll")
        private String roll;
        @com.google.gson.annotations.SerializedName("transport_group")
        private String transportGroup;
        @com.google.gson.annotations.SerializedName("enroll_code")
        private String enrollCode;
        @com.google.gson.annotations.SerializedName("dormitory_room_number")
        private String dormitoryRoomNumber;
        @com.google.gson.annotations.SerializedName("father_name")
        private String fatherName;
        @com.google.gson.annotations.SerializedName("authentication_key")
        private String authenticationKey;
        @com.google.gson.annotations.SerializedName("father_mname")
        private String fatherMiddleName;
        @com.google.gson.annotations.SerializedName("card_id")
        private String cardId;
        @com.google.gson.annotations.SerializedName("father_lname")
        private String fatherLastName;
        @com.google.gson.annotations.SerializedName("mname")
        private String middleName;
        @com.google.gson.annotations.SerializedName("mother_name")
        private String motherName;
        @com.google.gson.annotations.SerializedName("lname")
        private String lastName;
        @com.google.gson.annotations.SerializedName("mother_mname")
        private String motherMiddleName;
        @com.google.gson.annotations.SerializedName("passport_no")
        private String passportNo;
        @com.google.gson.annotations.SerializedName("mother_lname")
        private String motherLastName;
        @com.google.gson.annotations.SerializedName("icard_no")
        private String icardNo;
        @com.google.gson.annotations.SerializedName("parent_email")
        private String parentEmail;
        @com.google.gson.annotations.SerializedName("type")
        private String type;
        @com.google.gson.annotations.SerializedName("parent_phone")
        private String parentPhone;
        @com.google.gson.annotations.SerializedName("country")
        private String country;
        @com.google.gson.annotations.SerializedName("bus_id")
        private String busId;
        @com.google.gson.annotations.SerializedName("nationality")
        private String nationality;
        @com.google.gson.annotations.SerializedName("bus_driver_id")
        private String busDriverId;

        /**
         * Like the other accessors, returns the field as parsed, which is null if the reply
         * omitted the key.
         */
        public String getCardId() {
            return cardId;
        }

        /**
         * Changes only this in-memory record; nothing in this class sends the value back to the
         * server.
         */
        public void setDropIn(String dropIn) {
            this.dropIn = dropIn;
        }

        public String getClassId() {
            return classId;
        }

        public void setDropOut(String dropOut) {
            this.dropOut = dropOut;
        }

        public String getDropIn() {
            return dropIn;
        }

        public void setPickUpIn(String pickUpIn) {
            this.pickUpIn = pickUpIn;
        }

        public String getDropOut() {
            return dropOut;
        }

        public void setPickUpOut(String pickUpOut) {
            this.pickUpOut = pickUpOut;
        }

        public String getLastName() {
            return lastName;
        }

        /**
         * The adapter joins this with getLastName, dropping whichever is null or empty, to build
         * the row label.
         */
        public String getName() {
            return name;
        }

        /**
         * Read on every bind of a row, so a changed value shows the next time that row is bound.
         */
        public String getPickUpIn() {
            return pickUpIn;
        }

        public String getPickUpOut() {
            return pickUpOut;
        }

        public String getRouteId() {
            return routeId;
        }

        public String getStudImage() {
            return studImage;
        }

        public String getStudentId() {
            return studentId;
        }
    }

    /**
     * Gson fills this from the stu_attendance array; if the key is missing it stays null, and an
     * empty array gives an empty list.
     */
    @com.google.gson.annotations.SerializedName("stu_attendance")
    ArrayList<StudentRecord> studentAttendance;

    /**
     * Returns the field itself, not a copy, so changes made through its records, such as the
     * adapter's pickUpOut writes, are seen by every holder of this list.
     */
    public ArrayList<StudentRecord> getStudentAttendance() {
        return studentAttendance;
    }
}
