/*
 * Reacts to the two results posted by MedalNewImageCallback. Message 1 shows the share card, puts
 * the loaded bitmap into its icon, and registers a MedalNewShareLayoutListener so the card is
 * captured after the next layout. Message 2 hides the card, and other codes are ignored.
 */
package com.netease.vopen.medal.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.netease.vopen.R;

class MedalNewShareHandler extends Handler {
    final MedalNewActivity activity;

    MedalNewShareHandler(MedalNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            activity.shareCard.getView().setVisibility(View.VISIBLE);
            // Drawing a recycled bitmap throws, so in that case the icon keeps its previous
            // content.
            if (activity.iconBitmap != null && !activity.iconBitmap.isRecycled())
                ((ImageView) activity.shareCard.getView().findViewById(R.id.medal_share_icon))
                        .setImageBitmap(activity.iconBitmap);
            activity.shareCard.getView().getViewTreeObserver()
                    .addOnGlobalLayoutListener(new MedalNewShareLayoutListener(this));
            break;
        case 2: // fail
            activity.shareCard.getView().setVisibility(View.GONE);
            break;
        }
    }
}
