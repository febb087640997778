/*
 * Holds app-wide settings that other code reads: feature switches, the main-screen menu tables,
 * preference and push-setting key names, and server API paths. Most members are static final
 * constants. Six members (APPCODE, SHOW_LIST_ITEM_FAVO_ICON, isAuth, SYSNCTIME, THEMA and ADCOUNT)
 * are plain mutable statics shared by the whole process, so a write anywhere is seen everywhere.
 * Static final primitives and Strings are compile-time constants that Java copies into each class
 * using them, so changing one needs those classes rebuilt too.
 */
package kr.renrovel.dietbigbook.common;

public class CommonGlobal
{
   /**
    * Not final, so code elsewhere can reassign it at runtime, unlike the constants below.
    */
   public static String APPCODE = "dietbigbook";

   /**
    * The true/false switches here and near the end are compile-time constants, so a branch guarded
    * by one of them set to false can be dropped when the using class is compiled.
    */
   public static final int ADVIEW = 10; //애드뷰 사용시 id값
   public static final boolean SET_AUTO_ROTATION = true; //자동으로 회전하는 기능
   public static final boolean PLAY_AUDIO_AUTO_START = true; // 오디오 자동실행

   public static final String HOST = "http://www.app.example";
   public static final String MAIN = "index.php";
   
   public static final String APP_PAKAGE = "kr.renrovel.dietbigbook";
   public static final String APP_DIRECTORY = "/dietbigbook_app";
   
   /**
    * MAX_PAGE is 4, and the two per-menu arrays below each hold four entries, so entry i of each
    * array lines up with menu i.
    */
   public static final int MAX_PAGE = 4; //메인화면의 페이지 번호
   public static final int[] MENU_CONTENT_TYPE = { 0, 0, 1, 2 }; //메인화면 메뉴별 컨텐츠 타입
   /**
    * Unlike TIP_CONTENT_TYPE and MARKET_CONTENT_TYPE, which hold one digit each, this string packs
    * four single-digit type codes together.
    */
   public static final String NORMAL_CONTENT_TYPE = "0123";
   public static final String TIP_CONTENT_TYPE = "4";
   public static final String MARKET_CONTENT_TYPE = "5";
   public static final int[] HEADER_SUB_MENU_TYPE = { 4, 1, 1, 1 }; //메인화면 메뉴별 페이지 수

   public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID"; //GCM SENDER ID
   
   //Preference
   public static final String DEVICE_ID = "DeviceId";
   /**
    * These are key names for stored values, not the values themselves.
    */
   public static final String MEMBER_ID = "MemberId";
   public static final String RESET_PUSH_KEY = "ResetPushKey";
   public static final String REG_ID = "RegId";
   /**
    * Unlike the key names around it, this is a value to be stored or compared, not a key.
    */
   public static final String DO_RESET_CODE = "1";

   //PUSH PREFERENCES Key
   public static final String PUSH_YN = "push_yn";
   /**
    * These push keys come in matching noti, reply and content sets: one set has a push prefix and
    * the other a vibe prefix, and PUSH_YN and VIBE_YN stand outside the sets.
    */
   public static final String PUSH_NOTI_YN = "push_noti_yn";
   public static final String PUSH_REPLY_YN = "push_reply_yn";
   public static final String PUSH_CONTENT_YN = "push_content_yn";
   public static final String VIBE_YN = "vibe_yn";
   public static final String PUSH_VIBE_NOTI_YN = "push_vibe_noti_yn";
   public static final String PUSH_VIBE_REPLY_YN = "push_vibe_reply_yn";
   public static final String PUSH_VIBE_CONTENT_YN = "push_vibe_content_yn";
   
   /**
    * Mutable and false at start, so whatever code reads it sees the latest assignment made
    * anywhere in the app.
    */
   public static boolean  SHOW_LIST_ITEM_FAVO_ICON = false; //True - 좋아요 삭제(default false);
   
   public static final String TOP_MENU_VISIBLE = "TopMenuVisible";
   /**
    * Mutable; false at process start and holds whatever was last assigned, with no reset in this
    * class.
    */
   public static boolean  isAuth = false;
   
   public static int SYSNCTIME = 3000000; //싱크시간
   
