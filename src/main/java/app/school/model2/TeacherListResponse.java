/*
 * Models a teacher list under "records". Each TeacherProfile carries a large profile as strings,
 * covering names, ids and image as well as personal, contact, qualification and status details.
 * Only the names, gender, employee and teacher ids, image and a local checked flag have getters,
 * so most fields can be read only inside this package.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class TeacherListResponse extends BaseResponse {

    @SerializedName("records")
    ArrayList<TeacherProfile> records;

    public ArrayList<TeacherProfile> getRecords() {
        return records;
    }

    public class TeacherProfile {

        boolean checked;

        @SerializedName("passport_number")
        String passportNumber;

        @SerializedName("date_time")
        String dateTime;

        @SerializedName("last_name")
        String lastName;

        @SerializedName("middle_name")
        String middleName;

        @SerializedName("passcode")
        String passcode;

        @SerializedName("teacher_image")
        String teacherImage;

        @SerializedName("change_time")
        String changeTime;

        /**
         * teacher_id and emp_id are separate keys, each with its own getter, and nothing here
         * links one to the other.
         */
        @SerializedName("teacher_id")
        String teacherId;

        @SerializedName("emp_id")
        String empId;

        @SerializedName("name")
        String name;

        @SerializedName("device_token")
        String deviceToken;

        @SerializedName("gender")
        String gender;

        @SerializedName("idcard_type")
        String idcardType;

        @SerializedName("idcard_number")
        String idcardNumber;

        @SerializedName("user_type")
        String userType;

        /**
         * Dates such as date_of_birth, date_time and change_time are text in whatever format the
         * server sends; no parsing happens here.
         */
        @SerializedName("date_of_birth")
        String dateOfBirth;

        @SerializedName("job_title")
        String jobTitle;

        @SerializedName("qualification")
        String qualification;

        @SerializedName("specialisation")
        String specialisation;

        @SerializedName("experience")
        String experience;

        @SerializedName("awards")
        String awards;

        @SerializedName("summary")
        String summary;

        @SerializedName("blood_group")
        String bloodGroup;

        @SerializedName("religion")
        String religion;

        @SerializedName("address")
        String address;

        @SerializedName("city")
        String city;

        @SerializedName("state")
        String state;

        @SerializedName("zip_code")
        String zipCode;

        @SerializedName("country")
        String country;

        @SerializedName("nationality")
        String nationality;

        @SerializedName("cell_phone")
        String cellPhone;

        @SerializedName("home_phone")
        String homePhone;

        @SerializedName("work_phone")
        String workPhone;

        @SerializedName("email")
        String email;

        @SerializedName("card_id")
        String cardId;

        @SerializedName("school_id")
        String schoolId;

        /**
         * isActive, teacher_status and feedback_status are three independent strings, and this
         * class applies no rule to combine them.
         */
        @SerializedName("isActive")
        String isActive;

        @SerializedName("teacher_status")
        String teacherStatus;

        @SerializedName("feedback_status")
        String feedbackStatus;

        public String getEmpId() {
            return empId;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isChecked() {
            return checked;
        }

        public String getGender() {
            return gender;
        }

        public String getLastName() {
            return lastName;
        }

        public String getMiddleName() {
            return middleName;
        }

        /**
         * Returns the "name" key only; middle and last names are stored separately, so the caller
         * has to build a full name.
         */
        public String getName() {
            return name;
        }

        public String getTeacherId() {
            return teacherId;
        }

        public String getTeacherImage() {
            return teacherImage;
        }
    }
}
