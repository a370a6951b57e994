/*
 * Runs a search screen with a text field, a grid of recommended keywords and a three-page result
 * pager. Typed text has spaces, line breaks and BOM characters removed and waits 200 ms. It then
 * goes to performSearch, which remembers the last query in AppSettings.emptyString and posts to
 * messageHandler. On the main thread, the handler broadcasts "searchChanged" and switches between
 * the keyword layout and the result layout. Keywords are first shown from the saved
 * "searchRecommend" value, then fetched by HotKeywordTask, which retries every three seconds until
 * it gets some. Tab buttons and page swipes both set currentTab and restyle the tabs.
 */
package com.pelvito.app.cbc.home.search;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.normal.bean.SearchRecommendM;
import com.google.gson.Gson;

import net.ApiClient;
import net.NetworkUtils;

import app.newslist.NewsListFragment;
import app.prefs.AppSettings;
import app.typeref.TypeToken;
import app.search.SearchRecommendAdapter;
import app.search.SearchResultFragment;
import app.widget.selector.SearchRecommendListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFrameActivity extends FragmentActivity {

    private EditText searchEdit;
    LinearLayout defaultLayout;
    LinearLayout resultLayout;
    private RecyclerView recyclerView;
    private SearchRecommendAdapter adapter;
    /**
     * List handed to the recommendation adapter. onCreate may replace it with the saved keywords
     * before the adapter is built. After that, HotKeywordTask only clears and refills it in place,
     * so the adapter keeps working on the same object.
     */
    private ArrayList<SearchRecommendM> recommendList = new ArrayList<SearchRecommendM>();
    /**
     * Selected page index, 0 to 2, kept in step with the ViewPager by both selectTab and
     * pageChangeListener.
     */
    private int currentTab;
    private ArrayList<NewsListFragment> items = new ArrayList<NewsListFragment>();
    private ViewPager viewPager;
    /**
     * Built without a Looper argument while the activity is constructed on the main thread, so its
     * messages run there; Timer threads reach the views only through it. Message 1 shows results,
     * 0 shows the keyword grid and 2 redraws the grid. Both 0 and 1 first send the local
     * "searchChanged" broadcast so receivers learn the query changed.
     */
    Handler messageHandler = new Handler(){
        public void handleMessage(Message message) {
            if(message.what == 1){
                Intent intent=new Intent("searchChanged" );
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                defaultLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
            }else if(message.what == 0){
                Intent intent=new Intent("searchChanged" );
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                defaultLayout.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.GONE);
            }else if(message.what == 2){
                adapter.notifyDataSetChanged();
            }
        };
    };
    /**
     * Three pages, one per search type. Each call to getItem builds a new SearchResultFragment whose
     * searchType is its page position (0, 1, 2), matching currentTab and the three tab buttons.
     */
    private FragmentStatePagerAdapter pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager())
    {
        public Fragment getItem(int position) {
            SearchResultFragment newsListFragment = new SearchResultFragment();
            newsListFragment.searchType = position;

            return newsListFragment;
        }

        public int getCount()
        {
            return 3;
        }

        public int getItemPosition(Object object)
        {
            // Pages are always recreated when the data set changes
            return -2;
        }
    };

    /**
     * Handles swipes: a new position becomes currentTab and the tabs are restyled.
     */
    private ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(final int position) {

            if (currentTab != position) {

                currentTab = position;
                updateTabStyles();
            }
        }
    };

    @Override
    public void finish() {
        // The keyboard is hidden while the window still exists.
        hideKeyboard();
        // Both shared values are reset so the next search screen starts unlocked and with no
        // remembered query. If emptyString stayed set, performSearch would ignore that same text
        // on the next visit.
        AppSettings.getInstance(getApplicationContext()).clickLock = false;
        AppSettings.getInstance(getApplicationContext()).emptyString = "";
        super.finish();

        // The exit animation is set after super.finish(), where Android applies it to this close.
        overridePendingTransition(R.anim.out_left_to_right, R.anim.out_right_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.in_right_to_left,
                R.anim.out_left_to_right);

        // The custom title must be requested before setContentView. Its layout is set only once
        // the content view exists.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_search_frame);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.assets_title);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.end_pull_search_page);

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setImageResource(R.drawable.back);
        back.setPadding(0, 5, 0, 0);
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // A second back control in the content layout also closes the screen through finish.
        View backImg = findViewById(R.id.back_img);
        backImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        defaultLayout = (LinearLayout)findViewById(R.id.default_lay);
        resultLayout = (LinearLayout)findViewById(R.id.result_lay);
        recyclerView = (RecyclerView)findViewById(R.id.search_recyclerView);
        // Recommended keywords are laid out four to a row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        // Keywords saved from an earlier fetch, under the key name HotKeywordTask writes, are
        // shown at once while the new fetch runs. With nothing saved, the grid starts empty.
        if(AppSettings.getInstance(getApplicationContext()).getAppUtil("searchRecommend").length() > 0){
            recommendList = new Gson().fromJson(AppSettings.getInstance(getApplicationContext())
                            .getAppUtil("searchRecommend"),
                    new TypeToken<ArrayList<SearchRecommendM>>() {
                    }.getType());
        }
        adapter = new SearchRecommendAdapter(this, recommendList);
        // Picking a keyword shows results at once. setText fires afterTextChanged, which schedules
        // performSearch for 200 ms later. Because emptyString is then set to the keyword, that
        // later call finds a match and returns, so only the message sent here broadcasts the
        // change. searchEdit is assigned further down in onCreate, before any click can arrive.
        adapter.setListener(new SearchRecommendListener() {
            @Override
            public void onRecommendPicked(final SearchRecommendM recommend) {
                searchEdit.setText(recommend.keyword);
                searchEdit.setSelection((recommend.keyword.length()));
                hideKeyboard();
                AppSettings.getInstance(getApplicationContext()).emptyString = recommend.keyword;
                messageHandler.sendEmptyMessageDelayed(1,0);
            }
        });
        recyclerView.setAdapter(adapter);
        new HotKeywordTask().execute(new Void[0]);
        searchEdit = findViewById(R.id.search_text);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Strip spaces, line breaks and BOM characters from the input
                String s = charSequence.toString();
                String replaceStr = "";
                // split removes the separators. Leading, repeated or trailing ones only yield
                // empty pieces or none, so joining the pieces removes every occurrence.
                if (s.contains(" ")) {
                    String[] str = s.split(" ");
                    for (int a = 0; a < str.length; a++) {
                        replaceStr += str[a];
                    }
                    s = replaceStr;
                }

                if (s.contains("\n")) {
                    String[] str = s.split("\n");
                    replaceStr = "";
                    for (int a = 0; a < str.length; a++) {
                        replaceStr += str[a];
                    }
                    s = replaceStr;
                }
                if (s.contains("\ufeff")) {
                    String[] str = s.split("\ufeff");
                    replaceStr = "";
                    for (int a = 0; a < str.length; a++) {
                        replaceStr += str[a];
                    }
                    s = replaceStr;
                }
                if (s.contains("\r")) {
                    String[] str = s.split("\r");
                    replaceStr = "";
                    for (int a = 0; a < str.length; a++) {
                        replaceStr += str[a];
                    }
                    s = replaceStr;
                }
                // Setting the cleaned text re-enters this watcher. On that pass nothing is
                // removed, the lengths match and the recursion stops. For example, "a b\n" becomes
                // "ab" with the cursor at the end.
                if (charSequence.toString().length() != s.length()) {
                    searchEdit.setText(s);
                    searchEdit.setSelection(s.length());
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A cleared field is handled at once; other text waits 200 ms on a Timer thread.
                // If "a" and then "ab" are typed quickly, two calls are scheduled. The call for
                // "a" no longer matches the field and returns, so only "ab" is searched.
                final String  str = editable.toString();
                if (str.length() == 0) {
                    performSearch(str);
                } else{
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            performSearch(str);
                        }
                    }, 200);
                }
            }
        });

        findViewById(R.id.result_state).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(v.getId());
            }
        });
        findViewById(R.id.detailsparam_state).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(v.getId());
            }
        });
        findViewById(R.id.params_state).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(v.getId());
            }
        });
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
    }
    private void selectTab(int index) {

        // index is a view id. Clicking the tab already shown does nothing.
        if ((currentTab == 0 && index == R.id.result_state)
                || (currentTab == 1 && index == R.id.detailsparam_state)
                || (currentTab == 2 && index == R.id.params_state)) {
            return;
        }

        if (index == R.id.result_state) {

            currentTab = 0;
        }
        if (index == R.id.detailsparam_state) {
            currentTab = 1;
        }
        if (index == R.id.params_state) {
            currentTab = 2;
        }

        // Moving the pager fires onPageSelected, which finds currentTab already equal and skips
        // restyling, so updateTabStyles runs once, here.
        viewPager.setCurrentItem(currentTab, true);

        updateTabStyles();
    }


    private void hideKeyboard() {
        InputMethodManager manager = ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE));
        // Uses the decor view's window token, so the keyboard closes whichever view holds focus.
        manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    private void performSearch(final String s) {
        // Ignore stale input that no longer matches the text field
        if (!s.equals(searchEdit.getText().toString())) {
            return;
        }
        // Text equal to the last handled query is skipped, so repeating it sends no broadcast.
        // Because finish resets emptyString to "", an empty field on a fresh screen posts nothing.
        if (s.equals(AppSettings.getInstance(getApplicationContext()).emptyString)) {
            return;
        }
        AppSettings.getInstance(getApplicationContext()).emptyString = s;
        // Non-empty text shows results and empty text brings back the keyword grid. Posting to the
        // handler moves these view changes onto the main thread, since this may run on a Timer
        // thread.
        if (s.length() > 0) {
            messageHandler.sendEmptyMessageDelayed(1,0);
        } else {
            messageHandler.sendEmptyMessageDelayed(0,0);
        }
    }
    private void updateTabStyles() {
        // All three tabs are reset to gray with the normal icon. Then only the tab matching
        // currentTab turns blue with the selected icon, so a value outside 0 to 2 leaves all three
        // reset.
        hideKeyboard();
        ((TextView) findViewById(R.id.result_tab)).setTextColor(getResources().getColor(R.color.gray_666666));
        ((TextView) findViewById(R.id.detailsparam_tab)).setTextColor(getResources().getColor(R.color.gray_666666));
        ((TextView) findViewById(R.id.params_tab)).setTextColor(getResources().getColor(R.color.gray_666666));

        findViewById(R.id.result_icon).setBackgroundDrawable(getResources()
                .getDrawable(R.drawable.search_result_nor));
        findViewById(R.id.detailsparam_icon).setBackgroundDrawable(getResources()
                .getDrawable(R.drawable.search_result_nor));
        findViewById(R.id.params_icon).setBackgroundDrawable(getResources().getDrawable(R.drawable.search_result_nor));

        if (currentTab == 0) {
            ((TextView) findViewById(R.id.result_tab)).setTextColor(getResources().getColor(R.color.blue_47c2e2));
            findViewById(R.id.result_icon).setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.search_result_sel));
        }
        if (currentTab == 1) {
            ((TextView) findViewById(R.id.detailsparam_tab)).setTextColor(getResources().getColor(R.color.blue_47c2e2));
            findViewById(R.id.detailsparam_icon).setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.search_result_sel));
        }
        if (currentTab == 2) {
            ((TextView) findViewById(R.id.params_tab)).setTextColor(getResources().getColor(R.color.blue_47c2e2));
            findViewById(R.id.params_icon).setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.search_result_sel));
        }

    }
    /**
     * Fetches hot keywords and saves them under "searchRecommend". Returns "1" only when at least
     * one keyword was parsed, and "" in every other case.
     */
    private class HotKeywordTask extends AsyncTask<Void, Void, String> {
        // The fetched keywords, put into recommendList on the main thread
        private final ArrayList<SearchRecommendM> hotList = new ArrayList<SearchRecommendM>();

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            String result ="";
            try {
                // A short pause before the request. An interruption is only logged and the fetch
                // goes on.
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Without a network the task returns "" and onPostExecute schedules a retry.
                if (NetworkUtils.isNetworkAvailable(SearchFrameActivity.this)) {
                    String[] key = { "pass"};
                    String pass = "YOUR_API_PASS";


                    String response = ApiClient.request("SelectSearch_Hot", key, new Object[]{pass});

                    if (!response.isEmpty()) {
                        JSONArray hotKeyword = new JSONArray();
                        // A reply without "APPHotKeyword" leaves the array empty, which also ends
                        // in a retry.
                        try {
                            JSONObject newProductObject = new JSONObject(response);
                            hotKeyword = newProductObject.getJSONArray("APPHotKeyword");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // A single empty object means there are no keywords
                        if(hotKeyword.length() == 1 && hotKeyword.getJSONObject(0).toString().equals("{}")){
                            hotKeyword = new JSONArray();
                        }

                        if (hotKeyword.length() > 0) {
                            // A missing "keyword" field throws to the outer catch and keeps result
                            // "". The partly filled hotList is then never used, and the retry
                            // builds a fresh task with its own list.
                            for (int i = 0; i < hotKeyword.length(); i++) {
                                JSONObject jsonObject = hotKeyword.getJSONObject(i);
                                SearchRecommendM recommend = new SearchRecommendM();
                                recommend.setKeyword(jsonObject.getString("keyword"));
                                hotList.add(recommend);
                            }
                            // The raw array is saved rather than hotList: a list of objects with a
                            // "keyword" field, the form onCreate's Gson parse reads back.
                            AppSettings.getInstance(getApplicationContext())
                                    .setAlertField(hotKeyword.toString(), "searchRecommend");
                            result = "1";
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        @Override
        protected void onPostExecute(final String result) {
            // Any result other than "1" schedules another task, so fetching repeats every three
            // seconds until one yields keywords or the screen is closed.
            if(result.equals("1")){
                // The list is refilled here, on the main thread, rather than in doInBackground, so
                // the adapter's data changes only on that thread. Message 2 then redraws the grid.
                recommendList.clear();
                recommendList.addAll(hotList);
                messageHandler.sendEmptyMessageDelayed(2,0);
            }else if (!isDestroyed()) {
                // Retry after three seconds, while the screen is open
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Cancelling inside run lets the Timer's thread end once this single retry
                        // has been launched.
                        timer.cancel();
                        new HotKeywordTask().execute(new Void[0]);
                    }
                }, 3000);
            }
        }
    }
}
