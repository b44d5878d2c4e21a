/*
 * Holds shared constants: app keys and identifiers, request codes for activity results, string
 * keys for location data, and two output dimensions that can be changed.
 */
package org.cocos2dx.exten;

public class Common {
	public static final String WX_TITLE = "贪吃蛇总动员（BOS）";

	public static final String SG_APPKEY = "YOUR_SG_APP_KEY";

	public static final String LOCATION_ACTION = "location_action";

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	 /**
	  * Unlike the other fields these are not final, so any code can change them at runtime; both
	  * start at 600.
	  */
	 public static int output_X = 600;
     public static int output_Y = 600;
	
	//启动相机
	public static final int ACTIVITY_RESULT_CAMERA = 1;
	//选择相册
	public static final int ACTIVITY_RESULT_ALBUM = 2;
	
	//选择Photo
	public static final int ACTIVITY_RESULT_SELECTAFTERKIKAT = 3;
	//启动相机过裁切
	public static final int ACTIVITY_RESULT_AFTERKIKAT = 4;
	
	//qr
	public static final int ACTIVITY_RESULT_QRSCANNER = 5;
	//启动商城
	public static final int ACTIVITY_RESULT_WEBSHOP = 6;
	
	
	
	public static final String LOCATION = "location";
	/**
	 * These values are only strings here, not calls to any getter.
	 */
	public static final String LOCATION_LATITUDE = "getLatitude";
	public static final String LOCATION_LONGITUDE = "getLongitude";

}
