package com.ixderia.slithersg;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The game's web shop for the player in the extra "playerId". Leaving it returns to HelloLua, which
 * tells the game (request Common.ACTIVITY_RESULT_WEBSHOP).
 */
public class WebShopActivity extends Activity {
    public static final String SHOP_URL = "http://shop.paystudio.example/webshop/index.php?playerId=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_shop);
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(SHOP_URL + Uri.encode(getIntent().getStringExtra("playerId")));
    }
}
