/*
 * Parsed exam report with two lists: students, each carrying their own exam marks, and exam
 * schedule entries. ExamMark and ExamSchedule share the keys exam_id, subject_id, grp_sub_id and
 * grp_topic_id, so a caller can line up a student's mark with an exam's name and maximum mark.
 * This class itself does no matching or arithmetic. Every value is a String. Student holds a long
 * profile of which only name parts, student id and the marks list have getters.
 */
package app.school.model3;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class StudentExamReport extends BaseResponse {

    /**
     * Null when the key is absent; an empty JSON array gives an empty list.
     */
    @SerializedName("students")
    ArrayList<Student> students;

    /**
     * Same null and empty rules as students; the list order is whatever the server sends.
     */
    @SerializedName("exams")
    ArrayList<ExamSchedule> exams;

    public ArrayList<ExamSchedule> getExams() {
        return exams;
    }

    public ArrayList<Student> getStudents() {
        return students;
    }

    /**
     * Static, so each Student stands alone without a reference to the enclosing report.
     */
    public static class Student {

        @SerializedName("stud_image")
        private String studImage;

        @SerializedName("course")
        private String course;

        /**
         * "name", "f_name", "mname" and "lname" are separate keys; getName returns "name",
         * getMiddleName "mname" and getLastName "lname", while f_name has no getter.
         */
        @SerializedName("name")
        private String name;

        @SerializedName("card_id")
        private String cardId;

        @SerializedName("personal_driver_name")
        private String personalDriverName;

        @SerializedName("f_name")
        private String firstName;

        @SerializedName("lname")
        private String lastName;

        /**
         * Nested list of this student's marks, one ExamMark per JSON element; null when the
         * student object lacks the key.
         */
        @SerializedName("exam_marks")
        ArrayList<ExamMark> examMarks;

        @SerializedName("passcode")
        private String passcode;

        @SerializedName("mname")
        private String middleName;

        /**
         * The student's own id string, returned by getStudentId; ExamMark also carries a
         * student_id key.
         */
        @SerializedName("student_id")
        private String studentId;

        @SerializedName("arabic_name")
        private String arabicName;

        /**
         * Kept as the raw string; no date parsing or format check happens here.
         */
        @SerializedName("birthday")
        private String birthday;

        @SerializedName("blood_group")
        private String bloodGroup;

        @SerializedName("user_type")
        private String userType;

        @SerializedName("address")
        private String address;

        @SerializedName("user_id")
        private String userId;

        @SerializedName("national_id")
        private String nationalId;

        @SerializedName("emirates_id")
        private String emiratesId;

        @SerializedName("created_by_user_type")
        private String createdByUserType;

        @SerializedName("phone")
        private String phone;

        @SerializedName("email")
        private String email;

        /**
         * Yes/no style keys such as "emirati" and "muslim" arrive as strings, so any test on them
         * is a text comparison.
         */
        @SerializedName("emirati")
        private String emirati;

        @SerializedName("created_by_user_id")
        private String createdByUserId;

        @SerializedName("student_code")
        private String studentCode;

        @SerializedName("parent_id")
        private String parentId;

        @SerializedName("region")
        private String region;

        /**
         * Room, school, dormitory, transport, route and mess ids are each parsed as strings and
         * none has a getter.
         */
        @SerializedName("room_id")
        private String roomId;

        @SerializedName("school_id")
        private String schoolId;

        @SerializedName("dormitory_id")
        private String dormitoryId;

        @SerializedName("transport_id")
        private String transportId;

        @SerializedName("route_id")
        private String routeId;

        @SerializedName("mess_management_id")
        private String messManagementId;

        @SerializedName("sen_ability")
        private String senAbility;

        @SerializedName("student_status")
        private String studentStatus;

        @SerializedName("caste_category")
        private String casteCategory;

        @SerializedName("religion")
        private String religion;

        @SerializedName("nationality")
        private String nationality;

        @SerializedName("allergies")
        private String allergies;

        @SerializedName("personal_driver_phone_number")
        private String personalDriverPhoneNumber;

        @SerializedName("nanny_name")
        private String nannyName;

        @SerializedName("nanny_phone_number")
        private String nannyPhoneNumber;

        @SerializedName("previous_school")
        private String previousSchool;

        @SerializedName("place_of_birth")
        private String placeOfBirth;

        @SerializedName("address_arabic")
        private String addressArabic;

        /**
         * The medical keys are parsed as text like the rest, with no getter in this class.
         */
        @SerializedName("medical_pblm")
        private String medicalProblem;

        @SerializedName("medical_pblm_reason")
        private String medicalProblemReason;

        @SerializedName("muslim")
        private String muslim;

        @SerializedName("family_type")
        private String familyType;

        @SerializedName("city")
        private String city;

        @SerializedName("district")
        private String district;

        @SerializedName("interest_one")
        private String interestOne;

        @SerializedName("interest_two")
        private String interestTwo;

        @SerializedName("interest_three")
        private String interestThree;

        @SerializedName("preferred_contact")
        private String preferredContact;

        @SerializedName("mother_tounge")
        private String motherTongue;

        @SerializedName("emergency_contact_number")
        private String emergencyContactNumber;

        @SerializedName("name_of_emergency_contact")
        private String nameOfEmergencyContact;

        @SerializedName("relation_of_emergency_contact")
        private String relationOfEmergencyContact;

        @SerializedName("sex")
        private String sex;

        @SerializedName("admission_no")
        private String admissionNo;

        @SerializedName("icard_no")
        private String icardNo;

        /**
         * Document numbers and expiry dates are raw strings; expiry dates are not parsed or
         * compared here.
         */
        @SerializedName("passport_no")
        private String passportNo;

        @SerializedName("visa_no")
        private String visaNo;

        @SerializedName("visa_expiry_date")
        private String visaExpiryDate;

        @SerializedName("passport_expiry_date")
        private String passportExpiryDate;

        @SerializedName("student_registration_id")
        private String studentRegistrationId;

        @SerializedName("how_did_you_hear_about_us")
        private String howDidYouHearAboutUs;

        @SerializedName("immunization_file")
        private String immunizationFile;

        @SerializedName("immunization_file_name")
        private String immunizationFileName;

        @SerializedName("student_enrollment_id")
        private String studentEnrollmentId;

        @SerializedName("date_time")
        private String dateTime;

        @SerializedName("change_time")
        private String changeTime;

        @SerializedName("dormitory_room_number")
        private String dormitoryRoomNumber;

        @SerializedName("transport_group")
        private String transportGroup;

        @SerializedName("authentication_key")
        private String authenticationKey;

        @SerializedName("loc_cords")
        private String locCords;

        @SerializedName("send")
        private String send;

        /**
         * The key is "isActive" in camel case, unlike the snake_case keys around it; the
         * annotation must match it exactly.
         */
        @SerializedName("isActive")
        private String isActive;

        @SerializedName("type")
        private String type;

        @SerializedName("location")
        private String location;

        @SerializedName("country")
        private String country;

        @SerializedName("performance")
        private String performance;

        @SerializedName("is_sen")
        private String isSen;

        @SerializedName("media_consent")
        private String mediaConsent;

        /**
         * The invoice guardian keys, including the Arabic name variant, are parsed but have no
         * getter.
         */
        @SerializedName("invoice_guardian_name")
        private String invoiceGuardianName;

        @SerializedName("invoice_guardian_name_arabic")
        private String invoiceGuardianNameArabic;

        @SerializedName("invoice_guardian_vat_number")
        private String invoiceGuardianVatNumber;

        @SerializedName("invoice_guardian_national_id")
        private String invoiceGuardianNationalId;

        /**
         * Returns "lname"; see the note on name keys above for how the name parts split.
         */
        public String getLastName() {
            return lastName;
        }

        public ArrayList<ExamMark> getExamMarks() {
            return examMarks;
        }

        public String getMiddleName() {
            return middleName;
        }

        public String getName() {
            return name;
        }

        public String getStudentId() {
            return studentId;
        }

        /**
         * One mark row for the student. exam_id, subject_id, grp_sub_id and grp_topic_id carry the
         * same keys as ExamSchedule. Only examId and marks have getters.
         */
        public static class ExamMark {
            @SerializedName("exam_id")
            private String examId;

            @SerializedName("school_id")
            private String schoolId;

            @SerializedName("student_id")
            private String studentId;

            /**
             * Text as sent; setMarks below can replace it, and nothing here checks it against an
             * exam's max_mark.
             */
            @SerializedName("marks")
            private String marks;

            @SerializedName("comment")
            private String comment;

            @SerializedName("year")
            private String year;

            @SerializedName("evaluation")
            private String evaluation;

            @SerializedName("class_id")
            private String classId;

            @SerializedName("category_id")
            private String categoryId;

            @SerializedName("subject_group_id")
            private String subjectGroupId;

            @SerializedName("subject_id")
            private String subjectId;

            @SerializedName("grp_sub_id")
            private String grpSubId;

            @SerializedName("grp_topic_id")
            private String grpTopicId;

            /**
             * Row id under the key "id", separate from examId; no getter reads it.
             */
            @SerializedName("id")
            private String id;

            public String getExamId() {
                return examId;
            }

            /**
             * Changes the mark in memory only, with no numeric or range check.
             */
            public void setMarks(String marks) {
                this.marks = marks;
            }

            public String getMarks() {
                return marks;
            }
        }
    }

    /**
     * One exam in the schedule. Only its name and maximum mark have getters; examId and the
     * subject and group ids are parsed but not exposed here.
     */
    public static class ExamSchedule {
        @SerializedName("exam_name")
        private String examName;
        @SerializedName("exm_cat_sub_grp_id")
        private String examCategorySubGroupId;
        /**
         * Both max_mark and weightage are strings, so any scaling of marks by them is done by
         * callers after parsing.
         */
        @SerializedName("max_mark")
        private String maxMark;
        @SerializedName("weightage")
        private String weightage;
        @SerializedName("exam_id")
        private String examId;
        @SerializedName("grp_topic_id")
        private String grpTopicId;
        @SerializedName("grp_sub_id")
        private String grpSubId;
        @SerializedName("subject_id")
        private String subjectId;
        @SerializedName("id")
        private String id;

        public String getExamName() {
            return examName;
        }

        public String getMaxMark() {
            return maxMark;
        }
    }
}
