package app.busdriver.model;

import app.base.model.BaseResponse;

import java.util.ArrayList;

/**
 * Attendance data for a bus. Each StudentRecord is one student row shown by the pickup adapter.
 */
public class AttendanceResponse extends BaseResponse {
    /**
     * Every field is a String, flags included. The adapter compares pickUpIn and pickUpOut with
     * "1" and treats any other value, null included, as not marked. Only a few fields have
     * accessors.
     */
    public static class StudentRecord {
        @b.c.b.x.c_2("place_of_birth")
        private String placeOfBirth;
        @b.c.b.x.c_2("bus_name")
        private String busName;
        @b.c.b.x.c_2("previous_school")
        private String previousSchool;
        @b.c.b.x.c_2("bus_attendence_id")
        private String busAttendanceId;
        @b.c.b.x.c_2("course")
        private String course;
        @b.c.b.x.c_2("att_st")
        private String attendanceStatus;
        @b.c.b.x.c_2("location")
        private String location;
        /**
         * "1" means the student was marked in at pickup. Only then does the adapter enable the Out
         * toggle during a ride.
         */
        @b.c.b.x.c_2("pick_up_in")
        private String pickUpIn;
        @b.c.b.x.c_2("loc_cords")
        private String locationCoords;
        /**
         * Set by the Out toggle to "1" or "0". A value of "1" shows the row as out only when
         * pickUpIn is also "1".
         */
        @b.c.b.x.c_2("pick_up_out")
        private String pickUpOut;
        /**
         * Holds a file name that the adapter joins to a base URL, not a full URL. Null, empty or
         * names without .jpg or .png load no photo.
         */
        @b.c.b.x.c_2("stud_image")
        private String studImage;
        @b.c.b.x.c_2("drop_in")
        private String dropIn;
        @b.c.b.x.c_2("date_time")
        private String dateTime;
        @b.c.b.x.c_2("drop_out")
        private String dropOut;
        @b.c.b.x.c_2("change_time")
        private String changeTime;
        @b.c.b.x.c_2("pick_up_in_time")
        private String pickUpInTime;
        @b.c.b.x.c_2("isActive")
        private String active;
        @b.c.b.x.c_2("pick_up_out_time")
        private String pickUpOutTime;
        @b.c.b.x.c_2("performance")
        private String performance;
        @b.c.b.x.c_2("drop_in_time")
        private String dropInTime;
        @b.c.b.x.c_2("medical_pblm")
        private String medicalProblem;
        @b.c.b.x.c_2("drop_out_time")
        private String dropOutTime;
        @b.c.b.x.c_2("medical_pblm_reason")
        private String medicalProblemReason;
        @b.c.b.x.c_2("class_id")
        private String classId;
        @b.c.b.x.c_2("family_type")
        private String familyType;
        @b.c.b.x.c_2("section_id")
        private String sectionId;
        @b.c.b.x.c_2("interest_one")
        private String interestOne;
        @b.c.b.x.c_2("class_name")
        private String className;
        @b.c.b.x.c_2("interest_two")
        private String interestTwo;
        @b.c.b.x.c_2("section_name")
        private String sectionName;
        @b.c.b.x.c_2("interest_three")
        private String interestThree;
        @b.c.b.x.c_2("mother_tounge")
        private String motherTongue;
        @b.c.b.x.c_2("emergency_contact_number")
        private String emergencyContactNumber;
        @b.c.b.x.c_2("name_of_emergency_contact")
        private String emergencyContactName;
        @b.c.b.x.c_2("relation_of_emergency_contact")
        private String emergencyContactRelation;
        @b.c.b.x.c_2("passcode")
        private String passcode;
        @b.c.b.x.c_2("city")
        private String city;
        @b.c.b.x.c_2("muslim")
        private String muslim;
        @b.c.b.x.c_2("emirati")
        private String emirati;
        @b.c.b.x.c_2("emirates_id")
        private String emiratesId;
        @b.c.b.x.c_2("visa_no")
        private String visaNo;
        @b.c.b.x.c_2("student_id")
        private String studentId;
        @b.c.b.x.c_2("visa_expiry_date")
        private String visaExpiryDate;
        @b.c.b.x.c_2("student_code")
        private String studentCode;
        @b.c.b.x.c_2("passport_expiry_date")
        private String passportExpiryDate;
        @b.c.b.x.c_2("admission_no")
        private String admissionNo;
        @b.c.b.x.c_2("allergies")
        private String allergies;
        @b.c.b.x.c_2("name")
        private String name;
        @b.c.b.x.c_2("caste_category")
        private String casteCategory;
        @b.c.b.x.c_2("arabic_name")
        private String arabicName;
        @b.c.b.x.c_2("student_status")
        private String studentStatus;
        @b.c.b.x.c_2("birthday")
        private String birthday;
        @b.c.b.x.c_2("user_type")
        private String userType;
        @b.c.b.x.c_2("sex")
        private String sex;
        @b.c.b.x.c_2("media_consent")
        private String mediaConsent;
        @b.c.b.x.c_2("religion")
        private String religion;
        @b.c.b.x.c_2("send")
        private String send;
        @b.c.b.x.c_2("blood_group")
        private String bloodGroup;
        @b.c.b.x.c_2("room_id")
        private String roomId;
        @b.c.b.x.c_2("address")
        private String address;
        @b.c.b.x.c_2("school_id")
        private String schoolId;
        @b.c.b.x.c_2("phone")
        private String phone;
        @b.c.b.x.c_2("route_id")
        private String routeId;
        @b.c.b.x.c_2("email")
        private String email;
        @b.c.b.x.c_2("mess_management_id")
        private String messManagementId;
        @b.c.b.x.c_2("parent_id")
        private String parentId;
        @b.c.b.x.c_2("f_name")
        private String firstName;
        @b.c.b.x.c_2("dormitory_id")
        private String dormitoryId;
        @b.c.b.x.c_2("sen_ability")
        private String senAbility;
        @b.c.b.x.c_2("transport_id")
        private String transportId;
        @b.c.b.x.c_2("roll")
        private String roll;
        @b.c.b.x.c_2("transport_group")
        private String transportGroup;
        @b.c.b.x.c_2("enroll_code")
        private String enrollCode;
        @b.c.b.x.c_2("dormitory_room_number")
        private String dormitoryRoomNumber;
        @b.c.b.x.c_2("father_name")
        private String fatherName;
        @b.c.b.x.c_2("authentication_key")
        private String authenticationKey;
        @b.c.b.x.c_2("father_mname")
        private String fatherMiddleName;
        @b.c.b.x.c_2("card_id")
        private String cardId;
        @b.c.b.x.c_2("father_lname")
        private String fatherLastName;
        @b.c.b.x.c_2("mname")
        private String middleName;
        @b.c.b.x.c_2("mother_name")
        private String motherName;
        @b.c.b.x.c_2("lname")
        private String lastName;
        @b.c.b.x.c_2("mother_mname")
        private String motherMiddleName;
        @b.c.b.x.c_2("passport_no")
        private String passportNo;
        @b.c.b.x.c_2("mother_lname")
        private String motherLastName;
        @b.c.b.x.c_2("icard_no")
        private String icardNo;
        @b.c.b.x.c_2("parent_email")
        private String parentEmail;
        @b.c.b.x.c_2("type")
        private String type;
        @b.c.b.x.c_2("parent_phone")
        private String parentPhone;
        @b.c.b.x.c_2("country")
        private String country;
        @b.c.b.x.c_2("bus_id")
        private String busId;
        @b.c.b.x.c_2("nationality")
        private String nationality;
        @b.c.b.x.c_2("bus_driver_id")
        private String busDriverId;

        public String getCardId() {
            return cardId;
        }

        /**
         * Setters store the value unchecked. For the pickup flags, anything other than "1" counts
         * as not marked.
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

        /**
         * Stays null unless it is set elsewhere. The adapter checks for null or empty before
         * joining it into the display name.
         */
        public String getLastName() {
            return lastName;
        }

        public String getName() {
            return name;
        }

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
     * The getter returns this list itself and not a copy. Records changed through it, as the
     * adapter does, change this response.
     */
    @b.c.b.x.c_2("stu_attendance")
    ArrayList<StudentRecord> studentAttendance;

    public ArrayList<StudentRecord> getStudentAttendance() {
        return studentAttendance;
    }
}
