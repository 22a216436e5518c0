/*
 * Maps an employee-list JSON reply into Employee objects that hold personal, job, address and bank
 * details, each as a raw string. Besides the Gson-filled fields, every Employee carries a checked
 * flag that the caller sets and reads to track which entries are picked. This flag is not one of
 * the annotated JSON keys.
 */
package app.base.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EmployeeListResponse extends BaseResponse {

    /**
     * Null when the reply lacks a records key. getRecords returns this same list, so changes made
     * through it show in the response.
     */
    @SerializedName("records")
    private ArrayList<Employee> records;

    public ArrayList<Employee> getRecords() {
        return records;
    }

    /**
     * Inner, non-static class: each Employee holds a reference to the EmployeeListResponse it came
     * from.
     */
    public class Employee {
        public String getAddress() {
            return address;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public String getEmployeeId() {
            return employeeId;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        /**
         * id and employee_id are separate keys. getEmployeeId returns the second, and no getter
         * exposes the first.
         */
        @SerializedName("id")
        private String id;
        @SerializedName("employee_id")
        private String employeeId;
        /**
         * The JSON uses the short keys fname and lname; the Java names spell them out.
         */
        @SerializedName("fname")
        private String firstName;
        @SerializedName("lname")
        private String lastName;
        @SerializedName("email")
        private String email;
        @SerializedName("dob")
        private String dob;
        @SerializedName("gender")
        private String gender;
        @SerializedName("department")
        private String department;
        @SerializedName("role")
        private String role;
        @SerializedName("year_of_exp")
        private String yearOfExp;
        @SerializedName("date_of_joining")
        private String dateOfJoining;
        @SerializedName("phone_number")
        private String phoneNumber;
        /**
         * Flag-like keys such as is_teacher and is_active stay strings as the server sends them,
         * so test them as text rather than as booleans.
         */
        @SerializedName("is_teacher")
        private String isTeacher;
        @SerializedName("emp_level")
        private String empLevel;
        @SerializedName("reporting_manager")
        private String reportingManager;
        @SerializedName("emp_salary")
        private String empSalary;
        @SerializedName("emp_leaves")
        private String empLeaves;
        @SerializedName("place_of_birth")
        private String placeOfBirth;
        @SerializedName("home_no")
        private String homeNo;
        @SerializedName("address")
        private String address;
        @SerializedName("country")
        private String country;
        @SerializedName("state")
        private String state;
        @SerializedName("city")
        private String city;
        @SerializedName("postal_code")
        private String postalCode;
        @SerializedName("photo")
        private String photo;
        @SerializedName("employee_type")
        private String employeeType;
        @SerializedName("bank_name")
        private String bankName;
        @SerializedName("bank_record_name")
        private String bankRecordName;
        @SerializedName("bank_account_type")
        private String bankAccountType;
        @SerializedName("bank_account_number")
        private String bankAccountNumber;
        @SerializedName("bank_account_ref")
        private String bankAccountRef;
        @SerializedName("school_id")
        private String schoolId;
        @SerializedName("is_active")
        private String isActive;
        @SerializedName("department_name")
        private String departmentName;
        @SerializedName("role_name")
        private String roleName;
        @SerializedName("expected_salary")
        private String expectedSalary;
        @SerializedName("supervisor_id")
        private String supervisorId;
        @SerializedName("is_supervisor")
        private String isSupervisor;

        /**
         * Has no SerializedName, so Gson maps it to a key named checked. It starts false and
         * changes only through setChecked.
         */
        private boolean checked;

        public boolean isChecked() {
            return checked;
        }
    }
}
