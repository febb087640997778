package kr.co.lorvotec.common.util;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 각 애플리케이션에서 공통적으로 사용되는 한글, 숫자관련<br>
 * 문자열 기능을 제공하는 유틸리티 클래스
 */
public class StringUtil {
	private static final char HANGUL_BEGIN_UNICODE = 0xAC00; // 가
	private static final char HANGUL_LAST_UNICODE = 0xD7A3; // 힣
	private static final char[] INITIAL_SOUND = { 0x3131, 0x3132, 0x3134, 0x3137, 0x3138,
			0x3139, 0x3141, 0x3142, 0x3143, 0x3145, 0x3146, 0x3147, 0x3148,
			0x3149, 0x314a, 0x314b, 0x314c, 0x314d, 0x314e };

	private static final char HANGUL_BASE_UNIT = 588; // 초성 하나당 음절 수 (중성 21 * 종성 28)

	/**
	 * Numeric card or account values are masked. Hyphens are dropped and only the text before the
	 * first "=" is kept. Any other value is returned exactly as given. For example, 16 digits
	 * "1234567812345678" become "1234-56XX-XXXX-5678".
	 */
	public static String mark(String 표기하려는내용) {
		String temp = 표기하려는내용;
		temp = StringHelper.nvl(temp, "");
		temp = temp.replace("-", "").split("=")[0];
		int 자리수 = temp.length();
		try {
			// This is used only as a digit check, and the parsed value is thrown away. Anything
			// Long.parseLong rejects returns the untouched input.
			Long.parseLong(temp);
		} catch (Exception e) {
			return 표기하려는내용;
		}
		if (자리수 == 16) {
			String gap1 = temp.substring(0, 4);
			String gap2 = temp.substring(4, 6);
			String gap3 = temp.substring(12, 16);
			// Only the first six and last four digits are kept, in a 4-4-4-4 layout.
			표기하려는내용 = gap1 + "-" + gap2 + "XX-XXXX-" + gap3;
		} else if (자리수 == 15) {
			String gap1 = temp.substring(0, 4);
			String gap2 = temp.substring(4, 6);
			String gap3 = temp.substring(11, 15);
			// For 15 digits the output keeps the first six and the last four, giving
			// "1234-56XXXX-X" followed by the last four digits.
			표기하려는내용 = gap1 + "-" + gap2 + "XXXX-X" + gap3;
		}
		return 표기하려는내용;
	}

	/**
	 * 문자열의 앞뒤 공백을 없애주는 함수
	 * 
	 * @param src
	 *            The String on which to perform the check.
	 * @return trimmed string if string is valid. otherwise, empty string.
	 */
	public static String trim(String src) {
		// Null, blank, and the words "null" or "undefined" in any case all become "". Other values
		// come back trimmed.
		return (src == null) ? ("") : ((src.trim().length() == 0) ? ("") : ((src.trim().equalsIgnoreCase("null")) ? ("") : ((src.trim().equalsIgnoreCase("undefined")) ? ("") : (src.trim().toString()))));
	}

	/**
	 * 문자열의 널 또는 empty string 여부를 판별하는 함수
	 * * 
	 * @param src
	 *            The String on which to perform the check.
	 * @return true if variable is null or empty ; false if otherwise.
	 */
	public static boolean isNull(String src) {
		// Unlike trim, the word "undefined" counts as not null here.
		return (src == null) ? (true) : ((src.trim().length() == 0) ? (true) : ((src.trim().equalsIgnoreCase("null")) ? (true) : (false)));
	}

	/**
	 * 문자열의 널 또는 empty string 여부를 판별하는 함수
	 * * 
	 * @param src
	 *            The String on which to perform the check.
	 * @return true if variable is not null and not empty ; false if otherwise.
	 */
	public static boolean isNotNull(String src) {
		// This always returns the exact opposite of isNull.
		return (src != null) ? ((src.trim().length() > 0) ? ((src.trim().equalsIgnoreCase("null")) ? (false) : (true)) : (false)) : (false);
	}

