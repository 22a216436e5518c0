package b.c.a.a.f;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the platform-services binder stub base that the maps.model.k stubs extend (its
 * minified library is not served): a local binder that is its own interface.
 */
public class v7 extends Binder implements IInterface {
    @Override
    public IBinder asBinder() {
        return this;
    }
}
