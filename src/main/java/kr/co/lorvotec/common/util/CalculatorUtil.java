package kr.co.lorvotec.common.util;

import java.math.BigDecimal;

/**
 * 계산 관련 클래스
 */
public class CalculatorUtil {
	
	/**
	 * 덧셈
	 */
	public static String add(int num1, int num2) {
		// int operands are never empty, so the "0" fallback never applies through these overloads.
		return add(num1 + "", num2 + "");
	}
	
	/**
	 * 덧셈
	 * 
	 * @return 값이 비어 있으면 "0"
	 */
	public static String add(String num1, String num2) {
		// A null or empty operand makes the whole result "0", not the other operand: add("5", "")
		// is "0".
		if(num1 == null || num1.length() == 0) return "0";
		if(num2 == null || num2.length() == 0) return "0";
		
		// new BigDecimal(String) throws NumberFormatException on non-numeric text.
		return new BigDecimal(num1).add(new BigDecimal(num2)).toString();
	}
	
	/**
	 * 뺄셈
	 */
	public static String subtract(int num1, int num2) {
		return subtract(num1 + "", num2 + "");
	}
	
	/**
	 * 뺄셈
	 * 
	 * @return 값이 비어 있으면 "0"
	 */
	public static String subtract(String num1, String num2) {
		if(num1 == null || num1.length() == 0) return "0";
		if(num2 == null || num2.length() == 0) return "0";
		
		return new BigDecimal(num1).subtract(new BigDecimal(num2)).toString();
	}
	
	/**
	 * 곱셈
	 */
	public static String multiply(int num1, int num2) {
		return multiply(num1 + "", num2 + "");
	}
	
	/**
	 * 곱셈
	 * 
	 * @return 값이 비어 있으면 "0"
	 */
	public static String multiply(String num1, String num2) {
		if(num1 == null || num1.length() == 0) return "0";
		if(num2 == null || num2.length() == 0) return "0";
		
		return new BigDecimal(num1).multiply(new BigDecimal(num2)).toString();
	}
	
	
	/**
	 * 나누셈 (BigDecimal.ROUND_CEILING)
	 */
	public static String divide(int num1, int num2) {
		return divide(num1+"", num2+"", BigDecimal.ROUND_CEILING);
	}
	
	/**
	 * 나누셈
	 * 
	 * @param roundType 
	 * 				BigDecimal.ROUND_CEILING - 양의 무한대 방향으로 올린다.
	 * 				BigDecimal.ROUND_FLOOR - 음의 무한대 방향으로 내린다.
	 * 				BigDecimal.ROUND_DOWN - 버린다.
	 * 				BigDecimal.ROUND_UP - 올린다. 
	 * 				BigDecimal.ROUND_HALF_DOWN - 5 초과는 올리고 5 이하는 버린다.
	 * 				BigDecimal.ROUND_HALF_UP - 4반올림
	 * 				BigDecimal.ROUND_HALF_EVEN - 5인 경우 짝수 쪽으로 반올림한다.
	 * 				BigDecimal.ROUND_UNNECESSARY - 절삭 불필요
	 */
	public static String divide(int num1, int num2, int roundType) {
		return divide(num1+"", num2+"", roundType);
	}
	
	/**
	 * 나누셈 (BigDecimal.ROUND_CEILING)
	 * 
	 * @return 값이 비어 있으면 "0"
	 */
	public static String divide(String num1, String num2) {
		if(num1 == null || num1.length() == 0) return "0";
		if(num2 == null || num2.length() == 0) return "0";

		// The three-argument overload repeats these null and empty checks.
		return divide(num1, num2, BigDecimal.ROUND_CEILING);
	}

	
	/**
	 * 나누셈
	 * 
	 * @param roundType 반올림 모드
	 * @return 값이 비어 있으면 "0"
	 */
	public static String divide(String num1, String num2, int roundType) {
		if(num1 == null || num1.length() == 0) return "0";
		if(num2 == null || num2.length() == 0) return "0";

		// The quotient keeps num1's scale. With ROUND_CEILING, "10"/"3" gives "4", while "1.0"/"3"
		// gives "0.4". A zero divisor throws ArithmeticException.
		return new BigDecimal(num1).divide(new BigDecimal(num2), roundType).toString();
	}

}
