/*
 * Shows one content or shopping item in a detail screen: a WebView body, optional streamed audio,
 * like, bookmark and share actions, and a paged comment list with image attachments.
 * callDetailInfo picks the API endpoint and the layout from content_type. successListener routes
 * each server response by its request path to the matching layout or list update, and a successful
 * detail response then requests the first comment page. Audio runs through one MediaPlayer that
 * onStop releases and onStart rebuilds at the saved position, while a 300 ms handler loop
 * refreshes the seek bar as long as isHandlerLoop is set. A comment image goes from camera or
 * album through a copy, an EXIF rotation, a crop and a size cut into arrFile, which sendMsg
 * uploads.
 */
package kr.renrovel.dietbigbook.view;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.felipecsl.gifimageview.library.library.GifDataDownloader;
import com.felipecsl.gifimageview.library.library.GifImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.kakao.KakaoLink;
import com.kakao.KakaoParameterException;
import com.kakao.KakaoTalkLinkMessageBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import kr.co.lorvotec.common.CommonUtil;
import kr.co.lorvotec.common.DesigmerAlertDialog;
import kr.co.lorvotec.common.cview.CImageView;
import kr.co.lorvotec.common.util.ParseUtil;
import kr.co.lorvotec.common.util.PhonesUtil;
import kr.co.lorvotec.common.util.ScreenUtil;
import kr.co.lorvotec.common.util.SharePrefUtil;
import kr.co.lorvotec.common.util.StringUtil;
import kr.co.lorvotec.common.util.ToastUtil;
import kr.renrovel.dietbigbook.CustomScrollView.ObservableScrollView;
import kr.renrovel.dietbigbook.CustomScrollView.ObservableScrollViewCallbacks;
import kr.renrovel.dietbigbook.CustomScrollView.ScrollState;
import kr.renrovel.dietbigbook.R;
import kr.renrovel.dietbigbook.adapter.ComtListAdapter;
import kr.renrovel.dietbigbook.common.BaseAnalytics;
import kr.renrovel.dietbigbook.common.BaseDetailActivity;
import kr.renrovel.dietbigbook.common.BaseWebview;
import kr.renrovel.dietbigbook.common.CommonGlobal;
import kr.renrovel.dietbigbook.common.ImageUtil;
import kr.renrovel.dietbigbook.common.JsonToModel;
import kr.renrovel.dietbigbook.dialog.ProfileDialog;
import kr.renrovel.dietbigbook.dialog.ShareDialog;
import kr.renrovel.dietbigbook.model.api_comt_delete;
import kr.renrovel.dietbigbook.model.api_comt_insert;
import kr.renrovel.dietbigbook.model.api_comt_list;
import kr.renrovel.dietbigbook.model.api_cont_info;
import kr.renrovel.dietbigbook.model.api_favo_modify;
import kr.renrovel.dietbigbook.model.api_goods_info;
import kr.renrovel.dietbigbook.model.api_like_modify;
import kr.renrovel.dietbigbook.model.api_login;
import kr.renrovel.dietbigbook.model.comt_info;
import kr.renrovel.dietbigbook.model.cont_info;
import kr.renrovel.dietbigbook.model.goods_info;

/**
 * Also serves as the scroll callback for the content scroll view, which is how the bottom bar
 * follows the scroll position. The comment list's scroll and item click callbacks are empty.
 */
public class DetailView extends BaseDetailActivity implements ObservableScrollViewCallbacks,AbsListView.OnScrollListener,AdapterView.OnItemClickListener {

	FrameLayout layoutContentContainer;
	LinearLayout layoutBarContainer;
	ObservableScrollView layoutContentScrollview;
	LinearLayout layoutBottomBar;

	/**
	 * Set by callDetailInfo: true for shopping content types and false for content and tip types.
	 * It decides whether the comment layout and the short-shop button are shown.
	 */
	boolean isMarket = false;
	
	/**
	 * scrollY from the previous onScrollChanged call. The difference between the two gives the
	 * scroll direction.
	 */
	int nPreScollY = 0;
	/**
	 * The third value from ScreenUtil.getDensity. The bar placement checks use it as the screen
	 * height in pixels.
	 */
	public int mScreenHeight;
	/**
	 * Measured 200 ms after the WebView finishes loading. It stays 0 until then.
	 */
	public int mWebviewHeight;
	public int _mBottomMenuHeight;
	public int _mTopMenuHeight;
	
	/**
	 * Nicknames tagged into the comment being typed. Tagging re-colours a name while its text is
	 * still in the box and drops it once its text is gone.
	 */
	ArrayList<String> arrNickName;
	/**
	 * HTML of the comment box before and after each edit. The nickname-tag watcher compares the
	 * two to find what was deleted.
	 */
	String strPreComment;
	String strAfterComment;
	        
	String content_type;
	String info_id;
	String push_yn;
	String like_stat;
	String favo_stat;

	/**
	 * Path of the item's first image (or its thumbnail, for goods), relative to the app host.
	 * Share messages use it, and KakaoStory gets it as the image URL.
	 */
	String img_path;
	String img_thmbnail;
	ClipboardManager m_clipBoard;
	
	/**
	 * Set when an image path ends in a gif segment. A KakaoTalk share then uses a fixed default
	 * image in place of the gif.
	 */
	boolean isGif = false;
	String card_url, money_url, keyword;

	private MediaPlayer mediaPlayer;
	/**
	 * audioPrepared turns true in onPrepared. playWhenPrepared records a play tap made before that
	 * moment, so the play can start once preparation ends.
	 */
	private boolean audioPrepared, playWhenPrepared;
	/**
	 * Kept after the player is released, so resumeAudio can rebuild the stream. lastPausePos is
	 * the millisecond position to seek to on the next prepare; it is reset to 0 once used.
	 */
	String lastPlayAudioURL = null;
	int lastPausePos = 0;
	SeekBar audioSeekBar;
	TextView audioSeekTime;
	ImageView btnAudioPlayStop;
	LinearLayout layoutAudio;
	LinearLayout layoutBottomAD;

	/**
	 * Drives the audio UI loop: update() reposts a message every 300 ms, and each message calls
	 * update() again only while isHandlerLoop is true.
	 */
	private RefreshHandler mRefreshHandler = new RefreshHandler(this);
	
	/**
	 * Static, with a WeakReference to the activity, so a pending message does not keep a finished
	 * activity in memory; once the activity is collected, get() returns null and the loop ends.
	 */
	private static class RefreshHandler extends Handler
	{
		
		WeakReference<DetailView> _parentRef = null;
		
		public RefreshHandler(DetailView parent)
		{
			_parentRef = new WeakReference<>(parent);
		}
		
		@Override
		public void handleMessage(Message msg)
		{
		
			// Any exception thrown by update() is swallowed here, so the loop just stops for that
			// tick.
			try {
				
				if (_parentRef != null) {
					DetailView _parent = _parentRef.get();
					if (null != _parent && _parent.isHandlerLoop) {
						_parent.update();
					}
				}
				
			} catch (Exception e) {
			
			}
		}
		
		/**
		 * Removing pending message 0 before posting keeps at most one tick queued, even when
		 * update() is called from several places.
		 */
		public void sleep(long delayMillis)
		{
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	};
	
	/**
	 * true while audio plays. Clearing it stops the loop at the next tick, because handleMessage
	 * skips update() and nothing reposts.
	 */
	public boolean isHandlerLoop = false;
	boolean bCommentLayoutShow = false;
	
	String subject;
	String content;
	String short_url;

