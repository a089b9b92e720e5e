package de.welletra.cloupload;

import android.content.Context;
import android.os.Handler;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A fix of the host, not of the app: Robolectric 4.18.1 can't register package monitors on SDK 35,
 * and the ShareActionProvider of the file view's menu registers one. Here that registration does
 * nothing (no packages come and go under Robolectric).
 */
@Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false)
public class ShadowPackageMonitor {
	@Implementation
	protected void register(Context context, UserHandle user, Handler handler) {
	}
}
