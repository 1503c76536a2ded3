// Stand-in for the runtime permission helper the app was built with (not served by any registry here):
// reads the answers to a permission request whose code was registered and calls its granted or denied action.
package c.e.a.a;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class c_2 {

    public interface a_2 {
        void call();
    }

    public interface b_2 {
        void call(String[] grantedPermissions, String[] deniedPermissions);
    }

    private final Activity activity;
    private final Map<Integer, String[]> permissions = new HashMap<>();
    private final Map<Integer, a_2> grantedActions = new HashMap<>();
    private final Map<Integer, b_2> deniedActions = new HashMap<>();

    c_2(Activity activity) {
        this.activity = activity;
    }

    public c_2 addPermissions(int requestCode, String... permissions) {
        this.permissions.put(requestCode, permissions);
        return this;
    }

    public c_2 putActions(int requestCode, a_2 granted, b_2 denied) {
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
            a_2 action = grantedActions.get(requestCode);
            if (action != null) action.call();
        } else {
            b_2 action = deniedActions.get(requestCode);
            if (action != null) action.call(granted.toArray(new String[0]), denied.toArray(new String[0]));
        }
    }
}
