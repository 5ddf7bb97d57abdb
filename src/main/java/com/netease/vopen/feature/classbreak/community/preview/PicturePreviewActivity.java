/*
 * Shows a list of images full screen in a swipeable pager. One of the static start methods opens
 * it, packing the images and start index into the intent and deciding through a static flag
 * whether a shared-element transition is used. onCreate sets window features, then initViews wires
 * the back, download and drag-to-close actions, and initData builds the pager, the page indicator
 * and, when the flag is set, the Drawee transitions. Leaving either returns the current page index
 * as a result and finishes after the transition, or finishes with a scale-out animation. Saving
 * waits for storage permission, loads the current image as a bitmap and inserts it into the media
 * store on the main thread.
 */
package com.netease.vopen.feature.classbreak.community.preview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.transition.Transition;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.DraweeTransition;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.netease.vopen.R;
import com.netease.vopen.common.BasePermissionActivity;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.classbreak.beans.BaseImageBean;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.view.photodraweeview.PhotoDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PicturePreviewActivity extends BasePermissionActivity {

    private PopupWindow savePicWindow;

    private PreviewPagerAdapter adapter;

    /**
     * Intent extra key for the page to open first; initData reads it back with 0 as the default.
     */
    private static String currentPositionKey = "key_current_position";

    /**
     * Intent extra key for the parcelable image list.
     */
    private static String imageListKey = "key_image_list";

    /**
     * Set true in onResume and false only in onDestroy, so it stays true while a paused preview is
     * still alive.
     */
    public static boolean isPictureOnResume;

    private TextView indicatorView;

    private static View sharedView;

    private ViewGroup actionBarLayout;

    private ImageView backView;

    private ImageView downloadView;

    private DragViewPager viewPager;

    /**
     * Static, so every instance shares it: start sets it, and initData and onBackPressed read it,
     * so the value from the latest start call decides how each preview enters and exits.
     */
    public static boolean mNeedTransition;

    public static String KEY_SHARE_EXIT_INDEX = "image_index";

    public static String KEY_SHARE_ELEMENT = "transition_view";

    /**
     * Result code passed to setResult when the preview closes with a shared-element transition,
     * together with the current page under KEY_SHARE_EXIT_INDEX.
     */
    public static int KEY_SHARE_EXIT_RESULT_CODE = 100;

    private ArrayList<BaseImageBean> imageList;

    /**
     * Single-image entry: wraps the image in a one-element list and opens it at index 0.
     */
    public static void start(Activity context, BaseImageBean image, View sharedView, boolean isNeedTransition) {
        ArrayList<BaseImageBean> images = new ArrayList<>();
        images.add(image);
        start(context, 0, images, sharedView, isNeedTransition);
    }

    public static void start(Activity context, int index, List<? extends BaseImageBean> images,
            View sharedView, boolean isNeedTransition) {
        Intent intent = new Intent(context, PicturePreviewActivity.class);
        intent.putExtra(currentPositionKey, index);
        // The cast needs the caller's list to be an ArrayList of parcelable beans; any other List
        // type fails here with a ClassCastException.
        intent.putParcelableArrayListExtra(imageListKey, (ArrayList<? extends Parcelable>) images);
        // Below API 24 the transition flag is forced off, whatever the caller asked for.
        if (isAboveAPI24()) {
            mNeedTransition = isNeedTransition;
        } else {
            mNeedTransition = false;
        }

        if (mNeedTransition) {
            // This is kept in a static so initData() in the new instance can read the clip-type
            // tag off the launching view. It holds that view until the preview is destroyed.
            PicturePreviewActivity.sharedView = sharedView;

            ActivityOptionsCompat activityOptions;
            // Without a view the scene transition runs with no shared element; otherwise the view
            // is registered under KEY_SHARE_ELEMENT, the same name onMapSharedElements later maps
            // to the pager's photo view.
            if (sharedView == null) {
                activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(context);
            } else {
                activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(context, sharedView, KEY_SHARE_ELEMENT);
            }
            ActivityCompat.startActivity(context, intent, activityOptions.toBundle());
        } else {
            context.startActivity(intent);
            // Entering uses scale_in; onBackPressed pairs it with scale_out on exit.
            context.overridePendingTransition(R.anim.scale_in, 0);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call and the cutout
        // setting come before super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        adapterCutOutScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_preview);
        initViews();
        // initData runs after initViews because it uses the pager and indicator found there.
        initData();
    }

    protected void initViews() {
        viewPager = findViewById(R.id.viewpager);
        indicatorView = findViewById(R.id.viewpager_indicator);
        backView = findViewById(R.id.back_iv);
        actionBarLayout = findViewById(R.id.action_bar_layout);
        adapterStatusBarHeight(actionBarLayout, false, true);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        downloadView = findViewById(R.id.download_iv);
        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving goes through the storage permission request; a refusal does nothing.
                PicturePreviewActivity.this.requestSDCardPermission(new PermissionCallback() {
                    @Override
                    public void granted() {
                        int currentItem = viewPager.getCurrentItem();
                        saveImage(imageList.get(currentItem));
                    }

                    @Override
                    public void ungranted() {

                    }
                });
            }
        });
        // Both drag-to-close callbacks take the same path as the back key, so a drag exit also
        // returns the current index when the transition flag is set.
        viewPager.setClosePreviewListener(new DragViewPager.ClosePreviewListener() {
            @Override
            public void onClose() {
                PicturePreviewActivity.this.onBackPressed();
            }

            @Override
            public void onClose(View currentShowView) {
                PicturePreviewActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    protected void initData() {
        imageList = new ArrayList<>();
        // The extra is read into a raw List; a missing extra leaves imageList empty and the pager
        // with no pages.
        List list = getIntent().getParcelableArrayListExtra(imageListKey);
        int position = getIntent().getIntExtra(currentPositionKey, 0);
        fullScreen(true);

        if (list != null) {
            imageList.clear();
            imageList.addAll(list);

            final int imageCount = imageList.size();
            // Example: opening at position 1 of 3 images shows "2 / 3", and each page change
            // rewrites it; a single image hides the indicator.
            if (imageCount > 1) {
                indicatorView.setText((position + 1) + " / " + imageCount);
                viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

                    @Override
                    public void onPageSelected(int pos) {
                        indicatorView.setText((pos + 1) + " / " + imageCount);
                    }
                });
            } else {
                indicatorView.setVisibility(View.GONE);
            }
        }

        // Keeping every page within the offscreen limit keeps each page's fragment alive, so the
        // current page's photo view can be looked up when the transition maps shared elements.
        viewPager.setOffscreenPageLimit(imageList.size());
        adapter = new PreviewPagerAdapter(getSupportFragmentManager(), imageList, viewPager);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The start index is applied only after the adapter is set, since the pager has no pages
        // before that.
        viewPager.setCurrentItem(position);

        if (mNeedTransition) {
            setEnterSharedElementCallback(new SharedElementCallback() {

                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    UiLog.logInfo("transition", " setEnterSharedElementCallback - onMapSharedElements callled");
                    Fragment imageFragment = adapter.getItem(viewPager.getCurrentItem());
                    if (imageFragment instanceof ImageFragment) {
                        final ImageFragment fragment = (ImageFragment) imageFragment;
                        PhotoDraweeView shareView = fragment.getPhotoView();
                        if (shareView != null) {
                            UiLog.logInfo("transition", " shareView = " + shareView);
                            sharedElements.clear();
                            sharedElements.put(KEY_SHARE_ELEMENT, shareView);
                        }
                    }
                }

                @Override
                public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                    UiLog.logInfo("transition", " setEnterSharedElementCallback - onSharedElementStart callled");
                    for (int i = 0; i < sharedElementNames.size(); ++i) {
                        UiLog.logInfo("transition", "name = " + sharedElementNames.get(i) + " shareView = " + sharedElements.get(i));
                    }
                }


                @Override
                public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                    UiLog.logInfo("transition", " setEnterSharedElementCallback - onSharedElementEnd callled");
                    for (int i = 0; i < sharedElementNames.size(); ++i) {
                        UiLog.logInfo("transition", "name = " + sharedElementNames.get(i) + " shareView = " + sharedElements.get(i));
                    }
                }
            });
            // 设置列表和预览时的图片显示的缩放方式
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // By default the thumbnail is center-cropped and the preview fit-centered; the
                // return transition runs the same pair in reverse.
                Transition enterTransition = DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.CENTER_CROP, ScalingUtils.ScaleType.FIT_CENTER);
                Transition returnTransition = DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.FIT_CENTER, ScalingUtils.ScaleType.CENTER_CROP);

                if (sharedView != null) {
                    // The cast unboxes the tag, so a launching view used with the transition needs
                    // an Integer tag under singleImage_clip_type.
                    int clipType = (int) sharedView.getTag(R.id.singleImage_clip_type);
                    if (imageList.size() == 1) {
                        // Clip type 1 changes the transition only for a single image: the enter
                        // animation starts from a crop focused on point (0, 0), the top-left
                        // corner, and the return ends there.
                        if (clipType == 1) {

                            enterTransition = DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.FOCUS_CROP, ScalingUtils.ScaleType.FIT_CENTER, new PointF(0f, 0f), null);
                            returnTransition = DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.FIT_CENTER, ScalingUtils.ScaleType.FOCUS_CROP, null, new PointF(0f, 0f));
                        }

                    }
                    // Clip type 2 applies to any image count and ends the enter animation at
                    // FIT_START instead of FIT_CENTER, while the return keeps the same
                    // focused-crop pair as clip type 1.
                    if (clipType == 2) {
                        enterTransition = DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.FOCUS_CROP, ScalingUtils.ScaleType.FIT_START, new PointF(0f, 0f), null);
                        returnTransition = DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.FIT_CENTER, ScalingUtils.ScaleType.FOCUS_CROP, null, new PointF(0f, 0f));
                    }
                }

                // Both transitions take 200 ms; entering accelerates and returning decelerates.
                enterTransition.setDuration(200);
                enterTransition.setInterpolator(new AccelerateInterpolator());
                returnTransition.setDuration(200);
                returnTransition.setInterpolator(new DecelerateInterpolator());

                getWindow().setSharedElementEnterTransition(enterTransition);
                getWindow().setSharedElementReturnTransition(returnTransition);
            }
        }

    }

    @Override
    protected void onResume() {
        isPictureOnResume = true;
        super.onResume();
    }


    @TargetApi(28)
    public void adapterCutOutScreen() {
        // Only API 28 and above have the cutout mode; older versions leave the window as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();//获取当前Activity的属性对象
            //将属性设置给窗体
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;//都允许绘制到刘海区域
            getWindow().setAttributes(lp);
        }
    }

    @Override
    protected void onDestroy() {
        isPictureOnResume = false;
        // Clearing the static releases the launching view kept since start.
        sharedView = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // The exit style follows the same static flag that chose the entry style.
        if (mNeedTransition) {
            finishWithSharedElement();
        } else {
            finish();
            overridePendingTransition(0, R.anim.scale_out);
        }
    }

    // finish with shared element
    private void finishWithSharedElement() {
        PhotoDraweeView photoDraweeView = viewPager.getCurrentPhotoDraweeView();
        // A zoomed page is animated back to scale 1 before the exit, so the return transition
        // starts from the unzoomed image.
        if (photoDraweeView != null && photoDraweeView.getScale() != 1.0f) {
            photoDraweeView.zoomTo(1.0f, true);
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The caller can read this index from the result to know which image the transition
        // returns to.
        bundle.putInt(KEY_SHARE_EXIT_INDEX, viewPager.getCurrentItem());
        intent.putExtras(bundle);
        setResult(KEY_SHARE_EXIT_RESULT_CODE, intent);
        // Finishes after the return transition set in initData has run, not at once.
        ActivityCompat.finishAfterTransition(this);
    }

    public void showSavePicWindow() {
        // The popup is built once and reused; later calls only show it again if it is not already
        // showing.
        if (savePicWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.picture_preview_save_layout, null);
            // The last argument makes the popup focusable, so it takes touches and the back key
            // while shown.
            savePicWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            savePicWindow.setAnimationStyle(R.style.save_pic_anim_style);

            TextView savePictureTextView = view.findViewById(R.id.save_picture);
            TextView cancelTextView = view.findViewById(R.id.cancel);
            savePictureTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PicturePreviewActivity.this.requestSDCardPermission(new PermissionCallback() {
                        @Override
                        public void granted() {
                            int currentItem = viewPager.getCurrentItem();
                            saveImage(imageList.get(currentItem));
                        }

                        @Override
                        public void ungranted() {

                        }
                    });
                    // The popup closes right after the request is made, without waiting for the
                    // permission result.
                    savePicWindow.dismiss();
                }
            });

            cancelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    savePicWindow.dismiss();
                }
            });
        }
        if (!savePicWindow.isShowing()) {
            View layout = getWindow().getDecorView();
            int navigationBarHeight = getNavigationBarHeight();
            // Offsets the popup from the bottom by the navigation bar height so it sits above the
            // bar.
            savePicWindow.showAtLocation(layout, Gravity.BOTTOM, 0, navigationBarHeight);
        }
    }

    /**
     * Computes the bar height as the real display height minus the height apps may use, e.g. 2340
     * - 2214 = 126 pixels; a negative difference is clamped to 0.
     */
    private int getNavigationBarHeight() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getRealMetrics(dm);
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;

        DisplayMetrics dm2 = new DisplayMetrics();
        display.getMetrics(dm2);
        int screenHeightWithoutNavBar = dm2.heightPixels;
        int screenWidthWithoutNavBar = dm2.widthPixels;

        int hasNavBarHeight = screenHeight - screenHeightWithoutNavBar;

        if (hasNavBarHeight < 0) {
            hasNavBarHeight = 0;
        }

        return hasNavBarHeight;
    }

    private void saveImage(final BaseImageBean image) {
        if (image == null) {
            return;
        }
        // The third ResizeOptions argument is 2 * 1024 * 1024 = 2097152, Fresco's cap on the
        // decoded bitmap size.
        ResizeOptions oriOption = new ResizeOptions(image.width, image.height, 2.0f * 1024 * 1024);
        ImageLoader.loadBitmap(this, image.imgUrl, oriOption, new ImageLoader.BitmapLoadCallback() {
            @Override
            public void onSuccess(final Bitmap bitmap) {
                saveBitmapToGallery(bitmap, image.imgUrl);
            }

            @Override
            public void onFailure() {
                // The failure callback may arrive off the main thread, so the toast is posted to
                // the main looper.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShortToast("保存图片失败啦,无法下载图片");
                    }
                });
            }
        });
    }

    /**
     * 保存bitmap 到Gallery
     *
     * @param originBitmap
     */
    private void saveBitmapToGallery(final Bitmap originBitmap, final String imgUrl) {
        // The copy is taken at once inside the load callback, and only the copy is used by the
        // posted work, which recycles it after insertion; copy can return null, which the posted
        // task reports as a failed save.
        final Bitmap bitmapCopy = originBitmap.copy(Bitmap.Config.ARGB_8888, false);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (bitmapCopy == null) {
                    ToastUtil.showShortToast("保存图片失败啦,无法下载图片");
                    return;
                }
                // Inserts with the current time in milliseconds as the title and the image URL as
                // the description; an empty or null result stops here and no toast is shown.
                String insertImage = MediaStore.Images.Media.insertImage(getContentResolver(),
                        bitmapCopy, String.valueOf(System.currentTimeMillis()), imgUrl);
                try {
                    bitmapCopy.recycle();
                } catch (Exception e) {
                }
                if (TextUtils.isEmpty(insertImage)) {
                    return;
                }
                // Asks the media scanner to index the new entry so gallery apps list it.
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(insertImage));
                sendBroadcast(scanIntent);
                ToastUtil.showShortToast("保存成功");

            }
        });

    }

    /**
     * True on API 24 (N) and later.
     */
    public static boolean isAboveAPI24() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

}