	public static String makeBizno(String bizno) {
		if (bizno == null) {
			bizno = "";
		} else if (bizno.length() == 10) {
			// Ten characters are split 3-2-5, so "1234567890" becomes "123-45-67890". Other
			// lengths pass through unchanged.
			bizno = bizno.substring(0, 3) + "-" + bizno.substring(3, 5) + "-" + bizno.substring(5, 10);
		}
		return bizno;
	}

	public static String makeStringWithCommaWithSimbol(Long value) {
		String s = "";
		try {
			DecimalFormat form = new DecimalFormat("#,###,###,###,##0");
			// A null value makes format throw. That is caught, so the result is "".
			String tmpStr = form.format(value);

			s = tmpStr + " 원";
		} catch (Exception e) {

		}
		return s;
	}

	public static String makeStringWithComma(int value) {
		String s = "";
		try {
			DecimalFormat form = new DecimalFormat("#,###,###,###,##0");
			s = form.format(value);
		} catch (Exception e) {
		}
		return s;
	}
	public static String makeStringWithComma(long value) {
		String s = "";
		try {
			DecimalFormat form = new DecimalFormat("#,###,###,###,##0");
			s = form.format(value);
		} catch (Exception e) {
		}
		return s;
	}

	public static String makeStringWithCommaWithSimbol(String string) {
		String tmpStr = makeStringWithComma(string);
		
		// An empty, null or blank input is shown as "0 원" rather than " 원".
		return tmpStr.length() == 0 ? "0 원" : tmpStr + " 원" ;
	}

	public static String makeStringWithComma(String string) {
		String result = "";

		if (string != null) {
			// The input is trimmed and made non-null first, because the two-argument overload
			// calls length() directly.
			result = makeStringWithComma(safeString(string.trim()), false);
		}

		return result;
	}

	public static Number parseWonhwaToNumber(String source) {
		DecimalFormat df = new DecimalFormat("###,##0.00");
		Number number = null;
		try {
			// Parsing stops at the first character that is not part of a number, so "1,234원" gives
			// 1234. A value with no leading number falls back to 0.
			number = df.parse(source.trim());
		} catch (ParseException e) {
			try {
				number = df.parse("0");
			} catch (ParseException e2) {
				// ParseException 을 throw할 일이 없다.
			}
		}
		return number;

	}

	public static String makeStringWithComma(String string, boolean ignoreZero) {
		if (string.length() == 0) {
			string = "";
		} else {
			try {
				// A "." picks two fixed decimals, so "1234.5" becomes "1,234.50". Without it the
				// value is a whole number, so "1234567" becomes "1,234,567".
				if (string.indexOf(".") >= 0) { // 소수값이면
					double value = Double.parseDouble(string);
					if (ignoreZero && value == 0)
						string = "";
					else {
						DecimalFormat df = new DecimalFormat("###,##0.00");
						string = df.format(value);
					}
				} else {
					long value = Long.parseLong(string);
					if (ignoreZero && value == 0)
						string = "";
					else {
						DecimalFormat form = new DecimalFormat("###,###");
						string = form.format(value);
					}
				}
			} catch (Exception e) {
				// Text that cannot be parsed is returned as it came in.
				e.printStackTrace();
			}
		}

		return string;
	}

    /**
     * 금액 형식
     *
     * @param 파라메터string
     * @return 금액의 형식로 변경해 주는 함수(3자리 컴마)
     */
    public static String formatMoney(String 파라메터string) {
        String strResult = 파라메터string;

        if (strResult == null || "".equals(strResult.trim())) return "0";

        // 컴마 지우기
        strResult = StringHelper.removeComma(strResult);

        // +/- 부호 지우기
        String strSign = strResult.substring(0, 1);
        // The sign is set aside so the comma loop only sees digits.
        if ("+".equals(strSign) || "-".equals(strSign)) {
            strSign = strResult.substring(0, 1);
            strResult = strResult.substring(1);

        } else strSign = "";

        // . 이후의 문자 저장해 두기
        String strDot = "";
        if (strResult.indexOf(".") != -1) {
            int nPosDot = strResult.indexOf(".");
            strDot = strResult.substring(nPosDot, strResult.length());
            strResult = strResult.substring(0, nPosDot);
        }

        // 3자리 컴마
        StringBuffer objSB = new StringBuffer(strResult);
        int nLen = strResult.length();
        // A comma goes in at every third position counting back from the end, including one at the
        // very end. For "1234567" that gives "1,234,567,".
        for (int i = nLen; i > 0; i -= 3) {
            objSB.insert(i, ",");
        }

        // 부호성분 및 소수점 성분 다시 붙여주기
        strResult = strSign + objSB.substring(0, Math.max(0, objSB.length() - 1)) + strDot;

        return strResult;
    }

