/*
 * Tests the game's device jobs: picking and cropping a head image, locating, the clipboard, the
 * web shop, the QR result and the network-loss toast. Each job starts with a game message or a
 * static HelloLua call. Where the game asks Android for another activity, the test answers by
 * calling onActivityResult on the game activity. It then checks the next request the game made, or
 * the messages the game received. Static Build fields are changed only inside try/finally, so
 * later tests see the real values.
 */
package com.ixderia.slithersg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

public class DeviceJobsTest extends GameTest {
    /**
     * Returns the launched game activity, which result() needs for delivering activity results.
     */
    private static HelloLua launch() {
        return Phone.launch();
    }

    /**
     * Delivers one activity result on the phone's thread, then returns the starts the game
     * requested after it. This is how a pick answer yields the crop request that follows.
     */
    private static List<ShadowActivity.IntentForResult> result(HelloLua game, int request, int resultCode,
            Intent data) {
        Phone.run(() -> game.onActivityResult(request, resultCode, data));
        return Phone.startRequested();
    }

    /**
     * Checks that the last game message is getHeadImageResult(PATH), with PATH ending in head.png.
     * The path is cut out by dropping the prefix and the closing parenthesis, and the file must
     * exist.
     */
    private static String headImage() {
        String last = last(gameReceived());
        assertTrue(last, last.startsWith("getHeadImageResult(") && last.endsWith("head.png)"));
        assertTrue(new File(last.substring("getHeadImageResult(".length(), last.length() - 1)).exists());
        return last;
    }

    @Test
    public void headImageIsPickedCroppedAndHandedToTheGame() {
        HelloLua game = launch();
        List<ShadowActivity.IntentForResult> asked = game(HelloLua.MsgType.startPick, null);
        assertEquals(Intent.ACTION_PICK, asked.get(0).intent.getAction());
        // Request code 3 is the album pick; its answer below must carry the picked content URI.
        assertEquals(3, asked.get(0).requestCode);

        Uri picked = Uri.parse("content://media/external/images/media/7");
        ShadowActivity.IntentForResult crop = result(game, 3, Activity.RESULT_OK, new Intent().setData(picked)).get(0);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picked, crop.intent.getData());
        assertEquals(600, crop.intent.getIntExtra("outputX", 0));
        // The crop asks for a 600-pixel output under request code 4; the cropped bitmap comes back
        // in the data extra.
        assertEquals(4, crop.requestCode);

        Bitmap cropped = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        result(game, 4, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        headImage();
    }

