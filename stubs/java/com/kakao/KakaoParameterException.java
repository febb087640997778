package com.kakao;

/**
 * Stand-in for the Kakao SDK's KakaoParameterException.
 */
public class KakaoParameterException extends Exception {
}
