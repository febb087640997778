package kr.co.lorvotec.common.manager;

/**
 * 실행 속도 체크 클래스
 */
public class ExecutionTimeManager {
    
    /**
     * 밀리 세컨드(0.001) 보기.
     */
    public static final int MILLISECOND_MODE = 0;
    
    /**
     * 초 보기.
     */
    public static final int SECOND_MODE = 1;
    
    /**
     * 분 보기.
     */
    public static final int MINUTE_MODE = 2;
    
    /**
     * 시간 보기.
     */
    public static final int HOUR_MODE = 3;
    
    /**
     * 일 보기.
     */
    public static final int DAY_MODE = 4;

    /**
	 * 시작 시간.
	 */
	private long start;
	
	/**
	 * 시작 시간 설정.
	 */
	public void startTimer() {
        start = System.currentTimeMillis();
	}
	
	/**
	 * 경과 시간 반환.
	 * 
	 * @param mode
	 *          밀리세컨드 : 0, 초 : 1, 분 : 2, 시간 : 3, 일 : 4
	 * @return 경과 시간
	 */
	public long endTimer(int mode) {
		// Wall-clock time, so a system clock change between startTimer and endTimer shifts the
		// result, even below zero. Without startTimer, start is 0 and this is the time since the
		// epoch.
		long elapsedTimeMillis = System.currentTimeMillis()-start;
		
		long elapsedTime = elapsedTimeMillis;
		
		switch (mode) {
		case MILLISECOND_MODE:	// 밀리세컨
			elapsedTime = elapsedTimeMillis;
			break;
			
		case SECOND_MODE:	// 초
			// Integer division truncates: 1999 ms gives 1 second, and 59999 ms gives 0 minutes.
			elapsedTime = elapsedTimeMillis/1000;
			break;
			
		case MINUTE_MODE:	// 분
			elapsedTime = elapsedTimeMillis/(60*1000);
			break;
			
		case HOUR_MODE:	// 시간
			elapsedTime = elapsedTimeMillis/(60*60*1000);
			break;
			
		case DAY_MODE:	// 일
			// 24*60*60*1000 = 86,400,000 fits in an int, so the divisor does not overflow.
			elapsedTime = elapsedTimeMillis/(24*60*60*1000);
			break;
			
		// Unknown modes fall back to milliseconds.
		default:
			elapsedTime = elapsedTimeMillis;
			break;
		}
		
		return elapsedTime;
	}
}
