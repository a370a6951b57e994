/*
 * Shows one news article from the app server in a WebView, with a loading panel while it loads and
 * an error panel when there is no network. loadPage applies the stored font size and installs two
 * clients. One copies page titles into the header. The other, after each page finishes, scales the
 * images and checks the page text for a fixed no-access message that offers order creation. The
 * font and share buttons open bottom popups built once in onCreate, and back, by icon or key,
 * steps through WebView history before the screen closes and clears the shared flags.
 */
package com.pelvito.app.cbc.news.details;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.mine.order.create.OrderCreateActivity;

import app.prefs.AppSettings;
import app.prefs.WebConfig;

import dialog.NoAccessDialog;

import net.NetworkUtils;

import app.dialog2.FontSizeDialog;
import app.dialog2.ShareDialog;

public class NewsDetailsActivity extends Activity
{
  private WebView webView;
  private LinearLayout loadingLayout;
  private LinearLayout errorLayout;
  private String newsId;
  private String newsType;
  private String vipId;
  private NoAccessDialog noAccessDialog;
  private Activity activity;
  private PopupWindow fontPopup;
  private PopupWindow sharePopup;

  private TextView shareButton;
  private TextView subtitleView;
  private TextView titleView;

  /**
   * Injects a script that sets every img to max-width 100% and auto height, so wide images shrink
   * to the page width and keep their aspect ratio; it needs a loaded page, which is why
   * onPageFinished calls it.
   */
  private void fitImagesToWidth()
  {
    String str = "javascript:(function(){var objs = document.getElementsByTagName('img'); for(var i=0;i<objs.length;i++)  {var img = objs[i];       img.style.maxWidth = '100%'; img.style.height = 'auto';  }})()";
    this.webView.loadUrl(str);
  }

  /**
   * With no network only the error panel is shown and nothing loads; the reload button calls this
   * method again.
   */
  @SuppressLint({"SetJavaScriptEnabled"})
  public void loadPage()
  {
    boolean connected = NetworkUtils.isNetworkAvailable(this);
    if(connected)
    {
      LinearLayout linearlayout = loadingLayout;
      linearlayout.setVisibility(0);

      WebView webview1 = webView;
      webview1.setVisibility(8);

      LinearLayout linearlayout1 = errorLayout;
      linearlayout1.setVisibility(8);

      WebSettings websettings = webView.getSettings();
      websettings.setJavaScriptEnabled(true);

      websettings.setSupportZoom(true);

      // The stored level 1 to 4 maps to 14, 16, 18 or 20, and an empty value counts as level 1.
      // Any other number keeps the size already set, and a non-numeric value makes parseInt throw.
      String s = AppSettings.getInstance(getApplicationContext()).getAppUtil("fontSize");
      if(s.isEmpty())
      {
        s = "1";

        websettings.setDefaultFontSize(14);
      }
      switch(Integer.parseInt(s))
      {
        case 1:
          websettings.setDefaultFontSize(14);
          break;

        case 2:
          websettings.setDefaultFontSize(16);
          break;

        case 3:
          websettings.setDefaultFontSize(18);
          break;

        case 4:
          websettings.setDefaultFontSize(20);
          break;
      }
      WebConfig.getInstance().apply(websettings);

      WebChromeClient webchromeclient = new WebChromeClient()
      {

        @Override
        public void onReceivedTitle(WebView webview, String s)
        {
          // Empty titles and titles containing the server's host name are skipped, so the header
          // keeps its last text; any other title goes to both title views.
          if(s.indexOf(Uri.parse(AppSettings.serverBase).getHost()) == -1 && !s.equals(""))
          {
            titleView.setText(s);
            subtitleView.setText(s);
          }
          super.onReceivedTitle(webview, s);
        }
      };
      webView.setWebChromeClient(webchromeclient);

      WebViewClient webviewclient = new WebViewClient()
      {
        @Override
        public void onPageFinished(WebView webview, String s)
        {
          super.onPageFinished(webview, s);
          // Runs on every finished page, including pages reached through history, before the
          // WebView replaces the loading panel.
          fitImagesToWidth();

          LinearLayout linearlayout2 = loadingLayout;
          linearlayout2.setVisibility(8);

          WebView webview2 = webView;
          webview2.setVisibility(0);

          LinearLayout linearlayout3 = errorLayout;
          linearlayout3.setVisibility(8);

          // Reads the page's visible text; evaluateJavascript delivers it to the callback later on
          // the UI thread.
          String script = "document.body.innerText";
          ValueCallback<String> callback = new ValueCallback<String>()
          {
            @Override
            public void onReceiveValue(String text)
            {
              // If the text contains this fixed message, a NoAccessDialog is shown. Its confirm
              // button closes the dialog and opens OrderCreateActivity as a new order, with
              // fromList false, isNew true and empty strings for the order fields.
              boolean noAccess = text.contains("您还没有访问权限，如需帮助请联系客服!");

              if(noAccess)
              {
                noAccessDialog = new NoAccessDialog(NewsDetailsActivity.this, R.style.LoadingDialog).setOnConfirmListener(new View.OnClickListener()
                {
                  @Override
                  public void onClick(View view)
                  {
                    noAccessDialog.dismiss();
                    Intent intent = new Intent(NewsDetailsActivity.this, OrderCreateActivity.class);

                    String s = "fromList";

                    intent.putExtra(s, false);

                    s = "isNew";
                    intent.putExtra(s, true);

                    s = "orderNum";
                    intent.putExtra(s, "");

                    s = "duration";
                    intent.putExtra(s, "");

                    s = "name";
                    intent.putExtra(s, "");

                    s = "payMoney";
                    intent.putExtra(s, "");

                    s = "systemDate";
                    intent.putExtra(s, "");

                    startActivity(intent);
                  }
                });


                // A new dialog is built each time the message is found, and it replaces the
                // earlier reference in noAccessDialog.
                NoAccessDialog dialog = noAccessDialog;
                dialog.show();
              }
            }

          };

          webview.evaluateJavascript(script, callback);
        }

        @Override
        public void onPageStarted(WebView webview, String s, Bitmap bitmap)
        {
          super.onPageStarted(webview, s, bitmap);
        }
      };
      webView.setWebViewClient(webviewclient);
      // newsType must parse to 0, 1 or 2 to pick a suffix, and a missing or other value throws.
      // For example, pid "42", vipId "7" and type "1" give serverBase +
      // "/app/news.aspx?webid=42&vipid=7&type=scfx".
      String typeSuffixes[] = {"", "&type=scfx", "&type=zbgg"};
      String s1 = typeSuffixes[Integer.parseInt(newsType)];
      WebView webview2 = webView;
      String url = (new StringBuilder()).append(AppSettings.serverBase).append("/app/news.aspx?webid=").append(newsId).append("&vipid=").append(vipId).append(s1).toString();
      webview2.loadUrl(url);
    }
    else
    {
      LinearLayout linearlayout1 = loadingLayout;
      linearlayout1.setVisibility(8);

      WebView webview1 = webView;
      webview1.setVisibility(8);

      LinearLayout linearlayout = errorLayout;
      linearlayout.setVisibility(0);
    }
  }

