/*
 * Runs the app's main four-tab screen: a fling gallery of today's picks, the full course list with
 * a category popup, favourites, and download management, plus a custom popup menu and search
 * entry. Loading runs on plain worker threads that read through DataCenter and DBUtils and then
 * post integer message codes to UIHandler, which does the adapter binding and view updates for
 * their results. Fields such as mOrgVideoList, favorsdata, coursesdata and the two download lists
 * are written by those workers and read on the UI thread. findViewsById must run before initView,
 * and setMenu before any tab change, because the tab listener and topController use the fields
 * they fill.
 */
package com.netease.vopen.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.SearchRecentSuggestions;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.netease.mobileanalysis.MobileAgent;
import com.netease.vopen.R;
import com.netease.vopen.db.DBUtils;
import com.netease.vopen.download.VopenDownLoadThread;
import com.netease.vopen.util.BaseDownloadAdapter;
import com.netease.vopen.util.BaseImageDownloader;
import com.netease.vopen.util.BasePageViewAdapter;
import com.netease.vopen.util.ComparatorCourse;
import com.netease.vopen.util.DataCenter;
import com.netease.vopen.util.Dict;
import com.netease.vopen.util.DownloaddingAdapter;
import com.netease.vopen.util.FlingGallery;
import com.netease.vopen.util.GalleryViewItem;
import com.netease.vopen.widget.MergeAdapter;
import com.netease.vopen.util.StringUtil;
import com.netease.vopen.util.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the item click listener for both the all-courses and favourites lists; onItemClick
 * branches on menuFlag to decide which data list the clicked position indexes.
 */
public class Index extends Base implements AdapterView.OnItemClickListener {

    private TabHost tabs;
    private TabWidget tabWidget;
    /**
     * One prebuilt gallery page per today entry, rebuilt on message 10; the gallery adapter
     * returns these by position instead of inflating new views.
     */
    private View[] todayvideoView;
    /**
     * Tag of the current tab, set first thing in the tab listener; the popup menu, onItemClick and
     * onResume all branch on it.
     */
    private String menuFlag = "todayvideo";

    // gallery useful
    private FlingGallery mGallery;
    /**
     * Holds the current tab tag after each switch; onTouchEvent and dispatchTouchEvent send
     * touches to the gallery only while it equals todayvideo.
     */
    private String todayvideo_slider = "";
    private ListView allvideo_list;
    private BasePageViewAdapter adapter = null;
    /**
     * Rows of the all-courses list, replaced by message 20 and indexed by position in onItemClick,
     * so it must stay the list bound to allvideo_list.
     */
    private List<HashMap<String, Object>> coursesdata = new ArrayList<HashMap<String, Object>>();
    private BasePageViewAdapter fadapter = null;
    /**
     * Favourites, reassigned on worker threads by initFavorvideo and CheckFavorNum;
     * addupdate4favor writes an updatenum entry into each matched map, which the row badges and
     * onItemClick read.
     */
    private List<HashMap<String, Object>> favorsdata = new ArrayList<HashMap<String, Object>>();
    private TextView index_top_main_text;
    private ListView favorvideo_list;
    private LinearLayout no_favorcontent;
    /**
     * Badge view on the favourite tab indicator, captured by getTabView for key 3 and shown by
     * message 1000.
     */
    private TextView tab_fav_num;
    /**
     * Category tags passed to DataCenter.getTagVideo through seltag and compared in setbackgroup
     * to pick the highlighted popup row.
     */
    private static final String ZR = "最热";
    private static final String XL = "心理";
    private static final String SL = "数理";
    private static final String ZX = "哲学";
    private static final String RW = "人文";
    private static final String JJ = "经济";
    private static final String TED = "TED";
    private LinearLayout mUpdateView;
    private ImageView guideview;
    private LinearLayout layoutTodayideo;
    /**
     * First-visit flags: the tab listener clears each one the first time its tab opens, so the
     * one-time work in that branch runs once. IS_TODAYVIDEO is never cleared in this class, so
     * initView always loads the gallery.
     */
    private boolean IS_TODAYVIDEO = true;
    private boolean IS_ALLVIDEO = true;
    private boolean IS_FAVORVIDEO = true;
    private boolean IS_DOWNLOAD = true;
    private TextView index_list_update_num;

    private enum TabEnum {
        Todayvideo, Allvideo, Favorvideo
    };

    /**
     * Filled by the worker in initTodayvideo before it posts 10, so case 10 reads a finished list.
     */
    private List<HashMap<String, Object>> mTodayVideoList;
    private LinearLayout indextop_coursetitle;
    /**
     * Category drop-down; rows coursetypeN are the click targets and coursetypeN1 carry the
     * highlight background, which the course listeners give to one row while clearing the others.
     */
    private PopupWindow coursetypepopWindow;
    private RelativeLayout coursetype1;
    private RelativeLayout coursetype11;
    private RelativeLayout coursetype2;
    private RelativeLayout coursetype21;
    private RelativeLayout coursetype3;
    private RelativeLayout coursetype31;
    private RelativeLayout coursetype4;
    private RelativeLayout coursetype41;
    private RelativeLayout coursetype5;
    private RelativeLayout coursetype51;
    private RelativeLayout coursetype6;
    private RelativeLayout coursetype61;
    private RelativeLayout coursetype7;
    private RelativeLayout coursetype71;
    private RelativeLayout coursetype8;
    private RelativeLayout coursetype81;

    /**
     * Started once in onCreate to compute the favourite tab badge before the favourite tab is ever
     * opened.
     */
    private Thread checkFavorNum;

