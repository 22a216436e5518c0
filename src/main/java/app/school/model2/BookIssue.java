/*
 * Holds one library book issue as parsed from JSON: a title, issue and return dates, a returned
 * flag and a fine amount, all kept as strings, with Serializable letting an instance go through
 * Java serialization as a unit.
 */
package app.school.model2;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class BookIssue implements Serializable {
    @SerializedName("title")
    private String title;

    @SerializedName("issue_date")
    private String issueDate;

    @SerializedName("return_date")
    private String returnDate;

    /**
     * isReturned is text rather than a boolean, so callers compare its string value, and a missing
     * key yields null rather than false.
     */
    @SerializedName("is_returned")
    private String isReturned;

    @SerializedName("fine_amount")
    private String fineAmount;

    public String getFineAmount() {
        return fineAmount;
    }

    public String getIsReturned() {
        return isReturned;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getReturnDate() {
        return returnDate;
    }

    public String getTitle() {
        return title;
    }
}
