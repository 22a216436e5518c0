/*
 * Carries a single order number read from the JSON key order_no, kept as text.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class OrderNoResponse extends BaseResponse {
    @SerializedName("order_no")
    String orderNo;

    public String getOrderNo() {
        return orderNo;
    }
}
