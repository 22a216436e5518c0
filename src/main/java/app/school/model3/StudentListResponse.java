/*
 * Holds a parsed student-list reply whose StudentDetail items carry a full student record:
 * identity, family, class placement, transport and housing ids, documents, medical and contact
 * details. Gson fills each annotated field from its JSON key and leaves missing keys null, so most
 * getters can return null. The field flagged is not among the annotated keys; callers set it with
 * setFlagged and read it with isFlagged, and it starts false.
 */
package app.school.model3;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StudentListResponse {

    /**
     * Null rather than empty when the reply has no "students" key.
     */
    @SerializedName("students")
    private ArrayList<StudentDetail> students;

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    public ArrayList<StudentDetail> getStudents() {
        return students;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public class StudentDetail {

        @SerializedName("teacher_name")
        private String teacherName;

        @SerializedName("student_id")
        private String studentId;

        @SerializedName("name")
        private String name;

        /**
         * The short keys "mname" and "lname" hold the student's middle and last name. The longer
         * father_ and mother_ keys below belong to the parents.
         */
        @SerializedName("mname")
        private String middleName;

        @SerializedName("lname")
        private String lastName;

        /**
         * The key "f_name" fills fName, which getFirstName returns. getName returns the separate
         * "name" key, so the two values can differ.
         */
        @SerializedName("f_name")
        private String fName;

        @SerializedName("birthday")
        private String birthday;

        @SerializedName("sex")
        private String sex;

        @SerializedName("blood_group")
        private String bloodGroup;

        @SerializedName("nationality")
        private String nationality;

        /**
         * Phone, email and address are plain strings as sent, and of the three only getAddress
         * exposes a value.
         */
        @SerializedName("phone")
        private String phone;

        @SerializedName("email")
        private String email;

        @SerializedName("address")
        private String address;

        @SerializedName("parent_id")
        private String parentId;

        @SerializedName("father_name")
        private String fatherName;

        @SerializedName("father_mname")
        private String fatherMiddleName;

        @SerializedName("father_lname")
        private String fatherLastName;

        @SerializedName("mother_name")
        private String motherName;

        @SerializedName("mother_mname")
        private String motherMiddleName;

        @SerializedName("mother_lname")
        private String motherLastName;

        /**
         * Holds the image value exactly as the server sends it. getStudentImage returns it
         * unchanged, and nothing here builds a full path from it.
         */
        @SerializedName("stud_image")
        private String studentImage;

        @SerializedName("class_id")
        private String classId;

        @SerializedName("section_id")
        private String sectionId;

        @SerializedName("school_id")
        private String schoolId;

        @SerializedName("teacher_id")
        private String teacherId;

        @SerializedName("authentication_key")
        private String authenticationKey;

        @SerializedName("user_type")
        private String userType;

        /**
         * Class and section arrive both as ids and as display names. Only the names are exposed,
         * through getClassName and getSectionName.
         */
        @SerializedName("class_name")
        private String className;

        @SerializedName("section_name")
        private String sectionName;

        @SerializedName("route_id")
        private String routeId;

        @SerializedName("transport_group")
        private String transportGroup;

        @SerializedName("dormitory_id")
        private String dormitoryId;

        @SerializedName("dormitory_room_number")
        private String dormitoryRoomNumber;

        @SerializedName("transport_id")
        private String transportId;

        @SerializedName("mess_management_id")
        private String messManagementId;

        @SerializedName("room_id")
        private String roomId;

        @SerializedName("admission_no")
        private String admissionNo;

        @SerializedName("icard_no")
        private String idCardNumber;

        @SerializedName("passport_no")
        private String passportNumber;

        @SerializedName("religion")
        private String religion;

        @SerializedName("caste_category")
        private String casteCategory;

        @SerializedName("performance")
        private String performance;

        /**
         * Medical details are free text as sent, with the reason kept under its own key.
         */
        @SerializedName("medical_pblm")
        private String medicalProblem;

        @SerializedName("medical_pblm_reason")
        private String medicalProblemReason;

        @SerializedName("date_time")
        private String dateTime;

        @SerializedName("card_id")
        private String cardId;

        @SerializedName("media_consent")
        private String mediaConsent;

        @SerializedName("send")
        private String send;

        @SerializedName("previous_school")
        private String previousSchool;

        @SerializedName("course")
        private String course;

        @SerializedName("family_type")
        private String familyType;

        @SerializedName("interest_one")
        private String interestOne;

        @SerializedName("interest_two")
        private String interestTwo;

        @SerializedName("interest_three")
        private String interestThree;

        @SerializedName("location")
        private String location;

        /**
         * The coordinates come as one string under "loc_cords", and nothing here splits them.
         */
        @SerializedName("loc_cords")
        private String locCords;

        /**
         * The JSON key is "mother_tounge" as the reply sends it. The annotation string must keep
         * that exact form for the field to fill.
         */
        @SerializedName("mother_tounge")
        private String motherTongue;

        @SerializedName("emergency_contact_number")
        private String emergencyContactNumber;

        @SerializedName("name_of_emergency_contact")
        private String emergencyContactName;

        @SerializedName("relation_of_emergency_contact")
        private String emergencyContactRelation;

        @SerializedName("change_time")
        private String changeTime;

        /**
         * Both "student_status" and "isActive" are kept as raw strings, and nothing here
         * interprets their values.
         */
        @SerializedName("student_status")
        private String studetStatus;

        @SerializedName("isActive")
        private String active;

        @SerializedName("passcode")
        private String passcode;

        @SerializedName("city")
        private String city;

        @SerializedName("emirates_id")
        private String emiratesId;

        @SerializedName("emirati")
        private String emirati;

        @SerializedName("muslim")
        private String muslim;

        @SerializedName("place_of_birth")
        private String placeOfBirth;

        @SerializedName("visa_no")
        private String visaNo;

        @SerializedName("passport_expiry_date")
        private String passportExpiryDate;

        @SerializedName("visa_expiry_date")
        private String visaExpiryDate;

        @SerializedName("student_code")
        private String studentCode;

        @SerializedName("allergies")
        private String allergies;

        @SerializedName("country")
        private String country;

        @SerializedName("arabic_name")
        private String arabicName;

        @SerializedName("sen_ability")
        private String senAbility;
 
        /**
         * Has no annotation, so Gson matches it by the field name "flagged". If the reply has no
         * such key it stays false, and a JSON "flagged" key would set it. It is the only field in
         * this class that callers can change, through setFlagged.
         */
        private boolean flagged;

        public String getAddress() {
            return address;
        }

        /**
         * Changes only this object in memory; nothing in this class sends the flag to the server.
         */
        public void setFlagged(boolean flagged) {
            this.flagged = flagged;
        }

        public String getClassName() {
            return className;
        }

        /**
         * Returns the "f_name" value, not "name"; getName returns that one.
         */
        public String getFirstName() {
            return fName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getMiddleName() {
            return middleName;
        }

        /**
         * Returns the "name" key. Use getFirstName for "f_name".
         */
        public String getName() {
            return name;
        }

        public String getParentId() {
            return parentId;
        }

        public String getSectionName() {
            return sectionName;
        }

        public String getSex() {
            return sex;
        }

        public String getStudentImage() {
            return studentImage;
        }

        public String getStudentId() {
            return studentId;
        }

        public String getTeacherId() {
            return teacherId;
        }

        /**
         * Reads "teacher_name", a name sent with each student. The "teacher_id" value is returned
         * separately by getTeacherId.
         */
        public String getTeacherName() {
            return teacherName;
        }

        /**
         * False unless setFlagged(true) was called or the reply carried a true "flagged" value.
         */
        public boolean isFlagged() {
            return flagged;
        }
    }
}
