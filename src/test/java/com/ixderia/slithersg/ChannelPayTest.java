/*
 * Tests the pay flow from a game pay message, through the pay view, to the result the game
 * receives. Each test launches the app, then sends an order, presses buttons by their labels, and
 * checks three things: the requests the server recorded, what the pay SDKs logged, and the last
 * message the game received. The route test chooses the pay route by replacing SGAndSdk's config
 * map with a single payway entry before each order. The last test checks ByteArrayRequest directly
 * on a Volley queue.
 */
package com.ixderia.slithersg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.alipay.sdk.app.PayTask;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.ixderia.sgand.SGAndSdk;
import com.ixderia.sgand.proxy.ProxyChannel;
import com.ixderia.sgchannel.SGSDKDelegate;
import com.ixderia.sgsdkproject.sgsdk.SGPayActivity;
import com.ixderia.sgsdkproject.sgtool.net.ByteArrayRequest;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class ChannelPayTest extends GameTest {
    /**
     * IMSI put on the phone before launch in the route test, so the SIM-based routes have a SIM to
     * act on.
     */
    private static final String UNICOM = "460010123456789";

    /**
     * Returns the newest message the game received, or null when it has received none.
     */
    private static String lastResult() {
        List<String> received = gameReceived();
        return received.isEmpty() ? null : received.get(received.size() - 1);
    }

    @Test
    public void alipayPaysTheOrderAndTellsTheGame() {
        Phone.launch();
        // Sets the status that PayTask will report for this pay; 9000 is checked below to yield
        // result code 5.
        PayTask.setResultStatus("9000");
        game(HelloLua.MsgType.doPayThirdPlat, order("600", "A1"));
        assertTrue(Phone.top() instanceof SGPayActivity);
        // The order log carries the amount as given: 600 stays 600 here.
        assertTrue(requests("/sdk/pay/order_log.php").get(0).contains("app_order_id=A1&product_id=p1&amount=600"));

        click("支付宝支付");
        String payCenter = requests("/pay/aliPay.php").get(0);
        // The same order reaches the pay center as price=6.0, while the order log keeps 600.
        assertTrue(payCenter, payCenter.contains("attach=A1") && payCenter.contains("price=6.0"));
        assertEquals("payForProductResult(5, 支付成功)", lastResult());
        assertTrue(Phone.top() instanceof HelloLua);
    }

    @Test
    public void anOrderIdRightAfterItselfIsDropped() {
        Phone.launch();
        game(HelloLua.MsgType.doPayThirdPlat, order("600", "A1"));
        // The pay view must be closed first; otherwise the second message would not reach the
        // order check with the game on top.
        click("关闭");
        game(HelloLua.MsgType.doPayThirdPlat, order("600", "A1"));
        // The repeated order id A1 sends no second order log and opens no pay view.
        assertEquals(1, requests("/sdk/pay/order_log.php").size());
        assertTrue(Phone.top() instanceof HelloLua);
    }

    /** Whether the pay reached the channel's pay view, and whether SMS was tried first. */
    private static void assertRoute(String payway, Map<String, String> order, boolean smsFirst) {
        // Replaces the whole config map, so payway is the only key the pay code sees.
        ReflectionHelpers.setStaticField(SGAndSdk.class, "mConfigs",
                Collections.singletonMap("payway", payway));
        int smsBefore = logs("Unipay").size();
        game(HelloLua.MsgType.doPayThirdPlat, order);
        assertTrue(payway + " " + order, Phone.top() instanceof SGPayActivity);
        // SMS counts as tried only when the Unipay log grew during this order.
        assertEquals(payway + " " + order, smsFirst, logs("Unipay").size() > smsBefore);
        // Closing the pay view brings the game back, so the next assertRoute starts from the same
        // screen.
        click("关闭");
    }

    @Test
    public void eachPaywayRouteReachesTheChannel() {
        Phone.setImsi(UNICOM);
        Phone.launch();
        assertRoute("channel", order("600", "B1"), false);
        Map<String, String> channelOnly = order("600", "B2");
        channelOnly.put("function_code", "channel_fun_2");
        assertRoute("someproduct_channelonly", channelOnly, false);
        assertRoute("someproduct_smsonly", order("600", "B3"), true);
        // Under default, an amount of 600 tries SMS first and 3001 does not; the absent SIM below
        // also skips it.
        assertRoute("default", order("600", "B4"), true);
        assertRoute("default", order("3001", "B5"), false);
        TelephonyManager tm = (TelephonyManager) Phone.app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertRoute("default", order("600", "B6"), false);
    }

    @Test
    public void alipayStatusesGiveTheResultCodes() {
        Phone.launch();
        // PayTask status paired with the expected game result code: 9000 and 8000 give 5, 6001
        // gives 7, and 4000 gives 6.
        String[][] cases = {{"9000", "5"}, {"8000", "5"}, {"6001", "7"}, {"4000", "6"}};
        int n = 0;
        for (String[] c : cases) {
            PayTask.setResultStatus(c[0]);
            game(HelloLua.MsgType.doPayThirdPlat, order("600", "C" + n++));
            click("支付宝支付");
            assertTrue(c[0] + ": " + lastResult(), lastResult().startsWith("payForProductResult(" + c[1] + ","));
        }
        // Only the two non-success statuses leave a toast, in the order they were played.
        assertEquals(List.of("支付取消", "支付失败"), toasts());
    }

    @Test
    public void aPayCenterAnswerWithoutTokenFails() {
        Phone.launch();
        game(HelloLua.MsgType.doPayThirdPlat, order("0", "D1"));
        click("支付宝支付");
        // Amount 0 makes the recorded pay center exchange contain bad order; the game gets code 6,
        // and Alipay is never logged.
        assertTrue(requests("/pay/aliPay.php").get(0).contains("bad order"));
        assertEquals("payForProductResult(6, 支付失败)", lastResult());
        assertEquals(0, logs("Alipay").size());
    }

    @Test
    public void aSecondPayIsRefusedWhileOneIsInProgress() {
        Phone.launch();
        game(HelloLua.MsgType.doPayThirdPlat, order("600", "E1"));
        // Both clicks land before the settle, so the second arrives while the first pay is still
        // under way.
        Phone.click("支付宝支付");
        Phone.click("支付宝支付");
        Phone.settle();
        assertEquals(1, requests("/pay/aliPay.php").size());
        assertEquals(1, logs("Alipay").size());
    }

    @Test
    public void wechatPaysOnlyWhenInstalled() {
        Phone.launch();
        game(HelloLua.MsgType.doPayThirdPlat, order("600", "F1"));
        click("微信支付");
        // Without a com.tencent.mm package installed, the only outcome is a toast: no wxPay
        // request is made.
        assertEquals(List.of("您还没有安装微信，请选择其他支付渠道"), toasts());
        assertEquals(0, requests("/pay/wxPay.php").size());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(Phone.app().getPackageManager()).installPackage(wechat);
        IWXAPI.setErrCode(0);
        click("微信支付");
        assertTrue(requests("/pay/wxPay.php").get(0).contains("attach=F1"));
        assertEquals("payForProductResult(5, 支付成功)", lastResult());
    }

    @Test
    public void aBadAmountIsLoggedAsZeroAndTheOrderStillGoesOut() {
        Phone.launch();
        Map<String, String> order = order("6.5", "G1");
        // Calls the delegate directly with a price of 650 but an amount parameter of 6.5, which is
        // not a whole number.
        Phone.run(() -> SGSDKDelegate.getInstance().doPay("钻石", 650, order));
        Phone.startRequested();
        // The fee that fails to parse is logged as 0, but the order log still carries the raw 6.5.
        assertTrue(logs("SGLog").contains("totalFee=0"));
        assertTrue(requests("/sdk/pay/order_log.php").get(0).contains("amount=6.5"));
        assertTrue(Phone.top() instanceof SGPayActivity);
    }

    @Test
    public void aPayWithoutParametersShowsThePayViewAndLogsNoOrder() {
        Phone.launch();
        // With null parameters there is no order id, so nothing is logged to order_log, yet the
        // pay view still opens.
        Phone.run(() -> ProxyChannel.pay("钻石", 600, null));
        Phone.startRequested();
        assertTrue(Phone.top() instanceof SGPayActivity);
        assertTrue(requests("/sdk/pay/order_log.php").isEmpty());
    }

    @Test
    public void byteArrayRequestDeliversTheBodysBytes() {
        RequestQueue queue = Volley.newRequestQueue(Phone.app());
        // A one-element array holds the response, because the lambda can only capture effectively
        // final locals.
        byte[][] body = new byte[1][];
        queue.add(new ByteArrayRequest("http://ip.taobao.com/service/getIpInfo2.php?ip=myip",
                response -> body[0] = response, error -> {
                    throw new AssertionError(error);
                }));
        // Settles up to 20 times and stops as soon as the response arrives; the error listener
        // fails the test at once.
        for (int i = 0; i < 20 && body[0] == null; i++) {
            Phone.settle();
        }
        assertNotNull(body[0]);
        String text = new String(body[0], StandardCharsets.UTF_8);
        assertTrue(text, text.contains("\"region\":\"广东\""));
        assertFalse(requests("getIpInfo2.php").isEmpty());
    }
}
