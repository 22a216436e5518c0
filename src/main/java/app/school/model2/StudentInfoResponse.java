/*
 * Maps a student information reply: top-level status and message strings plus a list of student
 * records, each a wide flat set of personal, family, contact, transport, residency and document
 * fields read as strings. It does not extend BaseResponse and declares its own status and message
 * instead. Most fields have no getter and are filled only by parsing. The exposed members cover
 * names, image, ids, card id, emergency number, sex and status, and three of them can be changed
 * after parsing: card id, student status and a local flag.
 */
package app.school.model2;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class StudentInfoResponse {

    /**
     * status is a string, so callers test success by comparing its text; null if the key is
     * absent.
     */
    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    /**
     * Null when the reply has no "student_information_list" key; the getter returns this same
     * list, not a copy.
     */
    @SerializedName("student_information_list")
    private ArrayList<StudentInfo> studentInformationList;

    public ArrayList<StudentInfo> getStudentInformationList() {
        return studentInformationList;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    /**
     * An inner class, so each StudentInfo is bound to the response object it was parsed with.
     */
    public class StudentInfo {
        @SerializedName("previous_school")
        private String previousSchool;

        @SerializedName("course")
        private String course;

        @SerializedName("location")
        private String location;

        @SerializedName("loc_cords")
        private String locCords;

        @SerializedName("stud_image")
        private String studImage;

        @SerializedName("date_time")
        private String dateTime;

        @SerializedName("change_time")
        private String changeTime;

        /**
         * isActive and student_status are separate keys with no link in this code, and only
         * studentStatus has a getter.
         */
        @SerializedName("isActive")
        private String isActive;

        @SerializedName("performance")
        private String performance;

        @SerializedName("medical_pblm")
        private String medicalPblm;

        @SerializedName("medical_pblm_reason")
        private String medicalPblmReason;

        @SerializedName("family_type")
        private String familyType;

        @SerializedName("interest_one")
        private String interestOne;

        @SerializedName("interest_two")
        private String interestTwo;

        @SerializedName("interest_three")
        private String interestThree;

        /**
         * The key is spelled "mother_tounge" and must match the reply exactly, even though the
         * field name differs.
         */
        @SerializedName("mother_tounge")
        private String motherTongue;

        @SerializedName("emergency_contact_number")
        private String emergencyContactNumber;

        @SerializedName("name_of_emergency_contact")
        private String nameOfEmergencyContact;

        @SerializedName("relation_of_emergency_contact")
        private String relationOfEmergencyContact;

        @SerializedName("passcode")
        private String passcode;

        @SerializedName("city")
        private String city;

        @SerializedName("muslim")
        private String muslim;

        @SerializedName("emirati")
        private String emirati;

        @SerializedName("emirates_id")
        private String emiratesId;

        @SerializedName("visa_no")
        private String visaNo;

        @SerializedName("visa_expiry_date")
        private String visaExpiryDate;

        @SerializedName("student_id")
        private String studentId;

        @SerializedName("passport_expiry_date")
        private String passportExpiryDate;

        @SerializedName("student_code")
        private String studentCode;

        @SerializedName("allergies")
        private String allergies;

        @SerializedName("admission_no")
        private String admissionNo;

        @SerializedName("caste_category")
        private String casteCategory;

        @SerializedName("name")
        private String name;

        @SerializedName("student_status")
        private String studentStatus;

        @SerializedName("arabic_name")
        private String arabicName;

        @SerializedName("user_type")
        private String userType;

        @SerializedName("birthday")
        private String birthday;

        @SerializedName("media_consent")
        private String mediaConsent;

        @SerializedName("sex")
        private String sex;

        @SerializedName("send")
        private String send;

        @SerializedName("religion")
        private String religion;

        @SerializedName("room_id")
        private String roomId;

        @SerializedName("blood_group")
        private String bloodGroup;

        @SerializedName("school_id")
        private String schoolId;

        @SerializedName("address")
        private String address;

        @SerializedName("route_id")
        private String routeId;

        @SerializedName("phone")
        private String phone;

        @SerializedName("mess_management_id")
        private String messManagementId;

        @SerializedName("email")
        private String email;

        /**
         * "f_name" is a separate key from "name" and "father_name", and has no getter.
         */
        @SerializedName("f_name")
        private String fName;

        @SerializedName("parent_id")
        private String parentId;

        @SerializedName("sen_ability")
        private String senAbility;

        @SerializedName("dormitory_id")
        private String dormitoryId;

        /**
         * The father's and mother's names arrive as first, middle and last parts under separate
         * keys; the getters return each part alone, so a full name is assembled by the caller, who
         * must handle any part being null.
         */
        @SerializedName("father_name")
        private String fatherName;

        @SerializedName("transport_id")
        private String transportId;

        @SerializedName("father_mname")
        private String fatherMname;

        @SerializedName("transport_group")
        private String transportGroup;

        @SerializedName("father_lname")
        private String fatherLname;

        @SerializedName("dormitory_room_number")
        private String dormitoryRoomNumber;

        @SerializedName("mother_name")
        private String motherName;

        @SerializedName("authentication_key")
        private String authenticationKey;

        @SerializedName("mother_mname")
        private String motherMname;

        @SerializedName("card_id")
        private String cardId;

        @SerializedName("mother_lname")
        private String motherLname;

        /**
         * Middle and last name come from "mname" and "lname" apart from "name"; getName, getMname
         * and getLname each return one part.
         */
        @SerializedName("mname")
        private String mname;

        private boolean flagged;

        @SerializedName("lname")
        private String lname;

        @SerializedName("passport_no")
        private String passportNo;

        @SerializedName("icard_no")
        private String icardNo;

        @SerializedName("country")
        private String country;

        @SerializedName("nationality")
        private String nationality;

        @SerializedName("place_of_birth")
        private String placeOfBirth;

        public String getCardId() {
            return cardId;
        }

        /**
         * setCardId and setStudentStatus overwrite the parsed value in this object only; nothing
         * here sends the change back, and every holder of the same record sees it.
         */
        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public void setFlagged(boolean flagged) {
            this.flagged = flagged;
        }

        public String getEmergencyContactNumber() {
            return emergencyContactNumber;
        }

        public void setStudentStatus(String studentStatus) {
            this.studentStatus = studentStatus;
        }

        public String getFatherLname() {
            return fatherLname;
        }

        public String getFatherMname() {
            return fatherMname;
        }

        public String getFatherName() {
            return fatherName;
        }

        public String getLname() {
            return lname;
        }

        public String getMname() {
            return mname;
        }

        public String getMotherLname() {
            return motherLname;
        }

        public String getMotherMname() {
            return motherMname;
        }

        public String getMotherName() {
            return motherName;
        }

        public String getName() {
            return name;
        }

        public String getSex() {
            return sex;
        }

        public String getStudImage() {
            return studImage;
        }

        public String getStudentId() {
            return studentId;
        }

        /**
         * Returns the parsed "student_status" value, or the last value given to setStudentStatus.
         */
        public String getStudentStatus() {
            return studentStatus;
        }

        public boolean isFlagged() {
            return flagged;
        }
    }
}
