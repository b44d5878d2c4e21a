package com.ixderia.slithersg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixderia.sgand.SGAndSdk;
import com.privivex.ipay.SoulPay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    @Before
    public void setUp() throws Exception {
        Phone.begin();
        Phone.grantPermissions();
    }

    @After
    public void tearDown() {
        Phone.reset();
    }

    @Test
    public void logoLeadsToHelloLuaWithChannelAndSmsPayer() {
        Phone.setImsi("460010123456789");
        HelloLua game = Phone.launch();
        assertNotNull(game);
        assertTrue(SGAndSdk.channelIsInvalid());
        assertNotNull(SoulPay.getPayer());
        assertEquals("woshop", SoulPay.getPayer().getType());
    }
}
