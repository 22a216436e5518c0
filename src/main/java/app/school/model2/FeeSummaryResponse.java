/*
 * Models a fee summary listing in which each FeeSummaryEntry is one student's charges for a term.
 * An entry holds fee, scholarship, concession, fine, total, paid and net-due figures, plus a
 * nested list of FeeHead title and amount pairs. A single top-level "currency" value applies to
 * every entry.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class FeeSummaryResponse extends BaseResponse {

    @SerializedName("records")
    ArrayList<FeeSummaryEntry> records;

    /**
     * One currency string serves the whole response and is kept apart from the amounts, so display
     * code has to combine them itself.
     */
    @SerializedName("currency")
    String currency;

    public String getCurrency() {
        return currency;
    }

    public ArrayList<FeeSummaryEntry> getRecords() {
        return records;
    }

    public class FeeSummaryEntry {

        @SerializedName("student_name")
        String studentName;

        @SerializedName("student_id")
        String studentId;

        @SerializedName("class_name")
        String className;

        @SerializedName("term_name")
        String termName;

        /**
         * Every amount is kept as the text the server sent and none is parsed or checked here, so
         * the total is not recomputed from its parts and is null when its key is missing.
         */
        @SerializedName("fee_amount")
        String feeAmount;

        @SerializedName("scholarship_amt")
        String scholarshipAmt;

        @SerializedName("concession_amt")
        String concessionAmt;

        @SerializedName("fine_amt")
        String fineAmt;

        @SerializedName("total")
        String total;

        @SerializedName("paid_amt")
        String paidAmt;

        @SerializedName("net_due")
        String netDue;

        @SerializedName("label")
        String label;

        /**
         * The per-head breakdown of this entry; it is null, not empty, when the "heads" key is
         * absent.
         */
        @SerializedName("heads")
        ArrayList<FeeHead> heads;

        public String getFeeAmount() {
            return feeAmount;
        }

        public String getClassName() {
            return className;
        }

        public String getConcessionAmt() {
            return concessionAmt;
        }

        public ArrayList<FeeHead> getHeads() {
            return heads;
        }

        public String getFineAmt() {
            return fineAmt;
        }

        public String getLabel() {
            return label;
        }

        public String getNetDue() {
            return netDue;
        }

        public String getPaidAmt() {
            return paidAmt;
        }

        public String getScholarshipAmt() {
            return scholarshipAmt;
        }

        public String getStudentName() {
            return studentName;
        }

        public String getTermName() {
            return termName;
        }

        public String getTotal() {
            return total;
        }

        /**
         * Non-static, so each FeeHead is tied to an enclosing FeeSummaryEntry instance.
         */
        public class FeeHead {

            @SerializedName("title")
            String title;

            @SerializedName("amount")
            String amount;

            public String getAmount() {
                return amount;
            }

            public String getTitle() {
                return title;
            }
        }

    }
}
