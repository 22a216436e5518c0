/*
 * Declares the binder calls that turn an int or a Bitmap into an IObjectWrapper.
 * BitmapDescriptorFactoryDelegateProxy implements them with transaction codes 1 and 6.
 */
package com.google.android.gms.maps.model.internal;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface IBitmapDescriptorFactoryDelegate extends IInterface {
    IObjectWrapper a(int value)
            throws RemoteException;

    IObjectWrapper a(Bitmap bitmap)
            throws RemoteException;
}
