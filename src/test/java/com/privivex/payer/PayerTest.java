/*
 * Drives each payer class directly on a bare Activity from host(), feeding their SDK callbacks by
 * hand and reading the Heard list. MMPay, BasePay and WoshopPay map result codes to success, fail
 * or cancel, and WoshopPay also sets Control's subscription flag. AnimePay is paid through its
 * confirm dialog and ended by a delivery broadcast, its timeout task or a cancel.
 */
package com.privivex.payer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;

import com.ixderia.slithersg.GameTest;
import com.ixderia.slithersg.Phone;
import com.privivex.ipay.SoulPay;
import com.privivex.util.Control;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Each payer's result codes, and AnimePay's text message rules. */
public class PayerTest extends GameTest {
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void mmBillingCodesGiveTheResults() {
        Heard heard = new Heard();
        MMPay mm = new MMPay();
        mm.init(host(), heard);
        Phone.settle();
        assertTrue(mm.isInitFinish());
        // Three of these codes count as success, one as cancel and one as fail, each reported with
        // an empty product.
        for (String code : new String[] {"1030000", "1020000", "1090003", "1090005", "1010001"}) {
            mm.onBillingFinish(code, new HashMap<String, Object>());
        }
        assertEquals(List.of("suc:", "suc:", "suc:", "cancel:", "fail:"), heard.results);
    }

    @Test
    public void baseBillingResultsAndTheBeijingSwitch() {
        Heard heard = new Heard();
        BasePay base = new BasePay();
        base.init(host(), heard);
        for (int code : new int[] {1, 2, 3}) {
            base.onResult(code, "", null);
        }
        assertEquals(List.of("suc:", "fail:", "cancel:"), heard.results);

        // With the Beijing switch off, pay cancels at once for p1 and GameInterface logs no
        // doBilling line.
        Control.setBeijingCtrl(false);
        base.pay("p1", "O1");
        assertEquals("cancel:p1", heard.results.get(3));
        assertTrue(logs("GameInterface").stream().noneMatch(line -> line.startsWith("doBilling")));
    }

    @Test
    public void woshopCommandResultSetsTheSubscription() {
        Phone.launch();
        Heard heard = new Heard();
        WoshopPay woshop = new WoshopPay();
        woshop.init(SoulPay.getActivity(), heard);
        // Empty JSON and result "0" both fail and leave the subscription off; result "1" succeeds
        // and turns it on.
        woshop.CommandResult("{}");
        woshop.CommandResult("{\"result\":\"0\"}");
        assertFalse(Control.isSubscribe());
        woshop.CommandResult("{\"result\":\"1\"}");
        assertTrue(Control.isSubscribe());
        assertEquals(List.of("fail:", "fail:", "suc:"), heard.results);
        // PayResult codes 1, 2 and 9 give success, fail and cancel.
        woshop.PayResult("", 1, 0, "");
        woshop.PayResult("", 2, 0, "");
        woshop.PayResult("", 9, 0, "");
        assertEquals(List.of("suc:", "fail:", "cancel:"), heard.results.subList(3, 6));
    }

    @Test
    public void animeSmsAnswersCountOnlyWithTheirTokenAndTimeOut() {
        Heard heard = new Heard();
        Activity host = host();
        AnimePay anime = new AnimePay();
        anime.init(host, heard);
        anime.pay("p1", "O1");
        click("确认支付");
        assertTrue(anime.isPayingFlag());

        // A delivery broadcast with sms_token "0" is not the pay in progress, so it is dropped and
        // the pay stays open.
        Intent stale = new Intent("SMS_DELIVERED_ACTION").putExtra("sms_token", "0");
        host.sendOrderedBroadcast(stale, null, null, null, Activity.RESULT_OK, null, null);
        Phone.settle();
        assertTrue("a foreign answer is dropped", anime.isPayingFlag());
        assertTrue(heard.results.isEmpty());

        // A radio-off error in the real answer fails the pay.
        Phone.answerSms(SmsManager.RESULT_ERROR_RADIO_OFF);
        assertEquals(List.of("fail:p1"), heard.results);

        anime.pay("p1", "O2");
        click("确认支付");
        // Running the timeout task by hand fails the second pay and clears the paying flag.
        anime.new TimeOutTask().run();
        Phone.settle();
        assertFalse(anime.isPayingFlag());
        assertEquals(List.of("fail:p1", "fail:p1"), heard.results);

        anime.pay("p1", "O3");
        // Cancelling the confirm dialog reports cancel with the product.
        click("取消");
        assertEquals("cancel:p1", last(heard.results));
    }
}
