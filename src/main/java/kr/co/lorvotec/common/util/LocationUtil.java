package kr.co.lorvotec.common.util;

/**
 * 위치 정보 유틸
 * 
 */
public class LocationUtil {
}
