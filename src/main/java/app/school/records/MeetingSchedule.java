/*
 * Gson-mapped list of parent-teacher meeting slots, each naming a student, class section, exam,
 * date and time. The outer response holds only the list, read through getMeetings; each entry
 * offers getters for the display fields and keeps its ids private.
 */
package app.school.records;

import app.base.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class MeetingSchedule extends BaseResponse {

    /**
     * The annotation must match the payload key exactly as spelled, ptm_mettings; changing the
     * spelling here alone would leave the list null.
     */
    @SerializedName("ptm_mettings")
    ArrayList<MeetingEntry> meetings;

    public ArrayList<MeetingEntry> getMeetings() {
        return meetings;
    }

    public class MeetingEntry {
        @Expose
        @SerializedName("parrent_teacher_meeting_date_id")
        private String parentTeacherMeetingDateId;
        @Expose
        @SerializedName("evaluation")
        private String evaluation;
        @Expose
        @SerializedName("class_id")
        private String classId;
        @Expose
        @SerializedName("section_id")
        private String sectionId;
        @Expose
        @SerializedName("category_id")
        private String categoryId;
        @Expose
        @SerializedName("exam_id")
        private String examId;
        @Expose
        @SerializedName("student_id")
        private String studentId;
        /**
         * Date and time are separate unparsed strings, so sorting or comparing slots needs the
         * caller to combine and parse them.
         */
        @Expose
        @SerializedName("meeting_date")
        private String meetingDate;
        @Expose
        @SerializedName("time")
        private String time;
        /**
         * The isActive key fills a private field named active, kept as text and with no getter.
         */
        @Expose
        @SerializedName("isActive")
        private String active;
        @Expose
        @SerializedName("year")
        private String year;
        @Expose
        @SerializedName("school_id")
        private String schoolId;
        @Expose
        @SerializedName("student_name")
        private String studentName;
        @Expose
        @SerializedName("class_section")
        private String classSection;
        @Expose
        @SerializedName("category")
        private String category;
        @Expose
        @SerializedName("exam_name")
        private String examName;

        public String getClassSection() {
            return classSection;
        }

        public String getExamName() {
            return examName;
        }

        public String getMeetingDate() {
            return meetingDate;
        }

        public String getStudentName() {
            return studentName;
        }

        public String getTime() {
            return time;
        }
    }
}
