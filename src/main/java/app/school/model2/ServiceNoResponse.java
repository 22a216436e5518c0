/*
 * Adds the service_no reply field to the BaseResponse fields; it is null when the key is absent.
 */
package app.school.model2;

import app.base.model.BaseResponse;

public class ServiceNoResponse extends BaseResponse {
    @com.google.gson.annotations.SerializedName("service_no")
    String serviceNo;

    public String getServiceNo() {
        return serviceNo;
    }
}
