/*
 * Draws a list of SRT entries with the current entry highlighted and centered vertically, earlier
 * entries stacked above it and later ones below, each wrapped by a StaticLayout. Playback moves
 * the highlight through scrollToRow. A one-finger drag moves currentRow by whole row heights,
 * turns off autoScrollEnabled and sets scrollState to SCROLL_ACTIVITY, so each later onDraw
 * reports the row to the ScrollCallback. Lifting the finger after a drag posts resumeScrollTask
 * five seconds ahead on the main-thread handler. A touch that never passed the drag threshold
 * calls the callback's onClick and restores automatic scrolling at once.
 */
package com.netease.vopen.audio.subs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.player.subtile.SRT;
import com.netease.vopen.crash.Logger;

import java.util.List;

public class LrcView extends View implements LrcScrollListener {

    private static final String TAG = "LrcView";
    private List<SRT> srtList;

    private int scrollThreshold = 10; // 滚动的位移阀值

    /**
     * Kept in 0..size-1 by scrollToRow and handleDrag, but setSubtitles does not reset it, so
     * onDraw checks it against the size again.
     */
    private int currentRow = 0; // 当前高亮的行索引

    private int highlightColor = Color.parseColor("#77B991");
    private int normalColor = Color.parseColor("#888888");

    private int fallbackColor = Color.WHITE;

    private int accentColor = Color.CYAN;

    private int textPadding = 15;
    /**
     * Starts as the subtitle text size. initPaints uses it for setTextSize and then overwrites it
     * with the font's line height, which all later layout math uses. Field initializers run after
     * the View constructor, so getResources works here.
     */
    private int rowHeight = getResources().getDimensionPixelSize(R.dimen.audio_subtitle_text_size);

