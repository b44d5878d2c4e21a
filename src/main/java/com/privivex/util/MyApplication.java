package com.privivex.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;

import com.secneo.mmb.Helper;
import com.ixderia.sgand.util.RefInvoke;
import com.ixderia.sgsdkproject.sgtool.SGLog;
import com.ixderia.sgsdkproject.sgtool.SGOperator;
import com.privivex.xml.PayTypeConfig;

import java.lang.reflect.Constructor;

public class MyApplication extends Application{

	private static Context mContext;
	private static final String TAG = MyApplication.class.getName();
	
	private Object unicomApp;
	
	public static void setAppContext(Context context){
		mContext = context;
	}
	
	public static Context getAppContext(){		
		return mContext;
	}
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		
		if(PayTypeConfig.getInstance(base).woshopEnable() 
				&&   "chinaunicom".equals(SGOperator.getOperator(base))){
				try {
					Constructor<?> cons = Class.forName("com.unicom.shield.UnicomApplicationWrapper").getConstructor();
					unicomApp = cons.newInstance();
					RefInvoke.invokeMethod("com.unicom.shield.UnicomApplicationWrapper", 
							   "attachBaseContext", 
							   unicomApp, 
							   new Class[] {Context.class}, 
							   new Object[] {base});
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		
		String currentProcessName = getCurProcessName(this);
		if(this.getPackageName().equals(currentProcessName)){
			try{
				String operator = DeviceUtil.getOperator(this);
				if(operator.equals("chinaunicom")||operator.equals("chinatele")){
				
					}else {
				if(PayTypeConfig.getInstance(this).ydmmEnable()){
					SGLog.i("SGSMS", "start init mm on application.attachBaseContext");
					Helper.install(this);				
				}else{
					SGLog.e(TAG, "mm pay was unable!");
				}}			
			}catch(Exception e){
				e.printStackTrace();
				SGLog.e(TAG, "attachBaseContext exception: " + e.getMessage());
			}			
		}
	    
	
	}
	
	@Override
	public void onCreate() {
		super.onCreate();	
		SGLog.i("SGSMS", "application.oncreate---------!");
		
		String currentProcessName = getCurProcessName(this);
		if(this.getPackageName().equals(currentProcessName)){		
			try{
				if(PayTypeConfig.getInstance(this).jdEnable()){
				SGLog.i("SGSMS", "start load megjb.so!");
				System.loadLibrary("megjb");
				}else{
					SGLog.e("SGSMS", "jd pay was unable!");
				}
							
			}catch(Exception | UnsatisfiedLinkError e){
				e.printStackTrace();
				SGLog.e(TAG, "loadLibrary Exception: " + e.getMessage());
			}
			
			if(PayTypeConfig.getInstance(this).woshopEnable() && unicomApp != null )
			RefInvoke.invokeMethod("com.unicom.shield.UnicomApplicationWrapper", 
					   "onCreate", 
					   unicomApp, 
					   new Class[] {}, 
					   new Object[] {});
		}
		setAppContext(getApplicationContext());
	}
	
	private String getCurProcessName(Context context) {
		try{
		int pid = android.os.Process.myPid();
	    ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    for (RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
	        if (appProcess.pid == pid) {
	            return appProcess.processName;
	        }
	    }
		}catch(Exception e){
			e.printStackTrace();
			SGLog.e(TAG, "getCurProcessName exception: " + e.getMessage());
		}
	    return null;
	}
}
