/*
 * Adds a single "value" reply field to the BaseResponse fields; it is null when the key is absent.
 */
package app.school.model2;

import app.base.model.BaseResponse;

public class ValueResponse extends BaseResponse {
    @com.google.gson.annotations.SerializedName("value")
    String value;

    public String getValue() {
        return value;
    }
}
