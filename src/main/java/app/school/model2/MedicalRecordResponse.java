/*
 * Maps a student's medical reply into three parts: an immunization document, one current medical
 * problem and a list of past consultations. Unlike most replies in this package it does not extend
 * BaseResponse. MedicalProblem and MedicalHistory read the same keys into the same field layout
 * but stay separate types, each exposing a different subset through getters. All three nested
 * types are inner classes implementing Serializable, and every value is a string.
 */
package app.school.model2;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

public class MedicalRecordResponse implements Serializable {

    /**
     * The key is spelled "imunization_record" and must match the reply exactly; changing its
     * spelling here without the reply changing too would leave this field null.
     */
    @SerializedName("imunization_record")
    ImmunizationRecord immunizationRecord;

    @SerializedName("medical_problem")
    MedicalProblem medicalProblem;

    @SerializedName("student_medical_history")
    ArrayList<MedicalHistory> studentMedicalHistory;

    public ImmunizationRecord getImmunizationRecord() {
        return immunizationRecord;
    }

    public ArrayList<MedicalHistory> getStudentMedicalHistory() {
        return studentMedicalHistory;
    }

    public MedicalProblem getMedicalProblem() {
        return medicalProblem;
    }

    /**
     * As an inner class each instance keeps a reference to its enclosing MedicalRecordResponse, so
     * Java serialization of one history entry also writes that enclosing object when the reference
     * is set.
     */
    public class MedicalHistory implements Serializable {
        @SerializedName("id")
        String id;

        @SerializedName("user_type")
        String userType;

        @SerializedName("user_id")
        String userId;

        @SerializedName("consulting_type")
        String consultingType;

        @SerializedName("consult_date")
        String consultDate;

        @SerializedName("consult_time")
        String consultTime;

        @SerializedName("dr_id")
        String drId;

        /**
         * Key spelled "desease_title" as the reply sends it; the field and getter keep the same
         * spelling.
         */
        @SerializedName("desease_title")
        String deseaseTitle;

        @SerializedName("description")
        String description;

        @SerializedName("diagnosis")
        String diagnosis;

        @SerializedName("prescriptions")
        String prescriptions;

        @SerializedName("date_created")
        String dateCreated;

        @SerializedName("message_status")
        String messageStatus;

        @SerializedName("status")
        String status;

        @SerializedName("year")
        String year;

        @SerializedName("school_id")
        String schoolId;

        /**
         * History exposes consult date, description, title and prescriptions, while diagnosis,
         * doctor id and status are parsed without getters.
         */
        public String getConsultDate() {
            return consultDate;
        }

        public String getDescription() {
            return description;
        }

        public String getDeseaseTitle() {
            return deseaseTitle;
        }

        public String getPrescriptions() {
            return prescriptions;
        }
    }

    /**
     * Reads the same keys as MedicalHistory but is a separate type, so a field added to one is not
     * added to the other; it exposes consulting type and diagnosis, but not dates or
     * prescriptions.
     */
    public class MedicalProblem implements Serializable {
        @SerializedName("id")
        String id;

        @SerializedName("user_type")
        String userType;

        @SerializedName("user_id")
        String userId;

        @SerializedName("consulting_type")
        String consultingType;

        @SerializedName("consult_date")
        String consultDate;

        @SerializedName("consult_time")
        String consultTime;

        @SerializedName("dr_id")
        String drId;

        @SerializedName("desease_title")
        String deseaseTitle;

        @SerializedName("description")
        String description;

        @SerializedName("diagnosis")
        String diagnosis;

        @SerializedName("prescriptions")
        String prescriptions;

        @SerializedName("date_created")
        String dateCreated;

        @SerializedName("message_status")
        String messageStatus;

        @SerializedName("status")
        String status;

        @SerializedName("year")
        String year;

        @SerializedName("school_id")
        String schoolId;

        public String getConsultingType() {
            return consultingType;
        }

        public String getDescription() {
            return description;
        }

        public String getDiagnosis() {
            return diagnosis;
        }

        public String getDeseaseTitle() {
            return deseaseTitle;
        }
    }

    public class ImmunizationRecord implements Serializable {

        @SerializedName("immunization_file")
        String immunizationFile;

        @SerializedName("immunization_file_name")
        String immunizationFileName;

        /**
         * docUrl and immunizationFile are separate keys; nothing here builds one from the other,
         * so callers choose which one to use.
         */
        @SerializedName("doc_url")
        String docUrl;

        public String getDocUrl() {
            return docUrl;
        }

        public String getImmunizationFile() {
            return immunizationFile;
        }

        public String getImmunizationFileName() {
            return immunizationFileName;
        }
    }
}
