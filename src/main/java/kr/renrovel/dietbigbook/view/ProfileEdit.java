package kr.renrovel.dietbigbook.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import kr.co.lorvotec.common.util.ScreenUtil;
import kr.co.lorvotec.common.util.SharePrefUtil;
import kr.co.lorvotec.common.util.StringUtil;
import kr.co.lorvotec.common.util.ToastUtil;
import kr.renrovel.dietbigbook.R;
import kr.renrovel.dietbigbook.common.ImageUtil;
import kr.renrovel.dietbigbook.common.JsonToModel;
import kr.renrovel.dietbigbook.common.ProfileImgCommon;
import kr.renrovel.dietbigbook.model.api_profile_update;
import kr.renrovel.dietbigbook.model.api_select_member;

public class ProfileEdit extends ProfileImgCommon {

	/**
	 * Starts empty in init, and each image pick replaces it with a list holding just that file.
	 */
	ArrayList<File> arrFile;
	/**
	 * temp_stat tells whether the loaded profile had an image (R or N). stat stays empty until the
	 * user picks or deletes an image.
	 */
	String temp_stat = "N";
	String stat = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 상태바 컷텀
		ScreenUtil.setStatusBarColor(this, R.color.main_header_color, false);

		setContentView(R.layout.profile_edit);
		init();
	}

	public void init() {
		arrFile = new ArrayList<File>();

		HashMap<String, String> item = new HashMap<String, String>();
		item.put("member_id",
				SharePrefUtil.getValue(aq.getContext(), "MemberId"));
		callNetwork("/dietbigbook_app/api/api_select_member.php", item);
	}

	public void setProfileLayout(api_select_member item) {
		aq.id(R.id.text_id).text(item.getUser_id());
		aq.id(R.id.text_nick).text(item.getNick_name());

		// A non-empty profile path means the server holds an image, which is loaded from the image
		// host with the path appended.
		if (!StringUtil.isEmpty(item.getProfile_path())) {
			temp_stat = "R";
			ImageUtil.setImage(aq, aq.id(R.id.img_profile).getImageView(),
					"http://images.example" + item.getProfile_path());
		} else {
			temp_stat = "N";
		}
	}

	public void closeBack(View v) {
		finish();
	}

	public void signout(View v) {
		// Logs out by storing an empty MemberId, which Main treats as logged out when it next
		// starts, and then opens Main.
		SharePrefUtil.setValue(aq.getContext(), "MemberId", "");
		ToastUtil.show(aq.getContext(), getString(R.string.notice_setting_logout));
		startActivity(new Intent(aq.getContext(), Main.class));
	}
	
	// 이미지 다이얼로그
	public void selectProfile(View v) {
		showSelectPic();
	}

	// 이미지 지웠을때
	@Override
	public void deleteBackground() {
		// A delete only matters if an image was stored; otherwise stat stays empty and no change
		// is sent.
		if(temp_stat.equals("R")){
			stat = "D";
		} else {
			stat = "";
		}
		
		aq.id(R.id.img_profile).image(R.drawable.pro_image);
	}

	// 선택한 이미지로 변경
	@Override
	public void modifyBackground(File file, Bitmap photo) {
		// For example, a member with a stored image who picks a new one gets U, and a member
		// without one gets I.
		if(temp_stat.equals("R")){
			stat = "U";
		} else {
			stat = "I";
		}
		
		arrFile = new ArrayList<File>();
		arrFile.add(file);
		aq.id(R.id.img_profile).image(photo);
	}

	public void clickEdit(View v) {
		String password1 = aq.id(R.id.txtPassword).getText().toString();
		String password2 = aq.id(R.id.txtNewPassword).getText().toString();
		String nickname = aq.id(R.id.text_nick).getText().toString();

		// An empty first password skips these checks and is sent empty. Otherwise the two fields
		// must match and be at least 4 characters long, so "abc" is rejected.
		if (!TextUtils.isEmpty(password1)) {
			if (!password1.equals(password2)) {
				ToastUtil.show(aq.getContext(), "암호가 서로 맞지 않습니다.");
				return;
			} else if (password1.length() < 4) {
				ToastUtil.show(aq.getContext(), "암호가 너무 짧습니다.");
				return;
			}
		}

		HashMap<String, String> item = new HashMap<String, String>();
		item.put("member_id",
				SharePrefUtil.getValue(aq.getContext(), "MemberId"));
		item.put("stat", stat);
		item.put("password", password1);
		// The nickname goes under the key nicname.
		item.put("nicname", nickname);

		callNetwork("/dietbigbook_app/api/api_profile_update.php", item, arrFile);
	}

	@Override
	public void successListener(String result, String url) {
		if (url.equals("/dietbigbook_app/api/api_select_member.php")) {
			api_select_member item = JsonToModel.init(aq.getContext()).getSelectMember(result);
			
			if (item.getRet_code().equals("S")) {
				setProfileLayout(item);
			} else {
				// If the member lookup fails, the screen closes and the server message is shown.
				finish();
				ToastUtil.show(aq.getContext(), item.getRet_msg());
			}

		} else if (url.equals("/dietbigbook_app/api/api_profile_update.php")) {
			// A successful update shows the server message and closes the screen, while a failure
			// shows the message and keeps the form open.
			api_profile_update item = JsonToModel.init(aq.getContext()).getProfileUpdate(result);
			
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
