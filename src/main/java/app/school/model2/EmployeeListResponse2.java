/*
 * Models a response that lists employees under the JSON key employee_list, each entry a flat
 * record of personal, job, contact and bank fields held as strings. Gson fills every annotated
 * field by its key, but only the two identifiers and the first and last names are readable through
 * getters, so the rest are carried without being exposed. A key missing from the JSON leaves its
 * field null.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class EmployeeListResponse2 extends BaseResponse {
    @SerializedName("employee_list")
    private ArrayList<EmployeeSummary> employees;

    public ArrayList<EmployeeSummary> getEmployees() {
        return employees;
    }

    /**
     * One employee row. Every value, including flags and numbers such as is_teacher or
     * year_of_exp, is kept as text, so callers must compare or parse strings themselves.
     */
    public class EmployeeSummary {
        @SerializedName("is_supervisor")
        private String isSupervisor;
        @SerializedName("supervisor_id")
        private String supervisorId;
        @SerializedName("bank_name")
        private String bankName;
        @SerializedName("bank_record_name")
        private String bankRecordName;
        @SerializedName("bank_account_type")
        private String bankAccountType;
        /**
         * Bank account details arrive in the same record but sit only in private fields with no
         * getter.
         */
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

        /**
         * Two identifiers are kept apart: id comes from the key id and employeeId from
         * employee_id. Each has its own getter, so code must pick the one the receiving side
         * expects.
         */
        @SerializedName("id")
        private String id;
        @SerializedName("employee_id")
        private String employeeId;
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


        public String getEmployeeId() {
            return employeeId;
        }

        public String getId() {
            return id;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }
    }
}
