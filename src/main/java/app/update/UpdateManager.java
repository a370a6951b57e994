/*
 * Runs an in-app APK update. checkForUpdate makes a background version request, and when the
 * server reports a newer version it stores the version, notes and URL in AppSettings and shows a
 * confirm dialog. Confirming calls startUpdate, which either reuses an APK already in the cache
 * directory or downloads it through FileDownloader while a progress dialog counts bytes. After a
 * download, the permission check runs on the UI thread and launchInstaller hands the file to the
 * system installer through a FileProvider URI. Each step rebuilds the cached file name from the
 * stored update version, so that value must stay the same between download and install.
 */
package app.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import com.pelvito.app.cbc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import net.ApiClient;
import net.FileDownloader;
import app.prefs.AppSettings;
import dialog.LoadingDialog;

public class UpdateManager {
    /**
     * Used for resources, preferences, toasts and dialogs; activity is kept separately for
     * runOnUiThread and for starting intents.
     */
    private Context context;
    private Activity activity;
    /**
     * Created only in the download branch of startUpdate; the progress and failure callbacks use
     * it without a null check, so a download must be started through startUpdate.
     */
    public ProgressDialog progressDialog;
    /**
     * Created only when the check runs from mine.normal.MyActivity; the task dismisses it once a
     * response arrives, and again in onPostExecute.
     */
    public LoadingDialog loadingDialog;
    public AlertDialog updateDialog;

