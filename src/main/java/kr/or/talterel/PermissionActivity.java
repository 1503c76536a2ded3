/*
 * Asks the user for up to three runtime permissions and finishes with RESULT_OK once all are
 * granted. onCreate fills permissionCount and the permissionFirst/Second/Third fields, either from
 * the "permission_name" string-array extra or, when that is absent, from the stored "LocationGps"
 * setting, then calls checkMyPermission. That method either finishes at once through moveNext or
 * asks the system, whose answer reaches onRequestPermissionsResult. A denial there shows a dialog
 * that ends the activity, retries the check, or opens system settings, after which
 * onActivityResult checks again. Every step reads the count and the three name fields, so they
 * must be set before the first check.
 */
package kr.or.talterel;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nobrain.android.permissions.AndroidPermissions;
import com.nobrain.android.permissions.Checker;
import com.nobrain.android.permissions.Result;

import kr.or.talterel.Util.AlertDialogHelper;
import kr.or.talterel.Util.AppUtil;

public class PermissionActivity extends AppCompatActivity
{

    /**
     * Number of permissions to handle. Only 1, 2 and 3 lead to a check, so 0 or more than 3 leaves
     * the activity open with nothing asked.
     */
    private int permissionCount = 0;
    /**
     * Nothing in this class assigns it, so it keeps its default of 0, which is the code both sent
     * with the request and registered for the result.
     */
    private int requestCode ;
    /**
     * Only the first permissionCount of these are set; the rest stay null and are not read by the
     * branch for that count.
     */
    private String permissionFirst,permissionSecond,permissionThird ;

    /**
     * Built in onCreate; every denial dialog goes through it, so it must exist before any result
     * arrives.
     */
    private AlertDialogHelper       alertHelper;
    /**
     * Finishes via moveNext when every stored permission is granted. Otherwise it asks the system
     * for the whole set again, not just the denied ones, and the answer comes back in
     * onRequestPermissionsResult.
     */
    public void checkMyPermission()
    {
        // The array mirrors the fields in order; for example, a count of 2 gives {permissionFirst,
        // permissionSecond}. This array is what requestPermissions sends.
        String[] permissions = new String[permissionCount];
        if (permissionCount ==3){
            permissions[0] = permissionFirst;
            permissions[1] = permissionSecond;
            permissions[2] = permissionThird;
        } else if (permissionCount ==2){
            permissions[0] = permissionFirst;
            permissions[1] = permissionSecond;
        } else if (permissionCount ==1){
            permissions[0] = permissionFirst;
        }

        // The three branches differ only in how many names the checker gets, which matches the
        // array length above.
        if (permissionCount ==3){
            AndroidPermissions.check(this)

                    .permissions(permissionFirst,permissionSecond,permissionThird)
                    .hasPermissions( new Checker.Action0() {
                        // Every listed permission is already granted, so the activity ends without
                        // prompting.
                        @Override public void call(final String[] permissions) {moveNext();}})
                    .noPermissions( new Checker.Action1() {
                        @Override public void call(final String[] deniedPermissions) {
                            // Uses the outer permissions array, so already granted permissions are
                            // requested again too; the system grants those without showing a
                            // prompt.
                            androidx.core.app.ActivityCompat.requestPermissions(PermissionActivity.this,permissions,requestCode);
                        }
                    })
                    .check();
        } else if (permissionCount ==2){
            AndroidPermissions.check(this)
                    .permissions(permissionFirst,permissionSecond)
                    .hasPermissions( new Checker.Action0() {
                        @Override public void call(final String[] permissions) {moveNext();}})
                    .noPermissions( new Checker.Action1() {
                        @Override public void call(final String[] deniedPermissions) {
                            androidx.core.app.ActivityCompat.requestPermissions(PermissionActivity.this, permissions,requestCode);
                        }
                    })
                    .check();
        } else if (permissionCount ==1){
            AndroidPermissions.check(this)
                    .permissions(permissionFirst)
                    .hasPermissions( new Checker.Action0() {
                        @Override public void call(final String[] permissions) {moveNext();}})
                    .noPermissions( new Checker.Action1() {
                        @Override public void call(final String[] deniedPermissions) {
                            androidx.core.app.ActivityCompat.requestPermissions(PermissionActivity.this, permissions,requestCode);
                        }
                    })
                    .check();
        }

    }



