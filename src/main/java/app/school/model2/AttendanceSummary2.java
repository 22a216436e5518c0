/*
 * Gson fills the three attendance counts from the JSON keys named in the annotations, alongside
 * whatever BaseResponse declares. The counts stay strings, so callers must parse them before doing
 * any arithmetic.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class AttendanceSummary2 extends BaseResponse {


    @SerializedName("total")
    private String total;

    @SerializedName("present")
    private String present;

    @SerializedName("absent")
    private String absent;

    public AttendanceSummary2() {

    }

    public String getAbsent() {
        return absent;
    }

    public String getPresent() {
        return present;
    }

    public String getTotal() {
        return total;
    }
}
