/*
 * Sends the two IBitmapDescriptorFactoryDelegate calls across a binder. Each method writes its
 * argument into a parcel and sends it with its transaction code: 1 for the int and 6 for the
 * Bitmap. It then wraps the binder read back from the reply as an IObjectWrapper.
 */
package com.google.android.gms.maps.model.internal;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

import com.google.android.gms.internal.common.zza;
import com.google.android.gms.internal.common.zzc;

public final class BitmapDescriptorFactoryDelegateProxy extends zza implements IBitmapDescriptorFactoryDelegate {
    BitmapDescriptorFactoryDelegateProxy(IBinder binder) {
        // The descriptor string passed along with the binder names the remote interface these
        // calls target.
        super(binder, "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
    }

    @Override
    public final IObjectWrapper a(int value)
            throws RemoteException {
        Parcel data = zza();
        data.writeInt(value);
        Parcel reply = zza(1, data);
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        // The reply parcel is recycled only after the binder has been read from it.
        reply.recycle();
        return wrapper;
    }

    @Override
    public final IObjectWrapper a(Bitmap bitmap)
            throws RemoteException {
        Parcel data = zza();
        zzc.zza(data, bitmap);
        Parcel reply = zza(6, data);
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return wrapper;
    }
}
