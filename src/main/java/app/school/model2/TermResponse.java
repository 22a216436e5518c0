/*
 * Parses a list of terms. Gson builds one Term per element of records, and callers read each one
 * through getId() and getName(). Term is a static nested class, so it can be created without an
 * enclosing TermResponse instance.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class TermResponse extends BaseResponse {

    @SerializedName("records")
    ArrayList<Term> records;

    public ArrayList<TermResponse.Term> getRecords() {
        return records;
    }

    public static class Term {
        @SerializedName("id")
        String id;
        @SerializedName("name")
        String name;
        @SerializedName("description")
        String description;
        /**
         * Separate from id. The two are read from different keys, and nothing here relates them.
         */
        @SerializedName("term_id")
        String termId;
        @SerializedName("running_year")
        String runningYear;
        @SerializedName("school_id")
        String schoolId;
        @SerializedName("created")
        String created;
        @SerializedName("updated")
        String updated;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

}
