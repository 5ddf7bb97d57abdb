/*
 * Base for player screens that shares the current video and gates playback on the network type.
 * Subclasses supply the video and detail beans and playback control, and mPlayerFragment must be
 * set before sharing or the network checks run, since both call it. Opening the share dialog
 * pauses the player, and dismissing it resumes play. When the app's network check is on and the
 * device is not on Wi-Fi, a reusable confirmation dialog decides whether mobile data may be used.
 */
package com.netease.vopen.detail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.fragment.app.FragmentTransaction;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.frag.PlayerFragment;
import com.netease.vopen.share.ShareDialog;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.image.ImageUrlUtil;

public abstract class BasePlayerActivity extends BaseActivity {

    protected ShareDialog dialog = null;
    /**
     * Share image, filled by getCourseImage when the course picture loads, or otherwise by a
     * bundled icon on the first share.
     */
    Bitmap mImage;

    protected PlayerFragment mPlayerFragment;
    private AlertDialog mNettipDialog;

    public abstract void reload();

    public abstract VideoBean getVideoBean();

    public abstract DetailBean getDetailBean();

    protected abstract void doPlay(boolean cancel);

    public void showShareDialog(boolean isFullScreen) {
        // Falls back to the bundled icon only while no course picture has arrived; a bitmap loaded
        // later replaces it for the next share.
        if (mImage == null) {
            mImage = BitmapFactory.decodeResource(getResources(),
                    R.drawable.icon_for_share);
        }
        ShareDialog.Builder builder = new ShareDialog.Builder(isFullScreen ? ShareDialog.ShareType.FULL_PLAY : ShareDialog.ShareType.COURSE_DETAIL);
        builder.setTitle(getVideoBean().title);
        builder.setDescription(getDetailBean().getDescription());
        builder.setImage(mImage);
        builder.setImageUrl(getDetailBean().getImgPath());
        builder.setShortUrl(getVideoBean().getShortWebUrl());
        builder.setActivity(this);
        builder.setWebUrl(getVideoBean().getWebUrl());
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mPlayerFragment.setPlaying(true);
            }
        });
        dialog = builder.build();
        dialog.setPid(getVideoBean().getPid());
        dialog.setMid(getVideoBean().getMid());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(dialog, "share_dialog");
        transaction.b();

        // Pauses playback while the dialog is up; the dismiss listener above resumes it.
        mPlayerFragment.setPaused(true);
    }

    protected void getCourseImage() {
        // Requests an 85 by 60 sized version of the course image; a failed load leaves mImage
        // unchanged.
        ImageLoader.loadBitmap(this, ImageUrlUtil.getSizedUrl(getDetailBean().getImgPath(), 85, 60),
                new ImageLoader.LoadCallback() {

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        mImage = bitmap;
                    }

                    @Override
                    public void onFailure() {
                    }
                });
    }

    protected boolean checkNetworkForChange() {
        if (mApp.isNetCheckOn()) {
            // Only interrupts playback that is already running; when nothing is playing, the
            // method returns true without a prompt.
            if (mPlayerFragment.isPlaying()) {
                if (!NetUtils.isWifi(this)) {
                    mPlayerFragment.pause();
                    showNetTipDialog();
                    return false;
                } else {
                    showTip(R.string.vdetail_2g3g_tip);
                }

            }
        }
        return true;
    }

    protected void showNetTipDialog() {
        // Show a dialog to ask user for a confirm
        if (mNettipDialog == null) {
            AlertDialog.Builder builder;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(this);
            }
            builder.setTitle(R.string.vdetail_2g3g_title);
            builder.setMessage(R.string.vdetail_2g3g_message);
            builder.setPositiveButton(R.string.open, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Accepting allows mobile data. It then either calls setPlaying(false) on a
                    // running player or starts playback through doPlay(true), and finally calls
                    // the showTip hook.
                    NetworkUtils.setAllowMobile(BasePlayerActivity.this, true);
                    if (mPlayerFragment.isPlaying()) {
                        mPlayerFragment.setPlaying(false);
                    } else {
                        doPlay(true);
                    }
                    showTip();
                }
            });
            builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mPlayerFragment.pause();
                }
            });
            // Not cancelable, so the user has to pick one of the two buttons.
            builder.setCancelable(false);
            mNettipDialog = builder.create();
        }

        if (!mNettipDialog.isShowing()) {
            mNettipDialog.show();
        }
    }

    /**
     * Hook called after the user allows mobile data; subclasses may override it.
     */
    protected void showTip() {
        // nothing to do
    }

    public boolean checkNetwork() {
        if (mApp.isNetCheckOn()) {
            if (!NetUtils.isWifi(this)) {
                // Show a dialog to ask user for a confirm
                showNetTipDialog();
                // Returns false while the dialog awaits an answer, and true in every other case.
                return false;
            } else {
                showTip(R.string.vdetail_2g3g_tip);
            }

        }
        return true;
    }

    /**
     * Returns the list entry whose part number is one above the current video's, or null when none
     * exists. Example: current part 3 returns part 4, and the final part returns null.
     */
    public VideoBean getNextVideo() {
        VideoBean video = null;
        for (VideoBean vbi : getDetailBean().videoList) {
            if (vbi.getPNumber() == getVideoBean().getPNumber() + 1) {
                video = vbi;
                break;
            }
        }
        return video;
    }

}
