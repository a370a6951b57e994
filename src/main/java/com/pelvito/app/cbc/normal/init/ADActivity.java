/*
 * Shows the web page named by the "url" intent extra in a WebView under a custom title bar. It
 * switches among three views: a loading layout while the page loads, the WebView once the page has
 * finished, and an error layout when no network is available. loadAd drives these states; it runs
 * once from onCreate and again from the retry button, and the back icon opens MainTabActivity.
 */
package com.pelvito.app.cbc.normal.init;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.prefs.WebConfig;

import net.NetworkUtils;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.normal.main.MainTabActivity;

@SuppressWarnings("deprecation")
public class ADActivity extends Activity {
	private WebView webView;
	private LinearLayout loadingLayout; // 加载进度布局
	private LinearLayout errorLayout;
	
	/**
	 * Only one of the three views is visible at a time, and the loading layout stays up until
	 * onPageFinished fires.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void loadAd() {
		// 判断网络是否连接
		if (NetworkUtils.isNetworkAvailable(ADActivity.this)) {
			loadingLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			errorLayout.setVisibility(View.GONE);
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			// 设置支持缩放
			webSettings.setSupportZoom(true);
			// Runs after the two settings above, so any value it sets for the same options
			// replaces theirs.
			WebConfig.getInstance().apply(webSettings);
			WebChromeClient chromeClient = new WebChromeClient() {
				@Override
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
				}
			};
			webView.setWebChromeClient(chromeClient);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					loadingLayout.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
					errorLayout.setVisibility(View.GONE);
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}
			});
			// Reads the extra on every call, so a retry reloads the address the activity was
			// started with.
			webView.loadUrl(getIntent().getStringExtra("url"));
		} else {// 显示出错界面
			loadingLayout.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, and the title layout is set
		// with setFeatureInt after it.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 
		setContentView(R.layout.activity_ad);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.window_title);
		overridePendingTransition(2130772004, 2130772007);
		
		ImageView back = (ImageView)findViewById(R.id.left_icon);
		back.setImageResource(R.drawable.back);
		back.setPadding(0, 5, 0, 0);
		back.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the main tabs explicitly and finishes this screen rather than just going
				// back.
				Intent mainIntent = new Intent(ADActivity.this,MainTabActivity.class);
				startActivity(mainIntent);
				finish();
			}
		});
		TextView mainTitle = ((TextView) findViewById(R.id.txt_title));
		mainTitle.setText(R.string.ad_view_title);
		
		
		Button retry = (Button)findViewById(R.id.ad_retry);
		retry.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				loadAd();
			}
		});
		
		
		
		// All three fields must be assigned before loadAd runs, because it reads each of them; the
		// retry listener above only uses them on a later click.
		webView = (WebView) findViewById(R.id.ad_webview);
		loadingLayout = (LinearLayout) findViewById(R.id.ad_loading_layout);
		errorLayout = (LinearLayout) findViewById(R.id.ad_error_layout);

		
		loadAd();
	}

	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
		
	}

}
