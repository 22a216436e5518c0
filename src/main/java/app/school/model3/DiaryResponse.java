/*
 * Extends the shared base response with a "records" array of diary entries parsed by Gson. Each
 * entry ties a topic to a teacher, class, section and subject, both by id and by display name.
 * Entries expose the title, description, creation date, first and last name, and the class,
 * section and subject names.
 */
package app.school.model3;

import app.base.model.BaseResponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DiaryResponse extends BaseResponse {
    @SerializedName("records")
    ArrayList<DiaryEntry> records;

    public ArrayList<DiaryEntry> getRecords() {
        return records;
    }

    public class DiaryEntry {
        @SerializedName("topic_id")
        String topicId;
        @SerializedName("teacher_id")
        String teacherId;
        @SerializedName("class_id")
        String classId;
        @SerializedName("section_id")
        String sectionId;
        @SerializedName("subject_id")
        String subjectId;
        @SerializedName("title")
        String title;
        @SerializedName("description")
        String description;
        @SerializedName("created_date")
        String createdDate;
        @SerializedName("school_id")
        String schoolId;
        /**
         * First and last name arrive as separate keys; callers join them themselves, since no
         * combined getter exists.
         */
        @SerializedName("fname")
        String fname;
        @SerializedName("lname")
        String lname;
        @SerializedName("class_name")
        String className;
        @SerializedName("section_name")
        String sectionName;
        @SerializedName("subject_name")
        String subjectName;

        public String getClassName() {
            return className;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public String getDescription() {
            return description;
        }

        public String getFname() {
            return fname;
        }

        public String getLname() {
            return lname;
        }

        public String getSectionName() {
            return sectionName;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public String getTitle() {
            return title;
        }
    }
}
