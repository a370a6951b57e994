/*
 * Shows a popup for sharing a news article page to a WeChat chat or to the WeChat timeline through
 * the WeChat open SDK. The constructor builds the page URL from the given id and finds the host
 * activity's title view. It also registers with the SDK and wires the three buttons. Both share
 * buttons call shareWebpage, which checks that WeChat is installed, builds a webpage message with
 * the title and the app icon as thumbnail, sends it and closes the popup. The title is read when
 * the share is sent, not when the dialog is built.
 */
package app.dialog2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.pelvito.app.cbc.R;

import app.prefs.AppSettings;

public class ShareDialog {

    public String shareTitle = "";
    public Context context;
    public PopupWindow popupWindow;
    public View contentView;
    public TextView cancelButton;
    public LinearLayout sessionButton;
    public LinearLayout timelineButton;
    public String url;
    public TextView titleView;
    public Activity activity;
    /**
     * Created in the constructor, and used by both share buttons for the install check and for
     * sending.
     */
    private IWXAPI wxApi;//微信API

    public ShareDialog(Context context, Activity activity, String id) {
        this.context = context;
        this.activity = activity;
        // The id is inserted as-is between the fixed news path and ".html". For example, id 42
        // gives a page ending in news/42.html.
        this.url = "http://www.pelvito.com/news/" + id + ".html";
        // This is looked up in the host activity, not in the popup layout. shareWebpage uses its
        // text as both the message title and the description.
        titleView = (TextView) this.activity.findViewById(R.id.text_title);

        contentView = View.inflate(context, R.layout.dialog_share1, null);
        //注册api接口
        if (wxApi == null) {
            // Creates the SDK handle and registers the app id before any share request is sent
            // through it.
            wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }

        popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.banner_point));
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popupWindowAnim);
        popupWindow.update();

        contentView.setFocusableInTouchMode(true);//使页面Dialog可获取焦点
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });


        sessionButton = (LinearLayout) contentView.findViewById(R.id.ll_btn1);
        timelineButton = (LinearLayout) contentView.findViewById(R.id.ll_btn2);
        cancelButton = (TextView) contentView.findViewById(R.id.tv_cancel_share);

        sessionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 selects a chat; shareWebpage treats any value other than 2 as a chat.
                shareWebpage(context, 1, url);
            }
        });


        timelineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2 is the only value that selects the timeline.
                shareWebpage(context, 2, url);
            }
        });


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }


    //生成唯一标识的方法
    private String createTransactionId(String type) {
        // Returns the type followed by the current time in milliseconds, e.g. "webpage" plus the
        // millisecond count; a null type gives just the time. Two calls within the same
        // millisecond return the same value.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }


    // 分享网页
    private void shareWebpage(Context context, int wxSdkVersion, String webUrl) {
        // Without WeChat installed it only shows a short toast and returns, so the popup stays
        // open.
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, "\u03a2\ufffd\ufffd\u03b4\ufffd\ufffd\u05f0", Toast.LENGTH_SHORT).show();
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = titleView.getText().toString();
        msg.description = titleView.getText().toString();

        // The app icon is decoded on every share and converted to PNG bytes for the thumbnail.
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_il);

        msg.thumbData = AppSettings.bitmapToPngBytes(bmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransactionId("webpage");
        req.message = msg;

        if (wxSdkVersion == 2) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;   //为2时为分享到朋友圈，非2为分享给朋友
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        wxApi.sendReq(req);
        // The popup closes right after sendReq, with no check of the request's result.
        popupWindow.dismiss();
    }


    /**
     * The caller shows the returned popup.
     */
    public PopupWindow getPopupWindow() {
        return popupWindow;
    }


}