    private int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.audio_subtitle_row_padding_l);
    private int rowPaddingBottom = getResources().getDimensionPixelSize(R.dimen.audio_subtitle_row_padding_bottom);

    private Paint centerPaint, defaultPaint;

    private TextPaint normalPaint, highlightPaint;
    private int scrollOffset = 0;

    /**
     * Moves from IDLE to ACTIVITY once a drag passes scrollThreshold, to SCROLLING_BACK during the
     * five-second wait after the finger lifts, then back to IDLE from resumeScrollTask or a tap.
     */
    private int scrollState = SCROLL_IDLE;

    private int subType = 1;

    private ScrollCallback listener;

    /**
     * While this is false, scrollToRow drops playback updates, so the row the user dragged to
     * stays highlighted.
     */
    private boolean autoScrollEnabled = true;

    private Handler handler = new Handler(Looper.getMainLooper());

    private PointF downPoint = new PointF();
    private PointF movePoint = new PointF();

    private float lastTouchY;

    private boolean touchActive = false;

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "ON CLICK");
            }
        });
    }

    private void initPaints() {
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setTextSize(rowHeight);
        centerPaint.setColor(highlightColor);
        centerPaint.setTextSize(rowHeight);
        centerPaint.setTextAlign(Paint.Align.CENTER);

        defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        normalPaint = new TextPaint();
        normalPaint.setTextSize(rowHeight);
        normalPaint.setColor(normalColor);
        normalPaint.setTextAlign(Paint.Align.LEFT);
        normalPaint.setAntiAlias(true);

        highlightPaint = new TextPaint();
        highlightPaint.set(normalPaint);
        highlightPaint.setColor(highlightColor);

        // 行高取字体的实际高度
        Paint.FontMetricsInt metrics = normalPaint.getFontMetricsInt();
        // This must come after the setTextSize calls above, which still need the text size. From
        // here on rowHeight is the font's bottom minus top: for example, top -30 and bottom 8 give
        // 38 px per line.
        rowHeight = metrics.bottom - metrics.top;
    }

    private static final int SCROLL_IDLE = 0;

    private static final int SCROLL_ACTIVITY = 1;

    private static final int SCROLL_SCROLLING_BY_ITEM = 2;

    private static final int SCROLL_SCROLLING_BACK = 3;

    /**
     * Empties the very list object passed to setSubtitles and puts the highlight back on row 0.
     * There is no invalidate here, so the last frame stays until something redraws.
     */
    public void clearSubtitles() {
        currentRow =0;
        if (srtList!=null){
            srtList.clear();
        }
    }

    public int getSubType() {
        return subType;
    }

    public void setListener(ScrollCallback listener) {
        this.listener = listener;
    }

    /**
     * With height 800, a two-line current entry and rowHeight 40, the entry's top is 800 / 2 - 2 *
     * 40 / 2 = 360. Other entries are laid out outward from that top until they leave the view or
     * the list ends.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();

        if (null == srtList || srtList.size() == 0) {
            Logger.debug(TAG, "NO DATA");
            return;
        }

        int centerX = width / 2;

        if (currentRow < srtList.size()) {
            String currentRowSrt = srtList.get(currentRow).getSrtBodyCh();
            int currentRowRows = measureLines(canvas, currentRowSrt, highlightPaint);
            int currentRowStartY = height / 2 - currentRowRows * rowHeight / 2;

            drawLine(canvas, currentRowStartY, currentRowSrt, highlightPaint);

            // This runs on every redraw during a drag, so the callback hears each row the user
            // passes.
            if (SCROLL_ACTIVITY == scrollState) {
                if (listener != null) {
                    autoScrollEnabled = false;
                    listener.onScrollIdle(currentRow, srtList.get(currentRow));
                }
            }
            //绘制上面行
            int rowIdx = currentRow - 1;
            int start = currentRowStartY;
            // Stops once the last top drawn is at or above -rowHeight, which means the entry is
            // fully off the top edge, or once the first entry has been drawn.
            while (start > -rowHeight && rowIdx >= 0) {
                String sRow = srtList.get(rowIdx).getSrtBodyCh();
                int lines = measureLines(canvas, sRow, normalPaint);
                // Each earlier entry's top is placed its own height plus the gap above the
                // previous top.
                start = start - rowPaddingBottom - rowHeight * lines;
                drawLine(canvas, start, sRow, normalPaint);
                rowIdx--;

            }

            //绘制下面行
            rowIdx = currentRow + 1;
            start = currentRowStartY + rowPaddingBottom + rowHeight * currentRowRows;
            while (start < height && rowIdx < srtList.size()) {
                String sRow = srtList.get(rowIdx).getSrtBodyCh();
                drawLine(canvas, start, sRow, normalPaint);
                int lines = measureLines(canvas, sRow, normalPaint);
                start += lines * rowHeight + rowPaddingBottom;
                rowIdx++;
            }
        }
    }

    /**
     * Shifts the canvas to the entry's top and the left inset, then lets a centered StaticLayout
     * wrap the text within the padded width. save and restore undo the shift, so every call starts
     * from the origin.
     */
    private void drawLine(Canvas canvas, int startY, String row, TextPaint paint) {

        canvas.save();
        canvas.translate(horizontalPadding, startY);
        StaticLayout staticLayout = new StaticLayout(row, paint, canvas.getWidth() - horizontalPadding * 2, Layout.Alignment.ALIGN_CENTER, 1, 1, false);
        staticLayout.draw(canvas);
        canvas.restore();
    }


    /**
     * Estimates the lines an entry needs so onDraw can stack entries. Merged bilingual entries
     * hold two parts joined by CRLF, and only the first two parts are counted.
     */
    private int measureLines(Canvas canvas, String row, TextPaint textPaint) {

        int rowHeight = 0;
        String[] lines = row.split("\\r\\n");
        int maxPaintWidth = canvas.getWidth() - horizontalPadding * 2;
        Rect bounds = new Rect();
        textPaint.getTextBounds(lines[0], 0, lines[0].length(), bounds);
        // The division is between ints, so each part counts floor(width / maxWidth) + 1 lines. In
        // a 600 px area, 500 px of text gives round(0 + 0.5) = 1 line and 1300 px gives round(2 +
        // 0.5) = 3 lines.
        rowHeight = (int) Math.round((bounds.width() / maxPaintWidth) + 0.5);
        if (lines.length == 2) {
            bounds = new Rect();
            textPaint.getTextBounds(lines[1], 0, lines[1].length(), bounds);
            rowHeight += (int) Math.round((bounds.width() / maxPaintWidth) + 0.5);

        }
        return rowHeight;

    }

    /**
     * This is ignored from the start of a drag until resumeScrollTask runs or a tap re-enables
     * auto scrolling.
     */
    public void scrollToRow(int rowIndex) {

        if (autoScrollEnabled) {
            if (null == srtList) return;

            // An index equal to or past the size is rejected, since onDraw requires currentRow
            // below the size.
            if (rowIndex < 0 || rowIndex >= srtList.size()) {
                return;
            }

            currentRow = rowIndex;
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(true);
        if (srtList == null || srtList.size() == 0) {

            return super.onTouchEvent(event);

        }

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
            {
                Log.d(TAG, "down,mLastMotionY:" + lastTouchY);

                // A new touch during the five-second wait cancels the pending resume, so manual
                // mode lasts at least until this gesture ends.
                handler.removeCallbacks(resumeScrollTask);
                lastTouchY = event.getY();

                touchActive = true;
                invalidate();
                break;
            }

            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 2) {
                    Log.d(TAG, "two move");
                } else {
                    Log.d(TAG, "one move");
                    if (scrollState != SCROLL_SCROLLING_BY_ITEM) {
                        handleDrag(event);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                Logger.debug(TAG, "ACTION UP");

                // A tap during the wait also goes to the else branch, because scrollState is then
                // SCROLL_SCROLLING_BACK, and ends manual mode at once. Without a listener, a tap
                // changes no state.
                if (scrollState == SCROLL_ACTIVITY) {
                    // 拖动结束5秒后恢复自动滚动
                    handler.postDelayed(resumeScrollTask, 5000);
                    scrollState = SCROLL_SCROLLING_BACK;
                } else {
                    if (listener != null) {
                        listener.onClick();
                        handler.removeCallbacks(resumeScrollTask);
                        autoScrollEnabled =true;
                        scrollState = SCROLL_IDLE;
                    }
                }
                break;
            }
        }
        return true;

    }


    /**
     * Turns finger travel since lastTouchY into whole rows. With rowHeight 40, moving up 95 px
     * gives (int) -95 / 40 = -2, so currentRow advances by 2; moving down goes back. lastTouchY
     * only moves when a row changed, so short moves add up: two 25 px moves give one row.
     */
    private void handleDrag(MotionEvent event) {

        float currentY = event.getY();
        float offsetY = currentY - lastTouchY;
        if (Math.abs(offsetY) < scrollThreshold) {
            return;
        }
        // Set as soon as the threshold is passed, even for less than one row, so the lift counts
        // as the end of a drag and not as a tap.
        scrollState = SCROLL_ACTIVITY;

        int rowOffset = Math.abs((int) offsetY / rowHeight);
        Log.d(TAG, "move new hightlightrow : " + currentRow + " offsetY: " + offsetY + " rowOffset:" + rowOffset);

        if (offsetY < 0) {
            currentRow = currentRow + rowOffset;
        } else if (offsetY > 0) {
            currentRow = currentRow - rowOffset;
        }

        currentRow = Math.max(0, currentRow);
        currentRow = Math.min(currentRow, srtList.size() - 1);

        if (rowOffset > 0) {
            lastTouchY = currentY;
            autoScrollEnabled = false;
            invalidate();
        }
    }


    /**
     * Keeps the given list itself and leaves currentRow unchanged, so the redraw shows the new
     * list at the same index.
     */
    public void setSubtitles(List<SRT> srtList, int subType) {
        this.srtList = srtList;
        this.subType = subType;
        invalidate();
    }

    public void setHignlightRowColor(int color){
        this.highlightColor = color;
        highlightPaint.setColor(this.highlightColor);
    }

    /**
     * autoScrollEnabled must be set before scrollToRow, which does nothing otherwise. The callback
     * is then told that manual mode ended.
     */
    private Runnable resumeScrollTask = new Runnable() {
        @Override
        public void run() {

            Logger.debug(TAG, "RESUME SCROLL");

            autoScrollEnabled = true;
            scrollToRow(currentRow);
            if (listener != null) {
                listener.onScrollResume();
            }
            scrollState = SCROLL_IDLE;
            invalidate();
        }
    };

}
