/*
 * Wraps a class-list JSON reply whose records each describe one class entry, with its title,
 * description and image count as strings. Both the response and its items are Serializable, so
 * they can be passed whole through Java serialization.
 */
package app.base.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * BaseResponse is not Serializable, so its status and message are not written. After
 * deserialization they come back null from its no-arg constructor.
 */
public class ClassListResponse extends BaseResponse implements Serializable {
    @SerializedName("records")
    ArrayList<ClassItem> records;


    public ArrayList<ClassItem> getRecords() {
        return records;
    }
    /**
     * An inner class, so serializing an item also writes the enclosing ClassListResponse, records
     * and all.
     */
    public class ClassItem implements Serializable {
        @SerializedName("id")
        String id;
        @SerializedName("class_id")
        String classId;
        @SerializedName("title")
        String title;
        @SerializedName("description")
        String description;
        @SerializedName("created")
        String created;
        @SerializedName("updated")
        String updated;
        @SerializedName("created_by_name")
        String createdByName;
        @SerializedName("created_by_type")
        String createdByType;
        @SerializedName("created_by_id")
        String createdById;
        @SerializedName("running_year")
        String runningYear;
        @SerializedName("school_id")
        String schoolId;
        @SerializedName("class_name")
        String className;
        @SerializedName("image_count")
        String imageCount;

        public String getClassId() {
            return classId;
        }

        public String getClassName() {
            return className;
        }

        public String getDescription() {
            return description;
        }

        public String getId() {
            return id;
        }

        public String getImageCount() {
            return imageCount;
        }

        public String getTitle() {
            return title;
        }
    }
}
