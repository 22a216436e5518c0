/*
 * Client side of the polyline interface over a Binder, built like the marker proxy. Each request
 * is filled in a Parcel from zza(). The list setter goes out through zzb with no reply, while the
 * comparison and the int getter read their result from a reply that is then recycled.
 */
package com.google.android.gms.maps.model.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.common.zza;
import com.google.android.gms.internal.common.zzc;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Proxy for the polyline interface. It uses codes 15, 3 and 16, which must match the remote
 * implementation.
 */
public final class PolylineDelegateProxy extends zza implements IPolylineDelegate {
    PolylineDelegateProxy(IBinder binder) {
        super(binder, "com.google.android.gms.maps.model.internal.IPolylineDelegate");
    }

    @Override
    public final boolean a(IPolylineDelegate other)
            throws RemoteException {
        Parcel data = zza();
        zzc.zza(data, other);
        // Code 15 here and code 16 in the marker proxy both compare two delegates. The numbers
        // belong to separate interfaces and cannot be swapped.
        Parcel reply = zza(15, data);
        boolean result = zzc.zza(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final void b(List<LatLng> points)
            throws RemoteException {
        Parcel data = zza();
        // writeTypedList writes the element count followed by each LatLng. A null list is written
        // as count -1 and an empty one as 0.
        data.writeTypedList(points);
        zzb(3, data);
    }

    @Override
    public final int l()
            throws RemoteException {
        Parcel reply = zza(16, zza());
        // The int is read before recycling because the reply parcel goes back to a pool.
        int result = reply.readInt();
        reply.recycle();
        return result;
    }
}
