/*
 * Checks that values written through one SessionManager.getInstance call read back through
 * another, and which fields clearSession empties.
 */
package app.util;

import android.app.Application;

import com.galletia.staracademics.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SessionManagerTest extends AppTest {
    @Test
    public void keepsTheLoginAndClearsOnlyItsLoginFields() {
        Application app = RuntimeEnvironment.getApplication();
        SessionManager session = SessionManager.getInstance(app);
        session.setUserId("4");
        session.setUserType("teacher");
        session.setUserToken("token-1");
        session.setPassCode("1234");
        session.setClassId("7");
        session.setFingerprintEnabled(true);
        session.setRegId("device-token");

        // A second getInstance on the same application must return the stored values, whether it
        // hands back the same object or reads them from storage.
        SessionManager again = SessionManager.getInstance(app);
        assertEquals("4", again.getUserId());
        assertEquals("teacher", again.getUserType());
        assertEquals("device-token", again.getRegId());
        assertTrue(again.isFingerprintEnabled());

        again.clearSession();
        assertEquals("", again.getUserId());
        assertEquals("", again.getUserType());
        assertEquals("", again.getPassCode());
        assertFalse(again.isFingerprintEnabled());
        // The class id and the user token survive clearSession. Only the login identity, the
        // passcode and the fingerprint flag are reset: the strings to empty and the flag to false.
        assertEquals("7", again.getClassId());
        assertEquals("token-1", again.getUserToken());
        // With the device token cleared, the placeholder is stored and given back.
        assertEquals("BLANK_REG_ID", again.getRegId());
    }
}
