package com.google.android.gms.maps.model.k;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import b.c.a.a.f.u7;
import b.c.a.a.f.w7;

/**
 * Proxy that forwards factory calls over the binder. The int form uses code 1 and the Bitmap form
 * uses code 6.
 */
public final class d_2 extends u7 implements b_2 {
    d_2(IBinder binder) {
        super(binder, "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
    }

    @Override
    public final b.c.a.a.d.a_2 a(int value)
            throws RemoteException {
        Parcel data = o();
        data.writeInt(value);
        Parcel reply = a(1, data);
        // The returned binder is read before the reply is recycled, because a recycled Parcel must
        // not be read afterwards.
        b.c.a.a.d.a_2 wrapper = b.c.a.a.d.a_2.a_3.a(reply.readStrongBinder());
        reply.recycle();
        return wrapper;
    }

    @Override
    public final b.c.a.a.d.a_2 a(Bitmap bitmap)
            throws RemoteException {
        Parcel data = o();
        // The bitmap is written into the request parcel, so its contents cross the process
        // boundary with the call.
        w7.a(data, bitmap);
        Parcel reply = a(6, data);
        b.c.a.a.d.a_2 wrapper = b.c.a.a.d.a_2.a_3.a(reply.readStrongBinder());
        reply.recycle();
        return wrapper;
    }
}
