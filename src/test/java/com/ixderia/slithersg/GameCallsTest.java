/*
 * Drives the launched game through Phone and checks which calls reach the channel SDK, the
 * analytics, share and record logs, and the exit dialogs. Several tests first swap ProxyChannel's
 * static mDelegate for a Recorder that wraps the delegate found there after Phone.launch, so
 * forwarded calls still reach it while their names are kept in arrival order. Each step goes
 * through game, key, click or Phone.run before the assertions read recorder.calls, log tags,
 * dialogs or StandInServer's request lines.
 */
package com.ixderia.slithersg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.util.Log;
import android.view.KeyEvent;

import com.ixderia.sgand.SGAndSdk;
import com.ixderia.sgand.proxy.ProxyChannel;
import com.ixderia.sgand.proxy.SdkCallBack;
import com.ixderia.sgand.proxy.SdkListener;
import com.ixderia.sgchannel.SGAndSdkListener;
import com.ixderia.sgchannel.SGDelegateInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

public class GameCallsTest extends GameTest {
    /** Stands between ProxyChannel and the real channel, keeping the calls that reach it. */
    static class Recorder implements SGDelegateInterface {
        /**
         * Names in arrival order; exit(listener) records "exit" and exit() records "exit()", so
         * tests can tell the two overloads apart. Only doPay, doSdkLogin and exit(listener) go on
         * to the wrapped channel; the other methods only record.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * The delegate ProxyChannel held before the swap, which receives the forwarded calls.
         */
        final SGDelegateInterface channel;

        Recorder(SGDelegateInterface channel) {
            this.channel = channel;
        }

        @Override
        public void initSDK(Activity activity, boolean isLandScape, SGAndSdkListener sgListener) {
            calls.add("initSDK");
        }

        @Override
        public void doPay(String productName, int amount, Map<String, String> customParm) {
            calls.add("doPay");
            channel.doPay(productName, amount, customParm);
        }

        @Override
        public void doSdkLogin() {
            calls.add("doSdkLogin");
            channel.doSdkLogin();
        }

        @Override
        public boolean exit(SGAndSdkListener sgListener) {
            calls.add("exit");
            return channel.exit(sgListener);
        }

        @Override
        public void exit() {
            calls.add("exit()");
        }

        @Override
        public void onResume() {
            calls.add("onResume");
        }

        @Override
        public void onPause() {
            calls.add("onPause");
        }

        @Override
        public void sdkDestroy() {
            calls.add("sdkDestroy");
        }
    }

    /**
     * Launches with the UNICOM IMSI, then wraps whatever delegate the launch left in
     * ProxyChannel.mDelegate. The swap comes after launch, so calls made during start-up are not
     * in recorder.calls.
     */
    private static Recorder launchWithRecorder() {
        Phone.setImsi(SmsPayTest.UNICOM);
        Phone.launch();
        Recorder recorder = new Recorder(ReflectionHelpers.getStaticField(ProxyChannel.class, "mDelegate"));
        ReflectionHelpers.setStaticField(ProxyChannel.class, "mDelegate", recorder);
        return recorder;
    }

    /**
     * Presses the key and then calls Phone.startRequested, the same ending game and click use, so
     * each step finishes the same way before the checks.
     */
    private static void key(int code) {
        Phone.key(code);
        Phone.startRequested();
    }

