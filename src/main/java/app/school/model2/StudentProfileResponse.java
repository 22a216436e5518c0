package app.school.model2;

import app.base.model.BaseResponse;

import java.util.ArrayList;

/**
 * The whole student profile in one reply, one field per section. A section the server leaves out
 * keeps the default null, so each getter's result needs a check.
 */
public class StudentProfileResponse extends BaseResponse {
    @b.c.b.x.c_2("general_information")
    Student generalInformation;
    @b.c.b.x.c_2("progress_report")
    SubjectResponse progressReport;
    /**
     * The timetable is a list of ClassRoutineDay, one per weekday, each with its own entries.
     */
    @b.c.b.x.c_2("grade_routine")
    ArrayList<ClassRoutineDay> gradeRoutine;
    @b.c.b.x.c_2("library_info")
    ArrayList<BookIssue> libraryInfo;
    @b.c.b.x.c_2("transport_info")
    BusDetails transportInfo;
    @b.c.b.x.c_2("dormitory_info")
    HostelRegistration dormitoryInfo;
    @b.c.b.x.c_2("documents")
    private ArrayList<DocumentResponse.Document> documents;
    @b.c.b.x.c_2("extra_curricular_rewards")
    private ArrayList<Certificate> extraCurricularRewards;
    @b.c.b.x.c_2("medical_record")
    MedicalRecordResponse medicalRecord;
    @b.c.b.x.c_2("attendance_data")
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
