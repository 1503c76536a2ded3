/*
 * Drives PermissionActivity through its denied-permission paths. deny() builds the activity and
 * takes the request it made on creation. It then sets whether the system may still show its
 * rationale, answers every permission as denied and returns the dialog the activity shows. click()
 * checks a button's label before pressing it, then idles the main looper so posted work runs. Each
 * test reads the activity and request left by the latest deny() call.
 */
package kr.or.talterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    /**
     * Both fields are replaced on every deny() call, so checks made after a second deny() see the
     * new activity and its request.
     */
    private PermissionActivity activity;
    private ShadowActivity.PermissionsRequest asked;

    /** Opens the screen and denies what it asks for; the system can still ask again when rationale is true. */
    private MaterialDialog deny(boolean canAskAgain) {
        activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(3, asked.requestedPermissions.length); // LocationGps "Y": location, storage, camera
        for (String permission : asked.requestedPermissions) {
            // Rationale true models a permission the system can still prompt for. False models one
            // denied for good, which changes the dialog's negative button into a way to the
            // settings page.
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, canAskAgain);
        }
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        return Dialogs.latest();
    }

    private void click(MaterialDialog dialog, DialogAction button, int label) {
        // Checking the label first ties each press to the intended button, because the negative
        // button's text differs between the two denial cases.
        assertEquals(activity.getString(label), dialog.getActionButton(button).getText().toString());
        dialog.getActionButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deniedWhileTheSystemCanAskAgainOffersRetryAndQuit() {
        MaterialDialog dialog = deny(true);
        click(dialog, DialogAction.NEGATIVE, R.string.permission_negative);
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission()); // asked again
        // Retrying leaves the screen open; only the positive button, checked below, finishes it.
        assertFalse(activity.isFinishing());

        click(deny(true), DialogAction.POSITIVE, R.string.permission_positive);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedForGoodOffersTheAppSettingsAndQuit() {
        click(deny(false), DialogAction.NEGATIVE, R.string.permission_setup);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent names this app's package, so the system opens this app's own details
        // page.
        assertEquals("package:kr.or.talterel", settings.getDataString());

        click(deny(false), DialogAction.POSITIVE, R.string.permission_positive);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantedOnTheSettingsPageAndBackReportsSuccess() {
        click(deny(false), DialogAction.NEGATIVE, R.string.permission_setup);
        // The settings page is started for a result, which is what brings control back to the
        // activity when the user returns.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        // The result code is RESULT_CANCELED, yet the activity reports RESULT_OK. The outcome
        // follows the permissions granted just above, not the code the settings page returns.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
