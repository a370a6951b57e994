package com.pelvito.app.cbc.normal.main;

import android.content.Context;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.prefs.AppSettings;
import net.ApiClient;

/** Test steps: a real login saved as LoginActivity saves it, and the register page's form. */
public final class Accounts {
    /** VipLogin's account: a new login ends the account's earlier token. */
    public static JSONObject logInOnServer(String phone, String pass) throws Exception {
        return new JSONObject(ApiClient.request("VipLogin", new String[]{"loginname", "loginpass", "pass"}, new Object[]{phone, pass, ""}))
                .getJSONArray("logininfo").getJSONObject(0);
    }

    public static void logIn(Context app, String phone, String pass) throws Exception {
        JSONObject info = logInOnServer(phone, pass);
        AppSettings.getInstance(app).saveUserInfo(phone, pass, info.getString("id"), "", "2030-01-01", "", info.getString("token"), "0");
    }

    /** Posts the stand-in's register form; returns the page it answers with. */
    public static String register(String base, String phone, String pass) throws Exception {
        HttpURLConnection form = (HttpURLConnection) new URL(base + "/user/register").openConnection();
        form.setDoOutput(true);
        try (OutputStream out = form.getOutputStream()) {
            out.write(("phone=" + phone + "&pwd=" + pass + "&company=").getBytes(StandardCharsets.UTF_8));
        }
        return new String(form.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private Accounts() {
    }
}
