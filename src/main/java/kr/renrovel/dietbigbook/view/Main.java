/*
 * Hosts the app's four-tab main screen: a ViewPager fed by MainAdapter, a row of menu buttons, a
 * collapsible top menu and the back-button exit flow. A menu tap sets NOW_VIEW, and setFragment
 * turns that value into a pager index. The pager's page listener works the other way: it clears
 * every button through topMenuInit, selects one, updates NOW_VIEW and logs an analytics event.
 * Whether the top menu is shown is kept in top_menu_visible and in shared preferences, and it
 * decides whether the title image follows the tab. Login and exit-popup results come back through
 * successListener and errorListener, which tell them apart by request path.
 */
package kr.renrovel.dietbigbook.view;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

import kr.co.lorvotec.common.util.NetworkUtil;
import kr.co.lorvotec.common.util.ScreenUtil;
import kr.co.lorvotec.common.util.SharePrefUtil;
import kr.co.lorvotec.common.util.StringUtil;
import kr.co.lorvotec.common.util.ToastUtil;
import kr.renrovel.dietbigbook.R;
import kr.renrovel.dietbigbook.adapter.MainAdapter;
import kr.renrovel.dietbigbook.common.BaseAnalytics;
import kr.renrovel.dietbigbook.common.BaseCommonFragmentActivity;
import kr.renrovel.dietbigbook.common.CommonGlobal;
import kr.renrovel.dietbigbook.common.JsonToModel;
import kr.renrovel.dietbigbook.dialog.ExitADDialog;
import kr.renrovel.dietbigbook.model.api_exit_ad_info;
import kr.renrovel.dietbigbook.model.api_login;

public class Main extends BaseCommonFragmentActivity {
	
	//현재 보고있는 뷰 탭 값 담기. 기본 첫번째
	int NOW_VIEW = 1;
	
	//메뉴별 아이템 값
	final int MENU_01 = 1;
	/**
	 * Menu values run from 1 to 4 for pager pages 0 to 3. setFragment and the title-image array in
	 * topMenuVisible both rely on this one-based order.
	 */
	final int MENU_02 = 2;
	final int MENU_03 = 3;
	final int MENU_04 = 4;
	/**
	 * MENU_05 has no case in setFragment or clickMenu, so setting NOW_VIEW to it leaves the pager
	 * where it is.
	 */
	final int MENU_05 = 5;
	
	/**
	 * Static, so each onCreate overwrites it, and any reader gets the toolbar of the most recently
	 * created Main.
	 */
	public static LinearLayout _mToolbarContainer;
	public static int _mToolbarHeight;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        
        _mToolbarContainer = (LinearLayout)findViewById(R.id.layout_top_menu);
        // The fixed 80 dp height, converted to pixels for this screen's density and kept
        // statically next to the toolbar.
        _mToolbarHeight = ScreenUtil.dip2px( 80, getApplicationContext() );
        
        // status bar Color
        ScreenUtil.setStatusBarColor(this, R.color.main_header_color, false);
        
        //Main 화면의 스크린뷰를 전송합니다.
        Tracker t = ((BaseAnalytics)getApplication()).getTracker(BaseAnalytics.TrackerName.APP_TRACKER);
        // Sends one screen view for Main each time the activity is created, not each time it
        // resumes.
        t.setScreenName("Main");
        t.send(new HitBuilders.AppViewBuilder().build());
        
