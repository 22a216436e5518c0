/*
 * Parses a list of pairs under the types key. Each TypeItem holds a name string and a value
 * string, read through its two getters.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class TypeResponse extends BaseResponse {

    @SerializedName("types")
    private ArrayList<TypeItem> types;

    /**
     * Null when the reply has no types key, and otherwise the list Gson built.
     */
    public ArrayList<TypeResponse.TypeItem> getTypes() {
        return types;
    }
    public class TypeItem {
        @SerializedName("value")
        private String value;
        @SerializedName("name")
        private String name;

        public String getName() {
            return name;
        }
        public String getValue() {
            return value;
        }
    }
}
