/*
 * Checks start-up: the launch path to HelloLua with a unicom SIM and its payer, and which billing
 * wrappers MyApplication starts for each SIM, read from their log tags.
 */
package com.ixderia.slithersg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixderia.sgand.SGAndSdk;
import com.privivex.ipay.SoulPay;
import com.privivex.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

public class StartUpTest extends GameTest {
    @Test
    public void logoLeadsToHelloLuaWithChannelAndSmsPayer() {
        Phone.setImsi("460010123456789");
        HelloLua game = Phone.launch();
        assertNotNull(game);
        assertTrue(SGAndSdk.channelIsInvalid());
        assertEquals("woshop", SoulPay.getPayer().getType());
    }

    /** The application started as Android starts it, with that SIM; the billing shells it started. */
    private static List<String> startApplication(String imsi) {
        Phone.setImsi(imsi);
        // Logs are cleared first so each call returns only this start's entries.
        ShadowLog.clear();
        MyApplication app = new MyApplication();
        // attachBaseContext is called by reflection with the phone's base context before onCreate,
        // the order Android uses.
        ReflectionHelpers.callInstanceMethod(MyApplication.class, app, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, Phone.app().getBaseContext()));
        app.onCreate();
        List<String> shells = new ArrayList<>(logs("UnicomApplicationWrapper"));
        shells.addAll(logs("mmb"));
        return shells;
    }

    @Test
    public void theApplicationStartsTheBillingShellOfTheSimsOperator() {
        // The first SIM logs attachBaseContext then onCreate under UnicomApplicationWrapper, the
        // second logs install under mmb, and the third starts neither.
        assertEquals(List.of("attachBaseContext", "onCreate"), startApplication("460011234567890"));
        assertEquals(List.of("install"), startApplication("460001234567890"));
        assertEquals(List.of(), startApplication("460031234567890"));
    }
}
