/*
 * Gson-mapped status response carrying a status string and message, up to three message records
 * for pickup, send and received events, and one student profile. It does not extend BaseResponse,
 * so it declares its own status and message fields. The three message types share the same twelve
 * keys but are separate classes, so any key change must be made in all three, and each offers only
 * getMessage. Every value stays the raw string from the payload; nothing is parsed or validated.
 */
package app.school.records;

import com.google.gson.annotations.SerializedName;

public class StatusReport {

    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    /**
     * Each status object is null when its key is missing, so check the results of getPickupStatus,
     * getSendStatus and getReceivedStatus before calling getMessage on them.
     */
    @SerializedName("status_pickup")
    private PickupMessage pickupStatus;
    @SerializedName("status_send")
    private SendMessage sendStatus;
    @SerializedName("status_received")
    private ReceivedMessage receivedStatus;
    /**
     * Despite the plural key, students maps to a single object; if the payload sent a JSON array
     * here, Gson would fail the whole parse with a JsonSyntaxException rather than leave only this
     * field null.
     */
    @SerializedName("students")
    private StudentDetails students;

    public String getMessage() {
        return message;
    }

    /**
     * Returns the raw status string; no code here maps it to success or failure.
     */
    public String getStatus() {
        return status;
    }

    public PickupMessage getPickupStatus() {
        return pickupStatus;
    }

    public ReceivedMessage getReceivedStatus() {
        return receivedStatus;
    }

    public SendMessage getSendStatus() {
        return sendStatus;
    }

    /**
     * Flat profile record; dates, flags, ids and phone numbers all stay strings as received, so
     * none are checked for format.
     */
    public class StudentDetails {
        @SerializedName("previous_school")
        private String previousSchool;
        @SerializedName("course")
        private String course;
        @SerializedName("location")
        private String location;
        /**
         * loc_cords is held as one string; nothing here splits it into separate parts.
         */
        @SerializedName("loc_cords")
        private String locCords;
        @SerializedName("stud_image")
        private String studImage;
        @SerializedName("date_time")
        private String dateTime;
        @SerializedName("change_time")
        private String changeTime;
        /**
         * isActive fills a field named active, the same key-to-field mapping MeetingEntry uses.
         */
        @SerializedName("isActive")
        private String active;
        @SerializedName("performance")
        private String performance;
        /**
         * Several Java names differ from their keys, such as medicalProblem for medical_pblm and
         * motherTongue for mother_tounge; Gson matches on the annotation, so Java fields can be
         * renamed freely but the key strings must stay exactly as spelled.
         */
        @SerializedName("medical_pblm")
        private String medicalProblem;
        @SerializedName("medical_pblm_reason")
        private String medicalProblemReason;
        @SerializedName("family_type")
        private String familyType;
        @SerializedName("interest_one")
        private String interestOne;
        @SerializedName("interest_two")
        private String interestTwo;
        @SerializedName("interest_three")
        private String interestThree;
        @SerializedName("mother_tounge")
        private String motherTongue;
        @SerializedName("emergency_contact_number")
        private String emergencyContactNumber;
        @SerializedName("name_of_emergency_contact")
        private String emergencyContactName;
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
        @SerializedName("f_name")
        private String fatherName;
        @SerializedName("parent_id")
        private String parentId;
        @SerializedName("sen_ability")
        private String senAbility;
        @SerializedName("dormitory_id")
        private String dormitoryId;
        @SerializedName("class_id")
        private String classId;
        @SerializedName("transport_id")
        private String transportId;
        @SerializedName("class_name")
        private String className;
        @SerializedName("transport_group")
        private String transportGroup;
        @SerializedName("section_id")
        private String sectionId;
        @SerializedName("dormitory_room_number")
        private String dormitoryRoomNumber;
        @SerializedName("section_name")
        private String sectionName;
        @SerializedName("authentication_key")
        private String authenticationKey;
        @SerializedName("teacher_id")
        private String teacherId;
        @SerializedName("card_id")
        private String cardId;
        @SerializedName("teacher_name")
        private String teacherName;

        @SerializedName("mname")
        private String motherName;

        @SerializedName("lname")
        private String lastName;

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

    }

    /**
     * SendMessage, PickupMessage and ReceivedMessage are field-for-field copies with no shared
     * base type, so code cannot handle them through one type and each needs its own handling.
     */
    public class SendMessage {
        @SerializedName("id")
        private String messageId;
        @SerializedName("type")
        private String messageType;
        @SerializedName("sender_type")
        private String senderType;
        @SerializedName("sender_id")
        private String senderId;
        @SerializedName("receiver_id")
        private String receiverId;
        @SerializedName("receiver_type")
        private String receiverType;
        @SerializedName("message")
        private String message;
        /**
         * datetime is stored as the text sentAt; ordering messages by time requires parsing it
         * first.
         */
        @SerializedName("datetime")
        private String sentAt;
        /**
         * viewed and confirmed are private with no getter, so only code inside StatusReport can
         * read them.
         */
        @SerializedName("viewed")
        private String viewed;
        @SerializedName("confirmed")
        private String confirmed;
        @SerializedName("year")
        private String year;
        @SerializedName("school_id")
        private String schoolId;

        /**
         * Only getter on this type; the other eleven fields are private and unreadable from
         * outside StatusReport.
         */
        public String getMessage() {
            return message;
        }
    }

    /**
     * Same twelve keys as SendMessage, filled from status_pickup.
     */
    public class PickupMessage {
        @SerializedName("id")
        private String messageId;
        @SerializedName("type")
        private String messageType;
        @SerializedName("sender_type")
        private String senderType;
        @SerializedName("sender_id")
        private String senderId;
        @SerializedName("receiver_id")
        private String receiverId;
        @SerializedName("receiver_type")
        private String receiverType;
        @SerializedName("message")
        private String message;
        @SerializedName("datetime")
        private String sentAt;
        @SerializedName("viewed")
        private String viewed;
        @SerializedName("confirmed")
        private String confirmed;
        @SerializedName("year")
        private String year;
        @SerializedName("school_id")
        private String schoolId;

        public String getMessage() {
            return message;
        }
    }

    /**
     * Same shape again, filled from status_received; keep its keys in step with the other two
     * message types when the payload changes.
     */
    public class ReceivedMessage {
        @SerializedName("id")
        private String messageId;
        @SerializedName("type")
        private String messageType;
        @SerializedName("sender_type")
        private String senderType;
        @SerializedName("sender_id")
        private String senderId;
        @SerializedName("receiver_id")
        private String receiverId;
        @SerializedName("receiver_type")
        private String receiverType;
        @SerializedName("message")
        private String message;
        @SerializedName("datetime")
        private String sentAt;
        @SerializedName("viewed")
        private String viewed;
        @SerializedName("confirmed")
        private String confirmed;
        @SerializedName("year")
        private String year;
        @SerializedName("school_id")
        private String schoolId;

        public String getMessage() {
            return message;
        }
    }
}
