/*
 * Maps a server reply that lists bus drivers: Gson fills busDrivers from the "bus_drivers" array
 * and imagePath from "image_path", turning each array element into a BusDriver. Both the response
 * and BusDriver implement Serializable, so a parsed response can be passed on through Java
 * serialization.
 */
package app.school.model;

import app.base.model.BaseResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class BusDriverResponse extends BaseResponse implements Serializable {

    /**
     * Null rather than empty when the reply has no "bus_drivers" key, so callers must check it
     * before iterating.
     */
    @SerializedName("bus_drivers")
    ArrayList<BusDriver> busDrivers;

    @SerializedName("image_path")
    private String imagePath;

    /**
     * One driver entry, with every value kept as a String, dates and flags included.
     */
    public class BusDriver implements Serializable{

        @SerializedName("bus_driver_id")
        private String busDriverId;

        @SerializedName("school_id")
        private String schoolId;

        @SerializedName("bus_id")
        private String busId;

        @SerializedName("bus_name")
        private String busName;

        @SerializedName("device_token")
        private String deviceToken;

        @SerializedName("name")
        private String name;

        @SerializedName("password")
        private String password;

        @SerializedName("email")
        private String email;

        @SerializedName("passcode")
        private String passcode;

        @SerializedName("sex")
        private String sex;

        @SerializedName("route_id")
        private String routeId;

        @SerializedName("phone")
        private String phone;

        @SerializedName("phone2")
        private String phone2;

        @SerializedName("driver_image")
        private String driverImage;

        @SerializedName("em_phone_city")
        private String emPhoneCity;

        @SerializedName("em_phone_home_country")
        private String emPhoneHomeCountry;

        @SerializedName("passport_no")
        private String passportNo;

        @SerializedName("visa_no")
        private String visaNo;

        @SerializedName("passport_renew_date")
        private String passportRenewDate;

        /**
         * The key is "visa_renew_data" while the field is visaRenewDate. Gson matches on the
         * annotation, so renaming the field doesn't change parsing, but changing the key string
         * does.
         */
        @SerializedName("visa_renew_data")
        private String visaRenewDate;

        @SerializedName("driving_licence_number")
        private String drivingLicenceNumber;

        @SerializedName("driving_licence_renew")
        private String drivingLicenceRenew;

        @SerializedName("do_upload")
        private String doUpload;

        @SerializedName("driver_employer")
        private String driverEmployer;

        @SerializedName("police_record_details")
        private String policeRecordDetails;

        @SerializedName("driver_nationality")
        private String driverNationality;

        @SerializedName("driver_eye_test_date")
        private String driverEyeTestDate;

        @SerializedName("eye_test_details")
        private String eyeTestDetails;

        @SerializedName("helpline_no_city1")
        private String helpline1;

        @SerializedName("helpline_no_city2")
        private String helpline2;

        @SerializedName("helpline_no_city3")
        private String helpline3;

        @SerializedName("admin_approve")
        private String adminApprove;

        @SerializedName("bus_driver_status")
        private String busDriverStatus;

        @SerializedName("toggle_enable_time")
        private String toggleEnableTime;

        @SerializedName("year")
        private String year;

        /**
         * Only seven values have getters: bus id, bus name, image, email, name, phone and sex. The
         * other fields are filled by Gson but can't be read from outside the class.
         */
        public String getBusId() {
            return busId;
        }

        public String getBusName() {
            return busName;
        }

        /**
         * AttendanceAdapter prepends its URL prefix to this value and loads it only if it ends in
         * ".jpg" or ".png".
         */
        public String getDriverImage() {
            return driverImage;
        }

        public String getEmail() {
            return email;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getSex() {
            return sex;
        }
    }

    /**
     * Returns the list Gson built, not a copy, so changes made through it affect this response.
     */
    public ArrayList<BusDriver> getBusDrivers() {
        return busDrivers;
    }

    /**
     * Null when the reply has no "image_path" key.
     */
    public String getImagePath() {
        return imagePath;
    }
}
