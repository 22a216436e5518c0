/*
 * Adds a "records" list of evaluations to the shared base response; each evaluation also carries
 * dates, order and year from the server, but exposes only its id and name.
 */
package app.school.model3;

import app.base.model.BaseResponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EvaluationResponse extends BaseResponse {

    @SerializedName("records")
    ArrayList<Evaluation> records;

    public ArrayList<Evaluation> getRecords() {
        return records;
    }

    public class Evaluation {
        @SerializedName("id")
        String id;
        @SerializedName("school_id")
        String schoolId;
        @SerializedName("name")
        String name;
        @SerializedName("evaluation")
        String evaluation;
        @SerializedName("start_date")
        String startDate;
        @SerializedName("end_date")
        String endDate;
        /**
         * Order and dates stay as strings, so any sorting by them needs parsing first; the list
         * keeps the array order as received.
         */
        @SerializedName("order")
        String order;
        @SerializedName("year")
        String year;
        @SerializedName("created")
        String created;
        @SerializedName("updated")
        String updated;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

    }
}
