/*
 * Key names grouped by prefix: CUSTOM_INIT_ for app credentials and game name, CUSTOM_PAY_ for
 * order and payment details, CUSTOM_SERVER_ for server URLs, and CUSTOM_LOGIN_USER for the user.
 * Each value is the literal map key, so lookups must match its exact case.
 */
package com.ixderia.sgchannel;

public class SGSDKParmConstants {

	// 定义常量信息
	public final static String CUSTOM_INIT_APPID 		= "appId";
	public final static String CUSTOM_INIT_APPKEY 		= "appKey";
	public final static String CUSTOM_INIT_APPSERCRET 	= "appSecret";
	public final static String CUSTOM_INIT_PRIVATEKEY 	= "privateKey";
	public final static String CUSTOM_INIT_GAMENAME 	= "gameName";

	public final static String CUSTOM_PAY_ORDER 		= "order";
	public final static String CUSTOM_PAY_PAYCODE 		= "payCode";
	public final static String CUSTOM_PAY_NOTIFY_URL 	= "notifyUrl";
	public final static String CUSTOM_PAY_PAYMETHOD 	= "payMethod";
	public final static String CUSTOM_PAY_ATTACH  	= "attach";
	public final static String CUSTOM_PAY_PRODUCTDESC    = "productDes";
	 		
	public final static String CUSTOM_SERVER_TOKEN_URL 	 = "tokenUrl";
	public final static String CUSTOM_SERVER_GET_USER_URL = "getUserUrl";
	
	public final static String CUSTOM_LOGIN_USER = "user";
	
	
}
