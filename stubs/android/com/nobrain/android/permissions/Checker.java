// Stand-in for the runtime permission helper the app was built with (not served by any registry here):
// checks the given permissions with ContextCompat and calls hasPermissions' or noPermissions' action.
package com.nobrain.android.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class Checker {

    public interface Action0 {
        void call(String[] permissions);
    }

    public interface Action1 {
        void call(String[] deniedPermissions);
    }

    private final Activity activity;
    private String[] permissions = new String[0];
    private Action0 granted;
    private Action1 denied;

    Checker(Activity activity) {
        this.activity = activity;
    }

    public Checker permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public Checker hasPermissions(Action0 granted) {
        this.granted = granted;
        return this;
    }

    public Checker noPermissions(Action1 denied) {
        this.denied = denied;
        return this;
    }

    public void check() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (granted != null) granted.call(permissions);
        } else if (denied != null) {
            denied.call(missing.toArray(new String[0]));
        }
    }
}
