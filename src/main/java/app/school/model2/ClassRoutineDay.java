package app.school.model2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One weekday of a class timetable with its routine entries. It is Serializable so it can travel
 * in a Bundle or Intent.
 */
public class ClassRoutineDay implements Serializable {
    @b.c.b.x.c_2("day_name")
    private String dayName;
    @b.c.b.x.c_2("day_id")
    private String dayId;
    @b.c.b.x.c_2("class_routine")
    private ArrayList<ClassRoutineItem> classRoutine;

    public ArrayList<ClassRoutineItem> getClassRoutine() {
        return classRoutine;
    }

    public String getDayName() {
        return dayName;
    }

    /**
     * This is an inner, non-static class, so serializing an item also serializes its enclosing
     * day, and that day must stay Serializable.
     */
    public class ClassRoutineItem implements Serializable {
        @b.c.b.x.c_2("class_routine_id")
        String routineId;
        @b.c.b.x.c_2("class_id")
        String classId;
        @b.c.b.x.c_2("section_id")
        String sectionId;
        @b.c.b.x.c_2("subject_id")
        String subjectId;
        @b.c.b.x.c_2("time_start")
        String timeStart;
        @b.c.b.x.c_2("time_end")
        String timeEnd;
        /**
         * All times are kept as the strings received; nothing here parses or checks them.
         */
        @b.c.b.x.c_2("time_start_min")
        String timeStartMin;
        @b.c.b.x.c_2("time_end_min")
        String timeEndMin;
        @b.c.b.x.c_2("day")
        String day;
        @b.c.b.x.c_2("year")
        String year;
        @b.c.b.x.c_2("teacher_id")
        String teacherId;
        @b.c.b.x.c_2("isActive")
        String isActive;
        @b.c.b.x.c_2("school_id")
        String schoolId;
        @b.c.b.x.c_2("routine_time")
        String routineTime;
        @b.c.b.x.c_2("subject_name")
        String subjectName;
        @b.c.b.x.c_2("teacher_name")
        String teacherName;

        public String getRoutineTime() {
            return routineTime;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public String getTeacherName() {
            return teacherName;
        }
    }
}
