/*
 * Keeps up to nine image beans, turns them into child views built by the subclass, then sizes and
 * places those children in a grid. setImageBeans only stores the beans, so refresh (or
 * notifyDataSetChanged) must follow to make the children match the list. Measuring and layout read
 * both the bean count and the child count. A positive totalWidth replaces the width the parent
 * offers, and widthStandard caps the width of a single image.
 */
package com.netease.vopen.feature.classbreak.community.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.netease.vopen.feature.classbreak.beans.BaseImageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out up to nine image views: one image at its own aspect ratio (at most widthStandard wide,
 * or the total width), four in a 2x2 grid, any other count in rows of three.
 */
public abstract class BaseNineGridLayout extends ViewGroup {

    public interface OnNineGridImageClickListener {
        void onNineGridImageClicked(View view, int position, BaseImageBean imageBean, ArrayList imageBeans);
    }

    /**
     * Beans past the ninth are dropped in setImageBeans.
     */
    private static final int MAX_COUNT = 9;
    private static final int GAP_DP = 4;

    protected final ArrayList<BaseImageBean> imageBeans = new ArrayList<>();
    protected int totalWidth;
    protected int widthStandard;
    protected boolean imgClickState = true;
    protected OnNineGridImageClickListener clickListener;
    private final int gap;

    public BaseNineGridLayout(Context context) {
        this(context, null);
    }

    public BaseNineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The gap is converted from dp to pixels once; at density 2 it is 8 px.
        gap = (int) (GAP_DP * context.getResources().getDisplayMetrics().density);
    }

    /** Makes the view that shows one image. */
    protected abstract View createImageView(int position, BaseImageBean bean);

    public void setImageBeans(List<? extends BaseImageBean> beans) {
        imageBeans.clear();
        if (beans != null) {
            for (BaseImageBean bean : beans) {
                if (imageBeans.size() < MAX_COUNT) {
                    imageBeans.add(bean);
                }
            }
        }
    }

    public void setTotalWidth(int totalWidth) {
        this.totalWidth = totalWidth;
    }

    public void setWidthStandard(int widthStandard) {
        this.widthStandard = widthStandard;
    }

    public void setImgClickState(boolean clickable) {
        this.imgClickState = clickable;
    }

    public void setNineGridImageClickListener(OnNineGridImageClickListener listener) {
        this.clickListener = listener;
    }

    public void notifyDataSetChanged() {
        refresh();
    }

    /** Rebuilds the image views from the beans. */
    public void refresh() {
        removeAllViews();
        for (int i = 0; i < imageBeans.size(); i++) {
            final int position = i;
            final BaseImageBean bean = imageBeans.get(i);
            View view = createImageView(i, bean);
            // imgClickState is read here, so changing it affects only the next refresh. The
            // listener itself is looked up at click time, so it can be set before or after this
            // call.
            if (imgClickState) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onNineGridImageClicked(v, position, bean, imageBeans);
                        }
                    }
                });
            }
            addView(view);
        }
        requestLayout();
    }

    /**
     * One image gives one column, two or four give two, and any other count gives three: 4 images
     * form a 2x2 grid, while 5 form a row of 3 and a row of 2.
     */
    private int columns() {
        int count = imageBeans.size();
        return count == 1 ? 1 : (count == 2 || count == 4 ? 2 : 3);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = totalWidth > 0 ? totalWidth : MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        if (count == 0) {
            setMeasuredDimension(width, 0);
            return;
        }
        int cellW;
        int cellH;
        if (count == 1) {
            BaseImageBean bean = imageBeans.get(0);
            // Without widthStandard a single image takes half the width. Example: width 300 and a
            // 400x200 bean give cellW 150 and cellH 150*200/400 = 75. A bean with no known size
            // gets a square cell.
            cellW = widthStandard > 0 ? Math.min(widthStandard, width) : width / 2;
            cellH = bean.getWidth() > 0 && bean.getHeight() > 0 ? cellW * bean.getHeight() / bean.getWidth() : cellW;
        } else {
            // Cells are a third of the width minus two gaps, even when there are only two columns.
            // Example: width 300 and gap 8 give (300-16)/3 = 94.
            cellW = (width - gap * 2) / 3;
            cellH = cellW;
        }
        int cols = columns();
        // Ceiling division: 5 images in 3 columns give 2 rows, so the measured height is 2*94 + 8
        // = 196.
        int rows = (count + cols - 1) / cols;
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellW, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellH, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, rows * cellH + (rows - 1) * gap);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cols = columns();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child is placed at its column and row index times the cell size plus the gap,
            // counted from the top-left corner.
            int left = (i % cols) * (child.getMeasuredWidth() + gap);
            int top = (i / cols) * (child.getMeasuredHeight() + gap);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
