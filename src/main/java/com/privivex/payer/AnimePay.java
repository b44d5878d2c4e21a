/*
 * Sells a product by premium SMS. pay shows a confirmation dialog, and on confirmation sendMessage
 * texts the product's pay code and the order to the product's number. The text carries a fresh
 * random token, and the send and delivery reports come back as broadcasts tagged with that token.
 * A 30-second timer reports failure if no matching report arrives. mServiceReceiver, TimeOutTask
 * and the dialog buttons all feed payResult, and dialog changes are posted through
 * showProgressInfo to mHandler. init must run before pay, and onDestroy must follow init.
 */
package com.privivex.payer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;

import com.privivex.ipay.AbstractPay;
import com.privivex.ipay.IPayCallback;
import com.privivex.payer.adm.pay.PayDialog;
import com.privivex.payer.adm.pay.ResourcesUtil;
import com.privivex.util.Convert;

import java.security.SecureRandom;
import java.util.Timer;
import java.util.TimerTask;

public class AnimePay extends AbstractPay {

	/**
	 * Message codes for mHandler: SHOW updates the progress text and schedules a close after arg1
	 * seconds, TIMEOUT ends the purchase as failed, and CLOSE only dismisses the dialogs.
	 */
	private final int SHOW=1;
	private final int TIMEOUT=2;
	private final int CLOSE=0;
	
	private static final String NUM_1001 = "11802115200";
    private static final String NUM_1002 = "11802115150";
    private static final String NUM_1003 = "11802115100";
    private static final String NUM_1004 = "11802115060";
    private static final String NUM_1005 = "11802115100";
    private static final String NUM_1006 = "11802115150";
    private static final String NUM_1007 = "11802115200";
    private static final String NUM_1008 = "11802115080";
    private static final String NUM_1009 = "11802115180";
    private static final String NUM_1010 = "11802115200";
    private static final String NUM_1011 = "11802115020";
    private static final String NUM_1012 = "11802115001";
    private static final String NUM_1013 = "11802115300";

	private mServiceReceiver smsSendSer;
    private mServiceReceiver smsDeliverSer;
    private PayDialog dialogEgame;
    private ProgressDialog mDialog = null;
    /**
     * Chooses which confirmation dialog showAlertDialog builds; when true the PayDialog is used
     * and mDialog is neither shown nor given new text.
     */
    private boolean egameLike = true;
    
    private final String SMS_SEND_ACTIOIN = "SMS_SEND_ACTIOIN";
    private final String SMS_DELIVERED_ACTION = "SMS_DELIVERED_ACTION";
    private final String SPLIT = "###";
    private final String EXTRA_SMS_TOKEN = "sms_token";
    private final SecureRandom tokenRandom = new SecureRandom();
    /**
     * Token of the most recent send; broadcasts carrying any other value are ignored, so only the
     * latest SMS can produce a result.
     */
    private volatile String smsToken;
	
	private final String[] code_array={
			"131000RL000001B002Rg001", "131000RL000001B002Rf001", "131000RL000001B002Rh001","131000RL000001B002Ri001"
			, "131000RL000001B002Rj001", "131000RL000001B002Rk001", "131000RL000001B002Rl001", "131000RL000001B002Rm001"
			, "131000RL000001B002Rn001", "131000RL000001B002Ro001", "131000RL000001B002Rp001", "131000RL000001B002Rq001"
			, "131000RL000001B002Rr001"};
	
	private final String[]number_array={ 
			NUM_1001 , NUM_1002 , NUM_1003, NUM_1004 , NUM_1005, 
			NUM_1006 , NUM_1007 , NUM_1008, NUM_1009 , NUM_1010,
			NUM_1011 , NUM_1012 , NUM_1013};
	
