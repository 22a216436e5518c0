/*
 * Client side of the marker interface over a Binder. Each method takes a request Parcel from the
 * inherited zza(), writes its arguments into it and passes it with a fixed transaction code. Calls
 * that return nothing go to zzb, and calls that return a value go to the two-argument zza. Each
 * reply Parcel is read completely and then recycled. The descriptor given to the superclass is the
 * same string MarkerDelegateStub.asInterface queries, so the two must change together.
 */
package com.google.android.gms.maps.model.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.common.zza;
import com.google.android.gms.internal.common.zzc;

import com.google.android.gms.maps.model.LatLng;

/**
 * Proxy for the marker interface. The transaction codes used here (1, 3, 16, 14, 11, 4, 17) must
 * match the remote side's numbering, or calls reach the wrong method.
 */
public final class MarkerDelegateProxy extends zza implements IMarkerDelegate {
    /**
     * Package-private, so only code in this package, such as MarkerDelegateStub.asInterface, can
     * wrap a binder in this proxy.
     */
    MarkerDelegateProxy(IBinder binder) {
        super(binder, "com.google.android.gms.maps.model.internal.IMarkerDelegate");
    }

    @Override
    public final void a()
            throws RemoteException {
        // This call sends only the request parcel and reads no reply.
        zzb(1, zza());
    }

    @Override
    public final void a(LatLng position)
            throws RemoteException {
        Parcel data = zza();
        zzc.zza(data, position);
        zzb(3, data);
    }

    @Override
    public final boolean a(IMarkerDelegate other)
            throws RemoteException {
        Parcel data = zza();
        // The other marker is written into the request so the remote side can compare the two. The
        // boolean result comes from the reply.
        zzc.zza(data, other);
        Parcel reply = zza(16, data);
        boolean result = zzc.zza(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final void d(boolean visible)
            throws RemoteException {
        Parcel data = zza();
        // The flag goes through zzc.writeBoolean rather than a raw Parcel write, so the receiving
        // side has to read it back in that same form.
        zzc.writeBoolean(data, visible);
        zzb(14, data);
    }

    @Override
    public final void MarkerDelegateProxy()
            throws RemoteException {
        zzb(11, zza());
    }

    @Override
    public final LatLng k()
            throws RemoteException {
        Parcel reply = zza(4, zza());
        // The LatLng is read through its CREATOR before the reply is recycled. Reading after
        // recycle would see reused data.
        LatLng latLng = zzc.zza(reply, LatLng.CREATOR);
        reply.recycle();
        return latLng;
    }

    @Override
    public final int n()
            throws RemoteException {
        Parcel reply = zza(17, zza());
        // Unlike the boolean and LatLng replies, which go through zzc helpers, this int is read
        // directly with Parcel.readInt.
        int result = reply.readInt();
        reply.recycle();
        return result;
    }
}
