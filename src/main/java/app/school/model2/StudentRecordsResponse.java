package app.school.model2;

import app.base.model.BaseResponse;

import java.util.ArrayList;

/**
 * A list of student rows. Attendance arrives as the string field "present".
 */
public class StudentRecordsResponse extends BaseResponse {
    @b.c.b.x.c_2("records")
    private ArrayList<StudentRecord> records;

    public ArrayList<StudentRecord> getRecords() {
        return records;
    }

    /**
     * Inner, non-static class, so each record holds a reference to the enclosing response.
     */
    public class StudentRecord {
        @b.c.b.x.c_2("name")
        private String name;
        @b.c.b.x.c_2("lname")
        private String lname;
        @b.c.b.x.c_2("class_name")
        private String className;
        @b.c.b.x.c_2("section_name")
        private String sectionName;
        @b.c.b.x.c_2("present")
        private String present;

        public String getClassName() {
            return className;
        }

        /**
         * The last name comes separately, so callers join name and lname themselves for a full
         * name.
         */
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
