package kr.or.talterel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.robolectric.shadows.ShadowDialog;

/** The app's message dialogs (the dialog library's) as a test sees them: the latest shown, its message, its buttons. */
public final class Dialogs {
    /** The latest dialog shown, if it is one of the dialog library's; null otherwise. */
    public static MaterialDialog latest() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Other dialog types, and no dialog at all, both give null.
        return dialog instanceof MaterialDialog ? (MaterialDialog) dialog : null;
    }

    public static String message() {
        // Fails with a NullPointerException when latest() is null.
        return latest().getContentView().getText().toString();
    }

    /** Presses a button of the latest dialog and runs what it posted. */
    public static void press(DialogAction which) {
        latest().getActionButton(which).performClick();
        // Idles so that anything the button's handler posted runs before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
