/*
 * Reports device and install details to a stats server, reports payment results with a signature,
 * and runs the startup configuration chain. loadNetworkData starts that chain: an IP lookup finds
 * the region, the region is matched to a province ID, and then the operator fee configuration is
 * requested, plus the Beijing configuration for that province or in debug mode. Each path through
 * the chain ends in notifyInit, which posts the finish and notify messages to SoulPay's handler.
 * Replies are stored through ServerControl and Control.
 */
package com.privivex.util;

import android.os.Bundle;
import android.os.Message;

import com.ixderia.sgsdkproject.sgtool.SGLog;
import com.privivex.ipay.PayUtil;
import com.privivex.ipay.SoulPay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtil {
	private static final String TAG = NetworkUtil.class.getName();
	/**
	 * Removes literal spaces only; a null input becomes "". For example, "Mi 9" becomes "Mi9".
	 */
	public static String formatString(String str) {
		return null == str ? "" :str.replaceAll(" ", "");
	}
	/**
	 * Strips spaces and then URL-encodes, so "Mi 9 Pro" is sent as "Mi9Pro". A null input, or a
	 * failed encode, yields "".
	 */
	public static String convertUtf8(String str) {
		String temp_str = "";
		try {
			temp_str = null == str ? "" : URLEncoder.encode(str.replaceAll(" ", ""), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			SGLog.i(TAG, "convert to Utf8 exception: " + e.getMessage());
		}
		return temp_str;
	}
	
	/* 初始化上报 */
	public static void initCount() {
		// Every value goes through convertUtf8, so a missing device field is sent as an empty
		// parameter rather than "null".
		StringBuffer url = new StringBuffer("http://www.paysdk.example/gametwo/servlet?");
		url.append("action=").append("initCount");
		url.append("&imei=").append(convertUtf8(DeviceUtil.getIMEI()));
		url.append("&imsi=").append(convertUtf8(DeviceUtil.getIMSI()));
		url.append("&os_type=").append(convertUtf8(DeviceUtil.getDeviceOS()));
		url.append("&os_ver=").append(convertUtf8(DeviceUtil.getDeviceOSVersion()));
		url.append("&ph_model=").append(convertUtf8(DeviceUtil.getDeviceModel()));
		url.append("&ph_number=").append(convertUtf8(DeviceUtil.getPhoneNumber()));
		url.append("&gm_id=").append(convertUtf8(SmsConstants.GAMEID));
		url.append("&gm_ver=").append(convertUtf8(SmsConstants.GAMEVERSION));
		url.append("&pay_ver=").append(convertUtf8(SmsConstants.SDKVERSION));
		url.append("&channel=").append(convertUtf8(DeviceUtil.getPopularize()));
		url.append("&operators=").append(convertUtf8(DeviceUtil.getOperator()));
		url.append("&ipaddr=").append(convertUtf8(Network.getIpAddress()));
		url.append("&province_id=").append(convertUtf8("0"));
		
		Network.sendByThread(url.toString());
	}
	
	/* 计费上报 action=insert */
	public static void payCount(String goods, String price, String operators, String result, String tradeId, String thirdId){
		StringBuffer sb = new StringBuffer("http://203.0.113.10/payment/paynotify.php?");
        sb.append("action=").append("insert&");
        // The LinkedHashMap keeps the order from formatParams, so the query lists parameters in
        // the same order the signature walks them. These values are appended as they are, without
        // URL encoding.
        LinkedHashMap<String, String> _map = PayUtil.formatParams(goods, price, operators, result, tradeId, thirdId);
        for(String key : _map.keySet()) {
        	sb.append(key).append("=").append(_map.get(key)).append("&");
        }
        // The signature is computed over the same map that was appended above, so any parameter
        // added to the URL outside _map is not covered by sSign.
        sb.append("sSign=").append(PayUtil.signString(_map));
        
        Network.sendByThread(sb.toString());
	}
	
	/* 请求配置 */
	public static void getOperatorFee(final String action){
		StringBuffer url = new StringBuffer("http://203.0.113.20/popsoft/control_api/index.php?");
		url.append("action=").append(action);
		url.append("&gid=").append(SmsConstants.GAMEID);
		url.append("&version=").append(SmsConstants.GAMEVERSION);
		url.append("&pid=").append(Control.getProvincesId());
		url.append("&channel=").append(com.ixderia.sgsdkproject.sgtool.DeviceUtil.getAppKey(SoulPay.getActivity()));
		SGLog.i("getOperatorFee", url.toString());
		Network.send(url.toString(), new Network.NetCallback() {
			@Override
			public void setCallbackData(String data) {
				try {
					System.out.println("server_config->"+data);
					JSONObject json = new JSONObject(data);
					int reqCode = json.getInt("code");
					// 2000 is the only code treated as success; any other code leaves the stored
					// control unchanged.
					if (reqCode == 2000) {
						JSONObject obj = json.optJSONObject("data");
						// The action picks where ServerControl files the data: "jd_mm" maps to
						// YdPayControl, "ctcc" to DxPayControl, and any other action to
						// DefaultControl.
						ServerControl.DataType dataType = ServerControl.DataType.DefaultControl;
						if (action.equals("jd_mm")) {
							dataType = ServerControl.DataType.YdPayControl;
						} else if (action.equals("ctcc")) {
							dataType = ServerControl.DataType.DxPayControl;
						}
						ServerControl.getInstance().setControlFormServer(obj, dataType).commit();
						
						String currDate = json.optString("date_time"); 
						// Only the leading 10 characters of date_time are kept, and only when the
						// string is longer than 10.
						if (null != currDate && currDate.length() > 10) {
							ServerControl.getInstance().setCurrDate(currDate.substring(0, 10));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally {
					// Runs on success, on a non-2000 code and on a parse error alike, so the init
					// chain always finishes once this request returns.
					notifyInit();
				}
			}
		});
	}
	
	/**
	 * Unlike getOperatorFee, this never calls notifyInit. It runs alongside the main chain, and
	 * its result only updates Control's Beijing flag.
	 */
	public static void getBeijingCtrl() {
		StringBuffer url = new StringBuffer("http://203.0.113.20/popsoft/control_api/index.php?");
		url.append("action=").append("bj");
		url.append("&gid=").append(SmsConstants.GAMEID);
		url.append("&version=").append(SmsConstants.GAMEVERSION);
		
		Network.send(url.toString(), new Network.NetCallback() {
			
			@Override
			public void setCallbackData(String data) {
				try {
					JSONObject json = new JSONObject(data);
					int reqCode = json.getInt("code");
					if (reqCode == 2000) {
						// getJSONObject throws when "data" is absent; the catch below then skips
						// the update.
						JSONObject obj = json.getJSONObject("data");
						ServerControl.getInstance().setControlFormServer(obj, ServerControl.DataType.BeiJinControl).commit();
						Control.setBeijingCtrl(ServerControl.getInstance().isnBeijing());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	public static void provincesWithNetwork() {
		Network.send("http://ip.taobao.com/service/getIpInfo2.php?ip=myip", new Network.NetCallback() {
			
			@Override
			public void setCallbackData(String data) {
				System.out.println("server_ip:"+data);
				// stays true until the operator config request takes over the init notification
				boolean exceptionFlag = true;
				String region = "";
				if (null != data && !data.isEmpty()) {
					JSONObject m = null;
					try {
						m = new JSONObject(data);
					} catch (JSONException e1) {
						e1.printStackTrace();
						notifyInit();
						return;
					}
					
					if (null != m) {
						JSONObject o = null;
						try {
							o = m.getJSONObject("data");
						} catch (JSONException e) {
							e.printStackTrace();
							notifyInit();
							return;
						}
						
						if (null != o) {
							region = o.optString("region");
							Control.setRegion(region);
						}
					}
				}
				// If the lookup fails or gives no region, the last region stored in Control is
				// used instead.
				if (null == region || region.isEmpty()) {
					region = Control.getRegion();
				}
				
				SGLog.i("SGSMS", "get control region:" + region);
				if (null == region || region.isEmpty()) {
					notifyInit();
					return;
				}
				try {
					String str = new String(region.getBytes("UTF-8"));
					// PROVINCES_NAME and PROVINCES_CODE are parallel arrays: the first name that
					// prefixes the region supplies the province ID at the same index. If no name
					// matches, the flag stays true and the finally block reports init.
					for(int i = 0;i < SmsConstants.PROVINCES_NAME.length; i++) {
						String title = SmsConstants.PROVINCES_NAME[i];
						if (str.startsWith(title)) {
							Control.setProvincesId(SmsConstants.PROVINCES_CODE[i]);
							if (title.equals("北京") || Control.isDebugBeijing()) {
								getBeijingCtrl();
							}
			            	
			            	if (!Control.isAccectNetwork()) {
			            		exceptionFlag = false;
			            		notifyInit();
			            		return;
							}
			            	exceptionFlag = false;
			            	// getOperatorFee calls notifyInit when its reply arrives, which is why
			            	// the flag is cleared first.
			            	getOperatorFee(DeviceUtil.getActionByOperator());
			                break;
			            }
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(exceptionFlag){
                        notifyInit();                       
                    }
				}
			}
		});
	}
	
	public static void notifyInit(){
		// The finish message is posted before the notify message. The notify bundle is still sent
		// if the control JSON fails, just without the "control" key.
		SoulPay.getHandler().sendEmptyMessage(SoulPay.MSG_INIT_FINISH);
		Bundle bd = new Bundle();
		try {
			bd.putString("control", ServerControl.getInstance().getControlJson().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String payOperator=PayUtil.getPayerType(SoulPay.getActivity());
		bd.putString("payOperator",payOperator);
		notifyMsg(bd);
	}
	
	/**
	 * Wraps the bundle in a MSG_NOTIFY message for SoulPay's handler.
	 */
	public static void notifyMsg(Bundle data){
		Message msg = new Message();
		msg.what = SoulPay.MSG_NOTIFY;
		msg.setData(data);
		SoulPay.getHandler().sendMessage(msg);
	}
	
	public static void loadNetworkData(){
		provincesWithNetwork();
	}
}
