/*
 * Parses a leave summary reply on top of the shared base response: a count of available leaves
 * plus a "leaves" array. Each leave uses the same keys as the leave list records, minus the names
 * and the selection flag. It exposes only dates, counts, reason, the first supervisor comment,
 * final approval and rejection.
 */
package app.school.model3;

import app.base.model.BaseResponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LeaveResponse extends BaseResponse {
    /**
     * Available leaves is a string; arithmetic against a leave's taken or total counts needs
     * parsing, and a missing key leaves it null.
     */
    @SerializedName("available_leaves")
    private String availableLeaves;
    /**
     * Package-private and filled by Gson from "leaves"; null when that key is absent.
     */
    @SerializedName("leaves")
    ArrayList<Leave> leaves;

    public String getAvailableLeaves() {
        return availableLeaves;
    }

    public ArrayList<Leave> getLeaves() {
        return leaves;
    }

    public class Leave {
        @SerializedName("id")
        private String id;
        @SerializedName("date_from")
        private String dateFrom;
        @SerializedName("date_to")
        private String dateTo;
        @SerializedName("employee_id")
        private String employeeId;
        @SerializedName("total_leaves")
        private String totalLeaves;
        @SerializedName("leave_taken")
        private String leaveTaken;
        @SerializedName("leave_applied")
        private String leaveApplied;
        @SerializedName("reason")
        private String reason;
        @SerializedName("date_created")
        private String dateCreated;
        /**
         * The second-slot supervisor id, date, comment and status are parsed but have no getters,
         * so they cannot be read outside this class.
         */
        @SerializedName("approve_supervisor_id1")
        private String approveSupervisorId1;
        @SerializedName("approve_supervisor_id2")
        private String approveSupervisorId2;
        @SerializedName("approve_supervisor_date1")
        private String approveSupervisorDate1;
        @SerializedName("approve_supervisor_date2")
        private String approveSupervisorDate2;
        @SerializedName("approve_supervisor_comment1")
        private String approveSupervisorComment1;
        @SerializedName("approve_supervisor_comment2")
        private String approveSupervisorComment2;
        @SerializedName("approve_supervisor_status1")
        private String approveSupervisorStatus1;
        @SerializedName("approve_supervisor_status2")
        private String approveSupervisorStatus2;
        @SerializedName("school_id")
        private String schoolId;
        @SerializedName("year")
        private String year;
        /**
         * Final approval and rejection are separate keys; both are exposed as raw strings, leaving
         * callers to decide how their values combine.
         */
        @SerializedName("final_approve")
        private String finalApprove;
        @SerializedName("leave_rejected")
        private String leaveRejected;

        public String getApproveSupervisorComment1() {
            return approveSupervisorComment1;
        }

        public String getDateFrom() {
            return dateFrom;
        }

        public String getDateTo() {
            return dateTo;
        }

        public String getFinalApprove() {
            return finalApprove;
        }

        public String getLeaveRejected() {
            return leaveRejected;
        }

        public String getLeaveTaken() {
            return leaveTaken;
        }

        public String getReason() {
            return reason;
        }

        public String getTotalLeaves() {
            return totalLeaves;
        }
    }
}
