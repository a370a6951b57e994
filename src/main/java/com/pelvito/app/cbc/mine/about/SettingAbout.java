/*
 * Shows one server web page chosen by the "url" extra, with a loading view, an error view with a
 * retry button, and a back button in the custom title bar. Scripts on pages from the server's own
 * host can call a bridge to close the screen, open the privacy or agreement pages, clear member
 * info, or hand over a phone and password. A handover goes through the main-thread handler, which
 * runs LoginTask and then either returns the credentials to the caller or saves the user and opens
 * the main tabs. The overridden finish() steps back through the web view history before it closes
 * the screen, except on the register page.
 */
package com.pelvito.app.cbc.mine.about;

import login.LoginTask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.normal.main.MainTabActivity;

import app.prefs.AppSettings;

import net.NetworkUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dialog.LoadingDialog;

public class SettingAbout extends Activity {
    private WebView webView;
    private LoadingDialog progressDialog;
    private LinearLayout loadingLayout;
    private LinearLayout errorLayout;

    /**
     * Set in onCreate when the url contains the register path; it makes finish() close at once
     * instead of walking back through web history.
     */
    private boolean isRegisterPage;

    private String phone;
    private String password;

    /**
     * Once a page has handed over, the page callbacks stop switching layouts, so the hidden web
     * view and loading view stay hidden while the login dialog shows.
     */
    private boolean handedOver;

    /**
     * Written on the main thread in onPageStarted and read on the bridge thread, hence volatile;
     * every bridge method returns early while it is false.
     */
    private volatile boolean portalPage;

