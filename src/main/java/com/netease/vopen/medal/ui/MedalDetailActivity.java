/*
 * Shows one medal's details with an expanding-image transition. The caller passes the medal and
 * the on-screen rect of the image that was tapped. Content starts hidden, and when the window
 * gains focus a copy of the medal image scales and moves from that rect to its own place while the
 * content fades in. finish() is intercepted through finishState, so the reverse animation plays
 * before the real close. Views differ by medal status 1 versus any other. Owners of a status-1
 * medal get a share menu item that renders a hidden share layout to an image file and passes it to
 * ShareHelper.
 */
package com.netease.vopen.medal.ui;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.feature.medal.beans.MedalBean;
import com.netease.vopen.feature.medal.ui.view.MedalShareView;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.util.AnimUtils;
import com.netease.vopen.util.StatusBarHelper;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.ViewUtil;
import com.netease.vopen.util.time.TimeFormatUtil;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.wbsdk.WeiboShareManager;
import com.netease.vopen.util.image.ImageLoader;

public class MedalDetailActivity extends BaseActivity {

    private ViewGroup contentLayout;
    private TextView gotNumberText;
    private SimpleDraweeView gotIcon;
    private TextView gotNameText;
    private ImageView leftImage;
    private ImageView rightImage;
    private TextView gotTimeText;
    private TextView gotDesText;

    private SimpleDraweeView animaImage;

    private MedalBean medal = null;
    /**
     * Rect of the tapped image from the launching screen; null means there is nothing to animate
     * from.
     */
    private RectF imageRect = null;
    /**
     * Layout rect of animaImage, measured when the enter animation starts; playExitAnimation needs
     * it to run in reverse.
     */
    private RectF animaRect = null;

    /**
     * True only when the medal's user id is non-empty and equals the logged-in user's id.
     */
    private boolean isOwner = false;
    /**
     * 0 = enter animation not started, 1 = started, 2 = finished; values 1 and 2 block any further
     * enter animation.
     */
    private int animState = 0;
    /**
     * 0 = finish() should play the exit animation, 1 = exit animation running, 2 = finish() really
     * closes.
     */
    private int finishState = 0;

    private ShareHelper shareHelper;
    private ViewStub shareViewStub;
    private MedalShareView shareView;

