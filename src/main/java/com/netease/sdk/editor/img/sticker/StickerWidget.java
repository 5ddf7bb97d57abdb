/*
 * Bottom-bar widget that shows a horizontal list of eight built-in stickers and hosts the
 * StickerView where placed stickers are dragged. Tapping an item passes its drawable resource to
 * the Callback and reports its texts to EditorManager. During a drag the delete button appears and
 * is enlarged while the touch point is inside it; releasing there removes the sticker. Otherwise,
 * after 200 ms, a sticker whose overlap with the callback's bottom area is not larger than 50 px
 * in both directions goes to StickerView.onStickerDropped.
 */
package com.netease.sdk.editor.img.sticker;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.sdk.editor.EditorManager;
import com.netease.sdk.editor.R;
import com.netease.sdk.editor.img.base.adapter.OnItemClickListener;
import com.netease.sdk.editor.img.base.widget.Widget;
import com.netease.sdk.editor.img.base.widget.WidgetType;
import com.netease.sdk.editor.util.RectUtils;

import java.util.Collection;

/**
 * 贴图组件，图片编辑的Bottom Bar之一
 **/
public class StickerWidget extends Widget {

    /**
     * The click listener indexes this array by adapter position, so the adapter must present
     * entries in this same order.
     */
    private static final StickerInfo[] STICKERS = new StickerInfo[]{
            new StickerInfo(R.drawable.sticker_1, "1", "sticker1"),
            new StickerInfo(R.drawable.sticker_2, "2", "sticker2"),
            new StickerInfo(R.drawable.sticker_3, "3", "sticker3"),
            new StickerInfo(R.drawable.sticker_4, "4", "sticker4"),
            new StickerInfo(R.drawable.sticker_5, "5", "sticker5"),
            new StickerInfo(R.drawable.sticker_6, "6", "sticker6"),
            new StickerInfo(R.drawable.sticker_7, "7", "sticker7"),
            new StickerInfo(R.drawable.sticker_8, "8", "sticker8")
    };

    private ViewGroup bottomContainer;
    private ImageView deleteStickerButton;
    private FrameLayout deleteButtonContainer;
    private StickerView stickerView;
    /**
     * Set on the first onDrag of a gesture and cleared in onDragEnd, so the delete button is shown
     * and the callback is told only once per drag.
     */
    private boolean dragging; // 是否拖动

    private Callback callback;
    /**
     * Refilled by isInDeleteArea on every drag event rather than allocating a new Rect each time.
     */
    private Rect deleteRect = new Rect();
    /**
     * Remembers whether the previous onDrag was inside the delete area, so the enlarge animation
     * starts only on entering it.
     */
    private boolean deleteHighlighted;