    private TabEnum currentTab = TabEnum.Todayvideo;
    private int moveFlag = 0;
    /**
     * Selected category, empty for all courses; read by the worker in loadingTagVideo, by the
     * all-courses title and by setbackgroup.
     */
    private String seltag = "";
    private ImageButton downloadding_btn;
    private ImageButton downloaded_btn;
    private ProgressBar top_progressbar;
    private BaseImageDownloader imageDownloader;
    /**
     * Read from the launching intent in onCreate; onResume consumes it once to open the favourites
     * tab.
     */
    private boolean ispush = false;
    private boolean mIsExecute = false;
    /**
     * One adapter per in-progress course group, sized to downloaddingList; slots for empty groups
     * stay null.
     */
    private DownloaddingAdapter[] downloaddingChildadapter;
    private MergeAdapter downloaddingAdapter;
    private MergeAdapter downloadedAdapter;
    private View download_manager;
    private ListView downloaddling_list;
    private ListView downloaded_list;
    private View no_download_data;
    private TextView no_download_data_title;
    private TextView no_download_data_desc;
    private TextView memory_size;
    private View memory_size_listfoot_lay;
    private TextView memory_size_text;
    private BaseImageDownloader mImageDownloader;
    /**
     * Grouped per course, each inner list holding that course's episodes. getDownloadingCount and
     * getDownloadedCount reload these two fields as a side effect of counting.
     */
    private List<List<Map<String, Object>>> downloaddingList;
    private List<List<Map<String, String>>> downloadedList;
    private TextView tab_download_num;
    private Animation favorupdate;
    private LinearLayout menu_playrecord;
    private LinearLayout menu_search;
    private LinearLayout menu_setting;
    private LinearLayout menu_exit;
    private LinearLayout menu_refresh_4favority;
    private LinearLayout menu_login_4favority;
    private LinearLayout menu_delete_4favority;
    private LinearLayout menu_search_4favority;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.indexguide);
        // Seeds the master course list from the app object; the workers reload it from the
        // database only when StringUtil.checkObj rejects it.
        mOrgVideoList = app.getmOrgVideoList();
        findViewsById();
        initView();
        setMenu();
        setListener();
        mImageDownloader = new BaseImageDownloader(this, null);
        mImageDownloader.setMode(BaseImageDownloader.Mode.CORRECT);
        ispush = getIntent().getBooleanExtra("ispush", false);
        // Typed keys that no view handles start the application's search UI.
        setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);
        // The launch intent goes through the same search handling as later intents, so a launch
        // that carries ACTION_SEARCH is forwarded straight to the search screen.
        handleSearchQuery(getIntent());
        indextop_coursetitle.setBackgroundDrawable(null);
        // Computes the favourite update badge in the background; it posts 1000, whose handler
        // needs tab_fav_num, which initView has already set.
        checkFavorNum = new Thread(new CheckFavorNum());
        checkFavorNum.start();
    }

    /**
     * Records the query text as a recent suggestion and, for ACTION_SEARCH intents only, forwards
     * it to the search screen.
     */
    private void handleSearchQuery(Intent queryIntent) {
        String queryAction = queryIntent.getAction();
        // 两个参数中的第一个是所使用的 content provider 的 authority，应该和可搜索元数据文件中的
        // android:authorities 属性中的值相匹配。第二个参数是搜索接口的模式编号。
        SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
                "com.netease.vopen.query.SearchSuggestionSampleProvider",
                SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
        // The query is read and saved before the action test, so every intent passed here, the
        // plain launch intent included, reaches saveRecentQuery.
        String queryString = queryIntent.getStringExtra(SearchManager.QUERY);
        // 把一个查询字符串存成最近的查询记录。
        suggestions.saveRecentQuery(queryString, null);
        if (Intent.ACTION_SEARCH.equals(queryAction)) {
            // 处理搜索查询。
            onSearch(queryIntent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // 用新的意图替换旧的意图，再和 onCreate 中一样处理搜索查询
        setIntent(intent);
        handleSearchQuery(intent);
    }

    // 搜索具体的实现，跳转页面
    private void onSearch(Intent intent) {
        String queryString = intent.getStringExtra(SearchManager.QUERY);
        Intent searchintent = new Intent(this, Vsearch.class);
        searchintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle b = new Bundle();
        // The search screen receives the query in a Bundle under the key query.
        b.putString("query", queryString);
        searchintent.putExtras(b);
        startActivity(searchintent);
    }

    private void findViewsById() {
        guideview = (ImageView) findViewById(R.id.indexpage_guide);
        indextop_coursetitle = (LinearLayout) findViewById(R.id.indextop_coursetitle_22);
        // The course-title bar starts disabled because the first tab is the today tab;
        // topController enables it only on the all-courses tab.
        indextop_coursetitle.setEnabled(false);
        index_top_main_text = (TextView) findViewById(R.id.index_top_main_text);
        index_top_main_text.setText(getResources().getString(
                R.string.title_todayvideo));
        allvideo_list = (ListView) findViewById(R.id.allvideo_list);
        favorvideo_list = (ListView) findViewById(R.id.favorvideo_list);
        no_favorcontent = (LinearLayout) findViewById(R.id.no_favorcontent);
        top_progressbar = (ProgressBar) findViewById(R.id.top_progressbar);
        downloadding_btn = (ImageButton) findViewById(R.id.downloadding_manage);
        downloaded_btn = (ImageButton) findViewById(R.id.downloaded_manage);
        downloaddling_list = (ListView) findViewById(R.id.downloadding_list);
        downloaded_list = (ListView) findViewById(R.id.downloaded_list);

        // Shared by the list adapters built in UIHandler; mImageDownloader, created in onCreate,
        // serves the header thumbnails on the download screens.
        imageDownloader = new BaseImageDownloader(this, null);
        imageDownloader.setMode(BaseImageDownloader.Mode.CORRECT);

        // 课程下拉框
        View layout = View.inflate(getApplicationContext(),
                R.layout.popwindow_list, null);
        // The popup content is inflated on its own, not as part of the activity layout, so its
        // rows are looked up through layout rather than findViewById.
        coursetype1 = (RelativeLayout) layout.findViewById(R.id.coursetype1);
        coursetype11 = (RelativeLayout) layout.findViewById(R.id.coursetype11);
        coursetype2 = (RelativeLayout) layout.findViewById(R.id.coursetype2);
        coursetype21 = (RelativeLayout) layout.findViewById(R.id.coursetype21);
        coursetype3 = (RelativeLayout) layout.findViewById(R.id.coursetype3);
        coursetype31 = (RelativeLayout) layout.findViewById(R.id.coursetype31);
        coursetype4 = (RelativeLayout) layout.findViewById(R.id.coursetype4);
        coursetype41 = (RelativeLayout) layout.findViewById(R.id.coursetype41);
        coursetype5 = (RelativeLayout) layout.findViewById(R.id.coursetype5);
        coursetype51 = (RelativeLayout) layout.findViewById(R.id.coursetype51);
        coursetype6 = (RelativeLayout) layout.findViewById(R.id.coursetype6);
        coursetype61 = (RelativeLayout) layout.findViewById(R.id.coursetype61);
        coursetype7 = (RelativeLayout) layout.findViewById(R.id.coursetype7);
        coursetype71 = (RelativeLayout) layout.findViewById(R.id.coursetype71);
        coursetype8 = (RelativeLayout) layout.findViewById(R.id.coursetype8);
        coursetype81 = (RelativeLayout) layout.findViewById(R.id.coursetype81);
        // Row 11 starts highlighted to match the initial empty seltag, which stands for all
        // courses.
        coursetype11
                .setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.itembg));
        coursetype21.setBackgroundDrawable(null);
        coursetype31.setBackgroundDrawable(null);
        coursetype41.setBackgroundDrawable(null);
        coursetype51.setBackgroundDrawable(null);
        coursetype61.setBackgroundDrawable(null);
        coursetype71.setBackgroundDrawable(null);
        coursetype81.setBackgroundDrawable(null);
        // Full width and content height; topallvideotype_Listener shows it later at a
        // screen-dependent vertical offset.
        coursetypepopWindow = new PopupWindow(layout, LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        coursetypepopWindow.setAnimationStyle(R.style.coursetypePopupAnimation);

        download_manager = findViewById(R.id.download_manager);
        no_download_data = findViewById(R.id.no_download_data);
        no_download_data_title = (TextView) no_download_data
                .findViewById(R.id.no_download_data_title);
        no_download_data_desc = (TextView) no_download_data
                .findViewById(R.id.no_download_data_desc);
        memory_size = (TextView) findViewById(R.id.memory_size);
        memory_size_listfoot_lay = View.inflate(getApplicationContext(),
                R.layout.download_success_foot, null);
        // Added before any adapter is set, as older ListView versions require, and not selectable;
        // initDownloaded toggles its visibility and writes the storage summary into
        // memory_size_text.
        downloaded_list.addFooterView(memory_size_listfoot_lay, null, false);
        memory_size_text = (TextView) memory_size_listfoot_lay
                .findViewById(R.id.memory_size_list);
    }

    private void setListener() {
        // Both lists share this activity's onItemClick, which uses menuFlag to tell them apart.
        allvideo_list.setOnItemClickListener(this);
        favorvideo_list.setOnItemClickListener(this);
        indextop_coursetitle.setOnClickListener(topallvideotype_Listener);
        coursetype1.setOnClickListener(course1_Listener);
        coursetype2.setOnClickListener(course2_Listener);
        coursetype3.setOnClickListener(course3_Listener);
        coursetype4.setOnClickListener(course4_Listener);
        coursetype5.setOnClickListener(course5_Listener);
        coursetype6.setOnClickListener(course6_Listener);
        coursetype7.setOnClickListener(course7_Listener);
        coursetype8.setOnClickListener(course8_Listener);
        guideview.setOnClickListener(guideClickListener);
        downloadding_btn.setOnClickListener(downLoaddingListener);
        // The in-progress button starts unclickable because that sub-view is the default;
        // setTextBackground flips clickability on each switch.
        downloadding_btn.setClickable(false);
        downloaded_btn.setOnClickListener(downLoadedListener);
    }

    /**
     * Re-applies the highlight for the current seltag each time the popup opens: the empty tag
     * marks row 11 and each of the six named tags marks its own row, while any other value leaves
     * rows 11 to 71 cleared.
     */
    private void setbackgroup(String tag) {
        coursetype11.setBackgroundDrawable(null);
        coursetype21.setBackgroundDrawable(null);
        coursetype31.setBackgroundDrawable(null);
        coursetype41.setBackgroundDrawable(null);
        coursetype51.setBackgroundDrawable(null);
        coursetype61.setBackgroundDrawable(null);
        coursetype71.setBackgroundDrawable(null);
        if ("".equals(tag)) {
            coursetype11.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.itembg));
        } else if (tag.equals(ZR)) {
            coursetype21.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.itembg));
        } else if (tag.equals(XL)) {
            coursetype31.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.itembg));
        } else if (tag.equals(SL)) {
            coursetype41.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.itembg));
        } else if (tag.equals(ZX)) {
            coursetype51.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.itembg));
        } else if (tag.equals(RW)) {
            coursetype61.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.itembg));
        } else if (tag.equals(JJ)) {
            coursetype71.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.itembg));
        }
    }

    /**
     * Builds four tabs whose tags (todayvideo, allvideo, favorvideo, download) are the ids the
     * listener and menuFlag compare against; indicator views come from getTabView, which also
     * captures the badge TextViews.
     */
    private void initView() {
        tabs = (TabHost) findViewById(R.id.tabhost);
        tabs.setup();
        tabWidget = tabs.getTabWidget();

        // Tab1'tag 用于处理tab切换
        TabHost.TabSpec spec = tabs.newTabSpec("todayvideo");
        spec.setContent(R.id.tab_todayvideo);
        spec.setIndicator(getTabView(1));
        tabs.addTab(spec);

        spec = tabs.newTabSpec("allvideo");
        spec.setContent(R.id.tab_allvideo);
        spec.setIndicator(getTabView(2));
        tabs.addTab(spec);

        spec = tabs.newTabSpec("favorvideo");
        spec.setContent(R.id.tab_favorvideo);
        spec.setIndicator(getTabView(3));
        tabs.addTab(spec);

        spec = tabs.newTabSpec("download");
        spec.setContent(R.id.tab_download);
        spec.setIndicator(getTabView(4));
        tabs.addTab(spec);

        // The first tab is selected and styled before the listener is registered, so setup
        // triggers no onTabChanged call.
        tabs.setCurrentTab(0);
        onItemSelect(0);
        // 选中tab回调
        tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // menuFlag is updated before any branch, so menus and item clicks see the new tab
                // even if loading for it fails.
                menuFlag = tabId;
                mIsExecute = false;
                // The all-courses list loads only on the first visit; later visits keep whatever
                // list or category filter was last bound.
                if (IS_ALLVIDEO && "allvideo".equals(tabId)) {
                    todayvideo_slider = null;
                    currentTab = TabEnum.Allvideo;

                    initAllvideo();

                    IS_ALLVIDEO = false;
                } else if (IS_FAVORVIDEO && "favorvideo".equals(tabId)) {
                    todayvideo_slider = null;
                    currentTab = TabEnum.Favorvideo;
                    IS_FAVORVIDEO = false;
                    // 判断是否显示指导页
                    boolean vopenguide = set_prefs.getBoolean("vopenguide", true);
                    if (vopenguide) {
                        guideview.setVisibility(View.VISIBLE);
                    } else {
                        guideview.setVisibility(View.GONE);
                    }
                } else if (IS_DOWNLOAD && "download".equals(tabId)) {
                    IS_DOWNLOAD = false;
                }

                // Restyles the indicators for the new index, then sets the title bar and menu rows
                // for the tab.
                int sel = tabs.getCurrentTab();
                onItemSelect(sel);
                topController(tabId);

                if (coursetypepopWindow.isShowing()) {
                    coursetypepopWindow.dismiss();
                }

                if ("todayvideo".equals(tabId)) {
                    download_manager.setVisibility(View.GONE);
                    MobileAgent.setEvent(Index.this, "TABCLICK", "今日推荐");
                    todayvideo_slider = "todayvideo";
                    currentTab = TabEnum.Allvideo;
                    index_top_main_text.setText(getResources().getString(
                            R.string.title_todayvideo));
                    index_top_main_text.setVisibility(View.VISIBLE);
                } else if ("allvideo".equals(tabId)) {
                    download_manager.setVisibility(View.GONE);
                    MobileAgent.setEvent(Index.this, "TABCLICK", "全部课程");
                    // The title reflects the last category chosen: an empty seltag gives the all
                    // title, otherwise the tag followed by a fixed suffix.
                    todayvideo_slider = "allvideo";
                    index_top_main_text.setText(("".equals(seltag) ? "全部"
                            : seltag) + "课程");// 是否点击了特定课程
                    index_top_main_text.setVisibility(View.VISIBLE);
                } else if ("favorvideo".equals(tabId)) {
                    download_manager.setVisibility(View.GONE);
                    MobileAgent.setEvent(Index.this, "TABCLICK", "我的收藏");
                    todayvideo_slider = "favorvideo";
                    currentTab = TabEnum.Favorvideo;
                    index_top_main_text.setText(getResources().getString(
                            R.string.title_favorvideo));

                    // Unlike the all-courses list, favourites reload on every visit, so new
                    // favourites and update counts show.
                    initFavorvideo();
                    index_top_main_text.setVisibility(View.VISIBLE);
                } else if ("download".equals(tabId)) {
                    MobileAgent.setEvent(Index.this, "TABCLICK", "我的下载");
                    download_manager.setVisibility(View.VISIBLE);
                    index_top_main_text.setVisibility(View.GONE);
                    mIsExecute = true;
                    // Picks the sub-view: the finished list only when nothing is pending and
                    // something has finished, e.g. 0 pending and 3 finished. Every other case,
                    // both empty included, shows the in-progress view with its empty message. Both
                    // counts also reload the download list fields.
                    if (getDownloadingCount() <= 0 && getDownloadedCount() > 0) {
                        initDownloaded();
                    } else {
                        initDownloadding();
                    }
                }
            }
        });

        // This creates mGallery, which onTouchEvent uses whenever the today tab is current.
        if (IS_TODAYVIDEO) {
            MobileAgent.setEvent(Index.this, "TABCLICK", "今日推荐");
            todayvideo_slider = "todayvideo";
            initTodayvideo();
        }
    }

    /**
     * Rebuilds the in-progress view from the database: one MergeAdapter section per non-empty
     * course group, made of a header row with course details followed by a DownloaddingAdapter for
     * that group's episodes. The list is passed to the app object only when it has at least one
     * group.
     */
    private void initDownloadding() {
        memory_size.setVisibility(View.GONE);
        setTextBackground(0);
        mIsExecute = true;
        downloaddingList = DataCenter.getNeedDownList(app.getDb(), Index.this);

        // 刷新前先清空列表
        downloaddling_list.setAdapter(null);

        if (downloaddingList.size() == 0) {
            no_download_data.setVisibility(View.VISIBLE);
            no_download_data_title.setText(getResources().getString(
                    R.string.no_download_data_titleing));
            no_download_data_desc.setText(getResources().getString(
                    R.string.no_download_data_descing));
        } else {
            app.setDownloaddingList(downloaddingList);

            no_download_data.setVisibility(View.GONE);

            // 当前下载
            downloaddingChildadapter = new DownloaddingAdapter[downloaddingList
                    .size()];
            downloaddingAdapter = new MergeAdapter();

            final LayoutInflater inflater = getLayoutInflater();

            for (int i = 0; i < downloaddingList.size(); i++) {
                List<Map<String, Object>> childList = downloaddingList.get(i);
                // Empty groups get neither a header nor an adapter, and their slot in
                // downloaddingChildadapter stays null.
                if (childList.size() > 0) {
                    View titleLayout = inflater.inflate(
                            R.layout.download_course_text, null);

                    final TextView title = (TextView) titleLayout
                            .findViewById(R.id.index_list_item_title);

                    ImageView imgView = (ImageView) titleLayout
                            .findViewById(R.id.index_list_item_img);
                    TextView type = (TextView) titleLayout
                            .findViewById(R.id.index_list_item_type);
                    TextView courseNum = (TextView) titleLayout
                            .findViewById(R.id.index_list_item_playcount);
                    TextView translate = (TextView) titleLayout
                            .findViewById(R.id.index_list_item_updatedcount);

                    // The first episode of the group supplies the course id and name used by the
                    // header and its click target.
                    Map<String, Object> map_ = childList.get(0);
                    final String pild_ = (String) map_.get("c_id");
                    try {
                        title.setText((String) map_.get("c_name"));

                        // The header is added before the detail lookup, so a JSONException while
                        // reading the details still leaves the header and its adapter in the list,
                        // with only the fields set so far filled.
                        downloaddingAdapter.addView(titleLayout);

                        // Details come from the local store for the current screentype; image
                        // path, type and both counts are read from the returned JSON.
                        JSONObject jobj = DataCenter.getLocalVDetail(
                                app.getDb(), pild_, screentype);

                        int imgWidth, imgHeight;

                        // Header thumbnails use a fixed 93 by 124 size here whatever the
                        // screentype, unlike the list adapters in UIHandler.
                        imgWidth = 93;
                        imgHeight = 124;

                        mImageDownloader.setBitmapWandH(imgWidth, imgHeight,
                                "N");
                        mImageDownloader.setThread(Thread.currentThread());
                        mImageDownloader.download(jobj.getString(Dict.imgpath),
                                imgView);
                        type.setText(jobj.getString(Dict.type));
                        courseNum.setText(jobj.getString(Dict.playcount));
                        translate.setText(jobj.getString(Dict.updated_playcount));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Tapping a header opens the detail screen for that course id, passed under
                    // _vplid.
                    titleLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Index.this,
                                    VDetail.class);
                            Bundle b = new Bundle();
                            b.putString("_vplid", pild_);
                            intent.putExtras(b);
                            startActivity(intent);
                        }
                    });

                    // The five keys of each episode map are paired by position with the five item
                    // views: cs_showid to the id text, c_d_status to status, c_percent to percent,
                    // t_d_tag to the operation control and c_progress_bar to the progress bar.
                    downloaddingChildadapter[i] = new DownloaddingAdapter(
                            this, childList, R.layout.download_course_item,
                            new String[] {
                                    "cs_showid",
                                    "c_d_status",
                                    "c_percent",
                                    "t_d_tag",
                                    "c_progress_bar" },
                            new int[] { R.id.download_courseid_text,
                                    R.id.download_status_text,
                                    R.id.download_percent_text,
                                    R.id.download_operation,
                                    R.id.download_progressbar }, app.getDb());
                    downloaddingAdapter.addAdapter(downloaddingChildadapter[i]);
                }
            }
            // Bound after every section is added; UIHandler case 2001 afterwards only calls
            // notifyDataSetChanged on this adapter unless the app's list counter is still 0.
            downloaddling_list.setAdapter(downloaddingAdapter);
        }
    }

    /**
     * Builds the finished-downloads view in the same header-plus-section form, using
     * BaseDownloadAdapter over String-valued maps, with each group sorted before binding. The
     * storage summary goes to the standalone memory_size text when nothing has finished, and to
     * the list footer otherwise.
     */
    private void initDownloaded() {
        setTextBackground(1);
        downloadedList = DataCenter.getAlreadyfinishList(app.getDb());
        // Computed before the empty check because both branches display it.
        String sizeString = getAllSizeString();
        // 刷新前先清空列表
        downloaded_list.setAdapter(null);
        if (downloadedList.size() == 0) {
            no_download_data.setVisibility(View.VISIBLE);
            no_download_data_title.setText(getResources().getString(
                    R.string.no_download_data_titleed));
            no_download_data_desc.setText(getResources().getString(
                    R.string.no_download_data_desced));

            memory_size.setVisibility(View.VISIBLE);
            // The footer is hidden in the empty case because memory_size shows the same text on
            // its own.
            memory_size_listfoot_lay.setVisibility(View.GONE);
            memory_size.setText(sizeString);

        } else {
            memory_size.setVisibility(View.GONE);
            no_download_data.setVisibility(View.GONE);

            // 下载成功
            downloadedAdapter = new MergeAdapter();
            LayoutInflater inflater = getLayoutInflater();

            for (List<Map<String, String>> childList : downloadedList) {
                if (childList.size() > 0) {
                    View titleLayout = inflater.inflate(
                            R.layout.download_course_text, null);

                    final TextView title = (TextView) titleLayout
                            .findViewById(R.id.index_list_item_title);

                    ImageView imgView = (ImageView) titleLayout
                            .findViewById(R.id.index_list_item_img);
                    TextView type = (TextView) titleLayout
                            .findViewById(R.id.index_list_item_type);
                    TextView courseNum = (TextView) titleLayout
                            .findViewById(R.id.index_list_item_playcount);
                    TextView translate = (TextView) titleLayout
                            .findViewById(R.id.index_list_item_updatedcount);

                    Map<String, String> map_ = childList.get(0);
                    final String pild_ = map_.get("c_id");

                    try {
                        title.setText(map_.get("c_name"));

                        downloadedAdapter.addView(titleLayout);

                        JSONObject jobj = DataCenter.getLocalVDetail(
                                app.getDb(), pild_, screentype);

                        int imgWidth, imgHeight;

                        imgWidth = 93;
                        imgHeight = 124;

                        mImageDownloader.setBitmapWandH(imgWidth, imgHeight,
                                "N");
                        mImageDownloader.setThread(Thread.currentThread());
                        mImageDownloader.download(jobj.getString(Dict.imgpath),
                                imgView);
                        type.setText(jobj.getString(Dict.type));
                        courseNum.setText(jobj.getString(Dict.playcount));
                        translate.setText(jobj.getString(Dict.updated_playcount));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    titleLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Index.this,
                                    VDetail.class);
                            Bundle b = new Bundle();
                            b.putString("_vplid", pild_);
                            intent.putExtras(b);
                            startActivity(intent);
                        }
                    });
                    // Sorts the group list in place before it is handed to the adapter, so rows
                    // appear in ComparatorCourse order rather than database order.
                    sortList(childList);
                    // Three keys feed the selection id text, the size text and the play image of
                    // each finished episode row.
                    BaseDownloadAdapter baseAdapter = new BaseDownloadAdapter(
                            this, app, childList,
                            R.layout.download_course_success, new String[] {
                                    "cs_showid",
                                    "c_all_size",
                                    "image"

                            }, new int[] { R.id.c_selectid,
                                    R.id.c_select_size, R.id.c_image_toplay },
                            null);

                    downloadedAdapter.addAdapter(baseAdapter);
                }
            }

            memory_size_listfoot_lay.setVisibility(View.VISIBLE);
            memory_size_text.setText(sizeString);

            downloaded_list.setAdapter(downloadedAdapter);
        }

    }

    private void sortList(List<Map<String, String>> sort) {
        ComparatorCourse comparator = new ComparatorCourse();
        Collections.sort(sort, comparator);
    }

    /**
     * Builds the storage line from two numbers: the download size DataCenter reports for the fixed
     * status arguments, and the SD card's remaining size minus that amount. For example 2 GB
     * remaining and 500 MB downloaded gives 500 MB downloaded and 1.5 GB available, each formatted
     * by Tools.getSizeStr.
     */
    private String getAllSizeString() {
        String sizeString = "已下载";
        long sdcardAllLength = Tools.readSDCardRemainSize();
        long selectSize = DataCenter.getSelectedDownloadSize(app.getDb(), "-1",
                "0", "1", "2", "3");
        String s_size = Tools.getSizeStr(selectSize, 2, -1);
        String all_size = Tools.getSizeStr(sdcardAllLength - selectSize, 2, -1);
        sizeString = sizeString + s_size + " 可用空间" + all_size;
        return sizeString;
    }

    /**
     * Which download sub-view is showing: -1 until setTextBackground first runs, then DOWNLOADDING
     * or DOWNLOADED; onResume and the delete menu branch on it.
     */
    private int downType = -1;
    private final int DOWNLOADDING = 0;
    private final int DOWNLOADED = 1;
    /**
     * Tapping the guide clears vopenguide so later favourites visits and key presses no longer
     * show it.
     */
    private View.OnClickListener guideClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            set_prefs.edit().putBoolean("vopenguide", false).commit();
            guideview.setVisibility(View.GONE);
        }
    };
    /**
     * All-courses choice: highlights row 11, clears the rest, reloads all courses and stores
     * top_tab as 1 in preferences.
     */
    private View.OnClickListener course1_Listener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            coursetype11
                    .setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.itembg));
            coursetype21.setBackgroundDrawable(null);
            coursetype31.setBackgroundDrawable(null);
            coursetype41.setBackgroundDrawable(null);
            coursetype51.setBackgroundDrawable(null);
            coursetype61.setBackgroundDrawable(null);
            coursetype71.setBackgroundDrawable(null);
            coursetype81.setBackgroundDrawable(null);
            index_top_main_text.setText("全部课程");
            initAllvideo();
            // seltag is reset after initAllvideo starts; that worker does not read seltag, so the
            // order does not matter for this branch.
            seltag = "";

            SharedPreferences.Editor e = set_prefs.edit();
            e.putInt("top_tab", 1);
            e.commit();
            coursetypepopWindow.dismiss();
            // detail_down_bk marks the popup as closed; the opener sets detail_up_bk while it is
            // shown.
            indextop_coursetitle
                    .setBackgroundResource(R.drawable.detail_down_bk);
        }
    };
    /**
     * Each category listener follows one pattern: highlight its own row, clear the others, set the
     * title and seltag, start loadingTagVideo, then close the popup.
     */
    private View.OnClickListener course2_Listener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            coursetype21
                    .setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.itembg));
            coursetype11.setBackgroundDrawable(null);
            coursetype31.setBackgroundDrawable(null);
            coursetype41.setBackgroundDrawable(null);
            coursetype51.setBackgroundDrawable(null);
            coursetype61.setBackgroundDrawable(null);
            coursetype71.setBackgroundDrawable(null);
            coursetype81.setBackgroundDrawable(null);
            index_top_main_text.setText("最热课程");
            // seltag must be set before loadingTagVideo, because that worker reads the field when
            // it runs to choose the tag.
            seltag = ZR;
            loadingTagVideo();
            coursetypepopWindow.dismiss();
            indextop_coursetitle
                    .setBackgroundResource(R.drawable.detail_down_bk);
        }
    };
    private View.OnClickListener course3_Listener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            coursetype31
                    .setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.itembg));
            coursetype21.setBackgroundDrawable(null);
            coursetype11.setBackgroundDrawable(null);
            coursetype41.setBackgroundDrawable(null);
            coursetype51.setBackgroundDrawable(null);
            coursetype61.setBackgroundDrawable(null);
            coursetype71.setBackgroundDrawable(null);
            coursetype81.setBackgroundDrawable(null);
            index_top_main_text.setText("心理课程");
            seltag = XL;
            loadingTagVideo();
            coursetypepopWindow.dismiss();
            indextop_coursetitle
                    .setBackgroundResource(R.drawable.detail_down_bk);
        }
    };
    private View.OnClickListener course4_Listener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            coursetype41
                    .setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.itembg));
            coursetype21.setBackgroundDrawable(null);
            coursetype31.setBackgroundDrawable(null);
            coursetype11.setBackgroundDrawable(null);
            coursetype51.setBackgroundDrawable(null);
            coursetype61.setBackgroundDrawable(null);
            coursetype71.setBackgroundDrawable(null);
            coursetype81.setBackgroundDrawable(null);
            index_top_main_text.setText("数理课程");
            seltag = SL;
            loadingTagVideo();
            coursetypepopWindow.dismiss();
            indextop_coursetitle
                    .setBackgroundResource(R.drawable.detail_down_bk);
        }
    };
    private View.OnClickListener course5_Listener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            coursetype51
                    .setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.itembg));
            coursetype21.setBackgroundDrawable(null);
            coursetype31.setBackgroundDrawable(null);
            coursetype41.setBackgroundDrawable(null);
            coursetype11.setBackgroundDrawable(null);
            coursetype61.setBackgroundDrawable(null);
            coursetype71.setBackgroundDrawable(null);
            coursetype81.setBackgroundDrawable(null);
            index_top_main_text.setText("哲学课程");
            seltag = ZX;
            loadingTagVideo();
            coursetypepopWindow.dismiss();
            indextop_coursetitle
                    .setBackgroundResource(R.drawable.detail_down_bk);
        }
    };
    private View.OnClickListener course6_Listener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            coursetype61
                    .setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.itembg));
            coursetype21.setBackgroundDrawable(null);
            coursetype31.setBackgroundDrawable(null);
            coursetype41.setBackgroundDrawable(null);
            coursetype51.setBackgroundDrawable(null);
            coursetype11.setBackgroundDrawable(null);
            coursetype71.setBackgroundDrawable(null);
            coursetype81.setBackgroundDrawable(null);
            index_top_main_text.setText("人文课程");
            seltag = RW;
            loadingTagVideo();
            coursetypepopWindow.dismiss();
            indextop_coursetitle
                    .setBackgroundResource(R.drawable.detail_down_bk);
        }
    };
    private View.OnClickListener course7_Listener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            coursetype71
                    .setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.itembg));
            coursetype21.setBackgroundDrawable(null);
            coursetype31.setBackgroundDrawable(null);
            coursetype41.setBackgroundDrawable(null);
            coursetype51.setBackgroundDrawable(null);
            coursetype61.setBackgroundDrawable(null);
            coursetype11.setBackgroundDrawable(null);
            coursetype81.setBackgroundDrawable(null);
            index_top_main_text.setText("经济课程");
            seltag = JJ;
            loadingTagVideo();
            coursetypepopWindow.dismiss();
            indextop_coursetitle
                    .setBackgroundResource(R.drawable.detail_down_bk);
        }
    };
    private View.OnClickListener course8_Listener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            coursetype81
                    .setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.itembg));
            coursetype21.setBackgroundDrawable(null);
            coursetype31.setBackgroundDrawable(null);
            coursetype41.setBackgroundDrawable(null);
            coursetype51.setBackgroundDrawable(null);
            coursetype61.setBackgroundDrawable(null);
            coursetype11.setBackgroundDrawable(null);
            index_top_main_text.setText("TED课程");
            seltag = TED;
            loadingTagVideo();
            coursetypepopWindow.dismiss();
            indextop_coursetitle
                    .setBackgroundResource(R.drawable.detail_down_bk);
        }
    };
    /**
     * Toggles the category popup. When opening, the vertical offset depends on screentype: 47, 62
     * or 99 pixels for types 1 to 3, otherwise 62 scaled by display density, e.g. density 1.5
     * gives 93.
     */
    private View.OnClickListener topallvideotype_Listener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            if (coursetypepopWindow.isShowing()) {
                coursetypepopWindow.dismiss();
                indextop_coursetitle
                        .setBackgroundResource(R.drawable.detail_down_bk);
            } else {
                // 按屏幕类型确定下拉框的纵向位置
                if (screentype == 1) {
                    coursetypepopWindow.showAtLocation(arg0, Gravity.TOP, 0, 47);
                } else if (screentype == 2) {
                    coursetypepopWindow.showAtLocation(arg0, Gravity.TOP, 0, 62);
                } else if (screentype == 3) {
                    coursetypepopWindow.showAtLocation(arg0, Gravity.TOP, 0, 99);
                } else {
                    float density = getResources().getDisplayMetrics().density;
                    coursetypepopWindow.showAtLocation(arg0, Gravity.TOP, 0, (int) (62 * density));
                }
                // The highlight is refreshed from seltag on every open, so the popup always marks
                // the category that set the current list.
                setbackgroup(seltag);
                indextop_coursetitle
                        .setBackgroundResource(R.drawable.detail_up_bk);
            }
        }

    };
    /**
     * Each sub-view button rebuilds its list from the database on every tap.
     */
    private View.OnClickListener downLoaddingListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            initDownloadding();
        }
    };
    private View.OnClickListener downLoadedListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            initDownloaded();
        }
    };

    /**
     * Switches between the two download lists, swaps the active backgrounds and leaves only the
     * inactive button clickable, so tapping the current view does nothing. Values other than 0 and
     * 1 only update downType.
     */
    private void setTextBackground(int i) {
        downType = i;
        if (i == DOWNLOADDING) {
            downloaddling_list.setVisibility(View.VISIBLE);
            downloaded_list.setVisibility(View.GONE);
            downloadding_btn.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.downloadding_top_active));
            downloaded_btn.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.downloaded_top));
            downloadding_btn.setClickable(false);
            downloaded_btn.setClickable(true);
        } else if (DOWNLOADED == i) {
            downloaddling_list.setVisibility(View.GONE);
            downloaded_list.setVisibility(View.VISIBLE);
            downloadding_btn.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.downloadding_top));
            downloaded_btn.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.downloaded_top_active));
            downloadding_btn.setClickable(true);
            downloaded_btn.setClickable(false);
        }
    }

    /*
     * 顶部的处理 标题栏 ，menu的应对
     */
    private void topController(String tab) {
        if ("todayvideo".equals(tab)) {
            indextop_coursetitle.setEnabled(false);
            indextop_coursetitle.setBackgroundColor(getResources().getColor(
                    R.color.nullcolor));
            if (coursetypepopWindow.isShowing())
                coursetypepopWindow.dismiss();

            menu_refresh_4favority.setVisibility(View.GONE);
            menu_login_4favority.setVisibility(View.GONE);
            menu_delete_4favority.setVisibility(View.GONE);
            menu_playrecord.setVisibility(View.VISIBLE);
            menu_search.setVisibility(View.VISIBLE);
            menu_search_4favority.setVisibility(View.GONE);
            menu_setting.setVisibility(View.VISIBLE);
            menu_exit.setVisibility(View.VISIBLE);
        } else if ("allvideo".equals(tab)) {
            indextop_coursetitle.setEnabled(true);
            if (coursetypepopWindow.isShowing())
                coursetypepopWindow.dismiss();
            indextop_coursetitle
                    .setBackgroundResource(R.drawable.detail_down_bk);
            menu_refresh_4favority.setVisibility(View.GONE);
            menu_login_4favority.setVisibility(View.GONE);
            menu_delete_4favority.setVisibility(View.GONE);
            menu_playrecord.setVisibility(View.VISIBLE);
            menu_search.setVisibility(View.VISIBLE);
            menu_search_4favority.setVisibility(View.GONE);
            menu_setting.setVisibility(View.VISIBLE);
            menu_exit.setVisibility(View.VISIBLE);
        } else if ("favorvideo".equals(tab)) {
            indextop_coursetitle.setEnabled(false);
            indextop_coursetitle.setBackgroundColor(getResources().getColor(
                    R.color.nullcolor));
            if (coursetypepopWindow.isShowing())
                coursetypepopWindow.dismiss();

            menu_delete_4favority.setVisibility(View.VISIBLE);
            menu_playrecord.setVisibility(View.VISIBLE);
            menu_search.setVisibility(View.GONE);
            menu_search_4favority.setVisibility(View.VISIBLE);
            menu_setting.setVisibility(View.VISIBLE);
            menu_exit.setVisibility(View.VISIBLE);

            // account comes from the base class; an empty value shows the login row in place of
            // refresh.
            if ("".equals(account)) {
                menu_refresh_4favority.setVisibility(View.GONE);
                menu_login_4favority.setVisibility(View.VISIBLE);
            } else {
                menu_refresh_4favority.setVisibility(View.VISIBLE);
                menu_login_4favority.setVisibility(View.GONE);
            }
        } else if ("download".equals(tab)) {
            indextop_coursetitle.setEnabled(false);
            indextop_coursetitle.setBackgroundColor(getResources().getColor(
                    R.color.nullcolor));
            if (coursetypepopWindow.isShowing())
                coursetypepopWindow.dismiss();

            menu_delete_4favority.setVisibility(View.VISIBLE);
            menu_playrecord.setVisibility(View.VISIBLE);
            menu_search.setVisibility(View.GONE);
            menu_search_4favority.setVisibility(View.VISIBLE);
            menu_setting.setVisibility(View.VISIBLE);
            menu_exit.setVisibility(View.VISIBLE);
            menu_refresh_4favority.setVisibility(View.GONE);
            menu_login_4favority.setVisibility(View.GONE);
        }
    }

    private void updateNumber() {

        FrameLayout favorlayout = (FrameLayout) tabWidget.getChildAt(2);
        mUpdateView = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.update_number, null);
        favorlayout.addView(mUpdateView);
        favorlayout.bringChildToFront(mUpdateView);
        ((TextView) mUpdateView.findViewById(R.id.textview_update_number))
                .setText("20");
        mUpdateView.postInvalidate();
        mUpdateView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置tab内容
     * 
     * @return view
     */
    private View getTabView(int key) {

        // Inflates one tab indicator, with key 1 to 4 choosing icon and label; keys 3 and 4 also
        // keep the tab_update_num view as the favourite or download badge. onItemSelect relies on
        // this layout, with the icon and the label as the first two children of the indicator's
        // first child.
        View tabView = View.inflate(this, R.layout.index_tab, null);

        ImageView image = (ImageView) tabView.findViewById(R.id.tab_icon);
        TextView text = (TextView) tabView.findViewById(R.id.tab_text);

        String title = "";
        switch (key) {
        case 1:
            image.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.btn_todayvideo_active));
            title = "今日推荐";
            text.setText(title);
            text.setTextSize(10f);
            break;
        case 2:
            image.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.btn_allvideo));
            title = "全部课程";
            text.setText(title);
            text.setTextSize(10f);
            break;
        case 3:
            image.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.btn_favorvideo));
            title = "我的收藏";
            text.setText(title);
            text.setTextSize(10f);
            tab_fav_num = (TextView) tabView.findViewById(R.id.tab_update_num);
            break;
        case 4:
            image.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.btn_download));
            title = "下载管理";
            text.setText(title);
            text.setTextSize(10f);
            tab_download_num = (TextView) tabView
                    .findViewById(R.id.tab_update_num);
            break;
        default:
            break;
        }

        return tabView;
    }

    /**
     * Creates the gallery, then on a worker loads the master list if needed, filters it by a fixed
     * tag through getTagVideoToday and posts 10 when entries exist, otherwise 404.
     */
    private void initTodayvideo() {
        mGallery = new FlingGallery(this);
        layoutTodayideo = (LinearLayout) findViewById(R.id.todayvideo_image_text);
        new Thread() {
            public void run() {
                SharedPreferences settingsVote = getSharedPreferences(
                        "todayvideo", Context.MODE_PRIVATE);
                // lastRefreshTime is a base-class field; case 10 stores the new time after the
                // gallery is built.
                lastRefreshTime = settingsVote.getLong("refreshTime", -1);
                if (!StringUtil.checkObj(mOrgVideoList)) {
                    mOrgVideoList = DataCenter.getVideoList(app.getDb());
                }
                mTodayVideoList = DataCenter.getTagVideoToday(mOrgVideoList,
                        "头图");
                if (mTodayVideoList.size() > 0) {
                    UIHandler.sendEmptyMessage(10);
                } else {
                    UIHandler.sendEmptyMessage(404);
                }
            }
        }.start();
    }

    /**
     * Touches no view consumes reach here; on the today tab with the category popup closed they
     * drive the fling gallery.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if ("todayvideo".equals(todayvideo_slider)
                && !coursetypepopWindow.isShowing()) {
            return mGallery.onGalleryTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A single item is added so a menu exists; onMenuOpened returns false, so the system never
        // displays it.
        menu.add("coursetypepopWindow");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 只要菜单显示就点屏幕消失就可以了，不管菜单是哪个tab的
        if (menuWindow.isShowing() || coursetypepopWindow.isShowing()) {
            // If the menu popup closes while the today tab is current, the touch still passes on
            // to the views and the category popup check is skipped; in every other case the touch
            // that closed a popup is consumed.
            if (menuWindow.isShowing()) {
                menuWindow.dismiss();
                menu_display = false;
                if ("todayvideo".equals(todayvideo_slider)) {
                    return super.dispatchTouchEvent(ev);
                }
            }
            if (coursetypepopWindow.isShowing()) {
                coursetypepopWindow.dismiss();
                indextop_coursetitle
                        .setBackgroundResource(R.drawable.detail_down_bk);
            }
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Closes the category popup and returns false, so the system options menu is not shown.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (coursetypepopWindow != null && coursetypepopWindow.isShowing()) {
            coursetypepopWindow.dismiss();
        }

        return false;
    }

    /**
     * Loads all courses on a worker thread and posts 20 or 404. Message 20 sets coursesdata and
     * binds it to the list.
     */
    private void initAllvideo() {
        Log.i("Vopen", "initAllvideo");
        new Thread() {
            public void run() {
                MobileAgent.setEvent(Index.this, "TYPECLICK", "全部课程");
                // The master list is reloaded from the database only when StringUtil.checkObj
                // rejects it; this write to the shared field happens on the worker thread.
                if (!StringUtil.checkObj(mOrgVideoList)) {
                    mOrgVideoList = DataCenter.getVideoList(app.getDb());
                }
                List<HashMap<String, Object>> alldata = DataCenter.getAllVideo(mOrgVideoList,
                        screentype);

                Log.i("Vopen", "coursesdata.size = "
                        + String.valueOf(alldata));
                if (alldata.size() > 0) {
                    UIHandler.sendMessage(UIHandler.obtainMessage(20, alldata));
                } else {
                    UIHandler.sendEmptyMessage(404);
                }
            }

        }.start();

    }

    // 取得特定的 tag的视频
    private void loadingTagVideo() {
        // Same flow as initAllvideo but filtered by seltag: posts 20 with the list as msg.obj, or
        // 404 when the filter yields nothing.
        new Thread() {
            public void run() {
                MobileAgent.setEvent(Index.this, "TYPECLICK", seltag + "课程");// 根据点击标签来确定
                if (!StringUtil.checkObj(mOrgVideoList)) {
                    mOrgVideoList = DataCenter.getVideoList(app.getDb());
                }
                List<HashMap<String, Object>> tagdata = DataCenter.getTagVideo(mOrgVideoList, seltag,
                        screentype);
                Log.i("Vopen", "size = " + tagdata.size());
                if (tagdata.size() > 0) {
                    UIHandler.sendMessage(UIHandler.obtainMessage(20, tagdata));
                } else {
                    UIHandler.sendEmptyMessage(404);
                }
            }

        }.start();
    }

    /**
     * Loads favourites from the network-synced table when logged in, otherwise from the local
     * table, and computes update counts before posting so the adapter sees updatenum. It then
     * posts 30 to bind or 401 for the empty view, followed by 1000 for the tab badge.
     */
    private void initFavorvideo() {
        Log.i("Vopen", "initFavorvideo");
        new Thread() {
            public void run() {
                if (isLogin()) {
                    favorsdata = DBUtils.getAllFavorityforNet(app.getDb(),
                            screentype);
                } else {
                    favorsdata = DBUtils
                            .getAllFavority(app.getDb(), screentype);
                }
                if (favorsdata.size() > 0) {
                    addupdate4favor();
                    UIHandler.sendEmptyMessage(30);
                    UIHandler.sendEmptyMessage(1000);
                } else {
                    addupdate4favor();
                    UIHandler.sendEmptyMessage(401);
                    UIHandler.sendEmptyMessage(1000);
                }

            }
        }.start();
    }

    /**
     * Runs on the thread that created the activity, so every view change driven by a worker
     * happens here; codes 10, 20, 30, 301, 401, 404, 888, 2001 and 1000 each map to one case
     * below. List thumbnails are 93 by 124 by default and for screentype 3, and 63 by 86 for
     * screentype 2.
     */
    private Handler UIHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int imgW = 93;
            int imgH = 124;
            if (screentype == 2) {
                imgW = 63;
                imgH = 86;
            } else if (screentype == 3) {
                imgW = 93;
                imgH = 124;
            }
            switch (msg.what) {
            case 10:
                // Empties the container before the gallery is added, so it holds only the gallery.
                layoutTodayideo.removeAllViews();
                int vLen = mTodayVideoList.size();
                todayvideoView = new View[vLen];
                for (int i = 0; i < vLen; i++) {
                    todayvideoView[i] = new GalleryViewItem(Index.this, i,
                            mTodayVideoList);
                }

                // The adapter ignores convertView and returns the prebuilt page for each position,
                // so every page stays in memory.
                mGallery.setAdapter(new ArrayAdapter<HashMap<String, Object>>(
                        Index.this, android.R.layout.simple_list_item_1,
                        mTodayVideoList) {
                    public View getView(int position, View convertView,
                            ViewGroup parent) {
                        return todayvideoView[position];
                    }
                });
                layoutTodayideo.addView(mGallery);
                SharedPreferences settingsVote = getSharedPreferences(
                        "todayvideo", Context.MODE_PRIVATE);
                settingsVote.edit().putLong("refreshTime",
                        System.currentTimeMillis()).commit();
                break;

            case 20:
                Log.i("Vopen", "UIHandler case 20 start");
                // A null obj keeps the previous coursesdata; a new adapter is built either way.
                if (msg.obj != null) {
                    coursesdata = (List<HashMap<String, Object>>) msg.obj;
                }
                adapter = new BasePageViewAdapter(Index.this, coursesdata,
                        R.layout.index_list_item,
                        new String[] { Dict.title, Dict.type, Dict.playcount,
                                Dict.updated_playcount, Dict.imgpath },
                        new int[] { R.id.index_list_item_title,
                                R.id.index_list_item_type,
                                R.id.index_list_item_playcount,
                                R.id.index_list_item_updatedcount,
                                R.id.index_list_item_img }, imageDownloader,
                        imgW, imgH, "N");
                allvideo_list.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                Log.i("Vopen", "UIHandler case 20 end");
                break;
            case 30:
                no_favorcontent.setVisibility(View.GONE);
                favorvideo_list.setVisibility(View.VISIBLE);

                // Favourites bind six keys, including the look-record tag and value, and pass Y
                // where the course list passes N as the last argument.
                fadapter = new BasePageViewAdapter(Index.this, favorsdata,
                        R.layout.index_list_item, new String[] { Dict.title,
                                Dict.lookRecordtag, Dict.lookRecord,
                                Dict.playcount, Dict.updated_playcount,
                                Dict.imgpath }, new int[] {
                                R.id.index_list_item_title,
                                R.id.index_list_item_type_tag,
                                R.id.index_list_item_type,
                                R.id.index_list_item_playcount,
                                R.id.index_list_item_updatedcount,
                                R.id.index_list_item_img }, imageDownloader,
                        imgW, imgH, "Y");
                favorvideo_list.setAdapter(fadapter);
                fadapter.notifyDataSetChanged();
                // 设置新翻译数目
                UIHandler.sendEmptyMessage(301);

                break;
            case 401:
                favorvideo_list.setVisibility(View.GONE);
                no_favorcontent.setVisibility(View.VISIBLE);
                break;
            case 404:
                Tips(getResources().getString(R.string.inner_dataloading_failed));
                break;
            case 888:
                top_progressbar.setVisibility(View.GONE);
                // 888 marks the end of a favourite sync: the spinner hides and favourites reload
                // from the refreshed table.
                initFavorvideo();
                break;
            case 2001:// 更新下载管理tab的正在下载数字标识
                // The count is re-read from the database each time, which also reloads
                // downloaddingList.
                int count = getDownloadingCount();
                if (count > 0) {
                    tab_download_num.setVisibility(View.VISIBLE);
                    tab_download_num.setText("" + count);
                } else {

                    tab_download_num.setVisibility(View.INVISIBLE);
                    tab_download_num.setText("");
                }
                // 首次时初始化下载中列表，否则只刷新列表
                if (app.getListNum() == 0) {
                    initDownloadding();
                    app.setListNum(1);
                } else if (downloaddingAdapter != null) {
                    downloaddingAdapter.notifyDataSetChanged();
                }

                break;
            case 301:
                setFavorItemNum();
                break;
            case 1000:
                // allupnum is the sum of per-course differences, so the badge shows only when the
                // total is positive; e.g. +3 and -1 shows 2.
                if (allupnum > 0) {
                    tab_fav_num.setVisibility(View.VISIBLE);
                    tab_fav_num.setText(allupnum + "");
                } else {

                    tab_fav_num.setVisibility(View.GONE);
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Restyles all four indicators: the selected index gets the front background, active icon and
     * active text colour, and each other index gets the back background and normal icon. The loop
     * bound 4 matches the four tabs added in initView.
     */
    private void onItemSelect(int sel) {
        Drawable[] tabs_f = new Drawable[] {
                getResources().getDrawable(R.drawable.btn_todayvideo_active),
                getResources().getDrawable(R.drawable.btn_allvideo_active),
                getResources().getDrawable(R.drawable.btn_favorvideo_active),
                getResources().getDrawable(R.drawable.btn_download_active) };

        Drawable[] tabs_b = new Drawable[] {
                getResources().getDrawable(R.drawable.btn_todayvideo),
                getResources().getDrawable(R.drawable.btn_allvideo),
                getResources().getDrawable(R.drawable.btn_favorvideo),
                getResources().getDrawable(R.drawable.btn_download)

        };

        for (int i = 0; i < 4; i++) {
            if (i == sel) {
                RelativeLayout linearlayout1 = (RelativeLayout) tabs
                        .getTabWidget().getChildAt(i);

                LinearLayout linearlayout2 = (LinearLayout) linearlayout1
                        .getChildAt(0);
                linearlayout2.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_front_bg));

                ImageView image = (ImageView) linearlayout2.getChildAt(0);
                TextView text = (TextView) linearlayout2.getChildAt(1);
                text.setTextColor(0xffe47535);
                image.setBackgroundDrawable(tabs_f[i]);

            } else {
                RelativeLayout linearlayout1 = (RelativeLayout) tabs
                        .getTabWidget().getChildAt(i);

                LinearLayout linearlayout2 = (LinearLayout) linearlayout1
                        .getChildAt(0);
                linearlayout2.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_back_bg));

                ImageView image = (ImageView) linearlayout2.getChildAt(0);
                TextView text = (TextView) linearlayout2.getChildAt(1);
                text.setTextColor(0xffb89685);
                image.setBackgroundDrawable(tabs_b[i]);

            }
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onStop() {
        mIsExecute = false;
        super.onStop();
    }

    @Override
    protected void onResume() {
        // isback comes from the base class; when it is set the account is refreshed, and
        // favourites reload if that tab is current.
        if (isback) {
            refreshAccount();
            if ("favorvideo".equals(menuFlag)) {
                initFavorvideo();
            }
        }
        Log.i("ispush", "ispush=" + ispush);
        // A push launch opens the favourites tab once; if this changes the tab, the tab listener
        // also runs. ispush is cleared so later resumes do not switch again.
        if (ispush) {
            tabs.setCurrentTab(2);
            todayvideo_slider = null;
            currentTab = TabEnum.Favorvideo;
            IS_FAVORVIDEO = false;
            // 判断是否显示指导页
            boolean vopenguide = set_prefs.getBoolean("vopenguide", true);
            if (vopenguide) {
                guideview.setVisibility(View.VISIBLE);
            } else {
                guideview.setVisibility(View.GONE);
            }
            ispush = false;
        }
        // Any running download thread is pointed at this activity again on every resume.
        VopenDownLoadThread downloadThread = app.getDownloadThread();
        if (downloadThread != null) {
            downloadThread.setContext(this);
        }
        // The download badge is recounted from the database on each resume.
        int count = getDownloadingCount();
        if (count > 0) {
            tab_download_num.setVisibility(View.VISIBLE);
            tab_download_num.setText("" + count);
        } else {

            tab_download_num.setVisibility(View.INVISIBLE);
            tab_download_num.setText("");
        }

        // On the download tab, the sub-view named by downType is rebuilt so it reflects changes
        // made while this screen was away.
        if ("download".equals(menuFlag)) {
            if (downType == DOWNLOADDING) {
                initDownloadding();
            } else if (DOWNLOADED == downType) {
                initDownloaded();
            }
        }
        super.onResume();
    }

    /**
     * Handles keys in a fixed priority: repeated presses go straight to the default handling.
     * Otherwise the first open overlay (guide, category popup, menu popup) is closed and the key
     * consumed, and only then does MENU toggle the custom menu and BACK ask to quit. Any other key
     * falls through to the default.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (event.getRepeatCount() >= 1) {
            flag = super.onKeyDown(keyCode, event);
        } else if (guideview.getVisibility() == View.VISIBLE) {
            set_prefs.edit().putBoolean("vopenguide", false).commit();
            guideview.setVisibility(View.GONE);
            flag = true;
        } else if (this.coursetypepopWindow.isShowing()) {
            this.coursetypepopWindow.dismiss();
            flag = true;
        } else if (this.menu_display && this.menuWindow.isShowing()) {
            this.menuWindow.dismiss();
            this.menu_display = false;
            flag = true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (!this.menuWindow.isShowing()) {
                // topController runs first so the visible rows match the current tab and login
                // state.
                topController(this.menuFlag);
                this.menuWindow.showAtLocation((View) findViewById(R.id.index),
                        Gravity.BOTTOM, 0, 0);
                this.menu_display = true;
            } else {
                this.menuWindow.dismiss();
                this.menu_display = false;
            }
            flag = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 在任何界面都需要询问是否退出
            final AlertDialog.Builder exitDialog = new AlertDialog.Builder(this)
                    .setTitle("").setMessage("确定退出示例学堂吗？");
            exitDialog.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialoginterface,
                                int i) {
                            MobileAgent.sessionEnd(Index.this);
                            app.setExit(true);
                            app.setCheckServion(true);
                            // Unless the downloadback preference is set, an active download is
                            // paused, removed from the app object, and its notification, keyed by
                            // the download_course_nf layout id, cancelled before the activity
                            // finishes.
                            boolean d_b = set_prefs.getBoolean("downloadback",
                                    false);
                            if (!d_b) {
                                VopenDownLoadThread t = app.getDownloadThread();
                                if (t != null) {
                                    app.setDownloadding(false);
                                    t.pause();
                                    app.setDownloadThread(null);
                                    NotificationManager downloadMnager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    downloadMnager
                                            .cancel(R.layout.download_course_nf);
                                }
                            }
                            finish();
                        }
                    });
            exitDialog.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface diagloginterface,
                                int i) {
                        }
                    }).show();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

    /**
     * Inflates the custom bottom menu into menuWindow and wires each row; the plain search row and
     * the favourite search row share one listener, and topController decides which rows are
     * visible.
     */
    private void setMenu() {

        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.menu_index, null);
        menu_playrecord = (LinearLayout) layout
                .findViewById(R.id.menu_playrecord);
        menu_search = (LinearLayout) layout.findViewById(R.id.menu_search);
        menu_setting = (LinearLayout) layout.findViewById(R.id.menu_setting);
        menu_exit = (LinearLayout) layout.findViewById(R.id.menu_exit);
        menu_refresh_4favority = (LinearLayout) layout
                .findViewById(R.id.menu_refresh_4favority);
        menu_login_4favority = (LinearLayout) layout
                .findViewById(R.id.menu_login_4favority);
        menu_delete_4favority = (LinearLayout) layout
                .findViewById(R.id.menu_delete_4favority);
        menu_search_4favority = (LinearLayout) layout
                .findViewById(R.id.menu_search_4favority);

        menu_playrecord.setOnClickListener(menu_playrecord_Listener);
        menu_search.setOnClickListener(menu_search_Listener);
        menu_setting.setOnClickListener(menu_setting_Listener);
        menu_exit.setOnClickListener(menu_exit_Listener);
        menu_search_4favority.setOnClickListener(menu_search_Listener);
        menu_login_4favority.setOnClickListener(menu_login_4favority_Listener);
        menu_delete_4favority
                .setOnClickListener(menu_delete_4favority_Listener);
        menu_refresh_4favority
                .setOnClickListener(menu_refresh_4favority_Listener);

        menuWindow = new PopupWindow(layout, LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        menuWindow.setAnimationStyle(R.style.menuPopupAnimation);
        menu_display = false;
    }

    /**
     * When logged in, syncs favourites with the server: each stored network favourite is uploaded
     * as a playid and storetime pair, and when the reply passes checkObj the table is replaced
     * with the returned entries. Message 888 is posted after every attempt, whatever the reply.
     */
    private View.OnClickListener menu_refresh_4favority_Listener = new View.OnClickListener() {
        public void onClick(View view) {
            top_progressbar.setVisibility(View.VISIBLE);
            if (Index.this.isLogin()) {
                MobileAgent.setEvent(Index.this, "REFRESH", "刷新收藏");
                // 执行同步收藏
                new Thread() {
                    public void run() {
                        // 获取所有的动态收藏列表
                        List<HashMap<String, Object>> netfavorlist = DBUtils
                                .getAllFavorityforNet(Index.this.app.getDb(),
                                        Index.this.screentype);
                        JSONArray sendarray = new JSONArray();
                        for (int i = 0; i < netfavorlist.size(); i++) {
                            Map<String, Object> map = netfavorlist.get(i);
                            String plid = (String) map.get(Dict.plid);
                            String storetime = (String) map.get(Dict.storetime);
                            try {
                                JSONObject jobj = new JSONObject();
                                jobj.put("playid", plid);
                                jobj.put("storetime", storetime);
                                sendarray.put(jobj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        JSONArray jsonarray = DataCenter.executeSyncStore(
                                Index.this.account, sendarray.toString(),
                                Index.this.cookie);
                        // 如果同步成功，把动态库清空，然后添加同步的记录。
                        if (StringUtil.checkObj(jsonarray)) {
                            DBUtils.clearFavorityforNet(Index.this.app.getDb());
                            for (int i = 0; i < jsonarray.length(); i++) {
                                try {
                                    JSONObject jobj = jsonarray.getJSONObject(i);
                                    String plid = (String) jobj.get("playid");
                                    String storetime = (String) jobj
                                            .get("storetime");
                                    JSONObject detailobj = DataCenter
                                            .getVDetail(Index.this.app.getDb(),
                                                    plid,
                                                    Index.this.screentype);
                                    if (detailobj != null) {
                                        // Only entries whose detail JSON is found are stored
                                        // again, so a returned playid without details is dropped
                                        // from the table.
                                        DBUtils.addFavorityforNet(
                                                Index.this.app.getDb(), plid,
                                                storetime,
                                                detailobj.toString());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        Index.this.UIHandler.sendEmptyMessage(888);
                    }
                }.start();
            }
            Index.this.menu_display = false;
            Index.this.menuWindow.dismiss();
        }

    };

    private View.OnClickListener menu_login_4favority_Listener = new View.OnClickListener() {
        public void onClick(View view) {
            // 登录
            Intent Loginintent = new Intent(Index.this, Login.class);
            Loginintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Loginintent);
            Index.this.menu_display = false;
            Index.this.menuWindow.dismiss();
        }
    };

    /**
     * On favourites, opens the delete screen when any exist. On the download tab, the current
     * sub-view's list must be non-empty; the download thread, bean and list are then paused and
     * detached from the app object before the shared delete screen opens with a downloadtype
     * extra.
     */
    private View.OnClickListener menu_delete_4favority_Listener = new View.OnClickListener() {
        public void onClick(View view) {
            if ("favorvideo".equals(menuFlag)) {
                if (favorsdata.size() > 0) {
                    // 进入管理收藏
                    Intent intent = new Intent(Index.this,
                            Vdeletefavorites.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Tips("暂无收藏");
                }
            } else if ("download".equals(menuFlag)) {
                String type = null;
                if (downType == DOWNLOADDING) {
                    if (downloaddingList.size() > 0) {
                        type = "downloadding";
                        Intent intent = new Intent(Index.this,
                                VDetailDownloadDelete.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("downloadtype", type);

                        intent.putExtras(bundle);
                        VopenDownLoadThread t = app.getDownloadThread();
                        if (t != null) {
                            t.pause();
                        }
                        app.setDownloadThread(null);
                        app.setDownloadBean(null);
                        app.setDownloaddingList(null);
                        startActivityForResult(intent, 101010);  //刷新
                    } else {
                        Tips("暂无下载中数据");
                    }

                } else if (DOWNLOADED == downType) {
                    if (downloadedList.size() > 0) {
                        type = "downloaded";
                        Intent intent = new Intent(Index.this,
                                VDetailDownloadDelete.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("downloadtype", type);

                        intent.putExtras(bundle);
                        VopenDownLoadThread t = app.getDownloadThread();
                        if (t != null) {
                            t.pause();
                        }
                        app.setDownloadThread(null);
                        app.setDownloadBean(null);
                        app.setDownloaddingList(null);
                        startActivityForResult(intent, 101010);
                    } else {
                        Tips("暂无已下载数据");
                    }
                }

            }
            Index.this.menu_display = false;
            Index.this.menuWindow.dismiss();
        }
    };

    private View.OnClickListener menu_playrecord_Listener = new View.OnClickListener() {
        public void onClick(View view) {
            Intent intent = new Intent(Index.this, VplayRecord.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            Index.this.menu_display = false;
            Index.this.menuWindow.dismiss();
        }
    };

    private View.OnClickListener menu_search_Listener = new View.OnClickListener() {

        public void onClick(View view) {
            // onSearchRequested opens the search UI configured for this activity, then the menu
            // closes.
            Index.this.onSearchRequested();
            Index.this.menu_display = false;
            Index.this.menuWindow.dismiss();
        }
    };

    private View.OnClickListener menu_setting_Listener = new View.OnClickListener() {

        public void onClick(View view) {
            Intent intent = new Intent(Index.this, Vsetting.class);
            startActivity(intent);
            Index.this.menu_display = false;
            Index.this.menuWindow.dismiss();
        }
    };

    /**
     * Repeats the BACK key's confirm-and-quit steps; the menu popup closes as soon as the dialog
     * is shown.
     */
    private View.OnClickListener menu_exit_Listener = new View.OnClickListener() {
        public void onClick(View arg0) {
            final AlertDialog.Builder exitDialog = new AlertDialog.Builder(Index.this).setTitle("")
                    .setMessage("确认退出示例学堂吗？");
            exitDialog.setPositiveButton("退出",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialoginterface,
                                int i) {
                            MobileAgent.sessionEnd(Index.this);
                            app.setExit(true);
                            app.setCheckServion(true);
                            boolean d_b = set_prefs.getBoolean("downloadback",
                                    false);
                            if (!d_b) {
                                VopenDownLoadThread t = app.getDownloadThread();
                                if (t != null) {
                                    app.setDownloadding(false);
                                    t.pause();
                                    app.setDownloadThread(null);
                                    NotificationManager downloadMnager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    downloadMnager
                                            .cancel(R.layout.download_course_nf);
                                }
                            }
                            finish();
                        }
                    }).setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface diagloginterface,
                                int i) {
                        }
                    });
            exitDialog.show();
            menuWindow.dismiss();
            menu_display = false;
        }

    };

    /**
     * Any return from the delete screen, whatever resultCode, reloads the pending list,
     * republishes it and starts a fresh download thread, resuming the downloads paused before that
     * screen opened.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (101010 == requestCode) {
            downloaddingList = DataCenter.getNeedDownList(app.getDb(),Index.this);
            app.setDownloaddingList(downloaddingList);
            VopenDownLoadThread t = new VopenDownLoadThread(Index.this);
            app.setDownloadThread(t);
            t.start();
        }
    }

    /**
     * position indexes coursesdata or favorsdata directly, so it relies on those fields still
     * being the lists bound to the clicked ListView.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
            long id) {
        Intent detailintent = new Intent(Index.this, VDetail.class);
        Bundle b = new Bundle();
        Log.i("Vopen", position + "");
        if ("allvideo".equals(menuFlag)) {
            Log.i("Vopen", "coursesdata size:" + coursesdata.size());
            String plid = (String) coursesdata.get(position).get("plid");
            b.putString("_vplid", plid);
            detailintent.putExtras(b);
            startActivity(detailintent);
        } else if ("favorvideo".equals(menuFlag)) {
            Log.i("Vopen", "favorsdata size:" + favorsdata.size());
            final HashMap<String, Object> map = favorsdata.get(position);
            final String plid = (String) map.get("plid");
            b.putString("_vplid", plid);
            detailintent.putExtras(b);
            // When the favourite has pending updates, e.g. a stored count of 5 and updatenum 3, a
            // worker writes 8 back, so the next comparison in addupdate4favor yields 0 and the
            // badge clears.
            Object upo = map.get(Dict.updatenum);
            final int upn = Integer.parseInt(upo == null ? "0" : upo.toString());
            if (upn > 0) {
                new Thread() {
                    public void run() {
                        int onum = Integer.parseInt(map.get(
                                Dict.updated_playcount).toString());
                        int num = onum + upn;
                        String coursejson = map.get(Dict.coursejson).toString();
                        int result = DBUtils.updateFavorupdatecount(
                                app.getDb(), map.get(Dict.plid).toString(),
                                num, coursejson);
                        Log.i("numupdate", "update = " + result + " allnum = "
                                + num);
                    }
                }.start();
            }
            startActivity(detailintent);
        }
    }

	/**
	 * Gives code outside this class a way to post messages to the handler above.
	 */
	public Handler getUIHandler() {
		return UIHandler;
	}

    class GridViewItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                long arg3) {
            Tips("" + arg1);
            String tag = (String) ((HashMap<String, Object>) arg0
                    .getItemAtPosition(arg2)).get("text");
            if (tag.equals("全部")) {
                initAllvideo();
                seltag = "";
            } else {
                seltag = tag;
                loadingTagVideo();
            }
            arg1.setBackgroundResource(R.drawable.itembg);
            coursetypepopWindow.dismiss();
        }

    }

    /**
     * Counts episodes, not courses: groups of 2 and 3 give 5. Reloads downloaddingList as a side
     * effect.
     */
    private int getDownloadingCount() {
        downloaddingList = DataCenter.getNeedDownList(app.getDb(), Index.this);
        int count = 0;
        for (List<Map<String, Object>> list : downloaddingList) {
            count += list.size();
        }
        return count;
    }
	/**
	 * Same counting over finished groups, reloading downloadedList as a side effect.
	 */
	private int getDownloadedCount() {
        downloadedList = DataCenter.getAlreadyfinishList(app.getDb());
        int count = 0;
        for (List<Map<String, String>> list : downloadedList) {
            count += list.size();
        }
        return count;
    }
    private int allupnum = 0;

    /**
     * For each favourite with a non-empty plid, finds the course with the same plid in
     * mOrgVideoList and stores master minus favourite updated_playcount as updatenum, adding it to
     * the total; e.g. 8 against 5 gives 3. Favourites with no match get no updatenum, which
     * readers treat as 0. synchronized on the activity, so calls from the favourites worker and
     * CheckFavorNum do not interleave.
     */
    private synchronized void addupdate4favor() {
        int total = 0;
        // 遍历收藏列表，与课程列表对比得出新翻译数目
        Iterator<HashMap<String, Object>> iterator = favorsdata.iterator();
        while (iterator.hasNext()) {
            Map<String, Object> m = iterator.next();
            String plid = m.get(Dict.plid).toString();
            if (!"".equals(plid)) {
                Iterator<HashMap<String, Object>> orgIterator = mOrgVideoList
                        .iterator();
                while (orgIterator.hasNext()) {
                    Map<String, Object> pm = orgIterator
                            .next();
                    String pplid = pm.get(Dict.plid).toString();
                    if (!"".equals(pplid) && pplid.equals(plid)) {
                        int onum = Integer.parseInt(m.get(
                                Dict.updated_playcount).toString());
                        int nnum = Integer.parseInt(pm.get(
                                Dict.updated_playcount).toString());
                        m.put(Dict.updatenum, nnum - onum);
                        total += nnum - onum;
                        break;
                    }
                }
            }
        }
        allupnum = total;
    }

    /**
     * Badge views of the favourite rows on screen, rebuilt by each setFavorItemNum call.
     */
    private List<TextView> itemUpdates;
    /**
     * Startup badge computation: loads favourites the same way initFavorvideo does, makes sure the
     * master list is present, then posts only 1000, leaving the favourite list itself unbound.
     */
    class CheckFavorNum extends Thread {
        @Override
        public void run() {
            if (isLogin()) {
                favorsdata = DBUtils.getAllFavorityforNet(app.getDb(),
                        screentype);
            } else {
                favorsdata = DBUtils.getAllFavority(app.getDb(), screentype);
            }
            if (!StringUtil.checkObj(mOrgVideoList)) {
                mOrgVideoList = DataCenter.getVideoList(app.getDb());
            }
            addupdate4favor();
            UIHandler.sendEmptyMessage(1000);
        }

    }

    /**
     * Fills the per-row update badges by position among the ListView's current child views. It
     * writes only when the child count equals the number of favourites, because row i is paired
     * with favorsdata index i. Rows whose count is 0 or less are left as they are.
     */
    private void setFavorItemNum() {
        itemUpdates = null;
        itemUpdates = new ArrayList<TextView>();
        int count = favorvideo_list.getChildCount();
        Log.i("countcount", "count = " + count);
        for (int idx = 0; idx < count; idx++) {
            TextView updateNum = (TextView) favorvideo_list
                    .getChildAt(idx)
                    .findViewById(R.id.index_list_update_num);
            itemUpdates.add(updateNum);
        }
        if (count > 0 && count == favorsdata.size()) {
            for (int idx = 0; idx < count; idx++) {
                Map<String, Object> map = favorsdata.get(idx);
                Object o = map.get(Dict.updatenum);
                int num = Integer.parseInt(o == null ? "0" : o.toString());
                TextView tx = itemUpdates.get(idx);
                if (num > 0) {
                    tx.setVisibility(View.VISIBLE);
                    tx.setText("新翻译" + num);
                }
            }
        }
    }
}
