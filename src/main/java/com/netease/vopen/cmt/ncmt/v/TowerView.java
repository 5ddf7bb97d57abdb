/*
 * Shows a comment's quoted thread as stacked floors. setData stores a map of comments. refreshUI
 * first hands any current children back to a static FloorViewCache that every TowerView shares,
 * then adds one FloorView per entry except the last, giving earlier floors wider side margins.
 * dispatchDraw paints a floor background behind each child before the children draw. A map with
 * fewer than two entries, or none, hides the view and measures it with zero specs.
 */
package com.netease.vopen.cmt.ncmt.v;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.feature.cmt.ncmt.CmtItemBean;

import java.util.ArrayList;
import java.util.Map;

/**
 * 以楼显示的跟帖
 * 
 * 
 */
public class TowerView extends LinearLayout {

    /**
     * mFloorBg is drawn once per floor; mPadding is the inset added for each nesting level.
     */
    private Drawable mFloorBg;
    private int mPadding;
    private Map<String, CmtItemBean> bean = null;

    public TowerView(Context context) {
        super(context);
        init(context);
    }

    public TowerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TowerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // 3dp converted to pixels, e.g. a density of 2.0 gives 6.
        mPadding = (int) (3 * context.getResources().getDisplayMetrics().density);
        mFloorBg = this.getResources().getDrawable(R.drawable.floor_bg);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int childCount = getChildCount();
        if (mFloorBg != null && childCount > 0) {
            // The backgrounds are painted before super.dispatchDraw, so each floor's own content
            // draws over them.
            for (int i = childCount - 1; i >= 0; i--) {
                View child = getChildAt(i);
                mFloorBg.setBounds(child.getLeft(), child.getLeft(), child.getRight(),
                        child.getBottom());
                mFloorBg.draw(canvas);
            }
        }

        super.dispatchDraw(canvas);
    }

    public void setData(Map<String, CmtItemBean> data) {
        bean = data;

        refreshUI();
    }

    public int getCount() {
        // The last map entry is never shown as a floor, so a map of n entries gives n-1 floors. An
        // empty map gives -1, which callers treat the same as 0 through their <= 0 checks.
        return bean == null ? 0 : bean.size() - 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getCount() <= 0) {
            // 避免显示的跟帖是没有数据的
            super.onMeasure(0, 0);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void refreshUI() {
        // Old floors are recycled first so a repeated setData does not stack new floors on top of
        // previous ones.
        FloorViewCache.getIntance().recycleFloorView(this);

        int count = getCount();
        if (count <= 0 || bean == null || bean.isEmpty()) {
            setVisibility(View.GONE);
        } else {
            // Floor order and numbering follow the map's keySet iteration order, and the key that
            // comes last is skipped.
            String[] keyArry = bean.keySet().toArray(new String[] {});

            for (int i = 0; i < count; i++) {
                CmtItemBean item = bean.get(keyArry[i]);
                FloorView floor = FloorViewCache.getIntance().obtainFloorView();

                LayoutParams lp = (LayoutParams) floor.getLayoutParams();
                // lp is the floor's own params object, so the margins set after adding still take
                // effect. addViewInLayout skips a layout request per child; one requestLayout
                // follows the loop.
                addViewInLayout(floor, i, lp);
                // For example, with 3 floors and mPadding 6, floor 0 gets side margins of 12,
                // floor 1 gets 6 and floor 2 gets 0. The first floor's top margin is min(2,4)*6 =
                // 12. The cap of 4 stops deep threads from narrowing past 4*mPadding.
                lp.leftMargin = lp.rightMargin = Math.min(getCount() - i - 1, 4) * mPadding;
                if (i == 0 && getCount() > 1) {
                    lp.topMargin = Math.min(getCount() - 1, 4) * mPadding;
                } else {
                    lp.topMargin = 0;
                }
                // Floor labels are 1-based.
                floor.setData(item, (i + 1) + "");
            }
            setVisibility(View.VISIBLE);
            requestLayout();
        }
    }

    /**
     * A single process-wide pool of FloorView instances reused across all TowerViews.
     */
    public static class FloorViewCache {
        private static FloorViewCache floorViewCache = new FloorViewCache();
        ArrayList<FloorView> viewCache = new ArrayList<FloorView>();

        /**
         * 获取单例
         * 
         * @return
         */
        public synchronized static FloorViewCache getIntance() {
            return floorViewCache;
        }

        public FloorView obtainFloorView() {

            FloorView view = null;
            // The oldest pooled view is reused first; a new one is inflated from the application
            // context only when the pool is empty.
            if (viewCache.size() > 0) {
                view = viewCache.remove(0);
            }
            else {
                view = (FloorView) android.view.View.inflate(VopenApp.appContext,
                        R.layout.floor_layout, null);
            }

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view
                    .getLayoutParams();
            // A view inflated with a null root has no layout params, so it gets full width,
            // wrapped height and top-centered gravity.
            if (layoutParams == null) {
                layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            }

            view.setLayoutParams(layoutParams);

            return view;
        }
        
        public void recycleFloorView(TowerView floorView){

            // Every child is cast to FloorView, so a TowerView may hold only floors.
            for (int i = floorView.getChildCount() - 1; i >= 0; i--)
            {
                FloorView child = (FloorView) floorView.getChildAt(i);
                viewCache.add(child);
            }
            
            // Detaching without a removal pass lets the pooled views be attached again with
            // addViewInLayout.
            floorView.detachAllViewsFromParent();
        }
        
        public void destory(){
            // System.gc only asks for a collection; the cleared list just drops the pool's
            // references.
            viewCache.clear() ;
            System.gc();
        }
        

    }

}
