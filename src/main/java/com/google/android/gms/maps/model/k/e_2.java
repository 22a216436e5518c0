package com.google.android.gms.maps.model.k;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

/**
 * Binder interface for a remote marker delegate. The proxy g supplies the transaction code for
 * each method.
 */
public interface e_2 extends IInterface {
    void a() throws RemoteException;

    void a(LatLng position) throws RemoteException;

    boolean a(e_2 other) throws RemoteException;

    void d(boolean visible) throws RemoteException;

    void g() throws RemoteException;

    LatLng k() throws RemoteException;

    int n() throws RemoteException;
}
