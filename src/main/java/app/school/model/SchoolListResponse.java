package app.school.model;

import app.base.model.BaseResponse;

import b.c.b.x.c_2;

import java.util.ArrayList;

/**
 * Each School exposes only its name and id. The address, contact and status fields have no
 * getters.
 */
public class SchoolListResponse extends BaseResponse {

    @c_2("schools")
    ArrayList<School> schools;

    /**
     * Non-static inner class, so each School keeps a reference to the response that holds it.
     */
    public class School {

        @c_2("school_id")
        private String schoolId;

        @c_2("admin_id")
        private String adminId;

        @c_2("name")
        private String name;

        @c_2("addr_line1")
        private String addrLine1;

        @c_2("addr_line2")
        private String addrLine2;

        @c_2("mobile")
        private String mobile;

        @c_2("telephone")
        private String telephone;

        @c_2("pin")
        private String pin;

        @c_2("logo")
        private String logo;

        @c_2("created_date")
        private String createdDate;

        @c_2("status")
        private String status;

        @c_2("created_by")
        private String createdBy;

        public String getName() {
            return name;
        }

        public String getSchoolId() {
            return schoolId;
        }
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<School> getSchools() {
        return schools;
    }
}
