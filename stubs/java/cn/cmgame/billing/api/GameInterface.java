// Stand-in for China Mobile's game base billing SDK. It never bills: doBilling answers "not ordered"
// (3) unless a test's own call to setBillingResult says otherwise. exit asks the player with a dialog.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

public class GameInterface {
    private static final String TAG = "GameInterface";
    private static int billingResult = 3;

    public interface ILoginCallback {
        void onResult(int resultCode, String msg, Object arg);
    }

    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object arg);
    }

    public interface GameExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }

    /** For tests only: the result code the next doBilling calls answer with. */
    public static void setBillingResult(int resultCode) {
        billingResult = resultCode;
    }

    public static void initializeApp(Activity activity) {
        Log.i(TAG, "initializeApp");
    }

    public static void initializeApp(Activity activity, String gameName, String providerName,
            String serviceTel, String dummy, ILoginCallback callback) {
        Log.i(TAG, "initializeApp with login callback");
    }

    public static void doBilling(Activity activity, boolean isRepeated, boolean useSms,
            String billingIndex, String cpParam, IPayCallback callback) {
        Log.i(TAG, "doBilling " + billingIndex + " order " + cpParam + " -> " + billingResult);
        callback.onResult(billingResult, billingIndex, null);
    }

    public static void exit(Activity activity, final GameExitCallback callback) {
        new AlertDialog.Builder(activity).setMessage("退出游戏？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirmExit();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancelExit();
                    }
                }).show();
    }
}
