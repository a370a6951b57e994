/*
 * Hosts the app's five-tab main screen, where each tab runs its own activity, and coordinates
 * login gating, update prompts and broadcast-driven navigation. setupTabs builds the tabs and
 * gives tabs 1 to 3 click handlers that send non-VIP users to LoginActivity and record the wanted
 * tab in AppSettings.pendingTab; an application-wide lifecycle callback opens that tab once
 * LoginActivity stops and the user is VIP. The tab-change listener resets every icon, label colour
 * and title-bar widget, then applies the chosen tab's look. Update prompts come from onCreate, a
 * "shouldUpdate" broadcast, resumes of this activity and the end of login, and the update dialog's
 * button runs a storage-permission flow before handing the URL to UpdateManager. The static
 * title-bar views are looked up in onCreate before setupTabs runs, because the tab listener writes
 * to them.
 */
package com.pelvito.app.cbc.normal.main;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.update.UpdateManager;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.distribute.normal.DistributeActivity;
import com.pelvito.app.cbc.home.normal.HomeActivity;
import com.pelvito.app.cbc.mine.normal.MyActivity;
import com.pelvito.app.cbc.mine.order.create.OrderCreateActivity;
import com.pelvito.app.cbc.news.normal.NewsFrameActivity;
import com.pelvito.app.cbc.normal.login.LoginActivity;
import com.pelvito.app.cbc.price.normal.PriceFrameActivity;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.prefs.AppManager;
import app.prefs.AppSettings;

import net.ApiClient;
import net.NetworkUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dialog.NoAccessDialog;
import dialog.UpdateDialog;

/**
 * Uses the legacy TabActivity, so each tab's content is a separate activity, and key events and
 * the current activity come from the hosted tab.
 */
public class MainTabActivity extends TabActivity {
	
	/**
	 * Static so broadcast receivers and other classes can switch tabs through
	 * MainTabActivity.tabHost; a newly created instance overwrites it in setupTabs.
	 */
	public static TabHost tabHost;

	/**
	 * Title-bar and bottom-bar views shared statically; they are assigned in onCreate and restyled
	 * on every tab change.
	 */
	public static TextView titleView;
	public static ImageView leftIcon;	
	public static ImageView rightIcon;
	public static FrameLayout bottomBar;
	public static ImageView serviceButton;
	
	/**
	 * Filled by createTabIndicator in the order the tabs are added, so index i always belongs to
	 * tab i; onTabChanged reads indices 0 to 4 directly.
	 */
	public List<ImageView> iconViews = new ArrayList();
	public List<TextView> labelViews = new ArrayList();
		
	/**
	 * In the shown code selectedTab is set only to 0 (home) or 4 (my), while currentTabIndex
	 * follows every tab from 0 to 4.
	 */
	private int selectedTab;
	private int currentTabIndex;

	/**
	 * Created in onCreate after setupTabs; every permission path that ends in a download calls
	 * startUpdate on it with AppSettings' update URL.
	 */
	private UpdateManager apkInstaller;
	private ShouldLoginReceiver shouldLoginReceiver;
	private UpdateReceiver updateReceiver;
	private ToHomeReceiver toHomeReceiver;
	private UpdateDialog updateDialog;
	private VipTipReceiver vipTipReceiver;
	private NoAccessDialog vipTipDialog;
	/**
	 * Kept so onDestroy can unregister the same callback object from the Application.
	 */
	private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
	

