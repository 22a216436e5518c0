/*
 * Models a Gson-parsed list of classes, each of which nests its own list of sections, so callers
 * walk the classes first and then each class's sections to reach section ids and names.
 */
package app.school.model3;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ClassListResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    @SerializedName("classes")
    private ArrayList<ClassInfo> classes;

    public ArrayList<ClassInfo> getClasses() {
        return classes;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public class ClassInfo {
        @SerializedName("class_id")
        private String classId;
        @SerializedName("name")
        private String name;
        /**
         * Seat counts, like every other value here, arrive as strings and must be parsed by the
         * caller before any arithmetic.
         */
        @SerializedName("number_of_seat")
        private String numberOfSeat;
        /**
         * Gson gives null when a class's JSON object lacks the "sections" key and an empty list
         * when the array is empty, so callers must handle both cases.
         */
        @SerializedName("sections")
        private ArrayList<Section> sections;

        public String getClassId() {
            return classId;
        }

        public String getName() {
            return name;
        }

        public ArrayList<Section> getSections() {
            return sections;
        }

        public class Section{
            @SerializedName("section_id")
            private String sectionId;
            @SerializedName("name")
            private String name;
            @SerializedName("nick_name")
            private String nickName;
            @SerializedName("room_no")
            private String roomNo;
            @SerializedName("max_capacity")
            private String maxCapacity;

            public String getSectionId() {
                return sectionId;
            }

            public String getName() {
                return name;
            }
        }
    }
}
