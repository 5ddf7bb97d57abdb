/*
 * Runs the search screen, which shows one of three areas at a time: a default page with saved
 * history, hot words and a no-result notice; a suggestion page filled as the user types; and a
 * result page that holds a content fragment and a user fragment. Typing requests suggestions as
 * network task 101. Submitting, or tapping a history or hot-word row, goes through performSearch,
 * which records the word in the persisted history and shows the fragment for the current search
 * type. Hot words come from CacheStore, with network task 103 as the fallback, and both task
 * replies arrive in networkCallBack.
 */
package com.netease.vopen.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.netease.vopen.adapter.SearchHistoryAdapter;
import com.netease.vopen.adapter.HotSearchAdapter;
import com.netease.vopen.adapter.SearchTipAdapter;
import com.netease.vopen.beans.ConfigInfo;
import com.netease.vopen.beans.ConfigMap;
import com.netease.vopen.beans.ContentInfo;
import com.netease.vopen.frag.SearchContentResultFragment;
import com.netease.vopen.cache.CacheStore;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.search.SearchListener.OnSearchResultListener;
import com.netease.vopen.search.ui.SearchUserFragment;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the touch listener on every page and list, so any touch outside the input
 * hides the keyboard. It is also the listener both result fragments report to.
 */
public class SearchActivity extends BaseActivity implements
                View.OnTouchListener, NetworkCallback, OnSearchResultListener {

    // 输入搜索
    private TextView searchTypeTv;
    /**
     * Built on the first tap on the type label and reused after that, so it stays null until then.
     */
    private PopupWindow typePopup;
    EditText searchEdit;
    private ImageView clearButton;

    // 默认页
    ScrollView defaultPage;
    // -- 没有相关结果
    RelativeLayout noResultLayout;
    private TextView noResultTip;
    // -- 历史记录
    private LinearLayout historyLayout;
    private NoScrollListView historyList;
    // -- 热门搜索
    private LinearLayout hotLayout;
    private NoScrollListView hotList;

    // 搜索帮助页
    private LinearLayout searchTipPage;
    private ListView tipsList;

    // 结果页
    private FrameLayout resultPage;
    // -- 内容搜索结果fragment
    private SearchContentResultFragment contentFragment;
    // -- 用户搜索结果fragment
    private SearchUserFragment userFragment;

    // 搜索历史记录适配器
    private SearchHistoryAdapter historyAdapter;
    // 热门搜索适配器
    private HotSearchAdapter hotAdapter;
    // 搜索帮助适配器
    private SearchTipAdapter tipAdapter;

    // 搜索历史缓存
    List<String> historyKeywords;
    // 热门搜索res
    List<ConfigInfo> hotWords;
    // 搜索帮助res
    List<ContentInfo> tipContents;

    // 当前搜索类型：0 内容，1 用户
    private int searchType;

    /**
     * Word of the last search. afterTextChanged compares the box against it, so putting this word
     * back into the box does not start a suggestion request.
     */
    private String keyword = "";
    /**
     * Hint from the cached search config. Submitting an empty box searches for it instead. It
     * stays empty when no config is cached.
     */
    String hint = "";

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // initViews must run first because the later steps use its views, and loadInitialData
        // needs the lists that initListeners creates.
        initViews();
        initListeners();
        loadInitialData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_cancel_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        // Cancel hides the keyboard before finishing, so it does not stay up over the previous
        // screen.
        if (item.getItemId() == R.id.action_cancel) {
            Analytics.onEvent(this, "srp_back_click",
                    null);
            ScreenUtils.hideKeyboard(SearchActivity.this, searchEdit);
            finish();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    /**
     * 
     * 初始化控件
     */
    private void initViews() {
        // 搜索输入框
        searchTypeTv = (TextView) toolbar.findViewById(R.id.search_type_tv);
        searchEdit = (EditText) toolbar.findViewById(R.id.search_et);
        clearButton = (ImageView) toolbar.findViewById(R.id.clear_search_iv);

        // 默认页
        defaultPage = (ScrollView) findViewById(R.id.default_page);
        noResultLayout = (RelativeLayout) findViewById(R.id.no_result_layout);
        noResultTip = (TextView) findViewById(R.id.no_result_tip_tv);
        historyLayout = (LinearLayout) findViewById(R.id.history_layout);
        hotLayout = (LinearLayout) findViewById(R.id.hot_layout);
        historyList = (NoScrollListView) findViewById(R.id.history_lv);
        hotList = (NoScrollListView) findViewById(R.id.hot_lv);

        // 搜索帮助页
        searchTipPage = (LinearLayout) findViewById(R.id.search_tip_page);
        tipsList = (ListView) findViewById(R.id.tips_lv);

        // 结果页
        resultPage = (FrameLayout) findViewById(R.id.search_result_page);
    }

    /**
     * 
     * 初始化各项目
     */
    private void initListeners() {
        // 初始化输入框
        setupSearchTextListeners();
        // 初始化fragment
        initFragments();

        // 初始化搜索历史
        historyKeywords = new ArrayList<String>();
        historyAdapter = new SearchHistoryAdapter(this, historyKeywords);
        historyList.setAdapter(historyAdapter);
        // Each history row reports the tapped TextView, so its text is the word to search again.
        historyAdapter.setItemClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String word = ((TextView) v).getText().toString();
                performSearch(word);
            }
        });

        // 初始化热门搜索
        hotWords = new ArrayList<ConfigInfo>();
        hotAdapter = new HotSearchAdapter(this, hotWords);
        hotList.setAdapter(hotAdapter);
        hotList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
                // Searches the row's value2 and logs a 1-based position, so the top row (position
                // 0) is sent as "1".
                performSearch(hotWords.get(position).value2);
                Map<String, String> clickEventMap = new HashMap<String, String>();
                clickEventMap.put("contentOrder",String.valueOf(position+1));
                Analytics.onEvent(SearchActivity.this, "sp_hotSearch_click", clickEventMap);
            }
        });

        // 初始化搜索帮助
        tipContents = new ArrayList<ContentInfo>();
        tipAdapter = new SearchTipAdapter(this, tipContents);
        tipsList.setAdapter(tipAdapter);
        tipsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
                // Suggestion rows bypass performSearch and open the video screen with the entry's
                // plid directly.
                FreeVideoActivity.start(SearchActivity.this, tipContents.get(position).plid, null, null);
                Analytics.onEvent(SearchActivity.this, "sumsearch", null);
            }
        });

        // Both go to onClick below, which tells them apart by view id.
        this.clearButton.setOnClickListener(this);
        this.searchEdit.setOnClickListener(this);

        // Touching any of these hides the keyboard through onTouch.
        defaultPage.setOnTouchListener(this);
        historyList.setOnTouchListener(this);
        hotList.setOnTouchListener(this);
        tipsList.setOnTouchListener(this);

        // Starts on the default page, with the clear icon hidden until text is entered or the box
        // gets focus again.
        showDefaultPage();
        clearButton.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        hideSearchInput();
        // Returning false leaves the touch unconsumed, so lists still scroll and receive item
        // clicks.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_type_tv:
                if (typePopup == null) {
                    typePopup = createTypePopup();
                }
                typePopup.showAsDropDown(v, 0, 0);
                break;
            case R.id.search_et:
                focusSearchInput();
                break;
            case R.id.clear_search_iv:
                // Emptying the text also fires afterTextChanged, which returns to the default page
                // as well.
                this.searchEdit.setText("");
                showDefaultPage();
                break;
            case R.id.clear_history_tv:
                // History is cleared only after the user confirms. The empty list is then saved to
                // CacheStore and the section hidden.
                DialogUtil.showConfirmDialog(this, R.string.clear_tip, R.string.search_clear_history_tip, R.string.sure, R.string.cancel, new DialogUtil.DialogCallback() {

                    @Override
                    public void onSure(Dialog dialog) {
                        historyKeywords.clear();
                        CacheStore.saveSearchHistory(historyKeywords);
                        refreshHistoryVisibility();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                break;
            // The two popup rows change the type. switchSearchType also dismisses the popup.
            case R.id.search_type_content_view:
                switchSearchType(0);
                break;
            case R.id.search_type_user_view:
                switchSearchType(1);
                break;
        }

    }

    /**
     * 
     * 获得焦点
     */
    private void focusSearchInput() {
        // hideSearchInput turns focusability off, so both flags have to be restored before
        // requestFocus can take effect.
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        // The clear icon comes back only when there is text to clear.
        if (searchEdit.getText().length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        }
        ScreenUtils.showKeyboard(SearchActivity.this, searchEdit);
    }

    /**
     * 
     * 隐藏输入法
     */
    private void hideSearchInput() {
        // Keeps the box unfocusable until a tap on it runs focusSearchInput again.
        searchEdit.setFocusable(false);
        clearButton.setVisibility(View.GONE);
        ScreenUtils.hideKeyboard(SearchActivity.this, searchEdit);
    }

    /**
     * 填充搜索框
     * 
     * @param word
     */
    private void fillSearchText(String word) {
        // An empty word leaves the box unchanged. Setting text fires the TextWatcher, which is why
        // performSearch stores keyword before calling this. The cursor is placed after the last
        // character.
        if (!TextUtils.isEmpty(word)) {
            searchEdit.setText(word);
            searchEdit.setSelection(word.length());
        }
    }

    /**
     * 搜索处理
     */
    private void setupSearchTextListeners() {
        // 设置搜索类型选择框
        switchSearchType(0);
        searchTypeTv.setOnClickListener(this);

        // 输入框
        ConfigInfo info = CacheStore.getSearchConfig();
        // Without a cached config, the hint field stays empty and the layout's hint is kept.
        if (info != null) {
            this.hint = info.value1; // 设置hint
            if (!TextUtils.isEmpty(hint)) {
                searchEdit.setHint(hint);
            }
        }

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                            int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                            int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied box, whether emptied by typing or by the clear icon, returns to the
                // default page. INVISIBLE keeps the icon's space in the layout.
                if (s.length() == 0) {
                    clearButton.setVisibility(View.INVISIBLE);
                    showDefaultPage();
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    // Suggestions are fetched only for content searches, and not when the text
                    // equals the last searched word. fillSearchText puts exactly that word in
                    // during performSearch, so without this check a search would immediately
                    // request suggestions for itself.
                    if (!s.toString().equals(keyword) && searchType == 0) {
                        requestSearchTips(s.toString());
                    }
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;
                // Accepts the keyboard's search action or an Enter key. The event can be null,
                // hence the null check before reading its key code.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                                || (event != null
                                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String word = searchEdit.getText().toString().trim();
                    // A blank submit falls back to the hint: with hint "x", it searches "x". If
                    // the hint is empty as well, nothing is searched, but the action is still
                    // reported as handled.
                    if (word.length() == 0) {
                        word = hint;
                        Map<String, String> clickEventMap = new HashMap<String, String>();
                        clickEventMap.put("keyword",hint);
                        Analytics.onEvent(SearchActivity.this, "Recword_search", clickEventMap);
                    } else {
                        Analytics.onEvent(SearchActivity.this, "sumsearch", null);
                    }
                    if (!TextUtils.isEmpty(word)) {
                        performSearch(word);
                    }
                    ret = true;
                }
                return ret;
            }
        });
    }

    /**
     * 初始化fragment
     */
    private void initFragments() {
        contentFragment = new SearchContentResultFragment();
        contentFragment.setTouchListener(this);
        contentFragment.setResultListener(this);

        userFragment = SearchUserFragment.loadArguments();
        userFragment.setTouchListener(this);
        userFragment.setCountListener(this);

        // Both fragments share the result container. performSearch shows one and hides the other,
        // and neither is seen while the container is GONE.
        getSupportFragmentManager().beginTransaction().add(R.id.search_result_page, contentFragment)
                        .add(R.id.search_result_page, userFragment).commit();
    }

    @Override
    public void onResultCount(int count) {
        // A zero count produces the no-result view only for user searches. Any other count, or any
        // content search, shows the result page.
        if (count == 0 && searchType == 1) {
            showNoResult();
            Analytics.onEvent(SearchActivity.this, "search_noresult", null);
        } else {
            showResultPage();
        }
    }

    /**
     * 
     * 创建选择搜索类型弹出框
     */
    private PopupWindow createTypePopup() {
        View popupView = getLayoutInflater().inflate(R.layout.layout_search_type_popup_view, null);
        popupView.findViewById(R.id.search_type_content_view).setOnClickListener(this);
        popupView.findViewById(R.id.search_type_user_view).setOnClickListener(this);
        // The true argument makes the popup focusable while it is shown.
        PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        true);
        popup.setTouchable(true);
        // The interceptor returns false, so touches pass on to normal handling.
        popup.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // The color has zero alpha, which gives the popup a transparent background.
        popup.setBackgroundDrawable(new ColorDrawable(0x000000));
        return popup;
    }

    /**
     * 
     * 切换搜索类型
     * 
     * @param type
     */
    private void switchSearchType(int type) {
        // The type is stored as given. Any value other than 0 or 1 still shows the content label.
        this.searchType = type;
        switch (type) {
            case 0:
                searchTypeTv.setText(R.string.search_type_content);
                break;
            case 1:
                searchTypeTv.setText(R.string.search_type_user);
                break;
            default:
                searchTypeTv.setText(R.string.search_type_content);
                break;
        }
        // The popup is still null on the first call, from setupSearchTextListeners, since it is
        // created only on a later tap.
        if (typePopup != null) typePopup.dismiss();
    }

    /**
     * 加载缓存数据
     */
    private void loadInitialData() {
        // 添加缓存historyKeywords
        historyKeywords.addAll(CacheStore.getSearchHistory());
        // 更新搜索缓存显示
        refreshHistoryVisibility();

        // 加载热门搜索
        loadHotWords();

    }

    /**
     * 
     * 加载热门搜索词
     */
    private void loadHotWords() {
        // Cleared first, so a second call from networkCallBack does not duplicate the words.
        hotWords.clear();
        List<ConfigInfo> infos = CacheStore.getHotWords();
        // With no cached words, the section is hidden and task 103 fetches them. networkCallBack
        // calls back here once the cache holds words.
        if (infos == null || infos.size() == 0) {
            hotLayout.setVisibility(View.GONE);
            NetworkManager.getInstance().startRequest(this, 103,
                            null, ApiUrls.HOT_SEARCH_CONFIG_URL);
        } else {
            hotLayout.setVisibility(View.VISIBLE);
            hotWords.addAll(infos);
            hotAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 
     * 刷新历史搜索按钮显示
     */
    void refreshHistoryVisibility() {
        // The adapter is notified only when there is something to show.
        if (historyKeywords.size() == 0) {
            historyLayout.setVisibility(View.GONE);
        } else {
            historyAdapter.notifyDataSetChanged();
            historyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新搜索帮助显示
     */
    private void updateTips() {
        // The adapter is always refreshed before a page is chosen. No suggestions means the
        // default page.
        tipAdapter.notifyDataSetChanged();
        if (tipContents.size() == 0) {
            showDefaultPage();
        } else {
            showTipPage();
        }
    }

    /**
     * 搜索处理
     * 
     * @param keyword
     */
    void performSearch(String keyword) {
        // keyword is stored before fillSearchText, so the watcher sees matching text and skips the
        // suggestion request. The pending task 101 is cancelled so a late suggestion reply does
        // not switch to the suggestion page.
        this.keyword = keyword;
        NetworkManager.getInstance().cancelTask(SearchActivity.this,
                        101);

        fillSearchText(keyword);

        // 从缓存中删除
        historyKeywords.remove(keyword);
        // 添加到缓存第一个
        historyKeywords.add(0, keyword);
        // The word is moved to the front without duplicating it, then the list is trimmed. With
        // six saved words, a new word makes seven, and the oldest, now at index 6, is dropped.
        // Re-searching a saved word keeps the count unchanged. At most one entry is trimmed per
        // search.
        if (historyKeywords.size() > 6) {
            // 只保留6个搜索历史
            historyKeywords.remove(6);
        }
        refreshHistoryVisibility();
        // 添加到缓存
        CacheStore.saveSearchHistory(historyKeywords);

        // Hides the keyboard and the clear icon before the results appear.
        hideSearchInput();

        // Only the fragment transaction happens here. The result page itself becomes visible when
        // a fragment reports through onResultCount.
        if (searchType == 0) {
            // 设置关键字，并搜索
            contentFragment.search(SearchActivity.this.keyword);
            // 显示fragment
            getSupportFragmentManager().beginTransaction().show(contentFragment).hide(userFragment).commit();
        } else {
            // 设置关键字，并搜索
            userFragment.setKeyword(SearchActivity.this.keyword);
            // 显示fragment
            getSupportFragmentManager().beginTransaction().show(userFragment).hide(contentFragment).commit();
        }

    }

    /**
     * 
     * 请求搜索帮助
     * 
     * @param keyword
     */
    private void requestSearchTips(String keyword) {
        // The earlier task 101 is cancelled before the next starts. The typed text is sent under
        // "keyword".
        NetworkManager.getInstance().cancelTask(SearchActivity.this,
                        101);
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("keyword", keyword);
        NetworkManager.getInstance().startRequestWithParams(this, 101,
                        null, ApiUrls.SEARCH_TIPS_URL, headers, null);
    }

    /**
     * 显示搜索结果页
     */
    private void showResultPage() {
        resultPage.setVisibility(View.VISIBLE);
        defaultPage.setVisibility(View.GONE);
        searchTipPage.setVisibility(View.GONE);
    }

    /**
     * 显示无搜索结果页
     */
    private void showNoResult() {
        // Reuses the default page with history hidden and the notice shown. The hot-word section
        // keeps its current visibility.
        resultPage.setVisibility(View.GONE);
        defaultPage.setVisibility(View.VISIBLE);
        historyLayout.setVisibility(View.GONE);
        
        noResultLayout.setVisibility(View.VISIBLE);
        noResultTip.setText(searchType == 1 ? R.string.search_no_user_result_tip : R.string.search_no_content_result_tip);
        searchTipPage.setVisibility(View.GONE);
        // The scroll to the top waits for layout because the notice was only just made visible.
        // The listener removes itself so it runs once, using the older method name below Jelly
        // Bean.
        ViewTreeObserver vto = noResultLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    noResultLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }else {
                    noResultLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                defaultPage.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }
    /**
     * 
     * 显示搜索帮助页
     */
    private void showTipPage() {
        resultPage.setVisibility(View.GONE);
        defaultPage.setVisibility(View.GONE);
        searchTipPage.setVisibility(View.VISIBLE);
    }

    /**
     * 
     * 显示默认页
     */
    private void showDefaultPage() {
        // Also hides any no-result notice left from an earlier search, and re-checks whether
        // history should show.
        resultPage.setVisibility(View.GONE);
        defaultPage.setVisibility(View.VISIBLE);
        refreshHistoryVisibility();
        noResultLayout.setVisibility(View.GONE);
        searchTipPage.setVisibility(View.GONE);
    }

    @Override
    public void onPreExecute(int taskId) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void networkCallBack(int taskId, Bundle params, NetResponse ret) {
        // Replies other than 200 are ignored, which leaves the lists as they were.
        if (ret.code == 200) {
            switch (taskId) {
                // 搜索帮助
                case 101:
                    // A null parse leaves the suggestions empty, which sends updateTips to the
                    // default page.
                    List<ContentInfo> infos = ret.parseByType(new TypeToken<List<ContentInfo>>() {
                    }.getType());
                    tipContents.clear();
                    if (infos!=null){
                        tipContents.addAll(infos);
                    }
                    updateTips();
                    break;
                // 热门搜索
                case 103:
                    // Hot words are read back from the cache after saving. loadHotWords runs again
                    // only when the cache now holds words, so a reply without words cannot cause a
                    // repeat request.
                    ConfigMap configMap = ret.parseByClass(ConfigMap.class);
                    CacheStore.saveConfigMap(configMap);
                    List<ConfigInfo> hotInfos = CacheStore.getHotWords();
                    if (configMap != null && hotInfos != null && hotInfos.size() > 0) {
                        loadHotWords();
                    }
                    break;
            }
        }
    }

    @Override
    public void onCancelled(int taskId) {

    }

}
