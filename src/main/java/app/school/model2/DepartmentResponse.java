/*
 * Holds the departments parsed from the JSON key department_list. Each Department exposes only its
 * id and display name, while its code, description and school id are filled by Gson but have no
 * getter.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class DepartmentResponse extends BaseResponse {
    @SerializedName("department_list")
    private ArrayList<Department> departments;

    /**
     * Returns the list object itself, not a copy, or null when the JSON had no department_list
     * key.
     */
    public ArrayList<Department> getDepartments() {
        return departments;
    }

    public class Department {
        @SerializedName("id")
        private String id;
        @SerializedName("department_name")
        private String departmentName;
        @SerializedName("department_code")
        private String departmentCode;
        @SerializedName("description")
        private String description;
        @SerializedName("school_id")
        private String schoolId;

        public String getDepartmentName() {
            return departmentName;
        }

        public String getId() {
            return id;
        }
    }
}
