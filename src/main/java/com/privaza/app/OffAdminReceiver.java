package com.privaza.app;

import android.app.admin.DeviceAdminReceiver;

/** Device admin receiver; no callbacks are overridden. */
public final class OffAdminReceiver extends DeviceAdminReceiver { }
