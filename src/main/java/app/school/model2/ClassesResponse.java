package app.school.model2;

import app.base.model.BaseResponse;

import java.util.ArrayList;

/**
 * List of classes. Only the id and display name have getters.
 */
public class ClassesResponse extends BaseResponse {
    @b.c.b.x.c_2("records")
    ArrayList<ClassInfo> records;

    public ArrayList<ClassInfo> getRecords() {
        return records;
    }

    public class ClassInfo {
        @b.c.b.x.c_2("class_id")
        String classId;
        @b.c.b.x.c_2("name")
        String name;
        /**
         * name and name_numeric are separate fields, so sort by the numeric form where "10" should
         * come after "9".
         */
        @b.c.b.x.c_2("name_numeric")
        String nameNumeric;
        @b.c.b.x.c_2("teacher_id")
        String teacherId;
        @b.c.b.x.c_2("isActive")
        String isActive;
        @b.c.b.x.c_2("number_of_seat")
        String numberOfSeat;
        @b.c.b.x.c_2("school_id")
        String schoolId;

        public String getClassId() {
            return classId;
        }

        public String getName() {
            return name;
        }
    }
}