    /**
     * The context is cast to Activity after starting, so this must be called with an Activity.
     */
    public static final void launch(Context context, MedalBean medal, RectF rect) {
        Intent intent = new Intent(context, MedalDetailActivity.class);
        intent.putExtra("MedalBean", medal);
        intent.putExtra("ImageRectF", rect);
        // Turns off the default window transition so that only the custom image animation is seen.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readIntent must run before the others because each of them reads medal.
        setContentView(R.layout.activity_medal_detail);

        readIntent();
        bindViews();
        loadMedalImage();
        updateViews();

        // Hidden here and revealed by playEnterAnimation once the window has focus and the views
        // have been laid out.
        contentLayout.setAlpha(0);
        gotIcon.setVisibility(View.INVISIBLE);
        animaImage.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (gotNameText != null) {
            gotNameText.requestFocus();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean isLightStatusBar() {
        return false;
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    @Override
    public void initStatusBar() {
        // Light status bar is false, so dark mode is applied and the transparent bar lets the
        // header run under the status bar.
        StatusBarHelper.setStatusBarDarkMode(this, isLightStatusBar());
        if (isTransStatusBar()) {
            StatusBarHelper.setTransparentStatusBar(this, isLightStatusBar());
        }
    }

    @Override
    protected void initActionbar() {
        super.initActionbar();

        // A transparent toolbar with a white back arrow and no title sits over the medal artwork.
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        toolbar.setNavigationIcon(R.drawable.left_back_white);
        setTitleText("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_medal_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        if (item.getItemId() == R.id.action_share) {
            showShare(medal);
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_share);
        // Share is visible only to the owner of a medal they have got (status 1); updateViews
        // calls invalidateOptionsMenu so this is evaluated again once medal is loaded.
        if (medal != null && isOwner && medal.getStatus() == 1) {
            item.setVisible(true);
        } else {
            item.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void finish() {
        // Example: the first back press sees 0 and starts the exit animation, which sets 1, so
        // further presses do nothing until its end sets 2 and calls finish() again, which closes.
        if (finishState == 0) {
            playExitAnimation();
        } else if (finishState == 1) { // exit animation running

        } else {
            super.finish();
            overridePendingTransition(0, 0);
        }
    }

    // the enter animation starts once the window gains focus
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Called on every focus change, for example when returning from a share dialog; the
        // animState guard inside lets only the first call animate.
        playEnterAnimation();
    }

    private void readIntent() {
        Intent intent = getIntent();
        medal = (MedalBean) intent.getSerializableExtra("MedalBean");
        imageRect = (RectF) intent.getParcelableExtra("ImageRectF");

        // getUserId is checked for emptiness first so an empty id never counts as the owner.
        if (medal != null && !TextUtils.isEmpty(medal.getUserId())
                && (medal.getUserId().equals(LoginUserInfo.getUserId()))) {
            isOwner = true;
        }
    }

    private void bindViews() {
        contentLayout = (ViewGroup) findViewById(R.id.medal_detail_content_layout);

        gotNumberText = (TextView) findViewById(R.id.medal_got_number);
        gotIcon = (SimpleDraweeView) findViewById(R.id.medal_got_icon);
        gotNameText = (TextView) findViewById(R.id.medal_got_name);
        leftImage = (ImageView) findViewById(R.id.medal_got_l_image);
        rightImage = (ImageView) findViewById(R.id.medal_got_r_image);
        gotTimeText = (TextView) findViewById(R.id.medal_got_time);
        gotDesText = (TextView) findViewById(R.id.medal_got_des);

        shareViewStub = (ViewStub) findViewById(R.id.medal_share_view_stub);
        animaImage = (SimpleDraweeView) findViewById(R.id.medal_detail_anima_image);
    }

    private void loadMedalImage() {
        // With a null medal, finish() reaches playExitAnimation; animaRect is still null there, so
        // finishState becomes 2 and the screen closes without animation.
        if (medal == null) {
            finish();
        } else {
            // Status 1 shows the got artwork; every other status shows the not-got artwork.
            if (medal.getStatus() == 1) {
                ImageLoader.displayImage(animaImage, medal.getImageGot());
            } else {
                ImageLoader.displayImage(animaImage, medal.getImageNotget());
            }
        }
    }

    private void updateViews() {
        // This also runs again after the enter animation, so it must tolerate being called twice.
        if (medal == null) {
            finish();
        } else {
            // Re-runs onPrepareOptionsMenu so the share item follows medal and isOwner.
            invalidateOptionsMenu();

            if (medal.getStatus() == 1) {
                // The medal_number2 format receives the user name and the rank, in that order.
                String number = String.format(getResources().getString(R.string.medal_number2),
                        medal.getUserName(), medal.getRank());
                gotNumberText.setVisibility(View.VISIBLE);
                gotNumberText.setText(number);
            } else {
                gotNumberText.setVisibility(View.INVISIBLE);
            }

            if (medal.getStatus() == 1) {
                ImageLoader.displayImage(gotIcon, medal.getImageGot());
            } else {
                ImageLoader.displayImage(gotIcon, medal.getImageNotget());
            }

            gotNameText.setText(medal.getName());

            if (medal.getStatus() == 1) {
                gotNameText.setTextColor(getResources().getColor(R.color.medal_text_color));
            } else {
                gotNameText.setTextColor(getResources()
                        .getColor(R.color.medal_text_notgot_color));
            }

            if (medal.getStatus() == 1) {
                leftImage.setImageResource(R.drawable.medal_l);
                rightImage.setImageResource(R.drawable.medal_r);
            } else {
                leftImage.setImageResource(R.drawable.medal_l_notgot);
                rightImage.setImageResource(R.drawable.medal_r_notgot);
            }

            gotTimeText.setVisibility(View.VISIBLE);
            if (medal.getStatus() == 1) {
                String format = getResources().getString(R.string.medal_got_time);
                gotTimeText.setText(String.format(format, TimeFormatUtil.formatFullDateTime(medal.getTime())));
            } else {
                // Progress is shown only to the owner, and only when a positive target exists.
                // Example: getUserNumber 3.7 floors to 3 and getNumber is 10, so "3/10" goes into
                // medal_rate. A target of 0 hides the line instead.
                if (isOwner && medal.getNumber() > 0) {
                    int userNumber = (int) Math.floor(medal.getUserNumber());
                    int targetNumber = medal.getNumber();
                    String format = getResources().getString(R.string.medal_rate);
                    gotTimeText.setText(String.format(format, userNumber + "/" + targetNumber));
                } else {
                    gotTimeText.setVisibility(View.GONE);
                }
            }

            String desc = medal.getDescription();
            if (!TextUtils.isEmpty(desc)) {
                // The description may hold a literal backslash-n pair; for example "a\\nb" becomes
                // "a", newline, "b".
                desc = desc.replace("\\n", "\n");
                gotDesText.setText(desc);
            }
        }
    }

    public void showShare(final MedalBean medal) {
        // A ViewStub can be inflated only once, so the inflated share view is kept and reused for
        // later taps.
        if (shareView == null) {
            shareView = new MedalShareView();
            shareView.bindViews(shareViewStub.inflate());
        }
        shareView.fillMedal(medal);
        // Forcing a layout pass makes the global layout listener below fire once the share view
        // has its filled content and size.
        shareView.getRootView().requestLayout();
        shareView.getRootView().getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Before returning here the listener is removed, so a later tap tries
                        // again.
                        // The share icon is tagged with its url once its image has loaded.
                        if (!TextUtils.equals(medal.getImageGot(), (String) shareView.getRootView()
                                .findViewById(R.id.medal_share_icon).getTag(R.id.medal_loaded_id))) {
                            // removeOnGlobalLayoutListener exists from API 16 (Jelly Bean); older
                            // releases only have removeGlobalOnLayoutListener.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                shareView.getRootView().getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                            } else {
                                shareView.getRootView().getViewTreeObserver()
                                        .removeGlobalOnLayoutListener(this);
                            }
                            ToastUtil.show(R.string.net_close_error);
                            return;
                        }
                        // The share view is drawn into an ARGB_8888 bitmap of its own measured
                        // size over a black background, and written to a file whose path is
                        // returned.
                        String path = BitmapUtils.captureViewToFile(shareView.getRootView(),
                                Bitmap.Config.ARGB_8888, shareView.getRootView().getWidth(), shareView
                                        .getRootView().getHeight(), Color.BLACK);

                        // The helper is created once per activity and reused, and its scene is set
                        // on every share.
                        if (shareHelper == null) {
                            shareHelper = new ShareHelper(MedalDetailActivity.this);
                            shareHelper.setShareScene(ShareScene.MEDAL_DETAIL);
                        } else {
                            shareHelper.setShareScene(ShareScene.MEDAL_DETAIL);
                        }

                        ShareBean shareBean = new ShareBean();
                        shareBean.title = ((TextView) shareView.getRootView().findViewById(R.id.medal_share_name)).getText().toString();
                        shareBean.desc = (medal != null) ? medal.getDescription() : "";
                        shareBean.img_url = path;
                        // The share is image-only: the captured file path is the image and no link
                        // is given.
                        shareBean.link = "";
                        shareBean.shareType = ShareType.MEDAL;
                        shareBean.type = 17;
                        shareHelper.share(shareBean, true, true);

                        // The listener is removed after a successful share so that later layout
                        // passes do not capture and share again.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            shareView.getRootView().getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        } else {
                            shareView.getRootView().getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        }
                    }
                });

    }

    // enter animation: fade the content in and move the image from the source rect to its own place
    private void playEnterAnimation() {
        // Once animState is 1 it never returns to 0, so even a run without imageRect, which never
        // reaches 2, is not repeated.
        if (animState == 1 || animState == 2) {
            return;
        }
        if (animState == 0) {
            animState = 1;
        }

        contentLayout.setAlpha(0);
        gotIcon.setVisibility(View.INVISIBLE);
        animaImage.setVisibility(View.VISIBLE);

        // Judging by its arguments, the content fades in from 0.6 to full opacity.
        AnimUtils.animateAlpha(contentLayout, 0.6f, 1);

        animaRect = ViewUtil.getViewRect(animaImage);

        if (imageRect != null) {

            // Example: a source rect 100 px wide and an image 200 px wide give scale 0.5. The call
            // passes (scale, 1, transX, 0, transY, 0), and the exit call passes the same values
            // swapped, so the image starts over the source rect and ends at its own layout
            // position.
            float scale = imageRect.width() / animaRect.width();
            float transX = imageRect.centerX() - animaRect.centerX();
            float transY = imageRect.centerY() - animaRect.centerY();

            AnimUtils.playCombinedAnimation(animaImage, scale, 1, transX, 0, transY, 0,
                    new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            onEnterAnimationEnd();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }
                    });
        }
    }

    private void onEnterAnimationEnd() {
        animState = 2;
        contentLayout.setAlpha(1);
        gotIcon.setVisibility(View.VISIBLE);
        animaImage.setVisibility(View.INVISIBLE);

        updateViews();
    }

    // exit animation: fade the content out and move the image back to the source rect
    private void playExitAnimation() {
        contentLayout.setAlpha(1);
        gotIcon.setVisibility(View.INVISIBLE);
        animaImage.setVisibility(View.VISIBLE);

        if (imageRect != null && animaRect != null) {
            // Set before starting so that extra finish() calls during the animation are ignored.
            finishState = 1;

            AnimUtils.animateAlpha(contentLayout, 0.5f, 0);

            // Same geometry as the enter animation, so the image shrinks back to the caller's
            // rect; if finish() comes before any enter animation, animaRect is null and the else
            // branch closes directly.
            float scale = imageRect.width() / animaRect.width();
            float transX = imageRect.centerX() - animaRect.centerX();
            float transY = imageRect.centerY() - animaRect.centerY();

            AnimUtils.playCombinedAnimation(animaImage, 1, scale, 0, transX, 0, transY,
                    new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Must be set before calling finish(), or the call would start the exit
                    // animation again.
                    finishState = 2;
                    MedalDetailActivity.this.finish();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });

        } else {
            // No source rect or no measured rect means nothing to animate, so the screen closes
            // directly.
            finishState = 2;
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Weibo's share flow returns its result here, so the result is forwarded to
        // WeiboShareManager.
        WeiboShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

}
