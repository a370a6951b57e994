/*
 * Checks that an order detail screen whose RSA private key setting has been replaced shows its
 * error panel, and that restoring the key and tapping reload shows the content with the order's
 * amount. It signs in and places a 2980 order on the StubServer that StandIn.start() returns. It
 * then opens OrderDetailActivity with that order number as the "orderNum" extra and polls panel
 * visibility through StandIn.waitFor.
 */
package com.pelvito.app.cbc.mine.order.detail;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.mine.order.NewAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.AppSettings;
import testsupport.Screen;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    @Test
    public void fieldsThatDoNotDecryptShowTheErrorPanelUntilReload() throws Exception {
        String order = NewAccount.order(NewAccount.signIn(StandIn.start()), "1", "2980");
        // The saved key is kept so it can be put back before reload; the swap has to happen before
        // the activity is built, because setup() starts the first load.
        String key = AppSettings.rsaPrivateKey;
        AppSettings.rsaPrivateKey = "YOUR_BASE64_PRIVATE_KEY";
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderNum", order)).setup().get();
        assertTrue(StandIn.waitFor(() -> detail.findViewById(R.id.loadLayoutError_id).getVisibility() == View.VISIBLE));

        // Restoring the key first is what lets the reloaded request succeed; with the replaced
        // value still set, the reload would be expected to land on the error panel again.
        AppSettings.rsaPrivateKey = key;
        detail.findViewById(R.id.orderDetailActivity_reload_btn).performClick();
        assertTrue(StandIn.waitFor(() -> detail.findViewById(R.id.loadLayoutContent_id).getVisibility() == View.VISIBLE));
        assertTrue(Screen.texts(detail).contains("¥2980"));
    }
}
