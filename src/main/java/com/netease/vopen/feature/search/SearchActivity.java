/*
 * Runs a search screen with three panes that replace one another: a default page with history and
 * hot words, a suggestion list, and a result container holding a content fragment and a user
 * fragment. Typing in the toolbar field requests suggestions under request code 101, but only for
 * content searches. Submitting, or tapping a history or hot word, goes through doSearch, which
 * records the keyword, updates the saved history of up to six words and starts the fragment for
 * the current type. Fragments call back onSearchFinish to pick the result or no-result view. Hot
 * words come from preferences, with a config request (code 103) when none are cached.
 */
package com.netease.vopen.feature.search;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.beans.ConfigInfo;
import com.netease.vopen.beans.ConfigMap;
import com.netease.vopen.beans.ContentInfo;
import com.netease.vopen.beans.SearchContentBean;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.feature.search.user.UserSearchFragment;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.storage.prefs.AudioRedPrefs;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.display.DisplayUtil;
import com.netease.vopen.util.galaxy.GalaxyEventQueue;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.galaxy.bean.SearchBean;
import com.netease.vopen.util.stats.EventTracker;
import com.netease.vopen.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索界面
 */
@Deprecated
public class SearchActivity extends BaseActivity implements View.OnTouchListener, SearchResultFragment.SearchResultListener, NetworkCallback {

    /**
     * Last keyword passed to doSearch. afterTextChanged compares the input with it to skip
     * suggestion requests for text that the search itself filled in, and onSearchResultClick
     * compares it with hintKeyword.
     */
    private String keyword = "";
    /**
     * Hint word read from the search hint config in preferences; it becomes the query when the
     * user submits a blank input.
     */
    private String hintKeyword = "";
    private TextView typeView;
    private PopupWindow typePopup;
    private EditText searchInput;
    private ImageView clearButton;

    private ScrollView defaultPage;
    private TextView noResultTip;
    private RelativeLayout noResultLayout;
    private LinearLayout hotLayout;         // 热搜
    private LinearLayout historyLayout;     // 历史搜索
    private NoScrollListView hotList;
    private NoScrollListView historyList;

    private LinearLayout tipPage;

    private FrameLayout resultContainer;
    private ListView tipList;

    private ContentSearchFragment contentFragment;
    private UserSearchFragment userFragment;

    private HistoryAdapter historyAdapter;
    private HotWordAdapter hotAdapter;
    private SearchTipAdapter tipAdapter;

    /**
     * Each list is created once in setupViews and handed to its adapter. Later code mutates it in
     * place and calls notifyDataSetChanged, so the reference must never be replaced.
     */
    private List<String> historyWords;          // 历史列表
    private List<ConfigInfo> hotWords;          // 热搜列表
    private List<ContentInfo> tipItems;         // 联想列表

    // 0 视频    1 用户
    private int searchType;

    public static final int FIRST_PAGE_SIZE = 40;

