package kr.co.lorvotec.common.util;

import java.io.File;

/**
 * 파일 관련 util
 */
public class FileUtil {

	/**
	 * 파일이 존재하는지 여부
	 */
	public static boolean isFile(File file) {
		return file.isFile();
	}
}
