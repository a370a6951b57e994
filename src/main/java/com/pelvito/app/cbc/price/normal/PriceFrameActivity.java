/*
 * Shows a price screen made of a tab strip of the user's chosen sub-classes, a row of up to eight
 * radio buttons for the selected sub-class's price types, a ViewPager with one list page per price
 * type, and an ad image loaded per sub-class. loadClasses reads the saved sub-class ids from
 * AppSettings, marks the matching sub-classes and gives the picker popup a list headed by a group
 * of those picks. buildTabs then rebuilds the tab strip and calls selectClass, which starts the ad
 * load and refills the radio row and pageIds. Radio checks and page swipes update each other
 * through pageIds, and ignoreCheckChange mutes the echo. AppSettings.currentProductId is shared
 * with the background ad task so that results for a class no longer selected are dropped.
 */
package com.pelvito.app.cbc.price.normal;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import net.NetworkUtils;
import net.ApiClient;
import app.prefs.AppManager;
import app.prefs.AppSettings;
import app.price.PriceListFragment;
import app.widget.selector.ClassPickerPopup;
import app.widget.selector.ConfirmListener;
import target.SizedTarget;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.normal.bean.ClassM;
import com.pelvito.app.cbc.normal.bean.PriceAdM;
import com.pelvito.app.cbc.normal.bean.PriceTypeM;
import com.pelvito.app.cbc.normal.init.ADActivity;
import com.pelvito.app.cbc.normal.main.MainTabActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceFrameActivity extends FragmentActivity {
	
	/**
	 * Index of the page on show, kept equal to the checked radio button's position so that a
	 * change made from one side is not applied a second time from the other.
	 */
	private int currentPageIndex;
	private ViewPager viewPager;
	
	private HorizontalScrollView classScrollView, typeScrollView;
	private LinearLayout tabContainer;
	/**
	 * Tab text views in the same order as currentSubClasses; tabClickListener uses indexOf on that
	 * list to find each sub-class's tab.
	 */
	private List<TextView> tabViews = new ArrayList<TextView>();
	private ClassPickerPopup classPopup;
	private int selectedClassId;
	/**
	 * Set when no saved classes were found; the handler uses it to open the picker once and then
	 * clears it.
	 */
	private boolean firstLoad;
	/**
	 * Selected sub-classes in the order of the saved id list; the tab strip is built from this
	 * list.
	 */
	private ArrayList<ClassM> currentSubClasses;
	/**
	 * Volatile because the Timer thread in onKeyDown resets it while the UI thread reads it.
	 */
	private volatile boolean backPressed = false;
	private ImageView adImageView;
	private ClassM currentClass;
	private RadioGroup radioGroup;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_price_frame);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_main);
		MainTabActivity.titleView.setText(R.string.title_price);
		MainTabActivity.leftIcon.setVisibility(View.VISIBLE);
		MainTabActivity.serviceButton.setVisibility(View.GONE);
		
		tabContainer = (LinearLayout) findViewById(R.id.price_class_tab_container);
		classScrollView = findViewById(R.id.price_class_scrollview);
		typeScrollView = findViewById(R.id.lfrscroll);
		radioGroup = findViewById(R.id.radioGroup1);
		
		// Confirm reloads the classes and rebuilds the tabs; close only reloads, which resets the
		// selection marks to the saved list.
		classPopup = new ClassPickerPopup(this, this, new ConfirmListener(){
			@Override
			public void onConfirm() {
				try {
					loadClasses();
					buildTabs();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void close() {
				try {
					loadClasses();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// Price type j of a class is shown on radioIds.get(j), so the order here is the button
		// order, and selectClass can fill at most these eight buttons.
		radioIds.add(R.id.lrfsy);
		radioIds.add(R.id.lrfqh);
		radioIds.add(R.id.lrfyy);
		radioIds.add(R.id.lrfnh);
		radioIds.add(R.id.lrfhq);
		radioIds.add(R.id.lrfbc);
		radioIds.add(R.id.lrfxw);
		radioIds.add(R.id.lrflm);
		classPopup.action = 2;
		
		findViewById(R.id.price_class_edit_button).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				classPopup.scrollToTop();
				classPopup.getPopupWindow().showAtLocation((View) findViewById(R.id.frame_price), Gravity.BOTTOM, 0, 0);
			}
		});
		
		try {
			loadClasses();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A set flag means the check came from code, so scrolling and paging are skipped.
				if(!ignoreCheckChange){
					RadioButton b = group.findViewById(checkedId);
					// Scrolls the row so the button's left edge sits 200 px from the visible left:
					// left 500 with scrollX 100 gives a scroll of 200.
					int distance = b.getLeft() - typeScrollView.getScrollX() - 200;
					typeScrollView.smoothScrollBy(distance, 0);
					
					// pageIds holds radio ids as strings, so the string form of the id gives the
					// page index.
					int index = pageIds.indexOf(""+b.getId());
					if(currentPageIndex != index) {
						currentPageIndex = index;
						viewPager.setCurrentItem(currentPageIndex, true);
					}
				}
				// Cleared after every callback, so one programmatic check mutes only the callback
				// it causes.
				ignoreCheckChange = false;
			}
		});
		
		// The first saved sub-class is selected when the screen opens.
		selectedClassId = currentSubClasses.get(0).getId();
		AppSettings.getInstance(getApplicationContext()).currentProductId = ""+selectedClassId;
		currentPageIndex = 0;
		buildTabs();
		adImageView = findViewById(R.id.frame_price_ad_imageview);

		adImageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(currentClass.getAdM() != null && currentClass.getAdM().getLinkurl().length()>0) {
					Intent intent = new Intent(PriceFrameActivity.this, ADActivity.class);
					intent.putExtra("url", currentClass.getAdM().getLinkurl());
					startActivity(intent);
				}
			}});
	}

	private void loadClasses() throws JSONException {
		ArrayList<String> selectedClassIdList = AppSettings.getInstance(getApplicationContext()).getPriceClasses();
		// With nothing saved, a default list of seven ids is stored and read back, and firstLoad
		// makes the picker open.
		if(selectedClassIdList.size() == 0) {
			firstLoad = true;
			AppSettings.getInstance(getApplicationContext()).putAppUtilValue("10114,14086,13923,10198,13955,10477,42344", "priceClass");
			selectedClassIdList = AppSettings.getInstance(getApplicationContext()).getPriceClasses();
		}
		ArrayList<ClassM> allClassM = AppSettings.getInstance(getApplicationContext()).priceClasses;
		ArrayList<ClassM> subClassM = new ArrayList<>();
		// Marks left by a picker closed without saving are cleared first.
		for(ClassM a : allClassM) for(ClassM s : a.getSubClass()) s.setSelect(false);
		for(String x : selectedClassIdList)
			for(ClassM a : allClassM)
				for(ClassM s : a.getSubClass())
					if(s.getId()==Integer.parseInt(x)) {
						s.setSelect(true);
						subClassM.add(s);
					}
		// A selected id that is no longer saved, including the starting value 0, falls back to the
		// first saved sub-class and page 0.
		if(!selectedClassIdList.contains(""+selectedClassId)) {
			selectedClassId = subClassM.get(0).getId();
			currentPageIndex = 0;
		}
		// Prepend a group holding the selected sub-classes
		ClassM selectedGroup = new ClassM();
		selectedGroup.setName("\ufffd\u04b5\u0136\ufffd\ufffd\u01bd\ufffd\ufffd\ufffd");
		// ArrayList.clone is shallow: the group gets its own list, but the ClassM objects are
		// shared with allClassM.
		selectedGroup.setSubClass((ArrayList<ClassM>) subClassM.clone());
		
		currentSubClasses = selectedGroup.getSubClass();
		ArrayList<ClassM> keepClasses = new ArrayList<>();
		keepClasses.add(selectedGroup);
		// The popup list starts with the selected group, followed by every group from settings.
		keepClasses.addAll(allClassM);
		classPopup.setClasses(keepClasses);
		
		AppSettings.getInstance(getApplicationContext()).currentProductId = ""+selectedClassId;
		// The picker is opened through the handler 100 ms later, outside the current call.
		if(firstLoad) handler.sendEmptyMessageDelayed(0, 100);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Clearing firstLoad here means repeated loadClasses calls still open the picker only
			// once.
			if (msg.what == 0 && firstLoad) {
				firstLoad = false;
				classPopup.getPopupWindow().showAtLocation((View) findViewById(R.id.frame_price), Gravity.BOTTOM, 0, 0);
			}
		}
	};
	
	/**
	 * An ad with an empty picture URL, or no ad, hides the image view.
	 */
	private void showAd() {
		if(currentClass.getAdM() !=null && currentClass.getAdM().getAdpic_url().length()>0) {
			Glide.with(this).asBitmap().load(currentClass.getAdM().getAdpic_url()).into(new SizedTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap loadedBitmap, Transition<? super Bitmap> transition) {
					int bw = loadedBitmap.getWidth();  
		            int bh = loadedBitmap.getHeight();  
		            // Width is the screen width less 30 dp in pixels, and height keeps the
		            // bitmap's ratio: a 1080 px screen at density 3 gives 1080 - 90 = 990, and a
		            // 600x200 bitmap then gets height 330.
		            int width = getResources().getDisplayMetrics().widthPixels;
		            float scale = getResources().getDisplayMetrics().density;
		            int padding = 15 * 2;
		            // The format call rounds scale times 30 to a whole number, for example 2.625 *
		            // 30 = 78.75 becomes 79.
		            width = width-Integer.parseInt(String.format("%.0f", scale*padding));
		            int height = (int) (width* ((float)bh/ (float)bw));
		            adImageView.setVisibility(View.VISIBLE);
		            adImageView.getLayoutParams().width = width;
		            adImageView.getLayoutParams().height = height;
		            adImageView.requestLayout();
					adImageView.setImageBitmap(loadedBitmap); 
				}

				@Override
				public void onLoadCleared(Drawable placeholder) {

				}
			});
		}else{
			adImageView.setVisibility(View.GONE);
		}
	}
    /**
     * Captures currentClass when the task is created, so the ad is stored on the class it was
     * started for even if the user moves on.
     */
    private class PriceAdTask extends AsyncTask<String, Void, String> {
	    private final ClassM adClass = currentClass;
	    @Override
	    protected String doInBackground(String... params) {
	    	String ids = params[0];
	    	// currentProductId always holds the id of the class tapped last. A task queued for an older
	    	// class returns "isNotRight" before sleeping or calling the server, and the same check
	    	// is repeated once the response arrives.
	    	if(!ids.equals(AppSettings.getInstance(getApplicationContext()).currentProductId)) return "isNotRight";
	    	try { Thread.sleep(100);} catch (Exception e) { e.printStackTrace();} 
			try {
				if(NetworkUtils.isNetworkAvailable(PriceFrameActivity.this)) {
					String url = "Get_APP_ContADinfo";
					String [] name={"metalid","pagetype","pass"};
					Object[] values={ids,"1","API_PASS_PLACEHOLDER"};
					String jsonString = ApiClient.request(url, name, values);
					int id = Integer.parseInt(ids);
					if(!jsonString.isEmpty()) {
						if(!ids.equals(AppSettings.getInstance(getApplicationContext()).currentProductId)) return "isNotRight";
						JSONObject json = new JSONObject(jsonString);
						JSONArray jArray = json.getJSONArray("app_nbad_info");
	    				PriceAdM adm = new PriceAdM();
    					// An empty ad array still stores an ad with an empty picture URL, so
    					// showAd hides the image and selectClass does not fetch again for that
    					// class.
    					if(jArray.length()>0) {
    						String linkurl = jArray.getJSONObject(0).getString("linkurl");
    						String adpic_url = jArray.getJSONObject(0).getString("adpic_url");
    						adm.setLinkurl(linkurl);
    						adm.setAdpic_url(adpic_url);
    					}else{
    						adm.setAdpic_url("");
    					}
    					adClass.setAdM(adm);
    					return ids;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returned when there is no network, the response is empty or an exception occurs; adM
			// stays null, so the next selectClass for that class retries.
			return "";
		}
		@Override
		protected void onPostExecute(String result) {
			// The ad is shown only when the returned id still equals currentProductId, which is set
			// from an int, so neither "isNotRight" nor "" can match it.
			if(result.equals(AppSettings.getInstance(getApplicationContext()).currentProductId)) {
				showAd();
			}
		}
    }
	
    /**
     * Each tab's tag holds its sub-class id as a string, and a tap on the tab already selected
     * does nothing.
     */
    private OnClickListener tabClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			String id = v.getTag().toString();
			if(selectedClassId != Integer.parseInt(id)){
				selectedClassId = Integer.parseInt(id);
				AppSettings.getInstance(getApplicationContext()).currentProductId = ""+selectedClassId;
				int distance = v.getLeft() - classScrollView.getScrollX() - 200;
				classScrollView.smoothScrollBy(distance, 0);
				// Every tab is reset to the normal colour and only the tapped one is highlighted;
				// for it the pager goes back to page 0 before the class's price types are loaded.
				for(ClassM m : currentSubClasses){
					tabViews.get(currentSubClasses.indexOf(m)).setTextColor(Color.parseColor("#688CBF"));
					if(tabViews.get(currentSubClasses.indexOf(m)).getTag().toString().equals(id)){
						tabViews.get(currentSubClasses.indexOf(m)).setTextColor(Color.parseColor("#FFFFFF"));
						viewPager.setCurrentItem(0);
						selectClass(m);
						pagerAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	};
	
	private boolean ignoreCheckChange;
	private ArrayList<String> pageIds = new ArrayList<>();
	private ArrayList<Integer> radioIds = new ArrayList<>();
	/**
	 * Reuses a stored ad or starts a task for one, then rebuilds pageIds and the visible radio
	 * buttons from the class's price types.
	 */
	private void selectClass(ClassM classM){
		currentClass = classM;
		if(classM.getAdM() !=null){
			showAd();
		}else{
			new PriceAdTask().execute(""+classM.getId());
		}
		
		pageIds.clear();
		ArrayList<Integer> typeIds = new ArrayList<>();
		// Muting around setChecked keeps the listener from moving the pager while the row is reset
		// to the first button.
		ignoreCheckChange = true;
		((RadioButton)findViewById(R.id.lrfsy)).setChecked(true);
		ignoreCheckChange = false;
		// All eight buttons are hidden first, so buttons left over from a class with more price
		// types do not stay visible.
		for(int i=0;i<8;i++) findViewById(radioIds.get(i)).setVisibility(View.GONE);
		for(int j=0;j<classM.getPriceTypeAry().size();j++){
			typeIds.add(classM.getPriceTypeAry().get(j).getIndex());
			pageIds.add(""+String.valueOf(radioIds.get(j)));
			((RadioButton)findViewById(radioIds.get(j))).setText(classM.getPriceTypeAry().get(j).getName());
			findViewById(radioIds.get(j)).setVisibility(View.VISIBLE);
		}
		// The price type indexes, in button order, are stored in AppSettings.idList.
		AppSettings.getInstance(getApplicationContext()).idList = typeIds;
	}
	
	/**
	 * On the first call the pager is still null, so the first sub-class is selected and the pager
	 * is wired up; later calls select the sub-class matching selectedClassId, which loadClasses
	 * has already kept within the saved list.
	 */
	private void buildTabs(){
		tabContainer.removeAllViews();
		tabViews.clear();
		for(ClassM m : currentSubClasses){
			View v = createTabView(m.getName(), ""+m.getId());
			tabContainer.addView(v);
		}
		if(viewPager != null){
			viewPager.setCurrentItem(0);
			for(ClassM m : currentSubClasses) if(m.getId() == selectedClassId) selectClass(m);
			pagerAdapter.notifyDataSetChanged();
		}else{
			selectClass(currentSubClasses.get(0));
			viewPager = (ViewPager) findViewById(R.id.frame_price_viewpager);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOnPageChangeListener(pageChangeListener);
		}
	}
	
	/**
	 * Highlights the tab of the selected id; a few listed ids get a fixed width, and all others
	 * keep the width from the layout.
	 */
	private View createTabView(String text, String cidx) {
		View v = LayoutInflater.from(this).inflate(R.layout.layout_price_class_tab, null, false);
		TextView t = v.findViewById(R.id.price_class_tab_textview);
		t.setText(text);
		t.setTag(cidx);
		t.setTextColor(Color.parseColor("#688CBF"));
		if(cidx.equals(""+selectedClassId)) t.setTextColor(Color.parseColor("#FFFFFF"));
		Resources r = getResources();
		switch(cidx){
			case "5710":
				// The dp width is turned into pixels for the screen, for example 50 dp at density
				// 2 gives 100 px.
				int width1 = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, r.getDisplayMetrics()));   
				t.getLayoutParams().width = width1;
				break;
			case "7626":
			case "46471":
				int width2 = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, r.getDisplayMetrics()));   
				t.getLayoutParams().width = width2;
				break;
			case "10395":
			case "43117":
			case "44417":
			case "77467":
			case "95512":
				int width4 = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, r.getDisplayMetrics()));   
				t.getLayoutParams().width = width4;
				break;
			case "44398":
			case "44397":
			case "44433":
			case "42344":
				int width5 = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, r.getDisplayMetrics()));   
				t.getLayoutParams().width = width5;
				break;
		}
		tabViews.add(t);
		v.setTag(cidx);
		v.setOnClickListener(tabClickListener);
		return v;
	}
	
	/**
	 * Creates a new page fragment for each position and passes it that position as tabIndex.
	 */
	private FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
		@Override
		public Fragment getItem(int position) {
			PriceListFragment fragment = new PriceListFragment();
			fragment.tabIndex = position;
			return fragment;
		}
		@Override
		public int getCount() {
			// At least one page is reported even when there are no price types yet.
			if(pageIds.size() == 0){
				return 1;
			}else{
				return pageIds.size();
			}
		}
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged recreate every page, so the pages show the
			// newly selected class.
			return POSITION_NONE;
		}
	};
	
	/**
	 * A swipe checks the matching radio button with the listener muted and scrolls the row so the
	 * button is in view.
	 */
	private ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {
			if(currentPageIndex != arg0){
				currentPageIndex = arg0;
				ignoreCheckChange = true;
				((RadioButton)findViewById(Integer.parseInt(pageIds.get(arg0)))).setChecked(true);
				int distance = findViewById(Integer.parseInt(pageIds.get(arg0))).getLeft() - typeScrollView.getScrollX() - 200;
				typeScrollView.smoothScrollBy(distance, 0);
			}
		}
	};
	
	/**
	 * A first back press shows a toast and arms a 2 s timer that clears the flag; a second press
	 * within that time exits through AppManager. Back is always consumed, and every other key
	 * returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(!backPressed) {
				backPressed = true;
				Toast.makeText(this, getResources().getString(R.string.default_toast_back) , Toast.LENGTH_SHORT).show();
				final Timer backTimer = new Timer();
				backTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						backPressed = false;
						backTimer.cancel();
					}
				}, 2000);
			}else {
				AppManager.getInstance().exitApp(this);
			}
			return true;
		}else {
			return false;
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		AppSettings.getInstance(getApplicationContext()).priceDetailOpening = false;
		AppSettings.getInstance(getApplicationContext()).detailOpening = false;
	}
}
