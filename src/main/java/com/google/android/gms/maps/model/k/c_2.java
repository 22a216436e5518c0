package com.google.android.gms.maps.model.k;

import android.os.IBinder;
import android.os.IInterface;

import b.c.a.a.f.v7;

public abstract class c_2 extends v7 implements b_2 {

    public static b_2 a(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // This descriptor must match the one d_2 passes to its superclass. Otherwise the
        // same-process lookup and the proxy disagree about the interface.
        IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
        if ((iInterface instanceof b_2)) {
            return (b_2) iInterface;
        }
        return new d_2(binder);
    }

}