   /**
    * Holds a platform style resource id rather than a name, and can be reassigned at runtime.
    */
   public static int THEMA = android.R.style.Theme_Translucent_NoTitleBar; //테마
   /**
    * This is a key name; the t/f flag is the value stored under it.
    */
   public static final String AD_ENABLE = "ad_enable";//[광고노출여부]t:광고노출,f: 광고숨김
   /**
    * Shared counter starting at 0; nothing here resets or bounds it.
    */
   public static int ADCOUNT = 0; //게시물 열람횟수
   /**
    * Every API path spells out the same leading directory as APP_DIRECTORY instead of building on
    * it, so changing APP_DIRECTORY alone leaves these paths unchanged.
    */
   public static final String EXIT_AD_INFO = "/dietbigbook_app/api/api_popup_list.php";

   public static final String CONT_INFO = "/dietbigbook_app/api/api_cont_info.php";
   public static final String CONT_INFO_DETAIL = "/dietbigbook_app/api/api_cont_info_detail.php";

   public static final String PROFILE_UPDATE = "/dietbigbook_app/api/api_profile_update.php";

   public static final String COMT_LIST = "/dietbigbook_app/api/api_comt_list_page.php";
   public static final String COMT_DELETE = "/dietbigbook_app/api/api_comt_delete_page.php";
   public static final String COMT_INSERT = "/dietbigbook_app/api/api_comt_insert_page_push.php";
   public static final String COMT_DETAIL_LIST = "/dietbigbook_app/api/api_comt_detail_list.php";
   public static final String COMT_DETAIL_INSERT = "/dietbigbook_app/api/api_comt_detail_insert.php";
   public static final String COMT_DETAIL_DELETE = "/dietbigbook_app/api/api_comt_detail_delete.php";

   
   public static final String GOODS_INFO = "/dietbigbook_app/api/api_goods_info.php";
   public static final String GOODS_INFO_DETAIL = "/dietbigbook_app/api/api_goods_info_detail.php";
   
   public static final String FAVO_INFO = "/dietbigbook_app/api/api_favo_info.php";
   
   public static final String LIKE_MODIFY = "/dietbigbook_app/api/api_like_modify.php";
   public static final String SHARE_COUNT = "/dietbigbook_app/api/api_share_count.php";
   public static final String FAVO_MODIFY = "/dietbigbook_app/api/api_favo_modify.php";
   public static final String NOTICE_LIST = "/dietbigbook_app/api/api_notice_list.php";

   public static final String LOGIN = "/dietbigbook_app/api/api_login.php";
   public static final String SIGN_UP = "/dietbigbook_app/api/api_sign_up.php";
   public static final String SELECT_USER = "/dietbigbook_app/api/api_select_user.php";
   public static final String SELECT_MEMBER = "/dietbigbook_app/api/api_select_member.php";   
   public static final String RE_PASS = "/dietbigbook_app/api/api_re_pass.php";   
   
   /**
    * This path sits under web_page rather than api, unlike the other server paths in this class.
    */
   public static final String REGISTER_PAGE = "/dietbigbook_app/web_page/register.php";   
   public static final String STAT_UPDATE = "/dietbigbook_app/api/api_stat_update.php";

   public static final String INQUIRY_URL = "http://goto.kakao.com/@example_channel"; //1대1문의
   
   public static final boolean USE_SHORT_URL = true;//글 작성할때 공유하는 걸 선택했을때 내용에 삽입되는 링크(맨아래줄에 있는 url)셋팅
   public static final int NOTICE_ITEM_HEIGHT_DP = 62;
   public static final int COMMENT_AND_NOTICE_CONTAINER_FIRST_HEIGHT =  1000000;
   /**
    * Page size of 20 comments.
    */
   public static final int COMMENT_PAGING_SIZE = 20;
   
   public static final boolean MOVE_LAST_POS = true;// 댓글작성하기화면에서 마지막으로 기존 달려있던 리스트로 스크롤해야되는지 여부

   
   public static final boolean FIX_COMMENT_EDIT_LAYOUT = true;
   
   
   
   public static final boolean USE_SET_TEXT_KAKAOSTORY = true;//기존에 지니고 있던 SET text fix
   public static final boolean USE_FINISH_POPUP_AD = true;
   public static final boolean USE_NICK_CUSOR_INSERT = true;//클릭한 닉네임을 댓글작성하기 에디트 텍스트에 추가하는 목적.
   
}
