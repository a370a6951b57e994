/*
 * Shows the signed-in user's order page from the server in a web view, with a loading view, an
 * error view with a retry button, and a back button in the custom title bar. Loading builds the
 * page address from the stored member id, and the layouts switch from loading to page once it
 * finishes. The back button and the back key both step back through web history first and close
 * the screen only when there is none; finish() then clears subPageOpen.
 */
package com.pelvito.app.cbc.mine.customize;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvito.app.cbc.R;

import net.NetworkUtils;

import app.prefs.AppSettings;

import app.prefs.WebConfig;

public class MyOrderActivity extends Activity {
    private WebView webView;
    private LinearLayout loadingLayout;
    private LinearLayout errorLayout;

    @SuppressLint("SetJavaScriptEnabled")
    public void loadOrderPage(){
        // Starts in the loading state on each call, so a retry from the error view shows the
        // spinner again.
        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);

        // Without a network it returns before any web setting is applied or any URL is loaded.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            loadingLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            return;
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        // Applied after the script and zoom settings, so any value it sets for these takes effect.
        WebConfig.getInstance().apply(webSettings);
        WebChromeClient webchromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
            }
        };
        webView.setWebChromeClient(webchromeClient);

        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The web view shows only when a page finishes; onPageStarted makes no layout
                // change.
                webView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
        // The member id comes from the stored user info, so the server is sent the current user's
        // id as the vipid query value.
        webView.loadUrl(AppSettings.serverBase + "/app/myorder.aspx?vipid="
                + AppSettings.getInstance(getApplicationContext()).getUserInfo("vipId"));
    }

    /**
     * Always closes, unlike the back button and back key, which go back through web history first.
     */
    @Override
    public void finish() {
        AppSettings.getInstance(getApplicationContext()).subPageOpen = false;
        super.finish();
        overridePendingTransition(R.anim.finishfromlogin_enter_anim,
                R.anim.finishfromlogin_exit_anim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.openfromlogin_enter_anim,
                R.anim.finishfromlogin_enter_anim);
        super.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.my_order);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.iinsertlist_title);
        TextView textview_title = (TextView) this.findViewById(R.id.top_title_text);
        textview_title.setText(R.string.my_order_title);

        ImageView titledrawble = (ImageView) findViewById(R.id.top_title_img);
        titledrawble
                .setImageResource(R.drawable.top_bar_icon_back);
        titledrawble.setPadding(0, 5, 0, 0);

        titledrawble.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Steps back one page while history exists and closes the screen only on the first
                // page.
                if (webView != null) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                    else {
                        finish();
                    }
                }
                else {
                    finish();
                }
            }
        });

        loadingLayout = (LinearLayout) findViewById(R.id.order_loadingLayout);
        errorLayout = (LinearLayout) findViewById(R.id.order_errorLayout);
        webView = (WebView) findViewById(R.id.order_webView);

        View btn_reload = findViewById(R.id.order_btn_reload);
        btn_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrderPage();
            }
        });
        // Runs after the three views are found, since loading uses all of them.
        loadOrderPage();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press with web history is consumed here; without history it falls through to
        // the normal back handling, which closes the screen.
        if(keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()){
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
