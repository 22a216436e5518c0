/*
 * Models a list of subjects under the key subject, each with its name, its class, section and
 * teacher ids, its year, and a list of progress report entries. Callers go from getSubjects to a
 * subject's getProgressReportDetail and read each report's comment, rate, timestamp and teacher
 * name. It does not extend BaseResponse, so it carries only these fields.
 */
package app.school.model2;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

public class SubjectResponse implements Serializable{
    /**
     * The JSON key is singular, subject, even though it holds an array.
     */
    @SerializedName(value = "subject")
    ArrayList<Subject> subjects;

    public ArrayList<Subject> getSubjects() {
        return subjects;
    }

    public class Subject implements Serializable {
        @SerializedName("subject_id")
        private String subjectId;
        @SerializedName("name")
        private String name;
        @SerializedName("class_id")
        private String classId;
        @SerializedName("teacher_id")
        private String teacherId;
        @SerializedName("year")
        private String year;
        @SerializedName("section_id")
        private String sectionId;
        @SerializedName("school_id")
        private String schoolId;
        /**
         * Progress entries for this subject in server order, or null when the key is absent.
         */
        @SerializedName("progress_report_detail")
        ArrayList<ProgressReport> progressReportDetail;

        public ArrayList<ProgressReport> getProgressReportDetail() {
            return progressReportDetail;
        }

        public String getName() {
            return name;
        }

        public class ProgressReport implements Serializable {

            @SerializedName(value = "progress_id")
            private String progressId;
            @SerializedName(value = "subject_id")
            private String subjectId;
            @SerializedName(value = "student_id")
            private String studentId;
            @SerializedName(value = "teacher_id")
            private String teacherId;
            @SerializedName(value = "comment")
            private String comment;
            /**
             * Rate and timestamp stay raw strings. A rating like "4" must be parsed before it is
             * compared, and no time format is assumed.
             */
            @SerializedName(value = "rate")
            private String rate;
            @SerializedName(value = "timestamp")
            private String timestamp;
            @SerializedName(value = "year")
            private String year;
            @SerializedName(value = "school_id")
            private String schoolId;
            @SerializedName(value = "teacher_name")
            String teacherName;

            public String getComment() {
                return comment;
            }

            public String getRate() {
                return rate;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public String getTimestamp() {
                return timestamp;
            }
        }

    }
}
