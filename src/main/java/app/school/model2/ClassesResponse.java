/*
 * Gson model for a reply that extends BaseResponse with a "records" array of classes. Each
 * ClassInfo maps its keys through @SerializedName, and only class_id and name have getters.
 */
package app.school.model2;

import app.base.model.BaseResponse;

import java.util.ArrayList;

public class ClassesResponse extends BaseResponse {
    @com.google.gson.annotations.SerializedName("records")
    ArrayList<ClassInfo> records;

    public ArrayList<ClassInfo> getRecords() {
        return records;
    }

    /**
     * Fields such as number_of_seat and name_numeric arrive as Strings and stay null when their
     * keys are absent.
     */
    public class ClassInfo {
        @com.google.gson.annotations.SerializedName("class_id")
        String classId;
        @com.google.gson.annotations.SerializedName("name")
        String name;
        @com.google.gson.annotations.SerializedName("name_numeric")
        String nameNumeric;
        @com.google.gson.annotations.SerializedName("teacher_id")
        String teacherId;
        @com.google.gson.annotations.SerializedName("isActive")
        String isActive;
        @com.google.gson.annotations.SerializedName("number_of_seat")
        String numberOfSeat;
        @com.google.gson.annotations.SerializedName("school_id")
        String schoolId;

        public String getClassId() {
            return classId;
        }

        public String getName() {
            return name;
        }
    }
}
