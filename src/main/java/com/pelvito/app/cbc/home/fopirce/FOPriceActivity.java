/*
 * Loads and shows price rows in two tabbed screens: futures classes (tabMode 0) and spot classes
 * (tabMode 1). Each tab has a horizontal radio strip, a class picker dialog and a ViewPager with
 * one fragment per class. onCreate builds both class lists from saved JSON or a built-in default,
 * binds a radio button and a fragment to each class, picks the starting tab from the "index" extra
 * and starts both background loads. Each AsyncTask fetches one reply, merges its arrays into
 * FOPriceM rows appended to each class's dataAry, and stores a state code that showStateLayout
 * maps to the loading, error, empty or content layout. The strip, the pager and the dialog keep
 * one selected index per tab in step, and ignoreCheckChange stops code-driven radio checks from
 * feeding back.
 */
package com.pelvito.app.cbc.home.fopirce;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import net.ApiClient;
import net.NetworkUtils;

import app.prefs.AppSettings;

import app.price2.ClassPickerDialog;
import app.price2.OnClassSelectedListener;
import app.price2.PriceListFragment;
import app.price2.PriceSummaryFragment;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.normal.bean.FOClassM;
import com.pelvito.app.cbc.normal.bean.FOContentM;
import com.pelvito.app.cbc.normal.bean.FOModelM;
import com.pelvito.app.cbc.normal.bean.FOPriceM;
import com.google.gson.Gson;

import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.typeref.TypeToken;

/**
 * The background tasks fill the class lists and write the state fields off the main thread; the
 * views read them after onPostExecute or on a later tab switch.
 */
public class FOPriceActivity extends FragmentActivity {
	
	/**
	 * The current tab is 0 for futures and 1 for spot; onCreate sets -1 just before the first
	 * switchMode call so that call is never skipped.
	 */
	private int tabMode = 0;
	
	private TextView titleText;
	
	/**
	 * Both pagers stay null until showStateLayout first shows their tab in state 2; it looks them
	 * up there and attaches the adapter.
	 */
	private ViewPager futuresPager;
	private ViewPager orgPager;
	/**
	 * Resource ids of the visible radio buttons, stored as decimal strings and turned back into
	 * ids with Integer.parseInt; entry i belongs to class i.
	 */
	private ArrayList<String> futuresTabIds = new ArrayList<String>();
	private ArrayList<String> orgTabIds = new ArrayList<String>();
	/**
	 * One fragment per class, built once in onCreate in class order and handed out by the
	 * adapters, so each list must stay as long as its class list.
	 */
	private ArrayList<PriceListFragment> futuresFragments = new ArrayList<PriceListFragment>();
	private ArrayList<PriceSummaryFragment> orgFragments = new ArrayList<PriceSummaryFragment>();
	private ArrayList<FOClassM> futuresClasses = new ArrayList<FOClassM>();
	private ArrayList<FOClassM> orgClasses = new ArrayList<FOClassM>();
	private ClassPickerDialog futuresDialog;
	private ClassPickerDialog orgDialog;
	private RadioGroup orgRadioGroup;
	private RadioGroup futuresRadioGroup;
	/**
	 * Selected class position for each tab, shared by the radio listeners, the page listener and
	 * the dialog callbacks.
	 */
	private int futuresIndex;
	private int orgIndex;
	/**
	 * Set just before code checks a radio button itself; the radio listener then skips its work
	 * and clears the flag again.
	 */
	private boolean ignoreCheckChange;
	HorizontalScrollView futuresScroll;
	HorizontalScrollView orgScroll;
	
	/**
	 * The state codes read by showStateLayout, written by the background tasks and by
	 * reloadCurrentTab.
	 */
	private int futuresState;
	private LinearLayout futuresContentLayout;
	private int orgState;
	private LinearLayout orgContentLayout;
	private LinearLayout idleLayout;
	private LinearLayout errorLayout;
	private LinearLayout emptyLayout;

	/**
	 * Default-locale number format; onCreate turns grouping off, so 12345.5 prints as "12345.5"
	 * rather than "12,345.5" in a locale using a dot.
	 */
	private NumberFormat priceFormat = NumberFormat.getInstance();
	
	private FragmentPagerAdapter futuresAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
	    @Override
	    public int getCount() {
	        return futuresClasses.size();
	    }

	    @Override
	    public Fragment getItem(int position) {
	    	// Reuses the fragment built in onCreate for this position and binds its class before
	    	// the pager adds it.
	    	PriceListFragment pfragment = futuresFragments.get(position);
	    	pfragment.setClassInfo(futuresClasses.get(position));
	        return pfragment;
	    }
	    
