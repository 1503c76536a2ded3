// Stand-in for the Kakao sign-in SDK (a sign-in service, not served here): how to sign in.
package com.kakao.auth;

public enum AuthType {
    KAKAO_LOGIN_ALL
}
