/*
 * Gson model for a full student profile reply that extends BaseResponse. It bundles one section
 * per JSON key: general information, progress report, timetable days, library issues, transport,
 * dormitory, documents, extra-curricular rewards, medical record and attendance. Each section is
 * parsed into its own model type and returned as is by its getter. A section missing from the
 * reply leaves its field null, so callers must check each one separately.
 */
package app.school.model2;

import app.base.model.BaseResponse;

import java.util.ArrayList;

public class StudentProfileResponse extends BaseResponse {
    @com.google.gson.annotations.SerializedName("general_information")
    Student generalInformation;
    @com.google.gson.annotations.SerializedName("progress_report")
    SubjectResponse progressReport;
    /**
     * Parsed as a list of ClassRoutineDay, one per day, with each day holding its own periods.
     */
    @com.google.gson.annotations.SerializedName("grade_routine")
    ArrayList<ClassRoutineDay> gradeRoutine;
    @com.google.gson.annotations.SerializedName("library_info")
    ArrayList<BookIssue> libraryInfo;
    @com.google.gson.annotations.SerializedName("transport_info")
    BusDetails transportInfo;
    @com.google.gson.annotations.SerializedName("dormitory_info")
    HostelRegistration dormitoryInfo;
    /**
     * Reuses the Document type nested in DocumentResponse, so profile documents share their shape
     * with a standalone document list.
     */
    @com.google.gson.annotations.SerializedName("documents")
    private ArrayList<DocumentResponse.Document> documents;
    @com.google.gson.annotations.SerializedName("extra_curricular_rewards")
    private ArrayList<Certificate> extraCurricularRewards;
    @com.google.gson.annotations.SerializedName("medical_record")
    MedicalRecordResponse medicalRecord;
    /**
     * An AttendanceSummary whose own "record" array holds the monthly totals.
     */
    @com.google.gson.annotations.SerializedName("attendance_data")
    AttendanceSummary attendanceData;

    public AttendanceSummary getAttendanceData() {
        return attendanceData;
    }

    public ArrayList<DocumentResponse.Document> getDocuments() {
        return documents;
    }

    public HostelRegistration getDormitoryInfo() {
        return dormitoryInfo;
    }

    public Student getGeneralInformation() {
        return generalInformation;
    }

    public ArrayList<BookIssue> getLibraryInfo() {
        return libraryInfo;
    }

    public MedicalRecordResponse getMedicalRecord() {
        return medicalRecord;
    }

    public SubjectResponse getProgressReport() {
        return progressReport;
    }

    public ArrayList<Certificate> getExtraCurricularRewards() {
        return extraCurricularRewards;
    }

    public ArrayList<ClassRoutineDay> getGradeRoutine() {
        return gradeRoutine;
    }

    public BusDetails getTransportInfo() {
        return transportInfo;
    }
}
