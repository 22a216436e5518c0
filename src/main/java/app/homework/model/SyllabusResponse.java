package app.homework.model;

import app.base.model.BaseResponse;

import b.c.b.x.c_2;

import java.util.ArrayList;

public class SyllabusResponse extends BaseResponse {

    @c_2("records")
    private ArrayList<Syllabus> records;
    /**
     * A single URL for the whole response, kept apart from each record's fileName.
     */
    @c_2("url")
    private String url;

    public ArrayList<Syllabus> getRecords() {
        return records;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Only title, description, fileName and dateTime have getters; the other fields are read into
     * but not exposed.
     */
    public class Syllabus {
        public String getDateTime() {
            return dateTime;
        }

        public String getDescription() {
            return description;
        }

        public String getFileName() {
            return fileName;
        }

        public String getTitle() {
            return title;
        }

        @c_2("academic_syllabus_id")
        private String academicSyllabusId;
        @c_2("academic_syllabus_code")
        private String academicSyllabusCode;
        @c_2("title")
        private String title;
        @c_2("description")
        private String description;
        @c_2("class_id")
        private String classId;
        @c_2("uploader_type")
        private String uploaderType;
        @c_2("uploader_id")
        private String uploaderId;
        @c_2("year")
        private String year;
        /**
         * Both "timestamp" and "date_time" are kept as separate raw strings; only dateTime has a
         * getter.
         */
        @c_2("timestamp")
        private String timestamp;
        @c_2("file_name")
        private String fileName;
        @c_2("date_time")
        private String dateTime;
        @c_2("isActive")
        private String isActive;
        @c_2("school_id")
        private String schoolId;
    }
}
