/*
 * Collects an id and a name and asks the server to reset the password for that account. checkInput
 * reads both fields into edit_id and edit_name and returns 0 when both are filled, or 1 when
 * either is empty. callRePass sends the request, with the stored DeviceId, only when checkInput
 * returns 0. On an S code, successListener shows the server message and closes the screen.
 */
package kr.renrovel.dietbigbook.view;

import android.os.Bundle;
import android.view.View;

import java.util.HashMap;

import kr.co.lorvotec.common.util.ScreenUtil;
import kr.co.lorvotec.common.util.SharePrefUtil;
import kr.co.lorvotec.common.util.StringUtil;
import kr.co.lorvotec.common.util.ToastUtil;
import kr.renrovel.dietbigbook.R;
import kr.renrovel.dietbigbook.common.BaseCommonActivity;
import kr.renrovel.dietbigbook.common.JsonToModel;
import kr.renrovel.dietbigbook.model.api_re_pass;

public class RePassView extends BaseCommonActivity {
	String edit_id, edit_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// status bar Color
		ScreenUtil.setStatusBarColor(this, R.color.main_header_color, false);

		setContentView(R.layout.re_pass_view);

	}

	/**
	 * Also refreshes edit_id and edit_name, which callRePass reads right after in case 0.
	 */
	public int checkInput() {
		edit_id = aq.id(R.id.edit_id).getText().toString();
		edit_name = aq.id(R.id.edit_name).getText().toString();

		if (StringUtil.isEmpty(edit_id) || StringUtil.isEmpty(edit_name))
			return 1;

		return 0;

	}

	public void callRePass(View v) {
		switch (checkInput()) {
		case 0:
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("edit_id", edit_id);
			item.put("edit_name", edit_name);

			// The device id comes from shared preferences under DeviceId, not from the form.
			item.put("device_id",
					SharePrefUtil.getValue(aq.getContext(), "DeviceId"));

			callNetwork("/dietbigbook_app/api/api_re_pass.php", item);
			break;
		case 1:
			ToastUtil.show(aq.getContext(), getString(R.string.notice_input_null));
			break;

		default:
			break;
		}
	}

	public void closeBack(View v) {
		finish();
	}

	@Override
	public void successListener(String result, String url) {
		if (url.equals("/dietbigbook_app/api/api_re_pass.php")) {

			api_re_pass item = JsonToModel.init(aq.getContext()).getRePass(result);

			if (item.getRet_code().equals("S")) {
				ToastUtil.show(aq.getContext(), item.getRet_msg());
				finish();
			} else {
				ToastUtil.show(aq.getContext(), item.getRet_msg());
			}
		}
	}

	@Override
	public void errorListener(String result, String url) {

	}

}
