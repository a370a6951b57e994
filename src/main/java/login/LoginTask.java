/*
 * Logs a user in through a SOAP call on a background thread and reports the result to the caller's
 * Handler. The constructor captures the credentials, the Handler, a loading dialog and a device
 * string. start2 runs LoginRunnable on a new thread, which sends a VipLogin request to the
 * configured service URL, parses the "logininfo" array in the reply and sends a message whose obj
 * is a seven-string array. On a transport failure the dialog is dismissed, a toast is posted
 * instead and no message is sent.
 */
package login;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import app.prefs.AppSettings;
import dialog.LoadingDialog;

public class LoginTask {
    public Context context;
    public Activity activity;
    public String loginName;
    public String loginPassword;
    public Handler handler;
    public int requestCode;
    public LoadingDialog dialog;
    public String deviceInfo;

    public LoginTask(Context context, Activity activity, String loginName, String loginPassword, Handler handler, int requestCode, LoadingDialog dialog) {
        this.context = context;
        this.activity = activity;
        this.loginName = loginName;
        this.loginPassword = loginPassword;
        this.handler = handler;
        this.requestCode = requestCode;
        this.dialog = dialog;
        // A model X on release 13 with SDK level 33 gives "X-13.33".
        this.deviceInfo = Build.MODEL + "-" + Build.VERSION.RELEASE + "." + Build.VERSION.SDK_INT;
    }

    public void start2() {
        // Android forbids network calls on the main thread, so the SOAP request runs on its own
        // thread.
        new Thread(new LoginTask.LoginRunnable()).start();
    }
    public class LoginRunnable implements Runnable {
        @Override
        public void run() {
            final String targetMethod = "VipLogin";
            final String domain = "CBCWEB";
            final String serviceUrl = AppSettings.serviceUrl();
            String targetMethodAddress = domain + "/" + targetMethod;
            SoapObject soapObject = new SoapObject(domain, targetMethod);

            soapObject.addProperty("loginname", loginName);
            soapObject.addProperty("loginpass", loginPassword);
            soapObject.addProperty("pass", "YOUR_SERVICE_PASS");
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
            envelope.bodyOut = soapObject;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(soapObject);
            HttpTransportSE httpTransportSE = new HttpTransportSE(serviceUrl);
            SoapObject responseObject;
            try {
                httpTransportSE.call(targetMethodAddress, envelope);
            } catch (Exception e) {
                dialog.dismiss();
                // A worker thread has no Looper, so the Toast is posted to the main thread.
                // No message goes to handler on this path.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "连接失败", Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            //获取返回的数据
            Object reply = "";
            // If bodyIn is not a SoapObject, reply stays the empty string, JSON parsing fails and
            // every field of the result is left empty.
            if (envelope.bodyIn instanceof SoapObject) {
                responseObject = (SoapObject) envelope.bodyIn;
                //通过 getProperty() 获取数据
                reply =  responseObject.getProperty(0);
            }
            JSONArray kfinfoArr = new JSONArray();
            try {
                JSONObject replyJson = new JSONObject(reply.toString());
                // A missing "logininfo" key throws, and kfinfoArr stays the empty array made
                // above.
                kfinfoArr = replyJson.getJSONArray("logininfo");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            SimpleDateFormat nowTimeFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            String enddate = "";
            String id = "";
            String companyname = "";
            String loginname = "";
            String kfphone ="";
            String key = "";
            String trialstate = "";

            try {
                // Only the first entry is read. A missing field throws and leaves it and every
                // later field empty while keeping earlier ones; no kfphone, for example, leaves
                // kfphone, key and trialstate empty. The enddate text goes through the
                // Date(String) constructor and is reformatted as yyyy-MM-dd.
                if (kfinfoArr.length() > 0) {
                    id = kfinfoArr.optJSONObject(0).get("id").toString();
                    companyname = kfinfoArr.optJSONObject(0).getString("companyname");
                    loginname = loginName;
                    enddate = nowTimeFormat.format(new Date(kfinfoArr.optJSONObject(0).get("enddate").toString().trim()));
                    kfphone = kfinfoArr.optJSONObject(0).getString("kfphone");
                    // The token is only kept when the trial state is present too.
                    String token = kfinfoArr.optJSONObject(0).getString("token");
                    trialstate = kfinfoArr.optJSONObject(0).getString("try_xf_state");
                    key = token;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Positions are fixed: id, company name, login name, end date, phone, token, trial
            // state, each an empty string when not found.
            String info[] = {id, companyname, loginname, enddate, kfphone, key, trialstate};
            Message msg = Message.obtain();
            // The code is 1 whether or not login data was found, so only the array contents tell
            // the two cases apart.
            msg.what = 1;
            msg.obj = info;
            handler.sendMessage(msg);
        }
    }
}
