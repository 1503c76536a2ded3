// Stand-in for the dialog library the app was built with (not served by any registry here):
// a shown dialog (f), its builder (f.e), a button callback (f.n) and a callback with both buttons (f.f_2),
// on top of android.app.AlertDialog. A button runs its callbacks, then the dialog closes.
package c.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class f {

    private final AlertDialog dialog;
    private final View customView;

    private f(AlertDialog dialog, View customView) {
        this.dialog = dialog;
        this.customView = customView;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public View getCustomView() {
        return customView;
    }

    public interface n {
        void onClick(f dialog, b_2 which);
    }

    public static abstract class f_2 {
        public void onPositive(f dialog) {
        }

        public void onNegative(f dialog) {
        }
    }

    public static class e {

        private final Context context;
        private CharSequence title, content, positiveText, negativeText;
        private boolean cancelable = true;
        private f_2 callback;
        private n onPositive, onNegative;
        private View customView;

        public e(Context context) {
            this.context = context;
        }

        public e title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public e title(CharSequence title) {
            this.title = title;
            return this;
        }

        public e content(CharSequence content) {
            this.content = content;
            return this;
        }

        public e positiveText(int textRes) {
            this.positiveText = context.getText(textRes);
            return this;
        }

        public e negativeText(int textRes) {
            this.negativeText = context.getText(textRes);
            return this;
        }

        public e cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public e callback(f_2 callback) {
            this.callback = callback;
            return this;
        }

        public e onPositive(n onPositive) {
            this.onPositive = onPositive;
            return this;
        }

        public e onNegative(n onNegative) {
            this.onNegative = onNegative;
            return this;
        }

        public e customView(View view) {
            this.customView = view;
            return this;
        }

        public f build() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(title).setMessage(content).setView(customView).setCancelable(cancelable);
            final f[] shown = new f[1];
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) callback.onPositive(shown[0]);
                        if (onPositive != null) onPositive.onClick(shown[0], b_2.POSITIVE);
                    }
                });
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) callback.onNegative(shown[0]);
                        if (onNegative != null) onNegative.onClick(shown[0], b_2.NEGATIVE);
                    }
                });
            }
            shown[0] = new f(builder.create(), customView);
            return shown[0];
        }

        public f show() {
            f dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