    /**
     * True only for http or https URLs whose host equals the host of AppSettings.serverBase,
     * ignoring case; a file: URL or another host gives false.
     */
    private static boolean isPortalUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && Uri.parse(AppSettings.serverBase).getHost().equalsIgnoreCase(uri.getHost());
    }

    // Exposed to page scripts as "test"; retoAppHome expects "<phone>,<password>". Its calls come
    // on the page's bridge thread, so finish, which uses the web view, runs on the main thread.
    public class WebJsBridge {
        @JavascriptInterface
        public void retoAppHome(String params) {
            // Calls from a page that is not on the server host are ignored.
            if (!portalPage) {
                return;
            }
            // Set before the comma check, so even the plain-close branch leaves the layouts frozen
            // for any page still loading.
            handedOver = true;
            if (params.contains(",")) {
                // Only the first two comma-separated fields are kept: "1380000,abc" gives phone
                // "1380000" and password "abc", and "a,b,c" drops "c".
                phone = params.split(",")[0];
                password = params.split(",")[1];
                // The handler belongs to the main thread's looper, because the field is built
                // while the activity is constructed, so the view work in handleMessage leaves this
                // bridge thread.
                Message message = messageHandler.obtainMessage();
                message.what = 0;
                messageHandler.sendMessage(message);
            }
            else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }

        @JavascriptInterface
        public void retoMetalPrivate() {
            if (!portalPage) {
                return;
            }
            // Starts a new instance of this same activity; its onCreate matches the URL and sets
            // the privacy title.
            Intent intent = new Intent(SettingAbout.this, SettingAbout.class);
            intent.putExtra("url", AppSettings.serverBase + "/app/privacy.html");
            startActivity(intent);
        }

        @JavascriptInterface
        public void retoMetalAgree() {
            if (!portalPage) {
                return;
            }
            Intent intent = new Intent(SettingAbout.this, SettingAbout.class);
            intent.putExtra("url", AppSettings.serverBase + "/app/serveragree.html");
            startActivity(intent);
        }

        @JavascriptInterface
        public void giveupWarn() {
            if (!portalPage) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void warnSuccess() {
            if (!portalPage) {
                return;
            }
            // Clears member info and tells local listeners to reset their views before this screen
            // goes.
            AppSettings appSettings = AppSettings.getInstance(getApplicationContext());
            appSettings.clearVipInfo();

            Intent intent = new Intent("shouldResetViews");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }

    // what 0: log in with the credentials handed over by the page; what 1: login result
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Only messages with what 1 carry an array; for what 0 infos is null and is not read.
            String[] infos = (String[]) message.obj;
            if (message.what == 0) {
                // Hides all three page layouts so only the modal, non-cancelable dialog shows
                // during login.
                progressDialog.show();
                loadingLayout.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                // The handler is given to the task, which reports back to this same handler.
                new LoginTask(SettingAbout.this, SettingAbout.this, phone, password, messageHandler, 0, progressDialog).start2();
            }
            else if (message.what == 1) {
                progressDialog.dismiss();
                // An empty first field sends the phone and password back to the caller with result
                // code 1 and closes this screen.
                if (infos[0].isEmpty()) {
                    Intent intent = new Intent();
                    intent.putExtra("phone", phone);
                    intent.putExtra("password", password);
                    setResult(1, intent);
                    finish();
                }
                else {
                    // Otherwise the login holds: flags and stored registration state are reset,
                    // local listeners are told to go home and refresh login state, and the user
                    // info is saved from fields 0, 1 and 3 to 6 before the main tabs open.
                    AppSettings.getInstance(getApplication()).startTooltipFetch("1");
                    AppSettings.getInstance(getApplication()).saveRegisterPhone("");
                    AppSettings.getInstance(getApplicationContext()).subPageOpen = false;
                    AppSettings.getInstance(getApplicationContext()).registerPageOpen = false;
                    AppSettings.getInstance(getApplicationContext()).clearVipInfo();
                    Intent toHomeIntent = new Intent("toHome");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(toHomeIntent);
                    Intent intent = new Intent("loginStateUpdate");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                    AppSettings.getInstance(getApplicationContext()).saveUserInfo(phone, password, infos[0],
                            infos[1], infos[3], infos[4], infos[5], infos[6]);
                    Intent secondIntent = new Intent(SettingAbout.this, MainTabActivity.class);
                    startActivity(secondIntent);
                }
            }
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    public void loadPage(){
        // Without a network only the error view shows and the web view is left unconfigured; the
        // retry button calls this method again.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            loadingLayout.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            return;
        }

        WebChromeClient webchromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
            }
        };
        Intent intent = getIntent();

        String url = intent.getStringExtra("url");


        WebSettings webSettings=webView.getSettings();

        webSettings.setJavaScriptEnabled(true);

        webView.setWebChromeClient(webchromeClient);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);

                // Page callbacks switch between loading view and web view only until a handover,
                // then leave the layouts alone.
                if (!handedOver) {
                    loadingLayout.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                // Decided for each new page before its scripts run, so the bridge follows the page
                // now loading, not the previous one.
                portalPage = isPortalUrl(url);
                if (!handedOver) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                }
                super.onPageStarted(view, url, favicon);
            }

        });
        // Registered on each load, so retries replace the same "test" object.
        webView.addJavascriptInterface(new WebJsBridge(), "test");
        webView.loadUrl(url);
    }

    @Override
    public void finish() {
        // The register page clears its open flag and closes even when the web view has history.
        if (isRegisterPage) {
            AppSettings appSettings = AppSettings.getInstance(getApplicationContext());
            appSettings.registerPageOpen = false;
            super.finish();
            overridePendingTransition(R.anim.finishfromlogin_enter_anim, R.anim.finishfromlogin_exit_anim);
            return;
        }
        // Elsewhere a back press or a bridge close only goes back one page while history exists;
        // the screen closes, clearing subPageOpen, once history is empty.
        if (webView.canGoBack()) {
            webView.goBack();
        }
        else {
            AppSettings appSettings = AppSettings.getInstance(getApplicationContext());
            appSettings.subPageOpen = false;
            super.finish();
            overridePendingTransition(R.anim.finishfromlogin_enter_anim, R.anim.finishfromlogin_exit_anim);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.openfromlogin_enter_anim, R.anim.finishfromlogin_enter_anim);
        super.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.settingabout);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.iinsertlist_title);
        TextView titletext = (TextView) findViewById(R.id.top_title_text);
        ImageView titledrawble = (ImageView) findViewById(R.id.top_title_img);
        titletext.setText("关于我们");
        Intent intent=getIntent();

        // A url extra is required here; earlier tests win, and exact equals comes before contains,
        // so a privacy URL with a query string falls through to the generic title.
        String url=intent.getStringExtra("url");
        isRegisterPage = false;
        if(url.equals(AppSettings.serverBase + "/app/privacy.html")){
            TextView textview_title_info = (TextView) findViewById(R.id.top_title_text);
            textview_title_info.setText(R.string.setting_about_title1);
        }else if(url.equals(AppSettings.serverBase + "/app/serveragree.html")){
            TextView textview_title_info = (TextView) findViewById(R.id.top_title_text);
            textview_title_info.setText(R.string.setting_about_title2);
        }else if(url.equals(AppSettings.serverBase + "/app/updatepass.aspx")){
            // The update-password page also needs a "type" extra; "forget" picks the
            // forgotten-password title and any other value the change-password title.
            if (intent.getStringExtra("type").equals("forget")) {
                TextView textview_title_info = (TextView) findViewById(R.id.top_title_text);
                textview_title_info.setText(R.string.updatepassforget);
            }
            else {
                TextView textview_title_info = (TextView) findViewById(R.id.top_title_text);
                textview_title_info.setText(R.string.updatepass);
            }
        }else if(url.contains(AppSettings.serverBase + "/app/updownlist/appzdb.aspx")){
            TextView textview_title_info = (TextView) findViewById(R.id.top_title_text);
            textview_title_info.setText(R.string.appzdb);
        }else if(url.contains(AppSettings.serverBase + "/app/closeaccount")){
            TextView textview_title= (TextView) this.findViewById(R.id.top_title_text);
            textview_title.setText(R.string.close_account);
        }else if(url.contains(AppSettings.serverBase + "/report")){
            TextView textview_title= (TextView) this.findViewById(R.id.top_title_text);
            textview_title.setText(R.string.time_graph);
        }else if(url.contains(AppSettings.serverBase + "/app/databasesys")){
            TextView textview_title= (TextView) this.findViewById(R.id.top_title_text);
            textview_title.setText(R.string.metal_touxinan);
        }else if(url.contains(AppSettings.serverBase + "/app/chartsys")){
            TextView textview_title= (TextView) this.findViewById(R.id.top_title_text);
            textview_title.setText(R.string.page_detail_title);
        }else if(url.contains(AppSettings.serverBase + "/app/qyml/21.html")){
            TextView textview_title= (TextView) this.findViewById(R.id.top_title_text);
            textview_title.setText(R.string.monthly);
        }else if (url.contains(AppSettings.serverBase + "/user/register")) {
            isRegisterPage = true;
            TextView textview_title = (TextView) this.findViewById(R.id.top_title_text);
            textview_title.setText(R.string.setting_register_title);
        }
        titledrawble
                .setImageResource(R.drawable.top_bar_icon_back);
        titledrawble.setPadding(0, 5, 0, 0);

        titledrawble.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();

            }
        });

        // The dialog and views must exist before loadPage and the handler use them.
        progressDialog = new LoadingDialog(SettingAbout.this, R.style.CustomDialog);
        progressDialog.setCancelable(false);
        webView = (WebView) findViewById(R.id.webView);
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        errorLayout = (LinearLayout) findViewById(R.id.errorLayout);
        View btn_reload = findViewById(R.id.btn_reload);
        btn_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage();
            }
        });

        loadPage();
    }
    /**
     * Returns true without adding items, so the menu is empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
