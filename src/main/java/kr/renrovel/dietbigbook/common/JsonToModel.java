/*
 * Turns JSON text from the server into model objects with Gson. init creates one shared instance
 * on its first call, and getInstance returns it afterwards. Each get method hands its string to
 * one lazily built shared Gson and names the model class to fill. getInstance returns null until
 * init has run, so init has to come first.
 */
package kr.renrovel.dietbigbook.common;

import android.content.Context;

import com.google.gson.Gson;

import kr.renrovel.dietbigbook.model.api_comt_delete;
import kr.renrovel.dietbigbook.model.api_comt_insert;
import kr.renrovel.dietbigbook.model.api_comt_list;
import kr.renrovel.dietbigbook.model.api_cont_info;
import kr.renrovel.dietbigbook.model.api_exit_ad_info;
import kr.renrovel.dietbigbook.model.api_favo_info;
import kr.renrovel.dietbigbook.model.api_favo_modify;
import kr.renrovel.dietbigbook.model.api_goods_info;
import kr.renrovel.dietbigbook.model.api_like_modify;
import kr.renrovel.dietbigbook.model.api_login;
import kr.renrovel.dietbigbook.model.api_notice_list;
import kr.renrovel.dietbigbook.model.api_profile_update;
import kr.renrovel.dietbigbook.model.api_re_pass;
import kr.renrovel.dietbigbook.model.api_select_member;
import kr.renrovel.dietbigbook.model.api_select_user;
import kr.renrovel.dietbigbook.model.api_sign_up;
import kr.renrovel.dietbigbook.model.api_stat_update;

public class JsonToModel
{
   /**
    * Set from the constructor; the shared instance keeps the context given to the first init call.
    */
   Context context;

   /**
    * Stays null until the first init call.
    */
   private static JsonToModel instance=null;
   private static Gson gson;
   
   /***
    * 어플 최초 실행시에 컨텍스트를 받아놓는다
    * Activity 생성자에서 새로 각각의 Activty 나 Handler 생성자에서 해당 클래스를 새로 만들때 마다 호출해준다
    * @param context
    * @return
    */
   public static JsonToModel init(Context context)
   {
      // Only the first call builds the instance; later calls, even with another context, get the
      // same object back and their context is not stored.
      if( instance == null )
      {
         instance = new JsonToModel(context);
      }
      return getInstance();
   }
   
   /**
    * Public, so other code can also create separate instances; all of them still share the single
    * static Gson.
    */
   public JsonToModel( Context context )
   {
      this.context = context;
   }
   
   /**
    * Json 과 클래스의 연결고리 Gson 새로 만들기
    * @return
    */
   public static Gson getGson()
   {
      // Built on first use and then reused for every conversion in the process.
      if( gson != null )
      {
         return gson;
      }
      else
      {
         gson = new Gson();
         return gson;
      }
   }
   
   /**
    * 다른 클래스에서 JonToModel 의 그릇에 접근할 수 있도록 함수 만듬
    * @return
    */
   public static JsonToModel getInstance()
   {
      // Returns null if init has never been called.
      return instance;
   }
   
   public api_stat_update getStatUpdate( String json )
   {
      // For this and every getter below, Gson returns null for a null or empty string and throws
      // JsonSyntaxException on malformed JSON; JSON fields missing from the text keep the model's
      // default values.
      return getGson().fromJson( json, api_stat_update.class );
   }
   
   public api_cont_info getContInfo( String json )
   {
      return getGson().fromJson( json, api_cont_info.class );
   }
   
   public api_goods_info getGoodsInfo( String json )
   {
      return getGson().fromJson( json, api_goods_info.class );
   }
   
   public api_favo_info getFavoInfo( String json )
   {
      return getGson().fromJson( json, api_favo_info.class );
   }
   
   public api_sign_up getSignUp( String json )
   {
      return getGson().fromJson( json, api_sign_up.class );
   }
   
   public api_login getLogin( String json )
   {
      return getGson().fromJson( json, api_login.class );
   }
   
   public api_select_user getSelectUser( String json )
   {
      return getGson().fromJson( json, api_select_user.class );
   }
   
   public api_select_member getSelectMember( String json )
   {
      return getGson().fromJson( json, api_select_member.class );
   }
   
   public api_profile_update getProfileUpdate( String json )
   {
      return getGson().fromJson( json, api_profile_update.class );
   }
   
   public api_re_pass getRePass( String json )
   {
      return getGson().fromJson( json, api_re_pass.class );
   }
   
   public api_comt_list getComtList( String json )
   {
      return getGson().fromJson( json, api_comt_list.class );
   }
   
   public api_comt_insert getComtInsert( String json )
   {
      return getGson().fromJson( json, api_comt_insert.class );
   }
   
   public api_comt_delete getComtDelete( String json )
   {
      return getGson().fromJson( json, api_comt_delete.class );
   }
   
   public api_like_modify getLikeModify( String json )
   {
      return getGson().fromJson( json, api_like_modify.class );
   }
   
   public api_favo_modify getFavoModify( String json )
   {
      return getGson().fromJson( json, api_favo_modify.class );
   }
   
   public api_notice_list getNoticeList( String json )
   {
      return getGson().fromJson( json, api_notice_list.class );
   }
   
   public api_exit_ad_info getExitAdInfo( String json )
   {
      return getGson().fromJson( json, api_exit_ad_info.class );
   }   
}
