// Stand-in for the Kakao sign-in SDK (a sign-in service, not served here): the app's settings for the SDK.
package com.kakao.auth;

public abstract class KakaoAdapter {
}
