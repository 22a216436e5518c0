/*
 * Holds a parsed subject-list reply: status, message and a list of Subject entries. Each entry has
 * an id and name, plus the teacher, class, section, year and school it belongs to. Gson fills
 * fields from the annotated keys, and absent keys leave fields null, including the list.
 */
package app.school.model3;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SubjectListResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    @SerializedName("subjects")
    private ArrayList<Subject> subjects;

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public ArrayList<Subject> getSubjects() {
        return subjects;
    }

    public class Subject{

        @SerializedName("subject_id")
        private String subjectId;

        @SerializedName("name")
        private String name;

        @SerializedName("teacher_id")
        private String teacherId;

        @SerializedName("class_id")
        private String classId;

        @SerializedName("section_id")
        private String sectionId;

        @SerializedName("year")
        private String year;

        @SerializedName("school_id")
        private String schoolId;

        /**
         * Ids are Strings, so a numeric JSON id arrives in its text form, for example 12 becomes
         * "12".
         */
        public String getSubjectId() {
            return subjectId;
        }

        public String getName() {
            return name;
        }
    }

}
