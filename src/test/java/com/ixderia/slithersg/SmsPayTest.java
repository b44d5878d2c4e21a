/*
 * Tests the game's SMS pay paths under each operator's IMSI: start-up control requests, pay
 * results sent to the game, order logs and pay reports at StandInServer, the pay dialog and the
 * sent text, refusals, and exit through the base payer. Tests fill StandInServer's IP_TABLE and
 * CONTROL before launch, because launch makes the region and control requests. They then pay
 * through SGAndSdk or ProxySms inside smsPay, which runs the call and settles, and read
 * gameReceived, Heard results, logs and requests.
 */
package com.ixderia.slithersg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import cn.cmgame.billing.api.GameInterface;

import com.ixderia.sgand.SGAndSdk;
import com.ixderia.sgand.proxy.ProxyChannel;
import com.ixderia.sgand.proxy.ProxySms;
import com.privivex.ipay.SoulPay;
import com.privivex.payer.adm.pay.PayDialog;
import com.privivex.util.Control;
import com.privivex.util.ServerControl;
import com.unicom.dcLoader.Utils;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

public class SmsPayTest extends GameTest {
    /**
     * GameCallsTest also uses UNICOM to launch.
     */
    static final String UNICOM = "460010123456789";
    static final String TELECOM = "460030123456789";
    static final String MOBILE = "460000123456789";

    private static Activity launch(String imsi) {
        Phone.setImsi(imsi);
        return Phone.launch();
    }

    /**
     * Runs the pay call on the phone and then settles, so work the pay posts has run before the
     * checks.
     */
    private static void smsPay(Runnable pay) {
        Phone.run(pay);
        Phone.settle();
    }

    @Test
    public void startUpTakesTheControlConfigAndKeepsTheRegion() {
        // The local address maps to a region and the bj switch is turned off before launch, since
        // launch makes the servlet, bj and ctcc requests checked below.
        StandInServer.IP_TABLE.put("127.0.0.1", "北京");
        StandInServer.CONTROL.put("bj.nChange", "0");
        Activity game = launch(TELECOM);
        assertTrue(requests("/gametwo/servlet").get(0).contains("action=initCount&imei="));
        assertTrue(requests("/gametwo/servlet").get(0).contains("channel=sg&operators=chinatele"));
        assertEquals(1, requests("action=bj").size());
        assertEquals(1, requests("action=ctcc").size());
        assertEquals("北京", Control.getRegion());
        // Region "北京" gives provinces id "01", and bj.nChange "0" turns the Beijing switch off.
        assertEquals("01", Control.getProvincesId());
        assertFalse(Control.getBeijingCtrl());
        assertEquals("adm", ServerControl.getInstance().getnChange_dx());
        assertEquals("anime", SoulPay.getPayer().getType());

        // The lookup gives no region now: the saved one is used, and the game hears the control.
        StandInServer.IP_TABLE.put("127.0.0.1", "");
        Heard heard = new Heard();
        Phone.run(() -> ProxySms.initSms(game, heard));
        Phone.settle();
        // initSms asks the bj endpoint a second time; the first bundle it sends holds payOperator
        // and the control JSON, which includes nButton but leaves out serverValid.
        assertEquals(2, requests("action=bj").size());
        Bundle control = heard.bundles.get(0);
        assertEquals("adm", control.getString("payOperator"));
        assertTrue(control.getString("control").contains("\"nButton\""));
        assertFalse(control.getString("control").contains("serverValid"));
    }

    @Test
    public void unicomSmsPayReachesTheGameAndIsReported() {
        Activity game = launch(UNICOM);
        // Pay result 1 makes the pay succeed, which the game hears as code 5; the report carries
        // nStatus=1 and operator woshop, and payReportChecks records whether StandInServer
        // accepted its sign.
        Utils.setPayResult(1);
        smsPay(() -> SGAndSdk.smsPay(game, "p1"));
        assertEquals("payForProductResult(5, 支付成功)", last(gameReceived()));
        String report = requests("/payment/paynotify.php").get(0);
        assertTrue(report, report.contains("nStatus=1") && report.contains("sOperators=woshop"));
        assertEquals(List.of(true), StandInServer.payReportChecks());
    }

    @Test
    public void onlineSmsPayLogsTheOrderThenPaysWithIt() {
        Activity game = launch(UNICOM);
        Heard heard = new Heard();
        // An online pay logs order S1 to the cucc order endpoint first and then pays with that id;
        // with no pay result set, the listener hears cancel, code 7.
        smsPay(() -> SGAndSdk.smsPayOnLine(game, order("600", "S1"), heard));
        assertTrue(requests("/sms/cucc/order_log.php").get(0).contains("app_order_id=S1&product_id=p1&amount=600"));
        assertTrue(last(logs("Unipay")).contains("order S1"));
        assertEquals(List.of("7:支付取消"), heard.results);

        // A plain smsPay afterwards logs no further order yet still gives the listener a second
        // result.
        smsPay(() -> SGAndSdk.smsPay(game, "p1", heard));
        assertEquals(1, requests("/sms/cucc/order_log.php").size());
        assertEquals(2, heard.results.size());
    }

