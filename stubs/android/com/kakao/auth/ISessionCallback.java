// Stand-in for the Kakao sign-in SDK (a sign-in service, not served here): told when a sign-in opens or fails.
package com.kakao.auth;

import com.kakao.util.exception.KakaoException;

public interface ISessionCallback {
    void onSessionOpened();

    void onSessionOpenFailed(KakaoException exception);
}
