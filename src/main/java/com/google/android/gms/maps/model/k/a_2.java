package com.google.android.gms.maps.model.k;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import b.c.a.a.f.v7;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Binder interface for a remote polyline delegate. Each method maps to a fixed transaction code in
 * h, and those codes must stay in step with the remote implementation.
 */
public interface a_2 extends IInterface {
    boolean a(a_2 other) throws RemoteException;

    void b(List<LatLng> points) throws RemoteException;

    int l() throws RemoteException;

    abstract class a_3 extends v7 implements a_2 {

        public static a_2 a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A null binder gives null. An object living in this process is returned as is, and
            // any other binder gets wrapped in the h proxy.
            IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IPolylineDelegate");
            if (iInterface instanceof a_2) {
                return (a_2) iInterface;
            }
            return new h(binder);
        }

    }
}
