/*
 * Shows one purchase entry as a server web page in a WebView, opened from SupPurActivity with the
 * entry's id and infotitle extras. loadDetail checks the network and loads a URL built from the id
 * and the user's vipId; when the page finishes, images are scaled to the view width and the
 * loading view gives way to the page. The isLoading flag in AppSettings is cleared when a load
 * ends and blocks a second retry while set, and isDetailOpen is cleared in finish so the list can
 * open the next entry.
 */
package com.pelvito.app.cbc.home.suppur;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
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

import app.prefs.AppSettings;
import app.prefs.WebConfig;

import net.NetworkUtils;

public class SupPurDetailActivity extends Activity {

    private WebView webView;

    private LinearLayout loadingLayout;
    private LinearLayout errorLayout;

    /**
     * Runs a script through a javascript: URL that caps each image at the page width and keeps its
     * aspect ratio; it needs the loaded page, so it runs from onPageFinished.
     */
    private void fitImagesToWidth() {
        webView.loadUrl("javascript:(function(){" + "var objs = document.getElementsByTagName('img'); " + "for(var i=0;i<objs.length;i++)  " + "{" + "var img = objs[i];       " + "img.style.maxWidth = '100%'; img.style.height = 'auto';  " + "}" + "})()");
    }

    @SuppressLint("SetJavaScriptEnabled") public void loadDetail() {
		// Offline, the error view with its retry button is shown and no page is requested.
		if(NetworkUtils.isNetworkAvailable(SupPurDetailActivity.this)) {
			loadingLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			errorLayout.setVisibility(View.GONE);

			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSupportZoom(true);

			WebConfig.getInstance().apply(webSettings);

			WebChromeClient wvcc = new WebChromeClient() {
				@Override
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
				}
			};

			webView.setWebChromeClient(wvcc);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);

					// Images are resized before the page is shown.
					fitImagesToWidth();

					loadingLayout.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
					errorLayout.setVisibility(View.GONE);

					AppSettings settings = AppSettings.getInstance(getApplicationContext());
					// Clearing isLoading lets the retry button start another load.
					settings.isLoading = false;
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}
			});

			String _params = getIntent().getStringExtra("id");

			// The entry id and the user's vipId from AppSettings are passed as query parameters.
			String url = AppSettings.serverBase + "/app/mallinfo_show.aspx?id=" + _params + "&vipid=" + AppSettings.getInstance(getApplicationContext()).getUserInfo("vipId");

			webView.loadUrl(url);
		}else{
			loadingLayout.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);

			AppSettings settings = AppSettings.getInstance(getApplicationContext());
			settings.isLoading = false;
		}

    }

    @Override
    public void finish() {
        // Back steps through pages opened inside the WebView before closing the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            AppSettings settings = AppSettings.getInstance(getApplicationContext());
            // Lets SupPurActivity open another detail screen.
            settings.isDetailOpen = false;
            super.finish();
            overridePendingTransition(R.anim.anim_push_right_in, R.anim.anim_push_right_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.app_act_suppur_detail);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.cuntem_title);
        overridePendingTransition(R.anim.anim_push_left_in, R.anim.anim_push_right_in);
        ImageView goBack = (ImageView) this.findViewById(R.id.title_left);
        goBack.setImageResource(R.drawable.xqzx_back);
        goBack.setPadding(0, 5, 0, 0);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        ((TextView) this.findViewById(R.id.title_tv)).setText(getIntent().getStringExtra("infotitle"));

        // isLoading stops a second tap from starting another load until the current one ends.
        findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettings settings = AppSettings.getInstance(getApplicationContext());
                if (!settings.isLoading) {
                    settings.isLoading = true;
                    loadDetail();
                }
            }
        });

        // These fields must be set before loadDetail runs, since it uses all three.
        webView = (WebView) findViewById(R.id.act_detail_detail);
        loadingLayout = (LinearLayout) findViewById(R.id.detail_view_loading);
        errorLayout = (LinearLayout) findViewById(R.id.detail_view_error);

        loadDetail();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {

        // Returns true without adding any menu items.
        return true;
    }
}