    public static String toCommaNumber(String str) {
        /*
         * 1234567.12 -> 1,234,567
         */
        Double convertParam = Double.parseDouble(str);
        // DecimalFormat rounds HALF_EVEN, so "2.5" gives "2" and "3.5" gives "4". Text that is not
        // a number throws NumberFormatException.
        DecimalFormat df = new DecimalFormat("#,###");
        return df.format(convertParam);
    }

    /**
	 * 날짜 형식: 20080522->2008-05-22
	 * 
	 * @param 파라메터string
	 * @return- 형식의 날짜(YYYYMMDD->YYYY-MM-DD)
	 */
	public static String formatDate(String 파라메터string) {
		String strValue = StringHelper.removeFormat(파라메터string);
		String strResult = 파라메터string;
		if (strValue.length() == 8) {
			StringBuffer objSB = new StringBuffer(strValue);
			// The second insert is at 7, not 6, because the first hyphen has already shifted the
			// text. For example, "20080522" becomes "2008-05-22".
			objSB.insert(4, "-");
			objSB.insert(7, "-");
			strResult = objSB.toString();
		}
		// Inputs that do not reduce to eight characters come back unchanged, including their own
		// separators.
		return strResult;
	}

	/**
	 * 시간 형식: 1004->10:04
	 * 
	 * @param 파라메터string
	 * @return: 형식의 시간(HHMM->HH:MM)
	 */
	public static String formatTime(String 파라메터string) {
		String strValue = StringHelper.removeFormat(파라메터string);
		String strResult = 파라메터string;
		if (strValue.length() == 4) {
			StringBuffer objSB = new StringBuffer(strValue);
			objSB.insert(2, ":");
			strResult = objSB.toString();
		}
		return strResult;
	}

	/**
	 * 우편번호: 123456->123-456
	 * 
	 * @param 파라메터string
	 * @return- 형식의 우편번호(6자리숫자->3자리-3자리)
	 */
	public static String formatZIP(String 파라메터string) {
		String strValue = StringHelper.removeFormat(파라메터string);
		String strResult = 파라메터string;
		if (strValue.length() == 6) {
			StringBuffer objSB = new StringBuffer(strValue);
			objSB.insert(3, "-");
			strResult = objSB.toString();
		}
		return strResult;
	}

	/**
	 * 문자열이 숫자인지 아닌지 판별<br>
	 * 문자열에 -, +, . 이 포함되어 있으면 숫자로 판별하지 않음
	 * 
	 * @param (String) 판단할 스트링
	 */
	public static boolean isDigit(String s) {
		boolean ret = false;
		try {
			// A sign or dot means false even where parseLong would accept it. Empty text, null, or
			// more digits than a long holds also give false.
			if (s.indexOf('+') >= 0 || s.indexOf('-') >= 0
					|| s.indexOf('.') >= 0) {
				return false;
			} else {
				Long.parseLong(s);
				return true;
			}
		} catch (Exception e) {
			return ret;
		}
	}

	/**
	 * 문자열을 비밀번호 형식으로 변경;
	 * 
	 * @param (String) 비밀번호 문자열
	 * @return 비밀번호 길이만큼 *로 만들어진 String
	 */
	public static String toPassword(String s) {
		String ret = "";
		for (int i = 0; i < s.length(); i++) {
			ret += "*";
		}

		return ret;
	}

	/**
	 * 비밀번호 길이만큼의 * 를 return
	 */
	public static String makePassword(int length) {
		String ret = "";
		for (int i = 0; i < length; i++) {
			ret += "*";
		}

		return ret;
	}

