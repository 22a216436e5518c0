/*
 * Adds the indent_no reply field to the BaseResponse fields; it is null when the key is absent.
 */
package app.school.model2;

import app.base.model.BaseResponse;

public class IndentNoResponse extends BaseResponse {
    @com.google.gson.annotations.SerializedName("indent_no")
    String indentNo;

    public String getIndentNo() {
        return indentNo;
    }
}
