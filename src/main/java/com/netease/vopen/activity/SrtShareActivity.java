/*
 * Full-screen page for sharing a video moment in one of two modes: a subtitle page at pager
 * position 0 and a picture page at position 1. The tab buttons and swiping both keep `isSrtMode`
 * in step with the visible page. The video bean and subtitle list come from the launching intent's
 * extras and are exposed through public getters. The share button takes the text to share from the
 * current mode's fragment and passes it to `ShareHelper` along with the video's title, short web
 * link and ids. Background images, whether picked and clipped through activity results or loaded
 * from a URL, are blurred on an `AsyncTask`, and only the newest blur task is kept.
 */
package com.netease.vopen.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.frag.PICModeFragment;
import com.netease.vopen.frag.SRTModeFragment;
import com.netease.vopen.player.subtile.SRT;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.share.ShareManager;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.stats.Analytics;

import java.util.ArrayList;
import java.util.List;

public class SrtShareActivity extends BaseActivity implements View.OnClickListener {
    //字幕模式的view
    private View srtModeView;
    private ImageView srtModeIcon;
    private TextView srtModeText;
    //图片模式的view
    private View picModeView;
    private ImageView picModeIcon;
    private TextView picModeText;
    private ImageView backView;
    private TextView shareButton;
    private ImageView blurView;
    //横向viewPager
    private ViewPager pager;
    //字幕分享和图片分享的fragment
    SRTModeFragment srtFragment;
    PICModeFragment picFragment;
    //用户选择的图片的uri
    Uri photoUri;
    //屏幕的尺寸
    int screenWidth;
    /**
     * Filled in `initPager` from the default display; used with `screenWidth` as the target size
     * when blurring a background.
     */
    int screenHeight;
    //模式,默认是字幕模式
    public boolean isSrtMode = true;
    //所要分享的文本
    String shareText = "";
    //字幕模式的数据
    VideoBean videoBean;
    //字幕模式的数据
    ArrayList<SRT> srtList;
    //viewPage适配器
    FragmentPagerAdapter pagerAdapter;
    //分享组件
    private ShareHelper shareHelper;

    /**
     * The extras must hold a `VideoBean` under "vedio_bean" and a subtitle list under "srt_list",
     * because `initData` reads both back from this intent.
     */
    public static void start(Activity activity, Bundle extras) {
        Intent intent = new Intent(activity, SrtShareActivity.class);
        intent.putExtras(extras);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // The full-screen flag is set before `setContentView`, so the layout is inflated into a
        // window already without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Restores the picked photo URI after recreation; `onSaveInstanceState` writes it under
        // the same "photo_uri" key.
        if (savedInstance != null) {
            this.photoUri = savedInstance.getParcelable("photo_uri");
        }
        setContentView(R.layout.activity_srt_share);
        // Views must be found before `initPager`, because its page listener recolours
        // `srtModeText`, `picModeText` and both icons.
        initViews();
        initData();
        initPager();
    }

    private void initViews() {
        pager = (ViewPager) findViewById(R.id.srt_share_pager);
        srtModeView = findViewById(R.id.srt_mode);
        srtModeView.setOnClickListener(this);
        srtModeIcon = (ImageView) findViewById(R.id.srt_mode_icon);
        picModeView = findViewById(R.id.pic_mode);
        picModeView.setOnClickListener(this);
        picModeIcon = (ImageView) findViewById(R.id.pic_mode_icon);
        srtModeText = (TextView) findViewById(R.id.srt_mode_tv);
        picModeText = (TextView) findViewById(R.id.pic_mode_tv);
        backView = (ImageView) findViewById(R.id.back);
        backView.setOnClickListener(this);
        shareButton = (TextView) findViewById(R.id.srt_share_button);
        shareButton.setOnClickListener(this);
        blurView = (ImageView) findViewById(R.id.blur_iv);

    }

    private void initData() {
        // These keys must match the ones put into the extras given to `start`.
        videoBean = getIntent().getExtras().getParcelable("vedio_bean");
        srtList = getIntent().getExtras().getParcelableArrayList("srt_list");
    }


