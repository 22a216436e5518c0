/*
 * Flat Gson target for one student record. It has 138 private String fields, each filled from the
 * JSON key in its annotation, covering the student, parents, guardians, contacts, transport,
 * housing, enrolment and documents. Only some fields have getters, and the rest have no accessor.
 * Since every field is a String, the Serializable object can be written whole through Java object
 * serialization. Nothing is validated, so any field is null when its key is absent from the JSON.
 */
package app.school.model2;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class Student implements Serializable {

    /**
     * Several identity numbers sit side by side: national_id, emirates_id, icard_no, passport_no
     * and visa_no. Each comes from its own key, and none is derived from another.
     */
    @SerializedName("national_id")
    private String nationalId;

    @SerializedName("personal_driver_name")
    private String personalDriverName;

    @SerializedName("guardian_lname")
    private String guardianLastName;

    @SerializedName("region")
    private String region;

    @SerializedName("personal_driver_phone_number")
    private String personalDriverPhoneNumber;

    @SerializedName("guardian_relation")
    private String guardianRelation;

    @SerializedName("place_of_birth")
    private String placeOfBirth;

    @SerializedName("nanny_name")
    private String nannyName;

    /**
     * Arrives as its own string and is not computed from birthday. The two can disagree, and
     * nothing here reconciles them.
     */
    @SerializedName("age")
    private String age;

    @SerializedName("previous_school")
    private String previousSchool;

    @SerializedName("nanny_phone_number")
    private String nannyPhoneNumber;

    @SerializedName("father_email")
    private String fatherEmail;

    @SerializedName("course")
    private String course;

    /**
     * Stored next to address. getAddress() returns the address key, not this one.
     */
    @SerializedName("address_arabic")
    private String addressArabic;

    @SerializedName("father_phone_number")
    private String fatherPhoneNumber;

    @SerializedName("location")
    private String location;

    /**
     * The invoice guardian group (name, Arabic name, VAT number, national id) is held apart from
     * guardian_fname and guardian_lname, with no getters.
     */
    @SerializedName("invoice_guardian_name")
    private String invoiceGuardianName;

    @SerializedName("joining_date")
    private String joiningDate;

    /**
     * The coordinates come as one string, and this class does not split them into parts.
     */
    @SerializedName("loc_cords")
    private String locCords;

    @SerializedName("invoice_guardian_name_arabic")
    private String invoiceGuardianNameArabic;

    @SerializedName("transport")
    private String transport;

    @SerializedName("stud_image")
    private String studImage;

    @SerializedName("invoice_guardian_vat_number")
    private String invoiceGuardianVatNumber;

    @SerializedName("mother_phone_number")
    private String motherPhoneNumber;

    @SerializedName("date_time")
    private String dateTime;

    @SerializedName("invoice_guardian_national_id")
    private String invoiceGuardianNationalId;

    @SerializedName("change_time")
    private String changeTime;

    @SerializedName("par_email")
    private String parEmail;

    /**
     * Unlike most keys, this one is camel case in the JSON, and the annotation must keep that
     * exact spelling. getIsActive() returns the raw text, not a boolean.
     */
    @SerializedName("isActive")
    private String isActive;

    @SerializedName("father_name")
    private String fatherName;

    @SerializedName("performance")
    private String performance;

    @SerializedName("father_mname")
    private String fatherMiddleName;

    /**
     * Paired with medical_pblm_reason. Both are free strings, and nothing requires a reason to be
     * present when this field is set.
     */
    @SerializedName("medical_pblm")
    private String medicalProblem;

    @SerializedName("father_lname")
    private String fatherLastName;

    @SerializedName("medical_pblm_reason")
    private String medicalProblemReason;

    @SerializedName("father_profession")
    private String fatherProfession;

    @SerializedName("family_type")
    private String familyType;

    @SerializedName("father_qualification")
    private String fatherQualification;

    /**
     * The three interests use fixed slots rather than a list, so a fourth would need a new field
     * and key.
     */
    @SerializedName("interest_one")
    private String interestOne;

    @SerializedName("father_passport_number")
    private String fatherPassportNumber;

    @SerializedName("interest_two")
    private String interestTwo;

    @SerializedName("mother_name")
    private String motherName;

    @SerializedName("interest_three")
    private String interestThree;

    @SerializedName("mother_mname")
    private String motherMiddleName;

    @SerializedName("mother_tounge")
    private String motherTongue;

    @SerializedName("mother_lname")
    private String motherLastName;

    @SerializedName("emergency_contact_number")
    private String emergencyContactNumber;

    @SerializedName("mother_profession")
    private String motherProfession;

    @SerializedName("name_of_emergency_contact")
    private String nameOfEmergencyContact;

    @SerializedName("mother_quaification")
    private String motherQualification;

    @SerializedName("relation_of_emergency_contact")
    private String relationOfEmergencyContact;

    @SerializedName("mother_passport_number")
    private String motherPassportNumber;

    /**
     * Deserialized like the other fields but has no getter. The same holds for student_pass and
     * authentication_key, which travel with the object through serialization.
     */
    @SerializedName("passcode")
    private String passcode;

    @SerializedName("father_icard_no")
    private String fatherIcardNo;

    @SerializedName("city")
    private String city;

    @SerializedName("father_icard_type")
    private String fatherIcardType;

    @SerializedName("district")
    private String district;

    @SerializedName("mother_icard_no")
    private String motherIcardNo;

    /**
     * A flag carried as text. The accepted values are whatever the server sends, because no
     * parsing happens here.
     */
    @SerializedName("muslim")
    private String muslim;

    @SerializedName("mother_icard_type")
    private String motherIcardType;

    @SerializedName("student_id")
    private String studentId;

    @SerializedName("emirati")
    private String emirati;

    @SerializedName("father_school")
    private String fatherSchool;

    @SerializedName("student_code")
    private String studentCode;

    @SerializedName("emirates_id")
    private String emiratesId;

    @SerializedName("father_department")
    private String fatherDepartment;

    @SerializedName("admission_no")
    private String admissionNo;

    @SerializedName("visa_no")
    private String visaNo;

    @SerializedName("father_income")
    private String fatherIncome;

    /**
     * Returned by getName(). It is stored apart from f_name, mname and lname, so this value and
     * those parts can differ.
     */
    @SerializedName("name")
    private String name;

    /**
     * Dates, like every other field, stay unparsed strings. Any parsing and any format assumption
     * belong to the caller.
     */
    @SerializedName("visa_expiry_date")
    private String visaExpiryDate;

    @SerializedName("father_designation")
    private String fatherDesignation;

    @SerializedName("arabic_name")
    private String arabicName;

    @SerializedName("passport_expiry_date")
    private String passportExpiryDate;

    @SerializedName("mother_school")
    private String motherSchool;

    @SerializedName("birthday")
    private String birthday;

    @SerializedName("allergies")
    private String allergies;

    @SerializedName("mother_department")
    private String motherDepartment;

    @SerializedName("sex")
    private String sex;

    @SerializedName("caste_category")
    private String casteCategory;

    @SerializedName("mother_income")
    private String motherIncome;

    @SerializedName("religion")
    private String religion;

    /**
     * Kept apart from isActive. Both are strings, and neither is checked against the other.
     */
    @SerializedName("student_status")
    private String studentStatus;

    @SerializedName("mother_designation")
    private String motherDesignation;

    @SerializedName("blood_group")
    private String bloodGroup;

    @SerializedName("user_type")
    private String userType;

    @SerializedName("home_phone")
    private String homePhone;

    @SerializedName("address")
    private String address;

    /**
     * Link ids such as user_id, parent_id, teacher_id and class_id are plain strings, and no
     * related object is resolved here.
     */
    @SerializedName("user_id")
    private String userId;

    @SerializedName("work_phone")
    private String workPhone;

    @SerializedName("phone")
    private String phone;

    @SerializedName("created_by_user_type")
    private String createdByUserType;

    @SerializedName("mother_email")
    private String motherEmail;

    @SerializedName("email")
    private String email;

    @SerializedName("created_by_user_id")
    private String createdByUserId;

    @SerializedName("mother_mobile")
    private String motherMobile;

    @SerializedName("parent_id")
    private String parentId;

    @SerializedName("media_consent")
    private String mediaConsent;

    @SerializedName("zip_code")
    private String zipCode;

    /**
     * Housing is given both by ids (dormitory_id, room_id) and by dormitory_room_number. The class
     * holds all three without linking them.
     */
    @SerializedName("dormitory_id")
    private String dormitoryId;

    @SerializedName("send")
    private String send;

    @SerializedName("cell_phone")
    private String cellPhone;

    /**
     * The transport fields (transport, transport_id, transport_group, route_id) are independent
     * strings with no getters.
     */
    @SerializedName("transport_id")
    private String transportId;

    @SerializedName("room_id")
    private String roomId;

    @SerializedName("state")
    private String state;

    @SerializedName("transport_group")
    private String transportGroup;

    /**
     * The same school_id key appears in Certificate, SchoolAdmin, Seller and Term, always held as
     * a string.
     */
    @SerializedName("school_id")
    private String schoolId;

    @SerializedName("student_pass")
    private String studentPass;

    @SerializedName("dormitory_room_number")
    private String dormitoryRoomNumber;

    @SerializedName("route_id")
    private String routeId;

    @SerializedName("section_name")
    private String sectionName;

    @SerializedName("authentication_key")
    private String authenticationKey;

    @SerializedName("mess_management_id")
    private String messManagementId;

    @SerializedName("section_id")
    private String sectionId;

    @SerializedName("card_id")
    private String cardId;

    /**
     * Maps to firstName, which has no getter. getName() returns the separate name key instead.
     */
    @SerializedName("f_name")
    private String firstName;

    @SerializedName("class_name")
    private String className;

    /**
     * Returned by getMiddleName(). As with lname, the getter name drops the student prefix used on
     * the field.
     */
    @SerializedName("mname")
    private String studentMiddleName;

    @SerializedName("sen_ability")
    private String senAbility;

    @SerializedName("class_id")
    private String classId;

    /**
     * getLastName() returns this field, mapped from lname, not father_lname, mother_lname or
     * guardian_lname.
     */
    @SerializedName("lname")
    private String studentLastName;

    /**
     * The file reference and its name come from two keys and are held separately.
     */
    @SerializedName("immunization_file")
    private String immunizationFile;

    @SerializedName("teacher_id")
    private String teacherId;

    @SerializedName("passport_no")
    private String passportNo;

    @SerializedName("immunization_file_name")
    private String immunizationFileName;

    /**
     * The enrolment identifiers (enroll_id, enroll_code, student_enrollment_id,
     * student_registration_id, admission_no) come from distinct keys, and none is derived from
     * another here.
     */
    @SerializedName("enroll_id")
    private String enrollId;

    @SerializedName("icard_no")
    private String icardNo;

    @SerializedName("how_did_you_hear_about_us")
    private String howDidYouHearAboutUs;

    @SerializedName("enroll_code")
    private String enrollCode;

    @SerializedName("type")
    private String type;

    @SerializedName("student_registration_id")
    private String studentRegistrationId;

    @SerializedName("roll")
    private String roll;

    @SerializedName("country")
    private String country;

    @SerializedName("student_enrollment_id")
    private String studentEnrollmentId;

    @SerializedName("academic_year")
    private String academicYear;

    @SerializedName("nationality")
    private String nationality;

    @SerializedName("preferred_contact")
    private String preferredContact;

    /**
     * Pairs with guardian_lname higher up the list. Field order has no effect on Gson's key
     * matching.
     */
    @SerializedName("guardian_fname")
    private String guardianFirstName;

    /**
     * Returns phone only. home_phone, work_phone and cell_phone are separate fields without
     * getters.
     */
    public String getPhone() {
        return phone;
    }

    public String getPlaceOfBirth() {
        return placeOfBirth;
    }

    public String getPreviousSchool() {
        return previousSchool;
    }

    public String getRelationOfEmergencyContact() {
        return relationOfEmergencyContact;
    }

    public String getRoll() {
        return roll;
    }

    public String getSectionName() {
        return sectionName;
    }

    /**
     * Exposes the send key as raw text, and this class gives it no further meaning.
     */
    public String getSend() {
        return send;
    }

    public String getSex() {
        return sex;
    }

    /**
     * Returns the stud_image string exactly as received, and this class joins it with no base
     * path.
     */
    public String getStudImage() {
        return studImage;
    }

    public String getIcardNo() {
        return icardNo;
    }

    public String getAddress() {
        return address;
    }
    public String getAge() {
        return age;
    }
    public String getBirthday() {
        return birthday;
    }

    public String getClassName() {
        return className;
    }

    public String getCountry() {
        return country;
    }
    public String getCourse() {
        return course;
    }
    /**
     * Returns date_time unparsed. change_time has no getter.
     */
    public String getDateTime() {
        return dateTime;
    }
    public String getEmail() {
        return email;
    }

    /**
     * The emergency contact's number, name and relation each have their own getter, and any of
     * them may be null on its own.
     */
    public String getEmergencyContactNumber() {
        return emergencyContactNumber;
    }

    public String getFatherEmail() {
        return fatherEmail;
    }

    public String getFatherLastName() {
        return fatherLastName;
    }

    public String getFatherMiddleName() {
        return fatherMiddleName;
    }

    /**
     * Returns father_name only. The middle and last names need getFatherMiddleName() and
     * getFatherLastName(), and nothing here joins them.
     */
    public String getFatherName() {
        return fatherName;
    }

    public String getFatherPhoneNumber() {
        return fatherPhoneNumber;
    }

    public String getIsActive() {
        return isActive;
    }

    public String getLastName() {
        return studentLastName;
    }

    public String getMiddleName() {
        return studentMiddleName;
    }

    public String getMotherEmail() {
        return motherEmail;
    }

    public String getMotherLastName() {
        return motherLastName;
    }

    public String getMotherMiddleName() {
        return motherMiddleName;
    }

    public String getMotherName() {
        return motherName;
    }

    public String getMotherPhoneNumber() {
        return motherPhoneNumber;
    }

    public String getName() {
        return name;
    }

    public String getNameOfEmergencyContact() {
        return nameOfEmergencyContact;
    }

    /**
     * par_email is distinct from email, father_email and mother_email, and each getter returns
     * only its own key.
     */
    public String getParEmail() { return parEmail; }

    /**
     * Returns passport_no only. father_passport_number and mother_passport_number have no getters.
     */
    public String getPassportNo() {
        return passportNo;
    }
}
