package kr.or.talterel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits for work done on other threads (the backend, OkHttp), running the main looper meanwhile. */
public final class Await {
    public static void until(BooleanSupplier done) {
        // Gives up, failing the test, once ten seconds have passed without the condition holding.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // The main looper runs before each check, so callbacks posted from other threads get
            // their turn.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }
}
