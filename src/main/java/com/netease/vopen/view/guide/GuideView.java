/*
 * Steps through a list of guides on one dimmed overlay laid over the activity's decor view. Guides
 * are queued with addGuide or addGuideById as target, layout id, translation and pointer. show()
 * adds the overlay and displays the first guide, and each tap on the overlay calls showNext, which
 * replaces the overlay's children with the next guide. Past the last guide the overlay is removed;
 * current only grows, so each guide is shown once per GuideView.
 */
package com.netease.vopen.view.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.netease.vopen.view.guide.arrow.GuideArrowPosition;
import com.netease.vopen.view.guide.position.GuideTranslation;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide overlay over a whole screen: shows the added guides one after another, each a layout
 * placed next to its target view (with an optional pointer), on a dimmed background. A tap goes
 * to the next guide; after the last one the overlay goes away.
 */
public class GuideView {

    private final Activity activity;
    /**
     * Each entry is {target view, layout id, GuideTranslation, GuideArrowPosition}; showNext casts
     * by these indexes.
     */
    private final List<Object[]> guides = new ArrayList<>();
    private FrameLayout overlay;
    /**
     * Index of the guide on screen; -1 before show().
     */
    private int current = -1;

    public GuideView(Activity activity) {
        this.activity = activity;
    }

    /** From a view: its context must be the activity it sits in. */
    public GuideView(Context context) {
        // A context that is not an Activity throws ClassCastException.
        this((Activity) context);
    }

    public GuideView attach(View target, int layoutId, GuideTranslation translation, GuideArrowPosition arrow) {
        return addGuide(target, layoutId, translation, arrow);
    }

    public GuideView addGuide(View target, int layoutId, GuideTranslation translation, GuideArrowPosition arrow) {
        // A null target, such as an id that findViewById did not find, is skipped.
        if (target != null) {
            guides.add(new Object[]{target, layoutId, translation, arrow});
        }
        return this;
    }

    public GuideView addGuideById(int targetId, int layoutId, GuideTranslation translation, GuideArrowPosition arrow) {
        return addGuide(activity.findViewById(targetId), layoutId, translation, arrow);
    }

    public void show() {
        // Nothing to show, or the overlay is already up.
        if (guides.isEmpty() || overlay != null) {
            return;
        }
        overlay = new FrameLayout(activity);
        // Black at alpha 153 of 255 dims the screen behind the guide.
        overlay.setBackgroundColor(Color.argb(153, 0, 0, 0));
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNext();
            }
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showNext();
    }

    public void dismiss() {
        if (overlay != null && overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }

    private void showNext() {
        current++;
        if (current >= guides.size()) {
            dismiss();
            return;
        }
        overlay.removeAllViews();
        Object[] guide = guides.get(current);
        int[] loc = new int[2];
        ((View) guide[0]).getLocationInWindow(loc);
        GuideTranslation translation = (GuideTranslation) guide[2];
        View content = LayoutInflater.from(activity).inflate((Integer) guide[1], overlay, false);
        // Target's window position plus the translation: a target at (40, 300) with translation
        // (0, 120) puts the layout at (40, 420).
        content.setX(loc[0] + translation.x);
        content.setY(loc[1] + translation.y);
        overlay.addView(content);
        GuideArrowPosition arrowPosition = (GuideArrowPosition) guide[3];
        View arrow = arrowPosition.makeArrow(activity);
        if (arrow != null) {
            // The pointer is a 12 dp square, 36 px at density 3.
            int size = (int) (12 * activity.getResources().getDisplayMetrics().density);
            overlay.addView(arrow, new FrameLayout.LayoutParams(size, size));
            arrow.setX(loc[0] + arrowPosition.x);
            arrow.setY(loc[1] + arrowPosition.y);
        }
    }
}