    public StickerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        inflate(getContext(), R.layout.widget_sticker, this); // 一定要先inflate
        RecyclerView list = (RecyclerView) findViewById(R.id.sticker_list);
        list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        StickerAdapter adapter = new StickerAdapter(STICKERS);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                StickerInfo stickerInfo = STICKERS[position];
                if (stickerInfo != null) {
                    onStickerSelected(stickerInfo.drawableResId);
                    EditorManager.getInstance().onStickerClicked(stickerInfo.startText, stickerInfo.endText);
                }
            }
        });
        list.setAdapter(adapter);
        bottomContainer = (ViewGroup) findViewById(R.id.bottom_container);

        deleteStickerButton = (ImageView) findViewById(R.id.delete_sticker_btn);
        deleteButtonContainer = (FrameLayout) findViewById(R.id.delete_btn_container);
        stickerView = (StickerView) findViewById(R.id.sticker);
        stickerView.setShowRect(false);
        stickerView.setListener(new StickerView.Listener() {
            @Override
            public void onDrag(float x, float y, final Sticker sticker) {
                if (!dragging) { // 开始拖动
                    dragging = true;
                    deleteButtonContainer.setVisibility(VISIBLE);
                    if (callback != null) {
                        callback.onDragStateChanged(true);
                    }
                }
                // The selected background is set on every event, but the 1.4x scale-up runs only
                // on the transition into the area.
                if (isInDeleteArea(x, y)) { // 在删除区域
                    deleteStickerButton.setBackgroundResource(R.drawable.delete_sticker_bg_selected);
                    if (!deleteHighlighted) { // 原来不在删除区域
                        deleteStickerButton.animate().cancel();
                        deleteStickerButton.animate().scaleX(1.4f).scaleY(1.4f).setDuration(150).start();
                    }
                    deleteHighlighted = true;
                } else { // 不在区域
                    deleteHighlighted = false;
                    // Cancels any running enlarge animation and snaps straight back to normal
                    // scale.
                    deleteStickerButton.animate().cancel();
                    deleteStickerButton.setScaleX(1.0f);
                    deleteStickerButton.setScaleY(1.0f);
                    deleteStickerButton.setBackgroundResource(R.drawable.delete_sticker_bg_normal);
                }
            }

            @Override
            public void onDragEnd(float x, float y, final Sticker sticker) {
                // Captured as final so the delayed Runnable sees the decision made at release
                // time.
                final boolean inDeleteArea = isInDeleteArea(x, y);
                if (inDeleteArea) {
                    // Removal happens immediately; the delayed block below skips the drop check
                    // for this case.
                    stickerView.removeSticker(sticker);
                }
                deleteButtonContainer.setVisibility(GONE);
                dragging = false;
                // 延迟 200ms 后再检查贴图与底部区域的相交情况
                postDelayed(new Runnable() {
                    // Runs 200 ms later, so stickerView may have moved the sticker by then;
                    // onDragStateChanged(false) is sent here even when the sticker was deleted.
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (!inDeleteArea) { // 不在删除区域
                                RectF bottomArea = callback.getBottomArea();
                                RectF stickerRect = RectUtils.getBounds(sticker.getMappedPoints());
                                // RectF.intersect replaces stickerRect with the overlap when it
                                // returns true, so the size test below measures the overlap, not
                                // the sticker.
                                boolean isIntersect = stickerRect.intersect(bottomArea);
                                if (isIntersect) {
                                    // A tiny overlap is not counted: a 200x200 sticker overlapping
                                    // the bottom area by 200x40 fails the height check and is
                                    // still dropped.
                                    isIntersect = stickerRect.height() > 50f && stickerRect.width() > 50f;
                                }
                                if (!isIntersect) { // 不与底部条目区域相交
                                    stickerView.onStickerDropped(sticker);
                                }
                            }

                            callback.onDragStateChanged(false);
                        }
                    }
                }, 200);
            }
        });
    }

    @Override
    public WidgetType getType() {
        return WidgetType.STICKER;
    }

    /**
     * The container's left, top, right and bottom are relative to its parent, so x and y must use
     * that parent's coordinates; they are truncated to int before the test.
     */
    private boolean isInDeleteArea(float x, float y) {
        deleteRect.left = deleteButtonContainer.getLeft();
        deleteRect.right = deleteButtonContainer.getRight();
        deleteRect.top = deleteButtonContainer.getTop();
        deleteRect.bottom = deleteButtonContainer.getBottom();
        return deleteRect.contains((int) x, (int) y);
    }

    @Override
    public void show() {
        bottomContainer.setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        bottomContainer.setVisibility(GONE);
    }

    private void onStickerSelected(int drawableResId) {
        if (callback != null) {
            callback.onStickerClicked(drawableResId);
        }
    }

    /**
     * Returns StickerView's collection itself, so hasStickers and callers see its current
     * contents.
     */
    public Collection<Sticker> getStickers() {
        return stickerView.getStickers();
    }

    public void clearStickers() {
        stickerView.clearStickers();
    }

    public boolean hasStickers() {
        return !stickerView.getStickers().isEmpty();
    }

    public StickerView getStickerView() {
        return stickerView;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {

        RectF getBottomArea();

        void onStickerClicked(int resId);

        void onDragStateChanged(boolean dragging);
    }
}
