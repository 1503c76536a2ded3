/*
 * Shows a splash image, sends deep links straight to the web screen, and otherwise waits a
 * configured delay before opening a permission screen and then the main web screen. onCreate
 * checks the launch intent first and records first-run preferences. It then calls setControl,
 * which picks the permission set, the splash image and the stored version, and startLogin, which
 * schedules the timed task. When the delay passes, goNext starts PermissionActivity for result
 * 201, and onActivityResult either opens MainWeb or closes the activity. checkMyPermission and
 * onRequestPermissionsResult use the permission fields that setControl fills, so they depend on it
 * having run, and a denial leads to a retry, exit or app-settings dialog chosen by rationale
 * state.
 */
package kr.or.talterel;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nobrain.android.permissions.AndroidPermissions;
import com.nobrain.android.permissions.Checker;
import com.nobrain.android.permissions.Result;

import java.io.File;

import kr.or.talterel.Util.AlertDialogHelper;
import kr.or.talterel.Util.AppUtil;
import kr.or.talterel.browser.MainWeb;

public class SplashActivity extends AppCompatActivity {

    /**
     * Created in setControl and used only by the denial dialogs in onRequestPermissionsResult.
     */
    private AlertDialogHelper dialogHelper;
    private boolean splashClicked;
    private ImageView splashView;

    /**
     * Filled by setControl from the LocationGps preference. With "Y" they hold fine location,
     * external storage and camera in that order; otherwise the first two hold storage and camera
     * and thirdPermission stays null. This order decides which rationale check runs first after a
     * denial.
     */
    private String firstPermission, secondPermission, thirdPermission;
    /**
     * Holds Java's default 0 because nothing in the class assigns it. The same value links the
     * requestPermissions call in checkMyPermission to the matching addPermissions and putActions
     * in onRequestPermissionsResult.
     */
    private int permissionRequestCode;


    /**
     * Created in setControl. It stays null when onCreate returns early for a deep link, which is
     * why onDestroy checks it.
     */
    private Handler handler;
    private Runnable delayedNextTask;
    /**
     * Becomes true only inside the timed task, and goNext refuses to move on until it is set.
     */
    private boolean delayElapsed;

    // Opens the next screen after the given number of seconds
    private void scheduleNext(long seconds) {
        // The task is kept in a field so onDestroy can remove it. It raises delayElapsed before
        // calling goNext, because goNext does nothing while the flag is false.
        delayedNextTask = new Runnable() {
            @Override
            public void run() {
                delayElapsed = true;
                goNext();
            }
        };
        // The multiplication happens in long, so a Duration of 3 posts the task 3000 ms later on
        // the handler's thread.
        handler.postDelayed(delayedNextTask, seconds * 1000L);
    }


    /**
     * Checks the permission set that setControl chose. If everything is already granted it goes
     * straight to MainWeb through moveNext; otherwise it asks the system, and the answer arrives
     * in onRequestPermissionsResult. The retry buttons of the denial dialogs call it again.
     */
    public void checkMyPermission() {

        // Built with the same two- or three-permission set as the check below. It is assigned
        // exactly once per branch, which lets the anonymous callbacks capture it.
        String[] requiredPermissions;

        if ("Y".equals(AppUtil.getMyData(SplashActivity.this, "LocationGps"))) {
            requiredPermissions = new String[]{
                    firstPermission, secondPermission, thirdPermission};
            } else {
            requiredPermissions = new String[]{
                    firstPermission, secondPermission};
        }

        if ("Y".equals(AppUtil.getMyData(SplashActivity.this, "LocationGps"))) {
            // The library sorts the listed permissions into granted and denied. All granted runs
            // the first action; any denied runs the second.
            AndroidPermissions.check(this)
                    .permissions(firstPermission, secondPermission, thirdPermission)
                    .hasPermissions(new Checker.Action0() {
                        @Override
                        public void call(@NonNull String[] permissions) {
                            moveNext();
                        }
                    })
                    .noPermissions(new Checker.Action1() {
                        @Override
                        public void call(String[] deniedPermissions) {
                            // Requests the whole set again, not only the denied entries, under
                            // permissionRequestCode so onRequestPermissionsResult can match it.
                            ActivityCompat.requestPermissions(SplashActivity.this, requiredPermissions, permissionRequestCode);
                        }
                    })
                    .check();
        } else {
            AndroidPermissions.check(this)
                    .permissions(firstPermission, secondPermission)
                    .hasPermissions(new Checker.Action0() {
                        @Override
                        public void call(@NonNull String[] permissions) {
                            moveNext();
                        }
                    })
                    .noPermissions(new Checker.Action1() {
                        @Override
                        public void call(String[] deniedPermissions) {
                            ActivityCompat.requestPermissions(SplashActivity.this, requiredPermissions, permissionRequestCode);
                        }
                    })
                    .check();
        }
    }



