// Stand-in for the MagicIndicator library's LinePagerIndicator (library not served by Maven Central).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.Arrays;
import java.util.List;

/** A rounded line at the bottom that slides from title to title as the pager scrolls. */
public class LinePagerIndicator extends View implements IPagerIndicator {
    /** The line spans the whole title (less xOffset on each side). */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line spans the title's content (less xOffset on each side). */
    public static final int MODE_WRAP_CONTENT = 1;
    /** The line is lineWidth long, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    private int mMode;
    private float mLineHeight;
    private float mLineWidth;
    private float mRoundRadius;
    private float mXOffset;
    private float mYOffset;
    private List<Integer> mColors;
    private List<PositionData> mPositionDataList;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();
    private final ArgbEvaluator mEvaluator = new ArgbEvaluator();

    public LinePagerIndicator(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
        mLineHeight = UIUtil.dip2px(context, 3);
        mLineWidth = UIUtil.dip2px(context, 10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(mLineRect, mRoundRadius, mRoundRadius, mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mPositionDataList == null || mPositionDataList.isEmpty()) {
            return;
        }
        int last = mPositionDataList.size() - 1;
        // Positions past either end are clamped to the first or last title here, while the
        // library's indicator extrapolates an imaginary title beyond them.
        PositionData current = mPositionDataList.get(Math.min(Math.max(position, 0), last));
        PositionData next = mPositionDataList.get(Math.min(Math.max(position + 1, 0), last));
        if (mColors != null && !mColors.isEmpty()) {
            int currentColor = mColors.get(Math.abs(position) % mColors.size());
            int nextColor = mColors.get(Math.abs(position + 1) % mColors.size());
            mPaint.setColor((Integer) mEvaluator.evaluate(positionOffset, currentColor, nextColor));
        }
        float left = lineLeft(current) + (lineLeft(next) - lineLeft(current)) * positionOffset;
        float right = lineRight(current) + (lineRight(next) - lineRight(current)) * positionOffset;
        mLineRect.set(left, getHeight() - mLineHeight - mYOffset, right, getHeight() - mYOffset);
        invalidate();
    }

    protected float lineLeft(PositionData data) {
        switch (mMode) {
            case MODE_WRAP_CONTENT:
                return data.mContentLeft + mXOffset;
            case MODE_EXACTLY:
                return data.mLeft + (data.width() - mLineWidth) / 2;
            default:
                return data.mLeft + mXOffset;
        }
    }

    protected float lineRight(PositionData data) {
        switch (mMode) {
            case MODE_WRAP_CONTENT:
                return data.mContentRight - mXOffset;
            case MODE_EXACTLY:
                return data.mLeft + (data.width() + mLineWidth) / 2;
            default:
                return data.mRight - mXOffset;
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        mPositionDataList = dataList;
    }

    protected Paint getPaint() {
        return mPaint;
    }

    protected RectF getLineRect() {
        return mLineRect;
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public float getLineHeight() {
        return mLineHeight;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
    }

    public float getXOffset() {
        return mXOffset;
    }

    public void setXOffset(float xOffset) {
        mXOffset = xOffset;
    }

    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
    }

    public void setColors(Integer... colors) {
        mColors = Arrays.asList(colors);
    }
}
