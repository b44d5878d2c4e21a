/*
 * Hosts a Cocos2d-x game activity and connects it to the SGAndSdk login and payment SDK, Umeng
 * analytics and sharing, location lookup, the clipboard, image picking and a web shop. Static
 * entry points post a MsgType to the static handler, which runs the matching action on the thread
 * that created it in onCreate. Results go back through SGAppUtils callbacks, either from
 * mSdkListener or from onActivityResult. onCreate must run first, because it sets the static
 * instance and handler that the static methods use. Lifecycle callbacks are forwarded to SGAndSdk,
 * and ReleaseListen undoes the network receiver and SDK setup before the process is killed.
 */
package com.ixderia.slithersg;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.ixderia.sgand.SGAndResult;
import com.ixderia.sgand.SGAndSdk;
import com.ixderia.sgand.proxy.SdkListener;
import com.ixderia.sgsdkproject.sgsdk.SGSDKManagerJNI;
import com.ixderia.sgsdkproject.sgtool.SGLog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.social.CCUMSocialController;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.exten.Common;
import org.cocos2dx.exten.ImageUtils;
import org.cocos2dx.exten.LocationSvc;
import org.cocos2dx.exten.SGAppUtils;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class HelloLua extends Cocos2dxActivity {
    /**
     * Created by initHandler during onCreate and null until then, so calling handleMessage before
     * onCreate throws a NullPointerException.
     */
    private static Handler handler = null;
    /**
     * Most recently created activity. enterWebShop, moreGame, doPay, getPayInfo and the exit
     * dialog all act on it rather than on a passed-in activity.
     */
    static HelloLua instance = null;
    /**
     * Order id of the last payment that getPayInfo passed to SGAndSdk.doPay. It starts as "".
     */
    private static String lastOrderId;
    private ImageUtils imageUtils = null;
    private NetCheckReceiver myNetCheckReceiver = null;
    /**
     * Starts false on each new instance, so within one instance the network receiver is registered
     * once. ReleaseListen unregisters it.
     */
    private boolean m_bHasRegiste = false;
    /**
     * Registered with SGAndSdk.initSdk in onCreate. From then on, pay results and login results
     * arrive here.
     */
    private SdkListener mSdkListener = new SdkListener() {
        @Override
        public void onCallBack(int resultCode, String message) {
            SGLog.d("mSdkListener-->resultCode=" + resultCode + "||message=" + message);
            switch (resultCode) {
                // Every pay result here reaches native code; a failure or a cancel also shows a
                // short toast.
                case SGAndResult.PAY_SUCCESS:
                    SGAppUtils.payForProductResult(resultCode, message);
                    return;
                case SGAndResult.PAY_FAILED:
                    SGAppUtils.payForProductResult(resultCode, message);
                    Toast.makeText(HelloLua.this, "支付失败", Toast.LENGTH_SHORT).show();
                    return;
                case SGAndResult.PAY_CANCEL:
                    SGAppUtils.payForProductResult(resultCode, message);
                    Toast.makeText(HelloLua.this, "支付取消", Toast.LENGTH_SHORT).show();
                    return;
                default:
                    return;
            }
        }

        @Override
        public void onLoginResult(Map<String, String> pUserInfos) {
            // Each field is read by a fixed key. A missing key gives null, which is passed on
            // unchanged, except for the nickname.
            String userId = pUserInfos.get("userId");
            String userName = pUserInfos.get("userName");
            String gender = pUserInfos.get("gender");
            String avatarUrl = pUserInfos.get("avatar_url");
            String area = pUserInfos.get("area");
            String nickName = pUserInfos.get("nickName");
            // TextUtils.isEmpty is true for null as well as "". For example, userName "p1" with
            // nickName "" sends "p1" as the nickname.
            if (TextUtils.isEmpty(nickName)) {
                nickName = userName;
            }
            // Native code receives the values in this order: nickname, avatar url, user id.
            SGAppUtils.getOnLoginResult(nickName, avatarUrl, userId);
            String logStr = "userId=" + userId + ",userName=" + userName + ",avatar_url=" + avatarUrl + ",gender=" + gender + ",area=" + area + ",nickName=" + nickName;
            Log.d("lawDebug", "-onLoginResult->" + logStr);
            SGLog.d("onLoginResult->" + logStr);
        }

        @Override
        public void onNotifyBundle(Bundle bd) {
        }
    };

    /**
     * Kinds of work for the handler. Each is sent as its ordinal and turned back with values(), so
     * sender and receiver both depend on this one enum.
     */
    public enum MsgType {
        startPick,
        startLoacate,
        clipbroad,
        loginThirdPlat,
        sendInfoToThirdPlat,
        doPayThirdPlat,
        changeAccount,
        moreGame
    }

    static {
        // Loaded once, when the class is initialized, so the native libraries are in place before
        // onCreate or any static entry point runs.
        System.loadLibrary("gcloud_voice");
        System.loadLibrary("sgsdk");
        System.loadLibrary("hellolua");
        lastOrderId = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        initHandler();
        // SGAppUtils is given this activity before the image helper, the network receiver and the
        // SDKs are set up.
        new SGAppUtils().init(this);
        this.imageUtils = new ImageUtils(this);
        if (!this.m_bHasRegiste) {
            this.myNetCheckReceiver = new NetCheckReceiver();
            checkNet();
            this.m_bHasRegiste = true;
        }
        Log.d("lawDebug", "--onCreate--1-");
        // The SGSDK JNI layer gets the activity and its app key before the Umeng and SGAndSdk
        // setup below.
        SGSDKManagerJNI.init(this, "YOUR_SGSDK_APP_KEY");
        Log.d("lawDebug", "--onCreate--2-");
        // isUmengSina is set before initSocialSDK, and shareType is set after it.
        Config.isUmengSina = true;
        UMShareAPI.get(this);
        CCUMSocialController.initSocialSDK(this, "com.umeng.social");
        Config.shareType = "cocos2dx";
        Log.d("lawDebug", "--onCreate--3-");
        SGAndSdk.initSdk(this, true, this.mSdkListener);
        Log.d("lawDebug", "--onCreate--4-");
        Log.d("lawDebug", "--onCreate--5-");
    }

    /**
     * Static entry point that relies on instance, so onCreate must have run. The player id is
     * passed to WebShopActivity as the extra "playerId".
     */
    public static void enterWebShop(String param) {
        Log.e("enterWebShop", "enterWebShop");
        Intent mIntent = new Intent();
        mIntent.setClass(instance, WebShopActivity.class);
        mIntent.putExtra("playerId", param);
        // The request code comes back to onActivityResult, which notifies native code whatever
        // the result code.
        instance.startActivityForResult(mIntent, Common.ACTIVITY_RESULT_WEBSHOP);
    }

    public Cocos2dxGLSurfaceView onCreateGLSurfaceView() {
        return new LuaGLSurfaceView(this);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Asks EGL for RGB 565 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking and SGAndSdk get each resume here, matched by the pause in
        // onPause.
        MobclickAgent.onResume(this);
        SGAndSdk.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        SGAndSdk.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SGAndSdk.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SGAndSdk.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SGAndSdk.onStop();
    }

    /**
     * Can be called from any thread, because the message is queued to the handler made in
     * initHandler and runs on that handler's thread. For example, startLoacate is sent as what = 1
     * and decoded back to startLoacate there.
     */
    public static void handleMessage(MsgType msgtype, Object obj) {
        Message msg = new Message();
        msg.what = msgtype.ordinal();
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * Used for kinds that carry no payload, such as startPick, startLoacate, changeAccount and
     * moreGame.
     */
    public static void handleMessage(MsgType msgtype) {
        handleMessage(msgtype, null);
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        // A Handler built with no arguments binds to the looper of the current thread. Here that
        // is the main thread running onCreate, so every action below runs on the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.what must be a valid ordinal. Any other value throws
                // ArrayIndexOutOfBoundsException.
                MsgType msgtype = MsgType.values()[msg.what];
                switch (msgtype) {
                    case startPick:
                        Log.d("photo", "startPick--" + Build.VERSION.SDK_INT + "----:" + Build.MANUFACTURER + "---:" + Build.MODEL);
                        // Vivo devices and KitKat and below use the album picker; other devices
                        // use startPick.
                        if (Build.MANUFACTURER.equals("vivo")) {
                            HelloLua.this.imageUtils.byAlbum();
                            return;
                        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                            HelloLua.this.imageUtils.startPick();
                            return;
                        } else {
                            HelloLua.this.imageUtils.byAlbum();
                            return;
                        }
                    case startLoacate:
                        Log.d("lawDebug", "--startLoacate-1-");
                        HelloLua.this.startLoacate();
                        return;
                    case clipbroad:
                        // The payload must be a String. Any other type throws ClassCastException.
                        HelloLua.this.clipbroad((String) msg.obj);
                        return;
                    case loginThirdPlat:
                        // "0" = default login, "1" and "2" select a specific SDK login type
                        Log.d("lawDebug", "---loginThirdPlat->" + msg.obj);
                        // "1" calls doSdkLogin(2) and "2" calls doSdkLogin(1). Any other value,
                        // including null, does nothing.
                        if (!"0".equals(msg.obj)) {
                            if (!"1".equals(msg.obj)) {
                                if (!"2".equals(msg.obj)) {
                                    return;
                                }
                                SGAndSdk.doSdkLogin(1);
                                return;
                            }
                            SGAndSdk.doSdkLogin(2);
                            return;
                        } else {
                            SGAndSdk.doSdkLogin();
                            return;
                        }
                    case sendInfoToThirdPlat:
                        // The payload is cast to a Map of role info. getUserInfo ignores a null
                        // map.
                        HelloLua.getUserInfo((Map) msg.obj);
                        return;
                    case doPayThirdPlat:
                        // getPayInfo ignores a null map and an order id equal to the previous one.
                        HelloLua.getPayInfo((Map) msg.obj);
                        return;
                    case changeAccount:
                        HelloLua.changeAccount();
                        return;
                    case moreGame:
                        HelloLua.moreGame();
                        return;
                    default:
                        return;
                }
            }
        };
    }

    /**
     * One-shot receiver: after the first matching broadcast it reports to native code and
     * unregisters itself, so each startLoacate call registers a new one.
     */
    private class LocationBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Common.LOCATION_ACTION)) {
                // Either coordinate falls back to 0.0 when its extra is missing.
                double latitude = intent.getDoubleExtra(Common.LOCATION_LATITUDE, 0.0d);
                double longitude = intent.getDoubleExtra(Common.LOCATION_LONGITUDE, 0.0d);
                // The address text is sent first, then the coordinates as floats, with longitude
                // before latitude.
                SGAppUtils.getLocationResult(getaddress(latitude, longitude));
                SGAppUtils.getCoordinateResult((float) longitude, (float) latitude);
                HelloLua.this.unregisterReceiver(this);
            }
        }

        /**
         * Reverse-geocodes at most one result and appends its admin area to the returned text. On
         * an IOException or an empty result it returns "".
         */
        public String getaddress(double latitude, double longitude) {
            String address = "";
            List<Address> addList = null;
            Geocoder ge = new Geocoder(HelloLua.this);
            try {
                addList = ge.getFromLocation(latitude, longitude, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (addList != null && addList.size() > 0) {
                for (int i = 0; i < addList.size(); i++) {
                    Address ad = addList.get(i);
                    address = address + ad.getAdminArea();
                }
            }
            return address;
        }
    }

    /**
     * The receiver is registered before LocationSvc starts, so a broadcast sent soon after the
     * service starts can still be caught.
     */
    public void startLoacate() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Common.LOCATION_ACTION);
        BroadcastReceiver broadcastReceiver = new LocationBroadcastReceiver();
        registerReceiver(broadcastReceiver, filter);
        Log.d("lawDebug", "--startLoacate-2-");
        Intent i = new Intent();
        i.setClass(this, LocationSvc.class);
        startService(i);
        Log.d("lawDebug", "--startLoacate-3-");
    }

    /**
     * Called from the handler for changeAccount and passed straight to the SDK's account switch.
     */
    public static void changeAccount() {
        Log.d("lawDebug", "changeAccount");
        SGAndSdk.doSdkSwitchAccount();
    }

    public static void moreGame() {
        Log.d("lawDebug", "moreGame");
        SGAndSdk.moreGame(instance);
    }

    /**
     * Listens for both the system connectivity broadcast and the custom "noConnectivity" action.
     * ReleaseListen unregisters this receiver.
     */
    private void checkNet() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("noConnectivity");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        Log.e("netrecv", "registe , id=");
        registerReceiver(this.myNetCheckReceiver, intentFilter);
    }

    /**
     * Returns a fixed id; the context argument is not used.
     */
    public static String getWeixinAppId(Context paramContext) {
        return "YOUR_WEIXIN_APP_ID";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to SGAndSdk and to the Umeng share API first, whatever the request
        // code. Only then does the switch handle the app's own codes.
        SGAndSdk.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        Log.e("requestCode", requestCode + ";" + resultCode);
        switch (requestCode) {
            case Common.ACTIVITY_RESULT_ALBUM:
                try {
                    // On cancel, the temporary picture file is deleted. Exceptions here are only
                    // logged.
                    if (resultCode == RESULT_OK) {
                        // A null bitmap from decodeBitmap leaves the head view unchanged.
                        Bitmap bitmap = this.imageUtils.decodeBitmap();
                        if (bitmap != null) {
                            this.imageUtils.setImageToHeadView(bitmap);
                            return;
                        }
                        return;
                    } else if (this.imageUtils.picFile != null) {
                        this.imageUtils.picFile.delete();
                        return;
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case Common.ACTIVITY_RESULT_SELECTAFTERKIKAT:
                // The picked image uri is passed on for cropping. A cancel or a null intent does
                // nothing.
                if (resultCode == RESULT_OK && data != null) {
                    this.imageUtils.cutImageAfterKikat(data.getData());
                    return;
                }
                return;
            case Common.ACTIVITY_RESULT_AFTERKIKAT:
                if (resultCode == RESULT_OK && data != null) {
                    // The returned intent is handed over whole, and ImageUtils takes the image
                    // from it.
                    this.imageUtils.setIntentToHeadView(data);
                    return;
                }
                return;
            case Common.ACTIVITY_RESULT_QRSCANNER:
                // Native code always gets a callback: true with the "ResultText" extra on success,
                // or false with "" on a cancel or missing data.
                if (resultCode == RESULT_OK && data != null) {
                    String result = data.getStringExtra("ResultText");
                    System.out.println("扫描成功" + result);
                    SGAppUtils.nativeScannerQRCodeCallback(true, result);
                    return;
                }
                System.out.println("扫描失败");
                SGAppUtils.nativeScannerQRCodeCallback(false, "");
                return;
            case Common.ACTIVITY_RESULT_WEBSHOP:
                Log.d("webShop", "webShopcback");
                SGAppUtils.nativeWebShopResult();
                return;
            default:
                return;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void clipbroad(String str) {
        // Only API levels above Honeycomb use the ClipData clipboard. Honeycomb and below use the
        // older text clipboard.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("text", str);
            clip.setPrimaryClip(clipData);
            return;
        }
        android.text.ClipboardManager clip2 = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clip2.setText(str);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. The app's own exit dialog appears only when
        // SGAndSdk.exit returns true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (SGAndSdk.exit(HelloLua.instance)) {
                        HelloLua.instance.exit();
                    }
                }
            });
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // The volume keys trigger a test pay or login only when SGLog is in debug mode, and
            // they are still passed to super either way.
            if (SGLog.isDebug()) {
                doPay(this);
            }
            return super.onKeyDown(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (SGLog.isDebug()) {
                doLogin();
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public static void doLogin() {
        SGAndSdk.doSdkLogin();
    }

    /**
     * Forwards role info from the game to the SDK. A null map is ignored.
     */
    public static void getUserInfo(Map<String, String> mUserInfos) {
        SGLog.d("HelloLua --- getUserInfo");
        if (mUserInfos != null) {
            SGAndSdk.uploadRoleInfo(mUserInfos);
        }
    }

    // Test payment with fixed data, triggered from the volume-down key in debug mode
    public static void doPay(Activity activity) {
        // order_id is the current time in milliseconds, so each key press makes a new id. The
        // activity argument is not used; the pay runs on instance.
        Map<String, String> mPayInfos = new HashMap<>();
        mPayInfos.put("amount", "1");
        mPayInfos.put("order_id", "" + System.currentTimeMillis());
        mPayInfos.put("product_id", "000");
        mPayInfos.put("product_name", "欢乐大礼包");
        mPayInfos.put("app_user_id", "101");
        mPayInfos.put("app_user_name", "test_user");
        mPayInfos.put("app_ext", "abcdefg");
        mPayInfos.put("product_desc", "abcdefg");
        SGAndSdk.doPay(instance, mPayInfos);
    }

    /**
     * Only an id equal to the one just before is dropped. For example, ids A, A, B, A pay A, B and
     * A, and only the second A is logged and skipped.
     */
    public static void getPayInfo(Map<String, String> mPayInfos) {
        if (mPayInfos != null) {
            String orderId = mPayInfos.get("order_id");
            System.out.println("getPayInfo  lastOrderId || orderId = " + lastOrderId + "||" + orderId);
            if (lastOrderId.equals(orderId)) {
                SGLog.e("**************订单号重复**************");
            } else {
                lastOrderId = orderId;
                SGAndSdk.doPay(instance, mPayInfos);
            }
        }
    }

    /**
     * Builds a dialog titled with the app label. Confirming finishes the activity, releases the
     * listeners and ends the process with System.exit(0); cancelling only dismisses the dialog.
     */
    public void exit() {
        PackageManager pm = instance.getPackageManager();
        String appName = instance.getApplicationInfo().loadLabel(pm).toString();
        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
        builder.setTitle(appName);
        builder.setMessage("确定退出游戏？");
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("finish", "click back");
                HelloLua.instance.finish();
                HelloLua.this.ReleaseListen();
                System.exit(0);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        return null;
    }

    /**
     * Returns true only when there is an active network and it reports itself available. A null
     * context or no active network gives false.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
            return false;
        }
        return false;
    }

    /**
     * Ends the Umeng session, unregisters the receiver registered in checkNet, and lets SGAndSdk
     * tear down.
     */
    private void ReleaseListen() {
        MobclickAgent.onKillProcess(this);
        Log.e("netrecv", "myNetCheckReceiver");
        unregisterReceiver(this.myNetCheckReceiver);
        SGAndSdk.onDestroy();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the listeners are released, System.exit(0) ends the whole process, so no code runs
        // in it after onDestroy.
        ReleaseListen();
        System.exit(0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwarded so the SDK can read intents delivered to the activity while it is already
        // running.
        SGAndSdk.onNewIntent(intent);
    }
}
