package b.c.a.a.d;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the platform-services object wrapper interface that the maps.model.k factory proxy
 * returns (its minified library is not served): a wrapper round a binder.
 */
public interface a_2 extends IInterface {
    final class a_3 {
        private a_3() {
        }

        /** Null for a null binder, the local object when it is one, else a wrapper round it. */
        public static a_2 a(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            if (local instanceof a_2) {
                return (a_2) local;
            }
            return new a_2() {
                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