    @Test
    public void vivoAndOldPhonesUseTheAlbumWithCrop() throws Exception {
        HelloLua game = launch();
        String manufacturer = Build.MANUFACTURER;
        // Only inside this try does the game see a vivo phone; the finally block puts the real
        // manufacturer back even if the message throws.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "vivo");
        List<ShadowActivity.IntentForResult> asked;
        try {
            asked = game(HelloLua.MsgType.startPick, null);
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
        }
        // On vivo the pick goes out under request code 2, with an EXTRA_OUTPUT file that the
        // answering app is expected to fill.
        assertEquals(2, asked.get(0).requestCode);
        Uri output = asked.get(0).intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File picFile = new File(output.getPath());
        // Writes a 600x600 JPEG where EXTRA_OUTPUT points, so that the OK result below can carry
        // null data.
        try (FileOutputStream out = new FileOutputStream(picFile)) {
            Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        result(game, 2, Activity.RESULT_OK, null);
        headImage();

        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT 19 takes the same request code 2 path; the settle runs inside the try so that
        // the pick happens while the level is still 19.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        try {
            Phone.run(() -> HelloLua.handleMessage(HelloLua.MsgType.startPick, null));
            Phone.settle();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        asked = Phone.startRequested();
        assertEquals(2, asked.get(0).requestCode);
        assertTrue(picFile.exists());
        result(game, 2, Activity.RESULT_CANCELED, null);
        // A cancelled request 2 removes the output file, which the earlier OK result had left in
        // place.
        assertFalse("cancel deletes picFile", picFile.exists());
    }

    @Test
    public void locationReachesTheGameLongitudeFirst() {
        HelloLua game = launch();
        LocationManager manager = (LocationManager) Phone.app().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Phone.setPlace(39.9, 116.4, "北京市");
        game(HelloLua.MsgType.startLoacate, null);
        // The place name comes first, then the coordinates, longitude before latitude with four
        // decimals: 39.9 and 116.4 become 116.4000, 39.9000.
        assertEquals(List.of("getLocationResult(北京市)", "getCoordinateResult(116.4000, 39.9000)"), gameReceived());

        // Without a last known location the first update is taken; the one-shot receiver is gone.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        game(HelloLua.MsgType.startLoacate, null);
        here.setLongitude(121.5);
        shadowOf(manager).simulateLocation(here);
        Phone.settle();
        assertEquals("getCoordinateResult(121.5000, 39.9000)", last(gameReceived()));
        // Four messages in all: two from the first locate and two from the second. A receiver from
        // the first locate answering the simulated update would add more.
        assertEquals(4, gameReceived().size());
        assertTrue(game != null);
    }

    @Test
    public void clipboardGetsTheText() {
        launch();
        // The misspelt clipbroad message type sets its text as the primary clip.
        game(HelloLua.MsgType.clipbroad, "hello");
        ClipboardManager clip = (ClipboardManager) Phone.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void webShopShowsThePlayersShopAndTellsTheGameOnLeaving() {
        launch();
        Phone.run(() -> HelloLua.enterWebShop("42"));
        Phone.startRequested();
        Activity shop = Phone.top();
        assertTrue(shop instanceof WebShopActivity);
        // Opening the shop pauses the game underneath, so the MobclickAgent log shows onResume
        // followed by onPause.
        assertEquals("the covered game pauses", List.of("onResume", "onPause"), logs("MobclickAgent"));
        WebView webView = shop.findViewById(R.id.webView);
        assertEquals(WebShopActivity.SHOP_URL + "42", shadowOf(webView).getLastLoadedUrl());

        // The back key leaves the shop; only then does the game receive nativeWebShopResult() and
        // resume.
        Phone.key(KeyEvent.KEYCODE_BACK);
        Phone.startRequested();
        assertTrue(Phone.top() instanceof HelloLua);
        assertEquals(List.of("nativeWebShopResult()"), gameReceived());
        assertEquals(List.of("onResume", "onPause", "onResume"), logs("MobclickAgent"));
    }

    @Test
    public void qrResultReachesTheGame() {
        HelloLua game = launch();
        // Request code 5 carries the scan text in ResultText; a cancel with null data gives false
        // and an empty text.
        result(game, 5, Activity.RESULT_OK, new Intent().putExtra("ResultText", "abc"));
        result(game, 5, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("nativeScannerQRCodeCallback(true, abc)", "nativeScannerQRCodeCallback(false, )"),
                gameReceived());
    }

    @Test
    public void thePlayerIsToldOnlyWhenTheNetworkIsGone() {
        launch();
        int registered = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(Phone.app()).getRegisteredReceivers()) {
            registered += wrapper.getBroadcastReceiver() instanceof NetCheckReceiver ? 1 : 0;
        }
        // Exactly one NetCheckReceiver is registered after launch, so each broadcast gives at most
        // one toast.
        assertEquals(1, registered);

        ConnectivityManager manager = (ConnectivityManager) Phone.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        Phone.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Phone.settle();
        // With the phone's default network still active, the broadcast shows no toast.
        assertTrue(toasts().isEmpty());

        shadowOf(manager).setActiveNetworkInfo(null);
        Phone.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Phone.settle();
        assertEquals(List.of("网络连接已断开，请检查网络设置"), toasts());

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Phone.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Phone.settle();
        // Reconnecting adds no toast, so the count stays at the single disconnect toast.
        assertEquals(1, toasts().size());
    }
}
