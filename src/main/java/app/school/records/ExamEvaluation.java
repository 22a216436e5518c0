/*
 * Gson-mapped exam evaluation response: a top-level evaluation string plus a list of marksheet
 * entries, each tied to a class, section, school and year. Every value, ids and years included, is
 * held as a String, so any numeric use needs parsing by the caller.
 */
package app.school.records;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class ExamEvaluation extends BaseResponse {

    @SerializedName("evaluation")
    String evaluation;
    /**
     * Null, not empty, when the payload has no marksheets key, because Gson leaves absent fields
     * unset; getMarksheets returns this same list object.
     */
    @SerializedName("marksheets")
    ArrayList<MarksheetEntry> marksheets;

    public ArrayList<MarksheetEntry> getMarksheets() {
        return marksheets;
    }

    /**
     * Non-static inner class, so building one by hand needs an enclosing ExamEvaluation instance;
     * the annotation strings, not the Java field names, decide which JSON keys fill each field.
     */
    public class MarksheetEntry {
        @SerializedName("id")
        String id;
        @SerializedName("evaluation")
        String evaluation;
        @SerializedName("class_id")
        String classId;
        @SerializedName("name")
        String name;
        @SerializedName("mark_type")
        String markType;
        @SerializedName("template")
        String template;
        @SerializedName("signature_ids")
        String signatureIds;
        @SerializedName("year")
        String year;
        @SerializedName("school_id")
        String schoolId;
        @SerializedName("class_name")
        String className;
        @SerializedName("section_id")
        String sectionId;
        @SerializedName("section_name")
        String sectionName;

        public String getClassName() {
            return className;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSchoolId() {
            return schoolId;
        }

        public String getYear() {
            return year;
        }
    }
}
