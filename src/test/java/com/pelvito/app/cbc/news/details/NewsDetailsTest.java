/*
 * Tests of the news article screen, opened through the helper with a "pid" extra and "type" "0".
 * The first test signs in a non-member, checks the URL the WebView loads, and then reports the
 * page's title, its finish and its text through the shadow's clients. It then checks that the
 * no-access dialog leads to a new membership order. The second test covers how the saved
 * "fontSize" setting picks the WebView's default font size, and how the size popup changes and
 * saves it.
 */
package com.pelvito.app.cbc.news.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.mine.order.NewAccount;
import com.pelvito.app.cbc.mine.order.create.OrderCreateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.prefs.AppSettings;
import app.prefs.WebConfig;
import stubserver.StubServer;
import testsupport.Screen;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailsTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StandIn.start();
    }

    /**
     * setup() runs the activity through create, start and resume, so the WebView has already been
     * given its URL when this returns.
     */
    private static NewsDetailsActivity open(String pid) {
        return Robolectric.buildActivity(NewsDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NewsDetailsActivity.class).putExtra("pid", pid).putExtra("type", "0")).setup().get();
    }

    @Test
    public void analysisArticleForANonMemberOffersMembershipOrder() throws Exception {
        String vipId = NewAccount.signIn(server);
        NewsDetailsActivity details = open("6003");
        WebView web = details.findViewById(R.id.news_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The loaded URL carries the article id as webid and the signed-in account's id as vipid.
        assertEquals(server.baseUrl() + "/app/news.aspx?webid=6003&vipid=" + vipId, url);

        // The host's part: the page the WebView would load, its title and its text.
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "钴市场评述：供应偏紧格局延续");
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // The evaluated-script callback receives the page with every tag removed by the regex, for
        // example "<p>a</p>" becomes "a".
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(page.replaceAll("<[^>]*>", ""));
        assertTrue(Screen.texts(details).contains("钴市场评述：供应偏紧格局延续"));

        // After the page text arrives, the latest dialog is expected to be the showing no-access
        // prompt.
        Dialog noAccess = ShadowDialog.getLatestDialog();
        assertTrue(noAccess.isShowing());
        noAccess.findViewById(R.id.no_access_confirm).performClick();
        Intent order = shadowOf(details).getNextStartedActivity();
        assertEquals(OrderCreateActivity.class.getName(), order.getComponent().getClassName());
        // The order screen is opened as a new order, not from the order list: "isNew" true,
        // "fromList" false.
        assertTrue(order.getBooleanExtra("isNew", false));
        assertFalse(order.getBooleanExtra("fromList", true));
    }

    @Test
    public void savedFontSizeOpensTheArticleAndAnOptionResizesAndSavesIt() {
        AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        // The size is read from settings only when the activity starts, so each saved value needs
        // a freshly opened activity; "4" gives 20 and "1" gives 14.
        settings.putAppUtilValue("4", "fontSize");
        assertEquals(20, ((WebView) open("6008").findViewById(R.id.news_webview)).getSettings().getDefaultFontSize());
        settings.putAppUtilValue("1", "fontSize");
        NewsDetailsActivity details = open("6008");
        WebView web = details.findViewById(R.id.news_webview);
        assertEquals(14, web.getSettings().getDefaultFontSize());

        details.findViewById(R.id.news_font_size).performClick();
        // The popup is looked up through the application's shadow, which records the latest
        // PopupWindow shown.
        PopupWindow sizes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("[小, 中, 大, 特大]", Screen.texts(sizes.getContentView()).toString());
        sizes.getContentView().findViewById(R.id.tv_font_size_option3).performClick();
        // One tap on the third option updates three places together: the static
        // WebConfig.textSize, the open WebView's default font size (18), and the saved "fontSize"
        // value "3".
        assertEquals(18, WebConfig.textSize);
        assertEquals(18, web.getSettings().getDefaultFontSize());
        assertEquals("3", settings.getAppUtil("fontSize"));
    }
}
