/*
 * Gson and Serializable model for attendance totals: "record" holds one MonthlyAttendance per
 * entry. Counts are kept as strings, so a caller must parse totalAttendance and totalDays before
 * doing any arithmetic with them, for example "18" and "22" giving 18 of 22 days.
 */
package app.school.model2;

import java.io.Serializable;
import java.util.ArrayList;

public class AttendanceSummary implements Serializable {
    @com.google.gson.annotations.SerializedName("record")
    ArrayList<MonthlyAttendance> record;

    public ArrayList<MonthlyAttendance> getRecord() {
        return record;
    }

    /**
     * Also Serializable, which lets the whole summary be passed in a Bundle or Intent together
     * with its outer object.
     */
    public class MonthlyAttendance implements Serializable {
        @com.google.gson.annotations.SerializedName("month")
        String month;
        @com.google.gson.annotations.SerializedName("total_attendance")
        String totalAttendance;
        @com.google.gson.annotations.SerializedName("total_days")
        String totalDays;

        public String getMonth() {
            return month;
        }

        public String getTotalAttendance() {
            return totalAttendance;
        }

        public String getTotalDays() {
            return totalDays;
        }
    }
}
