/*
 * Holds one student's hostel registration as read from JSON: which hostel, floor and room, the
 * food and mess choice, and the register, vacating and transfer dates, all as strings. It is a
 * top-level Serializable class, so it needs no enclosing response object.
 */
package app.school.model2;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class HostelRegistration implements Serializable{
    /**
     * Ids such as this one, student_id, hostel_id and mess_management_id are stored but have no
     * getter; the readable side uses names like hostelName instead.
     */
    @SerializedName(value = "hostel_reg_id")
    String hostelRegId;
    @SerializedName(value = "student_id")
    String studentId;
    @SerializedName(value = "hostel_type")
    String hostelType;
    @SerializedName(value = "hostel_id")
    String hostelId;
    @SerializedName(value = "floor_name")
    String floorName;
    @SerializedName(value = "room_no")
    String roomNo;
    @SerializedName(value = "food")
    String food;
    @SerializedName(value = "mess_management_id")
    String messManagementId;
    @SerializedName(value = "register_date")
    String registerDate;
    /**
     * Vacating and transfer dates are plain strings and stay null when the JSON omits them.
     */
    @SerializedName(value = "vacating_date")
    String vacatingDate;
    @SerializedName(value = "transfer_date")
    String transferDate;
    @SerializedName(value = "status")
    String status;
    @SerializedName(value = "active_status")
    String activeStatus;
    @SerializedName(value = "create_date")
    String createDate;
    @SerializedName(value = "year")
    String year;
    @SerializedName(value = "school_id")
    String schoolId;
    @SerializedName(value = "hostel_name")
    String hostelName;
    @SerializedName(value = "mess_name")
    String messName;

    public String getFloorName() {
        return floorName;
    }

    public String getFood() {
        return food;
    }

    public String getHostelName() {
        return hostelName;
    }

    public String getHostelType() {
        return hostelType;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public String getStatus() {
        return status;
    }

    public String getTransferDate() {
        return transferDate;
    }

    public String getVacatingDate() {
        return vacatingDate;
    }
}
