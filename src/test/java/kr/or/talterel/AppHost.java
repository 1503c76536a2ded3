package kr.or.talterel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * The host's part of a start, as a tap on the launcher icon would do it: the launcher intent from the
 * manifest, the splash delay passing, each activity the app starts created from the intent it started,
 * the system permission prompt answered "allow", and a result handed back to the activity that asked.
 */
public final class AppHost {
    public final List<Activity> screens = new ArrayList<>();
    private final Consumer<Activity> onScreen;

    public AppHost(Consumer<Activity> onScreen) {
        this.onScreen = onScreen;
    }

    /** Follows the app from its launcher intent until it waits on the user; returns the screen it shows. */
    public Activity launch() throws Exception {
        Activity current = create(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        // Each step reads the next started intent from whichever screen is current at that moment.
        // Once the current screen moves on, anything the old screen started but that has not been
        // read yet is left unread.
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(current).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() == null) {
                continue; // the permission prompt, answered when it was asked for
            }
            Activity started = create(next.intent);
            // A started screen that finished during its own setup hands its result back only if it
            // was started for one (requestCode >= 0). If it was not, it is dropped. A screen that
            // is still live becomes the current one.
            if (started.isFinishing() && next.requestCode >= 0) {
                shadowOf(current).receiveResult(next.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
                idle(current);
            } else if (!started.isFinishing()) {
                current = started;
            }
        }
        return current;
    }

    private Activity create(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start and resume, so the activity may already have started others
        // or asked for permissions before this returns.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        screens.add(activity);
        System.out.println("screen: " + type.getSimpleName());
        onScreen.accept(activity);
        // Answers the prompt at once with everything granted. The grant is recorded both in the
        // app's granted set and through the activity's own callback, so later checks and the
        // callback agree.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] results = new int[asked.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        }
        // The delay is idled after the prompt is answered, so starts posted by the delayed work
        // are recorded before the caller reads them.
        idle(activity);
        return activity;
    }

    /** The splash screen's delay passes. */
    private static void idle(Activity activity) {
        // R.string.Duration is read as a whole number of seconds; any other text fails in
        // parseInt.
        shadowOf(Looper.getMainLooper()).idleFor(Integer.parseInt(activity.getString(R.string.Duration)), TimeUnit.SECONDS);
    }
}
