/*
 * Wraps the billing library's GameInterface for startup and exit, and turns strings into lowercase
 * hex MD5 digests. initBasePay hands the activity to GameInterface.initializeApp. The exit calls
 * come in two forms. The one-argument form finishes the activity itself when the player confirms.
 * The callback form only reports confirm or cancel to an IPayCallback.
 */
package com.privivex.util;

import android.app.Activity;

import cn.cmgame.billing.api.GameInterface;

import com.privivex.ipay.IPayCallback;
import com.privivex.xml.JdChannelParser;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppHelpUtil {
    /**
     * Hashes the UTF-8 bytes of val and returns 32 lowercase hex characters; returns null if MD5
     * or UTF-8 is unavailable, and a null val throws NullPointerException from getBytes.
     */
    public static String getMD5(String val) {

        MessageDigest md5;
        String revalue = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.update(val.getBytes("UTF-8"));

            byte[] m = md5.digest();

            StringBuilder sb = new StringBuilder(2 * m.length);
            for (byte b : m) {
                // Integer.toHexString drops leading zeros, so byte 0x0A alone would give "a"; the
                // padding makes it "0a" and keeps every byte two characters wide.
                if ((b & 0xFF) < 0x10) {
                    sb.append("0");
                }

                sb.append(Integer.toHexString(b & 0xFF));
            }
            revalue = sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return revalue;
    }


    public static void initBasePay(Activity activity) {
        GameInterface.initializeApp(activity);
    }

    public static void baseExitGame(final Activity activity) {
        System.out.println("baseExitGame1 --->");
        // Only onConfirmExit acts; the activity is finished before the channel name is read.
        GameInterface.exit(activity, new GameInterface.GameExitCallback() {
            public void onConfirmExit() {
                System.out.println("baseExitGame onConfirmExit --->");
                activity.finish();

                // The channel check runs once the player has confirmed, so cancelling the dialog
                // keeps the game open on every channel.
                String mJdchannelName = JdChannelParser.getJdChannelName(activity);
                if (mJdchannelName != null) {
                    System.out.println("mJdchannelName --->" + mJdchannelName);
                    if (!mJdchannelName.contains("测试") && !mJdchannelName.contains("默认渠道")) {
                        activity.finish();
                    }
                }
            }

            public void onCancelExit() {
            }
        });
    }

    public static void exit(Activity activity) {
        activity.finish();
    }

    /**
     * Confirm calls sucBack(null) and cancel calls failBack(null); the activity is not finished
     * here, so the callback must do that if wanted.
     */
    public static void baseExitGame(final Activity activity, final IPayCallback callback) {
        GameInterface.exit(activity, new GameInterface.GameExitCallback() {
            public void onConfirmExit() {
                callback.sucBack(null);
            }

            public void onCancelExit() {
                callback.failBack(null);
            }
        });
    }

    public static void exit(final Activity activity, final IPayCallback callback) {
        // Reports success at once, with no dialog and without finishing the activity.
        callback.sucBack(null);
    }
}
