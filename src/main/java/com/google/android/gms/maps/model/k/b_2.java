package com.google.android.gms.maps.model.k;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Remote factory that turns either an int value or a Bitmap into a wrapper built from the binder
 * returned in the reply.
 */
public interface b_2 extends IInterface {
    b.c.a.a.d.a_2 a(int value)
            throws RemoteException;

    b.c.a.a.d.a_2 a(Bitmap bitmap)
            throws RemoteException;
}
