package com.pelvito.app.cbc.news.normal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.normal.bean.ClassM;
import com.pelvito.app.cbc.normal.bean.PriceTypeM;
import com.pelvito.app.cbc.normal.main.MainTabActivity;

import app.prefs.AppManager;
import app.prefs.AppSettings;
import app.newslist.NewsListFragment;
import app.widget.selector.ClassPickerPopup;
import app.widget.selector.ConfirmListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class NewsFrameActivity extends FragmentActivity {
    private TextView titleLeft;
    private TextView titleRight;
    private TextView titleCenter;
    private HorizontalScrollView tabScroll;
    private LinearLayout tabContainer;
    private List<View> tabViews = new ArrayList<>();
    private ViewPager viewPager;
    private ArrayList<ClassM> classList;
    private ClassPickerPopup classPopup;
    private HorizontalScrollView filterScroll;  // Horizontal scroll for filter options
    private RadioGroup filterGroup;             // Group of filter radio buttons
    private int currentPageIndex;
    private boolean suppressCheckEvent;
    private boolean fetchingDefaults;
    private int selectedClassId;
    public ArrayList<String> priceTypes;

    private volatile boolean exitPending = false;
    private ArrayList<String> radioIds = new ArrayList<>();            // IDs of active filter buttons for current class
    private ArrayList<Integer> radioResIds = new ArrayList<>();        // All possible filter button resource IDs
    private ArrayList<NewsListFragment> fragments = new ArrayList<>(); // Fragments for each page
    String newsType = "";
    // Handler to show classPopup after loading defaults if needed
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The popup only opens if defaults are still pending. Showing it resets the flag, so a
            // repeated message does nothing.
            if (msg.what == 0 && fetchingDefaults) {
                fetchingDefaults = false;
                classPopup.getPopupWindow().showAtLocation(
                        (View) findViewById(R.id.RadioGroup01),
                        Gravity.BOTTOM, 0, 0);
            }
        }
    };

    // Listener for tab button clicks
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @SuppressLint("WrongConstant")
        @Override
        public void onClick(View view) {
            String targetClass = view.getTag().toString();
            // If a different tab is clicked
            if (selectedClassId != Integer.parseInt(view.getTag().toString())) {
                // Smoothly scroll towards this tab (offset of 200px)
                tabScroll.smoothScrollBy(view.getLeft() - tabScroll.getScrollX() - 200, 0);
                selectedClassId = Integer.parseInt(view.getTag().toString());
                // Remember the selection
                if(newsType.equals("1")) {
                    // The chosen class is stored separately for market mode and news mode.
                    AppSettings.getInstance(getApplicationContext()).marketClassId = "" + selectedClassId;
                }else{
                    AppSettings.getInstance(getApplicationContext()).newsClassId = "" + selectedClassId;
                }
                // Highlight the clicked tab indicator
                for (ClassM clm : classList) {
                    // This relies on tabViews holding one indicator per class in classList order,
                    // as setupTabs adds them. If a class is listed twice, indexOf gives its first
                    // position.
                    tabViews.get(classList.indexOf(clm)).setVisibility(View.GONE);
                    if (tabViews.get(classList.indexOf(clm)).getTag().toString().equals(targetClass)) {
                        tabViews.get(classList.indexOf(clm)).setVisibility(View.VISIBLE);
                        viewPager.setCurrentItem(0);
                        loadPriceTypes(clm);         // Load filter options for this category
                        pagerAdapter.notifyDataSetChanged();     // Refresh pager (recreate fragments)
                    }
                }
            }
        }
    };

    // Adapter for ViewPager, providing fragments for each filter type page
    private FragmentStatePagerAdapter pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
        @Override
        public int getItemPosition(Object object) {
            // Return POSITION_NONE to force pager to refresh all fragments when data set changes
            return POSITION_NONE;
        }
        @Override
        public int getCount() {
            // Return number of filter pages for current category
            return radioIds.size();
        }
        @Override
        public Fragment getItem(int position) {
            // Create a new fragment for this page (NewsListFragment)
            NewsListFragment fragment = new NewsListFragment();
            if(newsType.equals("1")){
                fragment.tabType = 1;
            }else{
                fragment.tabType = 0;
            }
            fragment.productType = priceTypes.get(position);
            fragment.pageIndex = position;
            return fragment;
        }
    };

    // Listener to handle page selection changes in ViewPager (swiping between filter pages)
    private ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @SuppressLint("WrongConstant")
        @Override
        public void onPageSelected(int position) {
            // Update the selected filter radio button to match the new page
            if (currentPageIndex != position) {
                currentPageIndex = position;
                // The flag makes the checked-change listener skip its pager update once, so moving
                // the radio button to match a swiped page does not turn the pager again. That
                // listener clears the flag after every call.
                suppressCheckEvent = true;
                RadioButton radioBtn = findViewById(Integer.parseInt(radioIds.get(position)));
                radioBtn.setChecked(true);
                // Scroll the filter bar towards the selected button
                filterScroll.smoothScrollBy(
                        findViewById(Integer.parseInt(radioIds.get(position))).getLeft() - filterScroll.getScrollX() - 200, 0);
            }
        }
    };

    /**
     * Load the list of classes (categories) from settings and prepare the class picker popup.
     * If no saved settings, loads default classes (fetchingDefaults flag true in that case).
     */
    private void loadClassList() throws JSONException {
        if(newsType.equals("1")) {
            ArrayList<String> savedClasses = AppSettings.getInstance(getApplicationContext()).getMarketClasses();
            if (savedClasses.size() == 0) {
                // No saved preferences, use default list
                fetchingDefaults = true;
                AppSettings.getInstance(getApplicationContext()).putAppUtilValue("10114,14086,13923,10198,13955,10477,42344", "marketClass");
                // The defaults are read back through the same getter, so savedClasses is built the
                // same way as a list saved by the user.
                savedClasses = AppSettings.getInstance(getApplicationContext()).getMarketClasses();
            }
            ArrayList<ClassM> categories = AppSettings.getInstance(getApplicationContext()).marketClasses; // full list of classes
            // Marks left by a picker closed without saving are cleared first
            for (ClassM group : categories) {
                for (ClassM sub : group.getSubClass()) {
                    sub.setSelect(false);
                }
            }
            ClassM myClassGroup = new ClassM();
            ArrayList<ClassM> selectedClasses = new ArrayList<ClassM>();  // user-selected classes list

            // Mark selected sub-classes and gather them
            for (String classIdStr : savedClasses) {
                for (ClassM group : categories) {
                    for (ClassM sub : group.getSubClass()) {
                        if (sub.getId() == Integer.parseInt(classIdStr)) {
                            // This marks the shared subclass objects, and the same objects also go
                            // into popupData through categories.
                            sub.setSelect(true);
                            selectedClasses.add(sub);
                        }
                    }
                }
            }
            // Fall back to the first selected class if the current one is not among them
            if (!savedClasses.contains("" + selectedClassId)) {
                // At least one saved id must match a subclass in categories; otherwise
                // selectedClasses is empty and get(0) throws IndexOutOfBoundsException.
                selectedClassId = selectedClasses.get(0).getId();
            }
            // Create a pseudo-category for user's custom selection
            myClassGroup.setName("我的定制金属");
            // ArrayList.clone is shallow. classList becomes a separate list, but it holds the same
            // ClassM objects as the picker's categories.
            ArrayList<ClassM> clones = (ArrayList<ClassM>) selectedClasses.clone();
            myClassGroup.setSubClass(clones);
            // The tabs show the pseudo-group's own copy of the selection.
            classList = myClassGroup.getSubClass();     // The tabs will show the user's selected classes
            AppSettings.getInstance(getApplicationContext()).marketClassId = "" + selectedClassId;
            // Populate class picker: include the pseudo-category at top for selection
            ArrayList<ClassM> popupData = new ArrayList<>();
            popupData.add(myClassGroup);
            popupData.addAll(categories);
            classPopup.action = 1;
            classPopup.setClasses(popupData);
        }else{
            ArrayList<String> savedClasses = AppSettings.getInstance(getApplicationContext()).getNewsClasses();
            if (savedClasses.size() == 0) {
                // No saved preferences, use default list
                fetchingDefaults = true;
                AppSettings.getInstance(getApplicationContext()).putAppUtilValue("10114,14086,13923,10198,13955,10477,42344", "newsClass");
                // The defaults are read back through the same getter, so savedClasses is built the
                // same way as a list saved by the user.
                savedClasses = AppSettings.getInstance(getApplicationContext()).getNewsClasses();
            }
            ArrayList<ClassM> categories = AppSettings.getInstance(getApplicationContext()).newsClasses; // full list of classes
            // Marks left by a picker closed without saving are cleared first
            for (ClassM group : categories) {
                for (ClassM sub : group.getSubClass()) {
                    sub.setSelect(false);
                }
            }
            ClassM myClassGroup = new ClassM();
            ArrayList<ClassM> selectedClasses = new ArrayList<ClassM>();  // user-selected classes list

            // Mark selected sub-classes and gather them
            for (String classIdStr : savedClasses) {
                for (ClassM group : categories) {
                    for (ClassM sub : group.getSubClass()) {
                        if (sub.getId() == Integer.parseInt(classIdStr)) {
                            sub.setSelect(true);
                            selectedClasses.add(sub);
                        }
                    }
                }
            }
            // Fall back to the first selected class if the current one is not among them
            if (!savedClasses.contains("" + selectedClassId)) {
                // At least one saved id must match a subclass in categories; otherwise
                // selectedClasses is empty and get(0) throws IndexOutOfBoundsException.
                selectedClassId = selectedClasses.get(0).getId();
            }
            // Create a pseudo-category for user's custom selection
            myClassGroup.setName("我的定制金属");
            ArrayList<ClassM> clones = (ArrayList<ClassM>) selectedClasses.clone();
            myClassGroup.setSubClass(clones);
            classList = myClassGroup.getSubClass();     // The tabs will show the user's selected classes
            AppSettings.getInstance(getApplicationContext()).newsClassId = "" + selectedClassId;
            // Populate class picker: include the pseudo-category at top for selection
            ArrayList<ClassM> popupData = new ArrayList<>();
            popupData.add(myClassGroup);
            popupData.addAll(categories);
            classPopup.action = 0;
            classPopup.setClasses(popupData);
        }
        if (fetchingDefaults) {
            // If using defaults, trigger popup after loads
            messageHandler.sendEmptyMessageDelayed(0, 100);
        }
    }

    /**
     * Load or reset the list of price filter types (radio buttons) for the given class.
     */
    private void loadPriceTypes(ClassM category) {
        radioIds.clear();
        priceTypes = new ArrayList<String>();
        // Check the first filter button without reacting to it
        suppressCheckEvent = true;
        RadioButton allRadioBtn = findViewById(R.id.RadioButton01);
        allRadioBtn.setChecked(true);
        suppressCheckEvent = false;
        // Hide all radio buttons initially
        for (int i = 0; i < 8; i++) {
            findViewById(radioResIds.get(i)).setVisibility(View.GONE);
        }
        // Show only the needed filter buttons for this category
        for (int i = 0; i < category.getPriceTypeAry().size(); i++) {
            priceTypes.add(((PriceTypeM) category.getPriceTypeAry().get(i)).getType());
            // Button ids are kept as decimal strings. Every lookup has to use the same form, such
            // as getId() + "" when reading and Integer.parseInt when writing.
            radioIds.add("" + radioResIds.get(i));
            RadioButton rdo = findViewById(radioResIds.get(i));
            rdo.setText(((PriceTypeM) category.getPriceTypeAry().get(i)).getName());
            findViewById(radioResIds.get(i)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set up the category tabs at the top, based on the current class list.
     */
    private void setupTabs() {
        tabContainer.removeAllViews();
        tabViews.clear();
        // Create tab views for each class in classList
        for (ClassM classM : classList) {
            View tabView = createTabView(classM.getName(), "" + classM.getId());
            tabContainer.addView(tabView);
        }
        // The pager and its adapter are attached only on the first call. Later calls reuse them
        // and go back to page 0.
        if (viewPager != null) {
            // Reset view pager to first page for new category
            viewPager.setCurrentItem(0);
            ClassM current = classList.get(0);
            for (ClassM clm : classList) {
                if (clm.getId() == selectedClassId) {
                    current = clm;
                }
            }
            loadPriceTypes(current);
            pagerAdapter.notifyDataSetChanged();
        } else {
            // If viewPager is not initialized yet (first time), initialize it
            loadPriceTypes(classList.get(0));
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOnPageChangeListener(pageChangeListener);
        }
    }

    /**
     * Inflate and configure a single tab view given the class name and its ID.
     */
    private View createTabView(String title, String classIdString) {
        // Inflate tab view layout
        View tabView = LayoutInflater.from(this).inflate(R.layout.tab_cell, null, false);
        TextView tvTitle = tabView.findViewById(R.id.title);
        tvTitle.setText(title);
        View indicator = tabView.findViewById(R.id.border_bottom);
        // If this tab corresponds to currently selected class, show the indicator
        if (selectedClassId == Integer.parseInt(classIdString)) {
            indicator.setVisibility(View.VISIBLE);
        }
        // The indicator and its tab carry the same class id tag. The click listener matches the
        // two to pick which indicator to show.
        indicator.setTag(classIdString);
        // Fixed widths for the title and indicator of certain class ids
        Resources res = this.getResources();
        switch (classIdString) {
            case "42344":
                // The widths are in dp and converted to pixels. For example, 80 dp at density 2.0
                // gives 160 px. Class ids not listed keep the layout's width.
                tvTitle.getLayoutParams().width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, res.getDisplayMetrics()));
                indicator.getLayoutParams().width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, res.getDisplayMetrics()));
                break;
            case "7626":
                tvTitle.getLayoutParams().width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, res.getDisplayMetrics()));
                indicator.getLayoutParams().width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, res.getDisplayMetrics()));
                break;
            case "77467":
            case "10395":
            case "43117":
            case "44417":
            case "95512":
            case "5710":
                tvTitle.getLayoutParams().width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, res.getDisplayMetrics()));
                indicator.getLayoutParams().width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, res.getDisplayMetrics()));
                break;
            case "44397":
            case "44398":
            case "44433":
                tvTitle.getLayoutParams().width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, res.getDisplayMetrics()));
                indicator.getLayoutParams().width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, res.getDisplayMetrics()));
                break;
            case "46471":
                tvTitle.getLayoutParams().width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, res.getDisplayMetrics()));
                indicator.getLayoutParams().width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, res.getDisplayMetrics()));
                break;
        }
        // Register this indicator in list for later adjustments
        tabViews.add(indicator);
        tabView.setTag(classIdString);
        tabView.setOnClickListener(tabClickListener);
        return tabView;
    }
    // Clear the opener's click lock and play the closing transition
    @Override
    public void finish() {
        AppSettings.getInstance(getApplicationContext()).clickLock = false;
        super.finish();
        // Calling overridePendingTransition right after finish applies these animations to the
        // closing transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent receivdIntent= getIntent();
        // A missing "type" extra leaves newsType empty. Only "1" selects the market lists and ids;
        // any other value uses the news ones.
        if(receivdIntent.getStringExtra("type")!=null){
            newsType =  receivdIntent.getStringExtra("type");
        }
        if(newsType.equals("1")){
            overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_in_left);
            // A window feature has to be requested before setContentView, or Android throws.
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
            setContentView(R.layout.cx_re_frame);
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.cx_re_frame_head);
            titleLeft  = findViewById(R.id.txt_left);
            titleRight  = findViewById(R.id.txt_right);
            titleCenter  = findViewById(R.id.txt_center);
            ImageView btnLeft = (ImageView) findViewById(R.id.img_left);
            ImageView btnRight = (ImageView) findViewById(R.id.img_right);
            TextView defaultHead = (TextView) findViewById(R.id.default_head);

            titleCenter.setText(R.string.str_cx_refg);
            btnLeft.setImageResource(R.drawable.fanhui);
            btnLeft.setPadding(0, 5, 0, 0);
            btnLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }else{
            setContentView(R.layout.cx_re_frame);
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.cx_re_frame_head);
            MainTabActivity.titleView.setText(R.string.tab_news);
            MainTabActivity.rightIcon.setVisibility(View.VISIBLE);
            MainTabActivity.leftIcon.setVisibility(View.GONE);
        }
        tabContainer = findViewById(R.id.content);
        tabScroll = findViewById(R.id.tabScrollview);
        filterScroll = findViewById(R.id.filterScroll);
        filterGroup = findViewById(R.id.filterGroup);

        // Initialize class picker popup with a callback for confirm actions
        classPopup = new ClassPickerPopup(this, this, new ConfirmListener() {
            @Override
            public void onConfirm() {
                // On confirm, the tabs are rebuilt. On close, only the class list and picker data
                // are reloaded.
                try {
                    // When the user confirms selection of classes, reload class list and tabs
                    loadClassList();
                    setupTabs();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void close() {
                try {
                    loadClassList();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Prepare list of radio button IDs for all filter buttons
        radioResIds.add(R.id.RadioButton01);
        radioResIds.add(R.id.RadioButton02);
        radioResIds.add(R.id.RadioButton03);
        radioResIds.add(R.id.RadioButton04);
        radioResIds.add(R.id.RadioButton05);
        radioResIds.add(R.id.RadioButton06);
        radioResIds.add(R.id.RadioButton07);
        radioResIds.add(R.id.RadioButton08);

        // Button to open class picker popup
        View myClassOftenBtn = findViewById(R.id.imgOften);
        myClassOftenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                classPopup.scrollToTop();
                classPopup.getPopupWindow().showAtLocation(
                        (View) findViewById(R.id.RadioGroup01), Gravity.BOTTOM, 0, 0);
            }
        });

        // Load initial class list from preferences (or defaults)
        try {
            loadClassList();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Listen for filter radio button selection changes to update ViewPager page
        filterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int selectedId) {
                if(!suppressCheckEvent) {
                    View selectedBtnView = radioGroup.findViewById(selectedId);
                    RadioButton selectedRadio = (RadioButton) selectedBtnView;
                    // Scroll filter scroll position to make the selected button visible
                    filterScroll.smoothScrollBy(
                            selectedBtnView.getLeft() - filterScroll.getScrollX() - 200, 0);
                    // radioIds stores ids as strings, so the id is turned into a string before
                    // searching.
                    int pageIndex = radioIds.indexOf(selectedRadio.getId() + "");
                    // Update ViewPager to corresponding page if not already
                    if (currentPageIndex != pageIndex) {
                        currentPageIndex = pageIndex;
                        viewPager.setCurrentItem(pageIndex, true);
                    }
                }
                // The flag is cleared on every call, checked or skipped, so one raised flag
                // swallows exactly one change event.
                suppressCheckEvent = false;
            }
        });

        // Initialize the first tab (category) as default selection
        selectedClassId = classList.get(0).getId();
        if(newsType.equals("1")) {
            AppSettings.getInstance(getApplicationContext()).marketClassId = "" + selectedClassId;
        }else{
            AppSettings.getInstance(getApplicationContext()).newsClassId ="" + selectedClassId;
        }
        currentPageIndex = 0;
        // Set up tabs in UI
        setupTabs();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(newsType.equals("1")){
                finish();
            }else{
                // In news mode, the first back press only arms exit for 2000 ms. A second press
                // inside that window exits the app. The Timer resets the flag on its own thread.
                if(!exitPending) {
                    exitPending = true;
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT)
                            .show();
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        public void run() {
                            exitPending = false;
                            timer.cancel();
                        }
                    }, 2000);
                }else{
                    AppManager.getInstance().exitApp(this);
                }
            }
            // Back is always consumed here. Other keys return false and are not handled.
            return true;
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppSettings.getInstance(getApplicationContext()).startFlag=false;
        AppSettings.getInstance(getApplicationContext()).clickLock=false;
    }
}