	/**
	 * 문자열의 empty string 여부를 판별하는 함수
	 * 
	 * @param src
	 *            The String on which to perform the check.
	 * @return true if variable is null or empty ; false if otherwise.
	 */
	public static boolean isEmpty(String src) {
		// Unlike isNull, whitespace-only text is not empty here.
		return (src == null) ? (true) : ((src.length() == 0) ? (true) : (false));
	}

	/**
	 * 문자열 array의 empty string 여부를 판별하는 함수
	 * 
	 * @param src
	 *            The String on which to perform the check.
	 * @return true if array is null or empty or contains an empty element ; false if otherwise.
	 */
	public static boolean isEmptys(String[] src) {
		boolean result = true;

		// A null or empty array counts as empty.
		if (src == null || src.length == 0)
			return result;

		for (int i = 0, strLength = src.length; i < strLength; i++) {
			// One null or empty element is enough to make the whole array count as empty.
			if (isEmpty(src[i])) {
				return result;
			}
		}

		result = false;

		return result;
	}

	/**
	 * 문자열을 Null-safe 처리해주는 함수 (null 일 경우 empty로 반환)
	 * @param str
	 * @return The String on which to perform the check.
	 */
	public static String safeString(String str){
		if(str!=null ){
			if(isEmpty(str)){
				str="";
			}
		}else{
			str = "";
		}
		return str;
	}
	
	/**
	 * 스트링이 empty string이 아니고 지정된 길이인지 판별하는 함수
	 * 
	 * @param src
	 *            The String on which to perform the check.
	 * @param length
	 *            The integer on which to perform the check.
	 * @return true if variable is valid.
	 */
	public static boolean isEmptyAndLength(String src, int length) {
		// This is true only for non-empty text of exactly the given length.
		return isEmpty(src) ? (false) : ((src.length() == length) ? (true) : (false));
	}

	/**
	 * 스트링이 지정한 스트링과 같은지를 판별하는 함수
	 * 
	 * @param string
	 *            The String on which to perform the check.
	 * @param compareValue
	 *            The String on which to perform compare.
	 * @return true if string is valid.
	 */
	public static boolean compareString(String string, String compareValue) {
		// Two empty strings compare as false, not equal.
		return (isEmpty(string)) ? (false) : ((isEmpty(compareValue)) ? (false) : (string.equals(compareValue)));
	}

	/**
	 * 스트링이 지정한 스트링 배열에 있는가 여부를 판별하는 함수
	 * 
	 * @param src
	 *            The String on which to perform the check.
	 * @param compareValues
	 *            The String on which to perform compare.
	 * @return true if src is found in compareValues ; false if otherwise.
	 */
	public static boolean compareString(String src, String[] compareValues) {
		boolean result = false;

		if (isEmpty(src) || (compareValues == null)) {
			return result;
		}

		for (String str : compareValues) {
			if (src.equals(str)) {
				return true;
			}
		}

		return result;
	}

