/*
 * Holds one student's data as parsed from JSON by Gson. Each field is a String bound to a JSON key
 * through @SerializedName, so a Java field name can change freely while the key must match the
 * payload exactly. Gson fills the private fields by reflection after the no-argument constructor
 * runs. Four getters expose email, the "lname" value, name and the "stud_image" value; every other
 * field is set only by parsing.
 */
package app.base.model;

import com.google.gson.annotations.SerializedName;

public class StudentRecord {

    /**
     * Every field is a String, including values such as isActive, muslim and emirati; Gson's
     * String adapter stores a JSON number or boolean as its text, so callers compare text rather
     * than numbers or booleans.
     */
    @SerializedName("arabic_name")
    private String arabicName;
    @SerializedName("authentication_key")
    private String authenticationKey;
    @SerializedName("blood_group")
    private String bloodGroup;
    @SerializedName("address_arabic")
    private String addressArabic;
    @SerializedName("region")
    private String region;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("invoice_guardian_vat_number")
    private String invoiceVatNumber;
    @SerializedName("previous_school")
    private String previousSchool;
    @SerializedName("emergency_contact_number")
    private String emergencyContactNumber;
    @SerializedName("invoice_guardian_name_arabic")
    private String invoiceGuardianNameArabic;
    /**
     * The key keeps its spelling "loc_cords" while the field is locCoords; changing the key string
     * would stop Gson from matching the payload and leave the field null.
     */
    @SerializedName("loc_cords")
    private String locCoords;
    @SerializedName("family_type")
    private String familyType;
    @SerializedName("nationality")
    private String nationality;
    @SerializedName("send")
    private String send;
    @SerializedName("transport_id")
    private String transportId;
    @SerializedName("sen_ability")
    private String senAbility;
    @SerializedName("user_type")
    private String userType;
    @SerializedName("media_consent")
    private String mediaConsent;
    @SerializedName("course")
    private String course;
    @SerializedName("passport_no")
    private String passportNo;
    @SerializedName("allergies")
    private String allergies;
    @SerializedName("country")
    private String country;
    @SerializedName("preferred_contact")
    private String preferredContact;
    @SerializedName("muslim")
    private String muslim;
    @SerializedName("date_time")
    private String dateTime;
    /**
     * This key is camel-cased "isActive" while nearly every other key here uses underscores, so
     * renaming it to match the rest would break parsing.
     */
    @SerializedName("isActive")
    private String isActive;
    @SerializedName("transport")
    private String transport;
    /**
     * As with loc_cords, "mother_tounge" is the key as sent; only the Java side is respelled.
     */
    @SerializedName("mother_tounge")
    private String motherTongue;
    @SerializedName("dormitory_room_number")
    private String dormitoryRoomNumber;
    @SerializedName("name")
    private String name;
    @SerializedName("room_id")
    private String roomId;
    @SerializedName("national_id")
    private String nationalId;
    @SerializedName("nanny_name")
    private String nannyName;
    @SerializedName("card_id")
    private String cardId;
    @SerializedName("place_of_birth")
    private String placeOfBirth;
    @SerializedName("personal_driver_name")
    private String personalDriverName;
    @SerializedName("mname")
    private String mName;
    @SerializedName("admission_no")
    private String admissionNo;
    @SerializedName("stud_image")
    private String studImage;
    @SerializedName("invoice_guardian_name")
    private String invoiceGuardianName;
    @SerializedName("personal_driver_phone_number")
    private String personalDriverPhoneNumber;
    @SerializedName("nanny_phone_number")
    private String nannyPhoneNumber;
    @SerializedName("emirati")
    private String emirati;
    @SerializedName("icard_no")
    private String icardNo;
    @SerializedName("lname")
    private String lName;
    @SerializedName("visa_expiry_date")
    private String visaExpiryDate;
    @SerializedName("parent_id")
    private String parentId;
    /**
     * The "f_name" key lands in initName; getLastName and getName read lName and name, and no
     * getter reads this field.
     */
    @SerializedName("f_name")
    private String initName;
    @SerializedName("immunization_file")
    private String immunizationFile;
    @SerializedName("type")
    private String type;
    @SerializedName("route_id")
    private String routeId;
    @SerializedName("school_id")
    private String schoolId;
    @SerializedName("student_registration_id")
    private String studentRegistrationId;
    @SerializedName("passport_expiry_date")
    private String passportExpiryDate;
    @SerializedName("caste_category")
    private String casteCategory;
    @SerializedName("sex")
    private String sex;
    /**
     * Unlike its neighbours, this field keeps the key's underscore style; renaming it changes no
     * parsing because the annotation fixes the key.
     */
    @SerializedName("student_status")
    private String student_status;
    @SerializedName("email")
    private String email;
    @SerializedName("created_by_user_type")
    private String createdByUserType;
    @SerializedName("mess_management_id")
    private String messManagementId;
    @SerializedName("created_by_user_id")
    private String createdByUserId;
    /**
     * medical_pblm and medical_pblm_reason map to medicalProblem and medicalProblemReason; keep
     * the abbreviated keys as written.
     */
    @SerializedName("medical_pblm")
    private String medicalProblem;
    @SerializedName("religion")
    private String religion;
    @SerializedName("medical_pblm_reason")
    private String medicalProblemReason;
    @SerializedName("transport_group")
    private String transportGroup;
    @SerializedName("name_of_emergency_contact")
    private String emergencyContactName;
    @SerializedName("relation_of_emergency_contact")
    private String relationEmergencyContact;
    @SerializedName("invoice_guardian_national_id")
    private String invoiceGuardianNationalId;
    @SerializedName("phone")
    private String phone;
    @SerializedName("city")
    private String city;
    @SerializedName("student_code")
    private String studentCode;
    @SerializedName("student_id")
    private String studentId;
    @SerializedName("dormitory_id")
    private String dormitoryId;
    @SerializedName("emirates_id")
    private String emiratesId;
    @SerializedName("visa_no")
    private String visaNo;
    @SerializedName("birthday")
    private String birthday;
    @SerializedName("address")
    private String address;
    @SerializedName("immunization_file_name")
    private String immunizationFileName;
    @SerializedName("student_enrollment_id")
    private String studentEnrollmentId;
    @SerializedName("joining_date")
    private String joiningDate;
    @SerializedName("change_time")
    private String changeTime;
    @SerializedName("interest_one")
    private String interestOne;
    @SerializedName("location")
    private String location;
    @SerializedName("interest_three")
    private String interestThree;
    @SerializedName("district")
    private String district;
    @SerializedName("passcode")
    private String passcode;
    @SerializedName("interest_two")
    private String interestTwo;
    @SerializedName("how_did_you_hear_about_us")
    private String howDidYouHearAboutUs;
    @SerializedName("performance")
    private String performance;

    /**
     * Gson uses this no-argument constructor, so fields absent from the JSON, or sent as JSON
     * null, stay null rather than empty.
     */
    public StudentRecord() {
    }

    public String getEmail() {
        return email;
    }

    /**
     * Returns the value of the "lname" key, or null when the key is missing.
     */
    public String getLastName() {
        return lName;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the "stud_image" text as parsed, with no check on its format; null when absent.
     */
    public String getStudImage() {
        return studImage;
    }
}
