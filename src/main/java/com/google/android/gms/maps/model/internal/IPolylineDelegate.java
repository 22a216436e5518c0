package com.google.android.gms.maps.model.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.common.zzb;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Binder interface for a remote polyline delegate. Each method maps to a fixed transaction code in
 * PolylineDelegateProxy, and those codes must stay in step with the remote implementation.
 */
public interface IPolylineDelegate extends IInterface {
    boolean a(IPolylineDelegate other) throws RemoteException;

    void b(List<LatLng> points) throws RemoteException;

    int l() throws RemoteException;

    abstract class Stub extends zzb implements IPolylineDelegate {

        public Stub() {
            super("com.google.android.gms.maps.model.internal.IPolylineDelegate");
        }

        public static IPolylineDelegate asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A null binder gives null. An object living in this process is returned as is, and
            // any other binder gets wrapped in a PolylineDelegateProxy.
            IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IPolylineDelegate");
            if (iInterface instanceof IPolylineDelegate) {
                return (IPolylineDelegate) iInterface;
            }
            return new PolylineDelegateProxy(binder);
        }

    }
}