	    // -2 is PagerAdapter.POSITION_NONE, so the pager treats every existing page as gone
	    // whenever the adapter reports a change.
	    @Override
	    public int getItemPosition(Object object) {  
	    	// refresh all fragments when data set changed  
	        return -2;  
	    }
	};
	
	private FragmentPagerAdapter orgAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
	    @Override
	    public int getCount() {
	        return orgClasses.size();
	    }

	    @Override
	    public Fragment getItem(int position) {
	    	// Same binding as the futures adapter, but with summary fragments for the spot
	    	// classes.
	    	PriceSummaryFragment pfragment = orgFragments.get(position);
	    	pfragment.setClassInfo(orgClasses.get(position));
	        return pfragment;
	    }
	    
	    @Override
	    public int getItemPosition(Object object) {  
	    	// refresh all fragments when data set changed  
	        return -2;  
	    }
	};
	
	/**
	 * Clears the open flag in the shared settings so other code sees this screen as closed, then
	 * finishes and sets the exit animation; the transition call has to follow finish to apply to
	 * this exit.
	 */
	@Override
	public void finish() {
		AppSettings.getInstance(getApplicationContext()).priceActivityOpen = false;
		super.finish();
		overridePendingTransition(R.anim.activity_slide_right_out, R.anim.activity_close);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
	    super.onCreate(savedInstanceState);
	    
		overridePendingTransition(R.anim.activity_open2, R.anim.activity_slide_right_out);
	    // requestWindowFeature has to come before setContentView and setFeatureInt after it,
	    // otherwise the custom title bar layout is not applied; the platform throws if a feature
	    // is requested after the content is set.
	    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	    setContentView(R.layout.activity_foprice);
	    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_tab_title);
	    ImageView navigationImage = (ImageView) findViewById(R.id.imageButton123);
	    titleText = (TextView) findViewById(R.id.textView123);
	    navigationImage.setImageResource(R.drawable.back_normal);
	    navigationImage.setPadding(0, 5, 0, 0);
		// The back image in the custom title goes through finish, so the flag reset and the exit
		// animation also run on this path.
		navigationImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FOPriceActivity.this.finish();
			}
		});
	    
	    priceFormat.setGroupingUsed(false);
	    
	    idleLayout = (LinearLayout) findViewById(R.id.loadingLayout);
	    errorLayout = (LinearLayout) findViewById(R.id.networkErrorLayout);
	    emptyLayout = (LinearLayout) findViewById(R.id.nothingLayout);
	    futuresContentLayout = (LinearLayout) findViewById(R.id.content_main);
	    orgContentLayout = (LinearLayout) findViewById(R.id.content_mainOrg);
	    
	    // Reload fetches again only the tab that is showing; the other tab keeps its rows and
	    // state.
	    findViewById(R.id.reloadButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reloadCurrentTab();
			}
		});
	    
	    // Both tab buttons share one listener that hands the clicked view id to switchMode.
	    findViewById(R.id.chargeTabBtn).setOnClickListener(tabClickListener);
		findViewById(R.id.yaoxTabBtn).setOnClickListener(tabClickListener);

	    
       
	    // 加载期货数据
		if (!AppSettings.getInstance(getApplicationContext()).getAppUtil("fut").equals("")) {
    		// The saved futures class list is read from the "fut" setting as JSON; a blank setting
    		// skips this and keeps the empty list.
    		futuresClasses = new Gson().fromJson(AppSettings.getInstance(getApplicationContext()).getAppUtil("fut"), new TypeToken<ArrayList<FOClassM>>(){}.getType());
    	}
	    // An empty list, whether nothing was saved or the saved array was empty, falls back to the
	    // built-in default classes, each with an empty dataAry.
	    if(futuresClasses.size() == 0) {
	    	futuresClasses = new Gson().fromJson("[{\"name\":\"SHFE\", \"dataAry\":[], \"id\":4129, \"isSelect\":true}, {\"name\":\"LME\", \"dataAry\":[], \"id\":4127, \"isSelect\":false}, {\"name\":\"COMEX\", \"dataAry\":[], \"id\":4128, \"isSelect\":false}, {\"name\":\"NYMEX\", \"dataAry\":[], \"id\":8333, \"isSelect\":false}, {\"name\":\"TOCOM\", \"dataAry\":[], \"id\":6213, \"isSelect\":false}, {\"name\":\"郑商所\", \"dataAry\":[], \"id\":7377, \"isSelect\":false}, {\"name\":\"大商所\", \"dataAry\":[], \"id\":8782, \"isSelect\":false}]"
	    			 , new TypeToken<ArrayList<FOClassM>>(){}.getType());
	    }
	    // The first class is marked selected to match futuresIndex starting at 0; the flags of the
	    // other classes are left as loaded.
	    futuresClasses.get(0).setSelect(true);
	    // One list fragment per class; the loop variable is unused because only the count matters.
	    for(FOClassM i_m : futuresClasses) {
	    	PriceListFragment fragment = new PriceListFragment();
	    	futuresFragments.add(fragment);
	    }
	    // A dialog pick closes the dialog. If the pick differs from the current class, the
	    // callback checks the matching radio button with the listener muted and moves the pager
	    // with animation. indexOf matches by equals, so the dialog must hand back an element of
	    // futuresClasses; this callback leaves the select flags alone.
	    futuresDialog = new ClassPickerDialog(this, R.style.InvoiceDialog, futuresClasses).build(new OnClassSelectedListener() {
	    	@Override
	    	public void onClassSelected(FOClassM classM) {
	    		futuresDialog.refresh();
	    		futuresDialog.dismiss();
	    		int newIndex = futuresClasses.indexOf(classM);
	    		if (newIndex != futuresIndex) {
					ignoreCheckChange = true;
					futuresIndex = newIndex;				    			
	    			futuresRadioGroup.check(Integer.parseInt(futuresTabIds.get(futuresIndex)));
	    			futuresPager.setCurrentItem(futuresIndex, true);
	    		}
	    	}
	    });
	    
	    findViewById(R.id.fileterBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				futuresDialog.show();
			}
		});
	    futuresScroll = (HorizontalScrollView) findViewById(R.id.timeselector);
	    futuresRadioGroup = (RadioGroup) findViewById(R.id.inspectionTimeGroup);
	    // On a user check, the strip scrolls so the button's left edge lands 200 px from the
	    // strip's left edge; then, if the tagged position differs, the select flags, the dialog
	    // and the pager follow. Example: button left 900 and scrollX 300 give a scroll of 400, so
	    // the new scrollX is 700 and the button sits at 200. The flag is cleared on every call, so
	    // exactly one check is muted.
	    futuresRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (!ignoreCheckChange) {
					RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
					futuresScroll.smoothScrollBy(findViewById(checkedId).getLeft() - futuresScroll.getScrollX() - 200, 0);
					// The class position comes from the button's tag, parsed as an integer, so
					// every used button's tag has to hold its class position as text.
					if (futuresIndex != Integer.parseInt(checkedRadioButton.getTag().toString())) {
						futuresIndex = Integer.parseInt(checkedRadioButton.getTag().toString());
						for (int i = 0; i < futuresClasses.size(); i++) {
							futuresClasses.get(i).setSelect(i == futuresIndex);
						}
						futuresDialog.refresh();
						futuresPager.setCurrentItem(futuresIndex, true);
					}
				}
				ignoreCheckChange = false;
			}
		});
	    
	    // Fourteen button slots for futures classes; class i uses slot i, so the class list may
	    // hold at most fourteen entries before rbs.get(i) runs out.
	    ArrayList<Integer> rbs = new ArrayList<Integer>();
	    rbs.add(R.id.rb1);
		rbs.add(R.id.rb2);
		rbs.add(R.id.rb3);
		rbs.add(R.id.rb4);
		rbs.add(R.id.rb5);
		rbs.add(R.id.rb6);
		rbs.add(R.id.rb7);
		rbs.add(R.id.rb8);
		rbs.add(R.id.rb9);
		rbs.add(R.id.rb10);
		rbs.add(R.id.rb13);
		rbs.add(R.id.rb14);
		rbs.add(R.id.rb15);
		rbs.add(R.id.rb16);
		
		// All slots are hidden first, then only the first futuresClasses.size() are labelled and
		// shown, so unused slots stay hidden.
		for (int i=0; i<rbs.size(); i++) {
			findViewById(rbs.get(i)).setVisibility(View.GONE);
		}		
		for (int i=0; i<futuresClasses.size(); i++) {
			futuresTabIds.add(rbs.get(i)+"");
			((RadioButton) findViewById(rbs.get(i))).setText(futuresClasses.get(i).getName());
			findViewById(rbs.get(i)).setVisibility(View.VISIBLE);
		}
	    
		
		
		
		
	    // 加载现货数据
		if (!AppSettings.getInstance(getApplicationContext()).getAppUtil("org").equals("")) {
			// Spot classes load the same way from the "org" setting; a blank setting keeps the
			// empty list.
			orgClasses = new Gson().fromJson(AppSettings.getInstance(getApplicationContext()).getAppUtil("org"), new TypeToken<ArrayList<FOClassM>>(){}.getType());
    	}
	    // An empty spot list falls back to the built-in default spot classes, each with an empty
	    // dataAry.
	    if(orgClasses.size() == 0) {
	    	orgClasses = new Gson().fromJson("[{\"name\":\"无锡盘\", \"dataAry\":[], \"id\":10146, \"isSelect\":true}, {\"name\":\"欧洲战略\", \"dataAry\":[], \"id\":8330, \"isSelect\":false}, {\"name\":\"上海华通\", \"dataAry\":[], \"id\":4135, \"isSelect\":false}, {\"name\":\"中原有色\", \"dataAry\":[], \"id\":14097, \"isSelect\":false}, {\"name\":\"长江有色\", \"dataAry\":[], \"id\":4131, \"isSelect\":false}, {\"name\":\"上海物贸\", \"dataAry\":[], \"id\":4134, \"isSelect\":false}, {\"name\":\"南海灵通\", \"dataAry\":[], \"id\":6366, \"isSelect\":false}, {\"name\":\"广东南储\", \"dataAry\":[], \"id\":4137, \"isSelect\":false}, {\"name\":\"上海金交所\", \"dataAry\":[], \"id\":7942, \"isSelect\":false}, {\"name\":\"南方稀贵\", \"dataAry\":[], \"id\":8325, \"isSelect\":false}, {\"name\":\"庄信万丰\", \"dataAry\":[], \"id\":15166, \"isSelect\":false}, {\"name\":\"纽约贵金属现货\", \"dataAry\":[], \"id\":8329, \"isSelect\":false}, {\"name\":\"伦敦贵金属\", \"dataAry\":[], \"id\":8328, \"isSelect\":false}, {\"name\":\"贺利氏\", \"dataAry\":[], \"id\":15188, \"isSelect\":false}, {\"name\":\"巴斯夫\", \"dataAry\":[], \"id\":15189, \"isSelect\":false}]"
	    			 , new TypeToken<ArrayList<FOClassM>>(){}.getType());   
	    }
	    // As with futures, the first spot class is marked selected to match orgIndex starting at
	    // 0, and one summary fragment is built per class.
	    orgClasses.get(0).setSelect(true);
	    for(FOClassM i_m : orgClasses) {
	    	PriceSummaryFragment pfragment = new PriceSummaryFragment();
	    	orgFragments.add(pfragment);
	    }
	    // Spot dialog callback: same flow as the futures one, driving orgRadioGroup and orgPager
	    // with the listener muted.
	    orgDialog = new ClassPickerDialog(this, R.style.InvoiceDialog, orgClasses).build(new OnClassSelectedListener() {
	    	@Override
	    	public void onClassSelected(FOClassM classM) {
	    		orgDialog.refresh();
	    		orgDialog.dismiss();
	    		int newIndex = orgClasses.indexOf(classM);
	    		if (newIndex != orgIndex) {
					ignoreCheckChange = true;
					orgIndex = newIndex;				    			
					orgRadioGroup.check(Integer.parseInt(orgTabIds.get(orgIndex)));
					orgPager.setCurrentItem(orgIndex, true);
	    		}					    		
	    	}
	    });
	    
	    
	    findViewById(R.id.fileterBtnOrg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				orgDialog.show();
			}
		});
	    orgScroll = (HorizontalScrollView) findViewById(R.id.timeselectorOrg);
	    orgRadioGroup = (RadioGroup) findViewById(R.id.inspectionTimeGroupOrg);
	    // Spot radio listener with the same 200 px scroll offset and tag-to-position rule as the
	    // futures strip.
	    orgRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (!ignoreCheckChange) {
					RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
					orgScroll.smoothScrollBy(findViewById(checkedId).getLeft() - orgScroll.getScrollX() - 200, 0);
					if (orgIndex != Integer.parseInt(checkedRadioButton.getTag().toString())) {
						orgIndex = Integer.parseInt(checkedRadioButton.getTag().toString());
						for (int i = 0; i < orgClasses.size(); i++) {
							orgClasses.get(i).setSelect(i == orgIndex);
						}
						orgDialog.refresh();
						orgPager.setCurrentItem(orgIndex, true);
					}
				}
				ignoreCheckChange = false;
			}
		});
	    
	    // Twenty-one button slots for spot classes; the spot class list may hold at most
	    // twenty-one entries.
	    ArrayList<Integer> orings = new ArrayList<Integer>();
	    orings.add(R.id.rb_org_0);
	    orings.add(R.id.rb_org_1);
	    orings.add(R.id.rb_org_2);
	    orings.add(R.id.rb_org_3);
	    orings.add(R.id.rb_org_4);
	    orings.add(R.id.rb_org_5);
	    orings.add(R.id.rb_org_6);
	    orings.add(R.id.rb_org_7);
	    orings.add(R.id.rb_org_8);
	    orings.add(R.id.rb_org_9);
	    orings.add(R.id.rb_org_10);
	    orings.add(R.id.rb_org_11);
	    orings.add(R.id.rb_org_12);
	    orings.add(R.id.rb_org_13);
	    orings.add(R.id.rb_org_14);
	    orings.add(R.id.rb_org_15);
	    orings.add(R.id.rb_org_16);
	    orings.add(R.id.rb_org_17);
	    orings.add(R.id.rb_org_18);
	    orings.add(R.id.rb_org_19);
	    orings.add(R.id.rb_org_20);
	    
		
		// Hide every slot, then label and show one per spot class in order, recording its id in
		// orgTabIds.
		for (int i=0; i<orings.size(); i++) {
			findViewById(orings.get(i)).setVisibility(View.GONE);
		}		
		for (int i=0; i<orgClasses.size(); i++) {
			orgTabIds.add(orings.get(i)+"");
			((RadioButton) findViewById(orings.get(i))).setText(orgClasses.get(i).getName());
			findViewById(orings.get(i)).setVisibility(View.VISIBLE);
		}
	    

		// tabMode starts at 0, which would make switchMode return early for the futures button; -1
		// forces the first call to set the title, the alpha values and the layout.
		tabMode = -1;
		// The "index" extra has to be present: "0" opens the futures tab and any other value opens
		// the spot tab.
		if(getIntent().getExtras().get("index").equals("0")) {
			switchMode(R.id.chargeTabBtn);
		} else {
			switchMode(R.id.yaoxTabBtn);
		}
		
		// AsyncTask.execute runs tasks one after another on a shared background thread, so the
		// futures reply is handled before the spot request starts.
		loadAllTabs();
	}
	
	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			switchMode(viewId);
		}
	};

	
	/**
	 * Returns early when the requested tab is already showing. Otherwise it dims both tab buttons
	 * to half alpha, brings the chosen one to full alpha, sets tabMode and the title, and shows
	 * the layout for that tab's stored state. A load that finished while its tab was hidden is
	 * therefore displayed here.
	 */
	private void switchMode(int viewId) {
		if ((tabMode == 0 && viewId == R.id.chargeTabBtn) || (tabMode == 1 && viewId == R.id.yaoxTabBtn)) {
			return;
		}
		findViewById(R.id.chargeTabBtn).setAlpha(.5f);
		findViewById(R.id.yaoxTabBtn).setAlpha(.5f);

		if (viewId == R.id.chargeTabBtn) {
			tabMode = 0;
			findViewById(R.id.chargeTabBtn).setAlpha(1f);
			
			titleText.setText(getResources().getString(R.string.str_fall_price));
		}
		if (viewId == R.id.yaoxTabBtn) {
			tabMode = 1;
			findViewById(R.id.yaoxTabBtn).setAlpha(1f);
			
			titleText.setText(getResources().getString(R.string.str_current_price));
		}
		showStateLayout();
	}
	
	/**
	 * Reloading clears the rows of the current tab's classes and marks it loading (state 1), so the
	 * loading layout shows until the task ends.
	 */
	private void reloadCurrentTab() {
		if (tabMode == 0) {
			// Rows have to be cleared because the tasks only append to dataAry; without this each
			// reload would repeat every row.
			for (FOClassM c : futuresClasses) c.dataAry.clear();
			futuresState = 1;
			// A new task object each time, since an AsyncTask instance can run only once.
			new FuturesPriceTask().execute(); 
		} else {
			for (FOClassM c : orgClasses) c.dataAry.clear();
			orgState = 1;
			new OrgPriceTask().execute(); 
		}
		
		// Shows the loading layout at once because the state was just set to 1.
		showStateLayout();
	}
	
	private void loadAllTabs() {
		new FuturesPriceTask().execute(); 
		new OrgPriceTask().execute(); 
	}
	
	/**
	 * Only the visible tab's state is read; every layout is hidden except the one that state
	 * selects, and in state 2 only that tab's content layout is visible.
	 */
	private void showStateLayout() {
		// State codes: 0 is not started, 1 is loading, 2 is data ready, 3 is no price rows, and 99
		// is error. Futures also uses 97 (empty reply) and 98 (no network), shown as errors.
		int state = (tabMode == 0) ? futuresState : orgState;
		switch (state) {
		case 0:
		case 1:
			idleLayout.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			futuresContentLayout.setVisibility(View.GONE);
			orgContentLayout.setVisibility(View.GONE);
			break;
		// Each time state 2 is shown, the pager is looked up, given its adapter and page listener
		// again and moved to the saved index without animation, so the tab is wired no matter
		// whether switchMode or a finished task got here.
		case 2:
			idleLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			if (tabMode == 0) {
				futuresContentLayout.setVisibility(View.VISIBLE);
				orgContentLayout.setVisibility(View.GONE);
				futuresPager = (ViewPager) findViewById(R.id.pager);
			    futuresPager.setAdapter(futuresAdapter);
			    futuresPager.setOnPageChangeListener(pageChangeListener);
			    futuresPager.setCurrentItem(futuresIndex, false);
			} else {
				futuresContentLayout.setVisibility(View.GONE);
				orgContentLayout.setVisibility(View.VISIBLE);
				orgPager = (ViewPager) findViewById(R.id.pagerOrg);
			    orgPager.setAdapter(orgAdapter);
			    orgPager.setOnPageChangeListener(pageChangeListener);
			    orgPager.setCurrentItem(orgIndex, false);
			}
			break;
		case 3:
			idleLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			futuresContentLayout.setVisibility(View.GONE);
			orgContentLayout.setVisibility(View.GONE);
			break;
		case 97:
		case 98:
		case 99:
			idleLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			futuresContentLayout.setVisibility(View.GONE);
			orgContentLayout.setVisibility(View.GONE);
			break;
		// Any other code leaves every visibility as it was.
		default:
			break;
		}
	}
	
	/**
	 * Shared by both pagers; tabMode decides which tab's index, flags, dialog and strip a swipe
	 * updates.
	 */
	private ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			if (tabMode == 0) {
				if (futuresIndex != position) {
					futuresIndex = position;
					// The flag is set before the code-driven check so the radio listener neither
					// scrolls again nor moves the pager; that listener clears it.
					ignoreCheckChange = true;
					for (int i = 0; i < futuresClasses.size(); i++) {
						futuresClasses.get(i).setSelect(i == futuresIndex);
					}
					futuresDialog.refresh();
		    		futuresRadioGroup.check(Integer.parseInt(futuresTabIds.get(position)));
		    		View checkedView = findViewById(Integer.parseInt(futuresTabIds.get(position)));
		    		// Same 200 px offset as the radio listener, so a swiped-to tab's button ends
		    		// up 200 px from the strip's left edge.
		    		futuresScroll.smoothScrollBy(checkedView.getLeft() - futuresScroll.getScrollX() - 200, 0);
		    		
				}
			} else {
				if (orgIndex != position) {
					orgIndex = position;
					// Spot swipe: same steps against orgClasses, orgDialog, orgRadioGroup and
					// orgScroll.
					ignoreCheckChange = true;
					for (int i = 0; i < orgClasses.size(); i++) {
						orgClasses.get(i).setSelect(i == orgIndex);
					}
					orgDialog.refresh();
		    		orgRadioGroup.check(Integer.parseInt(orgTabIds.get(position)));
		    		View checkedView = findViewById(Integer.parseInt(orgTabIds.get(position)));
		    		orgScroll.smoothScrollBy(checkedView.getLeft() - orgScroll.getScrollX() - 200, 0);
		    		
				}
			}
	    }
	};
	
	
	/**
	 * Futures load: requests update types 1, 12 and 17 for every futures class id, merges the
	 * reply into rows per class, and sets futuresState to 2, 3, 97, 98 or 99.
	 */
	private class FuturesPriceTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Void... arg0) {
			try {
				// Pauses 100 ms before the request; an interruption is only logged.
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String codeStrs = "";
			try {
				if (NetworkUtils.isNetworkAvailable(FOPriceActivity.this)) {
					String[] methodParamNames = {"count", "productid_big", "bjjgid", "updatemarktype", "vipid", "pass"};
					// Class ids joined by commas in list order, e.g. ids 10, 20 and 30 give
					// "10,20,30"; onCreate's fallback means the list has at least one class here.
					codeStrs = futuresClasses.get(0).getId()+"";
					for (int i=1; i<futuresClasses.size(); i++) {
						codeStrs += "," + futuresClasses.get(i).getId();
					}
					// Values follow methodParamNames in order: count and productid_big "0", bjjgid
					// the joined ids, updatemarktype the type list, vipid from the stored user
					// info, then pass.
					String methodResultStr = ApiClient.request("SelectPriceList_qhjg", methodParamNames,
							new Object[] {"0", "0", codeStrs, "1,12,17", 
								AppSettings.getInstance(getApplicationContext()).getUserInfo("vipId"), 
								"YOUR_SERVICE_PASS"});
					
					if (!methodResultStr.isEmpty()) {
						// A missing or unparsable VipqxState leaves an empty array and vipFlag
						// false; the flag is true only when the first entry's ViewState is "1".
						JSONArray VipqxState = new JSONArray();
						try {
							JSONObject jo = new JSONObject(methodResultStr);
							VipqxState = jo.getJSONArray("VipqxState");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						boolean vipFlag = false;
						if(VipqxState.length() > 0) {
							// These calls sit outside the inner try, so a malformed first entry
							// ends in the outer catch with state 99.
							vipFlag = VipqxState.getJSONObject(0).getString("ViewState").equals("1");
						}
						
						ArrayList<FOPriceM> priceParams = new ArrayList<FOPriceM>();		// 品名数据
						ArrayList<FOContentM> qhs = new ArrayList<FOContentM>();			// 期货数据
						ArrayList<FOContentM> ouzhous = new ArrayList<FOContentM>();		// 欧洲数据
						ArrayList<FOContentM> hts = new ArrayList<FOContentM>();			// 华通数据
						ArrayList<FOContentM> lmes = new ArrayList<FOContentM>();			// 伦敦金属数据
						ArrayList<FOContentM> nys = new ArrayList<FOContentM>();			// 纽约贵金属数据
						ArrayList<FOContentM> nfxgs = new ArrayList<FOContentM>();		// 南方稀贵数据
						ArrayList<FOContentM> shhjs = new ArrayList<FOContentM>();		// 上海黄金数据
						ArrayList<FOContentM> tys = new ArrayList<FOContentM>();
						ArrayList<FOContentM> others = new ArrayList<FOContentM>();		// 其他数据
						
						// Each array is parsed in its own try, so a missing key is logged and
						// leaves that list empty while the others still load; the reply text is
						// parsed again for every key.
						try {
							priceParams = new Gson().fromJson(String.valueOf(((JSONObject) new JSONObject(methodResultStr)).getJSONArray("priceparaminfo")), new TypeToken<ArrayList<FOPriceM>>(){}.getType());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							qhs = new Gson().fromJson(String.valueOf(((JSONObject) new JSONObject(methodResultStr)).getJSONArray("priceqhlist")), new TypeToken<ArrayList<FOContentM>>(){}.getType());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							ouzhous = new Gson().fromJson(String.valueOf(((JSONObject) new JSONObject(methodResultStr)).getJSONArray("priceouzhou")), new TypeToken<ArrayList<FOContentM>>(){}.getType());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							hts = new Gson().fromJson(String.valueOf(((JSONObject) new JSONObject(methodResultStr)).getJSONArray("pricehtby")), new TypeToken<ArrayList<FOContentM>>(){}.getType());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							lmes = new Gson().fromJson(String.valueOf(((JSONObject) new JSONObject(methodResultStr)).getJSONArray("pricelme")), new TypeToken<ArrayList<FOContentM>>(){}.getType());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							nfxgs = new Gson().fromJson(String.valueOf(((JSONObject) new JSONObject(methodResultStr)).getJSONArray("pricenfxg")), new TypeToken<ArrayList<FOContentM>>(){}.getType());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							nys = new Gson().fromJson(String.valueOf(((JSONObject) new JSONObject(methodResultStr)).getJSONArray("pricenygjs")), new TypeToken<ArrayList<FOContentM>>(){}.getType());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							shhjs = new Gson().fromJson(String.valueOf(((JSONObject) new JSONObject(methodResultStr)).getJSONArray("priceshhj")), new TypeToken<ArrayList<FOContentM>>(){}.getType());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							tys = new Gson().fromJson(String.valueOf(((JSONObject) new JSONObject(methodResultStr)).getJSONArray("pricety")), new TypeToken<ArrayList<FOContentM>>(){}.getType());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							others = new Gson().fromJson(String.valueOf(((JSONObject) new JSONObject(methodResultStr)).getJSONArray("priceother")), new TypeToken<ArrayList<FOContentM>>(){}.getType());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// With no parameter rows the state is 3, which shows the empty layout.
						if (priceParams.size() > 0) {
							ArrayList<FOPriceM> szs = new ArrayList<FOPriceM>();
							// For each parameter row, the task sets the VIP and futures flags and
							// finds the class whose id equals bjjgid. It then copies the matching
							// content row's type-specific fields into the shared close, sale, min,
							// max, avg, zde and zdf fields.
							for (FOPriceM fom : priceParams) {
								fom.setVip(vipFlag);
								fom.setFutures(true);
								int classIndex = -1;
								for (FOClassM fo : futuresClasses) {
									if (fo.getId() == fom.getBjjgid()) {
										classIndex = futuresClasses.indexOf(fo);
										break;
									}
								}
								// Types 12 and 17 are flagged LME, which makes the displayed price
								// come from sale instead of close further down.
								fom.setLME((fom.getUpdatemarktype()==12 || fom.getUpdatemarktype()==17) ? true : false);
								FOClassM i_m = futuresClasses.get(classIndex);
								switch(fom.getUpdatemarktype()) {
								case 1:				// 期货
									// Every content row with a matching id is applied, so with
									// duplicate ids the last one stays attached.
									for (FOContentM fcm : qhs) {
										if(fcm.getId() == fom.getId()) {
											fcm.setClose(fcm.getVclose());
											fcm.setZde(fcm.getVzde());
											fcm.setTrade(fcm.getVcjl());
											fom.setFoContentM(fcm);
										}
									}
									break;
								case 5:				// 欧洲
									for (FOContentM fcm : ouzhous) {
										if(fcm.getId() == fom.getId()) {
											fcm.setMin(fcm.getPrice_min());
											fcm.setMax(fcm.getPrice_max());
											fcm.setAvg(fcm.getPrice_avg());
											fcm.setZde(fcm.getPrice_zde());
											fom.setFoContentM(fcm);
										}
									}
									break;
								case 11:			// 华通
									for (FOContentM fcm : hts) {
										if(fcm.getId() == fom.getId()) {
											fcm.setMin("");
											fcm.setMax("");
											fcm.setAvg(fcm.getPrice_js());
											fcm.setZde(fcm.getPrice_jszde());
											fom.setFoContentM(fcm);
										}
									}
									break;
								case 12:			// 伦敦金属
									for (FOContentM fcm : lmes) {
										if(fcm.getId() == fom.getId()) {
											fcm.setSale(fcm.getPrice_sell());
											fcm.setZde(fcm.getPrice_sell_zde());
											fcm.setZdf(fcm.getPrice_sell_zdf());
											fom.setFoContentM(fcm);
										}
									}
									break;
								case 13:			// 南方稀贵
									for (FOContentM fcm : nfxgs) {
										if(fcm.getId() == fom.getId()) {
											fcm.setMin("");
											fcm.setMax("");
											fcm.setAvg(fcm.getPrice_colse());
											fcm.setZde(fcm.getPrice_zde());
											fom.setFoContentM(fcm);
										}
									}
									break;
								case 14:			// 纽约贵金属
									for (FOContentM fcm : nys) {
										if(fcm.getId() == fom.getId()) {
											fcm.setMin(fcm.getPrice_min());
											fcm.setMax(fcm.getPrice_max());
											fcm.setAvg(fcm.getPrice_avg());
											fcm.setZde(fcm.getPrice_zde());
											fom.setFoContentM(fcm);
										}
									}
									break;
								case 15:			// 上海黄金
									for (FOContentM fcm : shhjs) {
										if(fcm.getId() == fom.getId()) {
											fcm.setMin(fcm.getPrice_min());
											fcm.setMax(fcm.getPrice_max());
											fcm.setAvg(fcm.getPrice_close());
											fcm.setZde(fcm.getPrice_close_zde());
											fom.setFoContentM(fcm);
										}
									}
									break;
								case 16:
									for (FOContentM fcm : tys) {
										if(fcm.getId() == fom.getId()) {
											fcm.setMin(fcm.getPrice_min());
											fcm.setMax(fcm.getPrice_max());
											fcm.setAvg(fcm.getPrice_avg());
											fcm.setZde(fcm.getPrice_zde());
											fom.setFoContentM(fcm);
										}
									}
									break;
								case 17:			// 其他
									for (FOContentM fcm : others) {
										if(fcm.getId() == fom.getId()) {
											fcm.setMin(fcm.getPrice_min());
											fcm.setMax(fcm.getPrice_max());
											fcm.setAvg(fcm.getPrice_close());
											fcm.setZde(fcm.getPrice_close_zde());
											fcm.setSale(fcm.getPrice_close());
											// An empty close change falls back to the sell change.
											if (fcm.getZde().length() == 0) {
												fcm.setZde(fcm.getPrice_sell_zde());
											}
											if (!(fcm.getZde().equals("*") || fcm.getSale().equals("*"))) {
												// Percent change is zde divided by the previous
												// price (sale minus zde) times 100, formatted
												// without grouping. For example, zde "5" and sale
												// "105" give 5/100*100, shown as "5"; zde "1" and
												// sale "4" give 33.33..., shown as "33.333" with the
												// format's default of three fraction digits. A "*"
												// in either field gives "*".
												fcm.setZdf(priceFormat.format((Float.parseFloat(fcm.getZde()) / (Float.parseFloat(fcm.getSale())-Float.parseFloat(fcm.getZde())) * 100)));
											} else {
												fcm.setZdf("*");
											}
											fom.setFoContentM(fcm);
										}
									}
									break;
								default:
									break;
								}
								
								// Null sale or close become empty strings so the price choice
								// below can call length on them.
								if (fom.getFoContentM().getSale() == null) {
									fom.getFoContentM().setSale("");
								}
								if (fom.getFoContentM().getClose() == null) {
									fom.getFoContentM().setClose("");
								}
								// LME rows show sale and others show close, and an empty value
								// becomes "0"; e.g. a type 1 row with close "" gets priceStr "0".
								String priceStr = fom.isLME() ? fom.getFoContentM().getSale() : fom.getFoContentM().getClose();
								if (priceStr.length() == 0) {
									priceStr = "0";
								}
								fom.getFoContentM().setPriceStr(priceStr);
								
								
								// In this task the details title is just the trimmed name.
								fom.setDetailsNameStr(fom.getQname().trim());
								fom.setDetailsTitleStr(fom.getDetailsNameStr());
								// Type 17 rows are held aside; every other row goes into the class
								// that matched its bjjgid.
								if (fom.getUpdatemarktype() != 17) {
									i_m.dataAry.add(fom);
								} else {
									szs.add(fom);
								}
							}
							// Held type 17 rows go into the second futures class after a title row
							// whose valuedate comes from the first held row, so the list needs at
							// least two classes here; with no type 17 rows nothing is added.
							FOClassM i_m = futuresClasses.get(1);
							if (szs.size() > 0) {
								FOPriceM foTitle = new FOPriceM();
								foTitle.setValuedate(szs.get(0).getValuedate());
								foTitle.setTitle(true);
								i_m.dataAry.add(foTitle);
								i_m.dataAry.addAll(i_m.dataAry.size(), szs);
							}
							// Rows were merged, so state 2 shows the pager on the next
							// showStateLayout.
							futuresState = 2;
						} else {
							futuresState = 3;
						}
					} else {
						// An empty reply is 97 and no network is 98; showStateLayout shows both as
						// the error layout.
						futuresState = 97;
					}
				} else {
					futuresState = 98;
				}
			} catch (Exception e) {
				// An exception midway leaves the rows added so far in dataAry and sets 99.
				futuresState = 99;
				e.printStackTrace();
			}
			
			return "";
		}
	
		@Override
		protected void onPostExecute(String result) {
			// The layout changes only while the futures tab is showing; otherwise switchMode shows
			// the stored state when the user switches.
			if (tabMode == 0) {
				showStateLayout();
			}
		}
	}

	
	/**
	 * Spot load: same request with types 5, 11, 13, 14, 15, 16 and 17, plus origin, trade and
	 * model lists used to build each row's spec text; an empty reply, no network and exceptions
	 * all set orgState to 99.
	 */
	private class OrgPriceTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Void... arg0) {
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String codeStrs = "";
			try {
				if (NetworkUtils.isNetworkAvailable(FOPriceActivity.this)) {
					String[] methodParamNames = {"count", "productid_big", "bjjgid", "updatemarktype", "vipid", "pass"};
					codeStrs = orgClasses.get(0).getId()+"";
					for (int i=1; i<orgClasses.size(); i++) {
						codeStrs += "," + orgClasses.get(i).getId();
					}
					String methodResultStr = ApiClient.request("SelectPriceList_qhjg", methodParamNames,
							new Object[] {"0", "0", codeStrs, "5,11,13,14,15,16,17", 
								AppSettings.getInstance(getApplicationContext()).getUserInfo("vipId"), 
								"YOUR_SERVICE_PASS"});
					
					if (!methodResultStr.isEmpty()) {
						JSONArray VipqxState = new JSONArray();
						try {
							JSONObject jo = new JSONObject(methodResultStr);
							VipqxState = jo.getJSONArray("VipqxState");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						boolean vipFlag = false;
						if(VipqxState.length() > 0) {
							vipFlag = VipqxState.getJSONObject(0).getString("ViewState").equals("1");
						}
						
						ArrayList<FOPriceM> priceParams = new ArrayList<FOPriceM>();		// 品名数据
						ArrayList<FOModelM> scds = new ArrayList<FOModelM>();				// 产地数据
						ArrayList<FOModelM> trades = new ArrayList<FOModelM>();
						ArrayList<FOModelM> xinghaos = new ArrayList<FOModelM>();			// 型号数据
						ArrayList<FOContentM> qhs = new ArrayList<FOContentM>();			// 期货数据
						ArrayList<FOContentM> ouzhous = new ArrayList<FOContentM>();		// 欧洲数据
						ArrayList<FOContentM> hts = new ArrayList<FOContentM>();			// 华通数据
						ArrayList<FOContentM> lmes = new ArrayList<FOContentM>();			// 伦敦金属数据
						ArrayList<FOContentM> nys = new ArrayList<FOContentM>();			// 纽约贵金属数据
						ArrayList<FOContentM> nfxgs = new ArrayList<FOContentM>();		// 南方稀贵数据
						ArrayList<FOContentM> shhjs = new ArrayList<FOContentM>();		// 上海黄金数据
						ArrayList<FOContentM> tys = new ArrayList<FOContentM>();
						ArrayList<FOContentM> others = new ArrayList<FOContentM>();		// 其他数据
						
						try {
							priceParams = new Gson().fromJson(String.valueOf(((JSONObject) new JSONObject(methodResultStr)).getJSONArray("priceparaminfo")), new TypeToken<ArrayList<FOPriceM>>(){}.getType());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							// Origin, trade and model lists are parsed like the price arrays, and
							// a missing key leaves that list empty.
							scds = new Gson().fromJson(String.valueOf(((JSONObject) new JSONObject(methodResultStr)).getJSONArray("pricescd")), new TypeToken<ArrayList<FOModelM>>(){}.getType());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							trades = new Gson().fromJson(String.valueOf(((JSONObject) new JSONObject(methodResultStr)).getJSONArray("pricetrade")), new TypeToken<ArrayList<FOModelM>>(){}.getType());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							xinghaos = new Gson().fromJson(String.valueOf(((JSONObject) new JSONObject(methodResultStr)).getJSONArray("pricexinghao")), new TypeToken<ArrayList<FOModelM>>(){}.getType());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							qhs = new Gson().fromJson(String.valueOf(((JSONObject) new JSONObject(methodResultStr)).getJSONArray("priceqhlist")), new TypeToken<ArrayList<FOContentM>>(){}.getType());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							ouzhous = new Gson().fromJson(String.valueOf(((JSONObject) new JSONObject(methodResultStr)).getJSONArray("priceouzhou")), new TypeToken<ArrayList<FOContentM>>(){}.getType());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							hts = new Gson().fromJson(String.valueOf(((JSONObject) new JSONObject(methodResultStr)).getJSONArray("pricehtby")), new TypeToken<ArrayList<FOContentM>>(){}.getType());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							lmes = new Gson().fromJson(String.valueOf(((JSONObject) new JSONObject(methodResultStr)).getJSONArray("pricelme")), new TypeToken<ArrayList<FOContentM>>(){}.getType());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							nfxgs = new Gson().fromJson(String.valueOf(((JSONObject) new JSONObject(methodResultStr)).getJSONArray("pricenfxg")), new TypeToken<ArrayList<FOContentM>>(){}.getType());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							nys = new Gson().fromJson(String.valueOf(((JSONObject) new JSONObject(methodResultStr)).getJSONArray("pricenygjs")), new TypeToken<ArrayList<FOContentM>>(){}.getType());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							shhjs = new Gson().fromJson(String.valueOf(((JSONObject) new JSONObject(methodResultStr)).getJSONArray("priceshhj")), new TypeToken<ArrayList<FOContentM>>(){}.getType());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							tys = new Gson().fromJson(String.valueOf(((JSONObject) new JSONObject(methodResultStr)).getJSONArray("pricety")), new TypeToken<ArrayList<FOContentM>>(){}.getType());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							others = new Gson().fromJson(String.valueOf(((JSONObject) new JSONObject(methodResultStr)).getJSONArray("priceother")), new TypeToken<ArrayList<FOContentM>>(){}.getType());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (priceParams.size() > 0) {
							for (FOPriceM fom : priceParams) {
								fom.setVip(vipFlag);
								fom.setFutures(false);
								int classIndex = -1;
								for (FOClassM fo : orgClasses) {
									if (fo.getId() == fom.getBjjgid()) {
										classIndex = orgClasses.indexOf(fo);
										break;
									}
								}
								// Rows whose bjjgid matches no spot class are skipped, so they
								// appear in no tab.
								if (classIndex == -1 || classIndex > orgClasses.size()-1) {
									continue;
								}
								fom.setLME((fom.getUpdatemarktype()==12 || fom.getUpdatemarktype()==17) ? true : false);
								FOClassM i_m = orgClasses.get(classIndex);
								// Same field mapping as the futures task.
								switch(fom.getUpdatemarktype()) {
								case 1:				// 期货
									for (FOContentM fcm : qhs) {
										if(fcm.getId() == fom.getId()) {
											fcm.setClose(fcm.getVclose());
											fcm.setZde(fcm.getVzde());
											fcm.setTrade(fcm.getVcjl());
											fom.setFoContentM(fcm);
										}
									}
									break;
								case 5:				// 欧洲
									for (FOContentM fcm : ouzhous) {
										if(fcm.getId() == fom.getId()) {
											fcm.setMin(fcm.getPrice_min());
											fcm.setMax(fcm.getPrice_max());
											fcm.setAvg(fcm.getPrice_avg());
											fcm.setZde(fcm.getPrice_zde());
											fom.setFoContentM(fcm);
										}
									}
									break;
								case 11:			// 华通
									for (FOContentM fcm : hts) {
										if(fcm.getId() == fom.getId()) {
											fcm.setMin("");
											fcm.setMax("");
											fcm.setAvg(fcm.getPrice_js());
											fcm.setZde(fcm.getPrice_jszde());
											fom.setFoContentM(fcm);
										}
									}
									break;
								case 12:			// 伦敦金属
									for (FOContentM fcm : lmes) {
										if(fcm.getId() == fom.getId()) {
											fcm.setSale(fcm.getPrice_sell());
											fcm.setZde(fcm.getPrice_sell_zde());
											fcm.setZdf(fcm.getPrice_sell_zdf());
											fom.setFoContentM(fcm);
										}
									}
									break;
								case 13:			// 南方稀贵
									for (FOContentM fcm : nfxgs) {
										if(fcm.getId() == fom.getId()) {
											fcm.setMin("");
											fcm.setMax("");
											fcm.setAvg(fcm.getPrice_colse());
											fcm.setZde(fcm.getPrice_zde());
											fom.setFoContentM(fcm);
										}
									}
									break;
								case 14:			// 纽约贵金属
									for (FOContentM fcm : nys) {
										if(fcm.getId() == fom.getId()) {
											fcm.setMin(fcm.getPrice_min());
											fcm.setMax(fcm.getPrice_max());
											fcm.setAvg(fcm.getPrice_avg());
											fcm.setZde(fcm.getPrice_zde());
											fom.setFoContentM(fcm);
										}
									}
									break;
								case 15:			// 上海黄金
									for (FOContentM fcm : shhjs) {
										if(fcm.getId() == fom.getId()) {
											fcm.setMin(fcm.getPrice_min());
											fcm.setMax(fcm.getPrice_max());
											fcm.setAvg(fcm.getPrice_close());
											fcm.setZde(fcm.getPrice_close_zde());
											fom.setFoContentM(fcm);
										}
									}
									break;
								case 16:
									for (FOContentM fcm : tys) {
										if(fcm.getId() == fom.getId()) {
											fcm.setMin(fcm.getPrice_min());
											fcm.setMax(fcm.getPrice_max());
											fcm.setAvg(fcm.getPrice_avg());
											fcm.setZde(fcm.getPrice_zde());
											fom.setFoContentM(fcm);
										}
									}
									break;
								case 17:			// 其他
									for (FOContentM fcm : others) {
										if(fcm.getId() == fom.getId()) {
											fcm.setMin(fcm.getPrice_min());
											fcm.setMax(fcm.getPrice_max());
											fcm.setAvg(fcm.getPrice_close());
											fcm.setZde(fcm.getPrice_close_zde());
											fcm.setSale(fcm.getPrice_close());
											if (fcm.getZde().length() == 0) {
												fcm.setZde(fcm.getPrice_sell_zde());
											}
											if (!(fcm.getZde().equals("*") || fcm.getSale().equals("*"))) {
												fcm.setZdf(priceFormat.format((Float.parseFloat(fcm.getZde()) / (Float.parseFloat(fcm.getSale())-Float.parseFloat(fcm.getZde())) * 100)));
											} else {
												fcm.setZdf("*");
											}
											fom.setFoContentM(fcm);
										}
									}
									break;
								default:
									break;
								}
								
								// Collects distinct origin names from both the origin and trade
								// lists into scdStr, and distinct model names into xinghaoStr,
								// matching by row id and keeping first-seen order.
								ArrayList<String> scdStr = new ArrayList<String>();
								ArrayList<String> xinghaoStr = new ArrayList<String>();
								for (FOModelM fmm : scds) {
									if (fmm.getId() == fom.getId()) {
										if(!scdStr.contains(fmm.getTypename())) {
											scdStr.add(fmm.getTypename());
										}
									}
								}
								for (FOModelM fmm : trades) {
									if (fmm.getId() == fom.getId()) {
										if(!scdStr.contains(fmm.getTypename())) {
											scdStr.add(fmm.getTypename());
										}
									}
								}
								for (FOModelM fmm : xinghaos) {
									if (fmm.getId() == fom.getId()) {
										if(!xinghaoStr.contains(fmm.getTypename())) {
											xinghaoStr.add(fmm.getTypename());
										}
									}
								}
								
								// Spec text starts from indexstring, then adds models joined by
								// ";" and origins joined by "/". E.g. indexstring "A", models X
								// and Y and origins P and Q give "A;X;Y/P/Q"; an empty indexstring
								// with only origin P gives "P".
								String specString = fom.getIndexstring();
								if (specString == null) specString = "";
								for (String xh : xinghaoStr) {
									if (specString.length() == 0) {
										specString = xh;
									} else {
										specString += ";" + xh;
									}
								}
								
								if (specString == null) specString = "";
								for (String scd : scdStr) {
									if (specString.length() == 0) {
										specString = scd;
									} else {
										specString += "/" + scd;
									}
								}
								
								fom.setDetailsNameStr(fom.getQname().trim());
								// The title adds the last collected origin in parentheses, e.g.
								// name "N" with origins P and Q gives "N(Q)".
								if (scdStr.size() > 0) {
									fom.setDetailsTitleStr(fom.getQname().trim()+"("+scdStr.get(scdStr.size()-1)+")");
								} else {
									fom.setDetailsTitleStr(fom.getDetailsNameStr());
								}
								// For bjjgid 8328 or 8325 the raw spec text replaces indexstring
								// and the name only loses its span tags; priceStr is not set in
								// this branch.
								if (fom.getBjjgid() == 8328 || fom.getBjjgid() == 8325) {
									fom.setIndexstring(specString);
									fom.setQnameAttr(fom.getQname().trim().replace("<span>", "").replace("</span>", ""));
								} else {
									if (specString != null && specString.length() > 0) {
										// drop <span> tags, then escape markup except <sub> tags
								        specString = specString.replace("<span>", "").replace("</span>", "");
								        // E.g. spec "Cu<sub>2</sub><b>" becomes
								        // "(Cu<sub>2</sub>&lt;b&gt;)": sub tags are swapped for
								        // placeholder tokens, the remaining angle brackets are
								        // escaped, then the tokens are restored.
								        specString = "(" + specString.replace("<sub>", "?-?").replace("</sub>", "?~?") .replace("<", "&lt;").replace(">", "&gt;").replace("?-?", "<sub>").replace("?~?", "</sub>") + ")"; 
									} else {
										specString = "";
									}
									// The display name is the trimmed name without span tags
									// followed by the parenthesised spec, or by nothing when the
									// spec is empty.
									fom.setQnameAttr(fom.getQname().trim().replace("<span>", "").replace("</span>", "") + specString);
									
									// Price text is "min-max"; numeric bounds are reformatted
									// without grouping, "*" and non-numeric text are kept, and
									// null becomes empty. E.g. min "1200.50" and max "*" give
									// "1200.5-*", and both null give "-".
									String priceStrMin = fom.getFoContentM().getMin();
									String priceStrMax = fom.getFoContentM().getMax();
									if (priceStrMin != null) {
										if (priceStrMin.length() > 0 && !priceStrMin.equals("*")) {
											priceStrMin = AppSettings.getInstance(getApplicationContext()).isNumeric(priceStrMin) ? priceFormat.format(Double.parseDouble(priceStrMin)) : priceStrMin;
										}
									} else {
										priceStrMin = "";
									}
									if (priceStrMax != null) {
										if (priceStrMax.length() > 0 && !priceStrMax.equals("*")) {
											priceStrMax = AppSettings.getInstance(getApplicationContext()).isNumeric(priceStrMax) ? priceFormat.format(Double.parseDouble(priceStrMax)) : priceStrMax;
										}
									} else {
										priceStrMax = "";
									}
									fom.getFoContentM().setPriceStr(priceStrMin + "-" + priceStrMax);
								}
								
								// Rows are appended, so a reload depends on reloadCurrentTab
								// having cleared dataAry first.
								i_m.dataAry.add(fom);
							}
							orgState = 2;
						} else {
							orgState = 3;
						}
					} else {
						orgState = 99;
					}
				} else {
					orgState = 99;
				}
			} catch (Exception e) {
				orgState = 99;
				e.printStackTrace();
			}
			
			return "";
		}
	
		@Override
		protected void onPostExecute(String result) {
			// The layout changes only while the spot tab is showing; otherwise the stored orgState
			// is shown on the next switch.
			if (tabMode == 1) {
				showStateLayout();
			}
		}
	}
	
	
	/**
	 * Only defers to the superclass; no views or data are rebuilt here.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);	
	}
}
