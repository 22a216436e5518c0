package com.google.android.gms.maps.model.k;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import b.c.a.a.f.u7;
import b.c.a.a.f.w7;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Proxy for the polyline interface. It uses codes 15, 3 and 16, which must match the remote
 * implementation.
 */
public final class h extends u7 implements a_2 {
    h(IBinder binder) {
        super(binder, "com.google.android.gms.maps.model.internal.IPolylineDelegate");
    }

    @Override
    public final boolean a(a_2 other)
            throws RemoteException {
        Parcel data = o();
        w7.a(data, other);
        Parcel reply = a(15, data);
        boolean result = w7.a(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final void b(List<LatLng> points)
            throws RemoteException {
        Parcel data = o();
        // writeTypedList writes the element count followed by each LatLng. A null list is written
        // as count -1 and an empty one as 0.
        data.writeTypedList(points);
        b(3, data);
    }

    @Override
    public final int l()
            throws RemoteException {
        Parcel reply = a(16, o());
        // The int is read before recycling because the reply parcel goes back to a pool.
        int result = reply.readInt();
        reply.recycle();
        return result;
    }
}
