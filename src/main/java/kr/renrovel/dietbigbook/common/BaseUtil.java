package kr.renrovel.dietbigbook.common;

import android.util.Patterns;

public class BaseUtil
{
   /**
    * 이메일 형식인지 확인
    * @param email
    * @return
    */
   public static boolean isEmail( String email )
   {
	  return Patterns.EMAIL_ADDRESS.matcher(email).matches();
   }
}
