/*
 * Holds a salary history under salary_list. Each entry gives the amount, a status and an added
 * value as strings; its id and employee id are stored without getters.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class SalaryResponse extends BaseResponse {
    @SerializedName(value = "salary_list")
    private ArrayList<Salary> salaries;

    public ArrayList<Salary> getSalaries() {
        return salaries;
    }

    public class Salary {
        @SerializedName("id")
        String id;
        @SerializedName("emp_id")
        String empId;
        /**
         * The amount is text, so it must be parsed before it is used in any sum.
         */
        @SerializedName("salary")
        String salary;
        @SerializedName("status")
        String status;
        @SerializedName("added")
        String added;

        public String getAdded() {
            return added;
        }

        public String getSalary() {
            return salary;
        }

        public String getStatus() {
            return status;
        }
    }
}
