/*
 * Tracks whether the app is in the foreground by counting started activities, and checks on each
 * return from the background whether a VIP login has expired. The check compares the current time
 * with the time AppSettings saved at the last activity stop. More than six hours, or a missing
 * token, clears the VIP info and sends a local "shouldLogin" broadcast. Otherwise TokenCheckTask
 * asks the server and does the same when the check fails. Resumed activities are matched by local
 * class name so the order-create and mine screens can refresh themselves.
 */
package com.pelvito.app.cbc.normal.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import app.prefs.AppSettings;

import net.ApiClient;

import com.pelvito.app.cbc.mine.normal.MyActivity;
import com.pelvito.app.cbc.mine.order.create.OrderCreateActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONObject;

public class CBCApplication extends Application {
    /**
     * Incremented on each start and decremented on each stop; reaching zero on a stop marks the
     * app as backgrounded.
     */
    private int activityCount;//activity处于启动状态的计数器
    /**
     * Starts false, so the first activity start at launch skips the foreground checks; only a
     * start after the count has reached zero runs them.
     */
    private boolean inBackground;

    /**
     * Runs on the first activity start after backgrounding. It checks expiry first, then starts
     * tooltip fetch "3" if isVipUser() is true at that point.
     */
    private void onEnterForeground(Activity activity) {
        inBackground = false;
        // 检查登录是否过期
        checkLoginExpiry();
        // 若为vip登录状态
        if (AppSettings.getInstance(getApplicationContext()).isVipUser()) {
            AppSettings.getInstance(getApplicationContext()).startTooltipFetch("3");
        }
    }

    private void onEnterBackground(Activity activity) {
        inBackground = true; // 标记已跳转到后台
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 定义 微信 sdk接口对象,传入上下文对象
        IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), null);
        //初始化接口，注册应用
        api.registerApp("YOUR_WECHAT_APP_ID");

        inBackground = false;
        activityCount = 0;
        homeShown = false;
        // 用于监听应用是否位于后台
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            // The time is saved on every stop, so the value saved just before backgrounding is the
            // one the next expiry check measures from.
            @Override
            public void onActivityStopped(Activity activity) {
                activityCount -= 1;

                if(activityCount == 0) {
                    onEnterBackground(activity);
                }

                // 记录当前时间
                AppSettings.getInstance(getApplicationContext()).saveCurrentTime();
            }

            @Override
            public void onActivityStarted(Activity activity) {
                activityCount += 1;

                if(inBackground) {
                    onEnterForeground(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            // getLocalClassName gives the class name relative to the app package, so these strings
            // must follow the activities' packages. Each cast is reached only when its name
            // matches.
            @Override
            public void onActivityResumed(Activity activity) {
                // 标记主页已显示
                if (!homeShown && activity.getLocalClassName().equals("home.normal.HomeActivity")) {
                    homeShown = true;
                }

                if (activity.getLocalClassName().equals("mine.order.create.OrderCreateActivity")) {
                    OrderCreateActivity activityT = (OrderCreateActivity) activity;
                    // 执行查看弹框
                    activityT.scheduleOrderCheck();
                }

                // 回到页面后更新登录状态
                if (activity.getLocalClassName().equals("mine.normal.MyActivity")){
                    MyActivity activityT = (MyActivity) activity;
                    activityT.updateLoginState();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            // On a cold start or a return from the background the count is 0 when the new activity
            // is created, so the saved stop time is kept until onActivityStarted has run the
            // expiry check.
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // 记录当前时间；启动或回到前台时先保留上次的时间，供过期检查比较
                if (activityCount > 0)
                    AppSettings.getInstance(getApplicationContext()).saveCurrentTime();
            }
        });

    }

    /**
     * 登录超过六小时或缺少token时要求重新登录，否则在后台校验token
     */
    private void checkLoginExpiry() {

        // 上次记录的时间（秒）
        long appTime = AppSettings.getInstance(getApplicationContext()).getAppCurrentTime();

        // Only VIP users are checked, and times are in seconds. 60*60*6 = 21600, so a time saved
        // at 1000 and a return at 22601 give a difference of 21601, which expires the login.
        if (AppSettings.getInstance(getApplicationContext()).isVipUser())
            {
                if (System.currentTimeMillis() / 1000 - appTime > 60*60*6){
                    AppSettings.getInstance(getApplicationContext()).loginExpired = true;
                    AppSettings.getInstance(getApplicationContext()).clearVipInfo();
                    // 通知重新登录
                    Intent intent1 = new Intent("shouldLogin");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent1);
                }else {
                    // A blank token is handled like an expired login, without asking the server.
                    String loginToken = AppSettings.getInstance(getApplicationContext()).getUserInfo("token");
                    if(loginToken.isEmpty()) // 已登录但没有token
                    {
                        AppSettings.getInstance(getApplicationContext()).loginExpired = true;
                        AppSettings.getInstance(getApplicationContext()).clearVipInfo();
                        // 通知重新登录
                        Intent intent1 = new Intent("shouldLogin");
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent1);
                    }else {
                        // 后台校验token
                        new TokenCheckTask().execute();
                    }
                }
            }
    }

    /**
     * Set once, when the home activity first resumes, and never reset in this class.
     */
    private boolean homeShown;

    // 后台线程
    private class TokenCheckTask extends AsyncTask<Void, Void, String> {

        /**
         * Runs off the main thread after a 100 ms pause. The reply must be JSON with a CheckState
         * string, and any value other than "1" expires the login the same way checkLoginExpiry
         * does. A failed request or parse returns the exception message and leaves the login as it
         * is; a completed check returns "0".
         */
        @Override
        protected String doInBackground(Void... args) {

            // 等待100ms
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // 校验当前token
                String resultAPI = ApiClient.request("Vip_Login_Token_Check",
                        new String[]{"token", "vipid", "pass"},
                        new Object[]{AppSettings.getInstance(getApplicationContext()).getUserInfo("token"),AppSettings.getInstance(getApplicationContext()).getUserInfo("vipId"),"YOUR_API_PASS"});

                // 处理返回数据
                JSONObject infojs = new JSONObject(resultAPI);
                if(!infojs.getString("CheckState").equals("1")) {

                    AppSettings.getInstance(getApplicationContext()).loginExpired = true;
                    AppSettings.getInstance(getApplicationContext()).clearVipInfo();
                    // 通知重新登录
                    Intent intent1 = new Intent("shouldLogin");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent1);
                }

            } catch (Exception exception) {
                return exception.getMessage();
            }

            return "0";
        }
    }

}