	/**
	 * 스트링이 숫자형인지 여부를 판별
	 * 
	 * @param string
	 *            The String on which to perform the check.
	 * @return true if every character is a digit or a space ; false if otherwise.
	 */
	public static boolean isDigitString(String string) {
		// Empty text returns true. Spaces and any Unicode digit are accepted.
		int strLen = string.length();
		boolean result = true;

		for (int i = 0; i < strLen; i++) {
			char c = string.charAt(i);
			if (c != ' ' && !Character.isDigit(c)) {
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * 스트링이 한글인지 여부를 판별
	 * 
	 * @param string
	 *            The String on which to perform the check.
	 * @return true if every character is a letter of type OTHER_LETTER or a space ; false if otherwise.
	 */
	public static boolean isHangul(String string) {
		int strLen = string.length();
		boolean result = true;

		for (int i = 0; i < strLen; i++) {
			char c = string.charAt(i);
			// OTHER_LETTER also covers other scripts such as CJK ideographs, so this is not
			// limited to Hangul. Empty text returns true.
			if (c != ' ' && Character.getType(c) != Character.OTHER_LETTER) {
		
				result = false;
				break;
		 
			}
		}
		
		return result;
	}

	/**
	 * 소수점 둘째 자리까지 double값 반환
	 * 
	 * @param d
	 *            The double to format.
	 * @return formatted string.
	 */
	public static String twoPointDouble(double d) {
		// Trailing zeros are dropped, so 3.10 gives "3.1" and 3.0 gives "3". There is no grouping.
		String pattern = "####.##";
		DecimalFormat df = new DecimalFormat(pattern);

		return df.format(d);
	}

	/**
	 * 대소문자 구분없이 문자 비교 후 위치 리턴
	 * 
	 * @param strTarget
	 *            The String on which to perform the check.
	 * @param strDest
	 *            The String on which to perform the check.
	 * @param nPos
	 *            The integer on which to perform the check.
	 * @return index of strDest in strTarget ; -1 if not found or strTarget is null or empty.
	 */
	public static int indexOfIgnore(String strTarget, String strDest, int nPos) {
		return (strTarget == null) ? (-1) : ("".equals(strTarget) ? (-1)
				: (strTarget.toLowerCase().indexOf(strDest.toLowerCase(), nPos)));
	}

	/**
	 * 지정된 format으로 String 리턴
	 * 
	 * @param val
	 *            The double to format.
	 * @return formatted string.
	 */
	public static String makeRateType(Double val) {
		DecimalFormat form2 = new DecimalFormat("#,##0.#");
		return form2.format(val);
	}

	public static String 자릿수맞추기(String strVal, String pattern) {

		int val = ParseUtil.getInt(strVal);

		// The pattern decides the padding. For example, pattern "000" turns 7 into "007".
		DecimalFormat myFormatter = new DecimalFormat(pattern);

		return myFormatter.format(val);

	}

	public static boolean validateEmail(String email) {
		Pattern emailPattern = Pattern.compile("^[_a-z0-9-]+(\\.[_a-z0-9-]+)*@[a-z]+\\.[a-z]+(\\.[a-z]+)*$", Pattern.CASE_INSENSITIVE);
		Matcher m = emailPattern.matcher(email);
		
		return m.find();
	}
	

	public static String getSecretJumin(String jumin) {
		StringBuilder result = new StringBuilder();

		// A 13-character value keeps its first six characters, followed by "-*******". Any other
		// value is returned unchanged.
		if (isEmptyAndLength(jumin, 13)) {
			result.append(jumin.substring(0, 6)).append("-").append("*******");
		} else {
			result.append(jumin);
		}

		return result.toString();
	}

	public static String getSecretCardNo(String cardNo) {

		if (cardNo == null) {
			cardNo = "";
		} else if (cardNo.contains("=")) {
			String cardNos[] = cardNo.split("=");
			// Only the part before the first "=" is masked and returned.
			cardNo = getSecretCardNo(cardNos[0]);
		} else {
			StringBuilder result = new StringBuilder();
			if (cardNo.contains("-")) {
				if (cardNo != null) {
					String[] cardArr = cardNo.split("-");
					if (cardArr.length >= 3) {
						// The second and third groups are masked, and any further groups are kept.
						// For example, "1234-5678-9012-3456" becomes "1234-****-****-3456".
						result.append(cardArr[0]).append("-").append(
								toAsterisk(cardArr[1])).append("-").append(
								toAsterisk(cardArr[2]));
						for (int i = 3; i < cardArr.length; i++) {
							result.append("-").append(cardArr[i]);
						}

						cardNo = result.toString();
					}
				}
			} else {
				if (cardNo != null && cardNo.length() > 12) {
					// Without hyphens, positions 4 to 11 are masked. Values of 12 characters or
					// fewer are returned unchanged.
					result.append(cardNo.substring(0, 4)).append("********")
							.append(cardNo.substring(12));
					cardNo = result.toString();
				}
			}
		}

		return cardNo;
	}

	public static String toAsterisk(String s) {
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < s.length(); i++)
			sb.append("*");

		return sb.toString();
	}

	public static String getCardTypeString(String orgNo) {
		String cardNo = "";

		// The first 16 characters are grouped 4-4-4-4. Anything 15 characters or shorter gives "".
		if (orgNo.length() > 15) {

			cardNo = orgNo.substring(0, 4) + "-" + orgNo.substring(4, 8) + "-"
					+ orgNo.substring(8, 12) + "-" + orgNo.substring(12, 16);
		}

		return cardNo;
	}

	/**
	 * <pre>
	 * 검색된 값에서 ,(comma) 와 원 은 없앤다.
	 * </pre>
	 * 
	 * @param cost
	 */
	// 검색된 값에서 콤마를 제거해서 리턴한다 1,000 => 1000
	public static String initMoneyStr(String cost) {
		// Every comma and every "원" is removed, not just those at the ends.
		return cost.replace(",", "").replace("원", "");
	}

	/**
	 * 카드번호의 뒷자리만 남기고 나머지를 *로 가린다.
	 * 
	 * @param cardnum
	 */
	public static String setCardnum(String cardnum) {
		String tempcardnum = "";
		if (cardnum != null) {
			if (cardnum.indexOf("=") != -1) {
				cardnum = cardnum.substring(0, cardnum.indexOf("="));
			}
			// With 14 or more characters, all but the last 8 become "*". Shorter values keep only
			// the last 4.
			if (cardnum.replace("=", "").length() >= 14) {
				for (int i = 0; i < cardnum.replace("=", "").length() - 8; i++) {
					tempcardnum += "*";
				}
				tempcardnum += cardnum
						.replace("=", "")
						.subSequence(
								cardnum.replace("=", "").length() - 8,
								cardnum.replace("=", "").length());
			} else {
				for (int i = 0; i < cardnum.replace("=", "").length() - 4; i++) {
					tempcardnum += "*";
				}
				tempcardnum += cardnum
						.replace("=", "")
						.subSequence(
								cardnum.replace("=", "").length() - 4,
								cardnum.replace("=", "").length());
			}
		}
		return tempcardnum;
	}

	public static String getPhoneNo(String num) {
		String _Number;

		try {
			if (num != null)
				_Number = num;
			else
				_Number = "";

			// 1. 맨 앞자리에 "+"이 있을 수 있음!!!
			String _PhoneNo = _Number;
			// Empty or one-character input throws here, and the catch turns it into "".
			if (_PhoneNo.substring(0, 1).equals("+")) {
				// "+"로 시작한다면,

				String prefix2 = _PhoneNo.substring(0, 2);
				String prefix3 = _PhoneNo.substring(0, 3);

				// 아래에서 처리하지 않는 국가번호는 빈 문자열을 리턴
				_Number = "";

				if (prefix2.equals("+1")) {

					_Number = _PhoneNo.substring(2);

				} else if (prefix2.equals("+6")) {

					if (prefix3.equals("+64")) {
						_Number = _PhoneNo.substring(3);
					}

				} else if (prefix2.equals("+8")) {

					if (prefix3.equals("+81")) {
						// Country codes +81, +82 and +86 become a leading "0", so "+821012345678"
						// gives "01012345678". Codes +1, +64 and +852 are simply stripped.
						_Number = "0" + _PhoneNo.substring(3);
					} else if (prefix3.equals("+82")) {
						_Number = "0" + _PhoneNo.substring(3);
					} else if (prefix3.equals("+85")) {
						if (_PhoneNo.substring(0, 4).equals("+852")) {
							_Number = _PhoneNo.substring(4);
						}
					} else if (prefix3.equals("+86")) {
						_Number = "0" + _PhoneNo.substring(3);
					}
					
				}
			} else {
				// "+"로 시작하지 않는다면, 현재의 값을 그대로 리턴
			}
		} catch (Exception e) {
			_Number = "";
		}

		return _Number;
	}

	/**
	 * -를 포함한 번호로 바꾼다. ex) 01141111111 -> 011-4111-1111 ex) 0544112211 ->
	 * 054-411-2211
	 * 
	 * @param phoneNo
	 */
	public static String getFormatPhoneNo(String phoneNo) {

		try {
			// Text that already has a hyphen is returned unchanged. Null input falls into the
			// catch and gives "".
			if (phoneNo.indexOf("-") != -1) {
				return phoneNo;
			} else {

				switch (phoneNo.length()) {
				case 11:
					// 010-xxxx-xxxx or 050-xxxx-xxxx
					phoneNo = phoneNo.substring(0, 3) + "-" + phoneNo.substring(3, 7) + "-" + phoneNo.substring(7);
					break;
				case 10:
					// Numbers starting with "02" use a two-digit area code, so "0212345678"
					// becomes "02-1234-5678".
					if (phoneNo.indexOf("02") == 0) {
						// 서울
						phoneNo = phoneNo.substring(0, 2) + "-" + phoneNo.substring(2, 6) + "-" + phoneNo.substring(6);
					} else {
						phoneNo = phoneNo.substring(0, 3) + "-" + phoneNo.substring(3, 6) + "-" + phoneNo.substring(6);
					}
					break;
				case 9:
					if (phoneNo.indexOf("02") == 0) {
						// 서울
						phoneNo = phoneNo.substring(0, 2) + "-" + phoneNo.substring(2, 5) + "-" + phoneNo.substring(5);
					} else {
						// Nine digits without "02" are split 3-3-3.
						phoneNo = phoneNo.substring(0, 3) + "-" + phoneNo.substring(3, 6) + "-" + phoneNo.substring(6);
					}
					break;
				case 8:
					// 대표번호
					phoneNo = phoneNo.substring(0, 4) + "-" + phoneNo.substring(4);
					break;
				default:
					break;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			phoneNo = "";
		}
		return phoneNo;
	}

	private static boolean isInitialSound(char searchar) {
		boolean result = false;

		for (char c : INITIAL_SOUND)
			if (c == searchar) {
				result = true;
				break;
			}

		return result;
	}

	public static char getInitialSound(char c) {
		/* 0xAC00 + (초성 * 21 + 중성) * 28 + 종성 */
		/**
		 * 한글자의 초성자음 : 시작유니코드 + 초성인덱스 * (중성개수 * 종성개수)
		 */
		int hanBegin = c - HANGUL_BEGIN_UNICODE; // "가" Hex-> AC00 dec-> 44032
		// Each initial consonant covers 588 syllables. For example, '나' (0xB098) gives (45208 -
		// 44032) / 588 = 2, which is INITIAL_SOUND[2].
		int index = hanBegin / HANGUL_BASE_UNIT;
		// Callers must pass a syllable between 가 and 힣, because INITIAL_SOUND has only 19 entries.
		return (index >= 0) ? INITIAL_SOUND[index] : c;
	}

	private static boolean isHangul(char c) {
		
		return  HANGUL_BEGIN_UNICODE <= c && c <= HANGUL_LAST_UNICODE;
	}

	/**
	 * 입력된 문자열의 한글 초성에 해당하는 글자 포함 여부를 반환하는 함수
	 * 
	 * @param value
	 *            The String on which to perform the check.
	 * @param search
	 *            The String on which to perform the check.
	 * @return true if value contains search (matching initial sounds) ; false if otherwise.
	 */
	public static boolean matchString(String value, String search) {
		boolean result = false;

		// If search is longer than value, this is negative and the result is false. An empty
		// search matches at position 0.
		int seof = value.length() - search.length();
		int slen = search.length();

		if (seof < 0) {
			return result;
		}

		for (int i = 0; i <= seof; i++) {
			int t = 0;

			while (t < slen) {
				// A search character that is an initial consonant matches any syllable starting
				// with it. For example, "ㄱㄴ" is found in "가나다". Every other character must match
				// exactly.
				if (isInitialSound(search.charAt(t))
						&& isHangul(value.charAt(i + t))) {
					if (getInitialSound(value.charAt(i + t)) != search
							.charAt(t))
						break;
				} else if (value.charAt(i + t) != search.charAt(t))
					break;

				t++;
			}

			if (t == slen) {
				return true;
			}
		}

		return result;
	}


}
