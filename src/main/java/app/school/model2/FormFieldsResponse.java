/*
 * Describes a form whose fields come from the server. Gson reads the fields array into FormField
 * objects. Each one carries a column key, a tag and field type, a label, a required flag,
 * attribute text and a list of values. Callers iterate getFields() and read each entry through its
 * getters.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class FormFieldsResponse extends BaseResponse {

    @SerializedName("fields")
    ArrayList<FormField> fields;

    public FormFieldsResponse() {

    }

    /**
     * Returns the list Gson built, not a copy. It is null when the reply has no fields key, and an
     * empty list for an empty JSON array.
     */
    public ArrayList<FormFieldsResponse.FormField> getFields() {
        return fields;
    }

    public  class FormField {

        @SerializedName("db_field")
        private String dbField;
        @SerializedName("tag_type")
        private String tagType;
        @SerializedName("field_type")
        private String fieldType;
        @SerializedName("label")
        private String label;
        /**
         * Kept as a String rather than a boolean, so any check on it compares text. It has no
         * getter.
         */
        @SerializedName("required")
        private String required;
        @SerializedName("attributes")
        private String attributes;
        /**
         * Typed as Object, so each entry keeps the shape Gson chose for it: String, Double,
         * Boolean, List or Map, depending on the JSON.
         */
        @SerializedName("values")
        ArrayList<Object> values;
        public FormField() {

        }

        public String getAttributes() {
            return attributes;
        }

        public String getDbField() {
            return dbField;
        }

        public String getFieldType() {
            return fieldType;
        }

        public String getLabel() {
            return label;
        }

        public String getTagType() {
            return tagType;
        }

    }

}
