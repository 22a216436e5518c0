/*
 * Extends the shared base response with a "records" array of leave requests parsed by Gson. Each
 * record carries its date range, leave counts and reason. It also holds two supervisors' ids,
 * dates, comments and statuses, a final approval and a rejection value, and the employee's names.
 * Beside the parsed data, each record keeps a selection flag set through setSelected and read
 * through isSelected.
 */
package app.school.model3;

import app.base.model.BaseResponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LeaveListResponse extends BaseResponse {

    @SerializedName("records")
    ArrayList<LeaveRecord> records;

    public ArrayList<LeaveRecord> getRecords() {
        return records;
    }

    public class LeaveRecord {
        @SerializedName("id")
        private String id;
        @SerializedName("date_from")
        private String dateFrom;
        @SerializedName("date_to")
        private String dateTo;
        @SerializedName("employee_id")
        private String employeeId;
        /**
         * Leave totals and counts are strings; callers comparing or subtracting them must parse
         * them and cope with null when keys are missing.
         */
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
         * Approval data comes in two numbered slots, each with its own id, date, comment and
         * status key; only slot 1's comment has accessors here.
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

        public String getApproveSupervisorComment1() {
            return approveSupervisorComment1;
        }

        /**
         * Replaces the parsed comment in memory only; nothing here sends it back to the server.
         */
        public void setApproveSupervisorComment1(String approveSupervisorComment1) {
            this.approveSupervisorComment1 = approveSupervisorComment1;
        }

        /**
         * Field declarations resume after the accessor pair above; Gson maps fields by annotation,
         * not by position, so this placement has no effect on parsing.
         */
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
        @SerializedName("final_approve")
        private String finalApprove;
        @SerializedName("leave_rejected")
        private String leaveRejected;
        @SerializedName("fname")
        private String fname;
        @SerializedName("lname")
        private String lname;
        private boolean selected;

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getDateFrom() {
            return dateFrom;
        }

        public String getDateTo() {
            return dateTo;
        }

        public String getEmployeeId() {
            return employeeId;
        }

        public String getFinalApprove() {
            return finalApprove;
        }

        public String getId() {
            return id;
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

        public String getFname() {
            return fname;
        }

        public String getLname() {
            return lname;
        }

        public boolean isSelected() {
            return selected;
        }

    }
}
