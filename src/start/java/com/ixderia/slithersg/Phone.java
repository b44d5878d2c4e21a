package com.ixderia.slithersg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.security.Permission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * Plays the phone around the app in Robolectric, for the start command and the tests: it launches
 * the app as the launcher would, starts the activities and services the app asks for, hands a
 * finished activity's result back to the one that asked, runs the main looper while the app's
 * background work comes back, and clicks what the player would click. System.exit from the app is
 * caught and recorded, so that the JVM goes on.
 */
public class Phone {
    /** System property: the SIM's subscriber id, in the phone before the app's process starts. */
    public static final String SIM = "phone.imsi";
    /** Activities the app started, the one on top last. */
    private static final List<ActivityController<? extends Activity>> STACK = new ArrayList<>();
    private static final List<Integer> REQUEST_CODES = new ArrayList<>();
    private static boolean exited;
    private static Map<String, String> ipTable;
    private static Map<String, String> control;
    /** Where the phone is, as its geocoder knows it. */
    private static Address place;

    private static final class ExitCaught extends SecurityException {
        ExitCaught(int status) {
            super("System.exit(" + status + ")");
        }
    }

    /** Readies the phone: the stand-in server runs, System.exit is caught, no activity is open. */
    public static void begin() {
        STACK.clear();
        REQUEST_CODES.clear();
        exited = false;
        trapExit();
        StandInServer.start();
        StandInServer.clear();
        if (ipTable == null) {
            ipTable = new HashMap<>(StandInServer.IP_TABLE);
            control = new HashMap<>(StandInServer.CONTROL);
        }
    }

    /**
     * After a test: static state of the app, its SDKs and the stand-ins back to a fresh process's,
     * for the next test's application.
     */
    public static void reset() {
        StandInServer.IP_TABLE.clear();
        StandInServer.IP_TABLE.putAll(ipTable);
        StandInServer.CONTROL.clear();
        StandInServer.CONTROL.putAll(control);
        setStatic(com.privivex.ipay.SoulPay.class, "mActivity", null);
        setStatic(com.privivex.ipay.SoulPay.class, "mHandler", null);
        setStatic(com.privivex.ipay.SoulPay.class, "mPayer", null);
        setStatic(com.privivex.ipay.SoulPay.class, "mPayerType", null);
        setStatic(com.ixderia.sgand.SGAndSdk.class, "mConfigs", null);
        setStatic(HelloLua.class, "lastOrderId", "");
        setStatic(HelloLua.class, "instance", null);
        setStatic(LogoActivity.class, "mActivity", null);
        setStatic(com.privivex.util.ServerControl.class, "instance", null);
        setStatic(com.privivex.util.Control.class, "sp", null);
        setStatic(com.privivex.util.Control.class, "beijingCtrl", true);
        setStatic(com.privivex.util.Control.class, "provincesId", "");
        setStatic(com.privivex.util.Control.class, "subscribe", false);
        setStatic(com.privivex.util.Network.class, "initNetwork", false);
        setStatic(com.privivex.util.DeviceUtil.class, "tm", null);
        setStatic(com.privivex.util.DeviceUtil.class, "context", null);
        setStatic(com.privivex.util.Convert.class, "list", null);
        setStatic(com.privivex.third.util.PayUtil.class, "isPaying", false);
        setStatic(com.privivex.third.util.PayUtil.class, "_activity", null);
        setStatic(cn.cmgame.billing.api.GameInterface.class, "billingResult", 3);
        setStatic(mm.purchasesdk.Purchase.class, "billingCode", "1090005");
        setStatic(com.unicom.dcLoader.Utils.class, "payResult", 3);
        setStatic(com.alipay.sdk.app.PayTask.class, "resultStatus", "6001");
        setStatic(com.tencent.mm.opensdk.openapi.IWXAPI.class, "errCode", -2);
        place = null;
    }

    private static void setStatic(Class<?> type, String field, Object value) {
        ReflectionHelpers.setStaticField(type, field, value);
    }

