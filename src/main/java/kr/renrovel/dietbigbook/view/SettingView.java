/*
 * Settings screen that shows login-dependent rows, a push on/off toggle and the app version, and
 * opens other screens or external pages from its click handlers. onCreate sets the layout and then
 * calls init, which reads the "MemberId" and "push_yn" preferences, wires the toggle and starts a
 * version check with this activity as the observer. The check's outcome comes back through
 * result(), which fills the version text. Logout clears the same "MemberId" preference that init
 * checks.
 */
package kr.renrovel.dietbigbook.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import kr.co.lorvotec.common.util.PhonesUtil;
import kr.co.lorvotec.common.util.ScreenUtil;
import kr.co.lorvotec.common.util.SharePrefUtil;
import kr.co.lorvotec.common.util.StringUtil;
import kr.co.lorvotec.common.util.ToastUtil;
import kr.co.lorvotec.common.version.IVersionCheckObserver;
import kr.co.lorvotec.common.version.VersionCheck;
import kr.renrovel.dietbigbook.R;
import kr.renrovel.dietbigbook.common.BaseCommonActivity;

public class SettingView extends BaseCommonActivity implements IVersionCheckObserver{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtil.setStatusBarColor(this, R.color.main_header_color, false);
		setContentView(R.layout.setting_view);
 

 		init();

 	}


	public void init() {

        // An empty MemberId means no member is logged in, so the profile row, the logout row and
        // the logout bar are hidden.
        if (StringUtil.isEmpty(SharePrefUtil.getValue(aq.getContext(), "MemberId"))) {
			aq.id(R.id.layout_profile).gone();
			aq.id(R.id.layout_logout).gone();
			aq.id(R.id.logout_bar).gone();
 		}

        // An unset push preference counts as enabled.
        if (!StringUtil.isEmpty(SharePrefUtil.getValue(aq.getContext(), "push_yn"))) {

            // Only the exact value "Y" shows the on image, and any other stored value shows off.
            if (SharePrefUtil.getValue(aq.getContext(), "push_yn").equals("Y")) {
                aq.id(R.id.btn_push).background(R.drawable.set_on);
            } else {
                aq.id(R.id.btn_push).background(R.drawable.set_off);
            }
        } else {
            aq.id(R.id.btn_push).background(R.drawable.set_on);
        }
         aq.id(R.id.btn_push).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty preference is shown as on, so the first tap writes "N". After that, "Y"
                // flips to "N" and any other value flips to "Y"; for example, a stored "N" becomes
                // "Y" and shows set_on.
                if (StringUtil.isEmpty(SharePrefUtil.getValue(aq.getContext(), "push_yn"))) {

                    SharePrefUtil.setValue(aq.getContext(), "push_yn", "N");

                    aq.id(R.id.btn_push).background(R.drawable.set_off);
                } else {

                    if (SharePrefUtil.getValue(aq.getContext(), "push_yn").equals("Y")) {

                        SharePrefUtil.setValue(aq.getContext(), "push_yn", "N");

                        aq.id(R.id.btn_push).background(R.drawable.set_off);
                    } else {

                        SharePrefUtil.setValue(aq.getContext(), "push_yn", "Y");

                        aq.id(R.id.btn_push).background(R.drawable.set_on);
                    }

                }

            }
        });

        // Passing this activity makes it the observer, so the outcome of 최신버전여부확인실행 arrives in
        // result() below.
        VersionCheck version = new VersionCheck(aq.getContext(), this);
        version.최신버전여부확인실행();

	} 
	 

	public void callUpdate(View v) {

		// The market: URI carries this app's own package name, so the store opens on this app's
		// listing.
		Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + aq.getContext().getPackageName()));

		aq.getContext().startActivity(myIntent);

	} 

    public void callKakao(View v) {

        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://goto.kakao.com/@sample_channel"));
        startActivity(myIntent);

    }

	public void callProfileEdit(View v) {

		Intent intent = new Intent(aq.getContext(),ProfileEdit.class);
		startActivity(intent);

	}

	public void callNoticeView(View v) {

		Intent intent = new Intent(aq.getContext(),NoticeView.class);
		startActivity(intent);

	}

	public void callLogout(View v) {

		// The empty string is what init's isEmpty check reads as logged out; this activity is not
		// finished, and Main is started on top of it.
		SharePrefUtil.setValue(aq.getContext(), "MemberId", "");
		ToastUtil.show(aq.getContext(), getString(R.string.notice_setting_logout));


		Intent intent = new Intent(aq.getContext(),Main.class);
		startActivity(intent);

	}

	public void callShowAgreemet(View v) {

        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://terms.example/web_page/register.php"));
        startActivity(myIntent);

	}
 	  
	public void closeBack(View b) {
		finish();
	}

	/**
	 * Both network callbacks have empty bodies, so any response delivered to this screen is
	 * ignored.
	 */
	@Override
	public void successListener(String response, String actionName) {
		 
	}

	@Override
	public void errorListener(String response, String actionName) {
		
	}

	@Override
	public void result(VersionCheck.Result p확인된결과, VersionCheck.ForceUpdateType p강제업데이트타입, String p최신버전) {
		// A lower, a higher and an equal result show the reported latest version. A failed check
		// shows the latest as unknown.
		if( VersionCheck.Result.버전낮음 == p확인된결과 || VersionCheck.Result.버전높음 == p확인된결과 )
		{
			// The current version comes from PhonesUtil.getAppVer, and p최신버전 is appended exactly
			// as the check reported it.
			aq.id(R.id.text_verstion).text("현재: "+ PhonesUtil.getAppVer(aq.getContext()) + " | 최신: "+p최신버전);
		}
		else if( VersionCheck.Result.버전같음 == p확인된결과 )
		{
			aq.id(R.id.text_verstion).text("현재: "+ PhonesUtil.getAppVer(aq.getContext()) + " | 최신: "+p최신버전);
		}
		else
		{
			aq.id(R.id.text_verstion).text("현재: "+ PhonesUtil.getAppVer(aq.getContext()) + " | 최신: 알수없음");
		}

	}

}
