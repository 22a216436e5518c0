/*
 * Models one employee's full profile read from JSON: a single detail object under employee_detail
 * plus two lists, work experience under employee_experience and education under
 * employee_education. Gson fills all three by key, and the getters hand back the same objects and
 * lists, not copies. The education and experience entries are static nested classes with setters,
 * so they can also be built and edited in code. The detail object is an inner class that is mostly
 * read, with only bank account type and gender settable.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class EmployeeResponse extends BaseResponse {
    /**
     * Null when the response has no employee_detail key, so callers must check it before reading
     * fields through it.
     */
    @SerializedName("employee_detail")
    private EmployeeDetail employeeDetail;
    /**
     * Both lists keep the server's order. An absent key leaves a list null, while an empty JSON
     * array gives an empty list.
     */
    @SerializedName("employee_experience")
    private ArrayList<EmployeeExperience> employeeExperience;
    @SerializedName("employee_education")
    private ArrayList<EmployeeEducation> employeeEducation;

    public EmployeeDetail getEmployeeDetail() {
        return employeeDetail;
    }

    public ArrayList<EmployeeEducation> getEmployeeEducation() {
        return employeeEducation;
    }

    public ArrayList<EmployeeExperience> getEmployeeExperience() {
        return employeeExperience;
    }

    /**
     * Declared static, so an instance can be made with new EmployeeEducation() without an
     * EmployeeResponse around it and then filled through the setters below.
     */
    public static class EmployeeEducation {
        @SerializedName("emp_edu_id")
        String empEduId;
        @SerializedName("employee_id")
        String employeeId;
        @SerializedName("course")
        String course;
        @SerializedName("institution")
        String institution;
        /**
         * Percentage stays text, so a value like 78.5 must be parsed before any arithmetic.
         */
        @SerializedName("percentage")
        String percentage;
        /**
         * Course dates are kept as the server's strings, and no format is enforced.
         */
        @SerializedName("course_from")
        String courseFrom;
        @SerializedName("course_to")
        String courseTo;

        public String getCourse() {
            return course;
        }

        public void setCourse(String course) {
            this.course = course;
        }

        public String getCourseFrom() {
            return courseFrom;
        }

        public void setCourseFrom(String courseFrom) {
            this.courseFrom = courseFrom;
        }

        public String getCourseTo() {
            return courseTo;
        }

        public void setCourseTo(String courseTo) {
            this.courseTo = courseTo;
        }

        public String getInstitution() {
            return institution;
        }

        /**
         * The record id and owning employee id can only be written, not read back, through this
         * class.
         */
        public void setEmpEduId(String empEduId) {
            this.empEduId = empEduId;
        }

        public String getPercentage() {
            return percentage;
        }

        public void setEmployeeId(String employeeId) {
            this.employeeId = employeeId;
        }

        public void setInstitution(String institution) {
            this.institution = institution;
        }

        public void setPercentage(String percentage) {
            this.percentage = percentage;
        }
    }

    /**
     * Static like EmployeeEducation and shaped the same way: each field has a setter, and the
     * dates from company_from and company_to are plain strings.
     */
    public static class EmployeeExperience {
        @SerializedName("emp_exp_id")
        String empExpId;
        @SerializedName("company_name")
        String companyName;
        @SerializedName("website")
        String website;
        @SerializedName("designation")
        String designation;
        @SerializedName("employee_id")
        String employeeId;
        /**
         * The value = form of the annotation means the same as the bare form used above; both map
         * the Java field to this JSON key.
         */
        @SerializedName(value = "company_from")
        String companyFrom;
        @SerializedName(value = "company_to")
        String companyTo;

        public String getCompanyFrom() {
            return companyFrom;
        }

        public void setCompanyFrom(String companyFrom) {
            this.companyFrom = companyFrom;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getCompanyTo() {
            return companyTo;
        }

        public void setCompanyTo(String companyTo) {
            this.companyTo = companyTo;
        }

        public String getDesignation() {
            return designation;
        }

        public void setDesignation(String designation) {
            this.designation = designation;
        }

        public String getWebsite() {
            return website;
        }

        /**
         * empExpId and employeeId are write-only here, as in the education class.
         */
        public void setEmpExpId(String empExpId) {
            this.empExpId = empExpId;
        }

        public void setEmployeeId(String employeeId) {
            this.employeeId = employeeId;
        }

        public void setWebsite(String website) {
            this.website = website;
        }
    }

    /**
     * Non-static inner class holding the profile. Besides identity and contact data it carries job
     * fields, salary, leave count and bank details, all as strings.
     */
    public class EmployeeDetail {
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
        @SerializedName("department_name")
        private String departmentName;
        @SerializedName("role_name")
        private String roleName;

        /**
         * Fields from here on without private are package-visible, so other classes in
         * app.school.model2 can read them directly as well as through the getters.
         */
        @SerializedName("employee_id")
        String employeeId;
        @SerializedName("fname")
        String firstName;
        @SerializedName("lname")
        String lastName;
        @SerializedName("email")
        String email;
        @SerializedName("dob")
        String dob;
        @SerializedName("gender")
        String gender;
        @SerializedName("department")
        String department;
        @SerializedName("role")
        String role;
        @SerializedName("year_of_exp")
        String yearOfExp;
        @SerializedName("date_of_joining")
        String dateOfJoining;
        @SerializedName("phone_number")
        String phoneNumber;
        @SerializedName("is_teacher")
        String isTeacher;
        @SerializedName("emp_level")
        String empLevel;
        @SerializedName("reporting_manager")
        String reportingManager;
        @SerializedName("emp_salary")
        String empSalary;
        @SerializedName("emp_leaves")
        String empLeaves;
        @SerializedName("place_of_birth")
        String placeOfBirth;
        @SerializedName("home_no")
        String homeNo;
        @SerializedName("address")
        String address;
        /**
         * Country, state, city, postal code, photo, employee type and the supervisor flag are
         * private with no getter, so they are parsed but not exposed.
         */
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

        public String getAddress() {
            return address;
        }

        /**
         * One of only two setters in EmployeeDetail; it replaces the parsed account type in place.
         */
        public void setBankAccountType(String bankAccountType) {
            this.bankAccountType = bankAccountType;
        }

        public String getBankAccountNumber() {
            return bankAccountNumber;
        }

        /**
         * Overwrites the parsed gender in place, so every holder of this object sees the new
         * value.
         */
        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getBankAccountRef() {
            return bankAccountRef;
        }

        public String getBankAccountType() {
            return bankAccountType;
        }

        public String getBankName() {
            return bankName;
        }

        public String getBankRecordName() {
            return bankRecordName;
        }

        public String getDateOfJoining() {
            return dateOfJoining;
        }

        /**
         * departmentName and roleName give readable names, while the package-visible department
         * and role fields hold the raw values from the keys department and role.
         */
        public String getDepartmentName() {
            return departmentName;
        }

        public String getDob() {
            return dob;
        }

        public String getEmail() {
            return email;
        }

        /**
         * Leave count and salary stay strings, so a value such as "12" must be parsed before any
         * sum.
         */
        public String getEmpLeaves() {
            return empLeaves;
        }

        public String getEmpSalary() {
            return empSalary;
        }

        public String getGender() {
            return gender;
        }

        public String getHomeNo() {
            return homeNo;
        }

        public String getIsActive() {
            return isActive;
        }

        public String getIsTeacher() {
            return isTeacher;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getRoleName() {
            return roleName;
        }

        public String getYearOfExp() {
            return yearOfExp;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

    }
}
