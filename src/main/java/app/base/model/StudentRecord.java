package app.base.model;

import b.c.b.x.c_2;

/**
 * Holds a student's profile entirely as strings: flags such as isActive, muslim and emirati, and
 * dates such as birthday, are kept as raw text and never parsed here. Only email, lName, name and
 * studImage have getters.
 */
public class StudentRecord {

    @c_2("arabic_name")
    private String arabicName;
    @c_2("authentication_key")
    private String authenticationKey;
    @c_2("blood_group")
    private String bloodGroup;
    @c_2("address_arabic")
    private String addressArabic;
    @c_2("region")
    private String region;
    @c_2("user_id")
    private String userId;
    /**
     * The c_2 value keeps the word guardian, but the field name drops it, so search by the c_2
     * value rather than the field name.
     */
    @c_2("invoice_guardian_vat_number")
    private String invoiceVatNumber;
    @c_2("previous_school")
    private String previousSchool;
    @c_2("emergency_contact_number")
    private String emergencyContactNumber;
    @c_2("invoice_guardian_name_arabic")
    private String invoiceGuardianNameArabic;
    @c_2("loc_cords")
    private String locCoords;
    @c_2("family_type")
    private String familyType;
    @c_2("nationality")
    private String nationality;
    @c_2("send")
    private String send;
    @c_2("transport_id")
    private String transportId;
    @c_2("sen_ability")
    private String senAbility;
    @c_2("user_type")
    private String userType;
    @c_2("media_consent")
    private String mediaConsent;
    @c_2("course")
    private String course;
    @c_2("passport_no")
    private String passportNo;
    @c_2("allergies")
    private String allergies;
    @c_2("country")
    private String country;
    @c_2("preferred_contact")
    private String preferredContact;
    @c_2("muslim")
    private String muslim;
    @c_2("date_time")
    private String dateTime;
    /**
     * Unlike the snake_case values around it, this c_2 value is camelCase. It is still held as
     * text, not as a boolean.
     */
    @c_2("isActive")
    private String isActive;
    @c_2("transport")
    private String transport;
    /**
     * The c_2 value is spelled mother_tounge while the field is motherTongue. The two are
     * independent, so changing the spelling of one does not change the other.
     */
    @c_2("mother_tounge")
    private String motherTongue;
    @c_2("dormitory_room_number")
    private String dormitoryRoomNumber;
    @c_2("name")
    private String name;
    @c_2("room_id")
    private String roomId;
    @c_2("national_id")
    private String nationalId;
    @c_2("nanny_name")
    private String nannyName;
    @c_2("card_id")
    private String cardId;
    @c_2("place_of_birth")
    private String placeOfBirth;
    @c_2("personal_driver_name")
    private String personalDriverName;
    @c_2("mname")
    private String mName;
    @c_2("admission_no")
    private String admissionNo;
    @c_2("stud_image")
    private String studImage;
    @c_2("invoice_guardian_name")
    private String invoiceGuardianName;
    @c_2("personal_driver_phone_number")
    private String personalDriverPhoneNumber;
    @c_2("nanny_phone_number")
    private String nannyPhoneNumber;
    @c_2("emirati")
    private String emirati;
    @c_2("icard_no")
    private String icardNo;
    @c_2("lname")
    private String lName;
    @c_2("visa_expiry_date")
    private String visaExpiryDate;
    @c_2("parent_id")
    private String parentId;
    /**
     * The c_2 value f_name pairs with the field initName, not with a firstName field. Nothing in
     * this class reads it back.
     */
    @c_2("f_name")
    private String initName;
    @c_2("immunization_file")
    private String immunizationFile;
    @c_2("type")
    private String type;
    @c_2("route_id")
    private String routeId;
    @c_2("school_id")
    private String schoolId;
    @c_2("student_registration_id")
    private String studentRegistrationId;
    @c_2("passport_expiry_date")
    private String passportExpiryDate;
    @c_2("caste_category")
    private String casteCategory;
    @c_2("sex")
    private String sex;
    @c_2("student_status")
    private String student_status;
    @c_2("email")
    private String email;
    @c_2("created_by_user_type")
    private String createdByUserType;
    @c_2("mess_management_id")
    private String messManagementId;
    @c_2("created_by_user_id")
    private String createdByUserId;
    @c_2("medical_pblm")
    private String medicalProblem;
    @c_2("religion")
    private String religion;
    @c_2("medical_pblm_reason")
    private String medicalProblemReason;
    @c_2("transport_group")
    private String transportGroup;
    @c_2("name_of_emergency_contact")
    private String emergencyContactName;
    @c_2("relation_of_emergency_contact")
    private String relationEmergencyContact;
    @c_2("invoice_guardian_national_id")
    private String invoiceGuardianNationalId;
    @c_2("phone")
    private String phone;
    @c_2("city")
    private String city;
    @c_2("student_code")
    private String studentCode;
    @c_2("student_id")
    private String studentId;
    @c_2("dormitory_id")
    private String dormitoryId;
    @c_2("emirates_id")
    private String emiratesId;
    @c_2("visa_no")
    private String visaNo;
    @c_2("birthday")
    private String birthday;
    @c_2("address")
    private String address;
    @c_2("immunization_file_name")
    private String immunizationFileName;
    @c_2("student_enrollment_id")
    private String studentEnrollmentId;
    @c_2("joining_date")
    private String joiningDate;
    @c_2("change_time")
    private String changeTime;
    @c_2("interest_one")
    private String interestOne;
    @c_2("location")
    private String location;
    @c_2("interest_three")
    private String interestThree;
    @c_2("district")
    private String district;
    @c_2("passcode")
    private String passcode;
    @c_2("interest_two")
    private String interestTwo;
    @c_2("how_did_you_hear_about_us")
    private String howDidYouHearAboutUs;
    @c_2("performance")
    private String performance;

    /**
     * Leaves every field null. With no setters, nothing in this class assigns them.
     */
    public StudentRecord() {
    }

    public String getEmail() {
        return email;
    }

    /**
     * Returns lName. mName has no getter.
     */
    public String getLastName() {
        return lName;
    }

    public String getName() {
        return name;
    }

    public String getStudImage() {
        return studImage;
    }
}
