package kr.co.lorvotec.common.manager;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import kr.co.lorvotec.common.util.DateUtil;
import kr.co.lorvotec.common.util.FileUtil;

/**
 * 사용 예제 <br/>
 * logfile = new LogFileManager(context); <br/>
 * logfile.d("logfile"); <br/>
 */
public final class LogFileManager {
    /**
     * 파일명 직접 지정.
     */
    private static final String filename = "/lorvotec.log";

    /**
     * 파일.
     */
    private static FileWriter logFW = null;

    /**
     * 버퍼.
     */
    private static BufferedWriter logBW = null;
    
    /**
     * 컨텍스트.
     */
    private Context mContext;

    /**
     * 생성자.
     */
    public LogFileManager(Context context) {
    	mContext = context;
    }

    /**
     * 실행(클래스.메소드.라인번호).
     * 
     * @return 호출 위치 문자열
     */
    public String at() {
        // This is a fixed stack frame index that depends on the call depth through d(String).
        // Calling at() from anywhere else reports a different frame.
        StackTraceElement ste = Thread.currentThread().getStackTrace()[3];

        return ste.getClassName() + " " + ste.getMethodName() + " " + ste.getLineNumber() + " ";
    }

    /**
     * 디버그 로그용 라인 정리.
     * 
     * @param data
     *            디버그 내용
     */
    public void d(String data) {
        d(at(), data);
    }

    /**
     * 디버그 로그용 라인 정리.
     * 
     * @param data
     *            디버그 내용
     */
    public void d(String tag, String data) {
        // The writer opens only once and is static. All instances share one file, and later
        // setFile calls with another name do nothing.
        setFile();
        try {
            // 시간, 태그, 디버그 데이터 출력.
            logBW.write("[" + DateUtil.dateWithFormat("yyyy.MM.dd HH:mm:ss") + ":" + DateUtil.currentTimeMillis());
            logBW.write("/");
            logBW.write(tag);
            logBW.write("] ");
            logBW.write(data);
            // 한줄 처리.
            logBW.newLine();
            // 버퍼 비우기.
            logBW.flush();
        } catch (Exception ex) {
            // Any failure lands here, including a writer that never opened and is still null.
            Toast.makeText(mContext, "오류 메시지 파일 작성 실패!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 경로 지정(기본).
     */
    public void setFile() {
        setFile(getPath(), filename);
    }

    /**
     * 경로 지정.
     * 
     * @param filename
     *            파일이름
     */
    public void setFile(String filename) {
        setFile(getPath(), filename);
    }

    /**
     * 경로 지정.
     * 
     * @param path
     *            경로지정
     * @param filename
     *            파일명
     */
    public void setFile(String path, String filename) {
        // The first path chosen stays in use for the life of the process, because the static
        // writer is never closed or replaced.
        if (logBW == null) {
            // Failures are swallowed and logBW stays null, so the next d call tries to open the
            // file again.
            try {
                File logFile = new File(path + filename);
                if (!FileUtil.isFile(logFile)) {
                    logFile.createNewFile();
                }

                // true opens in append mode, so earlier log lines are kept.
                logFW = new FileWriter(path + filename, true);
                logBW = new BufferedWriter(logFW);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * 외부 저장소 경로 알아오기.
     * 
     * @return 외부 저장소가 마운트되어 있으면 그 경로, 아니면 unmounted
     */
    public String getPath() {
        // When storage is not mounted, "unmounted" is used as the path prefix as it stands.
        String path = "unmounted";
        String state = Environment.getExternalStorageState();

        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File file = Environment.getExternalStorageDirectory();
            path = file.getAbsolutePath();
        }

        return path;
    }
}