	/**
	 * Binds the views, hides the audio and bottom-ad bars until content arrives, and registers the
	 * screen view with analytics. It then runs init() (the detail request) and initComment() (the
	 * comment list reset and first request).
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.detail_view_v3);
		//StatusBar 컬러 변경
		CommonUtil.setBadge(this, 0);
		ScreenUtil.setStatusBarColor(this, R.color.main_header_color, false);

		// The menu heights below are fixed dp values converted to pixels. setBottomBarPos may
		// later replace the bottom height with the measured bar height.
		mScreenHeight =ScreenUtil.getDensity(getApplicationContext())[2];
		
		layoutBottomAD = (LinearLayout)findViewById(R.id.layoutBottomAD);
		btnAudioPlayStop = (ImageView)findViewById(R.id.btnAudioPlayStop);
		audioSeekBar = (SeekBar)findViewById(R.id.audioSeekBar);
		audioSeekTime = (TextView)findViewById(R.id.audioSeekTime);
		layoutAudio = (LinearLayout)findViewById(R.id.layoutAudio);
		
		layoutBottomAD.setVisibility(View.GONE);
		layoutAudio.setVisibility(View.GONE);
		
		
		layoutContentContainer = (FrameLayout)findViewById(R.id.layoutContentContainer);
		layoutBarContainer = (LinearLayout)findViewById(R.id.layoutBarContainer);
		layoutBottomBar = (LinearLayout)findViewById(R.id.layoutBottomBar);

		_mBottomMenuHeight = ScreenUtil.dip2px(64, this);
		_mTopMenuHeight = ScreenUtil.dip2px(52, this);
		
		ImageView ivInnerAD = (ImageView)findViewById(R.id.ivInnerAD);
		ivInnerAD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an Application subclass of BaseAnalytics can push the market screen.
				// Otherwise the tap does nothing.
				Application app = getApplication();
				if(app instanceof BaseAnalytics) {
					((BaseAnalytics) getApplication()).pushMarket();
	                onBackPressed();
				}
	        }
        });

        ImageView btnShortShop =(ImageView)findViewById(R.id.btnShortShop);
        btnShortShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				Application app = getApplication();
				if(app instanceof BaseAnalytics) {
					((BaseAnalytics) getApplication()).pushMarket();
					onBackPressed();
				}
            }
        });
		
		//GA
		Tracker t = ((BaseAnalytics)getApplication()).getTracker(BaseAnalytics.TrackerName.APP_TRACKER);
        t.setScreenName("DetailView"); //화면 명(설정 가능).
        //Send a screenview
        t.send(new HitBuilders.AppViewBuilder().build());


        final ImageView topHelp = (ImageView)findViewById(R.id.topHelp);
        topHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				topHelp.setVisibility(View.GONE);
            }
        });

		// The help overlay shows only on the first detail view ever. The flag is stored before
		// showing, so later visits hide it at once.
		boolean isFirstShow = SharePrefUtil.getBoolean(this, "detail_first_show");
		if(isFirstShow) {
			topHelp.setVisibility(View.GONE);
		}
		else {
			SharePrefUtil.setBoolean(this, "detail_first_show", true);
			topHelp.setVisibility(View.VISIBLE);
		}

		init();
		initComment();
	}
	
	/**
	 * Reads the item identity, prepares sharing, and starts the detail request. It must run after
	 * the views are bound in onCreate, because it uses the scroll view and the aq helper.
	 */
	public void init()
	{
		m_clipBoard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// A shared counter of detail views opened, kept in CommonGlobal.
		CommonGlobal.ADCOUNT ++;
		Intent intent = getIntent();

		// A deep link (ACTION_VIEW) carries content_type, info_id and push_yn as URI query
		// parameters. An in-app launch carries them as the extras ContentType, InfoId and push_yn.
		if(Intent.ACTION_VIEW.equals(intent.getAction())) {
			Uri uri = intent.getData();
			
			content_type = uri.getQueryParameter("content_type");
			info_id = uri.getQueryParameter("info_id");
			push_yn = uri.getQueryParameter("push_yn");
		}
		else {
			content_type = intent.getStringExtra("ContentType");
			info_id = intent.getStringExtra("InfoId");
			push_yn = intent.getStringExtra("push_yn");
		}

		Log.d("test","intent.getAction() " + intent.getAction());
		Log.d("test","content_type " + content_type);
		Log.d("test","info_id " + info_id);
		Log.d("test","push_yn " + push_yn);
		
		try
		{
			// If KakaoLink setup throws, kakaoLink stays null, and the KakaoTalk share path later
			// uses it as it is.
			kakaoLink = KakaoLink.getKakaoLink(getApplicationContext());
			kakaoTalkLinkMessageBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();
		} catch (KakaoParameterException e)
		{
			e.printStackTrace();
		}
		
		// Without content_type no endpoint can be chosen, so the screen closes after a toast.
		if(content_type == null) {
			ToastUtil.show(aq.getContext(), "정보가 없습니다. 확인후 다시 시도해 주세요.");
			finish();
		}
		else {
			callDetailInfo();
			((SwipeRefreshLayout)findViewById(R.id.layout_reflash)).setColorSchemeColors(getResources().getColor(R.color.main_header_color));
			((SwipeRefreshLayout)findViewById(R.id.layout_reflash)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					mAdapter = null;
					page = 0;
					comtList = new ArrayList<comt_info>();
					mHasRequestedMore = true;
					callDetailInfo();
				}
			});

			layoutContentScrollview = (ObservableScrollView)findViewById(R.id.layoutContentScrollView);
			layoutContentScrollview.setScrollViewCallbacks(this);

			// isMarket is already set at this point, because callDetailInfo sets it synchronously
			// before its request returns.
			setBottomBarPos(true);

