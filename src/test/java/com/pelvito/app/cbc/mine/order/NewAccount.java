package com.pelvito.app.cbc.mine.order;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

import app.prefs.AppSettings;
import net.ApiClient;
import stubserver.StubServer;
import testsupport.StandIn;

/**
 * A fresh account per test (registered on the stand-in's registration page), so that paying
 * orders and publishing listings leave the seed accounts as they are; signed in as LoginActivity does.
 */
public final class NewAccount {

    public static String signIn(StubServer server) throws Exception {
        String phone = "139" + (10000000 + new Random().nextInt(90000000));
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/user/register").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("phone=" + phone + "&pwd=pw&company=").getBytes(StandardCharsets.UTF_8));
        c.getInputStream().close();
        JSONObject info = new JSONObject(ApiClient.request("VipLogin", new String[]{"loginname", "loginpass", "pass"},
                new Object[]{phone, "pw", "YOUR_API_PASS"})).getJSONArray("logininfo").getJSONObject(0);
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(phone, "pw", info.getString("id"),
                info.getString("companyname"), "", info.getString("kfphone"), info.getString("token"), info.getString("try_xf_state"));
        return info.getString("id");
    }

    /** A membership order of the account, created as OrderCreateActivity creates one. */
    public static String order(String vipId, String years, String money) throws Exception {
        return new JSONObject(ApiClient.request("Vip_Add_App_Order", new String[]{"vipid", "type", "year", "paymoney", "pass"},
                new Object[]{vipId, "1", years, money, "YOUR_API_PASS"})).getJSONArray("Vip_OrderNumber").getJSONObject(0).getString("ordernumber");
    }

    /** Like StandIn.waitFor, but lets the app's delayed messages (1 s status check) fall due too. */
    public static boolean advanceUntil(BooleanSupplier condition) {
        return StandIn.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    private NewAccount() {
    }
}
