/*
 * Draws a list of SRT subtitles as a vertical lyric view, with the current row centered and
 * highlighted and neighbouring rows stacked above and below until they leave the view. Playback
 * moves the row through setCurrentRow, while a vertical drag moves it directly in handleMove and
 * switches auto-scroll off. Each frame drawn during a drag reports the centered row through
 * Listener.onRowSelected. Lifting the finger after a drag posts resumeScrollTask to the
 * main-thread handler for 5 seconds later; the task turns auto-scroll back on and calls
 * onScrollStarted. A touch that never dragged calls onToggleRequested instead.
 */
package com.netease.vopen.feature.audio.subs;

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
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.player.subtile.SRT;

import java.util.List;

/**
 * <p>
 * 单独自定义的字幕View
 */
public class LrcView extends View implements LrcListeners {
    /**
     * textSize starts as the subtitle dimension in pixels, but initPaints replaces it with the
     * font line height (bottom minus top), which all row layout math uses; paddingLeft is taken
     * off both sides of the text width and paddingBottom separates rows.
     */
    private int accentColor, lineSpacing, textSize, paddingLeft, paddingBottom;
    // 当前行
    private int currentRow = 0;
    // 行高亮颜色
    private int highlightColor;
    private int normalColor;
    private int defaultColor;
    // 字幕
    private List<SRT> subtitles;
    private Paint highlightPaint;
    private Paint paint;
    private TextPaint normalPaint, highlightTextPaint;
    /**
     * Only stored and returned here; AudioSubtitleView passes 1 for Chinese, 2 for English and 3
     * for the merged list.
     */
    private int subType = 1;

    // 是否自动滚动
    private boolean autoScrollEnabled;

    private int scrollOffset = 0;
    // 触发拖动的最小偏移像素
    private int touchSlop = 10;
    // 滚动相关flag
    private static final int SCROLL_STATE_IDLE = 0;
    /**
     * DRAGGING is set once a move passes touchSlop, lifting then moves to RESUME_PENDING until
     * resumeScrollTask returns to IDLE, and in SETTLING moves are consumed without effect.
     */
    private static final int SCROLL_STATE_DRAGGING = 1;
    private static final int SCROLL_STATE_SETTLING = 2;
    // 拖动结束后等待恢复自动滚动
    private static final int SCROLL_STATE_RESUME_PENDING = 3;

    // 滚动状态跟踪
    private int scrollState = SCROLL_STATE_IDLE;
    /**
     * Y of the last touch that moved at least one row, so smaller movements add up against it.
     */
    private float lastMotionY;
    private Handler handler;
    /**
     * 5s无操作之后恢复滚动状态的task
     */
    private Runnable resumeScrollTask;

