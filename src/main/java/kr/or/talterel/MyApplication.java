/*
 * Sets up process-wide state when the app starts: installs MultiDex, gives Glide a dedicated view
 * tag id, initialises Firebase and the Kakao SDK, and keeps static references to the application
 * and to whichever activity callers register.
 */
package kr.or.talterel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.bumptech.glide.request.target.ViewTarget;
import com.google.firebase.FirebaseApp;

import com.kakao.auth.KakaoSDK;

import kr.or.talterel.Util.KakaoSdkAdapter;

public class MyApplication extends Application {
    private static volatile MyApplication globalInstance = null;
    private static volatile Activity currentActivity = null;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }
    public static MyApplication getGlobalApplicationContext()
    {
        return globalInstance;
    }

    public static void setCurrentActivity(Activity currentActivity) {
        MyApplication.currentActivity = currentActivity;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate runs, so classes in secondary dex files
        // can load.
        MultiDex.install(this);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        ViewTarget.setTagId( R.id.glide_request);
        globalInstance = this;
        FirebaseApp.initializeApp(this);
        if( KakaoSDK.getAdapter() == null) KakaoSDK.init(new KakaoSdkAdapter());// 카카오톡 SDK초기화
    }

}
