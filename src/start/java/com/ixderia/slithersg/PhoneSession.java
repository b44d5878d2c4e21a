package com.ixderia.slithersg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * One run of the app for the start command (PhoneHost): the launch, then each action, printing
 * after each what the player sees, what the game's native stand-in received and what the stand-in
 * server answered.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneSession {
    static final String ACTIONS = "phone.actions";
    /** Log tags of the stand-ins, printed as what those SDKs were asked. */
    private static final String[] STAND_IN_TAGS = {"GameInterface", "Purchase", "Unipay", "Alipay",
            "WXAPI", "MobclickAgent", "UMShareAPI", "RecordAgent", "CCUMSocialController", "mmb",
            "UnicomApplicationWrapper"};

    private static final List<String> LEVELS = List.of("VERBOSE", "DEBUG", "INFO", "WARN", "ERROR", "ASSERT");

    private int logsSeen;
    private int requestsSeen;
    private int toastsSeen;
    private String clipboard = "";
    private String lastScreen = "";
    private ShadowSmsManager.TextSmsParams lastSms;
    private final Map<Integer, Intent> asked = new HashMap<>();

    @Test
    public void play() throws Exception {
        String joined = System.getProperty(ACTIONS, "");
        String[] actions = joined.isEmpty() ? new String[0] : joined.split("\u0001");
        Phone.begin();
        Phone.grantPermissions();
        for (String action : actions) {
            if (action.startsWith("imsi=")) {
                // PhoneHost put the SIM in the phone (Phone.SIM) before the application started.
                System.out.println("> " + action + "  (the SIM, before the launch)");
            }
        }
        System.out.println("> launch " + Phone.app().getPackageName() + " (application "
                + Phone.app().getClass().getSimpleName() + ", launcher LogoActivity)");
        Phone.launch();
        report();
        for (String action : actions) {
            if (action.startsWith("imsi=")) {
                continue;
            }
            if (Phone.exited()) {
                System.out.println("> " + action + "  (not played: the app's process has ended)");
                continue;
            }
            System.out.println("> " + action);
            play(action);
            Phone.settle();
            for (ShadowActivity.IntentForResult foreign : Phone.startRequested()) {
                asked.put(foreign.requestCode, foreign.intent);
                System.out.println("  Android is asked for: " + foreign.intent.getAction() + " "
                        + foreign.intent.getType() + " (request " + foreign.requestCode + ")");
            }
            report();
        }
    }

    private void play(String action) throws Exception {
        int eq = action.indexOf('=');
        String name = eq < 0 ? action : action.substring(0, eq);
        String arg = eq < 0 ? null : action.substring(eq + 1);
        switch (name) {
            case "key":
                Phone.key(Integer.parseInt(arg));
                return;
            case "button":
                if (!Phone.click(arg)) {
                    System.out.println("  no button \"" + arg + "\" on the screen");
                }
                return;
            case "result":
                result(arg);
                return;
            case "location":
                location(arg.split(","));
                return;
            case "home":
                Phone.home();
                return;
            case "setprop":
                setprop(arg);
                return;
            case "network":
                network("on".equals(arg));
                return;
            case "sms":
                if (!Phone.answerSms(Integer.parseInt(arg))) {
                    System.out.println("  no text message was sent");
                }
                return;
            case "install":
                PackageInfo info = new PackageInfo();
                info.packageName = arg;
                shadowOf(Phone.app().getPackageManager()).installPackage(info);
                return;
            case "wait":
                Phone.idleFor(Long.parseLong(arg) * 1000);
                Thread.sleep(Long.parseLong(arg) * 1000);
                return;
            default:
                game(name, arg);
        }
    }

    /** What the Lua game does: a HelloLua.MsgType message, or a static call of HelloLua. */
    private void game(String name, String arg) throws Exception {
        for (HelloLua.MsgType type : HelloLua.MsgType.values()) {
            if (type.name().equals(name)) {
                Object obj = arg != null && arg.contains(":") ? toMap(arg) : arg;
                Phone.run(() -> HelloLua.handleMessage(type, obj));
                return;
            }
        }
        for (Method method : HelloLua.class.getMethods()) {
            if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == (arg == null ? 0 : 1)) {
                Phone.run(() -> {
                    try {
                        method.invoke(null, arg == null ? new Object[0] : new Object[] {arg});
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e.getCause());
                    }
                });
                return;
            }
        }
        System.out.println("  unknown action " + name);
    }

    private static Map<String, String> toMap(String arg) {
        Map<String, String> map = new HashMap<>();
        for (String pair : arg.split(",")) {
            int colon = pair.indexOf(':');
            map.put(pair.substring(0, colon), pair.substring(colon + 1));
        }
        return map;
    }

    /** result=REQUEST:RESULTCODE[:key=value,...]; image=PATH gives the picked or cropped image. */
    private void result(String arg) throws Exception {
        String[] parts = arg.split(":", 3);
        int request = Integer.parseInt(parts[0]);
        Intent data = new Intent();
        if (parts.length > 2) {
            for (String pair : parts[2].split(",")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].equals("image")) {
                    File image = new File(kv[1]);
                    data.setData(Uri.fromFile(image));
                    data.putExtra("data", BitmapFactory.decodeFile(image.getPath()));
                    Intent request0 = asked.get(request);
                    Uri output = request0 == null ? null
                            : (Uri) request0.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                    if (output != null) {
                        Files.copy(image.toPath(), new File(output.getPath()).toPath(),
                                StandardCopyOption.REPLACE_EXISTING);
                    }
                } else {
                    data.putExtra(kv[0], kv[1]);
                }
            }
        }
        HelloLua game = HelloLua.instance;
        Phone.run(() -> game.onActivityResult(request, Integer.parseInt(parts[1]), data));
    }

    private void location(String[] values) {
        LocationManager manager = (LocationManager) Phone.app().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(Double.parseDouble(values[0]));
        location.setLongitude(Double.parseDouble(values[1]));
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        if (values.length > 2) {
            Phone.setPlace(location.getLatitude(), location.getLongitude(), values[2]);
        }
    }

    /** setprop=log.tag.TAG=LEVEL: the tag's log level, as the phone's setprop sets it. */
    private static void setprop(String arg) {
        String[] kv = arg.split("=", 2);
        int level = kv.length < 2 ? -1 : LEVELS.indexOf(kv[1]);
        if (!kv[0].startsWith("log.tag.") || level < 0) {
            System.out.println("  only log.tag.TAG=LEVEL can be set, LEVEL one of " + LEVELS);
            return;
        }
        ShadowLog.setLoggable(kv[0].substring("log.tag.".length()), Log.VERBOSE + level);
    }

    private void network(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) Phone.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, on,
                on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(manager).setActiveNetworkInfo(on ? info : null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        Phone.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** What changed since the last report. */
    private void report() {
        Activity top = Phone.top();
        StringBuilder shown = new StringBuilder();
        if (top != null) {
            texts(top.getWindow().getDecorView(), shown);
        }
        String screen = top == null ? "nothing (the app has closed)" : top.getClass().getSimpleName()
                + (top.isFinishing() ? " (finishing)" : "") + shown;
        Dialog dialog = Phone.dialog();
        if (dialog != null && top != null) {
            screen += " with dialog " + describe(dialog);
        }
        if (!screen.equals(lastScreen)) {
            System.out.println("  on screen: " + screen);
            lastScreen = screen;
        }
        List<Toast> toasts = shadowOf(Phone.app()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Object toastText = ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text");
            System.out.println("  toast: " + toastText);
        }
        ClipboardManager clip = (ClipboardManager) Phone.app().getSystemService(Context.CLIPBOARD_SERVICE);
        String text = clip.hasPrimaryClip() ? String.valueOf(clip.getPrimaryClip().getItemAt(0).getText()) : "";
        if (!text.equals(clipboard)) {
            System.out.println("  clipboard: " + text);
            clipboard = text;
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsSeen < logs.size(); logsSeen++) {
            ShadowLog.LogItem item = logs.get(logsSeen);
            if (item.tag.equals("hellolua")) {
                System.out.println("  game received: " + item.msg);
            }
            for (String tag : STAND_IN_TAGS) {
                if (item.tag.equals(tag)) {
                    System.out.println("  stand-in " + tag + ": " + item.msg);
                }
            }
        }
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        if (sms != null && sms != lastSms) {
            System.out.println("  text message sent to " + sms.getDestinationAddress() + ": " + sms.getText());
            lastSms = sms;
        }
        List<String> requests = StandInServer.requests();
        for (; requestsSeen < requests.size(); requestsSeen++) {
            System.out.println("  server: " + requests.get(requestsSeen));
        }
        if (Phone.exited()) {
            System.out.println("  the app's process ended (System.exit)");
        }
    }

    private static String describe(Dialog dialog) {
        StringBuilder sb = new StringBuilder();
        if (dialog instanceof AlertDialog) {
            AlertDialog alert = (AlertDialog) dialog;
            CharSequence title = shadowOf(alert).getTitle();
            sb.append('"').append(title == null ? "" : title).append("\" \"")
                    .append(shadowOf(alert).getMessage()).append('"');
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
                if (alert.getButton(which) != null && alert.getButton(which).getText().length() > 0) {
                    sb.append(" [").append(alert.getButton(which).getText()).append(']');
                }
            }
        } else {
            sb.append(dialog.getClass().getSimpleName());
            texts(dialog.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    private static void texts(android.view.View view, StringBuilder sb) {
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            sb.append(" <").append(shadowOf((WebView) view).getLastLoadedUrl()).append('>');
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(view instanceof android.widget.Button ? " [" : " \"")
                    .append(((TextView) view).getText())
                    .append(view instanceof android.widget.Button ? "]" : "\"");
        } else if (view.getContentDescription() != null && !(view instanceof android.view.ViewGroup)) {
            sb.append(" [").append(view.getContentDescription()).append(']');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), sb);
            }
        }
    }
}