    /** System.exit called from the app's code throws ExitCaught instead of ending the JVM. */
    private static void trapExit() {
        if (System.getSecurityManager() != null) {
            return;
        }
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                for (StackTraceElement frame : new Throwable().getStackTrace()) {
                    if (frame.getClassName().startsWith("com.ixderia.slithersg.HelloLua")) {
                        throw new ExitCaught(status);
                    }
                }
            }
        });
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Grants every permission the manifest asks for, as the player would. */
    public static void grantPermissions() throws PackageManager.NameNotFoundException {
        PackageInfo info = app().getPackageManager().getPackageInfo(app().getPackageName(),
                PackageManager.GET_PERMISSIONS);
        shadowOf(app()).grantPermissions(info.requestedPermissions);
    }

    /** The SIM's subscriber id, seen by every context's TelephonyManager. */
    public static void setImsi(String imsi) {
        List<Context> contexts = new ArrayList<>();
        contexts.add(app());
        for (ActivityController<? extends Activity> controller : STACK) {
            contexts.add(controller.get());
        }
        for (Context context : contexts) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            shadowOf(tm).setSubscriberId(imsi);
        }
        Object tm = ReflectionHelpers.getStaticField(com.privivex.util.DeviceUtil.class, "tm");
        if (tm != null) {
            shadowOf((TelephonyManager) tm).setSubscriberId(imsi);
        }
    }

    /**
     * Every TelephonyManager answers the SIM of the property SIM from the first call, the
     * application's own start included, unless setImsi gave it another (robolectric.properties).
     */
    @Implements(TelephonyManager.class)
    public static class Sim extends ShadowTelephonyManager {
        @Implementation
        @Override
        protected String getSubscriberId() {
            String imsi = super.getSubscriberId();
            return imsi != null ? imsi : System.getProperty(SIM);
        }
    }

    /** The phone is at that place, in that admin area (province), as its geocoder answers. */
    public static void setPlace(double latitude, double longitude, String adminArea) {
        place = new Address(Locale.CHINA);
        place.setLatitude(latitude);
        place.setLongitude(longitude);
        place.setAdminArea(adminArea);
    }

    /** The phone's geocoder: the address setPlace gave, for that place only (robolectric.properties). */
    @Implements(Geocoder.class)
    public static class Places {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> found = new ArrayList<>();
            if (place != null && place.getLatitude() == latitude && place.getLongitude() == longitude) {
                found.add(place);
            }
            return found;
        }
    }

    /** Opens the launcher activity and waits out the logo; returns HelloLua, or null if it did not open. */
    public static HelloLua launch() {
        Intent main = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        open(main, -1);
        idleFor(3100);
        startRequested();
        settle();
        Activity top = top();
        return top instanceof HelloLua ? (HelloLua) top : null;
    }

    public static Activity top() {
        return STACK.isEmpty() ? null : STACK.get(STACK.size() - 1).get();
    }

    public static boolean exited() {
        return exited;
    }

    private static void open(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // The activity beneath is paused, then stopped once the new one shows.
            ActivityController<? extends Activity> beneath = STACK.isEmpty() ? null : STACK.get(STACK.size() - 1);
            if (beneath != null) {
                run(beneath::pause);
            }
            STACK.add(Robolectric.buildActivity(type, intent).setup());
            REQUEST_CODES.add(requestCode);
            if (beneath != null) {
                run(beneath::stop);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts this app's activities and services that were asked for, closes finished activities
     * (handing their result back), and returns the intents meant for other apps.
     */
    public static List<ShadowActivity.IntentForResult> startRequested() {
        List<ShadowActivity.IntentForResult> foreign = new ArrayList<>();
        boolean changed = true;
        while (changed && !exited) {
            changed = false;
            settle();
            ShadowActivity.IntentForResult next;
            while ((next = nextStarted()) != null) {
                changed = true;
                if (isOurs(next.intent)) {
                    open(next.intent, next.requestCode);
                } else {
                    foreign.add(next);
                }
            }
            Intent service;
            while ((service = shadowOf(app()).getNextStartedService()) != null) {
                changed = true;
                startService(service);
            }
            changed |= closeFinished();
        }
        return foreign;
    }

    private static ShadowActivity.IntentForResult nextStarted() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        ShadowActivity.IntentForResult forResult = shadowOf(app()).peekNextStartedActivityForResult();
        if (forResult != null && forResult.intent.filterEquals(next)) {
            return shadowOf(app()).getNextStartedActivityForResult();
        }
        return new ShadowActivity.IntentForResult(next, -1, null);
    }

    private static boolean isOurs(Intent intent) {
        ComponentName component = intent.getComponent();
        return component != null && component.getPackageName().equals(app().getPackageName());
    }

    private static void startService(Intent intent) {
        try {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean closeFinished() {
        boolean closed = false;
        for (int i = STACK.size() - 1; i >= 0 && !exited; i--) {
            ActivityController<? extends Activity> controller = STACK.get(i);
            Activity activity = controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            closed = true;
            // Only the one on top is still resumed; the others were stopped when covered.
            boolean onTop = i == STACK.size() - 1;
            STACK.remove(i);
            int requestCode = REQUEST_CODES.remove(i);
            run(() -> (onTop ? controller.pause().stop() : controller).destroy());
            ActivityController<? extends Activity> uncovered = onTop && i > 0 && !exited ? STACK.get(i - 1) : null;
            if (uncovered != null) {
                run(uncovered::restart);
            }
            if (requestCode >= 0 && i > 0) {
                ShadowActivity shadow = shadowOf(activity);
                Activity caller = STACK.get(i - 1).get();
                run(() -> ReflectionHelpers.callInstanceMethod(Activity.class, caller, "onActivityResult",
                        ReflectionHelpers.ClassParameter.from(int.class, requestCode),
                        ReflectionHelpers.ClassParameter.from(int.class, shadow.getResultCode()),
                        ReflectionHelpers.ClassParameter.from(Intent.class, shadow.getResultIntent())));
            }
            if (uncovered != null && !exited) {
                run(uncovered::resume);
            }
        }
        return closed;
    }

    /** The player leaves for the launcher and comes back to the activity on top. */
    public static void home() {
        ActivityController<? extends Activity> top = STACK.get(STACK.size() - 1);
        run(() -> top.pause().stop());
        run(() -> top.restart().resume());
    }

    /** Runs an action of the player or the phone; an exit of the app's process is recorded. */
    public static void run(Runnable action) {
        try {
            action.run();
        } catch (RuntimeException e) {
            if (!isExit(e)) {
                throw e;
            }
            exited = true;
        }
    }

    private static boolean isExit(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof ExitCaught) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper while the app's background work (network, timers) comes back. */
    public static void settle() {
        long start = System.currentTimeMillis();
        long quietSince = start;
        int requests = StandInServer.requests().size();
        while (System.currentTimeMillis() - start < 15000) {
            run(() -> shadowOf(Looper.getMainLooper()).idle());
            sleep(50);
            int now = StandInServer.requests().size();
            if (!shadowOf(Looper.getMainLooper()).isIdle() || now != requests) {
                quietSince = System.currentTimeMillis();
                requests = now;
            } else if (System.currentTimeMillis() - quietSince > 800) {
                return;
            }
        }
    }

    /** Lets time pass on the phone's clock, running what falls due. */
    public static void idleFor(long millis) {
        run(() -> shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis)));
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The player presses and releases a key on the dialog or activity on top. */
    public static void key(int code) {
        Dialog dialog = dialog();
        Activity top = top();
        run(() -> {
            for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                KeyEvent event = new KeyEvent(action, code);
                if (dialog != null) {
                    dialog.dispatchKeyEvent(event);
                } else {
                    top.dispatchKeyEvent(event);
                }
            }
        });
    }

    /** The dialog on top, if one is showing. */
    public static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /**
     * Clicks the button with that text (or content description) in the dialog on top, else in the
     * activity on top. Returns false when there is none.
     */
    public static boolean click(String text) {
        Dialog dialog = dialog();
        View root;
        if (dialog instanceof AlertDialog) {
            AlertDialog alert = (AlertDialog) dialog;
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE,
                    AlertDialog.BUTTON_NEUTRAL}) {
                View button = alert.getButton(which);
                if (button != null && button.getVisibility() == View.VISIBLE
                        && text.contentEquals(((TextView) button).getText())) {
                    run(button::performClick);
                    return true;
                }
            }
            return false;
        }
        root = dialog != null ? dialog.getWindow().getDecorView() : top() == null ? null
                : top().getWindow().getDecorView();
        View target = root == null ? null : find(root, text);
        if (target == null) {
            return false;
        }
        run(target::performClick);
        return true;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if ((view instanceof TextView && text.contentEquals(((TextView) view).getText()))
                || text.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The phone's radio answers the last text message the app sent, with the given result code. */
    public static boolean answerSms(int resultCode) {
        ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault())
                .getLastSentTextMessageParams();
        if (sms == null) {
            return false;
        }
        // A text that could not be sent is never delivered.
        PendingIntent[] answers = resultCode == Activity.RESULT_OK
                ? new PendingIntent[] {sms.getSentIntent(), sms.getDeliveryIntent()}
                : new PendingIntent[] {sms.getSentIntent()};
        for (PendingIntent pending : answers) {
            if (pending != null) {
                Intent intent = shadowOf(pending).getSavedIntent();
                app().sendOrderedBroadcast(intent, null, null, null, resultCode, null, null);
            }
        }
        settle();
        return true;
    }
}
