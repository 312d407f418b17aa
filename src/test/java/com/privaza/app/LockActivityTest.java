/*
 * Robolectric tests that launch LockActivity and check that it finishes at once, which toast it
 * shows, and whether the keyguard ends up locked. As device owner, the lock succeeds and trust
 * agents and biometrics are disabled; under a shadow whose lockNow throws, it first asks to add
 * the device admin and, once the admin is active, shows a failure toast.
 */
package com.privaza.app;

import static android.app.admin.DevicePolicyManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.app.admin.*;
import android.content.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {
    Application app = RuntimeEnvironment.getApplication();
    DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
    ComponentName admin = new ComponentName(app, OffAdminReceiver.class);

    /**
     * Builds and sets up the activity, asserts it is finishing and that the latest toast matches
     * the argument (null means none), then reports the keyguard state.
     */
    boolean launch(String toast) {
        assertTrue(Robolectric.buildActivity(LockActivity.class).setup().get().isFinishing());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        return app.getSystemService(KeyguardManager.class).isKeyguardLocked();
    }

    @Test public void locksAsDeviceOwnerWithoutBiometrics() throws Exception {
        // The flag 128 is PackageManager.GET_META_DATA, which DeviceAdminInfo needs to read the
        // receiver's admin metadata.
        shadowOf(dpm).setDeviceOwner(new DeviceAdminInfo(app, app.getPackageManager().queryBroadcastReceivers(
                new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED), 128).get(0)).getComponent());
        assertTrue(launch(null));
        assertEquals(KEYGUARD_DISABLE_TRUST_AGENTS | KEYGUARD_DISABLE_FINGERPRINT
                | KEYGUARD_DISABLE_FACE | KEYGUARD_DISABLE_IRIS, dpm.getKeyguardDisabledFeatures(admin));
    }

    @Implements(DevicePolicyManager.class)
    public static class Refusing extends ShadowDevicePolicyManager {
        /**
         * Simulates the system refusing the lock.
         */
        @Implementation protected void lockNow() { throw new SecurityException(); }
    }

    @Config(shadows = Refusing.class)
    @Test public void asksForAdminThenToastsARefusedLock() {
        // With no active admin, the activity is expected to request one through an intent rather
        // than lock.
        assertFalse(launch(app.getString(R.string.admin_needed)));
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(ACTION_ADD_DEVICE_ADMIN, i.getAction());
        assertEquals(admin, i.getParcelableExtra(EXTRA_DEVICE_ADMIN));
        // With the admin active, the second launch is expected to show the lock_failed toast and
        // leave the keyguard unlocked.
        shadowOf(dpm).setActiveAdmin(admin);
        assertFalse(launch(app.getString(R.string.lock_failed)));
    }
}
