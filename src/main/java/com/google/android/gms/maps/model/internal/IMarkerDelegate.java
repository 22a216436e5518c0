package com.google.android.gms.maps.model.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

/**
 * Binder interface for a remote marker delegate. MarkerDelegateProxy supplies the transaction
 * code for each method.
 */
public interface IMarkerDelegate extends IInterface {
    void a() throws RemoteException;

    void a(LatLng position) throws RemoteException;

    boolean a(IMarkerDelegate other) throws RemoteException;

    void d(boolean visible) throws RemoteException;

    void MarkerDelegateProxy() throws RemoteException;

    LatLng k() throws RemoteException;

    int n() throws RemoteException;
}
