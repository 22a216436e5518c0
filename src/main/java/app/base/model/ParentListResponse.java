/*
 * Maps a parent-list JSON reply into Parent records. These hold father and mother names in three
 * parts, contacts, identity documents, work details, address and location, all as strings. Apart
 * from the annotated JSON fields, each Parent carries a selected flag that the caller sets and
 * reads. Only some of the fields have getters, mainly names, emails, image and contact preference;
 * the rest are held but not exposed here.
 */
package app.base.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ParentListResponse extends BaseResponse {
    public ArrayList<Parent> getRecords() {
        return records;
    }

    /**
     * Null when the reply lacks a records key. getRecords returns this list itself, so edits
     * through it change the response.
     */
    @SerializedName("records")
    ArrayList<Parent> records;

    /**
     * Inner, non-static class, so each Parent holds a reference to its enclosing
     * ParentListResponse.
     */
    public class Parent {
        @SerializedName("parent_id")
        String parentId;
        @SerializedName("preferred_language")
        String preferredLanguage;
        @SerializedName("preferred_contact")
        String preferredContact;
        /**
         * Names come split into first, middle and last parts (father_name, father_mname,
         * father_lname). Any part may be null if its key is missing, so a caller joining them must
         * skip empty ones.
         */
        @SerializedName("father_name")
        String fatherName;
        @SerializedName("father_mname")
        String fatherMname;
        @SerializedName("father_lname")
        String fatherLname;
        @SerializedName("mother_name")
        String motherName;
        @SerializedName("mother_mname")
        String motherMname;
        @SerializedName("mother_lname")
        String motherLname;
        /**
         * Arabic name forms use their own keys and are kept in fields separate from the split name
         * parts.
         */
        @SerializedName("mother_name_arabic")
        String motherNameArabic;
        /**
         * There are three email fields: email, father_email and mother_email. Each has its own
         * getter, and any of them may be null.
         */
        @SerializedName("email")
        String email;
        @SerializedName("father_phone_number")
        String fatherPhoneNumber;
        @SerializedName("father_email")
        String fatherEmail;
        @SerializedName("cell_phone")
        String cellPhone;
        @SerializedName("mother_phone_number")
        String motherPhoneNumber;
        @SerializedName("father_name_arabic")
        String fatherNameArabic;
        @SerializedName("address")
        String address;
        @SerializedName("gender")
        String gender;
        @SerializedName("father_qualification")
        String fatherQualification;
        @SerializedName("mother_profession")
        String motherProfession;
        @SerializedName("mother_quaification")
        String motherQualification;
        @SerializedName("father_passport_number")
        String fatherPassportNumber;
        @SerializedName("mother_passport_number")
        String motherPassportNumber;
        @SerializedName("mother_vat_no")
        String motherVatNo;
        @SerializedName("father_vat_no")
        String fatherVatNo;
        @SerializedName("city")
        String city;
        @SerializedName("state")
        String state;
        @SerializedName("zip_code")
        String zipCode;
        @SerializedName("country")
        String country;
        @SerializedName("district")
        String district;
        @SerializedName("home_phone")
        String homePhone;
        @SerializedName("work_phone")
        String workPhone;
        @SerializedName("father_icard_no")
        String fatherIcardNo;
        @SerializedName("father_icard_type")
        String fatherIcardType;
        @SerializedName("national_id")
        String nationalId;
        @SerializedName("mother_icard_no")
        String motherIcardNo;
        @SerializedName("mother_icard_type")
        String motherIcardType;
        /**
         * parent_image is kept as a string exactly as sent; getParentImage returns it unchanged,
         * and it may be null or empty.
         */
        @SerializedName("parent_image")
        String parentImage;
        @SerializedName("date_time")
        String dateTime;
        @SerializedName("change_time")
        String changeTime;
        /**
         * Unlike the snake_case keys around it, this key is camelCase, isActive, and must match
         * the JSON exactly.
         */
        @SerializedName("isActive")
        String isActive;
        @SerializedName("father_school")
        String fatherSchool;
        @SerializedName("father_department")
        String fatherDepartment;
        @SerializedName("father_designation")
        String fatherDesignation;
        @SerializedName("mother_school")
        String motherSchool;
        @SerializedName("mother_department")
        String motherDepartment;
        @SerializedName("mother_income")
        String motherIncome;
        @SerializedName("mother_designation")
        String motherDesignation;
        @SerializedName("mother_email")
        String motherEmail;
        @SerializedName("mother_mobile")
        String motherMobile;
        @SerializedName("parent_status")
        String parentStatus;
        @SerializedName("user_type")
        String userType;
        @SerializedName("year")
        String year;
        @SerializedName("school_id")
        String schoolId;
        @SerializedName("emergency_contact")
        String emergencyContact;
        @SerializedName("dob")
        String dob;
        /**
         * lat and lng stay as strings; parse them before any numeric use.
         */
        @SerializedName("lat")
        String lat;
        @SerializedName("lng")
        String lng;
        @SerializedName("nationality")
        String nationality;

        /**
         * Not annotated, so Gson maps it to a key named selected. It starts false and changes
         * through setSelected.
         */
        boolean selected;

        public String getAddress() {
            return address;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getEmail() {
            return email;
        }

        public String getFatherEmail() {
            return fatherEmail;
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

        public String getMotherEmail() {
            return motherEmail;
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

        public String getParentId() {
            return parentId;
        }

        public String getParentImage() {
            return parentImage;
        }

        /**
         * Returns the raw preferred_contact string; the values it can take are decided by the
         * server.
         */
        public String getPreferredContact() {
            return preferredContact;
        }

        public boolean isSelected() {
            return selected;
        }
    }
}
