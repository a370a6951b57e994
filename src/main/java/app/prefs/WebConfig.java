package app.prefs;

import android.webkit.WebSettings;

/**
 * The web pages' text size (FontSizeDialog sets textSize), applied to each page's settings.
 */
public class WebConfig {
    public static int textSize = 16;
    private static final WebConfig instance = new WebConfig();
    private WebSettings webSettings;

    public static WebConfig getInstance() {
        return instance;
    }

    public void apply(WebSettings settings) {
        webSettings = settings;
        settings.setDefaultFontSize(textSize);
    }

    public void updateFontSize() {
        if (webSettings != null) {
            webSettings.setDefaultFontSize(textSize);
        }
    }
}
