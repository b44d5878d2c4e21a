/*
 * Tests ServerControl and Control, which hold the values behind SMS pay: payer choice from the SIM
 * and nChange values, how server JSON is merged, when the saved config is rebuilt from the asset,
 * operator-dependent defaults and overrides, province lookup from SIM serials, and the pay
 * report's sign. serverSays feeds a one-key nChange object under a data type, and payerType
 * changes the IMSI before asking PayUtil, so the order of these calls within a test decides each
 * result.
 */
package com.privivex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.ixderia.slithersg.GameTest;
import com.ixderia.slithersg.Phone;
import com.privivex.ipay.PayUtil;
import com.privivex.ipay.SoulPay;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** The rules the SMS pay SDK's start-up and payer choice rest on. */
public class SmsControlTest extends GameTest {
    private static void serverSays(String key, ServerControl.DataType type) throws Exception {
        // Builds {"nChange":"<key>"} and hands it to the singleton, e.g. serverSays("nj",
        // YdPayControl) later makes getnChange_yd return "nj".
        ServerControl.getInstance().setControlFormServer(new JSONObject("{\"nChange\":\"" + key + "\"}"), type);
    }

    private static String payerType(String imsi) {
        Phone.setImsi(imsi);
        return PayUtil.getPayerType(SoulPay.getActivity());
    }

    @Test
    public void payerTypeFollowsOperatorAndControlValues() throws Exception {
        Phone.launch();
        assertEquals("chinaunicom", payerType("460010000000000"));
        // After DxPayControl "ayx" the next IMSI gives "chinatele", and after "adm" it gives
        // "adm"; YdPayControl "mm" and "nj" come back as they are.
        serverSays("ayx", ServerControl.DataType.DxPayControl);
        assertEquals("chinatele", payerType("460030000000000"));
        serverSays("adm", ServerControl.DataType.DxPayControl);
        assertEquals("adm", payerType("460110000000000"));
        serverSays("mm", ServerControl.DataType.YdPayControl);
        assertEquals("mm", payerType("460000000000000"));
        serverSays("nj", ServerControl.DataType.YdPayControl);
        assertEquals("nj", payerType("460070000000000"));
        // An unknown prefix, or any SIM while the SIM is absent, gives the string "null".
        assertEquals("null", payerType("310260000000000"));
        TelephonyManager tm = (TelephonyManager) Phone.app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("null", payerType("460010000000000"));
    }

    @Test
    public void serverValuesRespectFinalPrivateAndServerValid() throws Exception {
        Phone.setImsi("460010000000000");
        Phone.launch();
        ServerControl control = ServerControl.getInstance();
        control.setControlFormServer(new JSONObject("{\"nChannelPay\":\"1\",\"nWord\":\"0\",\"id\":\"9\",\"nNew\":\"1\"}"),
                ServerControl.DataType.DefaultControl);
        // nChannelPay is final, so "1" does not change it; nWord "0" reads as false, id is an
        // ignored key, and nNew is left out of the control JSON.
        assertFalse("final", control.isnChannelPay());
        assertFalse("boolean from 0", control.isnWord());
        assertTrue(control.isIgnoreKey("id"));
        assertFalse(control.getControlJson().has("nNew"));

        control.setControlFormServer(new JSONObject("{\"serverValid\":\"0\"}"), ServerControl.DataType.DefaultControl);
        control.setControlFormServer(new JSONObject("{\"nButton\":\"2\",\"nWord\":\"1\"}"), ServerControl.DataType.DefaultControl);
        serverSays("nj", ServerControl.DataType.YdPayControl);
        // After serverValid "0", public values such as nButton and nWord keep their earlier
        // values, while the private nChange from YdPayControl is still taken without adding
        // nChangeYd to the JSON.
        assertEquals("public values wait for a valid server", "1", control.getnButton());
        assertFalse(control.isnWord());
        assertEquals("private values are taken", "nj", control.getnChange_yd());
        assertFalse(control.getControlJson().has("nChangeYd"));
    }

