package com.google.android.gms.maps.model.k;

import android.os.IBinder;
import android.os.IInterface;

import b.c.a.a.f.v7;

public abstract class f_2 extends v7 implements e_2 {

    public static e_2 a(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // A null binder gives null. A same-process implementation is returned directly, and
        // anything else is wrapped in the g proxy.
        IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IMarkerDelegate");
        if ((iInterface instanceof e_2)) {
            return (e_2) iInterface;
        }
        return new g(binder);
    }

}
