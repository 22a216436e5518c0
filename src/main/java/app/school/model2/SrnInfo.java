/*
 * Reads the single srn_no value from a reply that also carries BaseResponse's fields.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class SrnInfo extends BaseResponse {

    @SerializedName("srn_no")
    String srnNo;

    public String getSrnNo() {
        return srnNo;
    }
}
