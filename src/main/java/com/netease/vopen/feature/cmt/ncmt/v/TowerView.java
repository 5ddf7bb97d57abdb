/*
 * Stacks the quoted floors of one comment vertically, one FloorView per floor, with a floor_bg
 * background drawn behind each. Earlier floors get larger side margins, which gives a nested-box
 * look. FloorViews come from one shared FloorViewCache: refreshUI returns the current children to
 * it, then takes views for the new data. The map holds one more entry than the floors shown,
 * because getCount is its size minus one.
 */
package com.netease.vopen.feature.cmt.ncmt.v;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.feature.cmt.ncmt.CmtItemBean;

import java.util.ArrayList;
import java.util.Map;

/**
 * 盖楼式评论的楼层容器，每一层由 FloorView 显示，楼层视图通过 FloorViewCache 复用
 */
public class TowerView extends LinearLayout {

    /**
     * 3 dp in pixels, so a density of 2.0 gives 6 px per indent step.
     */
    private int mPadding;// gap for layout
    private Drawable mFloorBg;

    public TowerView(Context context) {
        super(context);
        init(context);
    }

    public TowerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TowerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        mPadding = (int) (density * 3.0f);
        mFloorBg = getResources().getDrawable(R.drawable.floor_bg);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The backgrounds are drawn from the last child to the first and before super draws the
        // children, so each earlier, narrower floor's background lies on top of the later ones and
        // under all the text.
        int drawCount = getChildCount() ;
        // draw bg
        if (mFloorBg != null && drawCount > 0) {
            for ( int i = drawCount - 1 ; i >= 0 ; i-- ) {
                View child = getChildAt(i);
                mFloorBg.setBounds(child.getLeft(), child.getLeft(), child.getRight(), child.getBottom());
                mFloorBg.draw(canvas);
            }
        }

        super.dispatchDraw(canvas);
    }

    // floor bean
    private Map<String,CmtItemBean> bean = null;

    public void setData(Map<String,CmtItemBean> bean) {
        this.bean = bean;
        refreshUI();
    }

    /**
     * A map of 4 entries shows 3 floors, and a null map gives 0. An empty map gives -1, which
     * every caller treats as nothing to show through its <= 0 check.
     */
    public int getCount() {
        if(bean == null){
            return 0;
        }
        return bean.size() - 1;
    }

    public static class FloorViewCache{
        /**
         * One process-wide cache shared by every TowerView, so views recycled by one tower can be
         * reused by another.
         */
        private static FloorViewCache floorViewCache=new FloorViewCache();
        ArrayList<FloorView> viewCache=new ArrayList<FloorView>();

        public synchronized static FloorViewCache getIntance(){
            return floorViewCache;
        }

        public FloorView obtainFloorView(){
            FloorView tempFloorView = null;
            if(viewCache.size() > 0) {
                // Reuses the oldest cached view first, and inflates floor_layout only when the
                // cache is empty.
                tempFloorView = viewCache.remove(0);
            }else{
                tempFloorView = (FloorView) View.inflate(VopenApplicationLike.context(), R.layout.floor_layout, null);
            }

            LayoutParams params = (LayoutParams) tempFloorView.getLayoutParams();
            // A view inflated with a null root has no layout params, so defaults are made. A
            // recycled view keeps its old params object, whose margins refreshUI overwrites.
            if(params == null){
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            }
            tempFloorView.setLayoutParams(params);

            return tempFloorView;
        }
        public void recycleFloorView(TowerView v){
            for(int i = v.getChildCount() - 1; i >= 0; i--){
                FloorView view = (FloorView) v.getChildAt(i);
                viewCache.add(view);
            }
            // The children are detached without a layout request; refreshUI requests layout once
            // it has added the new floors.
            v.detachAllViewsFromParent();
        }
        public void destory(){
            // Empties the cache and asks the runtime for garbage collection.
            viewCache.clear();
            System.gc();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getCount() <= 0) {
            // With no floors, the view is measured with zero specs instead of the parent's.
            super.onMeasure(0, 0);
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void refreshUI() {
        // Recycling first ensures that no floor from the previous data stays attached.
        FloorViewCache.getIntance().recycleFloorView(TowerView.this);

        int count = getCount();
        if (count <= 0 || bean == null || bean.isEmpty()){
            this.setVisibility(GONE);
            return;
        } else {
            // Keys follow the map's iteration order, and since the loop stops at count, the last
            // key in that order is never shown. Floor numbers start at 1.
            String[] keys = bean.keySet().toArray(new String[]{});
            for (int i = 0; i < count; i++) {
                CmtItemBean floorBean = bean.get(keys[i]);
                FloorView floorView = FloorViewCache.getIntance().obtainFloorView();

                LayoutParams params = (LayoutParams) floorView.getLayoutParams();

                // Added without a layout pass; the margins set on params below take effect at the
                // requestLayout call at the end.
                addViewInLayout(floorView, i, params);

                // 缩进最多叠加 4 层
                params.leftMargin = params.rightMargin = Math.min(getCount() - i - 1, 4) * mPadding;
                // With 3 floors and a 6 px padding, floor 1 gets 12 px side and top margins, floor
                // 2 gets 6 px sides, and floor 3 gets none; the cap of 4 limits any margin to 24
                // px.
                if(i == 0 && getCount() > 1){
                    params.topMargin = Math.min(getCount() - 1, 4) * mPadding;
                }else{
                    params.topMargin = 0;
                }
                floorView.setData(floorBean, String.valueOf(i + 1));
            }
        }

        // Shown again because an earlier call with no floors may have set it to GONE.
        this.setVisibility(VISIBLE);
        requestLayout();
    }
}
