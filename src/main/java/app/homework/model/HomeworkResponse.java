package app.homework.model;

import app.base.model.BaseResponse;

import b.c.b.x.c_2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Must stay Serializable: Homework is a non-static inner class, so serializing a Homework also
 * serializes this enclosing object.
 */
public class HomeworkResponse extends BaseResponse implements Serializable {

    @c_2(value = "records")
    ArrayList<Homework> records;
    /**
     * Prefix for attachment names, joined to them without a separator when file URLs are built.
     */
    @c_2(value = "file_path")
    String filePath;

    public ArrayList<Homework> getRecords() {
        return records;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Every field is a String, including marks, dates and ids, so numeric or date handling is left
     * to the caller.
     */
    public class Homework implements Serializable {

        public String getAttachments() {
            return attachments;
        }

        /**
         * The annotation value spells "attachements", and renaming the Java field leaves it
         * unchanged; this is the student's submission file, unlike hwAttachments.
         */
        @c_2(value = "attachements")
        String attachments;
        @c_2(value = "subject_name")
        String subjectName;
        @c_2(value = "subject_id")
        String subjectId;
        @c_2(value = "submitted")
        String submitted;

        @c_2(value = "home_work_id")
        String homeWorkId;
        @c_2(value = "type_id")
        String typeId;
        @c_2(value = "hw_name")
        String hwName;
        @c_2(value = "hw_description")
        String hwDescription;
        @c_2(value = "submission_description")
        String submissionDescription;
        @c_2(value = "total_marks")
        String totalMarks;
        /**
         * The file attached to the homework itself, as distinct from attachments.
         */
        @c_2(value = "hw_attachments")
        String hwAttachments;
        @c_2(value = "class_id")
        String classId;
        @c_2(value = "section_id")
        String sectionId;
        @c_2(value = "start_date")
        String startDate;
        @c_2(value = "end_date")
        String endDate;
        @c_2(value = "teacher_id")
        String teacherId;
        @c_2(value = "created_by")
        String createdBy;
        @c_2(value = "created_date")
        String createdDate;
        @c_2(value = "homework_mode")
        String homeworkMode;
        @c_2(value = "status")
        String status;
        @c_2(value = "school_id")
        String schoolId;
        @c_2(value = "year")
        String year;
        @c_2(value = "duration")
        String duration;
        @c_2(value = "section_name")
        String sectionName;
        @c_2(value = "home_work_marks")
        String homeWorkMarks;

        /**
         * The only setter, which lets the submitted state be changed locally after loading.
         */
        public void setSubmitted(String submitted) {
            this.submitted = submitted;
        }

        public String getDuration() {
            return duration;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getHomeWorkId() {
            return homeWorkId;
        }

        public String getHomeWorkMarks() {
            return homeWorkMarks;
        }

        public String getHomeworkMode() {
            return homeworkMode;
        }

        public String getHwAttachments() {
            return hwAttachments;
        }

        public String getHwDescription() {
            return hwDescription;
        }

        public String getHwName() {
            return hwName;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getSubjectId() {
            return subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public String getSubmissionDescription() {
            return submissionDescription;
        }

        public String getSubmitted() {
            return submitted;
        }

        public String getTotalMarks() {
            return totalMarks;
        }
    }
}
