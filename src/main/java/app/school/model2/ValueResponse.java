package app.school.model2;

import app.base.model.BaseResponse;

/**
 * Holds a single string value. Status and message come from BaseResponse.
 */
public class ValueResponse extends BaseResponse {
    @b.c.b.x.c_2("value")
    String value;

    public String getValue() {
        return value;
    }
}