    /**
     * Scans the application's registered receivers for a NetCheckReceiver; the lifecycle and exit
     * tests use it to see that the running game has one registered and that exit removes it.
     */
    private static boolean netReceiverRegistered() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(Phone.app()).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof NetCheckReceiver) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loginTypesReachTheChannel() {
        Recorder recorder = launchWithRecorder();
        // The four login types give only three doSdkLogin calls in all, so not every type reaches
        // the channel.
        for (String type : new String[] {"0", "1", "2", "3"}) {
            game(HelloLua.MsgType.loginThirdPlat, type);
        }
        assertEquals(List.of("doSdkLogin", "doSdkLogin", "doSdkLogin"), recorder.calls);
    }

    @Test
    public void roleInfoAccountAndMoreGamesReachTheProxies() {
        Recorder recorder = launchWithRecorder();
        game(HelloLua.MsgType.sendInfoToThirdPlat, null);
        // Role info is sent both as null and as a one-entry map, so both shapes must be handled.
        game(HelloLua.MsgType.sendInfoToThirdPlat, Collections.singletonMap("roleName", "蛇"));
        game(HelloLua.MsgType.changeAccount, null);
        game(HelloLua.MsgType.moreGame, null);
        Phone.run(() -> {
            SGAndSdk.setGameInfo(Collections.singletonMap("server", "1"));
            SGAndSdk.doSdkLogOut();
            SGAndSdk.pauseGame(Phone.top());
        });
        // Of the role info, account change, more-games messages and the direct SDK calls above,
        // only one doSdkLogin reaches the recorder, and HelloLua is still the top activity
        // afterwards.
        assertEquals(List.of("doSdkLogin"), recorder.calls);
        assertTrue(SGAndSdk.channelIsInvalid());
        assertTrue(SGAndSdk.smsIsInvaild());
        assertFalse(SGAndSdk.isMoreGame());
        assertFalse(SGAndSdk.isPauseGame());
        assertTrue(Phone.top() instanceof HelloLua);
    }

    @Test
    public void lifecycleReachesSdksAndAnalyticsAndDestroyReleasesAll() {
        Recorder recorder = launchWithRecorder();
        HelloLua game = (HelloLua) Phone.top();
        Phone.run(() -> {
            game.onPause();
            game.onResume();
            // Request 9 with RESULT_OK, which is -1, shows up in the share log as
            // "onActivityResult 9 -1".
            game.onActivityResult(9, Activity.RESULT_OK, null);
        });
        assertEquals(List.of("onPause", "onResume"), recorder.calls);
        // The leading onResume comes from launch: the analytics log was kept from the start, while
        // the Recorder was put in only afterwards.
        assertEquals(List.of("onResume", "onPause", "onResume"), logs("MobclickAgent"));
        assertEquals(List.of("onActivityResult 9 -1"), logs("UMShareAPI"));
        assertTrue(netReceiverRegistered());

        // Teardown after finish must remove NetCheckReceiver and end with onKillProcess in
        // analytics, sdkDestroy to the channel and exit in the RecordAgent log.
        game.finish();
        Phone.startRequested();
        assertTrue(Phone.exited());
        assertFalse(netReceiverRegistered());
        assertEquals("onKillProcess", last(logs("MobclickAgent")));
        assertEquals("sdkDestroy", last(recorder.calls));
        assertEquals("exit", last(logs("RecordAgent")));
    }

    @Test
    public void backKeyAsksTheChannelAndConfirmingExits() {
        Recorder recorder = launchWithRecorder();
        key(KeyEvent.KEYCODE_BACK);
        AlertDialog dialog = (AlertDialog) Phone.dialog();
        assertEquals("贪吃蛇总动员", shadowOf(dialog).getTitle().toString());
        assertEquals("确定退出游戏？", shadowOf(dialog).getMessage().toString());
        click("取消");
        assertFalse(Phone.top().isFinishing());
        assertFalse(Phone.exited());

        key(KeyEvent.KEYCODE_BACK);
        click("确定");
        assertTrue(Phone.exited());
        // Each of the two back presses calls exit(listener) once, so the first two recorded calls
        // are both "exit"; later entries from teardown are not checked.
        assertEquals(List.of("exit", "exit"), recorder.calls.subList(0, 2));
    }

    @Test
    public void backKeyOnTheChannelPaywayShowsTheGamesOwnExit() {
        Phone.launch();
        // With payway "channel" in SGAndSdk's configs, the back key still ends in the game's own
        // confirmation dialog, and confirming removes NetCheckReceiver.
        ReflectionHelpers.setStaticField(SGAndSdk.class, "mConfigs", Collections.singletonMap("payway", "channel"));
        key(KeyEvent.KEYCODE_BACK);
        assertEquals("确定退出游戏？", shadowOf((AlertDialog) Phone.dialog()).getMessage().toString());
        click("确定");
        assertTrue(Phone.exited());
        assertFalse(netReceiverRegistered());
    }

    @Test
    public void exitWithAGameCallBackLetsTheGameDecide() {
        Phone.launch();
        Activity game = Phone.top();
        // The callback answers 1 on its first exit and 0 on its second, taking them off the front
        // of this list, which must be mutable for remove(0).
        List<Integer> answers = new ArrayList<>(List.of(1, 0));
        SdkCallBack callBack = new SdkCallBack() {
            @Override
            public void doExit(SdkListener listener) {
                listener.onCallBack(answers.remove(0), "");
            }
        };
        Phone.run(() -> SGAndSdk.exit(game, callBack));
        click("确定");
        assertFalse("the game said 1", game.isFinishing());
        Phone.run(() -> SGAndSdk.exit(game, callBack));
        click("确定");
        assertTrue("the game said 0", Phone.exited());
    }

    @Test
    public void exitWithoutCallBackExitsOnConfirm() {
        Phone.launch();
        Activity game = Phone.top();
        // This call is not wrapped in Phone.run, so Phone.settle is called before clicking the
        // confirm button.
        assertFalse(SGAndSdk.exit(game, (SdkCallBack) null));
        Phone.settle();
        click("确定");
        assertTrue(Phone.exited());
    }

    @Test
    public void debugKeysPayAndLogInOnlyInDebug() {
        Recorder recorder = launchWithRecorder();
        // With the SGLog tag not loggable at DEBUG, neither volume key reaches the channel.
        key(KeyEvent.KEYCODE_VOLUME_DOWN);
        key(KeyEvent.KEYCODE_VOLUME_UP);
        assertTrue(recorder.calls.isEmpty());

        // Once SGLog is loggable at DEBUG, volume down starts a pay of product 000 for amount 1,
        // seen in the order log request, and volume up calls login.
        ShadowLog.setLoggable("SGLog", Log.DEBUG);
        key(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertTrue(requests("/sdk/pay/order_log.php").get(0).contains("product_id=000&amount=1&"));
        click("关闭");
        key(KeyEvent.KEYCODE_VOLUME_UP);
        // The pay view covered the game meanwhile.
        assertEquals(List.of("doPay", "onPause", "onResume", "doSdkLogin"), recorder.calls);
    }

    /** A second LogoActivity that the tencent guard stops never becomes the running one. */
    private static boolean secondLaunchRuns() {
        // The first build makes sure one LogoActivity already exists; the second is compared with
        // the static LogoActivity.mActivity to see whether it took over.
        Robolectric.buildActivity(LogoActivity.class).setup();
        Activity second = Robolectric.buildActivity(LogoActivity.class).setup().get();
        return second == ReflectionHelpers.getStaticField(LogoActivity.class, "mActivity");
    }

    @Test
    public void tencentChannelStopsASecondLaunch() {
        assertTrue("other channels", secondLaunchRuns());
        // Clears mActivity left by the first check, then writes the UMENG_CHANNEL metadata into
        // the package info, so the next launches see the new channel value.
        ReflectionHelpers.setStaticField(LogoActivity.class, "mActivity", null);
        shadowOf(Phone.app().getPackageManager()).getInternalMutablePackageInfo(Phone.app().getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "tencent");
        assertFalse(secondLaunchRuns());
    }
}
