/*
 * Server-side base for the marker interface, and the entry point that turns an IBinder into an
 * IMarkerDelegate for callers.
 */
package com.google.android.gms.maps.model.internal;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.common.zzb;

public abstract class MarkerDelegateStub extends zzb implements IMarkerDelegate {

    /**
     * Subclasses supply the marker behaviour. The descriptor passed up here must stay identical to
     * the one asInterface queries and the one MarkerDelegateProxy uses.
     */
    public MarkerDelegateStub() {
        super("com.google.android.gms.maps.model.internal.IMarkerDelegate");
    }

    public static IMarkerDelegate asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // A null binder gives null. A same-process implementation is returned directly, and
        // anything else is wrapped in a MarkerDelegateProxy.
        IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IMarkerDelegate");
        if ((iInterface instanceof IMarkerDelegate)) {
            return (IMarkerDelegate) iInterface;
        }
        return new MarkerDelegateProxy(binder);
    }

}