    private void initPager() {
        final int MODE_COUNT = 2;
        // The screen size is read once here and reused as the blur target and by `getScreenWidth`.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // The adapter stores each fragment it creates in the activity's fields, so `onClick` and
        // `onActivityResult` can call into them. Position 1 is the picture fragment, and every
        // other position, in practice only 0, is the subtitle fragment.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return MODE_COUNT;
            }

            @Override
            public Fragment getItem(int position) {
                if (position == 1) {
                    if (picFragment == null)
                        picFragment = PICModeFragment.newInstance();
                    return picFragment;
                }
                if (srtFragment == null)
                    srtFragment = SRTModeFragment.newInstance();
                return srtFragment;
            }
        };
        pager.setAdapter(pagerAdapter);
        // Swipes and `setCurrentItem` calls from `onClick` both arrive here, so this is the single
        // place where `isSrtMode` and the green-highlighted tab follow the visible page.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                isSrtMode = position == 0;
                if (isSrtMode) {
                    srtModeText.setTextColor(getResources()
                            .getColor(R.color.green_btn_normal));
                    picModeText.setTextColor(getResources()
                            .getColor(R.color.srt72_grey));
                    srtModeIcon.setImageResource(R.drawable.mode_srt_selected);
                    picModeIcon.setImageResource(R.drawable.mode_frame_normal);
                } else {
                    srtModeText.setTextColor(getResources()
                            .getColor(R.color.srt72_grey));
                    picModeText.setTextColor(getResources()
                            .getColor(R.color.green_btn_normal));
                    srtModeIcon.setImageResource(R.drawable.mode_srt_normal);
                    picModeIcon.setImageResource(R.drawable.mode_frame_selected);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.srt_mode:
                // A mode tap acts only when it switches to the other mode, so tapping the active
                // mode sends no analytics event; the page listener then repaints the tabs.
                if (!isSrtMode) {
                    Analytics.trackEvent(this, "ssp_subtitleMode_click", null);
                    isSrtMode = true;
                    pager.setCurrentItem(0);
                }
                break;
            case R.id.pic_mode:
                if (isSrtMode) {
                    Analytics.trackEvent(this, "ssp_pictureMode_click", null);
                    isSrtMode = false;
                    pager.setCurrentItem(1);
                }
                break;
            case R.id.srt_share_button:
                // If the current mode's fragment is missing, subtitle mode drops the share
                // silently while picture mode shows a toast.
                if (isSrtMode) {
                    if (srtFragment != null) {
                        shareText = srtFragment.buildShareLink();
                    } else return;
                } else {
                    // While the picture fragment reports `clickToReload`, sharing is refused with
                    // the wait-until-loaded toast instead of sending a half-loaded picture.
                    if (picFragment != null && !picFragment.clickToReload)
                        shareText = picFragment.getShareUrl();
                    else {
                        //图片加载中，稍等一会再分享本地截图
                        ToastUtil.showToast(R.string.share_sure_loaded);
                        return;
                    }
                }
                // The share event is tracked only after share text has been obtained, so refused
                // shares are not counted.
                Analytics.trackEvent(SrtShareActivity.this, "ssp_share_click", null);
                share();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share manager's handler, when set, sees every result first, including non-OK ones,
        // before the local request codes are checked.
        if (ShareManager.activityResultHandler != null)
            ShareManager.activityResultHandler.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request 9 carries a picked image whose URI is passed on to `ImageClipActivity`; case
            // 1 below handles the image file path that a later result returns.
            case 9: //取图片
                if (data != null) {
                    ImageClipActivity.startClipForUri(SrtShareActivity.this, data.getData(), 0.58f, 1);
                }
                break;
            case 1: //图片裁剪
                // The result image arrives as a file path under "result_image_path" and is decoded
                // into a full `Bitmap` here on the main thread.
                String path = data.getStringExtra("result_image_path");
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                // In subtitle mode with a linked fragment, the image goes straight to it.
                // Otherwise the first fragment in the manager is treated as the subtitle fragment,
                // and with no fragments at all the activity closes.
                if (isSrtMode && srtFragment != null) {
                    blurBackground(bitmap);
                    srtFragment.setTabletImage(bitmap);
                } else {
                    List<Fragment> fragments = getSupportFragmentManager().getFragments();
                    if (fragments != null && fragments.size() > 0) {
                        blurBackground(bitmap);
                        srtFragment = (SRTModeFragment) fragments.get(0);
                        srtFragment.setTabletImage(bitmap);
                    } else {
                        finish();
                    }
                }
                break;

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photo_uri", photoUri);
    }


    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // After recreation the FragmentManager restores the pager's fragments without calling
        // `getItem`, so both fields would stay null. This re-links them by type, but only while
        // both are still null.
        if (srtFragment == null && picFragment == null) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof SRTModeFragment) {
                        srtFragment = (SRTModeFragment) fragment;
                        continue;
                    }
                    if (fragment instanceof PICModeFragment) {
                        picFragment = (PICModeFragment) fragment;
                    }
                }
            }
        }
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    public VideoBean getVideoBean() {
        return videoBean;
    }

    public List getSrtList() {
        return srtList;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    private void share() {
        if (shareHelper == null) {
            // Created lazily on the first share and reused for later ones.
            shareHelper = new ShareHelper(this, getSupportFragmentManager(), ShareScene.SRT);
        }
        // `videoBean` must be non-null here, because its title, short web URL and ids are read
        // directly into the bean alongside the share text built in `onClick`.
        ShareBean shareBean = new ShareBean(videoBean.getTitle(), "", shareText, videoBean.getShortWebUrl(), ShareType.SRT);
        shareBean.plid = videoBean.getPid();
        shareBean.mid = videoBean.getMid();
        shareBean.type = 8;
        shareHelper.share(shareBean, true, true);
    }


    /**
     * The most recent blur task. Each new `BlurTask` registers itself here and cancels the
     * previous one if it is unfinished, so only the latest result can reach `blurView`.
     */
    private BlurTask blurTask = null;

    public void blurBackground(Bitmap bitmap) {
        //blur 背景图片
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            new BlurTask().executeOnExecutor(VopenApp.getExecutor(), bitmap);
        } else {
            new BlurTask().execute(bitmap);
        }
    }

    /**
     * An empty or null URL does nothing, and a failed load leaves the current background as it is.
     */
    public void loadBackground(String url, boolean loadByGlide) {
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.loadBitmap(this, url, new ImageLoader.BitmapLoadCallback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    blurBackground(bitmap);
                }

                @Override
                public void onFailed() {

                }
            });
        }
    }

    private class BlurTask extends AsyncTask<Bitmap, Void, Bitmap> {


        public BlurTask() {
            // The swap happens in the constructor, so creating a `BlurTask` already cancels an
            // unfinished one, even before the new task is executed.
            if (blurTask != null && blurTask.getStatus() != AsyncTask.Status.FINISHED) {
                blurTask.cancel(true);
                blurTask = null;
            }
            blurTask = this;
        }

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            return blurInBackground(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showBlurred(result);
        }

        protected Bitmap blurInBackground(Bitmap... bitmaps) {
            // Blurs the first varargs bitmap to the screen size captured in `initPager`.
            return BitmapUtils.blurBitmap(bitmaps[0],
                    screenWidth, screenHeight);

        }

        protected void showBlurred(Bitmap result) {
            // A null blur result leaves the previous background showing.
            if (result != null && blurView != null) {
                blurView.setImageBitmap(result);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling an unfinished blur means its `onPostExecute` does not run, so no bitmap is
        // set after the activity is destroyed.
        if (blurTask != null && blurTask.getStatus() != AsyncTask.Status.FINISHED) {
            blurTask.cancel(true);
            blurTask = null;
        }
    }
}
