/*
 * Holds a parsed reply with one teacher's profile, building on BaseResponse. The Teacher object
 * gathers personal, contact, job, identity-document and status details, and Gson fills each from
 * its annotated key. Only name, last name, email and image have getters.
 */
package app.school.model3;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class TeacherResponse extends BaseResponse {

    /**
     * Null when the reply has no "teacher" key, so getTeacher can return null.
     */
    @SerializedName("teacher")
    Teacher teacher;

    public Teacher getTeacher() {
        return teacher;
    }

    public class Teacher {

        /**
         * These fields are package-private, not private. Gson fills them the same way, and classes
         * in app.school.model3 can read them directly.
         */
        @SerializedName("name")
        String name;

        @SerializedName("middle_name")
        String middleName;

        @SerializedName("last_name")
        String lastName;

        @SerializedName("teacher_id")
        String teacherId;

        @SerializedName("emp_id")
        String employeeId;

        @SerializedName("email")
        String email;

        @SerializedName("date_of_birth")
        String dateOfBirth;

        @SerializedName("gender")
        String gender;

        @SerializedName("address")
        String address;

        @SerializedName("city")
        String city;

        @SerializedName("zip_code")
        String zipCode;

        @SerializedName("state")
        String state;

        @SerializedName("country")
        String country;

        @SerializedName("nationality")
        String nationality;

        /**
         * The three phone numbers come under separate keys, and none of them has a getter.
         */
        @SerializedName("cell_phone")
        String cellPhone;

        @SerializedName("home_phone")
        String homePhone;

        @SerializedName("work_phone")
        String workPhone;

        @SerializedName("qualification")
        String qualification;

        @SerializedName("specialisation")
        String specialisation;

        @SerializedName("summary")
        String summary;

        @SerializedName("passcode")
        String passcode;

        @SerializedName("religion")
        String religion;

        @SerializedName("blood_group")
        String bloodGroup;

        @SerializedName("user_type")
        String userType;

        /**
         * Returned as sent by getTeacherImage; nothing here turns it into a full path.
         */
        @SerializedName("teacher_image")
        String teacherImage;

        @SerializedName("school_id")
        String schoolId;

        @SerializedName("isActive")
        String active;

        @SerializedName("date_time")
        String dateTime;

        @SerializedName("change_time")
        String changeTime;

        @SerializedName("device_token")
        String deviceToken;

        @SerializedName("job_title")
        String jobTitle;

        @SerializedName("experience")
        String experience;

        @SerializedName("awards")
        String awards;

        @SerializedName("feedback_status")
        String feedbackStatus;

        /**
         * Status arrives both as "isActive" and as "teacher_status", and each is kept as raw text.
         */
        @SerializedName("teacher_status")
        String teacherStatus;

        @SerializedName("card_id")
        String cardId;

        @SerializedName("idcard_number")
        String idCardNumber;

        @SerializedName("passport_number")
        String passportNumber;

        /**
         * Identity-document values are stored as strings, with their type given under
         * "idcard_type". Nothing in this class checks them.
         */
        @SerializedName("idcard_type")
        String idCardType;

        public String getEmail() {
            return email;
        }

        /**
         * Returns only "last_name"; "middle_name" is parsed but has no getter.
         */
        public String getLastName() {
            return lastName;
        }

        public String getName() {
            return name;
        }

        public String getTeacherImage() {
            return teacherImage;
        }
    }
}