    /**
     * Starts the screen with no extras; all initial state comes from preferences during onCreate.
     */
    public static void start(Context context) {
        Intent i = new Intent(context, SearchActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        getSupportActionBar().b(false);

        // The order matters: setupViews needs the views found by initViews, and it also creates
        // the lists and adapters that loadInitialData fills.
        initViews();
        setupViews();
        loadInitialData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_cancel_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Cancel hides the keyboard tied to the search field, then closes the screen.
        if (item.getItemId() == R.id.action_cancel) {
            EventTracker.onEvent(this, "srp_back_click", null);
            DisplayUtil.hideKeyboard(this, searchInput);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Input widgets are looked up inside the toolbar and the page panes in the activity layout;
     * every field set here is used later without null checks.
     */
    private void initViews() {
        // input
        typeView = (TextView) toolbar.findViewById(R.id.search_type_tv);
        searchInput = (EditText) toolbar.findViewById(R.id.search_et);
        clearButton = (ImageView) toolbar.findViewById(R.id.clear_search_iv);

        // default page
        defaultPage = (ScrollView) findViewById(R.id.default_page);
        noResultLayout = (RelativeLayout) findViewById(R.id.no_result_layout);
        noResultTip = (TextView) findViewById(R.id.no_result_tip_tv);

        historyLayout = (LinearLayout) findViewById(R.id.history_layout);
        hotLayout = (LinearLayout) findViewById(R.id.hot_layout);
        historyList = (NoScrollListView) findViewById(R.id.history_lv);
        hotList = (NoScrollListView) findViewById(R.id.hot_lv);

        // tip
        tipPage = (LinearLayout) findViewById(R.id.search_tip_page);
        tipList = (ListView) findViewById(R.id.tips_lv);

        // result
        resultContainer = (FrameLayout) findViewById(R.id.search_result_page);
    }

    private void setupViews() {
        setupSearchInput();
        setupFragments();

        historyWords = new ArrayList<>();
        historyAdapter = new HistoryAdapter(this, historyWords);
        historyList.setAdapter(historyAdapter);
        historyAdapter.setOnWordClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's word listener hands over the clicked TextView, and its text is
                // used as the keyword.
                String keyword = ((TextView)v).getText().toString();
                doSearch(keyword);
            }
        });

        hotWords = new ArrayList<>();
        hotAdapter = new HotWordAdapter(this, hotWords);
        hotList.setAdapter(hotAdapter);
        hotList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The search runs on value2 of the entry, while the click report and the search
                // event use value.
                doSearch(hotWords.get(position).value2);
                GalaxyReporter.reportRcc(buildHotRcc(hotWords.get(position),position));
                logSearchEvent(hotWords.get(position).value);
                Map<String,String> params = new HashMap<>();
                // contentOrder is 1-based, so tapping the third hot word (position 2) sends "3".
                params.put("contentOrder",String.valueOf((position + 1)));
                EventTracker.onEvent(SearchActivity.this,"sp_hotSearch_click",params);
            }
        });

        tipItems = new ArrayList<>();
        tipAdapter = new SearchTipAdapter(this, tipItems);
        tipList.setAdapter(tipAdapter);
        tipList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A suggestion opens its video directly by plid instead of running a search, so
                // neither the history nor the keyword changes.
                FreeVideoActivity.start(SearchActivity.this,tipItems.get(position).plid,"");
                EventTracker.onEvent(SearchActivity.this,"sumsearch",null);
            }
        });

        clearButton.setOnClickListener(this);
        searchInput.setOnClickListener(this);

        // Touching the default page or any of these lists hides the keyboard through onTouch; the
        // fragments get the same listener in setupFragments.
        defaultPage.setOnTouchListener(this);
        historyList.setOnTouchListener(this);
        hotList.setOnTouchListener(this);
        tipList.setOnTouchListener(this);

        // The screen starts on the default page, with the clear button hidden until text is typed.
        showDefaultPage();
        clearButton.setVisibility(View.GONE);
    }

    /**
     * Builds an exposure event for the hot word at the given index; ids is fixed at "0" and the
     * offset is the 0-based list position.
     */
    private EVBean buildHotEvent(ConfigInfo configInfo, int offset) {
        EVBean bean = new EVBean();
        bean.ids = "0";
        bean.offsets = offset + "";
        bean._pt = "搜索页";
        bean._pm = "热搜列表";
        bean.keyword = configInfo.value;
        return bean;
    }

    /**
     * Builds a click report for a hot word; rid is the current time in milliseconds as text.
     */
    private RCCBean buildHotRcc(ConfigInfo configInfo, int offset) {
        RCCBean bean = new RCCBean();
        bean.column = "";
        bean.id = "";
        bean.offset = offset + "";
        bean.rid = System.currentTimeMillis() + "";
        bean._pt = "搜索页";
        bean._pm = "热搜列表";
        bean.keyword = configInfo.value;
        return bean;
    }

    /**
     * Reports a search whose type follows searchType: 0 gives content, and any other value gives
     * user. A null keyword reports nothing.
     */
    private void logSearchEvent(String keyword){
        if(keyword == null){
            return;
        }
        SearchBean bean = new SearchBean();
        if(searchType == 0){
            bean.type = "内容";
        }else{
            bean.type = "用户";
        }
        bean.keyword = keyword;
        bean._pt = "搜索页";
        bean._pm = "搜索框";
        GalaxyReporter.reportSearch(bean);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        hideSearchInput();
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.search_type_tv:
            // The popup is built on the first tap and reused afterwards.
            if (typePopup == null) {
                typePopup = createTypePopup();
            }
            typePopup.showAsDropDown(v, 0, 0);
            break;

        case R.id.clear_search_iv:
            // Emptying the field returns the screen to history and hot words.
            searchInput.setText("");
            showDefaultPage();
            break;

        case R.id.clear_history_tv:
            DialogUtil.showConfirmDialog(SearchActivity.this, R.string.clear_tip, R.string.search_clear_history_tip, R.string.sure, R.string.cancel, new DialogUtil.DialogCallback() {
                @Override
                public void onSure(Dialog dialog) {
                    // 删除历史数据
                    historyWords.clear();
                    // The emptied list is saved so the cleared history persists. refreshHistory
                    // then hides the section, because the size is 0.
                    AudioRedPrefs.saveSearchHistory(historyWords);
                    refreshHistory();

                    dialog.dismiss();
                }

                @Override
                public void onCancel(Dialog dialog) {
                    dialog.dismiss();
                }
            });
            break;

        case R.id.search_et:
            // Tapping the field gives back the focus that hideSearchInput took away.
            focusSearchInput();
            break;

        case R.id.search_type_content_view:
            setSearchType(0);
            break;

        case R.id.search_type_user_view:
            setSearchType(1);
            break;

        default:
            break;
        }
    }

    /**
     * Focusability must be restored before requestFocus, because hideSearchInput makes the field
     * non-focusable and a non-focusable view does not take focus. The clear button comes back only
     * when there is text.
     */
    private void focusSearchInput() {
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
        if (searchInput.getText().length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        }
        DisplayUtil.showKeyboard(this, searchInput);
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideSearchInput();
    }

    /**
     * hide input keyboard
     */
    private void hideSearchInput() {
        // Making the field non-focusable drops its focus and cursor; focusSearchInput undoes this
        // on the next tap.
        searchInput.setFocusable(false);
        clearButton.setVisibility(View.GONE);
        DisplayUtil.hideKeyboard(this, searchInput);
    }

    /**
     * fill keyword text
     */
    private void fillKeyword(String text){
        // Null or empty text leaves the field as it is.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        searchInput.setText(text);
        // Puts the cursor at the end; after filling "java" the selection is at index 4.
        searchInput.setSelection(text.length());
    }

    private void setupSearchInput() {
        // defult search type: content
        setSearchType(0);
        // search type
        typeView.setOnClickListener(this);

        // search input
        ConfigInfo config = AudioRedPrefs.getSearchHintConfig();
        // If no hint config is stored, hintKeyword keeps its initial value and the layout's own
        // hint stays.
        if (config != null) {
            hintKeyword = config.value1;
            if (!TextUtils.isEmpty(hintKeyword)) {
                searchInput.setHint(hintKeyword);
            }
        }

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text hides the clear button with INVISIBLE, which keeps its space, unlike
                // the GONE used elsewhere, and goes back to the default page.
                if (s.length() == 0) {
                    clearButton.setVisibility(View.INVISIBLE);
                    showDefaultPage();
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    //显示tip
                    // 搜索词搜索时不请求联想接口
                    if (!s.toString().equals(keyword)) {
                        if (searchType == 0) {// 联想只给视频用
                            // Every edit requests suggestions, and each new request cancels the
                            // pending one; user searches never get suggestions.
                            requestTips(s.toString());
                        }
                    }
                }
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                /** 判断是否是搜索键或回车键 */
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // The input is trimmed, so a field holding only spaces counts as blank and
                    // falls back to the hint word.
                    String keyword = searchInput.getText().toString().trim();
                    if (keyword.length() == 0) {
                        keyword = hintKeyword;
                        Map<String, String> params = new HashMap<>();
                        params.put("keyword", hintKeyword);
                        EventTracker.onEvent(SearchActivity.this, "Recword_search", params);
                        // A blank submit logs "Recword_search" with the hint word, while typed
                        // input logs "sumsearch".
                        logSearchEvent(hintKeyword);
                    }else{
                        EventTracker.onEvent(SearchActivity.this, "sumsearch", null);
                        logSearchEvent(keyword);
                    }
                    doSearch(keyword);
                    return true;// have consumed event
                }
                return false;
            }
        });
    }

    /**
     * init searh result fragment
     */
    private void setupFragments() {
        // <!-- 视频结果 -->
        contentFragment = new ContentSearchFragment();
        // The fragments report touches here to hide the keyboard, and call onSearchFinish when a
        // search completes.
        contentFragment.setTouchListener((View.OnTouchListener) this);
        contentFragment.setSearchResultListener((SearchResultFragment.SearchResultListener) this);
        // <!-- 用户结果 /-->
        userFragment = UserSearchFragment.newInstance();
        userFragment.setTouchListener((View.OnTouchListener) this);
        userFragment.setSearchResultListener((SearchResultFragment.SearchResultListener) this);

        // Both fragments are added once into the same container and kept for the life of the
        // activity.
        getSupportFragmentManager().beginTransaction().add(R.id.search_result_page, contentFragment)
                .add(R.id.search_result_page, userFragment).commit();
    }

    @Override
    public void onSearchFinish(int size) {
        // Only an empty user search shows the no-result view and logs search_noresult; an empty
        // content search still goes to the result page.
        if (size == 0 && searchType == 1) {
            showNoResultPage();

            EventTracker.onEvent(this, "search_noresult", null);
        } else {
            showResultPage();
        }
    }

    public void onSearchResultClick(Object result) {
        // A result click is logged only when the current search ran on the hint word and the
        // result is a SearchContentBean; the log carries its plid.
        if (keyword != null && keyword.equals(hintKeyword)
                && result instanceof SearchContentBean) {
            Map<String, String> params = new HashMap<>();
            params.put("contentID", ((SearchContentBean) result).plid);
            EventTracker.onEvent(this, "Recword_search_resultclick", params);
        }
    }

    /**
     * create search type popup view
     */
    private PopupWindow createTypePopup() {
        View content = getLayoutInflater().inflate(R.layout.layout_search_type_popup_view, null);
        // Both options route back to onClick, which sets the type and dismisses the popup.
        content.findViewById(R.id.search_type_content_view).setOnClickListener(this);
        content.findViewById(R.id.search_type_user_view).setOnClickListener(this);

        // The final constructor argument makes the popup focusable, so it takes touches and key
        // events while shown.
        PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setTouchable(true);
        popup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 不拦截触摸事件
                return false;
            }
        });
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return popup;
    }

    private void setSearchType(int type) {
        // Value 1 means user and any other value means content. The dismiss is guarded because the
        // first call, from setupSearchInput, comes before the popup exists.
        this.searchType = type;
        if (type == 1) {
            typeView.setText(R.string.search_type_user);
        } else {
            typeView.setText(R.string.search_type_content);
        }
        if (typePopup != null) {
            typePopup.dismiss();
        }
    }

    // ================================================
    // data loading methods
    // ================================================
    private void loadInitialData() {
        // 获取历史数据
        historyWords.addAll(AudioRedPrefs.getSearchHistory());
        // History shows at once from preferences, while hot words may need a network round trip.
        refreshHistory();
        refreshHotWords();
    }

    private void refreshHotWords() {
        // Clearing first means repeated calls, including the one after a config response, do not
        // duplicate words.
        hotWords.clear();

        List<ConfigInfo> list = AudioRedPrefs.getHotWordList();
        if(list == null){
            list = new ArrayList<>();
        }
        // Queues one exposure event per cached hot word, with its index as the offset; onDestroy
        // flushes the queue.
        for (int i = 0; i < list.size(); i++) {
            EVBean bean = buildHotEvent(list.get(i), i);
            GalaxyEventQueue.getInstance().addEvent(bean);
        }

        // With no cached words the section stays hidden and config is requested under code 103.
        // networkCallBack calls back here only if the saved config then holds words, so an empty
        // config does not set off another request.
        if (list == null || list.size() == 0) {
            hotLayout.setVisibility(View.GONE);
            // 更新热词
            NetworkManager.getInstance().request(SearchActivity.this, 103, null, ApiUrls.URL_GET_CONFIG);
        } else {
            hotLayout.setVisibility(View.VISIBLE);
            hotWords.addAll(list);
            hotAdapter.notifyDataSetChanged();
        }
    }

    private void refreshHistory() {
        // The adapter is notified only when there are words; an empty list just hides the section.
        if (historyWords.size() == 0) {
            historyLayout.setVisibility(View.GONE);
        } else {
            historyAdapter.notifyDataSetChanged();
            historyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void refreshTips() {
        // Suggestions replace the default page only when the response had items; an empty response
        // goes back to history and hot words.
        tipAdapter.notifyDataSetChanged();
        if (tipItems.size() == 0) {
            showDefaultPage();
        } else {
            showTipPage();
        }
    }

    /**
     * search with keyword
     */
    private void doSearch(String keyword) {
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        EventTracker.onEvent(SearchActivity.this, "hp_search_click", params);

        // Cancels any pending suggestion request, so its response cannot open the suggestion pane
        // over the results.
        NetworkManager.getInstance().cancel(this, 101);
        // keyword is set before fillKeyword, so the TextWatcher sees equal text and does not
        // request suggestions for it.
        this.keyword = keyword;
        // 填充关键字
        fillKeyword(keyword);

        // 更新历史数据
        historyWords.remove(keyword);
        // Moves the word to the front without duplicates and keeps at most six. Searching "g" with
        // [a,b,c,d,e,f] gives [g,a,b,c,d,e,f], and index 6 ("f") is then dropped. Searching "c"
        // gives [c,a,b,d,e,f] with nothing dropped.
        historyWords.add(0, keyword);
        if (historyWords.size() > 6) {
            historyWords.remove(6);
        }
        refreshHistory();
        // The trimmed list is saved on every search, so the history outlives the screen.
        AudioRedPrefs.saveSearchHistory(historyWords);

        // hide keyboard
        hideSearchInput();

        // search
        if (searchType == 0) {// 视频结果
            // The result pane becomes visible only when the fragment calls onSearchFinish.
            contentFragment.search(this.keyword);
            getSupportFragmentManager().a().c(contentFragment).b(userFragment)
                    .c();
        } else {// 用户结果
            userFragment.search(this.keyword);
            getSupportFragmentManager().a().c(userFragment).b(contentFragment)
                    .c();
        }
    }

    /**
     * request for search tips
     */
    private void requestTips(String keyword) {
        // Each new request replaces any pending one under the same code 101, so only the latest
        // text is queried.
        NetworkManager.getInstance().cancel(this, 101);
        HashMap<String, String> map = new HashMap<>();
        map.put("keyword", keyword);
        NetworkManager.getInstance().requestWithParams(this, 101,
                null, ApiUrls.URL_SEARCH_TIPS,
                map, null);
    }

    /**
     * show result page
     */
    private void showResultPage() {
        resultContainer.setVisibility(View.VISIBLE);
        defaultPage.setVisibility(View.GONE);
        tipPage.setVisibility(View.GONE);
    }

    /**
     * show no result page
     */
    private void showNoResultPage() {
        // The no-result view sits inside the default page. Results are hidden, and the default
        // page is shown with its history section hidden and the tip matching the search type.
        resultContainer.setVisibility(View.GONE);
        defaultPage.setVisibility(View.VISIBLE);

        historyLayout.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.VISIBLE);
        noResultTip.setText(searchType == 1 ? R.string.search_no_user_result_tip : R.string.search_no_content_result_tip);

        tipPage.setVisibility(View.GONE);

        // scroll default page to top after layout
        noResultLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first layout pass, so the scroll to top
                // happens once. The removal method has a different name from API 16 on, hence the
                // version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    noResultLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    noResultLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                defaultPage.fullScroll(ListView.FOCUS_UP);
            }
        });
    }

    /**
     * show tooltip page
     */
    private void showTipPage() {
        resultContainer.setVisibility(View.GONE);
        defaultPage.setVisibility(View.GONE);
        tipPage.setVisibility(View.VISIBLE);
    }

    /**
     * show default page
     */
    private void showDefaultPage() {
        resultContainer.setVisibility(View.GONE);
        defaultPage.setVisibility(View.VISIBLE);

        // Also hides any no-result layout that showNoResultPage left visible, and refreshes
        // history to show or hide that section.
        refreshHistory();
        noResultLayout.setVisibility(View.GONE);

        tipPage.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Flushes the queued hot-word exposure events before the duration report.
        GalaxyEventQueue.getInstance().flush();

        reportPageDuration();
    }

    private void reportPageDuration() {
        // Duration is reported as event "DU", with an empty column and the page tag.
        HashMap<String, Object> params = new HashMap<>();
        params.put("column", "");
        params.put("_pt","搜索结果页");
        GalaxyReporter.reportEvent("DU", params, du);
    }

    @Override
    public void networkCallBack(int reqCode, Bundle param, NetResponse response) {
        // Responses with a non-200 code are dropped for every request code, leaving the lists
        // unchanged.
        if (200 != response.code) {
            return;
        }
        switch (reqCode) {
        case 100:
            Log.d("SearchActivity", "清除账户成功");
            break;

        case 101:
            List<ContentInfo> tips = response
                    .parseData(new TypeToken<List<ContentInfo>>() {
                    }.getType());
            // New suggestions replace the old list. A null parse leaves it empty, which leads
            // refreshTips to the default page.
            tipItems.clear();
            if (tips != null) {
                tipItems.addAll(tips);
            }
            refreshTips();
            break;

        case 103:
            ConfigMap configMap = response.parseObject(ConfigMap.class);
            // The parsed config is saved before the hot words are read back from preferences.
            AudioRedPrefs.saveConfigMap(configMap);
            // The hot words are reloaded only when a parsed config holds hot words.
            List<ConfigInfo> savedHotWords = AudioRedPrefs.getHotWordList();
            if(configMap != null && savedHotWords != null && savedHotWords.size() > 0){
                refreshHotWords();
            }
            break;
        }
    }

    @Override
    public void onPreExecute(int reqCode) {

    }

    @Override
    public void onCancelled(int reqCode) {

    }

}
