/*
 * Sign-up form: callSignUp runs checkInpu, which copies the four text fields into instance fields
 * and returns a status code. On code 0 the cached values and the stored DeviceId are posted
 * through callNetwork. Any other code shows a matching toast. successListener parses the reply,
 * and on success stores MemberId and closes the screen.
 */
package kr.renrovel.dietbigbook.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import java.util.HashMap;

import kr.co.lorvotec.common.util.ScreenUtil;
import kr.co.lorvotec.common.util.SharePrefUtil;
import kr.co.lorvotec.common.util.StringUtil;
import kr.co.lorvotec.common.util.ToastUtil;
import kr.renrovel.dietbigbook.R;
import kr.renrovel.dietbigbook.common.BaseCommonActivity;
import kr.renrovel.dietbigbook.common.BaseUtil;
import kr.renrovel.dietbigbook.common.JsonToModel;
import kr.renrovel.dietbigbook.model.api_sign_up;

public class SignUpView extends BaseCommonActivity {

	/**
	 * Filled by checkInpu on every call and read by callSignUp afterwards, so checkInpu must run
	 * first.
	 */
	String nick;
	String id;
	String pass;
	String repass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtil.setStatusBarColor(this, R.color.main_header_color, false);
		setContentView(R.layout.sign_up_view);

	}
 
	/**
	 * Stops at the first failing rule: 1 for any empty field, 2 for a password mismatch, 3 for an
	 * id or password under 4 characters, 4 for an id that is not an email, otherwise 0. For
	 * example, id "ab" with matching passwords "12" returns 3, not 4, because length is checked
	 * before the email rule.
	 */
	public int checkInpu() {
 
		nick =  aq.id(R.id.edit_nick).getText().toString();
		id =  aq.id(R.id.edit_id).getText().toString();
		pass =  aq.id(R.id.edit_pass).getText().toString();
		repass =  aq.id(R.id.edit_repass).getText().toString();

		if (StringUtil.isEmpty(nick) || StringUtil.isEmpty(id) || StringUtil.isEmpty(pass) || StringUtil.isEmpty(repass))
		{
			return 1;
		}

		if (!pass.equals(repass))
		{
			return 2;
		}

		if (id.length() < 4 || pass.length() < 4) 
		{
			return 3;
		}

		if (!BaseUtil.isEmail( id)) 
		{
			return 4;
		}

		return 0;

	}   

	public void callSignUp(View v) {

		switch (checkInpu()) {
		case 0:
			// 성공

			HashMap<String, String> items = new HashMap<String, String>();
			items.put("user_id", id );
			items.put("pswd", pass );
			items.put("nick_name", nick );
			items.put("device_id", SharePrefUtil.getValue(aq.getContext(), "DeviceId") );
 

			// This path string is also the actionName that successListener matches exactly, so
			// both must change together.
			callNetwork("/dietbigbook_app/api/api_sign_up.php", items);

		 
			break;
		case 1:
			ToastUtil.show(aq.getContext(), getString(R.string.notice_input_null));
			break;
		case 2:
			ToastUtil.show(aq.getContext(), getString(R.string.notice_pass_not_math));
			break;
		case 3:
			ToastUtil.show(aq.getContext(), getString(R.string.notice_input_min_size));
			break;
		case 4:
			ToastUtil.show(aq.getContext(), getString(R.string.notice_input_email));
			break;
		}

	}

	public void goAgree(View v) {

        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://terms.example/web_page/register.php"));
        startActivity(myIntent);

	}

	public void closeBack(View b) {
		finish();
	}

	@Override
	public void successListener(String response, String actionName) {
		if (actionName.equals("/dietbigbook_app/api/api_sign_up.php")) { 

			api_sign_up item =  JsonToModel.init(aq.getContext()).getSignUp(response);
 			 

			// Only ret_code "S" counts as success; the stored MemberId is what SettingView reads
			// to show the logged-in rows.
			if (item.getRet_code().equals("S")) {

				ToastUtil.show(aq.getContext(), getString(R.string.notice_sign_up_success));
				SharePrefUtil.setValue(aq.getContext(), "MemberId", item.getMember_id());
 				finish();
 			} else { 
 				ToastUtil.show(aq.getContext(), item.getRet_msg());
			}
		}
	}

	/**
	 * The body is empty, so a failed sign-up request gives the user no message.
	 */
	@Override
	public void errorListener(String response, String actionName) {
		 
		
	}
 
}
