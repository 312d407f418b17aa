/*
 * Locks the screen as soon as it is opened, through a device admin component, and then closes
 * itself. Without admin rights it opens the system grant prompt and exits, so only a later launch
 * locks. As device owner, it first turns off trust-agent and biometric unlock on the keyguard.
 */
package com.privaza.app;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

public final class LockActivity extends Activity {

    @Override public void onCreate(Bundle b) {
        super.onCreate(b);
        DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(this, OffAdminReceiver.class);

        if (!dpm.isAdminActive(admin)) {
            Toast.makeText(this, R.string.admin_needed, Toast.LENGTH_LONG).show();
            Intent i = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            i.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin);
            i.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                    getString(R.string.admin_description));
            startActivity(i);
            // Finishing here means the lock is not attempted on this launch, even if the user
            // grants admin in the prompt.
            finish();
            return;
        }

        try {
            // Device owner: disable trust agents and biometric unlock on the keyguard.
            if (dpm.isDeviceOwnerApp(getPackageName())) {
                int flags = DevicePolicyManager.KEYGUARD_DISABLE_TRUST_AGENTS
                          | DevicePolicyManager.KEYGUARD_DISABLE_FINGERPRINT;
                // Face and iris flags are added only from API 28, so older devices get just
                // trust-agent and fingerprint.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    flags |= DevicePolicyManager.KEYGUARD_DISABLE_FACE
                          |  DevicePolicyManager.KEYGUARD_DISABLE_IRIS;
                }
                dpm.setKeyguardDisabledFeatures(admin, flags);
            }
            dpm.lockNow();
        } catch (SecurityException e) {
            Toast.makeText(this, R.string.lock_failed, Toast.LENGTH_LONG).show();
        }
        finish();
    }
}