    @Test
    public void doPayRoutesThatReachSms() {
        Activity game = launch(UNICOM);
        // With payway "sms_priority" and the channel delegate in place, doPay reaches neither the
        // SMS SDK log nor any order log.
        ReflectionHelpers.setStaticField(SGAndSdk.class, "mConfigs", Collections.singletonMap("payway", "sms_priority"));
        smsPay(() -> SGAndSdk.doPay(game, order("600", "R1")));
        assertTrue(logs("Unipay").isEmpty());
        assertTrue(requests("order_log.php").isEmpty());

        // With no channel delegate and payway "someproduct_smsonly", doPay pays by SMS without
        // logging an order.
        ReflectionHelpers.setStaticField(ProxyChannel.class, "mDelegate", null);
        ReflectionHelpers.setStaticField(SGAndSdk.class, "mConfigs", Collections.singletonMap("payway", "someproduct_smsonly"));
        smsPay(() -> SGAndSdk.doPay(game, order("600", "R2")));
        assertEquals(1, logs("Unipay").size());
        assertTrue(requests("order_log.php").isEmpty());

        // Payway "default" logs order R3 before paying; the R2 and R3 pays both cancel, so the
        // game hears code 7 twice.
        ReflectionHelpers.setStaticField(SGAndSdk.class, "mConfigs", Collections.singletonMap("payway", "default"));
        smsPay(() -> SGAndSdk.doPay(game, order("600", "R3")));
        assertTrue(requests("/sms/cucc/order_log.php").get(0).contains("app_order_id=R3"));
        assertEquals(List.of("payForProductResult(7, 支付取消)", "payForProductResult(7, 支付取消)"), gameReceived());
    }

    @Test
    public void telecomPaysBySmsAfterThePayDialog() {
        Activity game = launch(TELECOM);
        // On telecom the pay shows PayDialog first; confirming sends a text whose body starts with
        // "-1###", and a RESULT_OK answer to it becomes success, code 5, for the game.
        smsPay(() -> SGAndSdk.smsPay(game, "p1"));
        assertTrue(Phone.dialog() instanceof PayDialog);
        click("确认支付");
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertTrue(sms.getText(), sms.getText().startsWith("-1###"));
        Phone.answerSms(Activity.RESULT_OK);
        assertEquals("payForProductResult(5, 支付成功)", last(gameReceived()));
    }

    @Test
    public void beijingSwitchOffCancelsWithoutTheSdk() {
        // With region "北京市" and bj.nChange "0", the pay cancels without the SMS SDK logging
        // anything.
        StandInServer.IP_TABLE.put("127.0.0.1", "北京市");
        StandInServer.CONTROL.put("bj.nChange", "0");
        Activity game = launch(UNICOM);
        smsPay(() -> SGAndSdk.smsPay(game, "p1"));
        assertEquals("payForProductResult(7, 支付取消)", last(gameReceived()));
        assertTrue(logs("Unipay").isEmpty());
    }

    @Test
    public void paysThatCannotStartReportTheReason() {
        // Three refusals, each code 6 with its reason: the ctcc control value "ayx", an absent
        // SIM, and a pay made right after initSms.
        StandInServer.CONTROL.put("ctcc.nChange", "ayx");
        Activity game = launch(TELECOM);
        Heard heard = new Heard();
        smsPay(() -> ProxySms.pay("p1", heard));
        assertEquals("6:不支持的运营商", last(heard.results));

        TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        smsPay(() -> ProxySms.pay("p1", heard));
        assertEquals("6:无SIM卡", last(heard.results));
        // The SIM is set back to ready so the last case is refused only for unfinished start-up.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);

        Phone.run(() -> {
            ProxySms.initSms(game, heard);
            ProxySms.pay("p1", heard);
        });
        assertEquals("6:未完成初始化", last(heard.results));
    }

    @Test
    public void aSecondSmsPayIsRefusedWhileOneIsInProgress() {
        Activity game = launch(TELECOM);
        Heard heard = new Heard();
        // The first pay is confirmed but its text is never answered, so it stays in progress and
        // the second is refused; the listener hears only that refusal.
        smsPay(() -> ProxySms.pay("p1", heard));
        click("确认支付");
        smsPay(() -> ProxySms.pay("p1", heard));
        assertEquals(List.of("6:您尚有支付未完成,请稍后再试"), heard.results);
        assertNotNull(game);
    }

    @Test
    public void exitWithTheGameBaseAsksItsSdk() {
        // jd_mm.nChange "nj" on a mobile SIM selects the base payer. Exit then shows two
        // confirmations: the first click leaves the game running, and confirming the second
        // dialog, "退出游戏？", finishes it.
        StandInServer.CONTROL.put("jd_mm.nChange", "nj");
        Activity game = launch(MOBILE);
        assertEquals("base", SoulPay.getPayer().getType());
        Phone.run(() -> SGAndSdk.exit(game));
        click("确定");
        assertFalse(game.isFinishing());
        assertEquals("退出游戏？", shadowOf((android.app.AlertDialog) Phone.dialog()).getMessage());
        click("确定");
        assertTrue(Phone.exited());
        assertTrue(GameInterface.class.getSimpleName(), game.isFinishing());
    }
}
