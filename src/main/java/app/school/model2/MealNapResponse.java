/*
 * Maps one student's daily care record from the single object under "record": four meal statuses,
 * a nap with start, end and total times, five nappy times and a sick flag with a description.
 * getRecord() is null when the reply has no "record" key. Every value is a string, and a slot with
 * no event holds whatever the reply sends for it, possibly null.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class MealNapResponse extends BaseResponse {

    @SerializedName("record")
    MealNapRecord record;

    public MealNapRecord getRecord() {
        return record;
    }

    public class MealNapRecord {
        @SerializedName("id")
        String id;

        @SerializedName("student_id")
        String studentId;

        @SerializedName("date")
        String date;

        /**
         * Meals are fixed slots one to four rather than a list, so another meal would need its own
         * key, field and getter; the nappy times one to five follow the same pattern.
         */
        @SerializedName("meal_1_status")
        String meal1Status;

        @SerializedName("meal_2_status")
        String meal2Status;

        @SerializedName("meal_3_status")
        String meal3Status;

        @SerializedName("meal_4_status")
        String meal4Status;

        @SerializedName("nap_status")
        String napStatus;

        @SerializedName("nap_start_time")
        String napStartTime;

        @SerializedName("nap_end_time")
        String napEndTime;

        /**
         * napTotalTime is read from the reply, not computed from napStartTime and napEndTime, so
         * it can differ from the gap between them.
         */
        @SerializedName("nap_total_time")
        String napTotalTime;

        @SerializedName("nappy_1_time")
        String nappy1Time;

        @SerializedName("nappy_2_time")
        String nappy2Time;

        @SerializedName("nappy_3_time")
        String nappy3Time;

        @SerializedName("nappy_4_time")
        String nappy4Time;

        @SerializedName("nappy_5_time")
        String nappy5Time;

        /**
         * isSick is text, and sickDescription is parsed independently, so a description can be
         * present or absent whatever isSick holds.
         */
        @SerializedName("is_sick")
        String isSick;

        @SerializedName("sick_description")
        String sickDescription;

        /**
         * year, schoolId, id, studentId and date are parsed but have no getters, so they are
         * reachable only from this package.
         */
        @SerializedName("year")
        String year;

        @SerializedName("school_id")
        String schoolId;

        public String getIsSick() {
            return isSick;
        }

        public String getMeal1Status() {
            return meal1Status;
        }

        public String getMeal2Status() {
            return meal2Status;
        }

        public String getMeal3Status() {
            return meal3Status;
        }

        public String getMeal4Status() {
            return meal4Status;
        }

        public String getNapEndTime() {
            return napEndTime;
        }

        public String getNapStartTime() {
            return napStartTime;
        }

        public String getNapStatus() {
            return napStatus;
        }

        public String getNapTotalTime() {
            return napTotalTime;
        }

        public String getNappy1Time() {
            return nappy1Time;
        }

        public String getNappy2Time() {
            return nappy2Time;
        }

        public String getNappy3Time() {
            return nappy3Time;
        }

        public String getNappy4Time() {
            return nappy4Time;
        }

        public String getNappy5Time() {
            return nappy5Time;
        }

        public String getSickDescription() {
            return sickDescription;
        }
    }
}
