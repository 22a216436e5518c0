/*
 * Gson model for a reply that extends BaseResponse with a "records" array of employees. Besides
 * the mapped JSON keys, each Employee carries a selected flag for list selection.
 */
package app.school.model2;

import app.base.model.BaseResponse;

import java.util.ArrayList;

public class EmployeeListResponse extends BaseResponse {
    @com.google.gson.annotations.SerializedName("records")
    ArrayList<Employee> records;

    public ArrayList<Employee> getRecords() {
        return records;
    }

    /**
     * Both id and emp_id are kept and returned separately.
     */
    public class Employee {
        @com.google.gson.annotations.SerializedName("id")
        String id;
        @com.google.gson.annotations.SerializedName("emp_id")
        String empId;
        @com.google.gson.annotations.SerializedName("school_id")
        String schoolId;
        @com.google.gson.annotations.SerializedName("emp_name")
        String empName;
        @com.google.gson.annotations.SerializedName("cell_phone")
        String cellPhone;
        boolean selected;

        public String getCellPhone() {
            return cellPhone;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getEmpId() {
            return empId;
        }

        public String getEmpName() {
            return empName;
        }

        public String getId() {
            return id;
        }

        public boolean isSelected() {
            return selected;
        }
    }
}
