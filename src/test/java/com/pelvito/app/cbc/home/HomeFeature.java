package com.pelvito.app.cbc.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvito.app.cbc.home.normal.HomeActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import net.ApiClient;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Random;

import app.prefs.AppSettings;
import stubserver.StubServer;
import testsupport.Screen;
import testsupport.StandIn;

/** How a user reaches the home grid's screens: signed in, tapping a feature, picking chips, pulling up. */
public final class HomeFeature {

    /** Signs in as LoginActivity does: VipLogin, then saveUserInfo with its fields. */
    public static String signIn(String phone, String pass) throws Exception {
        JSONObject o = new JSONObject(ApiClient.request("VipLogin", new String[]{"loginname", "loginpass", "pass"},
                new Object[]{phone, pass, "YOUR_API_PASS"})).getJSONArray("logininfo").getJSONObject(0);
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(phone, pass, o.getString("id"),
                o.getString("companyname"), o.getString("enddate"), o.getString("kfphone"), o.getString("token"), o.getString("try_xf_state"));
        return o.getString("id");
    }

    /** A new account (the stand-in's registration page) whose one-year order the test marks paid; signed in. */
    public static String signInMember(StubServer server) throws Exception {
        String phone = "137" + (10000000 + new Random().nextInt(90000000));
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/user/register").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("phone=" + phone + "&pwd=pw").getBytes(StandardCharsets.UTF_8));
        c.getInputStream().close();
        String vip = signIn(phone, "pw");
        server.markPaid(new JSONObject(ApiClient.request("Vip_Add_App_Order", new String[]{"vipid", "type", "year", "paymoney", "pass"},
                new Object[]{vip, "1", "1", "2980", "YOUR_API_PASS"})).getJSONArray("Vip_OrderNumber").getJSONObject(0).getString("ordernumber"));
        return vip;
    }

    /** Taps a feature of the home grid and starts the screen it opens. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(int featureId) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(featureId).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        while (shadowOf(home).getNextStartedActivity() != null) ; // the home screen's permission request
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
    }

    public static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, on));
    }

    public static List<String> row(ListView list, int i) {
        return Screen.texts(list.getAdapter().getView(i, null, list));
    }

    /** Taps the chip (the cell's text) at a position of a class grid. */
    public static void tapChip(RecyclerView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 320, grid.getMeasuredHeight());
        ((ViewGroup) grid.findViewHolderForAdapterPosition(position).itemView).getChildAt(0).performClick();
    }

    /** Pulls up the list's refresh layout; true when more rows arrived. */
    public static boolean loadMore(SmartRefreshLayout refresh, ListView list) {
        int before = list.getAdapter().getCount();
        refresh.autoLoadMore();
        boolean more = StandIn.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return list.getAdapter().getCount() > before;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the footer's finishing animation
        return more;
    }

    private HomeFeature() {
    }
}
