/*
 * Reads device, network, app and contacts information from Android system services. Each method
 * works on its own; most catch exceptions and return "" instead of failing, while getDeviceId
 * rethrows. Two identifiers are offered: getDeviceId, a random UUID saved in app storage on first
 * call and reused afterwards, and getDeviceUniqueID, a UUID derived from the telephony device ID,
 * the SIM serial and the Android ID. getNetWorkOperNm builds on getNetWorkOper.
 */
package kr.co.lorvotec.common.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class PhonesUtil {

	/**
	 * The file named INSTALLATION in the app files directory is created only when absent and read
	 * on every call, so the id stays the same until that file is removed. Any I/O error becomes a
	 * RuntimeException.
	 */
	public static String getDeviceId(Context context) {
	    
		String INSTALLATION = "INSTALLATION";
	    File installation = new File(context.getFilesDir(), INSTALLATION);
	    try {
	        if (!installation.exists())
	            writeInstallationFile(installation);
	        return readInstallationFile(installation);
	    } catch (Exception e) {
	        throw new RuntimeException(e);
	    }
	}
	
	/**
	 * Reads the whole file into a buffer sized from its length and decodes it with the platform
	 * default charset, the same one writeInstallationFile used to encode it.
	 */
	private static String readInstallationFile(File installation) throws IOException {
	    RandomAccessFile f = new RandomAccessFile(installation, "r");
	    byte[] bytes = new byte[(int) f.length()];
	    f.readFully(bytes);
	    f.close();
	    return new String(bytes);
	}
	
	private static void writeInstallationFile(File installation) throws IOException {
	    FileOutputStream out = new FileOutputStream(installation);
	    // Stores the 36-character text form of a new random UUID.
	    String id = UUID.randomUUID().toString();
	    out.write(id.getBytes());
	    out.close();
	}
	
    /**
	 * Description	: 단말의 고유 ID를 가져온다.
	 * Argument		: Context 
	 * Return value	: String
	 */
    public static String getDeviceUniqueID(Context context){

    	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		// A missing device ID or SIM serial stays "" and is still hashed, so the result changes
		// when a SIM is inserted or swapped.
		String tmDevice = "", tmSerial = "", androidId = "";
		
		if (tm.getDeviceId() != null) {
			tmDevice += tm.getDeviceId(); 
		} 
		
		if (tm.getSimSerialNumber() != null){ 
			tmSerial += tm.getSimSerialNumber(); 
		}
		androidId += Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
		
		// The Android ID hash forms the high 64 bits. The low 64 bits pack the device ID hash in
		// their top half and the SIM serial hash in their bottom half. The 0xffffffffL mask keeps
		// a negative hash from sign-extending: without it, a hash of -1 would become
		// 0xffffffffffffffff and wipe out the device hash.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL)); 
		
		String deviceId = deviceUuid.toString(); 
		
		return deviceId;
    }
    
    /**
	 * Description	: 단말의 모델정보를 가져온다.
	 * Argument		: None 
	 * Return value	: String
	 */
    public static String getModel() {
		String _OsModel = "";

		try
		{
		    _OsModel = android.os.Build.MODEL;
		}
		catch (Exception e) {}

		return _OsModel;
	}
	
    /**
	 * Description	: 단말의 OS 버전코드를 가져온다.
	 * Argument		: None 
	 * Return value	: String
	 */
    public static String getOsVersionCode() {
		String _OsVersionCode = "";

		try
		{
		    // Build.VERSION.SDK is the API level as a string.
		    _OsVersionCode = Build.VERSION.SDK;
		}
		catch (Exception e) {}

		return _OsVersionCode;
	}
	
    /**
	 * Description	: 단말의 OS 버전정보를 가져온다.
	 * Argument		: None 
	 * Return value	: String
	 */
    public static String getOsVersion() {
		String _OsVersion = "";

		try
		{
		    _OsVersion = Build.VERSION.RELEASE;
		}
		catch (Exception e) {}

		return _OsVersion;
	}
	
    /**
	 * Description	: 단말 단말의 Country 정보를 가져온다.
	 * Argument		: context 
	 * Return value	: String
	 */
    public static String getPhoneCountry(Context context) {
		String _Country = "";

		try
		{
		    TelephonyManager _TM = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		    // Gives the ISO country code of the network currently registered, not of the SIM.
		    _Country = _TM.getNetworkCountryIso();
		}
		catch (Exception e) {}
		
		return _Country;
	}
	
    /**
	 * Description	: 단말 단말의 Sim Oper 정보를 가져온다.
	 * Argument		: context 
	 * Return value	: String
	 */
    public static String getNetWorkOper(Context context) {
		String _NetOper = "";

		try
		{
		    TelephonyManager _TM = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		    _NetOper = _TM.getSimOperator();
		}
		catch (Exception e) {}
		
		return _NetOper;
	}
	
    /**
	 * Description	: 단말 단말의 Sim Oper Name 정보를 가져온다.
	 * Argument		: context 
	 * Return value	: String
	 */
    public static String getNetWorkOperNm(Context context) {
		String _NetOperNm = null;

		try
		{
		    _NetOperNm = "";
		    String _NetOper = getNetWorkOper(context);
		    // Compares the SIM operator code (country code plus network code) with fixed values,
		    // and unmatched codes return "". A null operator code throws inside the try and also
		    // leaves "".
		    if (_NetOper.equals("45005") || _NetOper.equals("45011"))
		        _NetOperNm = "SKT";
		    else if (_NetOper.equals("45002") || _NetOper.equals("45004") || _NetOper.equals("45008"))
		        _NetOperNm = "KT";
		    else if (_NetOper.equals("45006"))
		        _NetOperNm = "LGT";
		}
		catch (Exception e) {}
		
		return _NetOperNm;
	}
	
    /**
	 * Description	: 단말의 전화번호정보를 가져온다.
	 * Argument		: context 
	 * Return value	: String
	 */
    public static String getPhoneNo(Context context) {
    	
		String _PhoneNo = "";

		try
		{
		    TelephonyManager _TM = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		    // getLine1Number can return null or an empty string when the SIM does not store the
		    // number, so callers must handle null.
		    _PhoneNo = _TM.getLine1Number();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return _PhoneNo;
	}

	/**
	 * Description	: 어플리케이션의 버젼을 가져온다.
	 * Argument		: context 
	 * Return value	: String
	 */
	 public static String getAppVer(Context context) {
		String _AppVer = "";

		try
		{
		    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		    _AppVer = packageInfo.versionName;
		}
		catch (Exception e) {}

		return _AppVer;
	}
	
	/**
	 * Description	: 어플리케이션의 버젼코드를 가져온다.
	 * Argument		: context 
	 * Return value	: String
	 */
	 public static String getAppCode(Context context) {
		String _AppCode = "";

		try
		{
		    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		    // Turns the integer versionCode into decimal text.
		    _AppCode = Integer.toString(packageInfo.versionCode);
		}
		catch (Exception e) {}

		return _AppCode;
	}
	
	/**
	 * Description	: 전화번호부의 정보를 가져온다.
	 * Argument		: context 
	 * Return value	: ArrayList
	 */
	public static ArrayList<HashMap<String, Object>> getPhoneAddress(Context context) 
	{	
		// Returns one map per phone row, with keys "id" (a Long contact id), "name" and "phone",
		// plus "photo" (a Bitmap) only when the contact has a photo. A contact with several
		// numbers appears once per number, and a null cursor gives an empty list.
		Uri ContactsUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI; 		//전화번호부 Uri
		String disId = ContactsContract.CommonDataKinds.Phone.CONTACT_ID; 			//연락처 아이디
		String disName = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME; 		//디스플레이 이름
		String number = ContactsContract.CommonDataKinds.Phone.DATA1;				//전화번호

		//전화번호부 커서
		Cursor cursor = context.getContentResolver().query(ContactsUri, new String[] {disId, disName, number}, null, null, null);  	
		ArrayList<HashMap<String, Object>> arrFirend = new ArrayList<HashMap<String, Object>>();
		if(cursor == null)
		{
			return arrFirend;
		}
		
		//커서 첫번째부터 루핑~~
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) 
		{
			HashMap<String, Object> item = new HashMap<String, Object>();
			long id = Long.parseLong(cursor.getString(0));		
			String name = cursor.getString(1);
			String phone = cursor.getString(2);
			
			item.put("id", id);
			item.put("name", name);
			item.put("phone", phone);
			
			// Advancing here is safe because the row's values are already read, and the photo
			// lookup below uses only the saved id.
			cursor.moveToNext();
			
			ContentResolver cr = context.getContentResolver(); 	//컨텐츠 사용하기위한 리졸버
			Uri imageUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id); 
			InputStream io = ContactsContract.Contacts.openContactPhotoInputStream(cr, imageUri); //주소록 Uri를 이용해서 InputStream를 얻는다.
			
			if(io != null) 
			{
				Bitmap photo = BitmapFactory.decodeStream(io); //Bitmap으로 만들어준다.
				item.put("photo", photo);			
				try {
					// A close failure is ignored because the bitmap is already decoded.
					io.close();
				} catch (IOException e) {
				}
			}
			
			arrFirend.add(item);
		}
		cursor.close();							//커서닫기
		
		return arrFirend;
	}
	
	
    /**
	 * Description	: 네트워크 연결유무 가져온다.
	 * Argument		: context 
	 * Return value	: String
	 */
    public static String getTelcommChk(Context context) {
		
    	String _TelcommChk = "";

		ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Wi-Fi is checked first, so a device with both Wi-Fi and mobile available reports "1".
		// isAvailable tells whether connecting is possible, not that a connection is active.
		NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	
		if (wifi.isAvailable())
		{		// 1 : Wi-Fi 
			_TelcommChk = Integer.toString(1);
		}
		else if (mobile != null && mobile.isAvailable())
		{		
			if (mobile.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE)  	// 3 : LTE
			{
				_TelcommChk = Integer.toString(3);
			}
			else {														// 2 : MOBILE
				_TelcommChk = Integer.toString(2);
			}
		}
		else
		{		
			_TelcommChk = Integer.toString(4);							// 4 : NEWTWORK OFF
		}
		
		return _TelcommChk;
	}
}
