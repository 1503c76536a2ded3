// Stand-in for the runtime permission helper the app was built with (not served by any registry here):
// checks the given permissions with ContextCompat and calls hasPermissions' or noPermissions' action.
package c.e.a.a;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class b_2 {

    public interface a_2 {
        void call(String[] permissions);
    }

    public interface b_3 {
        void call(String[] deniedPermissions);
    }

    private final Activity activity;
    private String[] permissions = new String[0];
    private a_2 granted;
    private b_3 denied;

    b_2(Activity activity) {
        this.activity = activity;
    }

    public b_2 permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public b_2 hasPermissions(a_2 granted) {
        this.granted = granted;
        return this;
    }

    public b_2 noPermissions(b_3 denied) {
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
