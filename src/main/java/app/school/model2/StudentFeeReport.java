/*
 * Models one student's fee report. "student_detail" gives the student's name, class, enrolment
 * code and join date, and "records" is a single object whose four lists split the fees into
 * school, hostel, mess and transport terms. Each FeeTerm holds that term's amounts as text, and a
 * top-level "currency" applies to all of them. Gson fills the whole tree, and the classes expose
 * getters only.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class StudentFeeReport extends BaseResponse {

    @SerializedName("records")
    private FeeBreakdown records;

    @SerializedName("student_detail")
    private StudentInfo studentDetail;

    @SerializedName("currency")
    String currency;

    public String getCurrency() {
        return currency;
    }

    public StudentInfo getStudentDetail() {
        return studentDetail;
    }

    public FeeBreakdown getRecords() {
        return records;
    }

    public class StudentInfo {

        @SerializedName("date_joined")
        private String dateJoined;

        @SerializedName("enroll_code")
        private String enrollCode;

        /**
         * The JSON key is "class", which is a Java keyword, so the field needs a different name.
         */
        @SerializedName("class")
        private String className;

        @SerializedName("student_name")
        private String studentName;

        public String getDateJoined() {
            return dateJoined;
        }

        public String getEnrollCode() {
            return enrollCode;
        }

        public String getClassName() {
            return className;
        }

        public String getStudentName() {
            return studentName;
        }
    }

    public class FeeBreakdown {

        /**
         * Each category is its own list and is null when its key is missing. For example, with
         * school_fee holding two terms and hostel_fee absent, a caller walking all four lists must
         * check each one before iterating.
         */
        @SerializedName("school_fee")
        private ArrayList<FeeTerm> schoolFee;

        @SerializedName("hostel_fee")
        private ArrayList<FeeTerm> hostelFee;

        @SerializedName("mess_fee")
        private ArrayList<FeeTerm> messFee;

        @SerializedName("transport_fee")
        private ArrayList<FeeTerm> transportFee;

        public ArrayList<FeeTerm> getSchoolFee() {
            return schoolFee;
        }

        public ArrayList<FeeTerm> getHostelFee() {
            return hostelFee;
        }

        public ArrayList<FeeTerm> getTransportFee() {
            return transportFee;
        }

        public ArrayList<FeeTerm> getMessFee() {
            return messFee;
        }

        /**
         * FeeTerm is a non-static inner class of FeeBreakdown, which is itself inner to
         * StudentFeeReport, so a FeeTerm made in code needs both enclosing instances.
         */
        public class FeeTerm {

            @SerializedName("term_name")
            private String termName;

            @SerializedName("term_amount")
            private String termAmount;

            @SerializedName("scholarship_amt")
            private String scholarshipAmt;

            @SerializedName("concession_amt")
            private String concessionAmt;

            @SerializedName("fine_amt")
            private String fineAmt;

            @SerializedName("total")
            private String total;

            @SerializedName("paid_amt")
            private String paidAmt;

            @SerializedName("net_due")
            private String netDue;

            @SerializedName("due_date")
            private String dueDate;

            @SerializedName("label")
            private String label;

            public String getConcessionAmt() {
                return concessionAmt;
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

            public String getTermAmount() {
                return termAmount;
            }

            public String getTermName() {
                return termName;
            }

            public String getTotal() {
                return total;
            }
        }
    }
}
