/*
 * Carries the status and message strings that Gson reads from the top-level JSON keys of the
 * response types that extend it.
 */
package app.base.model;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {
    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;


}
