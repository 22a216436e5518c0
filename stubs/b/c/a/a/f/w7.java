package b.c.a.a.f;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.common.zzc;

/**
 * Stand-in for the platform-services parcel helpers that the maps.model.k proxies call (their
 * minified library is not served): the names those proxies use, over the same helpers in the real
 * platform-services base library.
 */
public class w7 {
    private w7() {
    }

    public static boolean a(Parcel parcel) {
        return zzc.zza(parcel);
    }

    public static void a(Parcel parcel, boolean value) {
        zzc.writeBoolean(parcel, value);
    }

    public static void a(Parcel parcel, Parcelable value) {
        zzc.zza(parcel, value);
    }

    public static void a(Parcel parcel, IInterface value) {
        zzc.zza(parcel, value);
    }

    public static <T extends Parcelable> T a(Parcel parcel, Parcelable.Creator<T> creator) {
        return zzc.zza(parcel, creator);
    }
}
