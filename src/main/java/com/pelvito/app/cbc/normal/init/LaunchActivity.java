/*
 * Runs the launch screen. On first start it shows an agreement dialog and waits for acceptance.
 * initialize then checks a stored VIP login, starts the config loads through AdConfigLoader and
 * requests ad info. A local broadcast with action "adReceiver" triggers showSplash, which plays a
 * video ad in a full-screen dialog when the ad type is "2", and otherwise shows a cached image
 * with a skip button counted down by the handler. The splash paths end in goToMain, which opens
 * MainTabActivity, unless the ad is tapped while its link contains "http"; that opens ADActivity
 * with the link.
 */
package com.pelvito.app.cbc.normal.init;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.prefs.AppManager;
import app.prefs.AppSettings;

import ads.AdConfigLoader;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.normal.main.MainTabActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import dialog.AgreementDialog;

import dialog.VideoAdDialog;

@SuppressWarnings({ "deprecation", "rawtypes" })
public class LaunchActivity extends AppCompatActivity  {
	private Intent mainIntent;
	private AdConfigLoader adManager;
	private Button skipButton;
	// Seconds left on the image ad, parsed from the ad show time.
	private Integer countdown;
	private AgreementDialog agreementDialog;

	private VideoAdDialog adDialog;

	public AdReceiver adReceiver;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (countdown == 0) {
					handler.removeMessages(0);
					goToMain();
				} else {
					skipButton.setText(countdown + "S 跳过");
					countdown--;
					handler.sendEmptyMessageDelayed(0, 1000);
				}
			}
		};
	};

	private void initialize() {
		if (AppSettings.getInstance(getApplicationContext()).isVipUser()) {
	        long oldTime = AppSettings.getInstance(getApplicationContext()).getAppCurrentTime(); 
            // The stored time is in seconds, so the login expires once more than 21600 seconds
            // (six hours) have passed. An empty token also expires it, and only a recent login
            // with a token reaches checkLogin.
            if (System.currentTimeMillis() / 1000 - oldTime > 6 * 60 * 60) {
                AppSettings.getInstance(getApplicationContext()).loginExpired = true;
                AppSettings.getInstance(getApplicationContext()).clearVipInfo();
            } else
			if (AppSettings.getInstance(getApplicationContext()).getUserInfo("token").isEmpty()) {
                AppSettings.getInstance(getApplicationContext()).loginExpired = true;
                AppSettings.getInstance(getApplicationContext()).clearVipInfo();
			} else {
			    adManager.checkLogin();
			}
        }
		AppSettings.getInstance(getApplicationContext()).hideFutures = false;

		adManager.loadPhoneInfo();
		adManager.loadMetal();
		adManager.loadMetalType();
		adManager.loadFutureOrgTypes();
		adManager.loadWatermark();
		adManager.checkEdition();
		AppSettings.initClassLists();
		
		// Registered before loadAdInfo so that a broadcast sent from that call is not missed;
		// nothing is drawn until it arrives.
		IntentFilter filter = new IntentFilter();
		filter.addAction("adReceiver");
		adReceiver = new AdReceiver();
		LocalBroadcastManager.getInstance(this).registerReceiver(adReceiver, filter);
		
		adManager.loadAdInfo();
	}
	private void showSplash() {
		// For ad type "2" this is always set, whether the video is set up or the main screen
		// opens, so the image branch is skipped.
		boolean videoLoaded = false;
		String adType = adManager.getAdType();
		setContentView(R.layout.activity_launch);
		if (adType.equals("2")) {
			String videoUrl = adManager.getAdVideoKey();

            // The cache name is the last path segment of the key, e.g. "v/clip.mp4" gives
            // "clip.mp4" under the cache's .nomedia folder, and a cached copy is played before the
            // remote address. A key with no slash goes straight to main.
            String[] cpathN = videoUrl.split("/");
            if (cpathN.length > 1) {
            final VideoView videoView = (VideoView) findViewById(R.id.splash_video);
            videoView.setVisibility(View.VISIBLE);
            if (videoUrl.length() > 0) {
                String lfile = cpathN[cpathN.length - 1];
                String lpath = getCacheDir().getAbsolutePath() + "/" + ".nomedia" + "/" + lfile;
                File logoFile = new File(lpath);
                if (logoFile.exists()) {
					videoView.setVideoURI(Uri.parse(lpath));
                } else {
					videoView.setVideoURI(Uri.parse(videoUrl));
                }
            } else
			videoView.setVideoURI(Uri.parse(videoUrl));
			videoView.setZOrderMediaOverlay(true);
			videoView.setZOrderOnTop(true);
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				public void onPrepared(MediaPlayer mp) {
					videoView.start();
					// The dialog covers the video with setLayout(-1, -1), MATCH_PARENT both ways.
					// Its first listener stops the video and opens main; the second opens
					// ADActivity only when the link contains "http", and otherwise it does
					// nothing.
					adDialog = new VideoAdDialog(
							LaunchActivity.this, R.style.VideoAdDialog)
							.setListeners(new View.OnClickListener() {

								public void onClick(View v) {
									adDialog.dismiss();
									if (videoView.isPlaying()) {
										videoView.pause();
										videoView.stopPlayback();
									}
									goToMain();
								}
							}, new View.OnClickListener() {

								public void onClick(View v) {
									if (adManager.getAdLinkUrl().contains("http")) {
										adDialog.dismiss();
										if (videoView.isPlaying()) {
											videoView.pause();
											videoView.stopPlayback();
										}
										Intent adIntent = new Intent(
												LaunchActivity.this,
												ADActivity.class);
										adIntent.putExtra("url", adManager.getAdLinkUrl());
										LaunchActivity.this
												.startActivity(adIntent);
										LaunchActivity.this.finish();
									}
								}
							});
					adDialog.show();
					adDialog.getWindow().setLayout(-1, -1);
				}
			});
			
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				public void onCompletion(MediaPlayer mp) {
					adDialog.dismiss();
					videoView.stopPlayback();
					goToMain();
				}
			});
            } else
			goToMain();
			videoLoaded = true;
		}

		// For any other ad type the picture must already be cached under the same naming rule;
		// otherwise the main screen opens at once, without a countdown.
		if (!videoLoaded) {
			findViewById(R.id.splash_image).setVisibility(View.VISIBLE);
			String icpath = adManager.getAdPicKey();
			String[] cipathS = icpath.split("/");
            if (cipathS.length > 1) {
				String icfile = cipathS[cipathS.length - 1];
				String icpathS = getCacheDir().getAbsolutePath() + "/" + ".nomedia"
						+ "/" + icfile;
				File flog = new File(icpathS);
				if (flog.exists()) {
					try {
						FileInputStream fis = new FileInputStream(flog);
						Bitmap bitmap = BitmapFactory
								.decodeStream(fis);
						try {
							fis.close();
						} catch (IOException ignored) {
						}
						ImageView imageView = (ImageView) findViewById(R.id.splash_image);
						imageView.setImageBitmap(bitmap);

						if (adManager.getAdLinkUrl().contains("http")) {
							imageView
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											// Cancels the countdown so that its message cannot
											// open the main screen after the ad page starts.
											handler.removeMessages(0);

											Intent adIntent = new Intent(
													LaunchActivity.this,
													ADActivity.class);
											adIntent.putExtra("url",
													adManager.getAdLinkUrl());
											LaunchActivity.this
													.startActivity(adIntent);
											LaunchActivity.this.finish();
										}
									});
						}

						skipButton = (Button) findViewById(R.id.splash_skip);
						skipButton.setVisibility(View.VISIBLE);
						skipButton.setOnClickListener(new android.view.View.OnClickListener() {

							public void onClick(View v) {
								handler.removeMessages(0);
								goToMain();
							}
						});
						countdown = Integer.parseInt(adManager.getAdShowTime());
						skipButton.setText(countdown + "S 跳过");
						handler.sendEmptyMessageDelayed(0, 1000);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						goToMain();
					}
                } else {
					goToMain();
                }
            } else {
				goToMain();
			}
		}
	}
	private void goToMain() {
		startActivity(mainIntent);
		finish();
	}
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(2130772007,2130772007);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(2130772007,2130772007);
		
		// Width over height in pixels, e.g. 1080 by 1920 gives 0.5625.
		DisplayMetrics dm = new DisplayMetrics(); 
        this.getWindowManager().getDefaultDisplay().getMetrics(dm); 
        int widthPixels = dm.widthPixels; 
        int heightPixels = dm.heightPixels; 
        String widthStr = Integer.toString(widthPixels); 
        String heightStr = Integer.toString(heightPixels); 
        float floatWidth = Float.parseFloat(widthStr); 
        float floatHeight = Float.parseFloat(heightStr); 
        float aspectRatio = floatWidth / floatHeight; 
		
		adManager = new AdConfigLoader(this,aspectRatio);

		AppManager.getInstance().addActivity(this);

		mainIntent = new Intent(LaunchActivity.this,
				MainTabActivity.class);
		// Agreement is stored as the app value "isAgree" equal to "1". Until then initialize waits
		// for the agree button, which saves "1" first so later launches skip the dialog.
		if (!AppSettings.getInstance(getApplicationContext()).getAppUtil("isAgree").equals("1")) {
			(agreementDialog = new AgreementDialog(LaunchActivity.this, R.style.LoadingDialog, "欢迎您使用CBC金属网!我们将通过《用户协议》和《隐私政策》帮助您了解我们收集、使用、存储和共享个人信息的情况,了解您的相关权利。为了帮您保存下载的应用及识别设备、安全风险,我们需要申请设备权限和设备信息。如您同意,请点击下方按钮以接受我们的服务。",true)
					.setOnAgreeListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					agreementDialog.dismiss();
					AppSettings.getInstance(getApplicationContext()).putAppUtilValue("1","isAgree");
					initialize();
				}
			})).show();
		} else {
			initialize();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending countdown messages so that the handler cannot open the main screen after
		// this activity is gone.
		handler.removeCallbacksAndMessages(null);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(adReceiver);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			// If every permission is granted, the splash is shown. If any is denied, a
			// non-cancelable notice appears and its button opens main. An empty result array does
			// nothing.
			case 111: {
				if (grantResults.length > 0) {
					List<String> deniedPermissions = new ArrayList<>();
					for (int i = 0; i < grantResults.length; i++) {
						if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
							deniedPermissions.add(permissions[i]);
						}
					}
					if (deniedPermissions.isEmpty()) {// 拒绝权限为空
						showSplash();
					} else {// 有权限没有通过
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										LaunchActivity.this,R.style.AlertDialog);
								builder.setIcon(android.R.drawable.ic_dialog_info);
								builder.setTitle("提示");
								builder.setMessage("当前应用缺少【文件读写】权限\n请点击\"设置\"-\"应用权限\"-打开所需权限");
								builder.setCancelable(false);
								builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										arg0.dismiss();
										goToMain();
									}
								});
								builder.create().show();
							}
						});


					}
				}
				break;
			}
			default:
		}
	}

	// Any broadcast on the registered action draws the splash; its extras are not read.
	private class AdReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			showSplash();
		}
	}


}
