/*
 * Builds and drives the header of a content filter screen: a row of up to five entry tiles, three
 * horizontal lists of classify items, each with its own default tab, and three sort tabs. Each
 * list level keeps its selection as an id/label pair, and the sort keeps a type/label pair. User
 * taps update that state, restyle the tabs and call ChangeListener. Callers load data with
 * setFirstData, setSecondData and setThirdData before selectFirst, selectSecond or selectThird,
 * because those look ids up in the adapters' loaded data. Each item's exposure is sent at most
 * once per bean by stamping it with its level's refresh time, and taps are sent as RCC events
 * tagged with column and tab.
 */
package com.netease.vopen.feature.filter.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.common.baseptr.java.CommonLinearLayoutManager;
import com.netease.vopen.feature.filter.FilterCallback;
import com.netease.vopen.feature.filter.bean.CollageBean;
import com.netease.vopen.feature.filter.bean.ContentClassifyBean;
import com.netease.vopen.feature.filter.school.ContentClassifyAdapter;
import com.netease.vopen.util.ClickFilter;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.EVManager;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRY_CLKBean;
import com.netease.vopen.util.galaxy.bean.ENTRY_SHOWBean;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout that inflates its whole layout into itself in the constructor, so every view field
 * is set before any public method can run.
 */
public class ContentFilterHeaderView extends FrameLayout {

    private View rootView;
    private Context context;

    private View collageLayout;
    private LinearLayout collageContainer;
    /**
     * Width in pixels given to each entry tile, so five tiles fill the row. For example, on a 1080
     * px screen where 20 dp is 60 px: (1080 - 60 * 2) / 5 = 192 px.
     */
    private int collageWidth;

    private RecyclerView firstList;
    private RecyclerView secondList;
    private RecyclerView thirdList;
    private CommonLinearLayoutManager firstLayoutManager;
    private CommonLinearLayoutManager secondLayoutManager;
    private CommonLinearLayoutManager thirdLayoutManager;

    private TextView sortDefaultTv;
    private TextView sortNewTv;
    private TextView sortViewsTv;
    private TextView firstDefaultTv;
    private TextView secondDefaultTv;
    private TextView thirdDefaultTv;
    private View firstLayout;
    private View secondLayout;
    private View thirdLayout;

    /**
     * Lists handed to the adapters at construction. reportVisibleItems walks these lists directly,
     * while the attach listeners read items through the adapters.
     */
    private List<ContentClassifyBean> firstData;
    private List<ContentClassifyBean> secondData;
    private List<ContentClassifyBean> thirdData;
    private ContentClassifyAdapter firstAdapter;
    private ContentClassifyAdapter secondAdapter;
    private ContentClassifyAdapter thirdAdapter;

    /**
     * Sort type 0, 1 or 2, kept in step with sortName. updateSortTabs restyles nothing for any
     * other value.
     */
    private int sortType = 0;
    private String sortName = "综合排序";
    /**
     * Each level's index holds the id of the chosen bean (from getId), not a list position. A
     * value of 0 means the default tab is selected.
     */
    private int firstIndex;
    private int secondIndex;
    private int thirdIndex;
    /**
     * The chosen item's name, or the level's default label when the index is 0. After
     * restoreSelection it is an empty string until a select method resolves the id.
     */
    private String firstValue;
    private String secondValue;
    private String thirdValue;
    /**
     * Labels of the three default tabs. setFirstData, setSecondData and setThirdData replace them,
     * falling back to the initial label.
     */
    private String firstDefault;
    private String secondDefault;
    private String thirdDefault;
    /**
     * Set to the current time in milliseconds whenever the level's data is loaded. It is stamped
     * on beans as their exposure id and sent as rid in RCC events. sortRefreshTime is only set by
     * restoreSelection.
     */
    private long firstRefreshTime;
    private long secondRefreshTime;
    private long thirdRefreshTime;
    private long sortRefreshTime;

