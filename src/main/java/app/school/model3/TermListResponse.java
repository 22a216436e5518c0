/*
 * Maps a reply listing terms under "records" to a status, a message and a list of entries that
 * each expose only a term id and a name.
 */
package app.school.model3;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TermListResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    /**
     * Null when "records" is absent; an empty JSON array gives an empty list instead.
     */
    @SerializedName("records")
    private ArrayList<Term> records;
    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public ArrayList<Term> getRecords() {
        return records;
    }

    public class Term{
        @SerializedName("term_id")
        private String termId;
        @SerializedName("name")
        private String name;

        public String getName() {
            return name;
        }

        public String getTermId() {
            return termId;
        }
    }
}
