/*
 * Shows the "mine" tab: the signed-in user's phone, service expiry and VIP badge, plus menu rows
 * for orders, agreements, password, account deletion, app update, hotline and WeChat customer
 * service. A single click listener routes every tap; menu entries that need a VIP session go
 * through handleMenuAction, and a tap made while logged out is stored in AppSettings.pendingViewId
 * and replayed from onResume after login. Login changes arrive as local broadcasts that call
 * updateLoginState, which redraws the header. The update check asks for storage access first,
 * using request code 222 for both the runtime permission and the all-files settings screen. Shared
 * flags in the AppSettings singleton (subPageOpen, pageOpening, loginShowing) keep repeated taps
 * from opening a screen twice.
 */
package com.pelvito.app.cbc.mine.normal;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.mine.about.SettingAbout;
import com.pelvito.app.cbc.mine.customize.MyOrderActivity;
import com.pelvito.app.cbc.mine.order.create.OrderCreateActivity;
import com.pelvito.app.cbc.mine.order.list.OrderListActivity;
import com.pelvito.app.cbc.normal.login.LoginActivity;
import com.pelvito.app.cbc.normal.main.MainTabActivity;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.prefs.AppManager;
import app.prefs.AppSettings;

import app.update.UpdateManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyActivity extends Activity {
	/**
	 * Volatile because the Timer thread started in onKeyDown clears it while the UI thread reads
	 * and sets it.
	 */
	private volatile boolean exitPressed = false;
    /**
     * Set to true before the logout dialog is built and cleared by either dialog button, so a
     * second tap cannot stack a second confirmation.
     */
    private boolean logoutPending;    // 显示退出登陆对话框时使用
	/**
	 * Created in onCreate; every update path (click, permission result, settings result) calls
	 * checkForUpdate on it, so it must exist before any of those fire.
	 */
	private UpdateManager apkUpdater;
	private LoginStateReceiver loginReceiver;
	private ViewsResetReceiver viewsReceiver;
	/**
	 * Filled by updateLoginState and read later when callCustomerService builds its dialog and the
	 * tel: URI, so the hotline follows the latest login state.
	 */
	private String servicePhone;
    private TextView phoneText;
    private TextView expiryLabel;
    private TextView expiryText;
    /**
     * vipBadge is bound to the order_create view, so tapping the badge opens the new-order screen.
     */
    private Button vipBadge, renewButton;

    /**
     * One listener shared by every clickable view in onCreate; the switch picks the action by view
     * id, and any id without its own case falls to default, which needs a VIP session.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The renew button and the logout icon share this case, so both open the logout
                // confirmation.
                case R.id.renew_button:
                case R.id.logout_icon:
                    if (logoutPending) {
                        break;
                    }
                    logoutPending = true;
                    // The dialog is shown only when isVipUser() is true; otherwise the case ends
                    // with no dialog.
                    if (AppSettings.getInstance(getApplicationContext()).isVipUser()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(MyActivity.this, R.style.MyDialogTheme);
                                builder.setIcon(android.R.drawable.ic_dialog_info);
                                builder.setTitle("示例资讯网");
                                builder.setMessage("确定要退出当前登录吗?");
                                builder.setCancelable(false);
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Order matters: clear the stored VIP data and drop any
                                        // pending menu tap first, then broadcast loginStateUpdate
                                        // so LoginStateReceiver redraws this screen from the
                                        // cleared state.
                                        AppSettings.getInstance(getApplicationContext()).clearVipInfo();
                                        AppSettings.getInstance(getApplicationContext()).pendingViewId = 0;
                                        Intent intent = new Intent("loginStateUpdate");
                                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                                        logoutPending = false;
                                    }
                                });
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        logoutPending = false;
                                    }
                                });
                                builder.create().show();
                            }
                        });
                    }
                    break;
                case R.id.contact_hotline:
                    MyActivity.this.callCustomerService();
                    break;
                case R.id.accept_protocol:
                    // The subPageOpen flag blocks a second start while a screen launched from here
                    // is still open; the page clears it when it closes.
                    if (!AppSettings.getInstance(getApplicationContext()).subPageOpen) {
                        AppSettings.getInstance(getApplicationContext()).subPageOpen = true;
                        Intent intent = new Intent(MyActivity.this, SettingAbout.class);
                        intent.putExtra("url", AppSettings.serverBase + "/app/about.aspx");
                        startActivity(intent);
                    }
                    break;
                case R.id.check_update:
                    // If the updater's dialog is already on screen, the tap is ignored so a second
                    // check cannot start.
                    if (apkUpdater.updateDialog != null && apkUpdater.updateDialog.isShowing()) {
                        break;
                    }
                    // 下载最新版本的安装包
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {   // api 30以上
                        // On API 30+ only the all-files access grant counts; without it the
                        // explanation dialog in requestStoragePermission runs before anything is
                        // downloaded.
                        if (!Environment.isExternalStorageManager()) {
                            requestStoragePermission();
                        } else {
                            apkUpdater.checkForUpdate();
                        }
                    } else {
                        // Collects the storage permissions that are not granted and for which
                        // shouldShowRequestPermissionRationale is false, which covers a permission
                        // never asked for. Example: first run, READ not granted and no rationale
                        // yet, so it is added and the explanation dialog is shown.
                        List<String> denyPermissionList = new ArrayList<>();
                        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                denyPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                            }
                        }
                        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                denyPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }
                        }
                        if (denyPermissionList.size() > 0) {
                            requestStoragePermission();
                        } else {
                            // Reaching here with a permission still missing means Android wants a
                            // rationale for it after an earlier denial, so instead of asking again
                            // the user is told to enable it in system settings.
                            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                    || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(MyActivity.this, R.style.MyDialogTheme);
                                builder.setIcon(android.R.drawable.ic_dialog_info);
                                builder.setTitle("提示");
                                builder.setMessage("当前应用缺少【文件读写】权限\n请点击\"设置\"-\"应用权限\"-打开所需权限");
                                builder.setCancelable(false);
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                AlertDialog permissionAlert = builder.create();
                                permissionAlert.show();
                            } else {
                                apkUpdater.checkForUpdate();
                            }
                        }
                    }
                    break;
                case R.id.order_create:
                    // Empty strings and isNew=true tell OrderCreateActivity to start a blank order
                    // rather than open an existing one from the list.
                    Intent order_intent = new Intent(MyActivity.this, OrderCreateActivity.class);
                    order_intent.putExtra("fromList", false);
                    order_intent.putExtra("isNew", true);
                    order_intent.putExtra("orderNum", "");
                    order_intent.putExtra("duration", "");
                    order_intent.putExtra("name", "");
                    order_intent.putExtra("payMoney", "");
                    order_intent.putExtra("systemDate", "");
                    startActivity(order_intent);
                    break;
                case R.id.vip_service_agreement:
                    // Opens the service agreement page in SettingAbout; the privacy case below
                    // works the same way with another page.
                    Intent intent1 = new Intent(MyActivity.this, SettingAbout.class);
                    intent1.putExtra("url", AppSettings.serverBase + "/app/serveragree.html");
                    startActivity(intent1);
                    break;
                case R.id.vip_privacy_agreement:
                    Intent intent2 = new Intent(MyActivity.this, SettingAbout.class);
                    intent2.putExtra("url", AppSettings.serverBase + "/app/privacy.html");
                    startActivity(intent2);
                    break;
                case R.id.modify_password: {
                    Intent intent = new Intent(MyActivity.this, SettingAbout.class);
                    // The "type" extra marks this SettingAbout instance as the password-change
                    // page; delete_account passes "delete" the same way.
                    intent.putExtra("type", "modify");
                    intent.putExtra("url", AppSettings.serverBase + "/app/updatepass.aspx");
                    startActivity(intent);
                    break;
                }
                case R.id.contact_weixin:
                    // A fresh API object is made on each tap; if WeChat is missing a toast is
                    // shown and onClick returns at once.
                    IWXAPI api = WXAPIFactory.createWXAPI(MyActivity.this, "YOUR_WECHAT_APP_ID");
                    boolean isWXAppInstalled = api.isWXAppInstalled();    // 判断 微信是否安装
                    if (!isWXAppInstalled) {
                        Toast.makeText(MyActivity.this, "微信未安装", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // When the installed WeChat reports a lower supported API level than this
                    // threshold, nothing is sent and no message is shown.
                    boolean openCustomerService = api.getWXAppSupportAPI() >= 671090490; // 判断当前微信的版本是否支持拉起企业微信客户的功能
                    if (openCustomerService) {
                        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                        req.corpId = "YOUR_CORP_ID";
                        req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
                        api.sendReq(req);
                    }
                    break;
                default:
                    // Covers service_call, the phone and expiry text, order_list, my_order_list
                    // and delete_account. A VIP user goes straight to handleMenuAction; a
                    // logged-out user gets LoginActivity once, with loginShowing blocking a second
                    // launch.
                    if (AppSettings.getInstance(getApplicationContext()).isVipUser()) {
                        handleMenuAction(v.getId());
                    } else if (! AppSettings.getInstance(getApplicationContext()).loginShowing) {
                        AppSettings.getInstance(getApplicationContext()).loginShowing = true;
                        // Remembers which row was tapped so onResume can replay it after login;
                        // only my_order_list and order_list are replayed there.
                        AppSettings.getInstance(getApplicationContext()).pendingViewId = v.getId();
                        Intent intent = new Intent(MyActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
            }
        }
    };

	/**
	 * Opens the screen for a VIP-only menu row. It is called from the click listener and from the
	 * delayed task in onResume; ids without a case (service_call, contact_phone and the expiry
	 * text) do nothing.
	 */
	private void handleMenuAction(int menuId) {
		switch (menuId) {
		case R.id.my_order_list:
            if (! AppSettings.getInstance(getApplicationContext()).subPageOpen) {
                AppSettings.getInstance(getApplicationContext()).subPageOpen = true;
                startActivity(new Intent(MyActivity.this, MyOrderActivity.class));
            }
			break;
		case R.id.order_list:
            // The order list uses its own pageOpening flag rather than subPageOpen, so it can open
            // while a subPageOpen screen is marked open.
            if (! AppSettings.getInstance(getApplicationContext()).pageOpening) {
                AppSettings.getInstance(getApplicationContext()).pageOpening = true;
			    startActivity(new Intent(MyActivity.this, OrderListActivity.class));
            }
			break;
		case R.id.delete_account:
            // Deletion is skipped while subPageOpen is set, but opening the page does not set the
            // flag itself.
            if (! AppSettings.getInstance(getApplicationContext()).subPageOpen) {
                Intent intent = new Intent(MyActivity.this, SettingAbout.class);
                intent.putExtra("type", "delete");
                // The account id from the stored user info goes into the query string, e.g.
                // serverBase + "/app/closeaccount?vipid=" + the stored vipId.
                intent.putExtra("url", AppSettings.serverBase + "/app/closeaccount"+"?vipid="+AppSettings.getInstance(getApplicationContext()).getUserInfo("vipId"));
                startActivity(intent);
            }
			break;
		}
	}

    /**
     * Shows an explanation first and asks only after "允许" is tapped. On API 30+ it opens the
     * all-files access settings screen, whose result arrives in onActivityResult; below that it
     * calls requestPermissions, whose result arrives in onRequestPermissionsResult. Both use code
     * 222, and either way a granted state ends in checkForUpdate.
     */
    private void requestStoragePermission() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MyActivity.this, R.style.MyDialogTheme);
        builder.setMessage("是否允许“示例资讯”APP获取存储权限以下载最新版本应用安装包");
        builder.setCancelable(false);
        builder.setPositiveButton("允许", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {   // api 30以上
                    if (!Environment.isExternalStorageManager()) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        // Request code 222 sends the return from this settings screen to the first
                        // branch of onActivityResult.
                        startActivityForResult(intent, 222);
                    } else {
                        apkUpdater.checkForUpdate();
                    }
                } else {
                    List<String> denyPermissionList = new ArrayList<>();
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            denyPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        }
                    }
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            denyPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    }
                    if (denyPermissionList.size() > 0) {
                        // requestPermissions takes an array, so the list is copied over in order.
                        String[] permissions = new String[denyPermissionList.size()];
                        for (int i = 0; i < permissions.length; i++) {
                            permissions[i] = denyPermissionList.get(i);
                        }
                        // Only the permissions collected above are requested; anything already
                        // granted is left out.
                        requestPermissions(permissions, 222);
                    } else {
                        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MyActivity.this, R.style.MyDialogTheme);
                            builder.setIcon(android.R.drawable.ic_dialog_info);
                            builder.setTitle("提示");
                            builder.setMessage("当前应用缺少【文件读写】权限\n请点击\"设置\"-\"应用权限\"-打开所需权限");
                            builder.setCancelable(false);
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog permissionAlert = builder.create();
                            permissionAlert.show();
                            // Returns so the update check does not run while a storage permission
                            // is still missing.
                            return;
                        }
                        apkUpdater.checkForUpdate();
                    }
                }
            }
        });
        builder.setNegativeButton("禁止", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog explainAlert = builder.create();
        explainAlert.show();
    }

    /**
     * Redraws the header and the login-only rows from AppSettings; called once from onCreate and
     * again whenever either local broadcast arrives.
     */
    public void updateLoginState() {
	    servicePhone = AppSettings.getInstance(getApplicationContext()).getPhoneInfo("kfPhone");
	    // An empty stored hotline falls back to a built-in number so the call dialog always has
	    // one to dial.
	    if (servicePhone.isEmpty()) servicePhone = "12345678901";

	    // Hidden first on every call so a badge from a previous session does not outlive a logout
	    // or a rank change.
	    vipBadge.setVisibility(View.GONE);
	    if (AppSettings.getInstance(getApplicationContext()).isVipUser()) {
            phoneText.setText(AppSettings.getInstance(getApplicationContext()).getUserInfo("phone"));
            String servicePeriod = AppSettings.getInstance(getApplicationContext()).getUserInfo("vipDate");
            // The badge is set only inside this branch, so a VIP with an empty vipDate shows no
            // badge whatever the rank.
            if (!servicePeriod.isEmpty()) {
                expiryLabel.setText("您的服务到期日期是：");
                expiryText.setText(servicePeriod);
                String vipRank = AppSettings.getInstance(getApplicationContext()).getUserInfo("vipType");
                // Rank "2" gets the enterprise badge and "3" the personal one; any other value
                // leaves the badge hidden.
                if (vipRank.equals("2")) {     // VIP 企业用户
                    vipBadge.setVisibility(View.VISIBLE);
                    vipBadge.setText(R.string.vip_enterprise);
                    vipBadge.setBackgroundDrawable(getResources().getDrawable(R.drawable.vip_enterprise_bg));
                } else if (vipRank.equals("3")) {      // VIP 个人用户
                    vipBadge.setVisibility(View.VISIBLE);
                    vipBadge.setText(R.string.vip_personal);
                    vipBadge.setBackgroundDrawable(getResources().getDrawable(R.drawable.vip_privite_bg));
                }
            } else {
                expiryLabel.setText("");
                expiryText.setText("");
            }
	        renewButton.setVisibility(View.VISIBLE);
            // Account deletion and logout rows are shown only to a logged-in user; the else branch
            // hides them again.
            findViewById(R.id.delete_account).setVisibility(View.VISIBLE);
            findViewById(R.id.logout_button).setVisibility(View.VISIBLE);
        } else {
            phoneText.setText("点击登录/注册");
            expiryLabel.setText("");
            expiryText.setText("");
            renewButton.setVisibility(View.GONE);
            findViewById(R.id.delete_account).setVisibility(View.GONE);
            findViewById(R.id.logout_button).setVisibility(View.GONE);
        }
    }

    /**
     * Confirms before dialing; "确定" opens the dialer with servicePhone filled in rather than
     * placing the call. Both buttons reset subPageOpen.
     */
    public void callCustomerService() {
	    this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(MyActivity.this, R.style.MyDialogTheme);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setTitle("示例资讯网");
				builder.setMessage("立即联系客服热线："+servicePhone);
				builder.setCancelable(false);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 跳转到拨号界面，同时传递电话号码
						Intent dialIntent =  new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+servicePhone));
						// NEW_TASK starts the dialer in its own task.
						dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(dialIntent);
                        // The subPageOpen flag is cleared by both buttons, whichever one closes the
                        // dialog.
                        AppSettings.getInstance(getApplicationContext()).subPageOpen = false;
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
                        AppSettings.getInstance(getApplicationContext()).subPageOpen = false;
					}
				});
				AlertDialog initiativeAlert = builder.create();
				initiativeAlert.show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 222) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {   // api 30以上
				if (!Environment.isExternalStorageManager()) {
					Toast.makeText(this, "获取应用安装权限失败", Toast.LENGTH_SHORT).show();
				} else {
					apkUpdater.checkForUpdate();
				}
			}
		} else if (requestCode == 11111) {
		    // requestCode与申请安装权限时传递的requestCode一致
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 先判断有没有权限
                if (getPackageManager().canRequestPackageInstalls()) {
                    // The grant is now present, so the updater starts installing the package.
                    apkUpdater.launchInstaller();
                } else {
                    Toast.makeText(this, "获取应用安装权限失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_center);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.mainscreen_title_bar);
		// The title bar widgets are static fields of MainTabActivity, so this tab sets its title
		// and which side buttons are shown.
		MainTabActivity.titleView.setText(R.string.mine_center);
		MainTabActivity.leftIcon.setVisibility(View.VISIBLE);
		MainTabActivity.serviceButton.setVisibility(View.GONE);

        findViewById(R.id.service_call).setOnClickListener(clickListener);
        phoneText = (TextView) findViewById(R.id.contact_phone);
        phoneText.setOnClickListener(clickListener);
        expiryLabel = (TextView) findViewById(R.id.expiry_label);
        expiryLabel.setOnClickListener(clickListener);
        expiryText = (TextView) findViewById(R.id.expiry_date);
        expiryText.setOnClickListener(clickListener);
        findViewById(R.id.order_list).setOnClickListener(clickListener);
        findViewById(R.id.accept_protocol).setOnClickListener(clickListener);
        findViewById(R.id.check_update).setOnClickListener(clickListener);
        findViewById(R.id.contact_hotline).setOnClickListener(clickListener);
        findViewById(R.id.my_order_list).setOnClickListener(clickListener);
        findViewById(R.id.logout_icon).setOnClickListener(clickListener);
        findViewById(R.id.vip_privacy_agreement).setOnClickListener(clickListener);
        findViewById(R.id.vip_service_agreement).setOnClickListener(clickListener);
        findViewById(R.id.modify_password).setOnClickListener(clickListener);
        findViewById(R.id.contact_weixin).setOnClickListener(clickListener);
        findViewById(R.id.delete_account).setOnClickListener(clickListener);
        renewButton = (Button) findViewById(R.id.renew_button);
        renewButton.setOnClickListener(clickListener);
        // The badge starts hidden; updateLoginState shows it only for a VIP rank of "2" or "3".
        vipBadge = (Button) findViewById(R.id.order_create);
        vipBadge.setVisibility(View.GONE);
        vipBadge.setOnClickListener(clickListener);

        apkUpdater = new UpdateManager(this, MyActivity.this);
		
		loginReceiver = new LoginStateReceiver();
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("loginStateUpdate");
		// Both receivers are local broadcasts, so only senders inside this app, such as the logout
		// dialog above, reach them.
		LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, filter1);

        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("shouldResetViews");
        viewsReceiver = new ViewsResetReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(viewsReceiver, filter2);

        // Fills the header for whoever is logged in when the tab is created.
        updateLoginState();
	}

	@Override
	protected void onDestroy() {
	    // Unregisters both receivers so broadcasts sent after the activity is gone do not reach
	    // it.
	    super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(viewsReceiver);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!this.exitPressed) {
				this.exitPressed = true;
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				Timer pressTimer = new Timer();
				pressTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						exitPressed = false;
						// Cancelling the timer stops its background thread once the flag is
						// cleared.
						pressTimer.cancel();
					}
				}, 2000);
			} else {
				AppManager.getInstance().exitApp(this);
			}
			return true;
		}
		// Keys other than back are reported as not handled.
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty result array, which Android delivers when the request is interrupted, leads to
		// no action.
		if (grantResults.length > 0) {
			// 申请不同的权限的结果
			List<String> denyPermissionList = new ArrayList<String>();
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					// 申请失败的权限合集
					denyPermissionList.add(permissions[i]);
				}
			}
			// One denial among several requested permissions is enough to take the failure branch.
			if (denyPermissionList.isEmpty()) { // 申请多个权限，只有当全部都允许了才会进入这个分支
				if (requestCode == 222) {
					apkUpdater.checkForUpdate();
				} else if (requestCode == 333) {
					callCustomerService();
				}
			} else {
                if (requestCode == 222) {
                    Toast.makeText(this, "获取文件读写权限失败，停止更新", Toast.LENGTH_SHORT).show();
                } else if (requestCode == 333) {
                    Toast.makeText(this, "获取拨打电话权限失败", Toast.LENGTH_SHORT).show();
                }
			}
		}
	}

	@Override
	protected void onResume() {
		// Replays a tap made before login on the order list rows. The 500 ms delay runs on a Timer
		// thread, and the tap goes through only if the user is now a VIP.
		if (AppSettings.getInstance(getApplicationContext()).pendingViewId == R.id.my_order_list || AppSettings.getInstance(getApplicationContext()).pendingViewId == R.id.order_list) {
			// 延时0.5秒后再处理登录前点击的菜单
			Timer delayTimer = new Timer();
			delayTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					int menuId = AppSettings.getInstance(getApplicationContext()).pendingViewId;
					// Cleared before the VIP check so the stored tap is replayed at most once,
					// even if login failed.
					AppSettings.getInstance(getApplicationContext()).pendingViewId = 0;
					if (AppSettings.getInstance(getApplicationContext()).isVipUser()) {
						handleMenuAction(menuId); 
					}
				}
			}, 500);
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
        // Marks the app as visible again each time this tab starts.
        AppSettings.getInstance(getApplicationContext()).inBackground = false;
	}

	/**
	 * Receives the "loginStateUpdate" broadcast sent on logout and redraws the header.
	 */
	private class LoginStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateLoginState();
		}
	}

    /**
     * Receives "shouldResetViews" and redraws the header the same way the login receiver does.
     */
    private class ViewsResetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateLoginState();
        }
    }
}
