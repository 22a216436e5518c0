/*
 * Maps a reply listing report terms, each with an id, a name and a running year, alongside the
 * usual status and message.
 */
package app.school.model3;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ReportTermResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    /**
     * Package-private, unlike the other fields; Gson fills it from "report_term" and leaves it
     * null when that key is missing.
     */
    @SerializedName("report_term")
    ArrayList<ReportTerm> reportTerm;

    public ArrayList<ReportTerm> getReportTerm() {
        return reportTerm;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public class ReportTerm {
        @SerializedName("term_id")
        private String termId;
        @SerializedName("name")
        private String name;
        @SerializedName("school_id")
        private String schoolId;
        @SerializedName("running_year")
        private String runningYear;

        public String getName() {
            return name;
        }

        public String getRunningYear() {
            return runningYear;
        }

        public String getTermId() {
            return termId;
        }
    }
}
