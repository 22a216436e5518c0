package com.google.android.gms.maps.model.internal;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.common.zzb;

public abstract class BitmapDescriptorFactoryDelegateStub extends zzb implements IBitmapDescriptorFactoryDelegate {

    public BitmapDescriptorFactoryDelegateStub() {
        super("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
    }

    public static IBitmapDescriptorFactoryDelegate asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // This descriptor must match the one BitmapDescriptorFactoryDelegateProxy passes to its
        // superclass. Otherwise the same-process lookup and the proxy disagree about the interface.
        IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
        if ((iInterface instanceof IBitmapDescriptorFactoryDelegate)) {
            return (IBitmapDescriptorFactoryDelegate) iInterface;
        }
        return new BitmapDescriptorFactoryDelegateProxy(binder);
    }

}
