/*
 * Fetches app configuration from a remote API on background AsyncTasks and caches it on the
 * device. The cached data covers the splash ad, the watermark, support phone numbers, metal and
 * futures or organisation type lists, login validity and the latest app version. Each public load
 * or check method starts a fresh task. That task waits 100 ms, calls ApiClient.request with an
 * action name and a "pass" parameter, parses the JSON reply and writes the results to AppSettings
 * or the "adInfo" preferences. Local broadcasts tell the rest of the app about results:
 * "adReceiver" (splash may proceed), "shouldLogin" and "shouldUpdate".
 */
package ads;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.AppSettings;
import net.ApiClient;
import net.FileDownloader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;


/**
 * Holds the context and screen ratio shared by the inner tasks. The public load and check methods
 * only start tasks and return at once. The ad getters read back what AdInfoTask stored, so they
 * return their defaults until that task has stored an ad.
 */
public class AdConfigLoader {

    /**
     * Used for preferences, the cache directory, the package manager and AppSettings. Broadcasts
     * go through its application context.
     */
    private Context context;
    /**
     * Read only by AdInfoTask, which compares it against two fixed picture ratios to choose which
     * picture size to download.
     */
    private float aspectRatio;

    public AdConfigLoader(Context context, float aspectRatio) {
        this.context = context;
        this.aspectRatio = aspectRatio;
    }

    /**
     * Every call builds a new task instance, because an AsyncTask can be executed only once.
     * Repeated calls therefore repeat the request.
     */
    public void loadWatermark() {
        new WatermarkTask().execute();
    }

    public void checkLogin() {
        new LoginCheckTask().execute();
    }

    public void checkEdition() {
        new EditionCheckTask().execute();
    }

    /**
     * Returns the full picture URL, not the file name. It is written only after the picture file
     * has been saved, so a non-empty value means a download has completed at least once. The
     * cached file is named after the URL's last path segment.
     */
    public String getAdPicKey() {
        SharedPreferences adPreferences = context.getSharedPreferences("adInfo", Context.MODE_PRIVATE);
        return adPreferences.getString("adPicKey", "");
    }

    /**
     * Empty until an ad response with a "linkurl" field has been stored.
     */
    public String getAdLinkUrl() {
        SharedPreferences adPreferences = context.getSharedPreferences("adInfo", Context.MODE_PRIVATE);
        return adPreferences.getString("adLinkUrl", "");
    }

    /**
     * Falls back to "5" when no ad has been stored. Otherwise it returns the server's "showtime"
     * text unchanged, so callers must parse it themselves.
     */
    public String getAdShowTime() {
        SharedPreferences adPreferences = context.getSharedPreferences("adInfo", Context.MODE_PRIVATE);
        return adPreferences.getString("adShowTime", "5");
    }

    /**
     * AdInfoTask compares this value with "1" and "2". With "1" the picture download decides when
     * "adReceiver" is sent, and with "2" the video download does.
     */
    public String getAdType() {
        SharedPreferences adPreferences = context.getSharedPreferences("adInfo", Context.MODE_PRIVATE);
        return adPreferences.getString("adTypeKey", "");
    }

    /**
     * Like the picture key, this holds the full video URL and is set only after the whole file has
     * been written to the cache.
     */
    public String getAdVideoKey() {
        SharedPreferences adPreferences = context.getSharedPreferences("adInfo", Context.MODE_PRIVATE);
        return adPreferences.getString("adVideoKey", "");
    }

    public void loadAdInfo() {
        new AdInfoTask().execute();
    }

    public void loadFutureOrgTypes() {
        new FutureOrgTypeTask().execute();
    }

    public void loadMetal() {
        new MetalTask().execute();
    }

    public void loadMetalType() {
        new MetalTypeTask().execute();
    }

    public void loadPhoneInfo() {
        new PhoneInfoTask().execute();
    }

    /**
     * Loads three contact numbers and hands them to AppSettings.savePhoneInfo. Any failure is
     * swallowed, and nothing is saved.
     */
    private class PhoneInfoTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {

