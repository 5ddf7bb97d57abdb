/*
 * Shows a course list that the user narrows by sort order (newest or hottest) and by a filter
 * panel of source tabs and a base-category grid, with the list type taken from the launching
 * intent. onCreate wires views and listeners, then reads the intent, which picks the first sort
 * and applies the classify config from CacheStore or requests it over the network; networkCallBack
 * feeds the parsed config into the same applyClassifyConfig path. applyClassifyConfig fills
 * sourceSorts and baseSorts behind the shared "all" entry at index 0, builds the source tabs,
 * selects the intent's indices and sets configLoaded. From then on every change to sortType,
 * sourceIndex or baseIndex reaches CourseListFragment.loadCourse through loadCourseList, which
 * does nothing until configLoaded is true.
 */
package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.adapter.FilterPanelAdapter;
import com.netease.vopen.beans.ClassifyConfigInfo;
import com.netease.vopen.beans.ConfigMap;
import com.netease.vopen.beans.ContentInfo;
import com.netease.vopen.beans.CourseSort;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.frag.CourseListFragment;
import com.netease.vopen.cache.CacheStore;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SortCourseListActivity extends BaseActivity implements NetworkCallback {

    private RadioGroup sortRadioGroup;
    private CourseListFragment courseListFragment;

    private LinearLayout courseFilterBtn;
    private TextView courseFilterTv;
    private ImageView courseFilterIv;

    private LinearLayout filterPanel;
    private GridView baseGrid;
    private LinearLayout sourceLayout;
    private LinearLayout baseLayout;
    private TextView sourceTv;

    private Animation expandAnim;
    private Animation foldAnim;
    private Animation imageExpandAnim;
    private Animation imageFoldAnim;
    /**
     * Null until a config comes from the cache or the network; onClick checks it so the filter
     * button only toggles the panel once filter data exists.
     */
    private ClassifyConfigInfo classifyConfig;
    /**
     * Data behind the wrapping source tabs; index 0 is the "all" entry added in initFilterGrid, so
     * a sourceIndex of 0 means no source filter.
     */
    private List<CourseSort> sourceSorts;
    /**
     * Tabs are appended in the same order as the list passed to fillFilterTabs, so a tab's
     * position here is read as its index into sourceSorts by tabClickListener.
     */
    private List<TextView> sourceTabs = new ArrayList<>();

    /**
     * Same list object that baseAdapter shows, so entries added here appear after
     * notifyDataSetChanged; index 0 is the shared "all" entry.
     */
    private List<CourseSort> baseSorts;
    private FilterPanelAdapter baseAdapter;

    private RelativeLayout allCoursePage;

    /**
     * 0 means newest and 1 means hottest; starting at -1 makes the first selectSortType call count
     * as a change.
     */
    private int sortType = -1;
    private int sourceIndex;
    private int baseIndex;
    /**
     * 1 uses both source and base filters, 2 uses the special list as its only filter, and any
     * other value hides the filter controls.
     */
    private int listType;

    private int verticalPadding;
    private int horizontalPadding;
    private int itemVerticalMargin;
    private int itemSpacing;

    private RelativeLayout filterOperationLayout;

    /**
     * Set only after a complete config is applied; loadCourseList returns early while it is false.
     */
    private boolean configLoaded = false;

    /**
     * The three values are read back in readIntentParams with defaults 0, 0 and 1 when missing.
     */
    public static void start(Context context, int sourceIndex, int baseIndex, int listType) {
        Intent intent = new Intent(context, SortCourseListActivity.class);
        intent.putExtra("_source_index", sourceIndex);
        intent.putExtra("_base_index", baseIndex);
        intent.putExtra("_list_type", listType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_course_list);
        // initViews must run first because initListeners uses the found views, and
        // readIntentParams runs last because applying the config needs the lists and adapter
        // created in initFilterGrid.
        initViews();
        initListeners();
        readIntentParams();
    }

    private void initViews() {
        // operation view
        filterOperationLayout = (RelativeLayout) findViewById(R.id.filter_operation_layout);

        sortRadioGroup = (RadioGroup) findViewById(R.id.type_rg);
        allCoursePage = (RelativeLayout) findViewById(R.id.all_course_page);
        courseListFragment = (CourseListFragment) getSupportFragmentManager().findFragmentById(R.id.frag_course_list);
        courseFilterBtn = (LinearLayout) findViewById(R.id.course_filter_btn);
        courseFilterTv = (TextView) findViewById(R.id.course_filter_tv);
        courseFilterIv = (ImageView) findViewById(R.id.course_filter_iv);
        // Inflated without a parent, so the panel is not shown until initListeners adds it to
        // allCoursePage.
        filterPanel = (LinearLayout) getLayoutInflater().inflate(R.layout.filter_panel_expanded, null);
        sourceLayout = (LinearLayout) filterPanel.findViewById(R.id.filter_source_layout);
        baseGrid = (GridView) filterPanel.findViewById(R.id.filter_base_grid);
        baseLayout = (LinearLayout) filterPanel.findViewById(R.id.filter_base_layout);
        sourceTv = (TextView) filterPanel.findViewById(R.id.filter_source_tv);
    }

    private void initListeners() {
        // Pixel sizes used both when building tab views and when estimating tab widths; they must
        // be set before fillFilterTabs runs.
        verticalPadding = ScreenUtils.dpToPx(this, 2);
        horizontalPadding = ScreenUtils.dpToPx(this, 8);
        itemVerticalMargin = ScreenUtils.dpToPx(this, 6);
        itemSpacing = ScreenUtils.dpToPx(this, 6);

        // The panel is laid over the page and stays hidden until expandFilterPanel makes it
        // visible.
        allCoursePage.addView(filterPanel, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        filterPanel.setVisibility(View.GONE);

        initFragmentListeners();

        initFilterGrid();

        sortRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Any checked id other than the two sort buttons is ignored.
                        switch (checkedId) {
                            case R.id.newest_rb:
                                selectSortType(0, true);
                                break;
                            case R.id.hottest_rb:
                                selectSortType(1, true);
                                break;
                        }
                    }
                });

        courseFilterBtn.setOnClickListener(this);
    }

    private void readIntentParams() {
        Intent intent = getIntent();
        sourceIndex = intent.getIntExtra("_source_index", 0);
        baseIndex = intent.getIntExtra("_base_index", 0);
        listType = intent.getIntExtra("_list_type", 1);

        // Only the default launch (all sources, all bases, list type 1) opens on hottest; any
        // chosen filter or other list type opens on newest. check() fires the radio listener,
        // which calls selectSortType with sortType still -1, so the tab event is logged but
        // loadCourseList returns because configLoaded is false; the assignment after it sets
        // sortType either way.
        if (baseIndex == 0 && sourceIndex == 0 && listType == 1) {
            sortRadioGroup.check(R.id.hottest_rb);
            sortType = 1;
        } else {
            sortRadioGroup.check(R.id.newest_rb);
            sortType = 0;
        }

        // A cached config is applied at once; otherwise request 101 is sent and
        // applyClassifyConfig runs from networkCallBack.
        classifyConfig = CacheStore.getClassifyConfig();
        if (classifyConfig != null) {
            applyClassifyConfig(classifyConfig);
        } else {
            requestClassifyConfig();
        }
    }

    private void applyClassifyConfig(ClassifyConfigInfo classifyConfig) {

        // All three lists are required even for a list type that uses none of them; on failure the
        // fragment shows its no-data state and configLoaded stays false, so later sort or filter
        // changes load nothing.
        if (classifyConfig == null || classifyConfig.source == null || classifyConfig.base == null || classifyConfig.special == null) {
            courseListFragment.showNoData();
            return;
        }

        if (listType == 1) {
            sourceSorts.addAll(classifyConfig.source);
            baseSorts.addAll(classifyConfig.base);
            baseLayout.setVisibility(View.VISIBLE);
        } else if (listType == 2) {
            sourceSorts.addAll(classifyConfig.special);
            baseLayout.setVisibility(View.GONE);
            sourceTv.setText(R.string.all_course_filter_tag);
        } else {
            // all my favorite
            filterOperationLayout.setVisibility(View.GONE);
        }

        // For list type 3 sourceSorts still holds just the "all" entry, so one hidden tab is
        // built.
        fillFilterTabs(sourceSorts);
        baseAdapter.notifyDataSetChanged();
        // performClick runs tabClickListener to highlight the intent's tab; sourceIndex already
        // equals that tab's index, so no refresh fires, and refreshPage runs once below after
        // configLoaded is set.
        sourceTabs.get(sourceIndex).performClick();
        baseAdapter.setSelectedIndex(baseIndex);
        configLoaded = true;
        refreshPage();
    }

    private void refreshPage() {
        updateTitle();
        loadCourseList();
    }

    /**
     * Joins the chosen source and base names; for example source "A" with base "B" gives "A·B",
     * source 0 with base "B" gives "B", and both at index 0 fall back to the list type's default
     * title.
     */
    private void updateTitle() {
        String sourceIndexName = "";
        if (sourceIndex != 0)
            sourceIndexName = sourceSorts.get(sourceIndex).getShowName();

        String baseIndexName = "";
        if (baseIndex != 0)
            baseIndexName = baseSorts.get(baseIndex).getShowName();

        // Turns a null or empty show name into "" so the joins below never add a null.
        if (TextUtils.isEmpty(sourceIndexName))
            sourceIndexName = "";
        if (!TextUtils.isEmpty(baseIndexName)) {
            if (!TextUtils.isEmpty(sourceIndexName))
                sourceIndexName = sourceIndexName + "·" + baseIndexName;
            else
                sourceIndexName = baseIndexName;
        }
        if (TextUtils.isEmpty(sourceIndexName)) {
            if (listType == 1) {
                sourceIndexName = getString(R.string.sort_all_course);
            } else if (listType == 2) {
                sourceIndexName = getString(R.string.sort_open_topic);
            } else {
                sourceIndexName = getString(R.string.sort_my_favorite);
            }
        }
        setTitleText(sourceIndexName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_filter_btn:
                Analytics.onEvent(SortCourseListActivity.this, "scp_select_click", null);
                // Before a config is loaded the click is only logged.
                if (classifyConfig != null) {
                    if (filterPanel.getVisibility() == View.VISIBLE) {
                        collapseFilterPanel();
                    } else {
                        expandFilterPanel();
                    }
                }
                break;
        }
    }

    @Override
    public void onSearch(View v) {
        super.onSearch(v);
        Analytics.onEvent(SortCourseListActivity.this, "scp_search_click", null);
    }

    private void initFragmentListeners() {
        courseListFragment.setScrollListener(new AbsListView.OnScrollListener() {

            private int scrollState;

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll can fire while the list is idle (for example after a layout or data
                // change), and the initial scrollState is 0, SCROLL_STATE_IDLE; only a scroll in
                // progress closes the panel.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    return;
                }
                if (filterPanel.getVisibility() == View.VISIBLE) {
                    // Hidden at once without foldAnim, but the arrow and text color are reset as
                    // in collapseFilterPanel.
                    filterPanel.setVisibility(View.GONE);
                    courseFilterIv.startAnimation(imageFoldAnim);
                    courseFilterTv.setTextColor(getResources().getColor(R.color.title_color));
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.scrollState = scrollState;
            }
        });

        courseListFragment.setOnContentClickListener(new CourseListFragment.OnContentClickListener() {

            @Override
            public void onItemClicked(int position, ContentInfo content) {
                // The event id follows sortType; list type 3 sends a fixed id without parameters,
                // type 1 sends both sort ids (0 for an "all" entry), and type 2 sends the special
                // entry's id as categoryID.
                HashMap<String, String> params = new HashMap<>();
                String id = "scp_newTab_courseView";
                if (sortType == 1)
                    id = "scp_hotTab_courseView";
                switch (listType) {
                    case 3:
                        Analytics.onEvent(SortCourseListActivity.this, "scp_myFavorite_courseView", null);
                        break;
                    case 1:
                        params.put("sourceID", sourceSorts.get(sourceIndex).id + "");
                        params.put("categoryID", baseSorts.get(baseIndex).id + "");
                        Analytics.onEvent(SortCourseListActivity.this, id, params);
                        break;
                    case 2:
                        params.put("categoryID", sourceSorts.get(sourceIndex).id + "");
                        Analytics.onEvent(SortCourseListActivity.this, id, params);
                        break;

                }
            }
        });
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    private void initFilterGrid() {
        expandAnim = AnimationUtils.loadAnimation(this,
                R.anim.filter_expand);
        foldAnim = AnimationUtils.loadAnimation(this, R.anim.filter_fold);
        imageExpandAnim = AnimationUtils.loadAnimation(this,
                R.anim.filter_image_expand);
        imageFoldAnim = AnimationUtils.loadAnimation(this,
                R.anim.filter_image_fold);

        // Collapsing leaves the panel visible while foldAnim plays; this listener hides it only
        // when the animation ends.
        foldAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                filterPanel.setVisibility(View.GONE);
            }
        });

        sourceSorts = new ArrayList<>();
        baseSorts = new ArrayList<>();

        // One object serves as index 0 of both lists, with id 0 and the same localized string as
        // name and templateType.
        CourseSort all = new CourseSort();
        all.name = getString(R.string.all);
        all.templateType = getString(R.string.all);
        all.id = 0;
        sourceSorts.add(all);
        baseSorts.add(all);

        baseAdapter = new FilterPanelAdapter(this, baseSorts);
        baseGrid.setAdapter(baseAdapter);
        baseGrid.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the cell that is already selected does nothing.
                if (position != baseIndex) {
                    baseIndex = position;
                    baseAdapter.setSelectedIndex(baseIndex);
                    refreshPage();
                }
            }
        });
    }

    /**
     * Logs and stores only on a real change; with load false the new sort is kept but no list is
     * fetched.
     */
    void selectSortType(int newCheckForm, boolean load) {
        if (newCheckForm != sortType) {
            if (newCheckForm == 0) {
                Analytics.onEvent(SortCourseListActivity.this, "scp_newTab_click", null);
            } else if (newCheckForm == 1) {
                Analytics.onEvent(SortCourseListActivity.this, "scp_hotTab_click", null);
            }
            sortType = newCheckForm;
            if (load) {
                loadCourseList();
            }
        }
    }

    private void expandFilterPanel() {
        courseFilterTv.setTextColor(getResources().getColor(R.color.text_green));
        courseFilterIv.startAnimation(imageExpandAnim);
        // Made visible before the animation starts so the panel is drawn while it expands.
        filterPanel.setVisibility(View.VISIBLE);
        filterPanel.startAnimation(expandAnim);
    }

    private void collapseFilterPanel() {
        courseFilterTv.setTextColor(getResources().getColor(R.color.title_color));
        courseFilterIv.startAnimation(imageFoldAnim);
        filterPanel.startAnimation(foldAnim);
    }

    /**
     * Maps the list type and chosen indices to the fragment's query. For list type 1 with source
     * id 7 and base id 12 the sub-categories are "7,12"; with only the base chosen just "12"; with
     * neither, null. List type 2 uses category 4 and list type 3 category 3; any other type keeps
     * category 5 with null sub-categories.
     */
    private void loadCourseList() {
        if (!configLoaded)
            return;
        String subCategoryIds = null;
        int categoryId = 5;
        switch (listType) {
            case 1:
                categoryId = 5;
                if (sourceIndex != 0 && baseIndex != 0) {
                    // calculate subCategory string
                    subCategoryIds = sourceSorts.get(sourceIndex).id + ","
                            + baseSorts.get(baseIndex).id;
                } else if (sourceIndex == 0 && baseIndex != 0) {
                    subCategoryIds = baseSorts.get(baseIndex).id + "";
                } else if (sourceIndex != 0) {
                    subCategoryIds = sourceSorts.get(sourceIndex).id + "";
                } else {
                    subCategoryIds = null;
                }
                break;
            case 2:
                categoryId = 4;
                subCategoryIds = sourceIndex != 0 ? sourceSorts.get(sourceIndex).id + "" : null;
                break;
            case 3:
                categoryId = 3;
                subCategoryIds = null;
                break;
        }

        // Sort type 0 maps to 1 and every other value, including -1, maps to 2.
        int sort = sortType == 0 ? 1 : 2;
        courseListFragment.loadCourse(subCategoryIds, categoryId, sort);
    }

    private void requestClassifyConfig() {
        // Request code 101 is the one networkCallBack handles.
        NetworkManager.getInstance().startRequest(this,
                101, null, ApiUrls.CONFIG_URL);
    }

    private void fillFilterTabs(List<CourseSort> data) {
        if (data == null)
            return;

        sourceLayout.removeAllViews();

        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // Room for a row of tabs is the screen width less 62dp.
        int gridWidth = ScreenUtils.getScreenWidth(this) - ScreenUtils.dpToPx(this, 62);

        LinearLayout itemRow = null;
        float rowWidth = 0;

        for (int i = 0; i < data.size(); i++) {
            String text = data.get(i).getShowName();
            TextView tabView = createTabView(text);

            // Width is estimated from the measured text plus padding on both sides, and spacing is
            // counted on both sides as well, more than the single right margin each tab really
            // has. With a row width of 600px and tabs of 156px full width, the running totals are
            // 156, 312, 468 and 624, so the fourth tab opens a new row whose width restarts at
            // 156.
            float width = tabView.getPaint().measureText(text) + horizontalPadding * 2;
            float fullWidth = width + itemSpacing * 2;
            rowWidth += fullWidth;
            // start a new row when the tab no longer fits
            if (itemRow == null || rowWidth > gridWidth) {
                itemRow = createRowLayout(rowParams);
                sourceLayout.addView(itemRow);
                rowWidth = fullWidth;
            }
            // Appended in data order, which keeps each tab's index equal to its entry's index in
            // the list passed in.
            sourceTabs.add(tabView);
            itemRow.addView(tabView);
        }
    }

    private LinearLayout createRowLayout(LinearLayout.LayoutParams params) {
        LinearLayout itemRow = new LinearLayout(getApplicationContext());
        itemRow.setLayoutParams(params);
        itemRow.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        return itemRow;
    }

    private TextView createTabView(String text) {

        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Only a right margin separates tabs; the vertical margins space the wrapped rows.
        itemParams.leftMargin = 0;
        itemParams.rightMargin = itemSpacing;
        itemParams.topMargin = itemVerticalMargin;
        itemParams.bottomMargin = itemVerticalMargin;

        TextView tabView = new TextView(getApplicationContext());
        tabView.setText(text);
        tabView.setTextColor(getResources().getColor(R.color.black));
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimensionPixelSize(R.dimen.text_big));
        tabView.setLayoutParams(itemParams);
        tabView.setGravity(Gravity.CENTER_VERTICAL);
        tabView.setSingleLine();
        tabView.setEllipsize(TextUtils.TruncateAt.END);
        tabView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        tabView.setFocusableInTouchMode(false);
        tabView.setGravity(Gravity.CENTER);
        tabView.setTag(text);
        tabView.setOnClickListener(tabClickListener);

        return tabView;
    }

    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Highlights the clicked tab and resets all others, so exactly one tab looks selected
            // after each click.
            for (TextView tabView : sourceTabs) {
                if (tabView.equals(view)) {
                    tabView.setBackgroundResource(R.drawable.filter_selected_bg);
                    tabView.setTextColor(getResources().getColor(
                            R.color.white));
                } else {
                    tabView.setBackgroundResource(R.color.trans);
                    tabView.setTextColor(getResources().getColor(R.color.black));
                }
            }
            // indexOf compares by equals on views, so the clicked view's position in sourceTabs
            // becomes sourceIndex; the page refreshes only when it changes.
            if (sourceTabs.indexOf(view) != sourceIndex) {
                sourceIndex = sourceTabs.indexOf(view);
                refreshPage();
            }
        }
    };

    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void networkCallBack(int requestCode, Bundle bundle,
                                NetResponse response) {
        switch (requestCode) {
            case 101:
                // Responses other than code 200 are ignored, leaving configLoaded false.
                if (response.code == 200) {
                    ConfigMap config = response
                            .parseObject(ConfigMap.class);
                    // The parsed map goes to CacheStore.saveConfigMap before the null check; only
                    // a non-null map is applied to this screen.
                    CacheStore.saveConfigMap(config);

                    if (config != null) {
                        classifyConfig = config.classifyConfig;
                        applyClassifyConfig(classifyConfig);
                    }
                }
                break;
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    public boolean hasToolbar() {
        // The screen uses its own title view instead of a toolbar; setTitleText below writes into
        // mid_title.
        return false;
    }

    @Override
    protected boolean hasAudioItem() {
        return true;
    }

    @Override
    protected int getToolbarResource() {
        return R.id.toolbar_actionbar;
    }

    @Override
    public void setTitleText(CharSequence text) {
        TextView textView = (TextView) findViewById(R.id.mid_title);
        textView.setText(text);
    }
}
