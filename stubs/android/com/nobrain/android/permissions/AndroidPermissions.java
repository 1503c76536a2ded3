// Stand-in for the runtime permission helper the app was built with (not served by any registry here):
// check(activity) asks whether permissions are granted (Checker), result(activity) reads a request's answers (Result).
package com.nobrain.android.permissions;

import android.app.Activity;

public class AndroidPermissions {

    private AndroidPermissions() {
    }

    public static Checker check(Activity activity) {
        return new Checker(activity);
    }

    public static Result result(Activity activity) {
        return new Result(activity);
    }
}
