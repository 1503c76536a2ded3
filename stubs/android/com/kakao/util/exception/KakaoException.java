// Stand-in for the Kakao sign-in SDK (a sign-in service, not served here): a sign-in failure.
package com.kakao.util.exception;

public class KakaoException extends RuntimeException {

    public KakaoException(String message) {
        super(message);
    }
}