    public UpdateManager(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Reassigned from FileDownloader.getInstance() on every downloadApk call.
     */
    private FileDownloader httpClient;

    // 显示无法下载
    public void showDownloadFailed() {
        // Reached from the download callback thread, so the dialog dismissal and the toast are
        // moved to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                Toast.makeText(context, "更新失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    /* 下载apk */
    public void downloadApk(String url) {

        httpClient = FileDownloader.getInstance();
        httpClient.download(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                // Copies the body in 1024-byte chunks, so a 3,000-byte APK takes reads of 1024,
                // 1024 and 952 bytes.
                byte[] buf = new byte[1024];
                int len = 0;
                FileOutputStream fos = null;

                try {
                    // An HTTP error status is reported as a failure before any cache file is
                    // created.
                    if (!response.isSuccessful()) {
                        showDownloadFailed();
                        return;
                    }
                    is = response.body().byteStream();
                    //  获取文件总量
                    long total = response.body().contentLength();
                    //设置进度条最大值
                    setProgressMax(total);
                    // Running byte count; it matches the dialog maximum, which is also in bytes.
                    int process = 0;
                    //每次写入fos
                    if (null != is) {
                        //存储下载文件的目录
                        File file = new File(context.getCacheDir(), "cbc_" + AppSettings.getInstance(context.getApplicationContext()).getUpdateVersion() + ".apk");
                        // The name must match the one that startUpdate and launchInstaller build
                        // from the same update version, or the install step would point at a
                        // different file.
                        fos = new FileOutputStream(file);
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            process += len;
                            updateDownloadProgress(process, total);
                        }
                    }
                    //下载完成，关闭数据流
                    fos.flush();
                    // Closing here puts the whole APK on disk before the install step reads it;
                    // the finally block closes again and ignores any error.
                    fos.close();
                    //下载完成, 检查权限和立即安装
                    checkInstallPermissionAndInstall();

                } catch (Exception e) {
                    // Any exception during the copy or the install hand-off reports failure and
                    // leaves the partial file in the cache. Because downloadVersion is set only
                    // after a complete download, startUpdate will not treat that file as ready.
                    showDownloadFailed();
                } finally {
                    if (is != null)
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    if (fos != null)
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                }
            }
        });
    }


    // 开始更新，安装包已下载则直接安装，否则下载
    public void startUpdate(String url) {
        // A file is reused only if it exists and the recorded downloaded version equals the
        // pending update version.
        File file = new File(context.getCacheDir(), "cbc_" + AppSettings.getInstance(context.getApplicationContext()).getUpdateVersion() + ".apk");
        if (file.exists() && AppSettings.getInstance(context.getApplicationContext()).getDownloadVersion().equals(AppSettings.getInstance(context.getApplicationContext()).getUpdateVersion())) {
            //如果文件已经下载好了，就不下载了
            launchInstaller();
        } else {
            //下载新app
            progressDialog = new ProgressDialog(context, R.style.AlertDialog); // 进度条，在下载的时候实时更新进度，提高用户友好度
            // Horizontal style, so the byte progress and the number format set in
            // updateDownloadProgress are shown.
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setTitle("正在下载最新版本");
            progressDialog.setMessage(AppSettings.getInstance(context.getApplicationContext()).getUpdateVersion() + "版本" + "\n" + AppSettings.getInstance(context.getApplicationContext()).getUpdateContent());
            progressDialog.setProgress(0);
            progressDialog.setCancelable(false);   //不可以用“返回键”取消
            progressDialog.show();
            //通过url下载Apk
            downloadApk(url);
        }

    }

    // 更新下载进度
    public void updateDownloadProgress(final int progress, final long total) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Converts bytes to megabytes for the label only. For example, 1,572,864 of
                // 5,242,880 bytes shows as 1.50M/5.00M, while setProgress keeps raw bytes to match
                // the maximum.
                float totalM = total * 1f / 1024 / 1024;
                float progressM = progress * 1f / 1024 / 1024;

                progressDialog.setProgressNumberFormat(String.format("%.2fM/%.2fM", progressM, totalM));
                progressDialog.setProgress(progress);
            }
        });
    }

    //下载完成, 检查权限和立即安装
    public void checkInstallPermissionAndInstall() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Records the completed version first, so a later startUpdate reuses this file
                // even if the user stops at the permission screen.
                AppSettings.getInstance(context.getApplicationContext()).setDownloadVersion(AppSettings.getInstance(context.getApplicationContext()).getUpdateVersion());
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                //兼容android 8.0，需要安装未知应用的权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    // From Android 8.0 the app needs the user-granted permission to install
                    // unknown apps.
                    boolean hasInstallPermission = context.getPackageManager().canRequestPackageInstalls();

                    if (!hasInstallPermission) {
                        Uri packageURI = Uri.parse("package:" + context.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                        // Opens the settings page for this package with request code 11111 and
                        // returns without installing, so the install has to be started again after
                        // access is granted.
                        activity.startActivityForResult(intent, 11111);
                        return;
                    }

                    //否则直接筹备安装
                    launchInstaller();

                } else {
                    //否则直接筹备安装
                    launchInstaller();
                }

            }
        });
    }

    //安装app
    public void launchInstaller() {
        // Not wrapped in runOnUiThread; it is reached from the UI-thread permission check or
        // directly from startUpdate.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The read grant lets the installer open the content URI, which points into the app's
        // private cache directory.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority has to match a FileProvider declared for the app, and the cache directory
        // has to be one of its configured paths, or getUriForFile throws.
        Uri contentUri = FileProvider.getUriForFile(context,
                "com.pelvito.app.cbc.fileprovider",
                new File(context.getCacheDir(), "cbc_" + AppSettings.getInstance(context.getApplicationContext()).getUpdateVersion() + ".apk"));
        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");

        activity.startActivity(intent);
    }

    //设置最大长度
    public void setProgressMax(final long max) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The long byte total is narrowed to int; the progress values passed later are int
                // byte counts too.
                progressDialog.setMax((int) max);
            }
        });
    }

    //显示提示信息
    public void showToast(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //显示更新的dialog
    public void showUpdateDialog() {
        // Built on the UI thread because it is called from the background task.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog);
                builder.setIcon(android.R.drawable.ic_dialog_info);
                builder.setTitle("联知金属版本更新");
                builder.setMessage(AppSettings.getInstance(context.getApplicationContext()).getUpdateContent());
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // The download starts only when external storage reports mounted;
                        // otherwise only a toast is shown.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            startUpdate(AppSettings.getInstance(context.getApplicationContext()).getUpdateUrl());
                        } else {
                            Toast.makeText(context, "SD卡不可用，请插入SD卡", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                // Kept in the updateDialog field so other code can reach the dialog that is
                // showing.
                updateDialog = builder.create();
                updateDialog.show();
            }
        });
    }

    // 检查服务器上的最新版本
    public void checkForUpdate() {
        // Only a check from mine.normal.MyActivity is interactive: it shows a blocking loading
        // dialog and clears updateFlag. From other activities the check runs without any dialog.
        if (activity.getLocalClassName().equals("mine.normal.MyActivity")) {
            loadingDialog = new LoadingDialog(context, R.style.splashLoadingDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            AppSettings.getInstance(context.getApplicationContext()).updateFlag = false;
        }
        // The network request runs in doInBackground, off the UI thread.
        new VersionCheckTask().execute();
    }

    private class VersionCheckTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Becomes "1" once a non-empty response has been handled and stays "0" otherwise;
            // onPostExecute does not use the value.
            String flag = "0";
            try {
                String res = ApiClient.request("Get_ADR_Edition", new String[]{"pass"}, new Object[]{"YOUR_API_PASS"});
                if (!res.isEmpty()) {
                    if (activity.getLocalClassName().equals("mine.normal.MyActivity")) {
                        loadingDialog.dismiss();
                    }
                    JSONObject params = new JSONObject();
                    try {
                        // A parse error leaves an empty object, so the getString below throws and
                        // the outer catch returns "0".
                        params = new JSONObject(res);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String newV = params.getString("adredition");
                    String currentV = "";
                    try {
                        currentV = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Both versions are compared as floats. For example, installed "2.3" against
                    // server "2.4" gives 2.3 < 2.4 and takes an update branch. A version string
                    // that is not a plain number throws and ends in the outer catch.
                    if (Float.parseFloat(currentV) >= Float.parseFloat(newV)) {
                        if (activity.getLocalClassName().equals("mine.normal.MyActivity")) {
                            String message = "已经是最新版本 " + currentV;
                            showToast(message);
                        }
                    } else if (activity.getLocalClassName().equals("mine.normal.MyActivity")) {
                        // Stores the values that showUpdateDialog, startUpdate and launchInstaller
                        // read later, before the dialog is shown.
                        AppSettings.getInstance(context.getApplicationContext()).setUpdateVersion(newV);
                        AppSettings.getInstance(context.getApplicationContext()).setUpdateContent(params.getString("adrupdatememo"));
                        AppSettings.getInstance(context.getApplicationContext()).setUpdateUrl(params.getString("adrupdateweb"));
                        showUpdateDialog();
                    } else {
                        // Outside that activity only a flag is saved; no dialog is shown.
                        AppSettings.getInstance(context.getApplicationContext()).setShouldUpdate(true);
                    }
                    flag = "1";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return flag;
        }

        @Override
        protected void onPostExecute(String flag) {
            // Runs on the UI thread after every outcome, including failures, so the loading dialog
            // is always closed.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }
}
