package com.privivex.util;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.ixderia.sgsdkproject.sgtool.SGLog;
import com.privivex.ipay.SoulPay;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

public class Network {
	
	public final static String NETWORK_SERVLET = "http://www.sdk-host.example/gametwo/servlet?";
	public final static String NETWORK_PAYURL = "http://203.0.113.22/payment/paynotify.php?";
	
	private static final String HTTPURL = "https://www.sdk-host.example/payment/smspay.php"; 
	private static final String TAG = Network.class.getName();
	private static NetworkState nState = new NetworkState();
	private static boolean initNetwork = false;
	
	@SuppressLint("NewApi")
	public static void init(){
		
		if(!initNetwork){
			
			try {
				int applicationFlags = SoulPay.getActivity().getApplicationInfo().flags;
				if ((applicationFlags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
					Class<?> sMode = Class.forName("android.os.StrictMode");
					Method enableDefaults = sMode.getMethod("enableDefaults");
					enableDefaults.invoke(null);
				}
			} catch (Exception e) {
				SGLog.v(TAG, "... not supported. Skipping...");
			}
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			SoulPay.getActivity().registerReceiver(nState, filter);
			initNetwork = true;
		}
	}
	
	public static boolean isInitNetwork() {
		return initNetwork;
	}
	
	public static void release(){
			if(initNetwork && SoulPay.getActivity() != null)
			SoulPay.getActivity().unregisterReceiver(nState);
			initNetwork = false;
	}
	
	public static boolean isNetworkAvailable(){
		if(!initNetwork)	init();
		
		try{
			ConnectivityManager connectivity = (ConnectivityManager) SoulPay.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			
			if (connectivity != null) {

				NetworkInfo[] allinfo = connectivity.getAllNetworkInfo();

				if (allinfo != null) {

					for (int i = 0; i < allinfo.length; i++) {

						if (allinfo[i].getState() == NetworkInfo.State.CONNECTED) {

							return true;
						}
					}
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return false;
	}
	
	public static boolean isNetworkAvailable(Context app) {

		if (app != null) {					

			ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (connectivity != null) {

				NetworkInfo[] allinfo = connectivity.getAllNetworkInfo();

				if (allinfo != null) {

					for (int i = 0; i < allinfo.length; i++) {

						if (allinfo[i].getState() == NetworkInfo.State.CONNECTED) {

							return true;
						}
					}
				}
			}

		}

		return false;
	}	
	
	
	public static String getIpAddress() {
		if(!initNetwork)	init();
		
		return "";
	}


	/** 网络方式 */
	private enum NetworkType {
		/** 3G网络 */
		ThreeG,	
		/**无线局域网(Wi-Fi) */
		WIFI
	}
	
	public static NetworkType getNetworkType() {
		if(!initNetwork)	init();
		
		NetworkType type = NetworkType.ThreeG;
		
		try{
			
			ConnectivityManager connectMgr = (ConnectivityManager)SoulPay.getActivity().getSystemService(
					Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = connectMgr
					.getActiveNetworkInfo();
			if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {

				type = NetworkType.WIFI;

			}
		}catch(Exception e){
			SGLog.e(TAG, "exception: " + e.getMessage());
		}
		
		return type;
	}

	public static String sendByThread(final String data) {
		if(!initNetwork)	init();
		
		new Thread(new Runnable() {
			public void run() { 
				send(data); 
			} 
			}).start();

		return "";
	}
	
	public static String send(String data) {
		if(!initNetwork)	init();
		
		StringBuffer sb = new StringBuffer("");
		BufferedReader in = null;
		try{
		URL chUrl = new URL(data);
		in = new BufferedReader(new InputStreamReader(chUrl
				.openStream()));
		for (;;) {
			String s = in.readLine();
			if (s == null)
				break;
			sb.append(s);
		}
				
		}catch(Exception e){
			
			SGLog.e(TAG, "exception: " + e.getMessage());
		}finally{
			try{
			if(in != null)
			in.close();
			}catch(IOException e){
				SGLog.e(TAG, "exception: " + e.getMessage());
			}
		}

		return sb.toString();
		
	}
	
	public static void send(final String strUrl, final NetCallback ncb) {
		
		if(!initNetwork)	init();
				  
		new Thread(new Runnable() {			 
				public void run() { 
					HttpURLConnection conn = null;
					InputStream inputStream = null;
					ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					String returnMessage = "";
					
					try {
						URL url = new URL(strUrl);
						conn = (HttpURLConnection) url.openConnection();
						conn.setRequestMethod("GET");
						conn.setUseCaches(false);
						conn.setDoInput(true);
						conn.setReadTimeout(3000);
						conn.setConnectTimeout(3000);
						conn.setRequestProperty("Accept-Language", "zh-CN");
						conn.setRequestProperty("Referer", url.toString());
						conn.setRequestProperty("Charset", "UTF-8");
						conn.setRequestProperty("Connection", "Keep-Alive");
					 	conn.setRequestProperty("Range",  "bytes=");
					 	
					 	if("http://ip.taobao.com/service/getIpInfo2.php?ip=myip".equals(strUrl)){
					 		conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/27.0.1453.94 Safari/537.36");
					 	}
					 	
						if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) { 
							byte[] buffer = new byte[4096];
							inputStream = conn.getInputStream();
							int len = 0;							
							while ((len = inputStream.read(buffer)) != -1) {
								byteArrayOutputStream.write(buffer, 0, len);
							}
							returnMessage = new String(byteArrayOutputStream.toByteArray());
						}
					}catch(Exception e){
						SGLog.e(TAG, "dev_test exception: " + e.getMessage());
						exceptionWritetoFile("exception.txt", e.getMessage());
					}finally{
						try{
							if(inputStream!=null){
								inputStream.close();
							}
							if(byteArrayOutputStream!=null){
								byteArrayOutputStream.close();
							}
							if(conn!=null){
								conn.disconnect();
							}
							if (ncb != null) {
								ncb.setCallbackData(returnMessage);
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}} 
				}).start();

	}
	
	
	public static String sendHttp(List<NameValuePair> params) {
		
		if(!initNetwork)	init();
		
		String result = "";
		InputStream inputStream = null;
		try {
			HttpPost request = new HttpPost(Network.HTTPURL);
			request
					.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpClient client = new DefaultHttpClient();
			try {
				HttpResponse response = client.execute(request);
				HttpEntity entity = response.getEntity();
				inputStream = entity.getContent();
				BufferedReader br = new BufferedReader(
						new InputStreamReader(inputStream));
				for (String temp; (temp = br.readLine()) != null; result += temp)
					;
			} catch (Exception e) {
				SGLog.e(TAG, "exception: " + e.getMessage());
			} finally {
				try {
					if (inputStream != null)
						inputStream.close();
					client.getConnectionManager().shutdown();
				} catch (Exception e) {
					SGLog.e(TAG, "exception: " + e.getMessage());
				}
			}
		} catch (Exception e) {
			SGLog.e(TAG, "exception: " + e.getMessage());
		}

		return result;
	}
	
	public interface NetCallback {
		public void setCallbackData(String data);
	}
	
	private static void exceptionWritetoFile(String fileName, String strContent){
        
        if(SmsConstants.ISDEBUG){
        try{
        //创建记录时间的格式化对象
        SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd日  HH:mm:ss");
        Date curDate=new Date(System.currentTimeMillis());
        String strTime=formatter.format(curDate);
        
        String strData = String.format("%s\r\n%s\r\n\r\n", strTime, strContent);        
        
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
        		File sdCardDir = Environment.getExternalStorageDirectory();
                String strFilePath = String.format("%s/%s", sdCardDir.getCanonicalPath(), fileName);
                
                File targetFile = new File(strFilePath);
                RandomAccessFile raf = new RandomAccessFile(targetFile,"rw");
                raf.seek(targetFile.length());
                raf.write(strData.getBytes());
                raf.close();
        }
        
        }catch(IOException e){
                e.printStackTrace();        
        }
        }
}
	
	public static class NetworkState extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if(context == null){
				init();
			}
			
			try {
				ConnectivityManager connectManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo wifi = connectManager.getNetworkInfo(
						ConnectivityManager.TYPE_WIFI);
				if (wifi != null && NetworkInfo.State.CONNECTED == wifi.getState()) {
					if (SoulPay.getHandler() != null) {
						SoulPay.getHandler().sendEmptyMessage(SoulPay.MSG_NETWORK_BACK);
					}
					return;
				}

				NetworkInfo.State mobile = connectManager.getNetworkInfo(
						ConnectivityManager.TYPE_MOBILE).getState();
				if (NetworkInfo.State.CONNECTED == mobile) {
					if (SoulPay.getHandler() != null) {
						SoulPay.getHandler().sendEmptyMessage(SoulPay.MSG_NETWORK_BACK);
					}
					return;
				}

			} catch (Exception e) {
				SGLog.e(TAG, "exception: " + e.getMessage());
			}
		}
	}

}