	/**
	 * Posts from TimeOutTask and the delay thread land here, so dialog changes and the timeout
	 * outcome run on the thread this handler is bound to rather than on those threads.
	 */
	private Handler mHandler =new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==CLOSE){
				dimiss();
			}else if(msg.what==TIMEOUT){
				payingFlag=false;
				dimiss();
				payResult(PAY_FAIL, product);				
			}else{
				if(!egameLike){
					if(mDialog!=null){
						mDialog.setMessage(String.valueOf(msg.obj));
					}
				}
				// -1 leaves the dialog open; any other arg1 is a delay in seconds, e.g. 3 makes
				// the thread sleep 3000 ms and then post CLOSE.
				if (msg.arg1==-1) {
					return;
				}
				// 延迟 arg1 秒后关闭对话框
				 new Thread(new Runnable() {
				 	public void run() {
						try {
							Thread.sleep(msg.arg1*1000);
							showProgressInfo(CLOSE, "  ", 0);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
				 		
				 	}
				 }).start();
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Runs the one-shot TimeOutTask; stopTimer cancels and nulls it, and a cancelled Timer cannot
	 * schedule again, which is why sendMessage creates a new one when it is null.
	 */
	Timer timer=new Timer();
	
	private void dimiss(){
		if (dialogEgame!=null) {
			dialogEgame.dismiss();
		}
		// mDialog is only dismissed while it is showing; dialogEgame is dismissed whenever it
		// exists.
		if (mDialog!=null&&mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	
	/**
	 * Built once in init and reused by each send, which resets its text to the waiting message
	 * before showing it.
	 */
	private void initProcessDialog(){
		mDialog=new ProgressDialog(activity);
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
		mDialog.setTitle("提示");
		mDialog.setMessage("请稍候...");
		mDialog.setIndeterminate(false);// 设置进度条是否为不明确
		mDialog.setCancelable(false);// 设置是否可以用退出键关闭

	}
	/**
	 * The two receivers registered here are unregistered in onDestroy, so the calls must pair;
	 * initFinish is set only after both registrations return.
	 */
	@Override
	public void init(Activity activity, IPayCallback pcb) {
		super.init(activity, pcb);
		PAY_URL="http://uc.paygate.example/sms/icartoons/order_log.php?";
		type="anime";
		initProcessDialog();
		smsSendSer = new mServiceReceiver();
        activity.registerReceiver(smsSendSer,
                new IntentFilter(SMS_SEND_ACTIOIN));
        
        smsDeliverSer = new mServiceReceiver();
        activity.registerReceiver(smsDeliverSer, new IntentFilter(
                SMS_DELIVERED_ACTION));
        initFinish=true;
	}

	private void showAlertDialog(final String desc ,String price,final String order) {
		if (egameLike) {
			egameDialog(desc,price,order);
		}else {
			customDialog(desc,price,order);
		}
	}
	/**
	 * The buy button starts sendMessage; cancel clears payingFlag, shows a note for 3 seconds and
	 * reports PAY_CANCEL.
	 */
	private void customDialog(final String desc,final String price,final String order){
		String message="您正在购买 "+desc+", 价格 "+price+"元(不含通信费), 购买成功后获得"+desc+" ,取消不扣费。";
		new AlertDialog.Builder(activity).setTitle("提示").setMessage(message)
		.setCancelable(false)
		.setPositiveButton("购买", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				sendMessage(order);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				payingFlag=false;
				showProgressInfo(SHOW, "您已取消购买", 3);
				payResult(PAY_CANCEL, product);
			}
		}).show();
	}
	/**
	 * The theme is looked up by resource name at run time; every pay method sends the same SMS
	 * because the index is not used.
	 */
	private void egameDialog(final String desc,final String price,final String order) {
		int theme = ResourcesUtil.getResByName(activity, "adm_pay_dialog",
                "style");
		dialogEgame = new PayDialog(activity,theme, desc, price,
                new PayDialog.PayDialogListener() {
            public void payMethodIdx(int index) {
                sendMessage(order);
            }

            public void payCancel() {
				payResult(PAY_CANCEL, product);
            }

        });
        dialogEgame.show();
	
	}
	
	
	/**
	 * Returns once the dialog is up; the outcome is reported later by the dialog's cancel, the
	 * receiver or the timeout.
	 */
	public void pay(String product, String order) {
		super.pay(product, order);
		showAlertDialog(describe,fPrice+"",order);
		
	}
	/**
	 * The SMS body is the product's pay code, then ###, then the order, e.g. pay code P and order
	 * 42 give P###42. The number also comes from the product, and nothing is sent or reported when
	 * either string is empty.
	 */
	private void sendMessage(String order){
		String code = getPaycodeByProduct(product)+SPLIT+order;
		String number = getNumberByPruduct(product);
		if(code.isEmpty() || number.isEmpty())
        {
			return;
        }
			try{
				if(!egameLike)
				if(mDialog != null){
					mDialog.setMessage("请稍候...");
					mDialog.show();
				}
			     
			     // Two random longs in hex give a token of up to 32 characters; making a new one
			     // per send makes reports of earlier sends fail the receiver's check.
			     smsToken = Long.toHexString(tokenRandom.nextLong()) + Long.toHexString(tokenRandom.nextLong());
			     Intent itSend = new Intent(SMS_SEND_ACTIOIN);
			     // setPackage keeps both broadcasts inside this app, and the token extra ties them
			     // to this send.
			     itSend.setPackage(activity.getPackageName());
			     itSend.putExtra(EXTRA_SMS_TOKEN, smsToken);
			     Intent itDeliver = new Intent(SMS_DELIVERED_ACTION);
			     itDeliver.setPackage(activity.getPackageName());
			     itDeliver.putExtra(EXTRA_SMS_TOKEN, smsToken);
			     // Both PendingIntents use request code 0; FLAG_UPDATE_CURRENT writes the new
			     // token into any existing one, otherwise old extras would be kept and the reports
			     // ignored.
			     PendingIntent mSendPI = PendingIntent.getBroadcast(activity, 0,itSend, PendingIntent.FLAG_UPDATE_CURRENT);
			     PendingIntent mDeliverPI = PendingIntent.getBroadcast(activity, 0,itDeliver, PendingIntent.FLAG_UPDATE_CURRENT);
			     SmsManager smsManager = SmsManager.getDefault();
			     smsManager.sendTextMessage(number, null, code, mSendPI,mDeliverPI);
			     // Set only after sendTextMessage returns; after 30 000 ms the timeout posts
			     // TIMEOUT unless a matching report has stopped the timer first.
			     payingFlag=true;
			     if(timer == null){
			    	 timer=new Timer();
			     }
			     timer.schedule(new TimeOutTask(), 30*1000);
			   }catch(Exception e)  
			   {  
			  	 e.printStackTrace();
			   } 
	}
	@Override
	public float getPriceByProduct(String product) {
		return super.getPriceByProduct(product);
	}

	@Override
	public String getPaycodeByProduct(String product) {
		return Convert.admPointByProduct(product);
	}
	public String getNumberByPruduct(String product){
		return Convert.admPhoneByProduct(product);
	}
	/**
	 * Unregisters the receivers that init registered, so it must only run after init.
	 */
	public void onDestroy(Activity activity) {
		activity.unregisterReceiver(smsSendSer);
        activity.unregisterReceiver(smsDeliverSer);
		super.onDestroy(activity);
	}
	
	/**
	 * Posts rather than acting directly, so callers on timer or helper threads never touch
	 * dialogs; delay becomes arg1 and message becomes obj.
	 */
	public void showProgressInfo(int what,String message, int delay){
		Message msg=new Message();
		msg.what=what;
		msg.arg1=delay;
		msg.obj=message;
		mHandler.sendMessage(msg);
	}
	
	private void stopTimer(){
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
	}
	
	/**
	 * Fires once, 30 seconds after a send that got no matching report, and through mHandler
	 * reports PAY_FAIL.
	 */
	class TimeOutTask extends TimerTask{
		@Override
		public void run() {
			showProgressInfo(TIMEOUT, "请稍候...", 0);
		}	
	}  
	/**
	 * Reports the outcome to the base class first, then to the caller's callback; unknown flags do
	 * nothing.
	 */
	private void payResult(int flag,String product){
		switch (flag) {
		case PAY_SUC:
			super.onPayEvent(PAY_SUC, null);
			pcb.sucBack(product);
			break;
		case PAY_FAIL:
			super.onPayEvent(PAY_FAIL, null);
			pcb.failBack(product);
			break;
		case PAY_CANCEL:
			super.onPayEvent(PAY_CANCEL, null);
			pcb.cancelBack(product);
			break;
		default:
			break;
		}
	}
	/**
	 * Handles both the sent and the delivered report of the current send; the first matching one
	 * stops the timeout and clears payingFlag, and success is reported only when the delivery
	 * report says RESULT_OK.
	 */
	public class mServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
			String token = intent.getStringExtra(EXTRA_SMS_TOKEN);
			String expected = smsToken;
			// Drops reports with no token or a stale one, and any report that arrives before a
			// send.
			if (expected == null || !expected.equals(token)) {
				return;
			}
			stopTimer();
			payingFlag=false;
            if (intent.getAction().equals(SMS_SEND_ACTIOIN)) {
                try {
                	switch (getResultCode()) {
    				case Activity.RESULT_OK:
    					// A successful send only keeps the waiting text for 3 seconds; the final
    					// result waits for the delivery report.
    					showProgressInfo(SHOW, "请稍候...", 3);
    					break;
    				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
    				case SmsManager.RESULT_ERROR_NULL_PDU:
    				case SmsManager.RESULT_ERROR_RADIO_OFF:
    					payingFlag=false;
    					showProgressInfo(SHOW, "购买失败", 3);
    					payResult(PAY_FAIL, product);	
    				default:
    					break;
    				}
				} catch (Exception e) {
		        	showProgressInfo(SHOW, "购买失败", 3);
					payResult(PAY_FAIL, product);	
					e.getStackTrace();
				}
            } else if (intent.getAction().equals(SMS_DELIVERED_ACTION)) {
            	try {
            		switch (getResultCode()) {
    				case Activity.RESULT_OK:
    					showProgressInfo(SHOW, "购买成功", 5);
    					payResult(PAY_SUC, product);											
    					break;
    				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
    				case SmsManager.RESULT_ERROR_NULL_PDU:
    				case SmsManager.RESULT_ERROR_RADIO_OFF:
	    				showProgressInfo(SHOW, "购买失败", 3);
	    				payResult(PAY_FAIL, product);
    				default:
    					break;
    				}
				} catch (Exception e) {
					payingFlag=false;
					showProgressInfo(SHOW, "发送短信失败", 3);
    				payResult(PAY_FAIL, product);
					e.getStackTrace();
				}
            }
        }
    }
}
