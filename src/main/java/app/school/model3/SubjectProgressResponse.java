/*
 * Holds a parsed reply of students for a subject-wise progress report, plus a photo path. Each
 * SubjectProgressStudent carries the student's id, name parts and image from the reply. It also
 * has two fields, note and remark, that callers fill in locally through setters. Gson fills the
 * annotated fields and leaves absent keys null.
 */
package app.school.model3;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SubjectProgressResponse {

    /**
     * Sent once for the whole reply rather than per student. Each student's "stud_image" is a
     * separate value.
     */
    @SerializedName("photo_path")
    private String photoPath;

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    @SerializedName("subject_wise_progress_report")
    private ArrayList<SubjectProgressStudent> subjectWiseProgressReport;

    public ArrayList<SubjectProgressStudent> getSubjectWiseProgressReport() {
        return subjectWiseProgressReport;
    }

    public String getMessage() {
        return message;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public String getStatus() {
        return status;
    }

    public class SubjectProgressStudent{

        @SerializedName("student_id")
        private String studentId;

        @SerializedName("name")
        private String name;

        @SerializedName("mname")
        private String middleName;

        @SerializedName("lname")
        private String lastName;

        @SerializedName("stud_image")
        private String studentImage;

        /**
         * These have no annotation, so Gson matches them by the names "note" and "remark". They
         * stay null unless the reply has those keys or a setter is called.
         */
        private String note;
        private String remark;

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getLastName() {
            return lastName;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getName() {
            return name;
        }

        public String getRemark() {
            return remark;
        }

        public String getStudentId() {
            return studentId;
        }

        public String getStudentImage() {
            return studentImage;
        }
    }

}