            try {
                // Each task in this class starts with this 100 ms pause. An interrupt only prints
                // a stack trace, and the request still runs.
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String result = ApiClient.request("Get_APP_Phoneinfo",
                        new String[]{"pass"},
                        new Object[]{"API_PASS_PLACEHOLDER"});
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("app_nologin_info");
                if (jsonArray.length() > 0) {
                    // Only the first entry of the array is read. Any entries after it are ignored.
                    JSONObject msgItem = jsonArray.optJSONObject(0);
                    AppSettings appSettings =
                            AppSettings.getInstance(context.getApplicationContext());
                    // If any of the three fields is missing, getString throws before savePhoneInfo
                    // runs. The previously saved numbers then stay in place.
                    appSettings.savePhoneInfo(msgItem.getString("kfphone"),
                            msgItem.getString("gqphone"),
                            msgItem.getString("zxphone"));
                }

            } catch (Exception e) {

            }
            // The result is "0" whether or not the request succeeded.
            return "0";
        }
    }

    /**
     * Stores the splash ad's text settings and downloads its picture and video into the cache. It
     * then makes sure "adReceiver" is broadcast once the media that matches the ad type is ready
     * or cannot be obtained.
     */
    private class AdInfoTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String content = "";
            try {
                String result = ApiClient.request("Get_APP_ADinfo",
                        new String[]{"pass"},
                        new Object[]{"API_PASS_PLACEHOLDER"});
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("app_ad_info");
                // An empty "app_ad_info" array stores nothing and downloads nothing; its broadcast
                // lets the splash go on without an ad.
                if (jsonArray.length() > 0) {
                    SharedPreferences adPreferences = context.getSharedPreferences("adInfo",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor adPreferencesEditor = adPreferences.edit();
                    // All fields come from the first array entry only. A missing "type",
                    // "video_url", "linkurl" or "showtime" throws a JSONException, which the outer
                    // catch turns into an "adReceiver" broadcast.
                    final String adTypeString = jsonArray.optJSONObject(0).getString("type");
                    String videoUrl = jsonArray.optJSONObject(0).getString("video_url");
                    adPreferencesEditor.putString("adLinkUrl",
                            jsonArray.optJSONObject(0).getString("linkurl"));
                    adPreferencesEditor.putString("adShowTime",
                            jsonArray.optJSONObject(0).getString("showtime"));
                    adPreferencesEditor.putString("adTypeKey", adTypeString);
                    // The text settings are applied before either download starts. The link and
                    // show time are therefore updated even if the media later fails to download.
                    adPreferencesEditor.apply();

                    // The two constants are the fixed picture ratios, about 0.4621 for the 2688
                    // picture and 0.5625 for the 2208 picture. The point halfway between them is
                    // about 0.512.
                    float configRatio = Float.parseFloat("1242") / Float.parseFloat("2688");
                    float configRatio1 = Float.parseFloat("1242") / Float.parseFloat("2208");

                    // Pick the picture whose aspect ratio is closest to the screen's
                    final String adKeyUrl;
                    // Example: if aspectRatio is 0.5, the distances are 0.0379 and 0.0625, so the
                    // test is false and pic_2688 is used. If aspectRatio is 0.5625, pic_2208 is
                    // used. An exact tie also picks pic_2688.
                    if (Math.abs(aspectRatio - configRatio) > Math.abs(aspectRatio - configRatio1)) {
                        adKeyUrl = jsonArray.optJSONObject(0).getString("pic_2208");
                    } else {
                        adKeyUrl = jsonArray.optJSONObject(0).getString("pic_2688");
                    }

                    String[] urls = adKeyUrl.split("/");
                    if (urls.length > 1) {
                        final String key = urls[urls.length - 1];
                        boolean shouldDefault1 = true;
                        // The download is skipped only when the stored key equals this exact URL
                        // and its file is still in the cache. Either a new URL or a file cleared
                        // from the cache forces a fresh download.
                        if (adPreferences.getString("adPicKey", "").equals(adKeyUrl)) {

                            File file = new File(context.getCacheDir().getAbsolutePath() +
                                    "/.nomedia/" + key);
                            shouldDefault1 = !file.exists();

                        }
                        if (shouldDefault1) {
                            final SharedPreferences.Editor finalAdPreferencesEditor = adPreferencesEditor;
                            // The download runs asynchronously, so its callbacks run after
                            // doInBackground has already returned "0". For a type "1" ad, the
                            // broadcast comes from these callbacks.
                            FileDownloader.getInstance().download(adKeyUrl,
                                    new Callback() {
                                        @Override
                                        public void onFailure(final Call call, final IOException e) {
                                            // Network failures leave adPicKey unchanged, and the
                                            // splash is released without a picture.
                                            if (adTypeString.equals("1")) LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(new Intent("adReceiver"));
                                        }

                                        @Override
                                        public void onResponse(final Call call, final Response response) {
                                            InputStream inputStream = null;
                                            try {
                                                inputStream = response.body().byteStream();
                                                // Creates the hidden .nomedia folder inside the
                                                // cache directory on first use. The picture and the
                                                // video files share this folder.
                                                File nomedia = new File(context.getCacheDir().getAbsolutePath(),
                                                        ".nomedia");
                                                if (!nomedia.exists()) {
                                                    nomedia.mkdir();
                                                }
                                                String filePath = context.getCacheDir().getAbsolutePath() + "/.nomedia/" + key;
                                                File imageFile = new File(filePath);
                                                if (!imageFile.exists()) {
                                                    imageFile.createNewFile();
                                                }
                                                FileOutputStream outputStream = new FileOutputStream(imageFile);
                                                try {
                                                    // The picture is decoded and re-encoded as JPEG at
                                                    // quality 100, whatever the server's format. If the
                                                    // body is not a decodable image, decodeStream
                                                    // returns null, and the resulting exception reaches
                                                    // the catch below, which broadcasts.
                                                    BitmapFactory.decodeStream(inputStream).compress(Bitmap.CompressFormat.JPEG,
                                                            100, outputStream);
                                                    outputStream.flush();
                                                } finally {
                                                    outputStream.close();
                                                }

                                                // The key is recorded only after the file has been
                                                // written and closed. A failure before this point
                                                // leaves the old key, so the next run sees a
                                                // mismatch and downloads again.
                                                finalAdPreferencesEditor.putString("adPicKey",
                                                        adKeyUrl);
                                                finalAdPreferencesEditor.apply();

                                                // Only the picture download announces a type "1" ad.
                                                // Receivers get "adReceiver" once its file exists,
                                                // when there is no usable picture URL, or when the
                                                // download fails (the splash then goes on without it).
                                                if (adTypeString.equals("1")) {
                                                    Intent intent = new Intent("adReceiver");
                                                    LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                if (adTypeString.equals("1")) LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(new Intent("adReceiver"));
                                            } finally {
                                                if (inputStream != null) {
                                                    try {
                                                        inputStream.close();
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                    });
                        } else {

                            // The cached picture is reused, so a type "1" ad is announced
                            // immediately without any network call.
                            if (adTypeString.equals("1")) {
                                Intent intent = new Intent("adReceiver");
                                LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
                            }

                        }
                    } else {

                        // With no usable picture URL there is nothing to wait for. A type "1" ad
                        // is released straight away.
                        if (adTypeString.equals("1")) {
                            Intent intent = new Intent("adReceiver");
                            LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
                        }

                    }

                    // The video follows the same cache check as the picture, but it is independent
                    // of it. Both may be downloaded in one run, whatever the type, and only the
                    // "2" type controls the broadcast here.
                    String[] videoUrlArray = videoUrl.split("/");
                    if (videoUrlArray.length > 1) {
                        final String videoKey = videoUrlArray[videoUrlArray.length - 1];
                        boolean shouldDefault1 = true;
                        // Reused only when the stored video URL matches and its file still exists.
                        // Otherwise the video is fetched again.
                        if (adPreferences.getString("adVideoKey", "").equals(videoUrl)) {

                            File file = new File(context.getCacheDir().getAbsolutePath() +
                                    "/.nomedia/" + videoKey);
                            shouldDefault1 = !file.exists();

                        }
                        if (shouldDefault1) {
                            final SharedPreferences.Editor finalAdPreferencesEditor1 = adPreferencesEditor;
                            FileDownloader.getInstance().download(videoUrl, new Callback() {
                                @Override
                                public void onFailure(final Call call,
                                              final IOException e) {
                                    if (adTypeString.equals("2")) LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(new Intent("adReceiver"));
                                }

                                @Override
                                public void onResponse(final Call call,
                                              final Response response) {
                                    InputStream inputStream = null;

                                    try {
                                        inputStream = response.body().byteStream();
                                        File nomedia = new File(
                                                context.getCacheDir().getAbsolutePath(),
                                                ".nomedia");
                                        if (!nomedia.exists()) {
                                            nomedia.mkdir();
                                        }
                                        String filePath =
                                                context.getCacheDir().getAbsolutePath() +
                                                        "/.nomedia/" + videoKey;
                                        File imageFile = new File(filePath);
                                        if (!imageFile.exists()) {
                                            imageFile.createNewFile();
                                        }
                                        FileOutputStream outputStream =
                                                new FileOutputStream(imageFile);

                                        int len = 0;
                                        // The video is copied as raw bytes in 1024-byte chunks,
                                        // without decoding. The file is closed even if the copy
                                        // fails.
                                        byte[] b = new byte[1024];
                                        try {
                                            while ((len = inputStream.read(b)) != -1) {
                                                outputStream.write(b, 0, len);
                                            }
                                        } finally {
                                            outputStream.close();
                                        }

                                        // As with the picture, the video key is written only after
                                        // a complete copy, so an interrupted download is retried
                                        // on the next run.
                                        finalAdPreferencesEditor1.putString(
                                                "adVideoKey",
                                                videoUrl);
                                        finalAdPreferencesEditor1.apply();

                                        if (adTypeString.equals("2")) {
                                            Intent intent =
                                                    new Intent("adReceiver");
                                            LocalBroadcastManager.getInstance(
                                                    context.getApplicationContext()).sendBroadcast(intent);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (adTypeString.equals("2")) LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(new Intent("adReceiver"));
                                    } finally {
                                        if (inputStream != null) {
                                            try {
                                                inputStream.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            });
                        } else {

                            if (adTypeString.equals("2")) {
                                Intent intent = new Intent("adReceiver");
                                LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
                            }

                        }
                    } else {

                        if (adTypeString.equals("2")) {
                            Intent intent = new Intent("adReceiver");
                            LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
                        }

                    }
                } else {
                    // An empty ad list ends the splash wait for any ad type.
                    LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(new Intent("adReceiver"));
                }
                // "0" means only that the response was parsed and any downloads were started. The
                // downloads may still be running or may fail later.
                content = "0";
            } catch (Exception e) {
                // Any exception on this thread, including a missing JSON field, still broadcasts
                // "adReceiver". Listeners are therefore not left waiting.
                content = e.getMessage();
                LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(new Intent("adReceiver"));
            }
            return content;
        }

    }

    /**
     * Caches the "app_metaltype_list" array as JSON text under the "metal" field and then asks
     * AppSettings to rebuild its class lists.
     */
    private class MetalTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String content = "";
            try {
                String result = ApiClient.request("Get_APP_Metal",
                        new String[]{"pass"},
                        new Object[]{"API_PASS_PLACEHOLDER"});
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("app_metaltype_list");
                // An empty or missing list leaves the previously stored value unchanged.
                if (jsonArray.length() > 0) {
                    AppSettings.getInstance(context).setAlertField(jsonArray.toString(), "metal");
                }
                content = "0";
            } catch (Exception e) {
                content = e.getMessage();
            }
            return content;
        }

        @Override
        protected void onPostExecute(String s) {
            // This runs on the main thread after doInBackground, even when the request failed. The
            // lists are then rebuilt from whatever is already stored.
            AppSettings.initClassLists();
        }
    }

    /**
     * Same flow as MetalTask, but it calls "Get_Metal_All_type" and stores the "app_metal_hy_type"
     * array under "metalType".
     */
    private class MetalTypeTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String content = "";
            try {
                String result = ApiClient.request("Get_Metal_All_type",
                        new String[]{"pass"},
                        new Object[]{"API_PASS_PLACEHOLDER"});
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("app_metal_hy_type");
                if (jsonArray.length() > 0) {
                    AppSettings.getInstance(context).setAlertField(jsonArray.toString(), "metalType");
                }
                content = "0";
            } catch (Exception e) {
                content = e.getMessage();
            }
            return content;
        }

        @Override
        protected void onPostExecute(String s) {
            AppSettings.initClassLists();
        }

    }

    /**
     * One request fills two stored lists, "fut" and "org". Nothing is refreshed afterwards.
     */
    private class FutureOrgTypeTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String content = "";
            try {
                String result = ApiClient.request("Get_FutureOrg_type",
                        new String[]{"pass"},
                        new Object[]{"API_PASS_PLACEHOLDER"});
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("app_future_type");
                if (jsonArray.length() > 0) {
                    AppSettings.getInstance(context).setAlertField(jsonArray.toString(), "fut");
                }
                // If "app_future_type" is missing, the exception skips this step as well. If only
                // this array is missing, the futures list has already been saved and stays saved.
                JSONArray jsonArray1 = jsonObject.getJSONArray("app_orgnization_type");
                if (jsonArray1.length() > 0) {
                    AppSettings.getInstance(context).setAlertField(jsonArray1.toString(), "org");
                }
                content = "0";
            } catch (Exception e) {
                content = e.getMessage();
            }
            return content;
        }

        @Override
        protected void onPostExecute(String s) {

        }
    }

    /**
     * Asks the server whether the stored token and VIP id are still valid. If not, it ends the
     * local session.
     */
    private class LoginCheckTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String content = "";
            try {
                // The token and VIP id are read from AppSettings' stored user info, and the pass
                // value is added after them. The parameter names and values are matched by
                // position.
                String result = ApiClient.request("Vip_Login_Token_Check",
                        new String[]{"token", "vipid", "pass"},
                        new Object[]{
                                AppSettings.getInstance(context
                                        .getApplicationContext())
                                        .getUserInfo("token"),
                                AppSettings.getInstance(context
                                        .getApplicationContext())
                                        .getUserInfo("vipId"),
                                "API_PASS_PLACEHOLDER"});
                JSONObject jsonObject = new JSONObject(result);
                // Any CheckState other than "1" expires the login, for example "0" or an empty
                // string. The task then sets the expired flag, clears the VIP info and broadcasts
                // "shouldLogin". Network or parse failures leave the session as it is.
                if (!jsonObject.getString("CheckState").equals("1")) {
                    AppSettings.getInstance(context.getApplicationContext()).loginExpired = true;
                    AppSettings.getInstance(context.getApplicationContext()).clearVipInfo();
                    Intent intent = new Intent("shouldLogin");
                    LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
                }
                content = "0";
            } catch (Exception e) {
                content = e.getMessage();
            }
            return content;
        }

    }

    /**
     * Compares the stored app version with the server's latest Android version and records whether
     * an update is needed.
     */
    private class EditionCheckTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String result = ApiClient.request("Get_ADR_Edition",
                        new String[]{"pass"},
                        new Object[]{"API_PASS_PLACEHOLDER"});
                // An empty reply skips the whole check.
                if (!result.isEmpty()) {
                    JSONObject obj = new JSONObject();
                    try {
                        // Unparsable text leaves obj empty, so the getString below throws. The
                        // outer catch then ends the check without changing any setting.
                        obj = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String latestVersion = obj.getString("adredition");
                    String currentVersion = "";

                    try {
                        final PackageInfo pInfo =
                                context.getPackageManager().getPackageInfo(
                                        context.getPackageName(), 0);
                        // The installed versionName is copied into AppSettings only when no
                        // version is stored yet. After that, the stored value is used for every
                        // comparison.
                        if (AppSettings.getInstance(context.getApplicationContext()).getCurrentVersion().length() == 0) {

                            AppSettings.getInstance(context.getApplicationContext()).setCurrentVersion(
                                    pInfo.versionName);
                        }
                        currentVersion =
                                AppSettings.getInstance(context.getApplicationContext()).getCurrentVersion();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // Versions are compared as floats. For example "2.3" against "2.4" gives 2.3 <
                    // 2.4, so an update is flagged, and "1.10" is read as 1.1. A value that is not
                    // a number, or an empty current version, throws NumberFormatException, which
                    // the outer catch handles.
                    if (Float.parseFloat(currentVersion) < Float.parseFloat(latestVersion)) {
                        AppSettings.getInstance(context.getApplicationContext()).setShouldUpdate(true);
                        AppSettings.getInstance(context.getApplicationContext()).setUpdateVersion(latestVersion);
                        AppSettings.getInstance(context.getApplicationContext()).setUpdateContent(obj.getString("adrupdatememo"));
                        AppSettings.getInstance(context.getApplicationContext()).setUpdateUrl(obj.getString("adrupdateweb"));
                        Intent intent = new Intent("shouldUpdate");
                        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);

                    } else {
                        AppSettings.getInstance(context.getApplicationContext()).setShouldUpdate(false);

                        // The file name uses the update version stored earlier. When the app is
                        // current, this deletes a cached installer for that version if one is left
                        // in the cache directory.
                        File apkFile = new File(context.getCacheDir().getAbsolutePath(),
                                "cbc_" + AppSettings.getInstance(context.getApplicationContext()).getUpdateVersion() + ".apk");
                        if (apkFile.exists()) {
                            apkFile.delete();
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "0";
        }

        @Override
        protected void onPostExecute(String s) {

        }

    }

    /**
     * Stores the first entry's "wm_pic" value under "logoImg" through putAppUtilValue. An empty
     * list, or any failure, keeps the previous value.
     */
    private class WatermarkTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String result = ApiClient.request("Get_APP_Watermark",
                        new String[]{"pass"},
                        new Object[]{"API_PASS_PLACEHOLDER"});
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("app_logo_watermark_info");
                if (jsonArray.length() > 0) {
                    String logoImgUri = jsonArray.optJSONObject(0).getString("wm_pic");
                    AppSettings.getInstance(context.getApplicationContext()).putAppUtilValue(logoImgUri, "logoImg");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "0";
        }

        @Override
        protected void onPostExecute(String s) {

        }
    }
}
