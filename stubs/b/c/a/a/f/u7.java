package b.c.a.a.f;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.common.zza;

/**
 * Stand-in for the platform-services binder proxy base that the maps.model.k proxies extend (its
 * minified library is not served): the names those proxies call, over the same base in the real
 * platform-services base library.
 */
public class u7 extends zza {
    protected u7(IBinder remote, String descriptor) {
        super(remote, descriptor);
    }

    /** A request parcel that starts with the interface token. */
    protected final Parcel o() {
        return zza();
    }

    /** Sends the request and returns the reply, after reading any exception from it. */
    protected final Parcel a(int code, Parcel data) throws RemoteException {
        return zza(code, data);
    }

    /** Sends the request and reads only any exception from the reply. */
    protected final void b(int code, Parcel data) throws RemoteException {
        zzb(code, data);
    }
}
