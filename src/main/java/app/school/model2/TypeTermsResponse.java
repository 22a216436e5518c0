/*
 * Maps a list of types under "records", each holding a type label and a list of name and value
 * pairs under "terms", giving a two-level structure a caller walks by type, then by term. All
 * values are strings, and any absent list is null.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class TypeTermsResponse extends BaseResponse {

    @SerializedName("records")
    private ArrayList<TypeTerms> records;

    public ArrayList<TypeTerms> getRecords() {
        return records;
    }

    public class TypeTerms {
        @SerializedName("type")
        private String type;

        @SerializedName("terms")
        ArrayList<TermValue> terms;

        public ArrayList<TermValue> getTerms() {
            return terms;
        }

        public String getType() {
            return type;
        }

        /**
         * name and value come from separate keys; nothing checks them for uniqueness within a
         * type, so repeated pairs in the reply are all kept in reply order.
         */
        public class TermValue {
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
}
