package app.school.model2;

import app.base.model.BaseResponse;

import java.util.ArrayList;

/**
 * List of employees, each able to carry a local selection mark.
 */
public class EmployeeListResponse extends BaseResponse {
    @b.c.b.x.c_2("records")
    ArrayList<Employee> records;

    public ArrayList<Employee> getRecords() {
        return records;
    }

    public class Employee {
        @b.c.b.x.c_2("id")
        String id;
        @b.c.b.x.c_2("emp_id")
        String empId;
        @b.c.b.x.c_2("school_id")
        String schoolId;
        @b.c.b.x.c_2("emp_name")
        String empName;
        @b.c.b.x.c_2("cell_phone")
        String cellPhone;
        /**
         * No server key is bound to this field. It is screen-side state and starts as false for
         * every employee received.
         */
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
