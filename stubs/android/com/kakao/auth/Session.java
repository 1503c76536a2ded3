// Stand-in for the Kakao sign-in SDK (a sign-in service, not served here): nobody is signed in,
// and opening a session fails with a KakaoException, told to every callback.
package com.kakao.auth;

import android.app.Activity;
import android.content.Intent;

import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;

public class Session {

    private static final Session currentSession = new Session();

    private final List<ISessionCallback> callbacks = new ArrayList<>();

    private Session() {
    }

    public static Session getCurrentSession() {
        return currentSession;
    }

    public synchronized void addCallback(ISessionCallback callback) {
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public synchronized void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    // No stored sign-in to reopen.
    public boolean checkAndImplicitOpen() {
        return false;
    }

    public String getRefreshToken() {
        return null;
    }

    public void open(AuthType authType, Activity activity) {
        List<ISessionCallback> toTell;
        synchronized (this) {
            toTell = new ArrayList<>(callbacks);
        }
        for (ISessionCallback callback : toTell) {
            callback.onSessionOpenFailed(new KakaoException("카카오 로그인을 사용할 수 없습니다."));
        }
    }

    /**
     * Always false here; the SDK returns true when the result comes from its own sign-in.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
