/*
 * Extends the calendar library's EventDay, which pairs a day with a label drawable, and adds a
 * NotificationResponse.Event payload so a marked day can give back its event. writeToParcel and
 * the private Parcel constructor handle the same three values in the same order.
 */
package app.school.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.applandeo.materialcalendarview.EventDay;

import java.util.Calendar;

public class CalendarEvent extends EventDay implements Parcelable {
    public static final Creator<CalendarEvent> CREATOR = new Creator<CalendarEvent>() {
        @Override
        public CalendarEvent createFromParcel(Parcel in) {
            return new CalendarEvent(in);
        }

        @Override
        public CalendarEvent[] newArray(int size) {
            return new CalendarEvent[size];
        }
    };
    NotificationResponse.Event payload;

    private CalendarEvent(Parcel in) {
        // Java evaluates arguments left to right, so the Calendar is read before the int, matching
        // the order writeToParcel writes them; reordering either side misreads the parcel.
        super((Calendar) in.readSerializable(), in.readInt());
        payload = (NotificationResponse.Event) in.readSerializable();
    }

    public CalendarEvent(Calendar day, int labelDrawable, NotificationResponse.Event payload) {
        super(day, labelDrawable);
        this.payload = payload;
    }

    public NotificationResponse.Event getPayload() {
        return payload;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(getCalendar());
        dest.writeInt(getImageResource());
        dest.writeSerializable(this.payload);
    }
}
