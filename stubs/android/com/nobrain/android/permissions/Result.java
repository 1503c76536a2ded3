// Stand-in for the runtime permission helper the app was built with (not served by any registry here):
// reads the answers to a permission request whose code was registered and calls its granted or denied action.
package com.nobrain.android.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Result {

    public interface Action0 {
        void call();
    }

    public interface Action1 {
        void call(String[] grantedPermissions, String[] deniedPermissions);
    }

    private final Activity activity;
    private final Map<Integer, String[]> permissions = new HashMap<>();
    private final Map<Integer, Action0> grantedActions = new HashMap<>();
    private final Map<Integer, Action1> deniedActions = new HashMap<>();

    Result(Activity activity) {
        this.activity = activity;
    }

    public Result addPermissions(int requestCode, String... permissions) {
        this.permissions.put(requestCode, permissions);
        return this;
    }

    public Result putActions(int requestCode, Action0 granted, Action1 denied) {
        grantedActions.put(requestCode, granted);
        deniedActions.put(requestCode, denied);
        return this;
    }

    public void result(int requestCode, String[] permissions, int[] grantResults) {
        String[] asked = this.permissions.get(requestCode);
        if (asked == null) return;
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : asked) {
            // A permission missing from the answers (the request was cut short) counts as it stands now.
            int state = ContextCompat.checkSelfPermission(activity, permission);
            for (int i = 0; permissions != null && i < permissions.length && i < grantResults.length; i++) {
                if (permission.equals(permissions[i])) state = grantResults[i];
            }
            (state == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permission);
        }
        if (denied.isEmpty()) {
            Action0 action = grantedActions.get(requestCode);
            if (action != null) action.call();
        } else {
            Action1 action = deniedActions.get(requestCode);
            if (action != null) action.call(granted.toArray(new String[0]), denied.toArray(new String[0]));
        }
    }
}
