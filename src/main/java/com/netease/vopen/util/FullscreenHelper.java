/*
 * Hides and restores the status and navigation bars of the window that hosts a fragment by setting
 * system UI flags on the activity's decor view. setFullscreen picks enter or exit. On API 19
 * (KITKAT) and up, entering saves the current flags and sets uiHidden, and exiting restores those
 * flags only while uiHidden is true, so an exit restores nothing unless an enter ran first. Above
 * API 11 and below 19 no state is kept: enter sets fixed flags and exit clears them.
 * applyLandscapeFullscreen sets the same flags only in landscape and leaves the saved state alone.
 */
package com.netease.vopen.util;

import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * 沉浸式全屏帮助类
 */
public class FullscreenHelper {

    /**
     * True only between a KITKAT-or-later enter and the next exit; it keeps a second enter from
     * overwriting savedUiVisibility with flags that are already hidden.
     */
    private boolean uiHidden;
    /**
     * Flags read from the decor view just before hiding, written back unchanged on exit.
     */
    private int savedUiVisibility;

    private Fragment fragment;

    public FullscreenHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    // 获取DecorView
    private View getDecorView() {
        // Returns null once the fragment is detached from its activity; every caller then returns
        // without touching the window.
        if (null != fragment && null != fragment.getActivity()) {
            return fragment.getActivity().getWindow().getDecorView();
        }
        return null;
    }

    /**
     * 设置沉浸式
     *
     * @param enable false 退出全屏, true 进入全屏
     */
    public void setFullscreen(boolean enable) {
        if (enable) {
            enterFullscreen();
        } else {
            exitFullscreen();
        }
    }

    /**
     * 退出全屏
     */
    private void exitFullscreen() {
        if (null == fragment || null == fragment.getActivity()) {
            return;
        }
        View decorView = getDecorView();
        if (null == decorView) {
            return;
        }
        // Levels 12 to 18 reset every flag. Level 19 and up restores only after a recorded enter.
        // Level 11 and below do nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && uiHidden) { // 4.4以上
            decorView.setSystemUiVisibility(savedUiVisibility);
            uiHidden = false;
        }
    }

    /**
     * 进入全屏
     */
    private void enterFullscreen() {



        if (null == fragment || null == fragment.getActivity()) {
            return;
        }
        View decorView = getDecorView();
        if (null == decorView) {
            return;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 4.4以上

            // Repeated enters return here, so savedUiVisibility keeps the flags from before the
            // first enter.
            if (uiHidden) {
                return;
            }
            savedUiVisibility = decorView.getSystemUiVisibility();

            // Sticky immersive mode lets a swipe show the bars for a moment, after which they hide
            // again by themselves.
            int flag2 = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

            decorView.setSystemUiVisibility(flag2);
            uiHidden = true;
        }
    }

    /**
     * 如果是横屏就设置为全屏
     */
    public void applyLandscapeFullscreen() {
        // The activity check comes first because Fragment.getResources throws on a detached
        // fragment.
        if (null == fragment || null == fragment.getActivity()
                || fragment.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        View decorView = getDecorView();
        if (null == decorView) {
            return;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 4.4以上
            // Unlike enterFullscreen this neither saves flags nor sets uiHidden, so a later
            // setFullscreen(false) on API 19+ leaves these flags in place.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }
}
