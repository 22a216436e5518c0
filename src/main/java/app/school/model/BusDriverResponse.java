package app.school.model;

import app.base.model.BaseResponse;

import b.c.b.x.c_2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, so the whole response can be passed around as one object. It holds only Strings
 * and an ArrayList of BusDriver, which is itself Serializable.
 */
public class BusDriverResponse extends BaseResponse implements Serializable {

    @c_2("bus_drivers")
    ArrayList<BusDriver> busDrivers;

    @c_2("image_path")
    private String imagePath;

    /**
     * Non-static inner class, so serializing one BusDriver also writes the enclosing
     * BusDriverResponse with its whole driver list. The outer class must stay Serializable for
     * this to work.
     */
    public class BusDriver implements Serializable{

        @c_2("bus_driver_id")
        private String busDriverId;

        @c_2("school_id")
        private String schoolId;

        @c_2("bus_id")
        private String busId;

        @c_2("bus_name")
        private String busName;

        @c_2("device_token")
        private String deviceToken;

        @c_2("name")
        private String name;

        @c_2("password")
        private String password;

        @c_2("email")
        private String email;

        @c_2("passcode")
        private String passcode;

        @c_2("sex")
        private String sex;

        @c_2("route_id")
        private String routeId;

        @c_2("phone")
        private String phone;

        @c_2("phone2")
        private String phone2;

        @c_2("driver_image")
        private String driverImage;

        @c_2("em_phone_city")
        private String emPhoneCity;

        @c_2("em_phone_home_country")
        private String emPhoneHomeCountry;

        @c_2("passport_no")
        private String passportNo;

        @c_2("visa_no")
        private String visaNo;

        @c_2("passport_renew_date")
        private String passportRenewDate;

        @c_2("visa_renew_data")
        private String visaRenewDate;

        @c_2("driving_licence_number")
        private String drivingLicenceNumber;

        @c_2("driving_licence_renew")
        private String drivingLicenceRenew;

        @c_2("do_upload")
        private String doUpload;

        @c_2("driver_employer")
        private String driverEmployer;

        @c_2("police_record_details")
        private String policeRecordDetails;

        @c_2("driver_nationality")
        private String driverNationality;

        @c_2("driver_eye_test_date")
        private String driverEyeTestDate;

        @c_2("eye_test_details")
        private String eyeTestDetails;

        @c_2("helpline_no_city1")
        private String helpline1;

        @c_2("helpline_no_city2")
        private String helpline2;

        @c_2("helpline_no_city3")
        private String helpline3;

        @c_2("admin_approve")
        private String adminApprove;

        @c_2("bus_driver_status")
        private String busDriverStatus;

        @c_2("toggle_enable_time")
        private String toggleEnableTime;

        @c_2("year")
        private String year;

        /**
         * Only these few fields have getters. The document, renewal and contact details are
         * carried but cannot be read through this class.
         */
        public String getBusId() {
            return busId;
        }

        public String getBusName() {
            return busName;
        }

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
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<BusDriver> getBusDrivers() {
        return busDrivers;
    }

    /**
     * Returned as received, with no separator added.
     */
    public String getImagePath() {
        return imagePath;
    }
}
