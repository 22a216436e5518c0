/*
 * Gson model for a reply that extends BaseResponse with a "records" array of students. Each
 * StudentRecord maps name, lname, class and section names and a present value through
 * @SerializedName. Getters exist for the name and class fields but not for present.
 */
package app.school.model2;

import app.base.model.BaseResponse;

import java.util.ArrayList;

public class StudentRecordsResponse extends BaseResponse {
    @com.google.gson.annotations.SerializedName("records")
    private ArrayList<StudentRecord> records;

    public ArrayList<StudentRecord> getRecords() {
        return records;
    }

    /**
     * All fields are private Strings. Gson sets them by reflection, and absent keys stay null.
     */
    public class StudentRecord {
        @com.google.gson.annotations.SerializedName("name")
        private String name;
        @com.google.gson.annotations.SerializedName("lname")
        private String lname;
        @com.google.gson.annotations.SerializedName("class_name")
        private String className;
        @com.google.gson.annotations.SerializedName("section_name")
        private String sectionName;
        @com.google.gson.annotations.SerializedName("present")
        private String present;

        public String getClassName() {
            return className;
        }

        public String getLname() {
            return lname;
        }

        public String getName() {
            return name;
        }

        public String getSectionName() {
            return sectionName;
        }
    }
}
