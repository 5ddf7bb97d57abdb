/*
 * Manages a mobile-network tip over a player: it finds or adds the tip views under a given view,
 * shows the expected data use, and lets the user play on. TipHelperBuilder supplies the view, and
 * the constructor wires the clicks and starts the tip hidden. After that, show and hide toggle the
 * views. A tap on the play button hides the tip, stores the opt-in if the mark was ticked, and
 * calls the listener.
 */
package com.netease.vopen.feature.video.tip;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.AppSettings;
import com.netease.vopen.util.ToastUtil;

import java.util.Locale;

/**
 * The mobile-network tip over a player: shows how much data the media takes and a button to play
 * on. Uses the free_video_mobile_flow views of the given view, adding that layout when it has none.
 */
public class TipHelper {

    public interface TipHelperListener {
        /** The user chose to play on over the mobile network. */
        default void onContinuePlay(View tipView) {
            // Implementers that override only onRetryClick still receive the play-on event through
            // this default.
            onRetryClick(tipView);
        }

        default void onRetryClick(View view) {
        }
    }

    private View tipLayout;
    private View playView;
    private TextView tipText;
    private TipHelperListener listener;
    private boolean flowSelected;

    private TipHelper(View view) {
        // When the tip layout is missing and the view can hold children, the layout is inflated
        // into it, so the lookups below find its views.
        View layout = view.findViewById(R.id.free_video_mobile_flow_tips_ll);
        if (layout == null && view instanceof ViewGroup) {
            View tip = LayoutInflater.from(view.getContext()).inflate(R.layout.free_video_mobile_flow, (ViewGroup) view, false);
            ((ViewGroup) view).addView(tip);
            layout = tip.findViewById(R.id.free_video_mobile_flow_tips_ll);
        }
        tipLayout = layout;
        tipText = view.findViewById(R.id.free_video_mobile_flow_tv);
        playView = view.findViewById(R.id.free_video_mobile_flow_play_ll);
        if (playView != null) {
            playView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                    // The setting is saved only when the mark was ticked; otherwise the tip is
                    // just hidden and the listener called.
                    if (flowSelected) {
                        AppSettings.setPlay2g3g(v.getContext(), true);
                        ToastUtil.showLongToast(R.string.vopen_free_video_mobile_flow_toast);
                    }
                    if (listener != null) {
                        listener.onContinuePlay(v);
                    }
                }
            });
        }
        final ImageView markView = view.findViewById(R.id.player_mobile_net_tips_iv);
        if (tipLayout != null && markView != null) {
            tipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap on the tip area flips the opt-in mark; the play button handler
                    // reads flowSelected when it is pressed.
                    flowSelected = !flowSelected;
                    markView.setImageResource(flowSelected ? R.drawable.icon_playvideo_select : R.drawable.icon_playvideo_unselect);
                }
            });
        }
        // The tip starts hidden until show is called.
        hide();
    }

    public void setListener(TipHelperListener listener) {
        this.listener = listener;
    }

    /** Shows the tip for a media of the given size in bytes. */
    public void show(long mediaSize) {
        if (tipText != null) {
            // Converts bytes to megabytes with one decimal, e.g. 5242880 / 1024 / 1024 gives 5.0;
            // a size of zero or less uses the message without an amount.
            tipText.setText(mediaSize > 0
                    ? String.format(Locale.CHINA, "当前为非WiFi网络，播放将消耗%.1fM流量", mediaSize / 1024f / 1024f)
                    : "当前为非WiFi网络，播放将消耗流量");
            tipText.setVisibility(View.VISIBLE);
        }
        setVisible(View.VISIBLE);
    }

    public void showTipByByte(long mediaSize) {
        show(mediaSize);
    }

    public void hide() {
        if (tipText != null) {
            tipText.setVisibility(View.GONE);
        }
        setVisible(View.GONE);
    }

    private void setVisible(int visibility) {
        if (tipLayout != null) {
            tipLayout.setVisibility(visibility);
        }
        if (playView != null) {
            playView.setVisibility(visibility);
        }
    }

    public static class TipHelperBuilder {
        private View view;

        public TipHelperBuilder setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * Same as setView; build needs a non-null view, since the constructor calls findViewById
         * on it.
         */
        public TipHelperBuilder setRootView(View view) {
            this.view = view;
            return this;
        }

        public TipHelper build() {
            return new TipHelper(view);
        }
    }
}