    /**
     * Adds the five tabs in a fixed order (home, price, news, trade, my), then installs click
     * gates on tabs 1 to 3 and the shared tab-change listener; the order matters because iconViews
     * and labelViews are indexed by it.
     */
    private void setupTabs() {     	
    	tabHost = getTabHost();
    	
	    Intent itemIntent1 = new Intent(this, HomeActivity.class);
	    Intent itemIntent2 = new Intent(this, PriceFrameActivity.class);
	    Intent itemIntent3 = new Intent(this, NewsFrameActivity.class);
	    Intent itemIntent4 = new Intent(this, DistributeActivity.class);
	    Intent itemIntent5 = new Intent(this, MyActivity.class);

	    // Only the home indicator starts with its selected icon, because home is the first tab
	    // shown and the change listener is not attached yet to style it.
	    tabHost.addTab(tabHost.newTabSpec("tab_home").setIndicator(this.createTabIndicator(R.string.tab_home, R.drawable.tab_home_selected)).setContent(itemIntent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)));
	    tabHost.addTab(tabHost.newTabSpec("tab_price").setIndicator(this.createTabIndicator(R.string.tab_price, R.drawable.tab_price_normal)).setContent(itemIntent2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)));
	    tabHost.addTab(tabHost.newTabSpec("tab_news").setIndicator(this.createTabIndicator(R.string.tab_news, R.drawable.tab_news_normal)).setContent(itemIntent3.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)));
	    tabHost.addTab(tabHost.newTabSpec("tab_trade").setIndicator(this.createTabIndicator(R.string.tab_trade, R.drawable.tab_trade_normal)).setContent(itemIntent4.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)));
	    // Unlike the other four tabs, the "my" tab's intent gets no FLAG_ACTIVITY_REORDER_TO_FRONT
	    // flag.
	    tabHost.addTab(tabHost.newTabSpec("tab_my").setIndicator(this.createTabIndicator(R.string.tab_my, R.drawable.tab_my_normal)).setContent(itemIntent5));
	    
	    // Highlights the home label by hand for the same reason: onTabChanged is registered below,
	    // after the first tab is already current.
	    this.labelViews.get(0).setTextColor(Color.parseColor("#F23030"));

	    // 价格点击事件
        tabHost.getTabWidget().getChildTabViewAt(1).setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
	        	// A non-VIP tap opens LoginActivity instead of switching tabs; the loginShowing
	        	// flag keeps a second tap from launching another login screen, and pendingTab = 1
	        	// lets onActivityStopped open the price tab once login leaves a VIP user.
	        	if(!AppSettings.getInstance(getApplicationContext()).isVipUser()) {
	        		if(!AppSettings.getInstance(getApplicationContext()).loginShowing){
	        			AppSettings.getInstance(getApplicationContext()).loginShowing = true;
	        			AppSettings.getInstance(getApplicationContext()).pendingTab = 1;
	        			Intent intent = new Intent(MainTabActivity.this, LoginActivity.class);
	        			startActivity(intent);
	        		}      	
	        	} else {
	        		tabHost.setCurrentTab(1);
	        	}
    		}
    	});
        
        // 资讯点击事件
        tabHost.getTabWidget().getChildTabViewAt(2).setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
	        	// Same gate as the price tab, recording pendingTab = 2 for the news tab.
	        	if(!AppSettings.getInstance(getApplicationContext()).isVipUser()) {
	        		if(!AppSettings.getInstance(getApplicationContext()).loginShowing){
	        			AppSettings.getInstance(getApplicationContext()).loginShowing = true;
	        			AppSettings.getInstance(getApplicationContext()).pendingTab = 2;
	        			Intent intent = new Intent(MainTabActivity.this, LoginActivity.class);
	        			startActivity(intent);
	        		}      	
	        	} else {
	        		tabHost.setCurrentTab(2);
	        	}
    		}
    	});
        
        // 交易点击事件
        tabHost.getTabWidget().getChildTabViewAt(3).setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
	        	// Same gate again, recording pendingTab = 3 for the trade tab.
	        	if(!AppSettings.getInstance(getApplicationContext()).isVipUser()) {
	        		if(!AppSettings.getInstance(getApplicationContext()).loginShowing){
	        			AppSettings.getInstance(getApplicationContext()).loginShowing = true;
	        			AppSettings.getInstance(getApplicationContext()).pendingTab = 3;
	        			Intent intent = new Intent(MainTabActivity.this, LoginActivity.class);
	        			startActivity(intent);
	        		}      	
	        	} else {
	        		tabHost.setCurrentTab(3);
	        	}
    		}
    	});
        
    	// Runs on every tab switch, whether from a tap, a receiver or the lifecycle callback:
    	// first everything is reset to the unselected state, then the branch for tabId re-applies
    	// the chosen tab's icon, label colour and title widgets.
    	tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {  
	        @Override  
	        public void onTabChanged(String tabId) {
	        	// Clears any pending tab once a switch has happened, so a later LoginActivity stop
	        	// does not jump back to a stale choice.
	        	AppSettings.getInstance(getApplicationContext()).pendingTab = 0;

	        	// Resets all five icons to their normal drawables; the matching branch below swaps
	        	// exactly one back to its selected drawable.
	        	iconViews.get(0).setImageDrawable(getResources().getDrawable(R.drawable.tab_home_normal));
	        	iconViews.get(1).setImageDrawable(getResources().getDrawable(R.drawable.tab_price_normal));
	        	iconViews.get(2).setImageDrawable(getResources().getDrawable(R.drawable.tab_news_normal));
	        	iconViews.get(3).setImageDrawable(getResources().getDrawable(R.drawable.tab_trade_normal));
	        	iconViews.get(4).setImageDrawable(getResources().getDrawable(R.drawable.tab_my_normal));

	        	for(int i=0; i<labelViews.size(); i++){
	        		labelViews.get(i).setTextColor(Color.parseColor("#5E606B"));
	        	}
	        	
	        	// The left icon is hidden after every tab change; no branch below shows it again.
	        	leftIcon.setImageResource(R.drawable.back);
    			leftIcon.setPadding(0, 5, 0, 0);
    			leftIcon.setVisibility(View.GONE);
	        						
	        	rightIcon.setImageResource(R.drawable.title_right_icon);
	        	rightIcon.setPadding(10, 0, 0, 0);
	        	rightIcon.setVisibility(View.VISIBLE);
	        	
        		bottomBar.setVisibility(View.VISIBLE);
        		
        		// Hidden by default and shown again only by the home branch; its click listener is
        		// reattached here on every change.
        		serviceButton.setVisibility(View.GONE);
        		serviceButton.setImageDrawable(getResources().getDrawable(R.drawable.service_button));
        		
        		serviceButton.setOnClickListener(new View.OnClickListener() {
            		public void onClick(View v) {	
	        			// A new IWXAPI client is made on each tap; when the messaging app is
	        			// missing, only a toast is shown.
	        			final IWXAPI api = WXAPIFactory.createWXAPI(MainTabActivity.this, "YOUR_WECHAT_APP_ID");	
	        			if(!api.isWXAppInstalled()) { 
	        				Toast.makeText(MainTabActivity.this, "微信未安装", Toast.LENGTH_SHORT).show();
	        				return;
	        			}	
	        			// The customer-service request is sent only when the installed app reports
	        			// at least this support API level; below it the tap does nothing.
	        			if(api.getWXAppSupportAPI() >= 671090490) {       				 				
		        			WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
		        			req.corpId = "YOUR_CORP_ID";
		        			req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
		        			api.sendReq(req);
	        			}
	    			}
            	});
        		
	        	// Tags are matched case-insensitively against the tab specs created in setupTabs;
	        	// an unknown tag leaves every tab in the reset state.
	        	if (tabId.equalsIgnoreCase("tab_home")) {
	        		selectedTab=0;
	        		currentTabIndex = 0; 

	        		iconViews.get(0).setImageDrawable(getResources().getDrawable(R.drawable.tab_home_selected));
	        		labelViews.get(0).setTextColor(Color.parseColor("#F23030"));
	        		
            		titleView.setText(R.string.tab_hometop);	
            		
            		// Home is the only tab that hides the right icon and shows the service button,
            		// matching the initial state set in onCreate.
            		rightIcon.setVisibility(View.GONE);
            		
            		serviceButton.setVisibility(View.VISIBLE);


	        	} else if (tabId.equalsIgnoreCase("tab_price")) {
	        		currentTabIndex = 1;
	        		
	        		iconViews.get(1).setImageDrawable(getResources().getDrawable(R.drawable.tab_price_selected));
	        		labelViews.get(1).setTextColor(Color.parseColor("#F23030"));
	        		
            		titleView.setText(R.string.tab_price);
            		
            		rightIcon.setVisibility(View.VISIBLE);
            		
            		serviceButton.setVisibility(View.GONE);

	        	} else if (tabId.equalsIgnoreCase("tab_news")) {
	        		currentTabIndex = 2;

	        		iconViews.get(2).setImageDrawable(getResources().getDrawable(R.drawable.tab_news_selected));
	        		labelViews.get(2).setTextColor(Color.parseColor("#F23030"));
	        		
            		titleView.setText(R.string.tab_news);	  	        		
	        		
            		rightIcon.setVisibility(View.VISIBLE);	        		
            		
            		serviceButton.setVisibility(View.GONE);

	        	} else if (tabId.equalsIgnoreCase("tab_trade")) {
	        		currentTabIndex = 3;

	        		iconViews.get(3).setImageDrawable(getResources().getDrawable(R.drawable.tab_trade_selected));
	        		labelViews.get(3).setTextColor(Color.parseColor("#F23030"));
	        		
            		// The trade branch changes only title, icon and label, so the visible right
            		// icon and hidden service button come from the reset above.
            		titleView.setText(R.string.tab_trade);	  	        		

	        	} else if (tabId.equalsIgnoreCase("tab_my")) {
	        		selectedTab = 4;
	        		currentTabIndex = 4;

	        		iconViews.get(4).setImageDrawable(getResources().getDrawable(R.drawable.tab_my_selected));
	        		labelViews.get(4).setTextColor(Color.parseColor("#F23030"));
	        		
            		titleView.setText(R.string.tab_my);
            		
            		rightIcon.setVisibility(View.VISIBLE);
            		            		
            		serviceButton.setVisibility(View.GONE);
            		
            		// Each time a VIP user opens the "my" tab, VipLoginTask re-logs in with the
            		// stored credentials to refresh the saved account data.
            		if(AppSettings.getInstance(getApplicationContext()).isVipUser())
            			new VipLoginTask().execute();

	        	}
	        }  
    	});

    }
    
	/**
	 * Builds one tab indicator as a vertical icon-over-label layout and appends its views to
	 * iconViews and labelViews, which is what ties list index to tab position.
	 */
	private View createTabIndicator(int resId, int drawableId) {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		ImageView icon = new ImageView(this);
		iconViews.add(icon);
		icon.setImageResource(drawableId);
		// The icon gets a 10-pixel top margin and the label a 10-pixel bottom margin, so together
		// they pad the indicator evenly top and bottom.
		LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		iconLp.setMargins(0, 10, 0, 0);
	    layout.addView(icon, iconLp);
		
		TextView label = new TextView(this);
		labelViews.add(label);
		label.setGravity(Gravity.CENTER);
		label.setSingleLine(true);
		label.setText(resId);               
		label.setTextColor(Color.parseColor("#5E606B"));  
		label.setTextSize(12);
		LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		labelLp.setMargins(0, 0, 0, 10);
	    layout.addView(label, labelLp);
        
		return layout;
	}
    
    // 重置Tab
    private void returnToHome() {
    	// Used when the "shouldLogin" broadcast arrives: it resets the tab indices and clears both
    	// login flags, so the gated tabs can open LoginActivity again.
    	selectedTab = 0;
    	currentTabIndex = 0;
    	AppSettings.getInstance(getApplicationContext()).loginShowing = false;	 
    	AppSettings.getInstance(getApplicationContext()).loginPending = false;	
    	// If home is already current, setCurrentTab(0) would not fire onTabChanged, so the home
    	// activity is told to refresh its login state directly; the class name check uses the name
    	// relative to the app package.
    	if(tabHost.getCurrentTab()==0) {

    		if( this.getCurrentActivity().getLocalClassName().equals("home.normal.HomeActivity") 	) {

    			((HomeActivity)this.getCurrentActivity()).refreshLoginState();
    		}
    	} else {
    		// Switching to tab 0 fires onTabChanged, which restyles the bars for home.
    		tabHost.setCurrentTab(0);
    	}
    }
    
    /**
     * Handles the local "shouldLogin" broadcast by sending the user back to the home tab.
     */
    private class ShouldLoginReceiver extends BroadcastReceiver {  		
		@Override  
		public void onReceive(Context context, Intent intent) {
			returnToHome();  
		}  
	}  
    
    /**
     * Handles the local "shouldUpdate" broadcast; no prompt is shown when AppSettings marks the
     * update as ignored.
     */
    private class UpdateReceiver extends BroadcastReceiver {  		
		@Override  
		public void onReceive(Context context, Intent intent) {
			if(!AppSettings.getInstance(getApplicationContext()).updateIgnored) {
				showUpdateDialog();
			}
		}  
	}  

    /**
     * Handles the local "toHome" broadcast; unlike returnToHome it leaves the login flags and tab
     * indices unchanged.
     */
    private class ToHomeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            MainTabActivity.tabHost.setCurrentTab(0);
        }
    }

	/**
	 * Shows the update dialog at most once per remote version: the remote version is stored as the
	 * current version before showing. Example: stored "1.0", remote "1.1" stores "1.1" and shows;
	 * the next call sees equal versions and shows nothing.
	 */
	private void showUpdateDialog() {
		if(!updateDialog.isShowing()) {
			String remoteVersion = AppSettings.getInstance(getApplicationContext()).getUpdateVersion();
			String currentVersion = AppSettings.getInstance(getApplicationContext()).getCurrentVersion();		
			if(!remoteVersion.equals(currentVersion)){			
				AppSettings.getInstance(getApplicationContext()).setCurrentVersion(remoteVersion);			
				updateDialog.show();			
			}
		}
	}
	
	/**
	 * Explains why storage access is needed, then on "allow" takes one of two routes: on Android R
	 * and later the all-files-access settings screen returns to onActivityResult with code 222,
	 * and on older versions a runtime request returns to onRequestPermissionsResult with code 222.
	 */
	private void showStoragePermissionDialog() {
		//申请存储权限
		AlertDialog.Builder builder = new AlertDialog.Builder(MainTabActivity.this, R.style.AlertDialog);
		builder.setMessage("是否允许“示例应用”APP获取存储权限以下载最新版本应用安装包");
		builder.setCancelable(false);
		builder.setPositiveButton("允许", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R  ) {
					//判断是否有所有权限保存权限
					if(!Environment.isExternalStorageManager()) {
						//如果没有该权限则获取.
						Intent intent=new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
						intent.setData(Uri.parse("package:"+getPackageName()));
						// The result of this settings screen is handled in onActivityResult under
						// request code 222.
						startActivityForResult(intent, 222);
					} else {
						apkInstaller.startUpdate(AppSettings.getInstance(getApplicationContext()).getUpdateUrl());
					}
				} else {
						List<String> permissionList = new ArrayList<String>();
						// A permission is requested only if it is not granted and
						// shouldShowRequestPermissionRationale is false; a denied permission with
						// a rationale pending is left out of the list.
						if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED&& !shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE))
						{
							permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
						}
						if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED&& !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
						}
						
						// An empty list means nothing is requestable here. Example: READ denied
						// with a rationale pending is not added, the list is empty, the
						// both-granted check below fails, and the settings hint dialog appears
						// instead.
						if(permissionList.size() > 0) {
							requestPermissions(permissionList.toArray(new String[permissionList.size()]), 222);
						} else {
							//如果 checkSelfPermission 返回值为 PackageManager.PERMISSION_GRANTED，已授予应用权限；
							if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED 
									&& checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
							{
								apkInstaller.startUpdate(AppSettings.getInstance(getApplicationContext()).getUpdateUrl());

							} else {
								
								// Points the user to the system settings, since neither permission
								// can be requested from here.
								AlertDialog.Builder builder = new AlertDialog.Builder(MainTabActivity.this, R.style.AlertDialog);
								builder.setIcon(android.R.drawable.ic_dialog_info);
								builder.setTitle("提示");
								builder.setMessage("当前应用缺少【文件读写】权限\n请点击\"设置\"-\"应用权限\"-打开所需权限");
								builder.setCancelable(false);
		    					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		    						public void onClick(DialogInterface dialog, int which) {
		    							dialog.dismiss();
		    							
		    						}
		    					});
		    					AlertDialog alertDialog = builder.create();
		    					alertDialog.show();
							}
						}
					}		
			}
		});
		// Declining only closes the dialog; the update download is not started.
		builder.setNegativeButton("禁止", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	
	}
	
	/**
	 * Handles results from settings screens: code 222 is the all-files-access screen, and code
	 * 11111 re-checks install permission before launching the installer.
	 */
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	    super.onActivityResult(requestCode, resultCode, data);  
        
        if(requestCode == 222) {
        	// On versions below R, code 222 does nothing here, because that path goes through
        	// onRequestPermissionsResult.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R  ) {
        		if (Environment.isExternalStorageManager()) {
	        		apkInstaller.startUpdate(AppSettings.getInstance(getApplicationContext()).getUpdateUrl());
	        	} else {
	        		Toast.makeText(this, "获取应用安装权限失败", Toast.LENGTH_SHORT).show();
	        	}
        	}
        } else if(requestCode == 11111) {
	        // For code 11111 on Android O and later, the installer starts only if
	        // canRequestPackageInstalls now returns true; otherwise a failure toast is shown.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O  ) {
	            //判断是否有权限
	            if(getPackageManager().canRequestPackageInstalls()) {
	                //安装
	                apkInstaller.launchInstaller();
	            } else {
	            	Toast.makeText(this, "获取应用安装权限失败", Toast.LENGTH_SHORT).show();
	            }
	        }
        } 
	} 
	
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
	}
	
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  

        super.onCreate(savedInstanceState);
        
        overridePendingTransition(2130772007, 2130772007); 
        // Window features must be requested before setContentView, otherwise the framework throws;
        // the custom title layout is then installed by setFeatureInt after the content is set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); //为该窗口指定一个自定义类型的title 
        setContentView(R.layout.activity_main_tab);
        
        // Installs window_title as the title bar, which is where txt_title, left_icon and
        // right_icon are found below.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
        AppManager.getInstance().addActivity(this);
		
		titleView = (TextView)findViewById(R.id.txt_title);
		leftIcon = (ImageView)findViewById(R.id.left_icon);
		rightIcon = (ImageView)findViewById(R.id.right_icon);		
		bottomBar = (FrameLayout) findViewById(R.id.framelayout_tabhost);	
		serviceButton = (ImageView)findViewById(R.id.service_Button);
		
		
		// Sets the initial bars to the home tab's look (right icon hidden, service button shown)
		// by hand, because onTabChanged does not run for the first tab.
		titleView.setText(R.string.tab_hometop);
    	leftIcon.setImageResource(R.drawable.back);
    	leftIcon.setPadding(0, 5, 0, 0);
    	leftIcon.setVisibility(View.GONE);						
    	rightIcon.setImageResource(R.drawable.title_right_icon);
    	rightIcon.setPadding(10, 0, 0, 0);
    	rightIcon.setVisibility(View.GONE);
		bottomBar.setVisibility(View.VISIBLE);
		serviceButton.setVisibility(View.VISIBLE);
		serviceButton.setImageDrawable(getResources().getDrawable(R.drawable.service_button));		
		
		
		// Same customer-service action that onTabChanged reattaches; it is set here so it works
		// before any tab change.
		serviceButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
	        					
    			final IWXAPI api = WXAPIFactory.createWXAPI(MainTabActivity.this, "YOUR_WECHAT_APP_ID");
    			
    			if(!api.isWXAppInstalled()) { 
    				Toast.makeText(MainTabActivity.this, "微信未安装", Toast.LENGTH_SHORT).show();
    				return;
    			}
    			
    			if(api.getWXAppSupportAPI() >= 671090490) {       				 				
        			WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
        			req.corpId = "YOUR_CORP_ID";
        			req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
        			api.sendReq(req);
    			}
    		}
    	});
		
        selectedTab=0;
        currentTabIndex = 0;

        // Registered on the Application so it sees the lifecycle of every activity in the app, not
        // just this one; onDestroy unregisters it.
        getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // When an update is flagged and this activity resumes, the installed versionName
                // is compared with the remote version: if they differ and the remote version was
                // not prompted before, the dialog is shown; if they already match, any open dialog
                // is closed. Example: installed "1.0", remote "1.1", stored "1.0" shows it once.
                if(AppSettings.getInstance(getApplicationContext()).shouldUpdate()){
                    // Local class names are relative to the app package, so only resumes of this
                    // activity match.
                    if(activity.getLocalClassName().equals("normal.main.MainTabActivity")){
                        String currentVersion = "";
                        try {
                            PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);  
                            currentVersion = pInfo.versionName;  
                        } catch (PackageManager.NameNotFoundException e) {  
                            e.printStackTrace();  
                        }
                        String updateVersion = AppSettings.getInstance(getApplicationContext()).getUpdateVersion();
                        if(!updateVersion.equals(currentVersion)) {
                            if (!updateVersion.equals(AppSettings.getInstance(getApplicationContext()).getCurrentVersion())) {
                                showUpdateDialog();
                            }
                        } else {
                            if(updateDialog.isShowing())
                                updateDialog.dismiss();
                        }
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // When LoginActivity stops and the user is now VIP, the tab recorded by the gated
                // click is opened; only 1 to 3 qualify, since those are the gated tabs and 0 means
                // nothing is pending.
                if(activity.getLocalClassName().equals("normal.login.LoginActivity")) {
                    if(AppSettings.getInstance(getApplicationContext()).isVipUser()) {
                        if(AppSettings.getInstance(getApplicationContext()).pendingTab>0 && AppSettings.getInstance(getApplicationContext()).pendingTab<4)
                            tabHost.setCurrentTab(AppSettings.getInstance(getApplicationContext()).pendingTab);
                    }
                    // Checks for an update again after login, using the same once-per-version rule
                    // in showUpdateDialog.
                    if(AppSettings.getInstance(getApplicationContext()).shouldUpdate()) {
                        showUpdateDialog();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
     
        // Runs after the static title views are assigned, because the tab-change listener writes
        // to them.
        setupTabs(); 
        
        apkInstaller = new UpdateManager(this, this);
		// The update button closes the dialog and then either downloads at once or routes through
		// showStoragePermissionDialog, depending on Android version and current storage
		// permission.
		updateDialog = new UpdateDialog(this, R.style.UpdateDialog).setOnUpdateClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				updateDialog.dismiss();

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R  ) {
					//判断是否有所有权限保存权限
					if(!Environment.isExternalStorageManager()) {
						showStoragePermissionDialog();
					} else {
						apkInstaller.startUpdate(AppSettings.getInstance(getApplicationContext()).getUpdateUrl());
					}
				} else {
					List<String> permissionList = new ArrayList<String>();
					if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED&& !shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE))
					{
						permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
					}
					if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED&& !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
					}
					
					// Here a non-empty list opens the explanation dialog first, and that dialog
					// makes the actual runtime request.
					if(permissionList.size() > 0) {
						showStoragePermissionDialog();
					} else {
						if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
								== PackageManager.PERMISSION_GRANTED
								&& checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
								== PackageManager.PERMISSION_GRANTED)
					    {

							apkInstaller.startUpdate(AppSettings.getInstance(getApplicationContext()).getUpdateUrl());

						} else {
							// Both permissions are missing but neither can be requested, so only a
							// settings hint is shown.
							AlertDialog.Builder builder = new AlertDialog.Builder(MainTabActivity.this, R.style.AlertDialog);
							builder.setIcon(android.R.drawable.ic_dialog_info);
							builder.setTitle("提示");
							builder.setMessage("当前应用缺少【文件读写】权限\n请点击\"设置\"-\"应用权限\"-打开所需权限");
							builder.setCancelable(false);
	    					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	    						public void onClick(DialogInterface dialog, int which) {
	    							dialog.dismiss();
	    						}
	    					});
	    					AlertDialog dialog = builder.create();
	    					dialog.show();
						}
					}

				}
			}
		});
		
		// Four local broadcast receivers are registered by action string; senders must use the
		// same strings, and onDestroy unregisters all four.
		shouldLoginReceiver = new ShouldLoginReceiver();
		IntentFilter loginFilter = new IntentFilter();  
		loginFilter.addAction("shouldLogin");  
		LocalBroadcastManager.getInstance(this).registerReceiver(shouldLoginReceiver, loginFilter);

        toHomeReceiver = new ToHomeReceiver();
        IntentFilter toHomeFilter = new IntentFilter();
        toHomeFilter.addAction("toHome");
        LocalBroadcastManager.getInstance(this).registerReceiver(toHomeReceiver, toHomeFilter);

		updateReceiver = new UpdateReceiver();
		IntentFilter updateFilter = new IntentFilter();  
		updateFilter.addAction("shouldUpdate");  
		LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, updateFilter);
		
		vipTipReceiver = new VipTipReceiver();
		IntentFilter vipTipFilter = new IntentFilter();  
		vipTipFilter.addAction("vipTip");  
		LocalBroadcastManager.getInstance(this).registerReceiver(vipTipReceiver, vipTipFilter);
		
		// Confirming the VIP tip opens OrderCreateActivity as a new order, with empty strings for
		// every order detail.
		vipTipDialog = new NoAccessDialog(MainTabActivity.this, R.style.LoadingDialog).setOnConfirmListener(new View.OnClickListener() {	
			public void onClick(View v) {
				vipTipDialog.dismiss();
				Intent intent = new Intent(MainTabActivity.this, OrderCreateActivity.class);  
				intent.putExtra("fromList", false);
        		intent.putExtra("isNew", true);
        		intent.putExtra("orderNum", "");	        
        		intent.putExtra("duration", "");
        		intent.putExtra("name", "");
        		intent.putExtra("payMoney", "");
        		intent.putExtra("systemDate", "");
        		startActivity(intent); 
			}
		});
		
		// Checks for an update once at creation; showUpdateDialog itself prevents a repeat prompt
		// for the same version.
		if(AppSettings.getInstance(getApplicationContext()).shouldUpdate()) {
			showUpdateDialog();
		}
    } 

	/**
	 * Copies the tooltip title and content from AppSettings into the dialog on each "vipTip"
	 * broadcast, so the latest text is shown.
	 */
	private class VipTipReceiver extends BroadcastReceiver {
		@Override  
		public void onReceive(Context context, Intent intent) {
			vipTipDialog.tooltipTitle = AppSettings.getInstance(getApplication()).tooltipTitle;
			vipTipDialog.tooltipContent = AppSettings.getInstance(getApplication()).tooltipContent;
			vipTipDialog.show();
		}  
	}
	
    /**
     * Re-logs in with the stored phone and password, saves the returned account fields and
     * broadcasts "shouldResetViews". It returns "1" or "0", but onPostExecute does nothing with
     * the result.
     */
    private class VipLoginTask extends AsyncTask<Void, Void, String>{
  	  
	    @Override
	    protected void onPreExecute() {  

	    }
	  
	    @Override  
	    protected String doInBackground(Void... params) {   
	    	
	    	try {  
	    		// Pauses briefly before the request; an interruption is only printed and the login
	    		// goes ahead.
	    		Thread.sleep(100);
	    	} catch (Exception e) {  
	    		e.printStackTrace();  
	    	}  
             
	    	try {
	    		
				if(NetworkUtils.isNetworkAvailable(
						MainTabActivity.this))
				{
		    		Map<String, Object> userCredentials = AppSettings.getInstance(getApplicationContext()).getLoginInfo();
		    		
		             
			        String[] param_name = new String[]{"loginname", "loginpass", "pass"};
			        // A missing "phone" or "pass" entry throws a NullPointerException here, which
			        // the outer catch turns into "0".
			        Object[] param_value = new Object[]{userCredentials.get("phone").toString(), userCredentials.get("pass").toString(), "YOUR_API_PASS"};
			        String content = ApiClient.request("VipLogin", param_name, param_value);	
		
			        // An empty response counts as failure and nothing is saved.
			        if(content.length() > 0) {
			        	JSONArray array = new JSONArray();
			        	    		    							
						try {
							array =  new JSONObject(content).getJSONArray("logininfo");
							// An empty "logininfo" array still returns "1" below, but without
							// saving anything or sending the broadcast.
							if(array.length() > 0) {
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);  
		    	    			String userid = array.optJSONObject(0).get("id").toString();
		    	    			String companyname = array.optJSONObject(0).getString("companyname");
		    	    			// The end date goes through the Date(String) constructor and is
		    	    			// reformatted as yyyy-MM-dd; a date it cannot parse throws
		    	    			// IllegalArgumentException, which the outer catch turns into "0".
		    	    			String enddate = sdf.format(new Date(array.optJSONObject(0).get("enddate").toString().trim()));
		    	    			String phone = array.optJSONObject(0).getString("kfphone");
		    	    			String token = array.optJSONObject(0).getString("token");
		    	    			String hasDemo = array.optJSONObject(0).getString("try_xf_state");	    	    			
		    	    			
		    	    			AppSettings.getInstance(getApplicationContext()).saveUserInfo(userCredentials.get("phone").toString(), userCredentials.get("pass").toString(), userid, companyname, enddate, phone, token,hasDemo);
		    	        		
		    	        		// Sent only after saveUserInfo, so receivers of "shouldResetViews"
		    	        		// read the updated account data.
		    	        		Intent intent = new Intent("shouldResetViews");  
		    	        		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
							}
							
							return "1";
						} catch (JSONException e) {							
							e.printStackTrace();
							return "0";
						}			    		    						       	
			        } else {
			        	return "0";
			        }
				} else {
					return "0";
				}
  
			} catch (Exception e) {				
				e.printStackTrace();
				return "0";
			}  
	    }
  
	    @Override
	    protected void onPostExecute(String result) { 

	    }


    }
      
    @Override  
    protected void onDestroy() {  
        // Unregisters every receiver and the lifecycle callback added in onCreate, so none of them
        // outlive this activity.
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(shouldLoginReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(toHomeReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(vipTipReceiver);
        getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }
  
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Passes every key event to the current tab's activity, whose return value decides whether
		// the event counts as handled.
		return getCurrentActivity().onKeyDown(keyCode, event);
	}
	
	/**
	 * Receives the runtime storage request made by showStoragePermissionDialog on versions below
	 * R.
	 */
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            // Code 222 is the storage request made before the update download. Any denied
            // permission shows a hint to enable it in settings instead of starting the download.
            case 222:
                // An empty grantResults array, which the platform sends when the request is
                // interrupted, is ignored without a download or a hint.
                if (grantResults.length > 0) {
	                List<String> deniedPermissions = new ArrayList<>();
	                for (int i = 0; i < grantResults.length; i++) {
	                    int grantResult = grantResults[i];
	                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
	                        String permission = permissions[i];
	                        deniedPermissions.add(permission);
	                    }
	                }
	                if (deniedPermissions.isEmpty()) { //说明权限都获取了
	                	apkInstaller.startUpdate(AppSettings.getInstance(getApplicationContext()).getUpdateUrl());
	                } else {
	                	runOnUiThread(new Runnable() {
							public void run() {						
	                	
	                			AlertDialog.Builder builder = new AlertDialog.Builder(MainTabActivity.this, R.style.AlertDialog);
								builder.setIcon(android.R.drawable.ic_dialog_info);
								builder.setTitle("提示");
								builder.setMessage("当前应用缺少【文件读写】权限\n请点击\"设置\"-\"应用权限\"-打开所需权限");
								builder.setCancelable(false);
		    					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		    						public void onClick(DialogInterface dialog, int which) {
		    							dialog.dismiss();
		    							
		    						}
		    					});
		    					AlertDialog dialog = builder.create();
		    					dialog.show();
		    				}
		                });
	                }

                }
                break;
        }
    }
  
}
