package com.ixderia.slithersg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixderia.sgand.SGAndSdk;
import com.privivex.ipay.SoulPay;

import org.junit.Test;

public class StartUpTest extends GameTest {
    @Test
    public void logoLeadsToHelloLuaWithChannelAndSmsPayer() {
        Phone.setImsi("460010123456789");
        HelloLua game = Phone.launch();
        assertNotNull(game);
        assertTrue(SGAndSdk.channelIsInvalid());
        assertEquals("woshop", SoulPay.getPayer().getType());
    }
}
