package app.school.model2;

import app.base.model.BaseResponse;

/**
 * Holds only the allotment number. Status and message come from BaseResponse.
 */
public class AllotmentNoResponse extends BaseResponse {
    @b.c.b.x.c_2("allotment_no")
    String allotmentNo;

    public String getAllotmentNo() {
        return allotmentNo;
    }
}
