/*
 * Gives each test class here a fresh phone per test: Phone.begin and grantPermissions run before
 * each test and Phone.reset after it. The helpers read back what the game, the log tags,
 * StandInServer and the toasts recorded, build an order map, and end each game message or click
 * with Phone.startRequested.
 */
package com.ixderia.slithersg;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.Toast;

import com.ixderia.sgand.proxy.SdkListener;
import com.privivex.ipay.IPayCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** The app on a phone (see Phone), with what the game, the player and the servers saw. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    @Before
    public void startPhone() throws Exception {
        Phone.begin();
        Phone.grantPermissions();
    }

    @After
    public void resetPhone() {
        Phone.reset();
    }

    /** A listener of the SDKs' results and notices, and a payer's callback, that keeps what it heard. */
    public static class Heard implements SdkListener, IPayCallback {
        /**
         * Each SdkListener result becomes "code:message", and each payer callback becomes "suc:",
         * "fail:" or "cancel:" followed by the product, all in call order, so tests can compare
         * the whole list.
         */
        public final List<String> results = new ArrayList<>();
        public final List<Bundle> bundles = new ArrayList<>();

        @Override
        public void onCallBack(int resultCode, String message) {
            results.add(resultCode + ":" + message);
        }

        @Override
        public void onLoginResult(Map<String, String> userInfos) {
        }

        @Override
        public void onNotifyBundle(Bundle bd) {
            bundles.add(bd);
        }

        @Override
        public void sucBack(String product) {
            results.add("suc:" + product);
        }

        @Override
        public void failBack(String product) {
            results.add("fail:" + product);
        }

        @Override
        public void cancelBack(String product) {
            results.add("cancel:" + product);
        }
    }

    protected static String last(List<String> list) {
        // Returns null for an empty list rather than throwing, so an assertEquals against an
        // expected last entry fails plainly.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** What the game's native stand-in received. */
    protected static List<String> gameReceived() {
        List<String> calls = new ArrayList<>();
        // Reads the "hellolua" log tag, where game-bound calls appear as lines like
        // "payForProductResult(5, 支付成功)".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("hellolua")) {
            calls.add(item.msg);
        }
        return calls;
    }

    protected static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** The stand-in server's log lines for paths containing part. */
    protected static List<String> requests(String part) {
        List<String> lines = new ArrayList<>();
        for (String line : StandInServer.requests()) {
            // Only the text before the first " -> " is matched, so anything after it on the line
            // is ignored.
            if (line.split(" -> ")[0].contains(part)) {
                lines.add(line);
            }
        }
        return lines;
    }

    protected static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(Phone.app()).getShownToasts()) {
            // The toast's text is read from the shadow's "text" field by reflection;
            // String.valueOf turns a missing text into "null".
            Object text = ReflectionHelpers.getField(shadowOf(toast), "text");
            texts.add(String.valueOf(text));
        }
        return texts;
    }

    protected static Map<String, String> order(String amount, String orderId) {
        // Fixed product p1, user 7 and ext x; tests read these back in order logs, e.g.
        // order("600", "S1") shows up as app_order_id=S1&product_id=p1&amount=600.
        Map<String, String> map = new HashMap<>();
        map.put("amount", amount);
        map.put("order_id", orderId);
        map.put("product_id", "p1");
        map.put("product_name", "钻石");
        map.put("app_user_id", "7");
        map.put("app_ext", "x");
        return map;
    }

    /** The game sends a message, and the phone runs what follows; returns what other apps are asked. */
    protected static List<ShadowActivity.IntentForResult> game(HelloLua.MsgType type, Object obj) {
        Phone.run(() -> HelloLua.handleMessage(type, obj));
        return Phone.startRequested();
    }

    protected static void click(String text) {
        // A missing button fails the test at once with its text, instead of letting later
        // assertions fail for an unclear reason.
        if (!Phone.click(text)) {
            throw new AssertionError("no button " + text);
        }
        Phone.settle();
        Phone.startRequested();
    }
}
