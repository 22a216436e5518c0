/*
 * Maps a class fee summary as a four-level tree: the response holds class paid and due totals and
 * a currency, then a list of students, each with fee terms, each term with its fee heads. Every
 * amount is a string as sent, so any sum or comparison is the caller's work after parsing. Nothing
 * here checks that heads add up to a term or that terms add up to the class totals. Any list whose
 * key is absent is null rather than empty.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class FeeDetailsResponse extends BaseResponse {

    @SerializedName("class_total_paid")
    String classTotalPaid;

    @SerializedName("class_total_due")
    String classTotalDue;

    @SerializedName("currency")
    String currency;

    @SerializedName("students")
    ArrayList<StudentFees> students;

    public String getClassTotalDue() {
        return classTotalDue;
    }

    public String getClassTotalPaid() {
        return classTotalPaid;
    }

    public String getCurrency() {
        return currency;
    }

    public ArrayList<StudentFees> getStudents() {
        return students;
    }

    /**
     * StudentFees is static, but FeeTerm and FeeHead are inner classes, so each term and head
     * instance is bound to an enclosing student or term object.
     */
    public static class StudentFees {
        /**
         * Read from the key "sr"; there is no getter, so it is reachable only from code in this
         * package.
         */
        @SerializedName("sr")
        String serialNo;

        @SerializedName("student_name")
        String studentName;

        @SerializedName("class")
        String className;

        @SerializedName("terms")
        ArrayList<FeeTerm> terms;

        public String getClassName() {
            return className;
        }

        public String getStudentName() {
            return studentName;
        }

        public ArrayList<FeeTerm> getTerms() {
            return terms;
        }

        public class FeeTerm {
            @SerializedName("term_name")
            String termName;

            @SerializedName("label")
            String label;

            @SerializedName("amount")
            String amount;

            @SerializedName("scholarship_amt")
            String scholarshipAmt;

            @SerializedName("concession_amt")
            String concessionAmt;

            @SerializedName("fine_amt")
            String fineAmt;

            /**
             * total and netDue are separate keys taken from the reply as they are; no code here
             * derives either from amount, scholarship, concession, fine or paid, so they match
             * those figures only if the reply makes them match.
             */
            @SerializedName("total")
            String total;

            @SerializedName("paid_amt")
            String paidAmt;

            @SerializedName("net_due")
            String netDue;

            /**
             * Null when a term has no "heads" key, so callers iterating getHeads() need a null
             * check.
             */
            @SerializedName("heads")
            ArrayList<FeeHead> heads;

            public String getAmount() {
                return amount;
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

            public String getTermName() {
                return termName;
            }

            public String getTotal() {
                return total;
            }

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
}