  @Override
  public void finish()
  {
    // The back icon calls this, so it first steps back in WebView history. Only when there is no
    // history does the screen close, clearing the shared flags newsDetailsOpen and detailOpening.
    boolean canGoBack = webView.canGoBack();
    if(canGoBack)
    {
      webView.goBack();
    }
    else
    {
      AppSettings.getInstance(getApplicationContext()).newsDetailsOpen = false;
      AppSettings.getInstance(getApplicationContext()).detailOpening = false;
      super.finish();

      overridePendingTransition(2130772007, 2130772005);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    overridePendingTransition(2130772004, 2130772007);
    // Feature 7 is Window.FEATURE_CUSTOM_TITLE, requested before setContentView so that
    // setFeatureInt can put window_title in the title bar.
    requestWindowFeature(7);
    setContentView(R.layout.activity_news_details);

    Window window = getWindow();
    window.setFeatureInt(7, R.layout.window_title);
    activity = this;

    shareButton = (TextView) findViewById(R.id.news_share);
    subtitleView = (TextView) findViewById(R.id.text_title);
    titleView = (TextView) findViewById(R.id.txt_title);


    ImageView imageview = (ImageView) findViewById(R.id.left_icon);
    ImageView imageview1 = (ImageView) findViewById(R.id.news_right_img);
    TextView textview = (TextView) findViewById(R.id.news_font_size);
    titleView.setText(R.string.tab_hometop);
    imageview.setImageResource(R.drawable.back);
    imageview.setPadding(0, 5, 0, 0);
    imageview.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        NewsDetailsActivity.this.finish();
      }
    });
    webView = ((WebView) findViewById(R.id.news_webview));
    loadingLayout = ((LinearLayout) findViewById(R.id.news_loading));
    errorLayout = ((LinearLayout) findViewById(R.id.news_error));
    ((Button) findViewById(R.id.news_reload)).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        NewsDetailsActivity.this.loadPage();
      }
    });
    Intent intent = getIntent();
    // pid and type come from the launching intent and go into the URL that loadPage builds.
    newsId = intent.getStringExtra("pid");
    newsType = intent.getStringExtra("type");
    vipId = AppSettings.getInstance(getApplicationContext()).getUserInfo("vipId");
    // Both popups are built once here and reused on every tap; gravity 80 is Gravity.BOTTOM, which
    // places them at the bottom of news_anchor.
    fontPopup = new FontSizeDialog(this, activity).getPopupWindow();
    loadPage();
    // The right image is hidden and an "Aa" text button that opens the font popup takes its place.
    imageview1.setVisibility(8);
    textview.setVisibility(0);
    textview.setText("Aa");
    textview.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        fontPopup.showAtLocation((View) findViewById(R.id.news_anchor), 80, 0, 0);
      }
    });
    sharePopup = new ShareDialog(NewsDetailsActivity.this, activity, newsId).getPopupWindow();
    shareButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
          sharePopup.showAtLocation((View) findViewById(R.id.news_anchor), 80, 0, 0);
      }
    });
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    return true;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // The hardware back key steps through WebView history; with no history it falls to the default
    // handling, which ends in finish above.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (webView != null) && (webView.canGoBack()))
    {
      webView.goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}
