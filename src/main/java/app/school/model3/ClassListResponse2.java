/*
 * Holds a parsed class-list reply that nests three levels: the reply carries a list of ClassInfo,
 * and each ClassInfo carries its own list of StudentInfo. Gson fills every field from the JSON key
 * in its annotation, so a caller walks getClassList() and then getStudents() on each class to
 * reach students. Any key missing from the reply leaves its field null, including either list.
 */
package app.school.model3;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ClassListResponse2 {

    /**
     * Left null, not empty, when the reply has no "classes" key, and iterating it then throws
     * NullPointerException.
     */
    @SerializedName("classes")
    private ArrayList<ClassInfo> classList;

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;


    public ArrayList<ClassInfo> getClassList() {
        return classList;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public class ClassInfo{

        @SerializedName("class_id")
        private String classId;

        @SerializedName("name")
        private String name;

        @SerializedName("name_numeric")
        private String nameNumeric;

        @SerializedName("teacher_id")
        private String teacherId;

        /**
         * Unlike most keys here, this key and "isActive" are camelCase. The annotation string must
         * match the reply exactly or the field stays null.
         */
        @SerializedName("schoolId")
        private String schoolId;

        /**
         * The JSON key "isActive" lands in the field named active. Gson reads a JSON boolean or
         * number into this String field as its text, for example true becomes "true".
         */
        @SerializedName("isActive")
        private String active;

        @SerializedName("number_of_seat")
        private String numberOfSeat;

        @SerializedName("students")
        private ArrayList<StudentInfo> students;


        public ArrayList<StudentInfo> getStudents() {
            return students;
        }

        public class StudentInfo{

            /**
             * The JSON key "class" is a Java keyword, so only the annotation lets it map to
             * className.
             */
            @SerializedName("class")
            private String className;

            @SerializedName("section")
            private String sectionName;

            @SerializedName("student_id")
            private String studentId;

            @SerializedName("class_id")
            private String classId;

            @SerializedName("lname")
            private String lastName;

            @SerializedName("name")
            private String name;

            @SerializedName("arabic_name")
            private String arabicName;

            @SerializedName("section_id")
            private String sectionId;

            @SerializedName("teacher_id")
            private String teacherId;

            @SerializedName("teacher")
            private String teacherName;

            @SerializedName("parent_id")
            private String parentId;

            @SerializedName("stud_image")
            private String studentImage;

            @SerializedName("time")
            private String time;

            @SerializedName("message")
            private String message;

            public String getClassName() {
                return className;
            }

            public String getName() {
                return name;
            }

            public String getLastName() {
                return lastName;
            }

            public String getMessage() {
                return message;
            }

            public String getParentId() {
                return parentId;
            }

            public String getSectionName() {
                return sectionName;
            }

            public String getStudentImage() {
                return studentImage;
            }

            public String getStudentId() {
                return studentId;
            }

            public String getTime() {
                return time;
            }
        }


    }


}
