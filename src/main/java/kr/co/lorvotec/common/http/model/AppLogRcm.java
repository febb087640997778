/*
 * Collects one log record for the server as string fields. The constructor stamps the request time
 * and reads app version, OS version, screen size, model, device id and network type through the
 * utility classes. It takes the app id, message, menu and market codes and the app start time from
 * the caller. Getters and setters expose each field unchanged.
 */
package kr.co.lorvotec.common.http.model;

import android.content.Context;

import kr.co.lorvotec.common.util.DateUtil;
import kr.co.lorvotec.common.util.PhonesUtil;
import kr.co.lorvotec.common.util.ScreenUtil;

/**
 * <pre>
 * 로그 관련 
 * 서버까지 가게 될 로그 관련 데이터에 대해 몰아놓는다.
 * </pre> 
 */
public class AppLogRcm {
	private String REQ_DTTI;	/* 요청일시          */
	private String APP_ID;	/* APP식별자 ID      */
	private String APP_VER_V;	/* 버전          */
	private String OS_C;	/* OS 유형코드            */
	private String OS_VER_V;	/* OS 버전          */
	private String RESO;	/* 단말 해상도               */
	private String TERM_MDL_NM;	/* 단말 모델명           */
	private String TERM_NATV_NO;	/* 단말일련번호          */
	private String MSG_DV_C;	/* 메시지 구분 코드      */
	private String MEN_C;	/* 메뉴 코드             */	
	private String NET_DV_C;	/* 통신망 구분 코드      */
	private String MKET_DV_C;	/* 마켓구분                  */
	private String APP_SRT_DTTI;	/* 앱구동 시작 일시       */

	public AppLogRcm(Context context, String app_id, String msg_dv_c, String men_c,String mket_dv_c,String app_srt_dtti) {
		// Taken at construction, so it marks when the record was built, whereas APP_SRT_DTTI comes
		// from the caller.
		setREQ_DTTI(DateUtil.getTimeS());

		setAPP_ID(app_id);
		setAPP_VER_V(PhonesUtil.getAppVer(context));
		// Constant for every record built here; setOS_C can override it afterwards.
		setOS_C("2");
		setOS_VER_V(PhonesUtil.getOsVersion());
		int[] density = ScreenUtil.getDensity(context);
		// At least three elements are needed because indices 1 and 2 are joined; e.g. {x, 1080,
		// 1920} gives "1080X1920". Shorter arrays store the fixed text "알수없음".
		if (density.length > 2) {
			setRESO(density[1] + "X" + density[2]);
		} else {
			setRESO("알수없음");
		}
		setTERM_MDL_NM(PhonesUtil.getModel());
		// Like the version, density and network lookups, this needs the passed Context; the model
		// and OS version lookups take none.
		setTERM_NATV_NO(PhonesUtil.getDeviceId(context));

		setMSG_DV_C(msg_dv_c);
		setMEN_C(men_c);
		// Filled from the device at construction, unlike the message and menu codes passed in.
		setNET_DV_C(PhonesUtil.getTelcommChk(context));

		setMKET_DV_C(mket_dv_c);
		setAPP_SRT_DTTI(app_srt_dtti);
	}

	public String getMEN_C() {
		return MEN_C;
	}

	public void setMEN_C(String mEN_C) {
		MEN_C = mEN_C;
	}

	public String getREQ_DTTI() {
		return REQ_DTTI;
	}

	public void setREQ_DTTI(String rEQ_DTTI) {
		REQ_DTTI = rEQ_DTTI;
	}

	public String getAPP_ID() {
		return APP_ID;
	}

	public void setAPP_ID(String aPP_ID) {
		APP_ID = aPP_ID;
	}

	public String getAPP_VER_V() {
		return APP_VER_V;
	}

	public void setAPP_VER_V(String aPP_VER_V) {
		APP_VER_V = aPP_VER_V;
	}

	public String getOS_C() {
		return OS_C;
	}

	public void setOS_C(String oS_C) {
		OS_C = oS_C;
	}

	public String getOS_VER_V() {
		return OS_VER_V;
	}

	public void setOS_VER_V(String oS_VER_V) {
		OS_VER_V = oS_VER_V;
	}

	public String getRESO() {
		return RESO;
	}

	public void setRESO(String rESO) {
		RESO = rESO;
	}

	public String getTERM_MDL_NM() {
		return TERM_MDL_NM;
	}

	public void setTERM_MDL_NM(String tERM_MDL_NM) {
		TERM_MDL_NM = tERM_MDL_NM;
	}

	public String getTERM_NATV_NO() {
		return TERM_NATV_NO;
	}

	public void setTERM_NATV_NO(String tERM_NATV_NO) {
		TERM_NATV_NO = tERM_NATV_NO;
	}

	public String getMSG_DV_C() {
		return MSG_DV_C;
	}

	public void setMSG_DV_C(String mSG_DV_C) {
		MSG_DV_C = mSG_DV_C;
	}

	public String getNET_DV_C() {
		return NET_DV_C;
	}

	public void setNET_DV_C(String nET_DV_C) {
		NET_DV_C = nET_DV_C;
	}

	public String getMKET_DV_C() {
		return MKET_DV_C;
	}

	public void setMKET_DV_C(String mKET_DV_C) {
		MKET_DV_C = mKET_DV_C;
	}

	public String getAPP_SRT_DTTI() {
		return APP_SRT_DTTI;
	}

	public void setAPP_SRT_DTTI(String aPP_SRT_DTTI) {
		APP_SRT_DTTI = aPP_SRT_DTTI;
	}

}