    @Test
    public void configIsRebuiltOnlyWhenTheAssetChanges() throws Exception {
        Phone.setImsi("460010000000000");
        Phone.launch();
        SharedPreferences sp = Phone.app().getSharedPreferences("ServerControl", Context.MODE_PRIVATE);
        // commit writes the merged value to the "ServerControl" preferences, so a new instance can
        // read it back.
        ServerControl.getInstance().setControlFormServer(new JSONObject("{\"nButton\":\"2\"}"),
                ServerControl.DataType.DefaultControl).commit();

        // Clearing the static instance makes getInstance(Context) build again: with Control_md5
        // unchanged it keeps nButton "2", and once Control_md5 no longer matches it rebuilds from
        // the asset, giving "1".
        ReflectionHelpers.setStaticField(ServerControl.class, "instance", null);
        assertEquals("same asset: the kept config", "2", ServerControl.getInstance(Phone.app()).getnButton());

        sp.edit().putString("Control_md5", "0").commit();
        ReflectionHelpers.setStaticField(ServerControl.class, "instance", null);
        assertEquals("changed asset: rebuilt", "1", ServerControl.getInstance(Phone.app()).getnButton());
    }

    @Test
    public void assetValuesFollowTheOperator() throws Exception {
        Phone.launch();
        ServerControl control = ServerControl.getInstance();
        // With the default SIM the asset gives nButton "3", and getValueWithOperator returns that
        // instead of the passed "1"; once IMSI 460030000000000 is set it returns the passed
        // values.
        assertEquals("3", control.getnButton());
        assertFalse("public booleans off without an operator", control.isnWord());
        assertTrue("private booleans kept", control.isnBeijing());
        assertFalse("final values kept", control.isnChannelPay());
        assertEquals("3", control.getValueWithOperator(ServerControl.BUTTON_KEY, "1", "string", false));
        Phone.setImsi("460030000000000");
        assertEquals("1", control.getValueWithOperator(ServerControl.BUTTON_KEY, "1", "string", false));
        assertEquals(true, control.getValueWithOperator(ServerControl.WORD_KEY, true, "boolean", false));
    }

    @Test
    public void controlOverridesFollowTheOperator() {
        Phone.launch();
        // getPriceCtrl reads false until set; with IMSI 460030000000000 setButtonCtrl keeps 2,
        // while 5 falls back to 1, the value read before setting.
        assertFalse("unknown operator", Control.getPriceCtrl());
        Control.setPriceCtrl(true);
        assertTrue(Control.getPriceCtrl());
        Phone.setImsi("460030000000000");
        assertEquals(1, Control.getButtonCtrl());
        Control.setButtonCtrl(2);
        assertEquals(2, Control.getButtonCtrl());
        Control.setButtonCtrl(5);
        assertEquals(1, Control.getButtonCtrl());
    }

    @Test
    public void provincesMatchBySimSerial() {
        // "89860000031234567" gives "03" and "89860100000167890" gives "16", while a 13-character
        // serial gives an empty code.
        assertEquals("03", Control.getProvincesNumber("89860000031234567"));
        assertEquals("16", Control.getProvincesNumber("89860100000167890"));
        assertEquals("", Control.getProvincesNumber("8986000003123"));
        // Serials for 河北 and 河南 match, the 北京 one does not, and neither does one not starting with
        // 898600.
        assertTrue("河北", Control.matchingProvinces("89860000031234567"));
        assertTrue("河南", Control.matchingProvinces("89860100000167890"));
        assertFalse("北京", Control.matchingProvinces("89860000011234567"));
        assertFalse(Control.matchingProvinces("12345600031234567"));
        assertEquals("河北", Convert.provincesCodeToName("03"));
        assertEquals("31", Convert.provincesNameToCode("重庆"));
    }

    @Test
    public void payReportSignPassesTheServersCheck() {
        Phone.launch();
        // The report drops the space in the product name, giving sGoods=钻石礼包, and StandInServer
        // records whether its sign passed the check.
        NetworkUtil.payCount("钻石 礼包", "6.0", "woshop", "1", "T1", null);
        Phone.settle();
        List<String> reports = requests("/payment/paynotify.php");
        assertTrue(reports.get(0), reports.get(0).contains("sGoods=钻石礼包"));
        assertEquals(List.of(true), StandInServer.payReportChecks());
    }
}
