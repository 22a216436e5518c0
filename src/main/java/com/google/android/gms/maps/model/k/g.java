package com.google.android.gms.maps.model.k;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import b.c.a.a.f.u7;
import b.c.a.a.f.w7;

import com.google.android.gms.maps.model.LatLng;

/**
 * Proxy for the marker interface. The transaction codes used here (1, 3, 16, 14, 11, 4, 17) must
 * match the remote side's numbering, or calls reach the wrong method.
 */
public final class g extends u7 implements e_2 {
    g(IBinder binder) {
        super(binder, "com.google.android.gms.maps.model.internal.IMarkerDelegate");
    }

    @Override
    public final void a()
            throws RemoteException {
        // This call sends only the request parcel and reads no reply.
        b(1, o());
    }

    @Override
    public final void a(LatLng position)
            throws RemoteException {
        Parcel data = o();
        w7.a(data, position);
        b(3, data);
    }

    @Override
    public final boolean a(e_2 other)
            throws RemoteException {
        Parcel data = o();
        // The other marker is written into the request so the remote side can compare the two. The
        // boolean result comes from the reply.
        w7.a(data, other);
        Parcel reply = a(16, data);
        boolean result = w7.a(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final void d(boolean visible)
            throws RemoteException {
        Parcel data = o();
        w7.a(data, visible);
        b(14, data);
    }

    @Override
    public final void g()
            throws RemoteException {
        b(11, o());
    }

    @Override
    public final LatLng k()
            throws RemoteException {
        Parcel reply = a(4, o());
        // The LatLng is read through its CREATOR before the reply is recycled. Reading after
        // recycle would see reused data.
        LatLng latLng = w7.a(reply, LatLng.CREATOR);
        reply.recycle();
        return latLng;
    }

    @Override
    public final int n()
            throws RemoteException {
        Parcel reply = a(17, o());
        int result = reply.readInt();
        reply.recycle();
        return result;
    }
}