    /**
     * finish removes the splash from the back stack, so Back from MainWeb does not return here.
     */
    public void goMain() {
        startActivity(new Intent(SplashActivity.this, MainWeb.class));
        finish();
    }


    /**
     * A tap on the splash image also calls this. The tap does nothing until the timed task has set
     * delayElapsed, and after that each call launches PermissionActivity again.
     */
    public void goNext() {
        if (delayElapsed) {
            // Request code 201 is the only code onActivityResult reacts to.
            startActivityForResult(new Intent(SplashActivity.this, PermissionActivity.class), 201);
        }
    }

    /**
     * Shared route to the main screen for the permission callbacks and for the result of
     * PermissionActivity.
     */
    public void moveNext() {
        goMain();
    }

    /**
     * For request 201, RESULT_OK continues to MainWeb. Any other result code, including a cancel
     * from Back, closes the splash without opening the main screen. Other request codes are
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 201:
                    moveNext();
                    break;
            }
        } else {
            switch (requestCode) {
                case 201:
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout extend beyond the window bounds, so the splash image can sit under the
        // system bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.web_splash);

        // An ACTION_VIEW launch carrying a non-empty web_url or type query parameter is passed to
        // MainWeb with the full URI, and the timed flow is skipped.
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (Intent.ACTION_VIEW.equals(action)) {
                Uri uri = intent.getData();
                if (uri != null) {
                    String url = uri.getQueryParameter("web_url");
                    String type = uri.getQueryParameter("type");
                    // && binds tighter than ||, so the test reads as (url non-empty and not null)
                    // or (type non-empty and not null). For example, a URI with ?type=push and no
                    // web_url still forwards.
                    if (!"".equals(url) && url != null || (!"".equals(type) && type != null)) {
                        Intent web_intent = new Intent(SplashActivity.this, MainWeb.class);
                        web_intent.setData(uri);
                        startActivity(web_intent);
                        finish();
                        // Returning here skips setControl and startLogin, so no timed task is
                        // posted and handler stays null.
                        return;
                    }
                }
            }
        }

        //앱 실행시 최초 인지 확인한다.
        if (AppUtil.CheckAppFirstExecute(this)) {
            // PushYn is set to "Y" only when CheckAppFirstExecute reports a first run, so later
            // launches leave the stored value alone.
            AppUtil.SetSharedPreferences(this, "PushYn", "Y");
        }

        // setControl must run first: it creates the handler that startLogin's scheduleNext posts
        // to.
        setControl();
        startLogin();
    }



    @Override
    protected void onDestroy() {
        // Removing the pending task stops goNext from starting PermissionActivity after this
        // activity has been destroyed.
        if (handler != null) {
            handler.removeCallbacks(delayedNextTask);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the splash at once and returns true, so the default Back handling does
            // not also run.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles a deep link that reaches an existing instance. It applies the same web_url or
        // type test as onCreate, and it can finish the splash while its timed task is still
        // pending; onDestroy then removes that task.
        if (intent != null) {
            String action = intent.getAction();
            if (Intent.ACTION_VIEW.equals(action)) {
                Uri uri = intent.getData();
                if (uri != null) {
                    String url = uri.getQueryParameter("web_url");
                    String type = uri.getQueryParameter("type");
                    if (!"".equals(url) && url != null || (!"".equals(type) && type != null)) {
                        Intent web_intent = new Intent(SplashActivity.this, MainWeb.class);
                        web_intent.setData(uri);
                        startActivity(web_intent);
                        finish();
                    }
                }
            }
        }
    }
    /**
     * Runs after the request from checkMyPermission. If every permission in the set was granted it
     * moves to MainWeb. Otherwise it picks a dialog by checking rationale state for the
     * permissions in order.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if ("Y".equals(AppUtil.getMyData(SplashActivity.this, "LocationGps"))) {
            // Registers the same set that checkMyPermission requested, so the library can check
            // grantResults against it.
            AndroidPermissions.result(this)
                    .addPermissions(permissionRequestCode, firstPermission, secondPermission, thirdPermission)
                    .putActions(permissionRequestCode, new Result.Action0() {
                                @Override
                                public void call() {
                                    moveNext();
                                }
                            },
                            new Result.Action1() {
                                @Override
                                public void call(String[] grantedPermissions, String[] deniedPermissions) {
                                    // shouldShowRequestPermissionRationale is true for a
                                    // permission that was refused but can still be requested. The
                                    // first permission in order that is in this state gets a
                                    // dialog whose retry button calls checkMyPermission again.
                                    if (ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this, firstPermission)) {
                                        // 제1권한
                                        MaterialDialog.SingleButtonCallback finishListener = new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                finish();
                                            }
                                        };
                                        MaterialDialog.SingleButtonCallback retryListener = new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                checkMyPermission();
                                            }
                                        };

                                        // Both callbacks and both label resources go to the helper
                                        // together. One callback closes the activity and the other
                                        // requests again.
                                        dialogHelper.alertMessage_cancelable(R.string.notice_title, getString(R.string.message_permission_finish),
                                                R.string.permission_positive, R.string.permission_negative, finishListener, retryListener);
                                    } else {
                                        // 제2권한
                                        if (ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this, secondPermission)) {
                                            MaterialDialog.SingleButtonCallback finishListener = new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    finish();
                                                }
                                            };
                                            MaterialDialog.SingleButtonCallback retryListener = new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    checkMyPermission();
                                                }
                                            };

                                            dialogHelper.alertMessage_cancelable(R.string.notice_title, getString(R.string.message_permission_finish),
                                                    R.string.permission_positive, R.string.permission_negative, finishListener, retryListener);
                                        } else {
                                            //제3권한
                                            if (ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this, thirdPermission)) {
                                                MaterialDialog.SingleButtonCallback finishListener = new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                        finish();
                                                    }
                                                };
                                                MaterialDialog.SingleButtonCallback retryListener = new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                        checkMyPermission();
                                                    }
                                                };

                                                dialogHelper.alertMessage_cancelable(R.string.notice_title, getString(R.string.message_permission_finish),
                                                        R.string.permission_positive, R.string.permission_negative, finishListener, retryListener);
                                            } else {

                                                // No permission can be asked for again here, for
                                                // example after a refusal with "don't ask again". So
                                                // instead of retrying, the dialog offers to close
                                                // the activity or open this app's system settings
                                                // page.
                                                MaterialDialog.SingleButtonCallback exitListener = new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                        finish();
                                                    }
                                                };
                                                MaterialDialog.SingleButtonCallback settingsListener = new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                        // Opens this app's details page in system settings,
                                                        // addressed by a package: URI built from
                                                        // getPackageName, where the user can grant
                                                        // permissions by hand.
                                                        Intent appSettingsIntent = new Intent();
                                                        appSettingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                        appSettingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                                        appSettingsIntent.setData(Uri.parse("package:" + getPackageName()));

                                                        startActivity(appSettingsIntent);
                                                    }
                                                };

                                                dialogHelper.alertMessage_cancelable(R.string.notice_title, getString(R.string.message_permission_finish),
                                                        R.string.permission_positive, R.string.permission_setup, exitListener, settingsListener);
                                            }
                                        }
                                    }
                                }
                            }).result(requestCode, permissions, grantResults);
        } else {
            // Same flow for the two-permission set used when LocationGps is not "Y". With only
            // storage and camera, the settings dialog comes after the second rationale check.
            AndroidPermissions.result(this)
                    .addPermissions(permissionRequestCode, firstPermission, secondPermission)
                    .putActions(permissionRequestCode, new Result.Action0() {
                                @Override
                                public void call() {
                                    moveNext();
                                }
                            },
                            new Result.Action1() {
                                @Override
                                public void call(String[] grantedPermissions, String[] deniedPermissions) {
                                    if (ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this, firstPermission)) {
                                        // 제1권한
                                        MaterialDialog.SingleButtonCallback finishListener = new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                finish();
                                            }
                                        };
                                        MaterialDialog.SingleButtonCallback retryListener = new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                checkMyPermission();
                                            }
                                        };

                                        dialogHelper.alertMessage_cancelable(R.string.notice_title, getString(R.string.message_permission_finish),
                                                R.string.permission_positive, R.string.permission_negative, finishListener, retryListener);
                                    } else {
                                        // 제2권한
                                        if (ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this, secondPermission)) {
                                            MaterialDialog.SingleButtonCallback finishListener = new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    finish();
                                                }
                                            };
                                            MaterialDialog.SingleButtonCallback retryListener = new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    checkMyPermission();
                                                }
                                            };

                                            dialogHelper.alertMessage_cancelable(R.string.notice_title, getString(R.string.message_permission_finish),
                                                    R.string.permission_positive, R.string.permission_negative, finishListener, retryListener);
                                        } else {
                                                // Neither permission can be requested again, so the
                                                // dialog offers exit or app settings, as in the
                                                // three-permission branch.
                                                MaterialDialog.SingleButtonCallback exitListener = new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                        finish();
                                                    }
                                                };
                                                MaterialDialog.SingleButtonCallback settingsListener = new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                        Intent appSettingsIntent = new Intent();
                                                        appSettingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                        appSettingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                                        appSettingsIntent.setData(Uri.parse("package:" + getPackageName()));

                                                        startActivity(appSettingsIntent);
                                                    }
                                                };

                                                dialogHelper.alertMessage_cancelable(R.string.notice_title, getString(R.string.message_permission_finish),
                                                        R.string.permission_positive, R.string.permission_setup, exitListener, settingsListener);

                                        }
                                    }
                                }
                            }).result(requestCode, permissions, grantResults);
        }

    }

    /**
     * Shows the bundled splash drawable, turned 90 degrees when the device is in landscape. It
     * also clears the Splash preference, so later launches skip the stored-file path and fall
     * straight back here.
     */
    public void rotateImage() {
        AppUtil.SetSharedPreferences(this, "Splash", "");

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);

            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.splash);
            // Creates a new rotated bitmap from the full decoded image. Passing true filters the
            // pixels during the transform.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            splashView.setImageBitmap(rotatedBitmap);
        } else {
            // In portrait the resource is shown unchanged, with no rotation.
            splashView.setImageResource(R.drawable.splash);
        }
    }

    /**
     * Prepares the handler, the dialog helper and the permission fields. It then chooses the
     * splash image, either the file path stored under Splash or the bundled drawable, wires the
     * tap handler and stores the version the first time.
     */
    public void setControl() {
        handler = new Handler();
        delayElapsed = false;
        dialogHelper = new AlertDialogHelper(this);

        if ("Y".equals(AppUtil.getMyData(SplashActivity.this, "LocationGps"))) {
            firstPermission = Manifest.permission.ACCESS_FINE_LOCATION;
            secondPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            thirdPermission = Manifest.permission.CAMERA;
        } else {
            firstPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            secondPermission = Manifest.permission.CAMERA;
        }

        splashView = findViewById(R.id.ivSplash);

        // A stored path is used only if the file still exists; an empty or missing value falls
        // back to rotateImage.
        String savedSplashPath = AppUtil.GetSharedPreferences(this, "Splash");
        if (savedSplashPath == null || "".equals(savedSplashPath)) {
            rotateImage();
        } else {
            File splashFile = new File(savedSplashPath);
            if (splashFile.exists()) {
                // The display size gives the target dimensions for sampled decoding, which keeps
                // the bitmap close to screen size.
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                int height = size.y;

                Bitmap photo;

                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    int temp = width;
                    // In landscape the target becomes width squared over height, and the height
                    // becomes the old width. For a 1920x1080 screen that gives 1920*1920/1080 =
                    // 3413 by 1920. Integer division drops the fraction.
                    width = (width * width) / height;
                    height = temp;
                    photo = AppUtil.decodeSampledBitmapFile(savedSplashPath, width, height);
                } else {
                    photo = AppUtil.decodeSampledBitmapFile(savedSplashPath, width, height);
                }
                splashView.setImageBitmap(photo);
            } else {
                rotateImage();
            }
        }

        // A tap counts only once the delay has elapsed, since goNext checks delayElapsed.
        splashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                splashClicked = true;
                goNext();
            }
        });

        // The package's version code and name are read and stored only while VersionCode is still
        // empty, so later launches keep the first values.
        String version_code = AppUtil.GetSharedPreferences(this, "VersionCode");
        if (version_code == null || "".equals(version_code)) {
            PackageInfo pInfo = null;
            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            AppUtil.SetSharedPreferences(this, "VersionCode", String.valueOf(pInfo.versionCode));
            AppUtil.SetSharedPreferences(this, "VersionName", pInfo.versionName);
        }
    }

    public void startLogin() {
        // The Duration string resource is parsed as whole seconds. For example, "2" schedules
        // goNext 2000 ms after start.
        String delay = getResources().getString(R.string.Duration);
        scheduleNext(Integer.valueOf(delay));
    }
}
