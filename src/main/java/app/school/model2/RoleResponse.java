/*
 * Holds the roles listed under role_list. Each Role exposes its id and role name, while its level,
 * description, department id, leaves and school id are parsed but not readable through getters.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class RoleResponse extends BaseResponse {
    @SerializedName("role_list")
    private ArrayList<Role> roles;

    public ArrayList<Role> getRoles() {
        return roles;
    }

    /**
     * Values stay strings, so level and leaves must be parsed before they are compared as numbers.
     */
    public class Role {
        @SerializedName("id")
        private String id;
        @SerializedName("role")
        private String role;
        @SerializedName("level")
        private String level;
        @SerializedName("description")
        private String description;
        @SerializedName("department_id")
        private String departmentId;
        @SerializedName("leaves")
        private String leaves;
        @SerializedName("school_id")
        private String schoolId;

        public String getRole() {
            return role;
        }

        public String getId() {
            return id;
        }
    }
}