    /**
     * Reports success to the caller with an empty result intent. Every other exit in this class
     * uses finish() alone, which leaves the default RESULT_CANCELED.
     */
    public void moveNext()
    {
        setResult(RESULT_OK, new Intent() );
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {


        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, or the framework throws. Together
        // with the flags, it shows the screen full-screen without a title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.permission);

        alertHelper    = new AlertDialogHelper(this);

        // 전달받은 권한이름을 확인한다
        Intent intent = getIntent();
        // For example, an extra of {CAMERA} sets permissionCount to 1 and permissionFirst to
        // CAMERA. An array longer than 3 sets the count but no field, so checkMyPermission asks
        // nothing.
        String[] permissionName = intent.getStringArrayExtra("permission_name");

        // A null extra means the caller named no permissions, which selects the default set below.
        if(permissionName != null ) {
            permissionCount = permissionName.length;
            if( permissionCount ==3){
                permissionFirst = permissionName[0];
                permissionSecond = permissionName[1];
                permissionThird = permissionName[2];
            }else if (permissionCount ==2){
                permissionFirst = permissionName[0];
                permissionSecond = permissionName[1];
            }else if (permissionCount ==1){
                permissionFirst = permissionName[0];
            }
        }else {
            // 전달받은 권한이름이 없다면, 설정된 GPS 사용 여부 부터 확인한다.
            String gpsYn = AppUtil.getMyData( this, "LocationGps" );
            // Calling equals on the literal makes a null setting, like any value other than "Y",
            // fall to the two-permission branch, so only storage and camera are asked.
            if ("Y".equals( gpsYn )) {
                permissionCount = 3;
                permissionFirst = Manifest.permission.ACCESS_FINE_LOCATION; // 위치권한 부터 가져온다
                permissionSecond = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                permissionThird = Manifest.permission.CAMERA;
            } else {
                permissionCount = 2;
                permissionFirst = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                permissionSecond = Manifest.permission.CAMERA;
            }
        }
        // Runs only after the fields are set, because the check and its callbacks read them.
        checkMyPermission();
    }
    /**
     * The incoming code and result are not used. Returning from any started activity, including
     * the settings screen, reruns the full check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the app's settings page, where the user may have granted the permissions.
        checkMyPermission();
    }
    /**
     * Handles the system's answer to requestPermissions. Inside this method the parameter
     * requestCode shadows the field, so result() and the settings intent use the code the system
     * returned, while addPermissions and putActions use the field. Both are 0, because the request
     * was sent with the field.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Shared by the retry dialogs below: one listener ends the activity, and the other reruns
        // checkMyPermission, which asks again.
        MaterialDialog.SingleButtonCallback finishListener = new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {finish();}
        };
        MaterialDialog.SingleButtonCallback retryListener = new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {checkMyPermission();}
        };
        // The branch follows the same count used for the request, so the permissions registered
        // are exactly the ones that were asked.
        if (permissionCount ==3){
            AndroidPermissions.result(this)
                    .addPermissions(this.requestCode, permissionFirst, permissionSecond,permissionThird)
                    .putActions(this.requestCode,
                            new Result.Action0() {
                                // Reached when every registered permission was granted.
                                @Override
                                public void call() {moveNext();}
                            },
                            new Result.Action1() {
                                @Override
                                public void call(final String[] grantedPermissions, final String[] deniedPermissions)
                                {
                                    // shouldShowRequestPermissionRationale is true for a
                                    // permission the user denied without choosing not to be asked
                                    // again, and false for one that is granted or blocked for
                                    // good. Any true result means a new request can still show the
                                    // system prompt, so the retry dialog is offered.
                                    if ( androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(PermissionActivity.this, permissionFirst) ) {
                                        alertHelper.alertMessage_cancelable(R.string.notice_title,getString( R.string.message_permission_finish ),R.string.permission_positive,R.string.permission_negative,finishListener,retryListener);
                                    } else if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(PermissionActivity.this, permissionSecond) ) {
                                        alertHelper.alertMessage_cancelable(R.string.notice_title,getString( R.string.message_permission_finish ),R.string.permission_positive,R.string.permission_negative,finishListener,retryListener);
                                    } else if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(PermissionActivity.this, permissionThird) ) {
                                        alertHelper.alertMessage_cancelable(R.string.notice_title,getString( R.string.message_permission_finish ),R.string.permission_positive,R.string.permission_negative,finishListener,retryListener);
                                    } else {

                                        // No permission can be asked for again, since each is
                                        // either granted or blocked for good. The only ways
                                        // forward are leaving, or changing the permissions in
                                        // system settings.
                                        MaterialDialog.SingleButtonCallback exitListener = new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {finish();}
                                        };
                                        MaterialDialog.SingleButtonCallback settingsListener = new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                // This opens the app's own details screen in system
                                                // settings, identified by the "package:" URI. The
                                                // activity stays open behind it and checks the
                                                // permissions again when the user comes back.
                                                Intent settingsIntent = new Intent();
                                                settingsIntent.setAction( Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                                settingsIntent.setData(Uri.parse("package:" + getPackageName()));
                                                // Uses the method's requestCode parameter, not the
                                                // field; onActivityResult ignores the code either
                                                // way.
                                                startActivityForResult(settingsIntent, requestCode);
                                            }
                                        };
                                        // Same title and message as the retry dialog, but with the
                                        // permission_setup label and the settings listener in
                                        // place of permission_negative and retryListener.
                                        alertHelper.alertMessage_cancelable(
                                                R.string.notice_title,
                                                getString( R.string.message_permission_finish ),
                                                R.string.permission_positive,
                                                R.string.permission_setup,
                                                exitListener,
                                                settingsListener );
                                    }
                                }
                            }
                    )
                    .result(requestCode, permissions, grantResults);
        }else if (permissionCount ==2){
            // Same flow as the three-permission branch, with only the first two fields registered
            // and tested for a rationale.
            AndroidPermissions.result(this)
                    .addPermissions(this.requestCode, permissionFirst, permissionSecond)
                    .putActions(this.requestCode,
                            new Result.Action0() {
                                @Override
                                public void call() {moveNext();}
                            },
                            new Result.Action1() {
                                @Override
                                public void call(final String[] grantedPermissions, final String[] deniedPermissions)
                                {
                                    if ( androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(PermissionActivity.this, permissionFirst) ) {
                                        alertHelper.alertMessage_cancelable(R.string.notice_title,getString( R.string.message_permission_finish ),R.string.permission_positive,R.string.permission_negative,finishListener,retryListener);
                                    } else if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(PermissionActivity.this, permissionSecond) ) {
                                        alertHelper.alertMessage_cancelable(R.string.notice_title,getString( R.string.message_permission_finish ),R.string.permission_positive,R.string.permission_negative,finishListener,retryListener);
                                    } else {

                                        MaterialDialog.SingleButtonCallback exitListener = new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {finish();}
                                        };
                                        // Opens this app's details page in system settings, as in
                                        // the three-permission branch; onActivityResult reruns the
                                        // check on return.
                                        MaterialDialog.SingleButtonCallback settingsListener = new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                Intent settingsIntent = new Intent();
                                                settingsIntent.setAction( Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                                settingsIntent.setData(Uri.parse("package:" + getPackageName()));
                                                startActivityForResult(settingsIntent, requestCode);
                                            }
                                        };
                                        alertHelper.alertMessage_cancelable(
                                                R.string.notice_title,
                                                getString( R.string.message_permission_finish ),
                                                R.string.permission_positive,
                                                R.string.permission_setup,
                                                exitListener,
                                                settingsListener );
                                    }
                                }
                            }
                    )
                    .result(requestCode, permissions, grantResults);
        }else if (permissionCount ==1){
            // Single-permission variant: a rationale check on permissionFirst alone decides
            // between the retry dialog and the settings dialog.
            AndroidPermissions.result(this)
                    .addPermissions(this.requestCode, permissionFirst)
                    .putActions(this.requestCode,
                            new Result.Action0() {
                                @Override
                                public void call() {moveNext();}
                            },
                            new Result.Action1() {
                                @Override
                                public void call(final String[] grantedPermissions, final String[] deniedPermissions)
                                {
                                    if ( androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(PermissionActivity.this, permissionFirst) ) {
                                        alertHelper.alertMessage_cancelable(R.string.notice_title,getString( R.string.message_permission_finish ),R.string.permission_positive,R.string.permission_negative,finishListener,retryListener);
                                    } else {
                                        // Reached when permissionFirst was blocked for good, so
                                        // only system settings can grant it.
                                        MaterialDialog.SingleButtonCallback exitListener = new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {finish();}
                                        };
                                        // Starts settings with the incoming request code; any
                                        // return lands in onActivityResult, which checks again.
                                        MaterialDialog.SingleButtonCallback settingsListener = new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                Intent settingsIntent = new Intent();
                                                settingsIntent.setAction( Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                                settingsIntent.setData(Uri.parse("package:" + getPackageName()));
                                                startActivityForResult(settingsIntent, requestCode);
                                            }
                                        };
                                        alertHelper.alertMessage_cancelable(
                                                R.string.notice_title,
                                                getString( R.string.message_permission_finish ),
                                                R.string.permission_positive,
                                                R.string.permission_setup,
                                                exitListener,
                                                settingsListener );
                                    }
                                }
                            }
                    )
                    .result(requestCode, permissions, grantResults);
        }
    }
}
