/*
 * Parses a reply that lists schools: Gson turns each element of the "schools" array into a School,
 * of which only the name and school id can be read back.
 */
package app.school.model;

import app.base.model.BaseResponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SchoolListResponse extends BaseResponse {

    /**
     * Stays null when the reply has no "schools" key, so callers must check it before iterating.
     */
    @SerializedName("schools")
    ArrayList<School> schools;

    public class School {

        @SerializedName("school_id")
        private String schoolId;

        @SerializedName("admin_id")
        private String adminId;

        @SerializedName("name")
        private String name;

        @SerializedName("addr_line1")
        private String addrLine1;

        @SerializedName("addr_line2")
        private String addrLine2;

        @SerializedName("mobile")
        private String mobile;

        @SerializedName("telephone")
        private String telephone;

        @SerializedName("pin")
        private String pin;

        @SerializedName("logo")
        private String logo;

        @SerializedName("created_date")
        private String createdDate;

        @SerializedName("status")
        private String status;

        @SerializedName("created_by")
        private String createdBy;

        public String getName() {
            return name;
        }

        /**
         * Kept as a String, not parsed as a number.
         */
        public String getSchoolId() {
            return schoolId;
        }
    }

    /**
     * Returns the parsed list itself, so edits made to it change this response.
     */
    public ArrayList<School> getSchools() {
        return schools;
    }
}
