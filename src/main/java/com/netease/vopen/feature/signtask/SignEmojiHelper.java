/*
 * Maps a sign-in emoji value to one of six drawables on an ImageView, and hides the view when the
 * value is zero or negative.
 */
package com.netease.vopen.feature.signtask;

import android.view.View;
import android.widget.ImageView;

import com.netease.vopen.R;

public class SignEmojiHelper {
    public static void setEmojiIcon(ImageView imageView, int emojiValue) {
        if (imageView == null) {
            return;
        }

        // Visibility is set before the switch, so a positive value outside 1 to 6 leaves the view
        // visible with whatever image it already held, because the default branch sets no image.
        imageView.setVisibility(emojiValue > 0 ? View.VISIBLE : View.GONE);

        switch (emojiValue) {
            case 1:
                imageView.setImageResource(R.drawable.icon_signin_emo_kx);
                return;
            case 2:
                imageView.setImageResource(R.drawable.icon_signin_emo_qq);
                return;
            case 3:
                imageView.setImageResource(R.drawable.icon_signin_emo_xx);
                return;
            case 4:
                imageView.setImageResource(R.drawable.icon_signin_emo_ml);
                return;
            case 5:
                imageView.setImageResource(R.drawable.icon_signin_emo_sk);
                return;
            case 6:
                imageView.setImageResource(R.drawable.icon_signin_emo_emo);
                return;
            default:
                return;
        }
    }
}