        // Runs after setContentView because init looks up the pager and the menu views.
        init();
    }
    
    
    ViewPager viewPager;
	MainAdapter mAdapter;
	
	public void init(){
		
		
		viewPager = (ViewPager) findViewById(R.id.pager_content);
		mAdapter = new MainAdapter(getSupportFragmentManager());
		viewPager.setAdapter(mAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				//선택한 탭의 이벤트를 전송합니다.
		        Tracker t = ((BaseAnalytics)getApplication()).getTracker(BaseAnalytics.TrackerName.APP_TRACKER);

				// Clears all four buttons first, so only the one chosen below stays selected.
				topMenuInit();
				switch (position) {
				case 0:{
					
					t.send(new HitBuilders.EventBuilder().setCategory("Main").setAction("Press View").setLabel("Main_Menu_1").build());
					
					NOW_VIEW = MENU_01;
					aq.id(R.id.btn_menu_01).getView().setSelected(true);
					
					// While the top menu is hidden, the title image shows the current tab in its
					// place. m5, m15, m6 and m14 belong to pages 0 to 3, in the same order that
					// topMenuVisible indexes.
					if(!top_menu_visible){
						aq.id(R.id.img_title).background(R.drawable.m5);
					}
					
				}break;
				case 1:{

					t.send(new HitBuilders.EventBuilder().setCategory("Main").setAction("Press View").setLabel("Main_Menu_2").build());
					aq.id(R.id.btn_menu_02).getView().setSelected(true);
					
					NOW_VIEW = MENU_02;
					if(!top_menu_visible){
						aq.id(R.id.img_title).background(R.drawable.m15);
					}
				}break;
				case 2:{
					t.send(new HitBuilders.EventBuilder().setCategory("Main").setAction("Press View").setLabel("Main_Menu_3").build());
					aq.id(R.id.btn_menu_03).getView().setSelected(true);
					NOW_VIEW = MENU_03;
					
					if(!top_menu_visible){
						aq.id(R.id.img_title).background(R.drawable.m6);
					}
					
				}break;
				case 3:{
					
					t.send(new HitBuilders.EventBuilder().setCategory("Main").setAction("Press View").setLabel("Main_Menu_4").build());
					
					aq.id(R.id.btn_menu_04).getView().setSelected(true);
					NOW_VIEW = MENU_04;
					
					if(!top_menu_visible){
						aq.id(R.id.img_title).background(R.drawable.m14);
					}
					// Only the fourth page checks login here. An empty stored MemberId shows the
					// login button container, and any other value hides it.
					if (StringUtil.isEmpty(SharePrefUtil.getValue(aq.getContext(), "MemberId"))) {
						aq.id(R.id.loginButtonContainer).visible();
					} else {
						aq.id(R.id.loginButtonContainer).gone();
					}
				}break;

				default:
					break;
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Every scroll tick sets the toolbar's top margin back to 0, so it is fully shown.
				// The cast requires the toolbar's layout params to be FrameLayout.LayoutParams.
				FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) _mToolbarContainer.getLayoutParams();
				lp.topMargin = 0;
				_mToolbarContainer.setLayoutParams(lp);
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {	}
		});
		
		//애니메이션 Ready
		anim_top_menu_up = AnimationUtils.loadAnimation(aq.getContext(), R.anim.anim_top_menu_up);
		// These animations are loaded once and reused by topMenuVisible on every toggle, so they
		// must be loaded before the first toggle.
		anim_top_menu_down = AnimationUtils.loadAnimation(aq.getContext(), R.anim.anim_top_menu_down);
		
		anim_top_btn_up = AnimationUtils.loadAnimation(aq.getContext(), R.anim.anim_top_btn_up);
		anim_top_btn_down = AnimationUtils.loadAnimation(aq.getContext(), R.anim.anim_top_btn_down);
		
		//기본으로 1번 메뉴를 설정한다.
		aq.id(R.id.btn_menu_01).getView().setSelected(true);
		// Performs a click on the first menu button, so its click handler runs as if the user had
		// tapped it.
		aq.id(R.id.btn_menu_01).click();
		
		String visible = SharePrefUtil.getValue(aq.getContext(), "TopMenuVisible");
		
		// Only a stored "N" starts the screen with the menu hidden. A missing or empty value keeps
		// the default visible state.
		if(!StringUtil.isEmpty(visible) && visible.equals("N")){
			top_menu_visible = false;
			
			aq.id(R.id.layout_top_menu).gone();
			// Uses the first tab's image because the pager has just opened on page 0.
			aq.id(R.id.img_title).background(R.drawable.m5);
			aq.id(R.id.btn_top_menu_visible).getView().startAnimation(anim_top_btn_up);
		}
		
	}
	
	public void ShowLoginDialog(View v){
		callLoginDialog();
	}
	
	public void setFragment(){

		// Turns the one-based NOW_VIEW into a zero-based pager index; for example, MENU_03 (3)
		// selects page 2. When the page changes, the page listener handles button state and
		// analytics.
		switch (NOW_VIEW) {
		case MENU_01:{
			viewPager.setCurrentItem(0);
		}break;
		case MENU_02:{
			viewPager.setCurrentItem(1);
		}break;
		case MENU_03:{
			viewPager.setCurrentItem(2);
		}break;
		case MENU_04:{
			viewPager.setCurrentItem(3);
		}break;
		
		default:
			break;
		}
		
	}
	
	public void callSetting(View v){
		startActivity(new Intent(aq.getContext(), SettingView.class));
	}
	
	public void clickMenu(View v){

		// Dispatches on the tapped view's id and ignores any id that is not one of the four menu
		// buttons.
		switch (v.getId()) {
		case R.id.btn_menu_01:
			NOW_VIEW = MENU_01;
			setFragment();
			break;
		case R.id.btn_menu_02:
			NOW_VIEW = MENU_02;
			setFragment();
			break;
		case R.id.btn_menu_03:
			NOW_VIEW = MENU_03;
			setFragment();
			break;
		case R.id.btn_menu_04:
			NOW_VIEW = MENU_04;
			setFragment();
			break;
			
		default:
			break;
		}
		
	}
	
	public void topMenuInit(){
		aq.id(R.id.btn_menu_01).getView().setSelected(false);
		aq.id(R.id.btn_menu_02).getView().setSelected(false);
		aq.id(R.id.btn_menu_03).getView().setSelected(false);
		aq.id(R.id.btn_menu_04).getView().setSelected(false);
	}
	
	boolean top_menu_visible = true;
	Animation anim_top_menu_up, anim_top_menu_down;
	Animation anim_top_btn_up, anim_top_btn_down;
	
	public void topMenuVisible(View v){
		// Flips the flag and stores it as Y or N under CommonGlobal.TOP_MENU_VISIBLE before any
		// animation starts.
		top_menu_visible = !top_menu_visible;
		SharePrefUtil.setValue(aq.getContext(), CommonGlobal.TOP_MENU_VISIBLE, top_menu_visible ? "Y" : "N");

		if(top_menu_visible){
			aq.id(R.id.layout_top_menu).visible().getView().startAnimation(anim_top_menu_down);
			aq.id(R.id.btn_top_menu_visible).getView().startAnimation(anim_top_btn_down);
		} else {
			aq.id(R.id.layout_top_menu).getView().startAnimation(anim_top_menu_up);
			aq.id(R.id.layout_top_menu).gone();
			// Picks the title image for the current tab. For example, NOW_VIEW 2 gives index 1,
			// which is m15, the same image onPageSelected uses for page 1.
			aq.id(R.id.img_title).background(new int[]{R.drawable.m5, R.drawable.m15, R.drawable.m6, R.drawable.m14}[NOW_VIEW - 1]);
			aq.id(R.id.btn_top_menu_visible).getView().startAnimation(anim_top_btn_up);
		}
	}

	@Override
	public void successListener(String result, String url) {

		// On a login success, the server's member id is stored as MemberId, the inherited
		// login_dialog is dismissed and the server message is shown.
		if (url.equals("/dietbigbook_app/api/api_login.php")) {
			api_login item = JsonToModel.init(aq.getContext()).getLogin(result);

			if (item.getRet_code().equals("S")) {
				SharePrefUtil.setValue(aq.getContext(), "MemberId", item.getMember_id());
				login_dialog.dismiss();
				ToastUtil.show(aq.getContext(), item.getRet_msg());

				// The pager adapter is refreshed only while the fourth tab is current.
				if (NOW_VIEW == MENU_04) {
					mAdapter.notifyDataSetChanged();
				}

				// Re-reads the MemberId just stored, so if the server returned an empty id, the
				// login button stays visible.
				if (StringUtil.isEmpty(SharePrefUtil.getValue(aq.getContext(), "MemberId"))) {
					aq.id(R.id.loginButtonContainer).visible();
				} else {
					aq.id(R.id.loginButtonContainer).gone();
				}

			} else {
				ToastUtil.show(aq.getContext(), item.getRet_msg());
			}
		}
		//promotion app이 성공적으로 불러지면
		else if (url.equals("/dietbigbook_app/api/api_popup_list.php")) {
			api_exit_ad_info item = JsonToModel.init(aq.getContext()).getExitAdInfo(result);

			if (item.getRet_code().equals("S")) {
				// The dialog's exit button finishes this activity. A success without exit_ad_info,
				// or any code other than S, skips the dialog and calls closeApp.
				ExitADDialog mExitAdDialog = new ExitADDialog(Main.this, aq);
				mExitAdDialog.setOnExitButtonClickListener(new ExitADDialog.onExitButtonClickListener()
				{
					@Override
					public void onExitClick()
					{
						finish();
					}
				});
				
				if(item.getExit_ad_info() != null)
				{
					mExitAdDialog.setData(item.getExit_ad_info());
					mExitAdDialog.show();
				}
				else
				{
					closeApp();
				}
				
			}
			else
			{
				closeApp();
			}

		}
	}

	@Override
	public void errorListener(String result, String url) {
		// Without the exit popups, back closes the app the way it does offline.
		if (url.equals("/dietbigbook_app/api/api_popup_list.php")) {
			closeApp();
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// When online, back requests the exit popups, and the exit continues in successListener or
		// errorListener. When offline, it calls closeApp directly.
		if (NetworkUtil.checkNetworkOnly(this) == true)
		{
			callExitAdInfo();
		}
		else
		{
			closeApp();
		}
	}
	
	public void callExitAdInfo()
	{
		HashMap<String, String> item = new HashMap<String, String>();
		// Sends an empty parameter map, so the request is defined by its path alone.
		callNetwork("/dietbigbook_app/api/api_popup_list.php", item);
	}

	@Override
	public void onStart() {
	    super.onStart();
	    // Pairs with reportActivityStop in onStop.
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	    
	    Application app = getApplication();
		if (app instanceof BaseAnalytics) {
			BaseAnalytics ba = (BaseAnalytics) app;
			// When popMarket returns true, the screen jumps to the third tab. onStart already runs
			// on the UI thread, so runOnUiThread runs the body immediately.
			if (ba.popMarket()) {
				runOnUiThread(new Runnable() {
					public void run() {
						gotoMarket();
					}
				});
			}
		}
		
		// Refreshes the login button on every start, for example after returning from a screen
		// that cleared MemberId.
		if (StringUtil.isEmpty(SharePrefUtil.getValue(aq.getContext(), "MemberId"))) {
			aq.id(R.id.loginButtonContainer).visible();
		} else {
			aq.id(R.id.loginButtonContainer).gone();
		}
	}

	@Override
	public void onStop() {
	    super.onStop();
	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	public void gotoMarket() {
		// Selects pager page 2 through the same path that a menu tap uses.
		NOW_VIEW = MENU_03;
		setFragment();
	}
}
