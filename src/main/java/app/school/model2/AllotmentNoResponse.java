/*
 * Adds the allotment_no reply field to the BaseResponse fields; it is null when the key is absent.
 */
package app.school.model2;

import app.base.model.BaseResponse;

public class AllotmentNoResponse extends BaseResponse {
    @com.google.gson.annotations.SerializedName("allotment_no")
    String allotmentNo;

    public String getAllotmentNo() {
        return allotmentNo;
    }
}
