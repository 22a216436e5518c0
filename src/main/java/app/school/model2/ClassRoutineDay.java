/*
 * Serializable Gson model for one day of a class timetable: a day name and id plus a
 * "class_routine" array of periods. Each ClassRoutineItem keeps every value as a String from its
 * JSON key, including times, so ordering periods by time_start would compare text unless the value
 * is parsed first. The getters expose only the ready-made routine_time label and the subject and
 * teacher names, which is what a list row would show. StudentProfileResponse receives a list of
 * these under "grade_routine".
 */
package app.school.model2;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassRoutineDay implements Serializable {
    @com.google.gson.annotations.SerializedName("day_name")
    private String dayName;
    @com.google.gson.annotations.SerializedName("day_id")
    private String dayId;
    /**
     * Null when the day has no "class_routine" key in the JSON.
     */
    @com.google.gson.annotations.SerializedName("class_routine")
    private ArrayList<ClassRoutineItem> classRoutine;

    public ArrayList<ClassRoutineItem> getClassRoutine() {
        return classRoutine;
    }

    public String getDayName() {
        return dayName;
    }

    /**
     * Serializable like its outer class, so a whole day can be passed through a Bundle. The start
     * and end times come both as time_start/time_end and as separate *_min keys.
     */
    public class ClassRoutineItem implements Serializable {
        @com.google.gson.annotations.SerializedName("class_routine_id")
        String routineId;
        @com.google.gson.annotations.SerializedName("class_id")
        String classId;
        @com.google.gson.annotations.SerializedName("section_id")
        String sectionId;
        @com.google.gson.annotations.SerializedName("subject_id")
        String subjectId;
        @com.google.gson.annotations.SerializedName("time_start")
        String timeStart;
        @com.google.gson.annotations.SerializedName("time_end")
        String timeEnd;
        @com.google.gson.annotations.SerializedName("time_start_min")
        String timeStartMin;
        @com.google.gson.annotations.SerializedName("time_end_min")
        String timeEndMin;
        @com.google.gson.annotations.SerializedName("day")
        String day;
        @com.google.gson.annotations.SerializedName("year")
        String year;
        @com.google.gson.annotations.SerializedName("teacher_id")
        String teacherId;
        @com.google.gson.annotations.SerializedName("isActive")
        String isActive;
        @com.google.gson.annotations.SerializedName("school_id")
        String schoolId;
        /**
         * Already formatted text for a period's time, kept apart from the raw start and end
         * fields.
         */
        @com.google.gson.annotations.SerializedName("routine_time")
        String routineTime;
        @com.google.gson.annotations.SerializedName("subject_name")
        String subjectName;
        @com.google.gson.annotations.SerializedName("teacher_name")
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