			//상점인경우 한줄소식 버튼 hidden
			if(isMarket) {
				aq.id(R.id.comt_layout).gone();
			}
			else {
				aq.id(R.id.btnShortShop).visible();
				aq.id(R.id.comt_layout).visible();
			}
		}
	}

	/**
	 * Moves layoutBottomBar between layoutBarContainer and layoutContentContainer. The parent
	 * checks make repeated calls a no-op once the bar is already in place. Shopping content types
	 * never move the bar.
	 */
	private void setBottomBarPos(boolean bUpper) {
		// 하단 바는 항상 콘텐츠 영역 안에 둔다
		bUpper = true;
		if(!CommonGlobal.MARKET_CONTENT_TYPE.contains(content_type))
		{
			// Lazy lookup for a call that arrives before the fields are bound. In that case the
			// bottom menu height is taken from the bar's measured height.
			if(layoutContentContainer == null)
			{
				layoutContentContainer = (FrameLayout)findViewById(R.id.layoutContentContainer);
				layoutBarContainer = (LinearLayout)findViewById(R.id.layoutBarContainer);
				layoutBottomBar = (LinearLayout)findViewById(R.id.layoutBottomBar);
				_mBottomMenuHeight = layoutBottomBar.getHeight();
			}
			if(bUpper)
			{

				if(layoutBottomBar.getParent() == layoutBarContainer) {
					layoutBarContainer.removeView(layoutBottomBar);
					// Moving the bar into the content container also hides the short-shop button.
					// Moving it back re-inserts the bar at child index 1 and shows the button
					// again.
					layoutContentContainer.addView(layoutBottomBar);
					aq.id(R.id.btnShortShop).gone();
				}
			}
			else
			{

				if(layoutBottomBar.getParent() == layoutContentContainer) {
					layoutContentContainer.removeView(layoutBottomBar);
					layoutBarContainer.addView(layoutBottomBar, 1);
					aq.id(R.id.btnShortShop).visible();
				}
			}
		}
	}
	
	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
		// Scrolling down moves the bar into the content once scrollY, less 153 dp, reaches the end
		// of the body (webview height − screen height + top menu). Example: with a 3000 px
		// webview, a 1920 px screen, a 156 px top menu and 153 dp = 459 px, the threshold is 1236,
		// so scrollY ≥ 1695 triggers the move. Scrolling up below that point takes the second
		// branch.
		if((scrollY - nPreScollY > 0) && (mWebviewHeight - mScreenHeight + _mTopMenuHeight) <= scrollY - ScreenUtil.dip2px(153, this)) {
			setBottomBarPos(true);
			aq.id(R.id.btnShortShop).gone();
			
		} else if(scrollY - nPreScollY <= 0 && (mWebviewHeight - mScreenHeight + _mTopMenuHeight) > scrollY - ScreenUtil.dip2px(153, this)){
			setBottomBarPos(false);
			// On shopping items the short-shop button stays hidden even when scrolling up.
			if(!isMarket) {
                aq.id(R.id.btnShortShop).visible();
			}
		}
		Log.d("hos", "WebView = "+ (mWebviewHeight - mScreenHeight + _mTopMenuHeight) +", ScrollY = "+ (scrollY-_mBottomMenuHeight));
		nPreScollY = scrollY;
	}

	@Override
	public void onDownMotionEvent() {
		
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
		
	}
	
	@Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
	
	/**
	 * Chooses the header, the visible sections and the endpoint from the content_type group.
	 * Content and tip types share the cont_info endpoint and differ only in title, icon and
	 * analytics label; shopping uses the goods endpoint. A type in none of the three groups sends
	 * no request.
	 */
	public void callDetailInfo() {
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("info_id", info_id);
		// member_id may be empty for a signed-out user. It is sent so the server can report this
		// user's like and bookmark state.
		item.put("member_id", SharePrefUtil.getValue(aq.getContext(), "MemberId"));

		//GA
		Tracker t = ((BaseAnalytics)getApplication()).getTracker(BaseAnalytics.TrackerName.APP_TRACKER);

		if(CommonGlobal.NORMAL_CONTENT_TYPE.contains(content_type)) {
			t.send(new HitBuilders.EventBuilder()
				.setCategory("DetailView")
				.setAction("Content Type")
				.setLabel("운동")
				.build());

			aq.id(R.id.txtTitle).text(getResources().getText(R.string.tab_1));
			ImageView mgIconView = (ImageView)findViewById(R.id.imgHeaderIcon);
			mgIconView.setImageDrawable(getResources().getDrawable(R.drawable.content_header_icon));

			aq.id(R.id.layout_goods).gone();
			aq.id(R.id.layoutBottomBar).visible();
			aq.id(R.id.btnShortShop).visible();
			aq.id(R.id.layoutGoodsBottomBar).gone();
			aq.id(R.id.layout_content_header).visible();
			aq.id(R.id.shop_comment_container).gone();

			layoutBottomAD.setVisibility(View.VISIBLE);
			
			callNetwork("/dietbigbook_app/api/api_cont_info_detail.php", item);
			isMarket = false;
		}
		else if(CommonGlobal.TIP_CONTENT_TYPE.contains(content_type)) {
			t.send(new HitBuilders.EventBuilder()
				.setCategory("DetailView")
				.setAction("Content Type")
				.setLabel("꿀팁")
				.build());

			aq.id(R.id.txtTitle).text(getResources().getText(R.string.tab_2));
			ImageView mgIconView = (ImageView)findViewById(R.id.imgHeaderIcon);
			mgIconView.setImageDrawable(getResources().getDrawable(R.drawable.content_header_icon_tip));

			aq.id(R.id.layout_goods).gone();
			aq.id(R.id.layoutBottomBar).visible();
			aq.id(R.id.btnShortShop).visible();
			aq.id(R.id.layoutGoodsBottomBar).gone();
			aq.id(R.id.layout_content_header).visible();
			aq.id(R.id.shop_comment_container).gone();

			layoutBottomAD.setVisibility(View.VISIBLE);
			
			callNetwork("/dietbigbook_app/api/api_cont_info_detail.php", item);
			isMarket = false;
		}
		else if(CommonGlobal.MARKET_CONTENT_TYPE.contains(content_type)) {
			t.send(new HitBuilders.EventBuilder()
				.setCategory("DetailView")
				.setAction("Content Type")
				.setLabel("쇼핑")
				.build());

			aq.id(R.id.txtTitle).text(getResources().getText(R.string.tab_3));

            aq.id(R.id.img_title).background(R.drawable.m6);
			aq.id(R.id.layout_goods).visible();
			aq.id(R.id.layoutBottomBar).gone();
			aq.id(R.id.btnShortShop).gone();
			aq.id(R.id.layoutGoodsBottomBar).visible();
			aq.id(R.id.layout_content_header).gone();
			aq.id(R.id.btn_bookmark).gone();
			aq.id(R.id.shop_comment_container).visible();

			layoutBottomAD.setVisibility(View.GONE);
			
			callNetwork("/dietbigbook_app/api/api_goods_info_detail.php", item);
			
			isMarket = true;
		}
	}

	/**
	 * Splits on '.' and checks the segment after the first dot. For example, "/upload/pic.gif"
	 * gives ["/upload/pic", "gif"] and returns true. A path with no dot returns false.
	 */
	private boolean isGifStr(String imgPath) {
		String type[] = imgPath.split("\\.");
		if(type.length > 1 && type[1].equalsIgnoreCase("gif")) {
			return true;
		}
		else return false;
	}

	/**
	 * Builds a new MediaPlayer for the URL and prepares it asynchronously. A null URL (no audio
	 * played yet) leaves everything as it is. If setDataSource or prepareAsync throws, the
	 * exception is only printed, and the player is kept unprepared.
	 */
	public void setAudioURL(String url)
	{
		if(null != url)
		{
			// A reload replaces the player, so the one before is stopped and released first.
			clearAudioURL();
			audioPrepared = false;
			mediaPlayer = new MediaPlayer();
			try {
				lastPlayAudioURL = url;
				mediaPlayer.setDataSource(url);
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						// Shows the total length as mm:ss. Example: a duration of 185000 ms gives
						// 185 s, which is 3 min and 5 s, shown as "03:05".
						audioSeekTime.setText(String.format("%02d:%02d", mediaPlayer.getDuration()/1000/60, (mediaPlayer.getDuration()/1000)%60));

						// Returns to the position saved by pauseAudio when the activity stopped,
						// then clears it so the next fresh load starts at 0.
						if(lastPausePos > 0) {
							mediaPlayer.seekTo(lastPausePos);
							lastPausePos = 0;
						}
						audioPrepared = true;
						// A play asked for while the stream was preparing starts now.
						if(playWhenPrepared) {
							playWhenPrepared = false;
							// Re-running the button's own listener reuses its play branch. At this
							// point audioPrepared is true, so the tap starts playback and the
							// update loop.
							btnAudioPlayStop.callOnClick();
						}
					}
				});
				
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						// When the track ends, or on a player error, the player is released and
						// the button and seek bar are reset. A later play needs setAudioURL again.
						clearAudioURL();
						initAudioComponent();
					}
				});
				
				mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {

					@Override
					public boolean onInfo(MediaPlayer mp, int what,
							int extra) {
						return false;
					}
				});
				
				mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						clearAudioURL();
						initAudioComponent();
						return false;
					}
				});
				
				mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					
					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						// percent is 0–100, which matches the seek bar's max of 100, so the
						// buffered share shows directly as secondary progress.
						audioSeekBar.setSecondaryProgress(percent);
					}
				});
				// A network stream prepares off the UI thread; onPrepared follows.
				mediaPlayer.prepareAsync();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
    
	/**
	 * Stops the player if it is playing, releases it and drops the reference. Errors from a player
	 * in a bad state are ignored, so the reference is cleared in every case.
	 */
	public void clearAudioURL()
	{
		if(null != mediaPlayer)
		{
			try
			{
                if(mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
				mediaPlayer.release();
			}catch(Exception e) {}
			mediaPlayer = null;
		}
	}
    
	/**
	 * Resets the play icon and progress and stops the update loop. It does not touch the
	 * MediaPlayer itself.
	 */
	public void initAudioComponent()
	{
		try
		{
			btnAudioPlayStop.setImageResource(R.drawable.audio_stop);
			
			audioSeekBar.setProgress(0);
			
			isHandlerLoop = false;
		}catch(Exception e) {}
	}
	
	/**
	 * Called from onStop. It saves the current position only while audio is playing, then releases
	 * the player entirely. A paused track therefore restarts from lastPausePos as left by earlier
	 * use, or from 0.
	 */
	public void pauseAudio()
	{
		if(null != mediaPlayer && mediaPlayer.isPlaying())
		{
			lastPausePos = mediaPlayer.getCurrentPosition();
		}
		isHandlerLoop = false;
		clearAudioURL();
	}
	
	/**
	 * Called from onStart. It rebuilds the player from the last URL, and starts the update loop,
	 * which stops on the next tick if nothing is playing.
	 */
	public void resumeAudio()
	{
        setAudioURL(lastPlayAudioURL);
		isHandlerLoop = true;
		update();
	}
	
	/**
	 * Fills the content layout from a cont_info record. It keeps subject, content and short_url
	 * for sharing, then loads the HTML body and sets up the audio bar when an audio URL is
	 * present.
	 */
	public void setContLayout(cont_info item) {

		subject = item.getSubject();
		content = item.getContent();
		short_url = item.getShortUrl();
		
		// An empty short_url keeps the share text and the clipboard copy from using null.
		if(short_url == null)
			short_url = "";
		
		if(item.getImg_path().size() > 0) {
			if(isGifStr(item.getImg_path().get(0))) isGif = true;
			img_path = item.getImg_path().get(0);
		}
		
		aq.id(R.id.txtContnetTitle).text(item.getSubject());
		aq.id(R.id.txtDate).text(item.getRegdate());

		LinearLayout layout_content;
		LinearLayout layout_content_bottom;

		layout_content = (LinearLayout)aq.id(R.id.layout_content).getView();
		layout_content_bottom = (LinearLayout)aq.id(R.id.layout_content_bottom).getView();

		layout_content.removeAllViews();
		layout_content_bottom.removeAllViews();

		initWebview(item.getContent());

		aq.id(R.id.text_like_cnt).text(item.getLike_cnt());
		aq.id(R.id.text_comt_cnt).text(item.getComt_cnt());
		aq.id(R.id.txtCommentCount).text(item.getComt_cnt());
		aq.id(R.id.text_share_cnt).text(item.getShare_cnt());

		like_stat = item.getLike_stat();

		// A like_stat other than "0" marks the item as liked by this user. The view is only ever
		// set selected here, never cleared.
		if(!like_stat.equals("0")) {
			aq.id(R.id.text_like_cnt).getView().setSelected(true);
			aq.id(R.id.text_like_title).getView().setSelected(true);
		}
		
		favo_stat = item.getFavo_stat();
		
		if(!favo_stat.equals("0")) {
			aq.id(R.id.btn_bookmark).getView().setSelected(true);
		}
	
		if(!TextUtils.isEmpty(item.getAudio_url())) {
			// Three cases: a player that is still preparing queues the play; a prepared player
			// toggles between pause and start; with no player the tap does nothing.
			btnAudioPlayStop.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(null != mediaPlayer && !audioPrepared)
					{
						playWhenPrepared = true;
					}
					else if(null != mediaPlayer)
					{
						if(mediaPlayer.isPlaying()) {
							if (mediaPlayer != null) {
								mediaPlayer.pause();
							}
						} else {
							if (mediaPlayer != null) {
								mediaPlayer.start();
								isHandlerLoop = true;
								update();
							}
						}
					}
				}
			});			

			layoutAudio.setVisibility(View.VISIBLE);
			
			// The seek bar is not clickable, but dragging still reaches onProgressChanged with
			// fromUser true, and that seeks the player.
			audioSeekBar.setClickable(false);
			audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					try
					{
						if(null != mediaPlayer && fromUser) {
							// Converts a 0–100 progress value into milliseconds. Example: progress
							// 40 on a 200000 ms track seeks to 80000 ms.
							final int mSec = (int) (mediaPlayer.getDuration() / 100.f * progress);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										mediaPlayer.seekTo(mSec);
									} catch (Exception e) {
									}
								}
							});
						}
					}catch(Exception e) {}
				}
			});
			
			audioSeekBar.setMax(100);
			// Starts preparing and then taps play, so the audio plays on its own once preparation
			// ends, through playWhenPrepared.
			setAudioURL("http://app.example" + item.getAudio_url());
			if(null != btnAudioPlayStop)
				btnAudioPlayStop.callOnClick();
		}
		else {
			layoutAudio.setVisibility(View.GONE);
		}
	}

	
	/**
	 * Loads the item's HTML body into the layout's WebView with JavaScript, plugins and multiple
	 * windows enabled. It also installs the client that measures the page, sends link taps out and
	 * asks the user about SSL errors.
	 */
	private void initWebview(String strContentData) {

		webview = (WebView)findViewById(R.id.webview);

		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		webview.getSettings().setSupportMultipleWindows(true);

        webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Waits 200 ms after the load so the WebView has a laid-out height. The bar goes
				// into the content only when the body plus 1.5 bottom-bar heights fits under the
				// top menu. Example: with a 1920 px screen, a 156 px top menu and a 192 px bar, a
				// webview over 1476 px gives false.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mWebviewHeight = webview.getHeight();
						Log.d("hos", "finished webview.getHeight() - "+webview.getHeight());
						boolean bUpper = true;

						if(mWebviewHeight + _mBottomMenuHeight + _mBottomMenuHeight/2 > mScreenHeight - _mTopMenuHeight) {
							bUpper = false;
						}
						
						setBottomBarPos(bUpper);
						
						Log.d("hos", "finished mWebviewHeight - "+mWebviewHeight);
					}
					
				}, 200);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link in the body opens through an ACTION_VIEW intent. Returning true keeps
				// the WebView itself from navigating.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);

				return true;
			}

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            	final SslErrorHandler fHandler = handler;
            	final WebView fView = view;
                int nMessageID;

                // Maps the primary SSL error to a message. Any unlisted code gets the default
                // text.
                switch (error.getPrimaryError()) {
                case SslError.SSL_NOTYETVALID:
                    nMessageID = R.string.ssl_notyetvalid;
                    break;
                case SslError.SSL_EXPIRED:
                    nMessageID = R.string.ssl_expired;
                    break;
                case SslError.SSL_IDMISMATCH:
                    nMessageID = R.string.ssl_idmismatch;
                    break;
                case SslError.SSL_UNTRUSTED:
                    nMessageID = R.string.ssl_untrusted;
                    break;
                default:
                	nMessageID = R.string.ssl_default;
                    break;
                }
                DesigmerAlertDialog dad = new DesigmerAlertDialog(DetailView.this);
                // OK calls proceed() and loads on. Cancel calls cancel() and steps the WebView
                // back. The request waits until the user answers the dialog.
                dad.show(nMessageID, R.string.ok, R.string.canel, new DialogInterface.OnClickListener() {
                	public void onClick(DialogInterface dialog, int which) {
                		if (fHandler != null) {
                			fHandler.proceed();
                		}
                		dialog.dismiss();
                	}
                }, new DialogInterface.OnClickListener() {
                	public void onClick(DialogInterface dialog, int which) {
                		if (fHandler != null) {
                			fHandler.cancel();
                		}
                		fView.goBack();

                		dialog.cancel();
                	}
                });
            }
		});
        
        // Six line breaks after the body leave blank space at the end of the page. The data is
        // loaded as UTF-8 HTML.
        webview.loadData(strContentData + "</br></br></br></br></br></br>", "text/html; charset=UTF-8", null);
	}
	
	/**
	 * One tick of the audio UI loop. It sets the icon and progress from the player and ends the
	 * loop when the player is missing or not playing. The next tick is always posted, but
	 * handleMessage ignores it once isHandlerLoop is false.
	 */
	private void update()
	{
		try
		{
			Log.d("test","update");
            if(null != mediaPlayer) {
                if (mediaPlayer.isPlaying()) {
                    btnAudioPlayStop.setImageResource(R.drawable.audio_play);
                    Log.d("test", "update 2");
                    // Progress is the played share scaled to 0–100. Example: 45000 ms of a 180000
                    // ms track gives 25.
                    audioSeekBar.setProgress((int) ((float) mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration() * 100.f));
                } else {
                    btnAudioPlayStop.setImageResource(R.drawable.audio_stop);
                    isHandlerLoop = false;
                }
            } else {
                btnAudioPlayStop.setImageResource(R.drawable.audio_stop);
                isHandlerLoop = false;
            }
            
		}catch(Exception e) {}
        
		mRefreshHandler.sleep(300);
	}

	/**
	 * Fills the shopping layout from a goods_info record. The thumbnail becomes img_path and the
	 * header image, the HTML body goes to the WebView, and each extra image is added below it.
	 * Audio is hidden for goods.
	 */
	public void setGoodsLayout(goods_info item) {

		layoutAudio.setVisibility(View.GONE);
		
		subject = item.getSubject();
		content = item.getContent();
		short_url = item.getShortUrl();
		
		if(short_url == null)
			short_url = "";

		if(!TextUtils.isEmpty(item.getThumbnail())) {
			if(isGifStr(item.getThumbnail())) isGif = true;
			img_path = item.getThumbnail();

		}
		Log.d("test","img_path "+ img_path);
		aq.id(R.id.text_subject).text(item.getSubject());
		aq.id(R.id.text_sub_subject).text(item.getGoods_name());
		aq.id(R.id.text_content).text(item.getContent());
		aq.id(R.id.text_price).text(item.getGoods_price());
		aq.id(R.id.text_freetrans).visibility(View.VISIBLE);
		aq.id(R.id.text_freetrans).text(item.getGoods_freetran());
		aq.id(R.id.txtCommentCount).text(item.getComt_cnt());

		if(item.getHotdeal_yn().equals("Y")) {
			aq.id(R.id.img_hotdeal).visible();
		}
		else {
			aq.id(R.id.img_hotdeal).gone();
		}

		if(item.getNew_icon().equals("Y")) {
			aq.id(R.id.mgNewGoods).visible();
		}
		else {
			aq.id(R.id.mgNewGoods).gone();
		}

		card_url = item.getCard_url();
		money_url = item.getMoney_url();
		keyword = item.getKeyword();

		if(!TextUtils.isEmpty(img_path)) {
			ImageUtil.setImage(aq, aq.id(R.id.img_goods).getImageView(),
					"http://app.example" + img_path);

		}

		LinearLayout layout_content_bottom;

		layout_content_bottom = (LinearLayout)aq.id(R.id.layout_content_bottom).getView();

		layout_content_bottom.removeAllViews();

		initWebview(item.getContent());

		ArrayList<String> arr_img_path = item.getImg_path();

		for(String img_path : arr_img_path) {
			// A gif is downloaded as bytes and animated in a GifImageView. Each gif opens the
			// loading dialog and closes it when its own download finishes. The view is added at
			// once and fills in later, and a tap toggles its animation.
			if(isGifStr(img_path)) {
				startLoadingDialog();
				final GifImageView gifImageView = new GifImageView(aq.getContext());
				new GifDataDownloader() {
					@Override
					protected void onPostExecute(byte[] bytes) {
						gifImageView.setBytes(bytes);
						gifImageView.startAnimation();
						stopLoadingDialog();
						gifImageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if(gifImageView.isAnimating()) gifImageView.stopAnimation();
								else gifImageView.startAnimation();
							}
						});
					}
				}.execute("http://app.example" + img_path);
				layout_content_bottom.addView(gifImageView);
			} else {
				CImageView imageview = new CImageView(aq.getContext());
				ImageUtil.setImage(aq, imageview, "http://app.example" + img_path);
				layout_content_bottom.addView(imageview);
			}
		}

		aq.id(R.id.text_like_cnt).text(item.getLike_cnt());
		aq.id(R.id.text_comt_cnt).text(item.getComt_cnt());
		aq.id(R.id.txtCommentCount).text(item.getComt_cnt());
		aq.id(R.id.text_share_cnt).text(item.getShare_cnt());
		aq.id(R.id.tvCmtCount).text("(" + item.getComt_cnt() + ")");

		like_stat = item.getLike_stat();
		
		if(!like_stat.equals("0")) {
			aq.id(R.id.text_like_cnt).getView().setSelected(true);
			aq.id(R.id.text_like_title).getView().setSelected(true);
		}

		favo_stat = item.getFavo_stat();
		
		if(!favo_stat.equals("0")) {
			aq.id(R.id.btn_bookmark).getView().setSelected(true);
		}
	}

	/**
	 * Returns the WebView's width as a whole percentage of the display width. Example: 540 px on a
	 * 1080 px display gives 50, and the fraction is cut off.
	 */
	private int getScale(BaseWebview mWebView){
    	Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
    	int width = display.getWidth();
    	int PIC_WIDTH = mWebView.getRight() - mWebView.getLeft();
    	Double val = new Double(PIC_WIDTH) /new Double(width);
    	val = val * 100d;
    	return val.intValue();
    }


	public void clickMenu(View view) {
		//GA
		Tracker t = ((BaseAnalytics)getApplication()).getTracker(BaseAnalytics.TrackerName.APP_TRACKER);

		// btn_s_m1 opens card_url in a browser, or shows a toast when the item has no card link.
		// btn_s_m3 opens a fixed KakaoTalk channel link. Other ids do nothing.
		switch(view.getId()) {
		case R.id.btn_s_m1:
			if(StringUtil.isEmpty(card_url)) {
				ToastUtil.show(aq.getContext(), getString(R.string.notice_goods_not_card));
			} else {
				//GA
				t.send(new HitBuilders.EventBuilder()
					.setCategory("DetailView")
					.setAction("Press Button")
					.setLabel("Buy Card")
					.build());

				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(card_url)));
			}

			break;
			
		case R.id.btn_s_m3:
			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://goto.kakao.com/@sample_channel"));
			startActivity(myIntent);
			
			break;
		
		}
	}
	
	/**
	 * Signed-out users get the login dialog. Otherwise the current like_stat is sent, and
	 * successListener flips the view state and the count when the toggle succeeds.
	 */
	public void clickLike(View view) {
		if(StringUtil.isEmpty(SharePrefUtil.getValue(aq.getContext(), "MemberId"))) {
			callLoginDialog();
		} else {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("content_type", content_type);
			item.put("info_id", info_id);
			item.put("member_id", SharePrefUtil.getValue(aq.getContext(), "MemberId"));
			item.put("like_stat", like_stat);

			callNetwork("/dietbigbook_app/api/api_like_modify.php", item);
		}
	}
	
	public void clickBookmark(View view) {
		if(StringUtil.isEmpty(SharePrefUtil.getValue(aq.getContext(), "MemberId"))) {
			callLoginDialog();
		} else {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("content_type", content_type);
			item.put("info_id", info_id);
			item.put("member_id", SharePrefUtil.getValue(aq.getContext(), "MemberId"));
			item.put("favo_stat", favo_stat);

			callNetwork("/dietbigbook_app/api/api_favo_modify.php", item);
		}
	}
	
	/**
	 * Jumps the content scroll view to its bottom, where the comment list sits.
	 */
	public void clickComt(View view) {
		layoutContentScrollview.fullScroll(View.FOCUS_DOWN);
	}
	
	/**
	 * Set on each pick in the share dialog. shareCountUp clears it, so each pick counts at most
	 * one share.
	 */
	boolean isShare = false;
	private KakaoLink kakaoLink;
	private KakaoTalkLinkMessageBuilder kakaoTalkLinkMessageBuilder;
	
	/**
	 * Opens the share dialog; each option checks that its target app is installed before handing
	 * off. Success counts one share on the server and in the visible counter. The dialog closes
	 * after any pick, including one that only showed a "not installed" toast.
	 */
	public void clickShare(View view) {
		final ShareDialog mShareDialog = new ShareDialog(this);

		URLEncoder.encode(content + "\n\nhttp://app.example/dietbigbook_app/web_page/detail.php?id=" +info_id + "&cate=" + content_type);
		
		mShareDialog.onOnSetItemClickListener(new ShareDialog.ListViewDialogSelectListener() {
			@Override
			public void onSetOnItemClickListener(int id) {
				isShare = true;
				
				switch(id) {
				case R.id.layout_kakaotalk :
					if(!CommonUtil.isPackageInstalled("com.kakao.talk", aq.getContext())) {
						ToastUtil.show(aq.getContext(), getResources().getString(R.string.have_not_kakaotalk));
					}
					else {
						sendKakaoTalkLink();
					    // The builder collects every text, image and button added to it, so a
					    // fresh builder replaces the sent one before the next share.
					    kakaoTalkLinkMessageBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();

								
						shareCountUp();
						
					}
					break;

				case R.id.layout_kakaostory :
					
					if(!CommonUtil.isPackageInstalled("com.kakao.story", aq.getContext())) {
						ToastUtil.show(aq.getContext(), getResources().getString(R.string.have_not_kakaostory));
					}
					else {
						String urlinfo;

						// The KakaoStory urlinfo is a JS-style object literal carrying the title,
						// plus the image URL when the item has one. It is URL-encoded as UTF-8 and
						// passed as a query parameter.
						if(TextUtils.isEmpty(img_path)) {
							urlinfo = "{title:\""+ subject.replace("?", "") +"\", desc:\"\", type:\"article\"}";
						}
						else {
							urlinfo = "{title:\""+ subject.replace("?", "") +"\", desc:\"\", imageurl:[\"http://app.example" + img_path + "\"], type:\"article\"}";
						}

						String encUrlInfo = "";
						try
						{
							encUrlInfo = URLEncoder.encode(urlinfo, "UTF-8");
						} catch (UnsupportedEncodingException e) {}
						
						String strMsg = content.replace("p {margin:0; padding:0;}","");
								
						// The body HTML becomes plain text: the object-replacement characters that
						// Html.fromHtml leaves for images are dropped, and '?' is written as %3f
						// so it does not end the storylink query early.
						strMsg = Html.fromHtml(strMsg).toString().replace("\ufffc","").replace("?", "%3f");
						
						Uri uri = Uri.parse("storylink://posting?post=" + short_url + "\n\n" + strMsg + "&appid=kr.renrovel.dietbigbook&appver=" + PhonesUtil.getAppVer(aq.getContext()) +
									"&apiver=1.0&appname=" + getResources().getString(R.string.app_name) + "&urlinfo=" + encUrlInfo +
									"&title=" + subject.replace("?",""));
						Intent moveInt = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(moveInt);

						shareCountUp();
					}
					break;
				case R.id.layout_facebook:

					// 페이스북이 설치 되어 있으면
					if(CommonUtil.isPackageInstalled("com.facebook.katana", aq.getContext())) {
						// Shares the web detail page link as plain text, sent only to the Facebook
						// app's package.
						Intent msg = new Intent(Intent.ACTION_SEND);
						msg.setType("text/plain");
						msg.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
						String strText = "http://app.example/dietbigbook_app/web_page/detail.php?id=" + info_id + "&cate=" + content_type;
						msg.putExtra(Intent.EXTRA_TEXT, strText);
						msg.putExtra(Intent.EXTRA_TITLE, subject);
						msg.setPackage("com.facebook.katana");

						startActivity(msg);
						shareCountUp();
					}
					// 페이스북이 설치되어 있지 않으면
					else {
						ToastUtil.show(aq.getContext(), getResources().getString(R.string.have_not_facebook));
					}
					
					break;
				case R.id.layout_url:
					// Copies short_url, which is empty when the server sent none.
					if(m_clipBoard != null) {
                        ClipData clipData = ClipData.newPlainText("text/plain", short_url);
                        m_clipBoard.setPrimaryClip(clipData);
						ToastUtil.show(aq.getContext(), getResources().getString(R.string.copy_url));
						shareCountUp();
					}
					break;
				}

				mShareDialog.dismiss();
			}
		});

		mShareDialog.show();
	}
	
	/**
	 * Sends the share count for this item and adds 1 to the shown number, e.g. 7 becomes 8. It
	 * does nothing unless a dialog pick set isShare.
	 */
	private void shareCountUp() {
		if(isShare) {
			isShare = false;
			
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("info_id", info_id);
			item.put("content_type", content_type);
			callNetwork("/dietbigbook_app/api/api_share_count.php", item);

			int share_cnt = ParseUtil.getInt(aq.id(R.id.text_share_cnt).getText());

			aq.id(R.id.text_share_cnt).text(""+ (share_cnt + 1));
		}
	}
	
	/**
	 * Builds the KakaoTalk message: the app name, then the subject, one image, and a "more" button
	 * that deep-links back with push_yn=Y. The image is the thumbnail if set, else a default
	 * picture for gifs, else img_path. Parameter errors are ignored and no message is sent.
	 */
	private void sendKakaoTalkLink()
	{
		try
		{
	        kakaoTalkLinkMessageBuilder.addText("[" + getResources().getString(R.string.app_name) + "]\n\n" + subject);

	        if(!StringUtil.isEmpty(img_thmbnail))
	        {
		        kakaoTalkLinkMessageBuilder.addImage(img_thmbnail, 300, 300);
	        }
	        else if(isGif)
	        {
		        kakaoTalkLinkMessageBuilder.addImage("http://app.example/dietbigbook_app/image/common/box_default.jpg", 300, 300);
	        }
	        else if(!StringUtil.isEmpty(img_path))
	        {
		        kakaoTalkLinkMessageBuilder.addImage("http://app.example" + img_path, 300, 300);
	        }
	        kakaoTalkLinkMessageBuilder.addWebButton("자세히보기", "http://app.example/dietbigbook_app/web_page/move.php?info_id="+info_id+"&content_type="+content_type+"&push_yn=Y");
	        kakaoLink.sendMessage(kakaoTalkLinkMessageBuilder.build(), this);
		} catch (KakaoParameterException e) {}
	}
	
	public void closeBack(View view) {
		onBackPressed();
	}

	boolean isClose = false;

	/**
	 * Opened without push_yn, the screen just closes. Opened from a push or a deep link, the first
	 * back press goes through the interstitial path to Main, and later presses only show a
	 * "moving" toast until that finishes.
	 */
	@Override
	public void onBackPressed() {
		if (StringUtil.isEmpty(push_yn)) {
			finish();
		}
		else if (!isClose) {
			isClose = true;
			addInterstitialAdView();
		}
		else {
			ToastUtil.show(aq.getContext(), "화면 이동중 입니다. 잠시만 기다려주세요.");
		}
	}

	/**
	 * Handles every server reply. The refresh spinner stops first, then the request path picks the
	 * parser and the UI update. A ret_code other than "S" shows the server's message for most
	 * paths; the detail paths do nothing in that case.
	 */
	@Override
	public void successListener(String result, String url) {
		((SwipeRefreshLayout)findViewById(R.id.layout_reflash)).setRefreshing(false);

		if(url.equals("/dietbigbook_app/api/api_cont_info_detail.php")) {
			api_cont_info item = JsonToModel.init(aq.getContext()).getContInfo(result);
			if(item.getRet_code().equals("S")) {

				// An empty result set means the item does not exist, so the screen closes. The
				// comment request below is still sent.
				if(item.getCont_info().size() > 0) {
					setContLayout(item.getCont_info().get(0));
				}
				else {
					ToastUtil.show(aq.getContext(), "정보가 없습니다. 확인후 다시 시도해 주세요.");
					finish();
				}

				// 콘텐츠와 함께 댓글 목록을 불러옴
				callComtInfo(false);
			}
		} else if(url.equals("/dietbigbook_app/api/api_goods_info_detail.php")) {
			api_goods_info item = JsonToModel.init(aq.getContext()).getGoodsInfo(result);
			if(item.getRet_code().equals("S")) {

				if(item.getGoods_info().size() > 0) {
					setGoodsLayout(item.getGoods_info().get(0));
				}
				else {
					ToastUtil.show(aq.getContext(), "정보가 없습니다. 확인후 다시 시도해 주세요.");
					finish();
				}

				// 콘텐츠와 함께 댓글 목록을 불러옴
				callComtInfo(false);
			}
		} else if(url.equals("/dietbigbook_app/api/api_login.php")) {
			api_login item = JsonToModel.init(aq.getContext()).getLogin(result);
			// A successful login stores MemberId, then reloads the detail so like and bookmark
			// states reflect the user.
			if(item.getRet_code().equals("S")) {
				SharePrefUtil.setValue(aq.getContext(), "MemberId", item.getMember_id());
				login_dialog.dismiss();
				ToastUtil.show(aq.getContext(), item.getRet_msg());
				callDetailInfo();
				// init 처럼 댓글 목록을 비움 (목록은 상세 응답 뒤에 다시 불러옴)
				callComtInfo(true);
			} else {
				ToastUtil.show(aq.getContext(), item.getRet_msg());
			}
		} else if(url.equals("/dietbigbook_app/api/api_like_modify.php")) {
			api_like_modify item = JsonToModel.init(aq.getContext()).getLikeModify(result);
			if(item.getRet_code().equals("S")) {
				// The returned like_stat is treated as the state before the toggle. "0" means the
				// item is now liked: the view is selected, the local state becomes "1", and the
				// count goes from 12 to 13, for example. Otherwise the reverse happens and the
				// count drops by 1.
				if(item.getLike_stat().equals("0")) {
					aq.id(R.id.text_like_cnt).getView().setSelected(true);
					aq.id(R.id.text_like_title).getView().setSelected(true);
					
					like_stat = "1";
					
					int like_cnt = ParseUtil.getInt(aq.id(R.id.text_like_cnt).getText());
					aq.id(R.id.text_like_cnt).text(""+ (like_cnt + 1));

				} else {
					aq.id(R.id.text_like_cnt).getView().setSelected(false);
					aq.id(R.id.text_like_title).getView().setSelected(false);
					like_stat = "0";
					int like_cnt = ParseUtil.getInt(aq.id(R.id.text_like_cnt).getText());
					aq.id(R.id.text_like_cnt).text(""+ (like_cnt - 1));
				}
			} else {
				ToastUtil.show(aq.getContext(), item.getRet_msg());
			}
		} else if(url.equals("/dietbigbook_app/api/api_favo_modify.php")) {
			api_favo_modify item = JsonToModel.init(aq.getContext()).getFavoModify(result);
			if(item.getRet_code().equals("S")) {
				// Same rule as for likes: a returned favo_stat of "0" means the item is now
				// bookmarked.
				if(item.getFavo_stat().equals("0")) {
					aq.id(R.id.btn_bookmark).getView().setSelected(true);
					favo_stat = "1";
				} else {
					aq.id(R.id.btn_bookmark).getView().setSelected(false);
					favo_stat = "0";
				}
			} else {
				ToastUtil.show(aq.getContext(), item.getRet_msg());
			}
		} else if(url.equals("/dietbigbook_app/api/api_comt_list_page.php")) {
			api_comt_list item = JsonToModel.init(aq.getContext()).getComtList(result);
			if(item.getRet_code().equals("S"))
			{
				if (item.getComt_info().size() > 0)
				{
					// Until refreshCommentView measures the real rows, the list height is a fixed
					// amount per loaded page, e.g. twice the first-page height after the second
					// page.
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
					lp.height = CommonGlobal.COMMENT_AND_NOTICE_CONTAINER_FIRST_HEIGHT * (page + 1);
					mGridView.setLayoutParams(lp);

					// Each later page is inserted at the front, so older comments appear above the
					// ones already shown.
					comtList.addAll(0, item.getComt_info());
					setListItem();
					
					aq.id(R.id.text_comt_cnt).text(item.getCount());
					aq.id(R.id.txtCommentCount).text(item.getCount());

					// A full page suggests more comments. The more button is shown, a new request
					// is allowed and the page index moves on. A short page leaves
					// mHasRequestedMore true, so OnMoreComment sends nothing.
					if (item.getComt_info().size() >= CommonGlobal.COMMENT_PAGING_SIZE)
					{
						aq.id(R.id.btMoreComment).visible();
						aq.id(R.id.btMoreComment_line).visible();
						mHasRequestedMore = false;
						page++;
					}
					else
					{
						aq.id(R.id.btMoreComment).gone();
						aq.id(R.id.btMoreComment_line).gone();
					}

					refreshCommentView(false);

				}
				else
				{
					aq.id(R.id.text_comt_cnt).text("0");
					aq.id(R.id.txtCommentCount).text("0");
					aq.id(R.id.btMoreComment).gone();
					aq.id(R.id.btMoreComment_line).gone();
				}
			}
			else
			{
				ToastUtil.show(aq.getContext(), item.getRet_msg());
			}
		} 
		else if(url.equals("/dietbigbook_app/api/api_comt_insert_page_push.php"))
		{
			// Clears the picked attachment and deletes its temporary file, whether or not the post
			// succeeded.
			selectDelete();

			api_comt_insert item = JsonToModel.init(aq.getContext()).getComtInsert(result);
			if(item.getRet_code().equals("S")) {
				page = 0;
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
				lp.height = CommonGlobal.COMMENT_AND_NOTICE_CONTAINER_FIRST_HEIGHT * (page + 1);
				mGridView.setLayoutParams(lp);
				
				aq.id(R.id.edit_comt_market).text("");
				aq.id(R.id.edit_comt).text("");
				aq.id(R.id.layout_image).gone();

				// After a post the server sends the first page again. It replaces the list, and
				// the adapter is rebuilt on the new list object.
				comtList = item.getComt_info();

				mAdapter = null;

				setListItem();

				aq.id(R.id.text_comt_cnt).text(item.getCount());
				aq.id(R.id.txtCommentCount).text(item.getCount());

				if (item.getComt_info().size() >= CommonGlobal.COMMENT_PAGING_SIZE)
				{
					aq.id(R.id.btMoreComment).visible();
					aq.id(R.id.btMoreComment_line).visible();
					mHasRequestedMore = false;
					page++;
				}
				else
				{
					aq.id(R.id.btMoreComment).gone();
					aq.id(R.id.btMoreComment_line).gone();
				}

				refreshCommentView(true);
				
			} else {
				ToastUtil.show(aq.getContext(), item.getRet_msg());
			}
		} else if(url.equals("/dietbigbook_app/api/api_comt_delete_page.php")) {
			api_comt_delete item = JsonToModel.init(aq.getContext()).getComtDelete(result);
			if(item.getRet_code().equals("S")) {
				ToastUtil.show(aq.getContext(), item.getRet_msg());
				// deleteItem is the comment from the latest delete tap. It is removed locally
				// instead of reloading the page.
				comtList.remove(deleteItem);
				mAdapter.notifyDataSetChanged();

				aq.id(R.id.text_comt_cnt).text(item.getCount());
				aq.id(R.id.txtCommentCount).text(item.getCount());
				
				refreshCommentView(false);
			} else {
				ToastUtil.show(aq.getContext(), item.getRet_msg());
			}
		}
	}

	/**
	 * A failed request only stops the refresh spinner. Nothing else is reset.
	 */
	@Override
	public void errorListener(String result, String url) {
		((SwipeRefreshLayout)findViewById(R.id.layout_reflash)).setRefreshing(false);
	}
	
	/**
	 * Waits 200 ms for the rows to lay out, then sizes the ListView to the sum of its child
	 * heights, so the whole list shows inside the outer scroll view. After a new post it also
	 * scrolls to the bottom.
	 */
	private void refreshCommentView(final boolean bInsertComment)
	{
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				int nItemHeight = 0;
				
				// Only child views that exist are summed, so rows the ListView has not created add
				// nothing.
				for(int i=0;i<mGridView.getChildCount();i++)
					nItemHeight += mGridView.getChildAt(i).getHeight();
				
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
				
				lp.height = nItemHeight;
				
				mGridView.setLayoutParams(lp);
				
				if(bInsertComment)
				{
					layoutContentScrollview.fullScroll(View.FOCUS_DOWN);
				}
			}
		}, 200);
	}
	
	InterstitialAd mInterstitialAd = null;
	
	/**
	 * Registers the emulator as a test device, so the emulator gets test ads.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		mInterstitialAd.loadAd(adRequest);
	}

	/**
	 * Goes straight to Main unless the stored "ad_enable" value is exactly "true". Otherwise it
	 * loads an interstitial that shows as soon as it loads; closing it, or a failed load, opens
	 * Main and finishes. The ad object and its listener are made once and reused.
	 */
	void addInterstitialAdView()
	{
		isClose = true;
		if(!"true".equals(SharePrefUtil.getValue(aq.getContext(), "ad_enable")))
		{
			startActivity(new Intent(aq.getContext(), Main.class));
	        finish();
	        return;
		} else {
			if (mInterstitialAd == null) {
				mInterstitialAd = new InterstitialAd(this);
				mInterstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id));
				mInterstitialAd.setAdListener(new AdListener() {

					@Override
					public void onAdClosed() {
						startActivity(new Intent(aq.getContext(), Main.class));
						finish();
					}

					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						mInterstitialAd.show();
					}

					@Override
					public void onAdOpened() {
						super.onAdOpened();
					}

					@Override
					public void onAdLeftApplication() {
						super.onAdLeftApplication();
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						super.onAdFailedToLoad(errorCode);
						startActivity(new Intent(aq.getContext(), Main.class));
						finish();
					}
				});
			}
			requestNewInterstitial();
		}
	}

	/**
	 * Analytics start and stop are paired with the activity's visible lifetime. Audio is rebuilt
	 * on start and released on stop.
	 */
	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		resumeAudio();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		pauseAudio();
	}

	/**
	 * Forwards the activity's resume and pause to WebView.onResume and onPause through reflection.
	 * Any lookup or call failure is ignored.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		if (webview != null) {
			try {
				Class.forName("android.webkit.WebView").getMethod("onResume").invoke(webview, (Object[]) null);
			}
			catch (ClassNotFoundException cnfe) {}
			catch (NoSuchMethodException nsme) {}
			catch (InvocationTargetException ite) {}
			catch (IllegalAccessException iae) {}
		}
    }

    @Override
    public void onPause() {
        super.onPause();

		if (webview != null) {
			try {
				Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webview, (Object[]) null);
			}
			catch (ClassNotFoundException cnfe) {}
			catch (NoSuchMethodException nsme) {}
			catch (InvocationTargetException ite) {}
			catch (IllegalAccessException iae) {}
		}
    }
    WebView webview;


	/**
	 * Attachments for the next comment, at most one file. modifyBackground and deleteBackground
	 * replace the list.
	 */
	ArrayList<File> arrFile;
	ArrayList<comt_info> comtList;
	comt_info deleteItem;
	private ListView mGridView;
	private ComtListAdapter mAdapter;
	
	/**
	 * true while a comment page request is pending or no further page is expected. It blocks
	 * repeat taps on the more button.
	 */
	private boolean mHasRequestedMore;
	int page = 0;

	/**
	 * Resets the comment state and requests page 0. This runs in parallel with the detail request
	 * that init sent.
	 */
	public void initComment() {
		
		arrFile = new ArrayList<File>();
		mGridView = (ListView)findViewById(R.id.grid_view);
		callComtInfo(true);
	}

	/**
	 * With start true, the list, the adapter and the page index are reset before the request. With
	 * false, the current page index is fetched and appended by successListener.
	 */
	public void callComtInfo(boolean start) {
		if(start) {
			mAdapter = null;
			page = 0;
			comtList = new ArrayList<comt_info>();
			mHasRequestedMore = true;
		}
			
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("content_type", content_type);
		item.put("info_id", info_id);
		item.put("page", ParseUtil.getString(page));

		callNetwork("/dietbigbook_app/api/api_comt_list_page.php", item);
	}

	/**
	 * Sends the comment from the box that fits the content type. Text or an attached image must be
	 * present. The text goes as HTML, and tagged nicknames are collected for push notices; the
	 * boxes are cleared at once, before the reply.
	 */
	public void sendMsg(View view) {
		if(!StringUtil.isEmpty(SharePrefUtil.getValue(aq.getContext(), "MemberId"))) {
			String strMsg;

			if(CommonGlobal.MARKET_CONTENT_TYPE.contains(content_type)) {

				if(StringUtil.isEmpty(aq.id(R.id.edit_comt_market).getText().toString()) && arrFile.size() == 0) {
					ToastUtil.show(aq.getContext(), "메세지를 입력해 주세요.");
					return;
				}
				
				EditText et = (EditText)findViewById(R.id.edit_comt_market);
				strMsg = Html.toHtml(et.getText());
			}
			else {
				if(StringUtil.isEmpty(aq.id(R.id.edit_comt).getText().toString()) && arrFile.size() == 0) {
					ToastUtil.show(aq.getContext(), "메세지를 입력해 주세요.");
					return;
				}
				EditText et = (EditText)findViewById(R.id.edit_comt);
				// Html.toHtml can wrap composing text in underline tags, which are removed from
				// normal comments. Shopping comments keep them.
				strMsg = Html.toHtml(et.getText()).replace("<u>", "").replace("</u>", "");
			}

			HashMap<String, String> item = new HashMap<String, String>();
			item.put("content_type", content_type);
			item.put("info_id", info_id);
			item.put("member_id", SharePrefUtil.getValue(aq.getContext(), "MemberId"));
			item.put("comt", strMsg);
			item.put("parent_id", "0");

			String strNicks = "";
			String strMsgTemp = strMsg;

			// 본문에 태그된 닉네임들을 "|||"로 이어 붙임
			while(true) {
				// Tagged names come out of Html.toHtml as coloured spans. Each span's inner text
				// is taken and followed by "|||". Example: '<span
				// style="color:#F9498E;">kim</span> hi' gives "kim|||".
				int fontStart = strMsgTemp.indexOf("<span style=\"color:");

				if(fontStart == -1) break;

				int fontEnd = strMsgTemp.indexOf("</span>", fontStart);

				String strName = strMsgTemp.substring(strMsgTemp.indexOf(">", fontStart) + 1, fontEnd);
				strNicks += Html.fromHtml(strName) + "|||";
				
				// Skips past "</span>", which is 7 characters, so the next search starts after
				// this tag.
				strMsgTemp =strMsgTemp.substring(fontEnd+7, strMsgTemp.length());
			}

			item.put("push_nickname", strNicks);
			callNetwork("/dietbigbook_app/api/api_comt_insert_page_push.php", item, arrFile);

			strPreComment = "";
			strAfterComment = "";
			if(arrNickName != null) arrNickName.clear();

			aq.id(R.id.edit_comt_market).text("");
			aq.id(R.id.edit_comt).text("");
			aq.id(R.id.layout_image).gone();
		} else {
			callLoginDialog();
		}
	}
	
	public void deleteSelectImage(View view) {
		aq.id(R.id.layout_image).gone();
		selectDelete();
	}

	/**
	 * Creates the adapter and its listeners on first use. After that only notifyDataSetChanged is
	 * called. Callers that replace comtList set mAdapter to null first, so the adapter gets bound
	 * to the new list.
	 */
	public void setListItem() {
		if(mAdapter == null) {
			mAdapter = new ComtListAdapter(aq, R.layout.list_item_comt, comtList);
			mGridView.setAdapter(mAdapter);
			mGridView.setOnScrollListener(this);
			
			mAdapter.setOnButtonClickListener(new ComtListAdapter.onButtonClickListener() {
				@Override
				public void onDeleteClick(comt_info comtItem) {
					// Remembered so the delete reply knows which row to remove.
					deleteItem = comtItem;

					HashMap<String, String> item = new HashMap<String, String>();
					item.put("comt_id", comtItem.getComt_id());
					item.put("info_id", comtItem.getInfo_id());
					item.put("content_type", comtItem.getContent_type());
					callNetwork("/dietbigbook_app/api/api_comt_delete_page.php", item);
				}
			});
			
			mAdapter.setOnItemClickListener(new ComtListAdapter.onItemClickListener() {
				
				@Override
				public void onItemClick(String strNickname) {
					final EditText et;
					
					if(CommonGlobal.MARKET_CONTENT_TYPE.contains(content_type)) {
						et = (EditText)findViewById(R.id.edit_comt_market);
					}
					else {
						et = (EditText)findViewById(R.id.edit_comt);
					}
					
					et.addTextChangedListener(new TextWatcher() {

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count,
									int after) {
							strPreComment = Html.toHtml(et.getText());
						}

						@Override
						public void onTextChanged(CharSequence s, int start, int before,
								int count) {
							strAfterComment = Html.toHtml(et.getText());
							
							// Only deletions are handled. An edit that keeps or grows the HTML
							// length returns at once.
							if(strPreComment.length() <= strAfterComment.length()) {
								return;
							}
							
							// 태그된 닉네임 일부가 지워지면 닉네임 태그 전체를 지움
							int i=0;
							
							// i becomes the first index where the old and new HTML differ, which
							// is where the deletion happened.
							for(i=0;i<strAfterComment.length();i++) {
								if(strPreComment.charAt(i) != strAfterComment.charAt(i)) {
									break;
								}
							}

							boolean bDeleteNick = false;
							String strSubString = null;
							int j;
							
							// Looks ahead from i in 7-character windows. Reaching "</span>" before
							// any "<span" means the deletion was inside a coloured nickname, so
							// that whole tag is removed.
							for(j=0;j<strAfterComment.length();j++) {
								if(strAfterComment.length() >= i+j+7) {
									strSubString = strAfterComment.substring(i+j, i+j+7);
									
									if(strSubString.contains("<span")) {
										bDeleteNick = false;
										break;
									} else if(strSubString.contains("</span>")) {
										bDeleteNick = true;
										break;
									}
								}
							}
							
							if(bDeleteNick) {
								strSubString = strAfterComment.substring(0, i+j+7);

								int m = i;
								
								// Walks back from i to where the enclosing span opens. m−6 is then
								// used as the start of the span to remove.
								for(m=i;m>=0;m--) {
									if(m-6 >=0 && strSubString.substring(m-6,m).contains("<span")) {
										break;
									}
								}

								CharSequence csPre, cs;
								String removePreString, removeString;
								int jPre, n;
								
								
								for(jPre=0;jPre<strPreComment.length();jPre++) {
									if(strPreComment.length() >= i+jPre+7) {
										if(strPreComment.substring(i + jPre, i + jPre + 7).contains("</span>")) {
											break;
										}
									}
								}
								
								// n counts the plain characters that the old and new span text
								// share, so the cursor can be put back at start − n, where the
								// removed name began.
								csPre = strPreComment.subSequence(m-6, i+jPre+7);
								removePreString = Html.fromHtml(csPre.toString()).toString();
								cs = strAfterComment.subSequence(m-6, i+j+7);
								removeString = Html.fromHtml(cs.toString()).toString();

								for(n=0;n<removeString.length();n++) {
									if(removePreString.charAt(n) != removeString.charAt(n)) {
										break;
									}
								}
								
								strAfterComment = strAfterComment.replace(cs, "");
								et.setText(Html.fromHtml(strAfterComment.replace("<p dir=\"ltr\">", "").replace("</p>\n", "")));
								et.setSelection(start-n);
							}
							Log.d("openshow", s.toString());
						}

						@Override
						public void afterTextChanged(Editable s) {
							Log.d("openshow", s.toString());
						}
					});
					
					// Works on plain text so the cursor index matches the character offsets.
					// Example: cursor at 5 and nickname "kim" give the text's first 5 characters,
					// the coloured "kim", a space, then the rest.
					String strText = Html.toHtml(et.getText()).replace("<p dir=\"ltr\">", "").replace("</p>\n", "");
					String strTextTemp = Html.fromHtml(strText).toString();
					
					int nCusorPos = et.getSelectionStart();
					
					String strCommentFront = strTextTemp.substring(0, et.getSelectionStart());
					String strCommentEnd = strTextTemp.substring(et.getSelectionStart(), strTextTemp.length());
					
					strTextTemp = strCommentFront + "<font color='#f9498e'>" + strNickname + "</font>&nbsp;" + strCommentEnd;
					
					//대댓글이 이미 달려있던 경우
					if(arrNickName != null) {
						// Names tagged before are coloured again if their text is still present.
						// Names whose text is gone are dropped, and i steps back so the next name
						// is not skipped.
						for(int i=0;i<arrNickName.size();i++) {
							if(strTextTemp.contains(arrNickName.get(i))) {
								strTextTemp = strTextTemp.replace(arrNickName.get(i), "<font color='#f9498e'>"+arrNickName.get(i)+"</font>");
							}
							else {
								arrNickName.remove(i);
								i--;
							}
						}
					} else {
						arrNickName = new ArrayList<String>();
					}
					arrNickName.add(strNickname);
					
					et.setText(Html.fromHtml(strTextTemp));
					
					try {
						// Puts the cursor after the name and its space: 5 + 3 + 1 = 9 in the
						// example. If that index is out of range, the cursor goes to the end.
						et.setSelection(strNickname.length() + nCusorPos + 1);
					}
					catch(Exception e) {
						et.setSelection(et.length());
					}
				}
			});
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	public void addImage(View view) {
		showSelectPic();
	}

	/**
	 * Holds one picked image at a time: a new pick replaces arrFile and the preview.
	 */
	public void modifyBackground(File file, Bitmap photo) {
		arrFile = new ArrayList<File>();
		arrFile.add(file);
		aq.id(R.id.layout_image).visible();
		aq.id(R.id.img_temp_comt).image(photo);
	}
	
	public void deleteBackground() {
		aq.id(R.id.layout_image).gone();
		arrFile = new ArrayList<File>();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Requests the next page only when the last page was full and no request is pending.
	 */
	public void OnMoreComment(View view) {
		if(!mHasRequestedMore) {
			mHasRequestedMore = true;
			callComtInfo(false);
		}
	}

	public void showSelectPic() {
		mDialog = new ProfileDialog(this);
		mDialog.onOnSetItemClickListener(new ProfileDialog.ListViewDialogSelectListener() {
			@Override
			public void onSetOnItemClickListener(int id) {
				switch (id) {
				case R.id.layout_album:
					selectAlbum();
					break;
				case R.id.layout_camera:
					selectCamera();
					break;
				case R.id.layout_delete:
					selectDelete();
					break;
				}
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	public void selectAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
		startActivityForResult(intent, PICK_FROM_ALBUM);
	}

	/**
	 * The camera writes its picture to a new temporary file in the external storage root.
	 * onActivityResult reads that file back through mImageCaptureUri.
	 */
	public void selectCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		mImageCaptureUri = createSaveCropFile();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		startActivityForResult(intent, PICK_FROM_CAMERA);
	}

	/**
	 * Deletes the temporary image file if one exists, then clears the attachment list and the
	 * preview.
	 */
	public void selectDelete() {
		if (img_file != null) {
			if (img_file.exists()) {
				img_file.delete();
			}
			img_file = null;
		}
		deleteBackground();
	}

	private Uri createSaveCropFile() {
		// Names the file tmp_ plus the current milliseconds, plus .png, in the external storage
		// root.
		String url = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".png";
		Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath(), url));
		return uri;
	}

	/**
	 * Looks up the file path of an image through the MediaStore DATA column. With a null URI it
	 * takes the most recently modified image in external storage. It returns null when the query
	 * gives no row.
	 */
	private File getImageFile(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		if (uri == null) {
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}
		Cursor mCursor = getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (mCursor == null || mCursor.getCount() < 1) {
			if (mCursor != null) {
				mCursor.close();
			}
			return null; // no cursor or no record
		}
		int column_index = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		mCursor.moveToFirst();
		String path = mCursor.getString(column_index);
		if (mCursor != null) {
			mCursor.close();
			mCursor = null;
		}
		return new File(path);
	}

	/**
	 * Copies a file byte for byte. It returns false if either file cannot be opened or an I/O
	 * error happens, and the input is always closed.
	 */
	public static boolean copyFile(File srcFile, File destFile) {
		boolean result = false;
		try {
			InputStream in = new FileInputStream(srcFile);
			try {
				result = copyToFile(in, destFile);
			} finally {
				in.close();
				in = null;
			}
		} catch (IOException e) {
			result = false;
		}
		return result;
	}

	private static boolean copyToFile(InputStream inputStream, File destFile) {
		try {
			OutputStream out = new FileOutputStream(destFile);
			try {
				byte[] buffer = new byte[4096];
				int bytesRead;
				// read returns −1 at end of stream, which ends the loop. The output stream is
				// closed in the finally block either way.
				while ((bytesRead = inputStream.read(buffer)) >= 0) {
					out.write(buffer, 0, bytesRead);
				}
			} finally {
				out.close();
				out = null;
			}
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	public static final int PICK_FROM_CAMERA = 0;
	public static final int PICK_FROM_ALBUM = 1;
	public static final int CROP_FROM_CAMERA = 2;
	public Uri mImageCaptureUri;
	public File img_file;
	ProfileDialog mDialog;
	Bitmap photo;

	/**
	 * A camera or album result is turned into a local PNG file, rotated upright, then sent to the
	 * crop activity, which writes back to the same URI. The crop result is reduced in size and
	 * attached to the comment. Any result other than RESULT_OK is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case (PICK_FROM_CAMERA):
			case (PICK_FROM_ALBUM): {
				if (requestCode == PICK_FROM_ALBUM) {
					// The album entry is copied into a new temporary file, so rotating and
					// cropping never change the user's original picture.
					mImageCaptureUri = data.getData();
					File original_file = getImageFile(mImageCaptureUri);
					mImageCaptureUri = createSaveCropFile();
					File cpoy_file = new File(mImageCaptureUri.getPath());
					// Without a picture file, or a copy of it, there is nothing to crop.
					if (original_file == null || !copyFile(original_file, cpoy_file)) {
						return;
					}
				}
				modifyRotation(mImageCaptureUri);
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(mImageCaptureUri, "image/*");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
				startActivityForResult(intent, CROP_FROM_CAMERA);
				break;
			}
			case CROP_FROM_CAMERA: {
				String full_path = mImageCaptureUri.getPath();
				// Deletes the previous attachment's file before this one takes its place.
				if (img_file != null) {
					if (img_file.exists()) {
						img_file.delete();
					}
				}
				img_file = new File(full_path); // need to initial before loop
				// 파일이 500KB 이하가 될 때까지 절반 크기로 다시 저장
				while (img_file.length() > 512000) {
					OutputStream out;
					BitmapFactory.Options option = new BitmapFactory.Options();
					option.inSampleSize = 2;
					option.inPurgeable = true;
					option.inDither = true;
					photo = BitmapFactory.decodeFile(full_path, option);
					out = null;
					try {
						out = new FileOutputStream(img_file);
						photo.compress(Bitmap.CompressFormat.PNG, 100, out);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							out.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					img_file = new File(full_path);
				}
				photo = BitmapFactory.decodeFile(full_path);
				// Decodes at full size for the preview and makes this file the only attachment.
				modifyBackground(img_file, photo);
				break;
			}
		}
	}

	public void addStoryImg(File file, Bitmap photo) {
	}

	public void addDiaryImg(String path, Bitmap photo) {
	}

	/**
	 * Decodes the image at a quarter of its width and height, rotates it by its EXIF orientation,
	 * and overwrites the same file as PNG. The file is therefore smaller even when no rotation is
	 * needed. Any failure leaves the file as it was.
	 */
	public void modifyRotation(Uri imageUri) {

		try {
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inSampleSize = 4;
			option.inPurgeable = true;
			option.inDither = true;
			String imagePath = imageUri.getPath();
			Bitmap image = BitmapFactory.decodeFile(imagePath, option);
			ExifInterface exif = new ExifInterface(imagePath);
			int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
										ExifInterface.ORIENTATION_NORMAL);
			int exifDegree = exifOrientationToDegrees(exifOrientation);
			image = rotate(image, exifDegree);
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(imageUri.getPath());
				image.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) { }
	}

	/**
	 * Only the three rotation tags map to an angle. Normal, flipped and unknown orientations give
	 * 0.
	 */
	public  int exifOrientationToDegrees(int exifOrientation) {
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}

	/**
	 * Rotates around the image centre. The source bitmap is recycled when a new one is made. A
	 * zero angle, a null bitmap or an out-of-memory error returns the input as it was.
	 */
	public Bitmap rotate(Bitmap bitmap, int degrees) {
		if (degrees != 0 && bitmap != null) {
			Matrix m = new Matrix();
			m.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);

			try {
				Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), m, true);
				if (bitmap != converted) {
					bitmap.recycle();
					bitmap = converted;
				}
			} catch (OutOfMemoryError ex) {
			}
		}
		return bitmap;
	}

	public void modifyProfile() {
		aq.id(R.id.img_profile).image(photo);
	}

	public void deleteProfile() {
		Bitmap draw = null;
		aq.id(R.id.img_profile).image(draw);
	}
	
	/**
	 * Removes the temporary attachment file when the screen is destroyed.
	 */
	@Override public void onDestroy(){
		super.onDestroy();
	
		if (img_file != null) {
			if (img_file.exists()) {
				img_file.delete();
			}
		}
	}
}
