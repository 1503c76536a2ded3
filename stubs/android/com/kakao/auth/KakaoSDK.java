// Stand-in for the Kakao sign-in SDK (a sign-in service, not served here): keeps the adapter given at start.
package com.kakao.auth;

public class KakaoSDK {

    private static volatile KakaoAdapter adapter;

    private KakaoSDK() {
    }

    public static void init(KakaoAdapter kakaoAdapter) {
        adapter = kakaoAdapter;
    }

    public static KakaoAdapter getAdapter() {
        return adapter;
    }
}