    private CollageClickListener collageClickListener;
    private ChangeListener changeListener;
    // 点击防抖
    private ClickFilter clickGuard = new ClickFilter(750L);

    /**
     * Gate for attach-time exposure events: while it is null or reports the filter as inactive,
     * newly attached items are not reported.
     */
    private FilterCallback visibleView;
    /**
     * column and tab are copied into every analytics bean this view builds, so set them before
     * data is loaded or tiles are shown.
     */
    private String column;
    private String tab;

    /**
     * Only this constructor does the setup; the two shorter ones delegate here with zero style
     * arguments. The four-argument FrameLayout constructor needs API 21 or later.
     */
    public ContentFilterHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }

    public ContentFilterHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentFilterHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Asks every ancestor not to intercept any gesture that starts inside this header, so a
        // scrolling parent does not take over swipes meant for the horizontal lists.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Wires the sort tabs, the default tabs and the three adapters, then sets up the layout
     * managers in initLists. The sort tabs are styled at the end. The default tabs are not styled
     * here and wait for restoreSelection or a select method.
     */
    private void initView() {
        firstDefault = "全部";
        secondDefault = "全部";
        thirdDefault = "全部";

        rootView = LayoutInflater.from(context).inflate(R.layout.content_filter_column_header, this, true);
        collageLayout = rootView.findViewById(R.id.college_layout);
        collageContainer = rootView.findViewById(R.id.college_container);

        firstList = rootView.findViewById(R.id.list_first);
        secondList = rootView.findViewById(R.id.list_second);
        thirdList = rootView.findViewById(R.id.list_third);

        sortDefaultTv = rootView.findViewById(R.id.sort_type_default_tv);
        sortDefaultTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already selected does nothing: no restyle and no
                // listener call.
                if (sortType == 0) {
                    return;
                }

                sortType = 0;
                sortName = "综合排序";
                updateSortTabs();
                notifySortChanged();
            }
        });
        sortNewTv = rootView.findViewById(R.id.sort_type_new_tv);
        sortNewTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortType == 1) {
                    return;
                }

                sortType = 1;
                sortName = "最新";
                updateSortTabs();
                notifySortChanged();
                // Sends an RCC event with offset 0. The views tab uses offset 1, and the default
                // sort tab sends no RCC event.
                reportRcc("最新", 0, sortRefreshTime);
            }
        });
        sortViewsTv = rootView.findViewById(R.id.sort_type_views_tv);
        sortViewsTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortType == 2) {
                    return;
                }

                sortType = 2;
                sortName = "播放量";
                // The event is sent before the restyle here. The two steps do not depend on each
                // other, so this order gives the same result as the other sort tabs.
                reportRcc("播放量", 1, sortRefreshTime);
                updateSortTabs();
                notifySortChanged();
            }
        });

        firstDefaultTv = rootView.findViewById(R.id.first_default_tv);
        firstDefaultTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Already on the default tab, so there is nothing to reset or report.
                if (firstIndex == 0) {
                    return;
                }

                firstIndex = 0;
                firstValue = firstDefault;
                // 清除 firstAdapter 中的选中状态
                firstAdapter.clearChecked();
                // Only the default tab gets restyled; the list items lose their checked look
                // through clearChecked.
                setTabChecked(firstDefaultTv, true);
                notifyFirstChanged();
            }
        });
        secondDefaultTv = rootView.findViewById(R.id.second_default_tv);
        secondDefaultTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (secondIndex == 0) {
                    return;
                }

                secondIndex = 0;
                secondValue = secondDefault;
                // Same reset as the first level: the index goes back to 0, the value to the
                // default label, and the list selection is cleared before the listener hears of
                // the change.
                secondAdapter.clearChecked();
                setTabChecked(secondDefaultTv, true);
                notifySecondChanged();
            }
        });
        thirdDefaultTv = rootView.findViewById(R.id.third_default_tv);
        thirdDefaultTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (thirdIndex == 0) {
                    return;
                }

                thirdIndex = 0;
                thirdValue = thirdDefault;
                // Clearing the adapter and restyling happen before notifyThirdChanged, so the
                // listener sees index 0 and the default label.
                thirdAdapter.clearChecked();
                setTabChecked(thirdDefaultTv, true);
                notifyThirdChanged();
            }
        });
        firstLayout = rootView.findViewById(R.id.first_layout);
        secondLayout = rootView.findViewById(R.id.second_layout);
        thirdLayout = rootView.findViewById(R.id.third_layout);

        firstData = new ArrayList<>();
        secondData = new ArrayList<>();
        thirdData = new ArrayList<>();

        // Each adapter shares its level's data list, and each click listener below turns a tapped
        // bean into that level's id/label selection.
        firstAdapter = new ContentClassifyAdapter(context, firstData);
        firstAdapter.setOnClassifyClickListener(new ContentClassifyAdapter.ClassifyClickListener() {
            @Override
            public void onClassifyClick(final ContentClassifyBean data, int pos) {
                if (data == null) {
                    return;
                }

                // The bean's id, not the tapped position, becomes the index. The position is only
                // sent as the RCC offset, together with the level's refresh time.
                firstIndex = data.getId();
                firstValue = data.getName();
                setTabChecked(firstDefaultTv, false);
                reportRcc(firstValue, pos, firstRefreshTime);
                notifyFirstChanged();
            }
        });
        secondAdapter = new ContentClassifyAdapter(context, secondData);
        secondAdapter.setOnClassifyClickListener(new ContentClassifyAdapter.ClassifyClickListener() {
            @Override
            public void onClassifyClick(ContentClassifyBean data, int pos) {
                if (data == null) {
                    return;
                }

                // The default tab is unchecked before the event is sent and the listener is
                // called, so a listener that reads getSecondCheckStr sees the new name.
                secondIndex = data.getId();
                secondValue = data.getName();
                setTabChecked(secondDefaultTv, false);
                reportRcc(secondValue, pos, secondRefreshTime);
                notifySecondChanged();
            }
        });
        thirdAdapter = new ContentClassifyAdapter(context, thirdData);
        thirdAdapter.setOnClassifyClickListener(new ContentClassifyAdapter.ClassifyClickListener() {
            @Override
            public void onClassifyClick(ContentClassifyBean data, int pos) {
                if (data == null) {
                    return;
                }

                // Same flow as the other two levels, using the third level's refresh time as the
                // RCC rid.
                thirdIndex = data.getId();
                thirdValue = data.getName();
                setTabChecked(thirdDefaultTv, false);
                reportRcc(thirdValue, pos, thirdRefreshTime);
                notifyThirdChanged();
            }
        });

        firstList.setAdapter(firstAdapter);
        secondList.setAdapter(secondAdapter);
        thirdList.setAdapter(thirdAdapter);

        // The lists need their adapters set before their layout managers and attach listeners are
        // added in initLists.
        initLists();
        updateSortTabs();

        // DeviceUtil.screenWidth is read once here, so collageWidth keeps that value for the life
        // of the view.
        collageWidth = (DeviceUtil.screenWidth - DeviceUtil.dpToPxApp(20) * 2) / 5;
    }

    /**
     * Restores the three ids and the sort type. Only the default and sort tabs are restyled here. A
     * non-zero id gets an empty value until selectFirst, selectSecond or selectThird finds its
     * name in loaded data.
     */
    public void restoreSelection(int firstIndex, int secondIndex, int thirdIndex, int type) {
        // The ids are stored as they are and not checked against loaded data.
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
        this.thirdIndex = thirdIndex;
        this.sortType = type;
        // A type other than 0, 1 or 2 is still stored, but sortName keeps its previous label.
        if (type == 0) {
            this.sortName = "综合排序";
        } else if (type == 1) {
            this.sortName = "最新";
        } else if (type == 2) {
            this.sortName = "播放量";
        }
        updateSortTabs();

        // Uses the parameter, which at this point equals this.firstIndex.
        setTabChecked(firstDefaultTv, firstIndex == 0);
        setTabChecked(secondDefaultTv, this.secondIndex == 0);
        setTabChecked(thirdDefaultTv, this.thirdIndex == 0);

        // A non-zero id gets an empty value rather than a name, because no list lookup is done
        // here.
        this.firstValue = this.firstIndex == 0 ? firstDefault : "";
        this.secondValue = this.secondIndex == 0 ? secondDefault : "";
        this.thirdValue = this.thirdIndex == 0 ? thirdDefault : "";
        // Gives sort RCC events a rid. It is the only place sortRefreshTime is written.
        this.sortRefreshTime = System.currentTimeMillis();
    }

    private void initLists() {
        firstLayoutManager = new CommonLinearLayoutManager(context);
        firstLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        firstList.setLayoutManager(firstLayoutManager);
        // Removing the item animator makes notifyDataSetChanged rebind items at once, without
        // change animations.
        firstList.setItemAnimator(null);
        // Sends an exposure event when an item scrolls or lays out into view. The same pattern is
        // used for the second and third lists.
        firstList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }

            @Override
            public void onChildViewAttachedToWindow(View view) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp instanceof RecyclerView.LayoutParams) {
                    // getViewAdapterPosition can return -1 (NO_POSITION) while an update is
                    // pending, so out-of-range positions are skipped.
                    int pos = ((RecyclerView.LayoutParams) lp).getViewAdapterPosition();
                    if (firstAdapter == null || pos < 0 || pos >= firstAdapter.getItemCount()) {
                        return;
                    }
                    ContentClassifyBean bean = firstAdapter.getItem(pos);

                    // An EVRefreshTime of 0 or less marks a bean as not yet reported. Stamping the
                    // bean before the event is queued means a detach and reattach of the same bean
                    // does not report it again.
                    if (visibleView != null && visibleView.isFilterActive()
                            && bean != null && bean.getEVRefreshTime() <= 0) {
                        bean.setEVRefreshTime(firstRefreshTime);
                        EVBean evBean = createEvBean(bean, pos);
                        EVManager.getInstance().addEvent(evBean);
                    }
                }
            }
        });
        secondLayoutManager = new CommonLinearLayoutManager(context);
        secondLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        secondList.setLayoutManager(secondLayoutManager);
        secondList.setItemAnimator(null);
        secondList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }

            @Override
            public void onChildViewAttachedToWindow(View view) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp instanceof RecyclerView.LayoutParams) {
                    int pos = ((RecyclerView.LayoutParams) lp).getViewAdapterPosition();
                    // 防越界
                    if (secondAdapter == null || pos < 0 || pos >= secondAdapter.getItemCount()) {
                        return;
                    }
                    ContentClassifyBean bean = secondAdapter.getItem(pos);
                    // Same once-per-bean rule: only unstamped beans are reported, and only while
                    // the filter is active.
                    if (visibleView != null && visibleView.isFilterActive()
                            && bean != null && bean.getEVRefreshTime() <= 0) {
                        bean.setEVRefreshTime(secondRefreshTime);
                        EVBean evBean = createEvBean(bean, pos);
                        EVManager.getInstance().addEvent(evBean);
                    }
                }
            }
        });
        thirdLayoutManager = new CommonLinearLayoutManager(context);
        thirdLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        thirdList.setLayoutManager(thirdLayoutManager);
        thirdList.setItemAnimator(null);
        thirdList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }

            @Override
            public void onChildViewAttachedToWindow(View view) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp instanceof RecyclerView.LayoutParams) {
                    int pos = ((RecyclerView.LayoutParams) lp).getViewAdapterPosition();
                    // 防越界
                    if (thirdAdapter == null || pos < 0 || pos >= thirdAdapter.getItemCount()) {
                        return;
                    }

                    ContentClassifyBean bean = thirdAdapter.getItem(pos);
                    // The bean gets the third level's refresh time as its stamp; createEvBean then
                    // reads that stamp back as the event id.
                    if (visibleView != null && visibleView.isFilterActive()
                            && bean != null && bean.getEVRefreshTime() <= 0) {
                        bean.setEVRefreshTime(thirdRefreshTime);
                        EVBean evBean = createEvBean(bean, pos);
                        EVManager.getInstance().addEvent(evBean);
                    }
                }
            }
        });
    }

    /**
     * Must be called after setEVRefreshTime, because the event id is read back from the bean's
     * stamp. For example, a bean named X at position 3 stamped 12345 gives ids "X", id "12345" and
     * offsets "3".
     */
    private EVBean createEvBean(ContentClassifyBean bean, int pos) {
        EVBean evBean = new EVBean();
        evBean.column = column;
        evBean._tab = tab;
        evBean.ids = bean.getName();
        evBean.id = bean.getEVRefreshTime() + "";
        evBean.offsets = String.valueOf(pos);
        evBean._pm = "内容筛选页筛选项";
        evBean._pt = "内容筛选页";
        evBean.types = "987";
        return evBean;
    }

    /**
     * Selected tabs get the checked background and the accent color; unselected tabs get a white
     * background and the grey text color.
     */
    private void setTabChecked(TextView tv, boolean selected) {
        if (selected) {
            tv.setBackgroundResource(R.drawable.bg_filter_checked);
            tv.setTextColor(Color.parseColor("#FF00CB78"));
        } else {
            tv.setBackgroundResource(R.color.white);
            tv.setTextColor(context.getResources().getColor(R.color.color_ff777777));
        }
    }

    /**
     * Exactly one tab is checked for types 0 to 2; any other type leaves all three tabs as they
     * were.
     */
    private void updateSortTabs() {
        if (sortType == 0) {
            setTabChecked(sortDefaultTv, true);
            setTabChecked(sortNewTv, false);
            setTabChecked(sortViewsTv, false);
        } else if (sortType == 1) {
            setTabChecked(sortDefaultTv, false);
            setTabChecked(sortNewTv, true);
            setTabChecked(sortViewsTv, false);
        } else if (sortType == 2) {
            setTabChecked(sortDefaultTv, false);
            setTabChecked(sortNewTv, false);
            setTabChecked(sortViewsTv, true);
        }
    }

    /**
     * The notify methods pass the current fields, so callers set the index and value before
     * calling them. Only user taps reach these methods; restoreSelection and the select and set
     * methods never do.
     */
    private void notifyFirstChanged() {
        if (changeListener != null) {
            changeListener.onFirstChanged(firstIndex, firstValue);
        }
    }

    private void notifySecondChanged() {
        if (changeListener != null) {
            changeListener.onSecondChanged(secondIndex, secondValue);
        }
    }

    private void notifyThirdChanged() {
        if (changeListener != null) {
            changeListener.onThirdChanged(thirdIndex, thirdValue);
        }
    }

    private void notifySortChanged() {
        if (changeListener != null) {
            changeListener.onSortChanged(sortType, sortName);
        }
    }

    /**
     * Rebuilds the tile row on every call. A null or empty list hides the row; otherwise it shows
     * indices 0 to 4 at most. For example, 7 entries give 5 tiles.
     */
    public void setCollage(List<CollageBean> collages) {
        collageContainer.removeAllViews();
        // The container is cleared before the empty check, so stale tiles never stay in a hidden
        // row.
        if (CollectionUtils2.isEmpty(collages)) {
            collageLayout.setVisibility(GONE);
        } else {
            collageLayout.setVisibility(VISIBLE);
            for (int i = 0; i < collages.size(); i++) {
                if (i > 4) {
                    break;
                }

                final CollageBean collage = collages.get(i);
                // Inflating against the container without attaching gives the tile LayoutParams,
                // which are then resized below.
                View customView = LayoutInflater.from(getContext()).inflate(R.layout.content_collage_item, collageContainer, false);
                final String content = collages.get(i).name;
                final int fst_ctype = collages.get(i).type;
                customView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 防止过快点击
                        if (clickGuard.isFiltered(v)) {
                            return;
                        }

                        if (collageClickListener != null) {
                            collageClickListener.onCollageClick(collage);
                        }

                        // The click is reported after the listener runs, using the name and type
                        // captured when the tile was built.
                        reportEntryClick(content, fst_ctype);
                    }
                });
                SimpleDraweeView iconSdv = customView.findViewById(R.id.collage_image);
                ImageLoader.loadImage(iconSdv, collages.get(i).icon);
                TextView nameTv = customView.findViewById(R.id.name_tv);
                nameTv.setText(content);
                ViewGroup.LayoutParams lp = customView.getLayoutParams();
                // A fixed width of collageWidth makes five tiles span the row, whatever their text
                // length.
                lp.width = collageWidth;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                collageContainer.addView(customView, lp);
                // An entry-show event is sent for each tile built, so each call to setCollage
                // reports all its tiles again.
                reportEntryShow(content, fst_ctype);
            }
        }
    }

    /**
     * A null or empty defaultDesc restores the initial default label. The level's row is hidden
     * when the adapter ends up with no items. The current selection is not changed, so callers
     * follow this with selectFirst.
     */
    public void setFirstData(List<ContentClassifyBean> data, String defaultDesc) {
        if (!TextUtils.isEmpty(defaultDesc)) {
            firstDefault = defaultDesc;
        } else {
            firstDefault = "全部";
        }
        firstDefaultTv.setText(firstDefault);
        // Scrolling is turned off while the data is swapped and turned back on once the adapter is
        // notified and the row's visibility is set.
        firstLayoutManager.setScrollEnabled(false);
        firstAdapter.setData(data);
        firstAdapter.notifyDataSetChanged();
        if (CollectionUtils2.isEmpty(firstAdapter.getDataList())) {
            firstLayout.setVisibility(View.GONE);
        } else {
            firstLayout.setVisibility(View.VISIBLE);
        }
        firstLayoutManager.setScrollEnabled(true);
        // Stamped last, so exposure and RCC events from this load carry the new time. Beans that
        // were already stamped keep their stamp.
        firstRefreshTime = System.currentTimeMillis();
    }

    /**
     * Resolves a stored id against the loaded items. It returns false and falls back to the
     * default tab when the id is not found. For example, with no bean having id 7, selectFirst(7)
     * leaves firstIndex 0, firstValue as the default label, and returns false. No listener is
     * called.
     */
    public boolean selectFirst(int value) {
        // temp need save index
        firstIndex = value;
        // 全部不需要checked
        if (firstIndex == 0) {
            setTabChecked(firstDefaultTv, true);
            firstValue = firstDefault;
            return true;
        } else {
            // selectById gives the matched name, or an empty value when nothing matches. An item
            // whose name is empty is therefore treated as not found.
            firstValue = firstAdapter.selectById(value);
            if (TextUtils.isEmpty(firstValue)) {
                setTabChecked(firstDefaultTv, true);
                firstValue = firstDefault;
                firstIndex = 0;
                return false;
            } else {
                setTabChecked(firstDefaultTv, false);
                // Scrolls the checked item into view, so a restored choice far along the list is
                // visible.
                scrollToChecked(firstList, firstAdapter);
                return true;
            }
        }
    }

    public boolean selectSecond(int value) {
        // temp need save index
        secondIndex = value;
        // 全部不需要checked
        if (secondIndex == 0) {
            setTabChecked(secondDefaultTv, true);
            secondValue = secondDefault;
            return true;
        } else {
            // Returns the matched item's name, which becomes the level's value; an empty result
            // sends the level back to its default.
            secondValue = secondAdapter.selectById(value);
            if (TextUtils.isEmpty(secondValue)) {
                setTabChecked(secondDefaultTv, true);
                secondValue = secondDefault;
                secondIndex = 0;
                return false;
            } else {
                setTabChecked(secondDefaultTv, false);
                scrollToChecked(secondList, secondAdapter);
                return true;
            }
        }
    }

    public boolean selectThird(int value) {
        // temp need save index
        thirdIndex = value;
        // 全部不需要checked
        if (thirdIndex == 0) {
            setTabChecked(thirdDefaultTv, true);
            thirdValue = thirdDefault;
            return true;
        } else {
            // If the id is not in the loaded data, the third level falls back to the default tab
            // with index 0 and returns false.
            thirdValue = thirdAdapter.selectById(value);
            if (TextUtils.isEmpty(thirdValue)) {
                setTabChecked(thirdDefaultTv, true);
                thirdValue = thirdDefault;
                thirdIndex = 0;
                return false;
            } else {
                setTabChecked(thirdDefaultTv, false);
                scrollToChecked(thirdList, thirdAdapter);
                return true;
            }
        }
    }

    /**
     * Only positive positions scroll: position 0 is already at the start, and a negative value
     * means nothing is checked.
     */
    private void scrollToChecked(RecyclerView recyclerView, ContentClassifyAdapter adapter) {
        int index = adapter.getCheckedIndex();
        if (index > 0) {
            recyclerView.scrollToPosition(index);
        }
    }

    public void setSecondData(List<ContentClassifyBean> data, String defaultDesc) {
        if (!TextUtils.isEmpty(defaultDesc)) {
            secondDefault = defaultDesc;
        } else {
            secondDefault = "全部";
        }
        secondDefaultTv.setText(secondDefault);
        secondLayoutManager.setScrollEnabled(false);
        secondAdapter.setData(data);
        secondAdapter.notifyDataSetChanged();
        if (CollectionUtils2.isEmpty(secondAdapter.getDataList())) {
            secondLayout.setVisibility(View.GONE);
        } else {
            secondLayout.setVisibility(View.VISIBLE);
        }
        secondLayoutManager.setScrollEnabled(true);
        secondRefreshTime = System.currentTimeMillis();
    }

    public void setThirdData(List<ContentClassifyBean> data, String defaultDesc) {
        if (!TextUtils.isEmpty(defaultDesc)) {
            thirdDefault = defaultDesc;
        } else {
            thirdDefault = "全部";
        }

        thirdDefaultTv.setText(thirdDefault);
        thirdLayoutManager.setScrollEnabled(false);
        thirdAdapter.setData(data);
        thirdAdapter.notifyDataSetChanged();
        if (CollectionUtils2.isEmpty(thirdAdapter.getDataList())) {
            thirdLayout.setVisibility(View.GONE);
        } else {
            thirdLayout.setVisibility(View.VISIBLE);
        }
        thirdLayoutManager.setScrollEnabled(true);
        thirdRefreshTime = System.currentTimeMillis();
    }

    /**
     * These getters return the current labels: a name, a default label, or an empty string after
     * restoreSelection.
     */
    public String getFirstCheckStr() {
        return firstValue;
    }

    public String getSecondCheckStr() {
        return secondValue;
    }

    public String getThirdCheckStr() {
        return thirdValue;
    }

    public String getSortCheckStr() {
        return sortName;
    }

    /**
     * Only one listener is held; setting a new one replaces the old.
     */
    public void setChangeListener(ChangeListener listener) {
        this.changeListener = listener;
    }

    public void setCollageClickListener(CollageClickListener listener) {
        this.collageClickListener = listener;
    }

    /**
     * The callback is checked on every attach event, so a change in its active state affects
     * exposures from then on.
     */
    public void setVisibleView(FilterCallback callback) {
        this.visibleView = callback;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    /**
     * Sends exposure events for items now on screen that have not been reported, without checking
     * visibleView. findFirstVisibleItemPosition returns -1 when nothing is laid out, so the range
     * -1..-1 matches no index. For example, with start 2 and end 5, only unstamped items 2 to 5
     * are reported.
     */
    public void reportVisibleItems() {
        if (firstList != null && firstLayoutManager != null && !CollectionUtils2.isEmpty(firstData)) {
            int start = firstLayoutManager.findFirstVisibleItemPosition();
            int end = firstLayoutManager.findLastVisibleItemPosition();
            for (int i = 0; i < firstData.size(); i++) {
                ContentClassifyBean bean = firstData.get(i);
                if (bean.getEVRefreshTime() <= 0 && i >= start && i <= end) {
                    bean.setEVRefreshTime(firstRefreshTime);
                    EVBean evBean = createEvBean(bean, i);
                    EVManager.getInstance().addEvent(evBean);
                }
            }
        }

        // Each level is checked on its own, so an empty or hidden level does not stop the others
        // from reporting.
        if (secondList != null && secondLayoutManager != null && !CollectionUtils2.isEmpty(secondData)) {
            int start = secondLayoutManager.findFirstVisibleItemPosition();
            int end = secondLayoutManager.findLastVisibleItemPosition();
            for (int i = 0; i < secondData.size(); i++) {
                ContentClassifyBean bean = secondData.get(i);
                if (bean.getEVRefreshTime() <= 0 && i >= start && i <= end) {
                    bean.setEVRefreshTime(secondRefreshTime);
                    EVBean evBean = createEvBean(bean, i);
                    EVManager.getInstance().addEvent(evBean);
                }
            }
        }

        if (thirdList != null && thirdLayoutManager != null && !CollectionUtils2.isEmpty(thirdData)) {
            int start = thirdLayoutManager.findFirstVisibleItemPosition();
            int end = thirdLayoutManager.findLastVisibleItemPosition();
            for (int i = 0; i < thirdData.size(); i++) {
                ContentClassifyBean bean = thirdData.get(i);
                // Stamping happens before queueing here too, so a later attach of the same bean is
                // skipped.
                if (bean.getEVRefreshTime() <= 0 && i >= start && i <= end) {
                    bean.setEVRefreshTime(thirdRefreshTime);
                    EVBean evBean = createEvBean(bean, i);
                    EVManager.getInstance().addEvent(evBean);
                }
            }
        }
    }

    /**
     * id carries the tapped label, i its position, and rid the refresh time of the data that was
     * showing when the tap happened.
     */
    private void reportRcc(String id, int i, long rid) {
        RCCBean bean = new RCCBean();
        bean._pt = "内容筛选页";
        bean.rid = String.valueOf(rid);
        bean.id = id;
        bean.offset = String.valueOf(i);
        bean.column = column;
        bean._tab = tab;
        bean._pm = "内容筛选页筛选项";
        bean.type = "987";
        GalaxyReporter.reportRcc(bean);
    }

    /**
     * Each tile's show and click events carry its text as tag and a module name derived from its
     * type.
     */
    private void reportEntryShow(String text, int type) {
        ENTRY_SHOWBean bean = new ENTRY_SHOWBean();
        bean.column = column;
        bean.tag = text;
        bean._tab = tab;
        bean._pm = getModuleName(type);
        GalaxyReporter.reportEntryShow(bean);
    }

    private void reportEntryClick(String text, int type) {
        ENTRY_CLKBean bean = new ENTRY_CLKBean();
        bean.column = column;
        bean.tag = text;
        bean._tab = tab;
        bean._pm = getModuleName(type);
        GalaxyReporter.reportEntryClick(bean);
    }

    /**
     * Only types 254 and 255 map to module names; any other type gives an empty string.
     */
    public String getModuleName(int type) {
        if (type == 254) {
            return "课程学校模块";
        } else if (type == 255) {
            return "演讲机构模块";
        }
        return "";
    }

    /**
     * Called with the tapped tile's bean, before the click is reported.
     */
    public interface CollageClickListener {
        void onCollageClick(CollageBean data);
    }

    /**
     * Each callback receives the new id and label, or the sort type and its label.
     */
    public interface ChangeListener {
        void onFirstChanged(int index, String value);

        void onSecondChanged(int index, String value);

        void onThirdChanged(int index, String value);

        void onSortChanged(int type, String name);
    }
}
