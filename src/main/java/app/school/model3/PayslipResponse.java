/*
 * Parsed detail of a single payslip: a Payslip object with the totals, the Employee it belongs to,
 * and a list of line items under "payslip_trans". All amounts and counts are Strings. No
 * arithmetic happens here, so callers parse and sum them. PayslipTransaction offers setters for
 * name and amount, letting callers change line items in memory after parsing.
 */
package app.school.model3;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class PayslipResponse extends BaseResponse {

    /**
     * Null when the reply has no "payslip" object.
     */
    @SerializedName("payslip")
    Payslip payslip;

    @SerializedName("employee")
    Employee employee;

    /**
     * Null when the key is absent; an empty JSON array gives an empty list.
     */
    @SerializedName("payslip_trans")
    ArrayList<PayslipTransaction> payslipTransactions;

    public ArrayList<PayslipTransaction> getPayslipTransactions() {
        return payslipTransactions;
    }

    public Employee getEmployee() {
        return employee;
    }

    public Payslip getPayslip() {
        return payslip;
    }

    /**
     * Employee profile attached to the payslip. Getters cover employee id, joining date, names,
     * phone, bank name and account number; every other key is parsed but not exposed.
     */
    public class Employee {

        /**
         * "department_name" and "role_name" sit beside the raw "department" and "role" keys; none
         * of these four has a getter.
         */
        @SerializedName("department_name")
        private String departmentName;

        @SerializedName("role_name")
        private String roleName;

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

        /**
         * Parsed alongside emp_salary; neither salary field has a getter in this class.
         */
        @SerializedName("expected_salary")
        private String expectedSalary;

        public String getEmployeeId() {
            return employeeId;
        }

        /**
         * Returned as the raw string from "date_of_joining"; no date parsing happens here.
         */
        public String getDateOfJoining() {
            return dateOfJoining;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getBankName() {
            return bankName;
        }

        public String getBankAccountNumber() {
            return bankAccountNumber;
        }
    }

    /**
     * Static, so it holds no reference to an enclosing PayslipResponse and can be created on its
     * own.
     */
    public static class Payslip {
        @SerializedName("id")
        private String id;
        @SerializedName("emp_id")
        private String empId;
        @SerializedName("year")
        private String year;
        @SerializedName("month")
        private String month;
        @SerializedName("basic_salary")
        private String basicSalary;
        @SerializedName("leaves")
        private String leaves;
        @SerializedName("working_days")
        private String workingDays;
        /**
         * Parsed but has no getter; only basic salary, leaves, net amount and working days are
         * exposed.
         */
        @SerializedName("lop")
        private String lop;
        /**
         * Taken as sent; the class does not derive it from basic salary, leaves or working days.
         */
        @SerializedName("net_amount")
        private String netAmount;
        @SerializedName("running_year")
        private String runningYear;
        @SerializedName("school_id")
        private String schoolId;
        @SerializedName("created")
        private String created;
        @SerializedName("updated")
        private String updated;

        public String getBasicSalary() {
            return basicSalary;
        }

        public String getLeaves() {
            return leaves;
        }

        public String getNetAmount() {
            return netAmount;
        }

        public String getWorkingDays() {
            return workingDays;
        }
    }

    /**
     * One line item of the payslip; its "type" string is returned as sent, so any grouping of
     * items by type is done by callers.
     */
    public static class PayslipTransaction {
        @SerializedName("id")
        private String id;
        @SerializedName("payslip_id")
        private String payslipId;
        @SerializedName("category_id")
        private String categoryId;
        @SerializedName("name")
        private String name;
        /**
         * Compared as text wherever it is tested, since no enum or constant set is defined here.
         */
        @SerializedName("type")
        private String type;
        @SerializedName("amount")
        private String amount;

        public String getAmount() {
            return amount;
        }

        /**
         * Replaces the parsed value in memory only, with no format check.
         */
        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getName() {
            return name;
        }

        /**
         * Same as setAmount: an in-memory change to the parsed name.
         */
        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }
    }
}
