/*
 * Models a student list sent under the "students" key, where each StudentEntry has the student's
 * name, class, section, status and pickup person details. setStatus can overwrite the status after
 * parsing, so an entry may hold a value the server did not send.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class StudentListResponse extends BaseResponse {

    @SerializedName("students")
    ArrayList<StudentEntry> students;

    public ArrayList<StudentEntry> getStudents() {
        return students;
    }

    public class StudentEntry {

        @SerializedName("id")
        String id;

        @SerializedName("pickup_person_contact")
        String pickupPersonContact;

        @SerializedName("pickup_person_name")
        String pickupPersonName;

        @SerializedName("class_name")
        String className;

        @SerializedName("section_name")
        String sectionName;

        @SerializedName("student_name")
        String studentName;

        @SerializedName("status")
        String status;

        /**
         * Both id and student_id are kept, and getStudentId returns student_id, not id.
         */
        @SerializedName("student_id")
        String studentId;

        /**
         * room_id, year, school_id and parent_phone are parsed but have no getters.
         */
        @SerializedName("room_id")
        String roomId;

        @SerializedName("year")
        String year;

        @SerializedName("school_id")
        String schoolId;

        @SerializedName("parent_phone")
        String parentPhone;

        public String getClassName() {
            return className;
        }

        /**
         * Changes only this in-memory entry; the new status reaches nothing else unless a caller
         * sends it.
         */
        public void setStatus(String status) {
            this.status = status;
        }

        public String getPickupPersonContact() {
            return pickupPersonContact;
        }

        public String getPickupPersonName() {
            return pickupPersonName;
        }

        public String getSectionName() {
            return sectionName;
        }

        public String getStatus() {
            return status;
        }

        public String getStudentId() {
            return studentId;
        }

        public String getStudentName() {
            return studentName;
        }
    }
}
