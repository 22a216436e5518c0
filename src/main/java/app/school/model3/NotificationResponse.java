/*
 * Holds a reply with totals for notifications, students, teachers, parents and attendance,
 * together with a list of events, all parsed by Gson. It also implements Parcelable, so it can
 * travel in an Android Parcel. writeToParcel writes seven strings and the Parcel constructor reads
 * them back in the same order; the events list is not part of the parcel.
 */
package app.school.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class NotificationResponse implements Parcelable {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    @SerializedName("total_notifications")
    private String totalNotifications;
    @SerializedName("total_student")
    private String totalStudent;
    @SerializedName("total_teacher")
    private String totalTeacher;
    @SerializedName("total_parent")
    private String totalParent;
    @SerializedName("total_attendance")
    private String totalAttendance;
    @SerializedName("events")
    private ArrayList<Event> events;

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reordering one side without
     * the other shifts every value into the wrong field. The events list is not read, so getEvents
     * returns null on an instance rebuilt here.
     */
    protected NotificationResponse(Parcel in) {
        status = in.readString();
        message = in.readString();
        totalNotifications = in.readString();
        totalStudent = in.readString();
        totalTeacher = in.readString();
        totalParent = in.readString();
        totalAttendance = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<NotificationResponse> CREATOR = new Creator<NotificationResponse>() {
        @Override
        public NotificationResponse createFromParcel(Parcel in) {
            return new NotificationResponse(in);
        }

        @Override
        public NotificationResponse[] newArray(int size) {
            return new NotificationResponse[size];
        }
    };

    public ArrayList<Event> getEvents() {
        return events;
    }

    public String getStatus() {
        return status;
    }

    public String getTotalAttendance() {
        return totalAttendance;
    }

    public String getTotalNotifications() {
        return totalNotifications;
    }

    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getTotalParent() {
        return totalParent;
    }

    public String getTotalStudent() {
        return totalStudent;
    }

    public String getTotalTeacher() {
        return totalTeacher;
    }

    /**
     * Writes the seven string fields in the order the constructor reads them; flags is not
     * consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(message);
        dest.writeString(totalNotifications);
        dest.writeString(totalStudent);
        dest.writeString(totalTeacher);
        dest.writeString(totalParent);
        dest.writeString(totalAttendance);
    }

    /**
     * Each event carries its start and end both as single values and split into date, month and
     * year keys; only the single values, title and description have getters.
     */
    public class Event implements Serializable {
        @SerializedName("id")
        private String id;
        @SerializedName("title")
        private String title;
        @SerializedName("description")
        private String description;
        @SerializedName("start")
        private String start;
        @SerializedName("end")
        private String end;
        @SerializedName("color")
        private String color;
        @SerializedName("start_date")
        private String startDate;
        @SerializedName("start_month")
        private String startMonth;
        @SerializedName("start_year")
        private String startYear;
        @SerializedName("end_date")
        private String endDate;
        @SerializedName("end_month")
        private String endMonth;
        @SerializedName("end_year")
        private String endYear;

        public String getDescription() {
            return description;
        }
        public String getEnd() {
            return end;
        }

        public String getStart() {
            return start;
        }

        public String getTitle() {
            return title;
        }
    }
}
