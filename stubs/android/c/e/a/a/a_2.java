// Stand-in for the runtime permission helper the app was built with (not served by any registry here):
// check(activity) asks whether permissions are granted (b_2), result(activity) reads a request's answers (c_2).
package c.e.a.a;

import android.app.Activity;

public class a_2 {

    private a_2() {
    }

    public static b_2 check(Activity activity) {
        return new b_2(activity);
    }

    public static c_2 result(Activity activity) {
        return new c_2(activity);
    }
}