    private PointF touchDownPoint = new PointF();
    private PointF lastTouchPoint = new PointF();
    private boolean touching = false;
    private Listener listener;

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        autoScrollEnabled = true;
        handler = new Handler(Looper.getMainLooper());
        touchSlop = 10;
        currentRow = 0;
        highlightColor = Color.parseColor("#77B991");
        normalColor = Color.parseColor("#888888");
        defaultColor = Color.WHITE;
        accentColor = Color.CYAN;
        lineSpacing = 15;
        textSize = getResources().getDimensionPixelSize(R.dimen.audio_subtitle_text_size);
        paddingLeft = getResources().getDimensionPixelSize(R.dimen.audio_subtitle_row_padding_l);
        paddingBottom = getResources().getDimensionPixelSize(R.dimen.audio_subtitle_row_padding_bottom);
        scrollOffset = 0;
        scrollState = SCROLL_STATE_IDLE;
        subType = 1;
        // Must run after textSize is read from resources: the paints are sized with that value and
        // then textSize is overwritten with the line height.
        initPaints();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                UiLog.logInfo("LrcView", "ON CLICK");
            }
        });
        resumeScrollTask = new Runnable() {
            @Override
            public void run() {
                UiLog.logInfo("LrcView", "RESUME SCROLL");
                autoScrollEnabled = true;
                // Redraws at the row the drag left; the next playback setCurrentRow then moves it
                // to the playing row.
                setCurrentRow(currentRow);
                if (null != listener) {
                    listener.onScrollStarted();
                }
                scrollState = SCROLL_STATE_IDLE;
                invalidate();
            }
        };
    }


    private void initPaints() {
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setTextSize(textSize);
        highlightPaint.setColor(highlightColor);
        highlightPaint.setTextSize(textSize);
        highlightPaint.setTextAlign(Paint.Align.CENTER);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        normalPaint = new TextPaint();
        normalPaint.setTextSize(textSize);
        normalPaint.setColor(normalColor);
        normalPaint.setTextAlign(Paint.Align.LEFT);
        normalPaint.setAntiAlias(true);

        highlightTextPaint = new TextPaint();
        highlightTextPaint.set(normalPaint);
        highlightTextPaint.setColor(highlightColor);

        Paint.FontMetricsInt fm = normalPaint.getFontMetricsInt();
        textSize = fm.bottom - fm.top;
    }

    public int getSubType() {
        return subType;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight(), width = getWidth();
        if (null == subtitles || subtitles.size() == 0) {
            UiLog.logInfo("LrcView", "NO DATA");
            return;
        }
        int middle = width / 2;
        int touchTop = height / 2;

        int highlight = currentRow;
        // Can happen after setSubtitles swaps in a shorter list, because currentRow is kept.
        if (highlight >= subtitles.size()) {
            return;
        }
        SRT subtitle = subtitles.get(highlight);
        String text = subtitle.getSrtBodyCh();
        int top = 0;
        // Example: height 800, line height 40 and a two-line row give top = 400 - 40 = 360,
        // centering the row's block on the view's middle.
        int lines = measureLines(canvas, text, highlightTextPaint);

        // 绘制正中高亮行
        top = touchTop - ((textSize * lines) / 2);
        drawLine(canvas, top, text, highlightTextPaint);
        // With a listener set, every redraw during a drag reports the centered row and keeps
        // auto-scroll off.
        if (scrollState == SCROLL_STATE_DRAGGING) {
            if (listener != null) {
                autoScrollEnabled = false;
                listener.onRowSelected(currentRow, subtitles.get(currentRow));
            }
        }
        // pre
        int preTop = top;
        int preIdx = highlight - 1;
        // Each earlier row moves preTop up by its own height plus paddingBottom before it is
        // drawn; the loop stops once preTop is at or above -textSize or row 0 is drawn.
        while (preTop > -textSize && preIdx >= 0) {
            subtitle = subtitles.get(preIdx);
            text = subtitle.getSrtBodyCh();
            int preLines = measureLines(canvas, text, normalPaint);

            preTop -= paddingBottom + preLines * textSize;
            drawLine(canvas, preTop, text, normalPaint);

            --preIdx;
        }

        // next
        int nextTop = top + ((textSize * lines) + paddingBottom);
        int nextIdx = highlight + 1;
        while (nextTop < height && nextIdx < subtitles.size()) {
            subtitle = subtitles.get(nextIdx);
            text = subtitle.getSrtBodyCh();
            int nextLines = measureLines(canvas, text, normalPaint);

            drawLine(canvas, nextTop, text, normalPaint);
            nextTop += paddingBottom + nextLines * textSize;

            ++nextIdx;
        }
    }

    /**
     * Builds a StaticLayout per call, as wide as the canvas minus paddingLeft on each side,
     * centered, with 1 px added between lines, and draws it with its top at top.
     */
    private void drawLine(Canvas canvas, int top, String sub, TextPaint paint) {
        canvas.save();
        canvas.translate(paddingLeft, top);
        StaticLayout layout = new StaticLayout(sub, paint, canvas.getWidth() - paddingLeft * 2, Layout.Alignment.ALIGN_CENTER, 1,
                1.0f, false);
        layout.draw(canvas);

        canvas.restore();
    }

    /**
     * Estimates wrapped lines so onDraw can step by lines * textSize. The text is split on CRLF;
     * the first piece, and the second only when there are exactly two, each count as bounds width
     * over available width (integer division) plus 0.5, rounded. With 600 px available, widths 300
     * and 700 give round(0.5) = 1 and round(1.5) = 2, so 3 lines; an empty piece counts as 1.
     */
    private int measureLines(Canvas canvas, String sub, TextPaint paint) {
        String[] lines = sub.split("\\r\\n");

        int maxLineWidth = canvas.getWidth() - paddingLeft * 2;
        int totalLines = 0;

        Rect bound = new Rect();
        paint.getTextBounds(lines[0], 0, lines[0].length(), bound);
        totalLines = (int) Math.round(bound.width() / maxLineWidth + 0.5);

        if (lines.length == 2) {
            Rect bound2 = new Rect();
            paint.getTextBounds(lines[1], 0, lines[1].length(), bound2);
            totalLines += (int) Math.round(bound2.width() / maxLineWidth + 0.5);
        }

        return totalLines;
    }

    /**
     * 设置高亮行
     *
     * @param row
     */
    public void setCurrentRow(int row) {
        // Playback updates are dropped while a drag has auto-scroll off, and rows outside the list
        // are ignored rather than clamped.
        if (!autoScrollEnabled) return;
        if (null == subtitles || row < 0 || row >= subtitles.size()) {
            return;
        }
        currentRow = row;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 主动获取事件
        getParent().requestDisallowInterceptTouchEvent(true);
        if (null == subtitles || subtitles.size() == 0) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Log.d("LrcView", "down,mLastMotionY:" + lastMotionY);
                // A new touch cancels any pending resume, so auto-scroll stays off while the
                // finger is down.
                handler.removeCallbacks(resumeScrollTask);
                lastMotionY = event.getY();
                touching = true;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 2) {
                    Log.d("LrcView", "two move");
                    return true;
                } else {
                    Log.d("LrcView", "one move");
                    if (scrollState == SCROLL_STATE_SETTLING) {
                        return true;
                    }
                    handleMove(event);
                }
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                UiLog.logInfo("LrcView", "ACTION UP");
                // A drag keeps its row for 5 seconds before auto-scroll returns. A touch that
                // never passed touchSlop counts as a tap and, when a listener is set, asks the
                // host to toggle and re-enables auto-scroll at once. A tap during RESUME_PENDING
                // also lands in the tap branch, since DOWN already removed the pending resume.
                if (scrollState == SCROLL_STATE_DRAGGING) {
                    // 5s recover当前自动状态
                    handler.postDelayed(resumeScrollTask, 5 * 1000);
                    scrollState = SCROLL_STATE_RESUME_PENDING;
                } else {
                    if (null != listener) {
                        listener.onToggleRequested();
                        handler.removeCallbacks(resumeScrollTask);
                        autoScrollEnabled = true;
                        scrollState = SCROLL_STATE_IDLE;
                    }
                }
                break;
            default:
                return true;
        }

        return true;
    }


    /**
     * Turns vertical travel since lastMotionY into whole rows: the float is cast to int before
     * dividing by the line height, so with line height 40 a travel of -95 px gives 2 rows. Moving
     * up (negative) advances currentRow, moving down moves it back, and the row is clamped to the
     * list.
     */
    private void handleMove(MotionEvent event) {
        float y = event.getY();
        float offsetY = y - lastMotionY;
        if (Math.abs(offsetY) < touchSlop) {
            return;
        }
        scrollState = SCROLL_STATE_DRAGGING;
        int rowMoved = Math.abs((int) offsetY / textSize);

        Log.d("LrcView", "move new hightlightrow : " + currentRow + " offsetY: " + offsetY + " rowOffset:" + rowMoved);
        if (offsetY < 0) {
            currentRow += rowMoved;
        } else if (offsetY > 0) {
            currentRow -= rowMoved;
        }
        currentRow = Math.max(0, currentRow);
        currentRow = Math.min(currentRow, subtitles.size() - 1);
        // The state is already DRAGGING even when no whole row moved, so lifting still schedules
        // the resume.
        if (rowMoved > 0) {
            lastMotionY = y;
            autoScrollEnabled = false; // 拖动后暂停自动滚动
            invalidate();
        }
    }

    public void setSubtitles(List<SRT> subtitles, int type) {
        this.subtitles = subtitles;
        subType = type;
        invalidate();
    }

    /**
     * Recolors only the centered row's paint, seen on the next redraw since nothing is
     * invalidated.
     */
    public void setHignlightRowColor(int hignlightRowColor) {
        this.highlightColor = hignlightRowColor;
        this.highlightTextPaint.setColor(hignlightRowColor);
    }


}
