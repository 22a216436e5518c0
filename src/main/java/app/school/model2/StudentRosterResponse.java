/*
 * Reads the same "students" keys as StudentListResponse into RosterEntry objects. It adds a local
 * selected flag, which lets callers mark students in the list after parsing.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class StudentRosterResponse extends BaseResponse {

    @SerializedName("students")
    ArrayList<RosterEntry> students;

    public ArrayList<RosterEntry> getStudents() {
        return students;
    }

    public class RosterEntry {

        boolean selected;

        /**
         * Only class, section, student id and name have getters; the pickup, status, room, year,
         * school and phone fields are filled but can be read only within this package.
         */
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

        @SerializedName("student_id")
        String studentId;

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

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getSectionName() {
            return sectionName;
        }

        public String getStudentId() {
            return studentId;
        }

        public String getStudentName() {
            return studentName;
        }

        public boolean isSelected() {
            return selected;
        }
    }
}
