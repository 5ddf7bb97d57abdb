/*
 * A container around the subtitle list that manages multi-selection of up to 20 subtitle lines and
 * a floating time line overlay. setListView must be called first. It links the list back to this
 * layout, installs TimeLineBuilder as the list's selection listener and takes item clicks. The
 * list calls onCleared on its first onScroll with visible rows, and that is when the time line
 * views get built. Quick taps are caught in dispatchTouchEvent, mapped to a row and toggled in
 * checkedItems through toggleItem. setItemChecked then repaints the row, and the outside
 * SelectionListener receives the new count. loadSubtitles swaps in a new subtitle list and can
 * carry selections over by begin time.
 */
package com.netease.vopen.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.adapter.SrtAdapter;
import com.netease.vopen.player.subtile.SRT;
import com.netease.vopen.player.subtile.SubtitleManager;
import com.netease.vopen.player.view.ViewHolder;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.util.system.DeviceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 字幕容器布局
 * <p/>
 */
public class SRTLayout extends RelativeLayout
        implements AdapterView.OnItemClickListener {

    Context context;
    SRTListView listView;
    RelativeLayout timeLineContainer;
    View timeLineBar;
    TextView timeLineText;
    /**
     * The list's selection listener: it ignores counts, forwards onCleared to the outside listener
     * and builds the time line views.
     */
    TimeLineBuilder timeLineBuilder;
    /**
     * Receives every touch event before this layout handles it.
     */
    TouchDispatchListener dispatchListener;
    SelectionListener selectionListener;
    /** 要选中内容的集合 */
    public final ArrayList<SRT> checkedItems;

    /**
     * Down position and time of the current gesture, used to tell a tap from a scroll or long
     * press.
     */
    float downY = 0f;
    long downTime = 0;

    public SRTLayout(Context context) {
        this(context, null, 0, 0);
    }

    public SRTLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public SRTLayout(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public SRTLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle);
        this.context = context;
        // The initial capacity matches the 20-item cap.
        checkedItems = new ArrayList<SRT>(20);
    }

    /**
     * <p>设置对应的 ListView
     *
     * @param listView 需绑定和控制的 list view
     */
    public void setListView(SRTListView listView) {
        this.listView = listView;

        timeLineBuilder = new TimeLineBuilder();
        // The list calls onCleared on this builder once its rows are first laid out, which creates
        // the time line.
        this.listView.setSelectionListener(timeLineBuilder);
        this.listView.setParentLayout(this);

        this.listView.setOnItemClickListener(this);
        // An empty ColorDrawable removes the list's pressed highlight; checked state is shown only
        // by text colour and icon.
        this.listView.setSelector(new ColorDrawable());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The listener sees every event, including those consumed below.
        if (dispatchListener != null) {
            dispatchListener.onDispatchTouch(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                // Clearing this on every lift lets auto-scroll resume, since message 2 in the
                // list's handler skips scrolling while the flag is set.
                listView.timeLineVisible = false;

                // A tap counts only while the list allows it, the finger moved under 20 px and the
                // press lasted under 500 ms; anything else dispatches normally so the list can
                // scroll.
                if (!listView.isScrollAllowed() || Math.abs(event.getY() - downY) >= 20f ||
                        (System.currentTimeMillis() - downTime) >= 500) {
                    break;
                }

                int firstVisible = listView.getFirstVisiblePosition();
                int offset = 0;
                View listTop = listView.getChildAt(0);
                if (listTop == null) {
                    break;
                }
                // The part of the top row that is scrolled off shifts every row boundary up.
                int itemY = (int) ((event.getY() - listTop.getTop()) / SRTListView.itemHeight);
                // Example: itemHeight 60, first visible 10, top row at -20 and a tap at y 100 give
                // itemY 2 and position 12; offset stays 0.
                int position = firstVisible + itemY + offset;

                // The data changes before the view does; a -2 result (empty row) only pauses
                // auto-scroll below.
                int checked = toggleItem(position);
                View child = listView.getChildAt(itemY + offset);
                // With no child at that index, the toggle still stands; auto-scroll pauses and the
                // event goes on to normal dispatch.
                if (child == null) {
                    listView.pauseAutoScroll(true);
                    return super.dispatchTouchEvent(event);
                }
                if (checked == 0) {
                    setItemChecked((ViewHolder) child.getTag(), true);
                    selectionListener.onCountChanged(checkedItems.size());
                } else if (checked == 1) {
                    setItemChecked((ViewHolder) child.getTag(), false);
                    selectionListener.onCountChanged(checkedItems.size());
                } else if (checked == -1) {
                    ToastUtils.showShortToastRes(R.string.too_many_chose);
                }
                // Pausing with true makes the next manual scroll skip the time line. Returning
                // true without super means the list never receives this ACTION_UP, so no item
                // click fires as well.
                listView.pauseAutoScroll(true);
                return true;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    public void setOnDispatchTouchEventListener(TouchDispatchListener listener) {
        this.dispatchListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Same toggle rules as the tap path; a -2 result, an empty row, matches no case and does
        // nothing.
        int checked = toggleItem(position);
        switch (checked) {
            case 0:
                setItemChecked((ViewHolder) view.getTag(), true);
                if (selectionListener != null && checkedItems != null) {
                    selectionListener.onCountChanged(checkedItems.size());
                } else {
                    ToastUtils.showShortToast("操作失败");
                }
                break;
            case 1:
                setItemChecked((ViewHolder) view.getTag(), false);
                if (selectionListener != null && checkedItems != null) {
                    selectionListener.onCountChanged(checkedItems.size());
                } else {
                    ToastUtils.showShortToast("操作失败");
                }
                break;
            case -1:
                ToastUtils.showShortToastRes(R.string.too_many_chose);
                break;
        }
    }

    /**
     * 选择或去掉一条记录
     *
     * @param position 选择条目的位置
     * @return 0 - select;
     * -1 - exceeds max select count;
     * 1 - deselect;
     * -2 - it's an empty item
     */
    private int toggleItem(int position) {
        int result = -1;
        SRT srt = getListAdapter().getSafeItem(position);
        // Rows with empty text cannot be selected.
        if (TextUtils.isEmpty(srt.getStrBody())) {
            return -2;
        }
        // Membership uses the list's equality check on SRT objects.
        if (!checkedItems.contains(srt)) {
            // At 20 items a new selection is refused and -1 is returned.
            if (checkedItems.size() < 20) {
                if (checkedItems.add(srt)) {
                    return 0;
                }
            }
        } else {
            if (checkedItems.remove(srt)) {
                return 1;
            }
        }
        // -1 is also returned if add or remove reports no change.
        return result;
    }

    private void setItemChecked(ViewHolder holder, boolean checked) {
        if (checked) {
            // Checked rows turn green with a checked box icon.
            holder.srtTv.setTextColor(getResources().getColor(R.color.text_green));
            holder.pointIv.setImageResource(R.drawable.checkbox_small_checked);
        } else {
            // Unchecking the currently highlighted playing row restores white; any other row goes
            // back to grey.
            if (holder.equals(SRTListView.highlightedHolder)) {
                holder.srtTv.setTextColor(0xffffffff);
            } else {
                holder.srtTv.setTextColor(getResources().getColor(R.color.srt72_grey));
            }
            holder.pointIv.setImageResource(R.drawable.srt_point);
        }
    }

    public void setListAdapter(SrtAdapter srtAdapter) {
        listView.setAdapter(srtAdapter);
    }

    public SrtAdapter getListAdapter() {
        return listView.getListAdapter();
    }

    public void setTimeLineVisible(boolean visible) {
        // Changes visibility only when it differs. Before onCleared has built the container it is
        // null and this does nothing.
        if (visible) {
            if (timeLineContainer != null && !timeLineContainer.isShown()) {
                timeLineContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if (timeLineContainer != null && timeLineContainer.isShown()) {
                timeLineContainer.setVisibility(View.GONE);
            }
        }
    }

    public void setTimeLineTime(String time) {
        // The text is updated only while the time line is on screen.
        if (timeLineContainer != null && timeLineContainer.isShown()) {
            timeLineText.setText(time);
        }
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    public void clearSelectionListener() {
        selectionListener = null;
    }

    public SRTListView.AutoScrollController getSRTAutoController() {
        return listView.autoController;
    }

    /**
     * 加载字幕
     */
    public boolean loadSubtitles(SubtitleManager manager, boolean mutiOperation) {
        boolean success = true;
        ArrayList<SRT> srtList = manager.getSRTList();
        if (srtList != null && srtList.size() > 0) {
            // Each kept selection is replaced by the new-list line that getCurrentSubtitlePos
            // returns for its begin time plus 1 ms. Out-of-range indexes and duplicates are
            // dropped.
            if (mutiOperation) {
                int size = checkedItems.size();
                if (size > 0) {
                    ArrayList<SRT> list = new ArrayList<SRT>(size);
                    list.addAll(checkedItems);
                    checkedItems.clear();
                    for (SRT tmp : list) {
                        int index = manager.getCurrentSubtitlePos((tmp.getBeginTime() + 1));
                        if (index >= 0 && index < srtList.size()) {
                            SRT currSrt = srtList.get(index);
                            if (!checkedItems.contains(currSrt)) {
                                checkedItems.add(currSrt);
                            }
                        }
                    }
                }
                // The count is reported even when it is zero.
                selectionListener.onCountChanged(checkedItems.size());
            } else {
                // Without mutiOperation the selection is simply dropped.
                checkedItems.clear();
            }
            getListAdapter().setSrtList(srtList);
            getListAdapter().notifyDataSetChanged();
            success = true;
        } else {
            // A null or empty list leaves the adapter and selections untouched.
            success = false;
        }
        return success;
    }

    public ArrayList<SRT> getCheckedItems() {
        // Sorts the live list in place and returns that same object, so callers see and share this
        // layout's state.
        Collections.sort(checkedItems, new BeginTimeComparator()); //check集合排序
        return checkedItems;
    }

    public void release() {
        // Stopping auto-scroll sets the list's stopped flag, after which its handler ignores every
        // message.
        listView.stopAutoScroll();
        listView.clearSelectionListener();
    }

    /**
     * onCountChanged follows each toggle; onCleared arrives when the list first shows rows.
     */
    public interface SelectionListener {
        public void onCountChanged(int count);

        public void onCleared();
    }

    /**
     * Builds a 14 dp strip: a play icon at the left, a 2 px bar centred with 40 dp side margins,
     * and the time text at the right. The strip starts hidden.
     */
    class TimeLineBuilder implements SelectionListener {
        @Override
        public void onCountChanged(int count) {
        }

        @Override
        public void onCleared() {
            // The outside listener is told first, before the views are created.
            selectionListener.onCleared();
            //创建时间线
            RelativeLayout.LayoutParams barCtnrLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    DeviceUtil.dpToPx(context, 14));
            timeLineContainer = new RelativeLayout(context);
            timeLineContainer.setLayoutParams(barCtnrLp);

            ImageView ivTimePlay = new ImageView(context);
            LayoutParams lpPlay = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lpPlay.leftMargin = DeviceUtil.dpToPx(context, 6);
            ivTimePlay.setLayoutParams(lpPlay);
            ivTimePlay.setImageResource(R.drawable.icon_time_play);
            timeLineContainer.addView(ivTimePlay);

            timeLineBar = new RelativeLayout(context);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 2);
            lp.leftMargin = DeviceUtil.dpToPx(context, 40);
            lp.rightMargin = DeviceUtil.dpToPx(context, 40);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            timeLineBar.setLayoutParams(lp);
            timeLineBar.setBackgroundColor(getResources().getColor(R.color.white_alpha_30));
            timeLineContainer.addView(timeLineBar);

            timeLineText = new TextView(context);
            timeLineText.setGravity(Gravity.CENTER);
            timeLineText.setTextColor(getResources().getColor(R.color.srt72_grey));
            timeLineText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.rightMargin = DeviceUtil.dpToPx(context, 4);
            lp.addRule(ALIGN_PARENT_RIGHT);
            timeLineContainer.addView(timeLineText, lp);
            addView(timeLineContainer);
            // Places the strip's centre on the list's line. Example: itemHeight 60 gives a 210 px
            // line offset, and subtracting 7 dp, half the strip height, centres the 14 dp strip on
            // it.
            barCtnrLp.topMargin = listView.getLineTopMargin() - DeviceUtil.dpToPx(context, 7);
            timeLineContainer.setLayoutParams(barCtnrLp);
            timeLineContainer.setVisibility(View.GONE);
        }
    }

    public interface TouchDispatchListener {
        public void onDispatchTouch(MotionEvent event);
    }

    /**
     * Sort by beginTime
     */
    class BeginTimeComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByBeginTime((SRT) lhs, (SRT) rhs);
        }

        public int compareByBeginTime(SRT lhs, SRT rhs) {
            return lhs.getBeginTime() - rhs.getBeginTime();
        }
    }
}
