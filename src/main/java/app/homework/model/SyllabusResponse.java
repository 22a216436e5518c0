/*
 * Holds a parsed syllabus reply: Gson fills the records list and a single url string from the keys
 * named in SerializedName. Each Syllabus stores thirteen raw string fields. Only title,
 * description, file name and date time have getters; the other fields are private with no
 * accessor.
 */
package app.homework.model;

import app.base.model.BaseResponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SyllabusResponse extends BaseResponse {

    @SerializedName("records")
    private ArrayList<Syllabus> records;
    /**
     * One url for the whole reply, returned as parsed with nothing joined to it here.
     */
    @SerializedName("url")
    private String url;

    public ArrayList<Syllabus> getRecords() {
        return records;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Not Serializable, unlike the homework and assignment records, so it cannot go into an Intent
     * as a Serializable extra.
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

        @SerializedName("academic_syllabus_id")
        private String academicSyllabusId;
        @SerializedName("academic_syllabus_code")
        private String academicSyllabusCode;
        @SerializedName("title")
        private String title;
        @SerializedName("description")
        private String description;
        @SerializedName("class_id")
        private String classId;
        @SerializedName("uploader_type")
        private String uploaderType;
        @SerializedName("uploader_id")
        private String uploaderId;
        @SerializedName("year")
        private String year;
        /**
         * timestamp and date_time are separate JSON keys; only date_time has a getter.
         */
        @SerializedName("timestamp")
        private String timestamp;
        @SerializedName("file_name")
        private String fileName;
        @SerializedName("date_time")
        private String dateTime;
        @SerializedName("isActive")
        private String isActive;
        @SerializedName("school_id")
        private String schoolId;
    }
}
