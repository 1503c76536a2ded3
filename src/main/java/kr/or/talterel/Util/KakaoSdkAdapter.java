package kr.or.talterel.Util;

import com.kakao.auth.KakaoAdapter;

/**
 * 카카오 SDK 설정: MyApplication이 KakaoSDK.init에 넘긴다. 기본 설정만 쓴다.
 */
public class KakaoSdkAdapter extends KakaoAdapter {
}
