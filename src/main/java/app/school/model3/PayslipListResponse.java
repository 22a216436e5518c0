/*
 * Parsed list of payslips, where each entry combines a payslip id and net amount with the
 * employee's profile fields. The class adds only the payslips list to what BaseResponse declares.
 * Getters expose first and last name, department name, role name, salary and payslip id. The
 * remaining keys are parsed but have no getter here.
 */
package app.school.model3;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class PayslipListResponse extends BaseResponse {

    /**
     * Package-private and filled by Gson through reflection; null if the key is absent, so callers
     * check before iterating.
     */
    @SerializedName("payslips")
    ArrayList<PayslipEntry> payslips;

    public ArrayList<PayslipEntry> getPayslips() {
        return payslips;
    }

    /**
     * One payslip row. Each value is a String and stays null when its key is missing from that
     * row.
     */
    public class PayslipEntry {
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

        @SerializedName("passcode")
        private String passcode;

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
         * Flags such as is_teacher, is_supervisor and is_active arrive as strings, not booleans,
         * so any test on them is a text comparison.
         */
        @SerializedName("is_teacher")
        private String isTeacher;

        @SerializedName("emp_level")
        private String empLevel;

        @SerializedName("reporting_manager")
        private String reportingManager;

        /**
         * getEmpSalary returns this "emp_salary" value, not "net_amount"; net_amount and
         * expected_salary are parsed but have no getter.
         */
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

        @SerializedName("bank_account_number")
        private String bankAccountNumber;

        @SerializedName("bank_account_ref")
        private String bankAccountRef;

        @SerializedName("school_id")
        private String schoolId;

        @SerializedName("is_active")
        private String isActive;

        @SerializedName("expected_salary")
        private String expectedSalary;

        @SerializedName("payslip_id")
        private String payslipId;

        /**
         * Declared with the profile fields but comes from the same JSON object; only payslipId
         * among the payslip values has a getter.
         */
        @SerializedName("net_amount")
        private String netAmount;

        /**
         * Returns the "department_name" text; the separate "department" field holds whatever the
         * server sends under that key and has no getter.
         */
        public String getDepartmentName() {
            return departmentName;
        }

        public String getEmpSalary() {
            return empSalary;
        }

        public String getPayslipId() {
            return payslipId;
        }

        /**
         * Returns "role_name"; the "role" key is kept in its own field without a getter.
         */
        public String getRoleName() {
            return roleName;
        }

        /**
         * Declared after the getters that read it; declaration order does not matter to Gson or
         * Java.
         */
        @SerializedName("role_name")
        private String roleName;

        @SerializedName("department_name")
        private String departmentName;

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }
    }


}
