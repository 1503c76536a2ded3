package kr.or.talterel.Util;

import android.content.Context;
import android.os.PowerManager;

/**
 * Turns the screen on for the push popup and keeps it on until the popup is closed.
 */
public class WakeLockHelper {
	private static PowerManager.WakeLock wakeLock;

	@SuppressWarnings("deprecation")
	public static void WakeUp(Context context) {
		// Any earlier lock is released first, so a second popup never leaves the first lock held.
		releaseWakeLock();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on. There is no timeout: the lock is held until
		// releaseWakeLock.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "talterel:MessageAlert");
		wakeLock.acquire();
	}

	public static void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		// Cleared in every case, so a second release does nothing.
		wakeLock = null;
	}
}
