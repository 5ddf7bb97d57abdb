/*
 * Shows a full-screen, swipeable gallery of the images passed in the launching Intent, with an "n
 * / total" indicator when there is more than one image. start() puts the position and list into
 * the Intent and can launch with a scene transition; the source view and the mode are kept in
 * static fields for the new instance to read. In shared-element mode, initData maps the transition
 * to the current page's fragment view and picks Drawee scale-type animations. Back, or a close
 * from the drag pager, either finishes plainly or resets zoom, returns the current index as a
 * result and finishes after the return transition. showSavePopup offers saving the current image
 * into the media store.
 */
package com.netease.vopen.classbreak.community.preview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.transition.Transition;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.DraweeTransition;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.classbreak.bean.BaseImageBean;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.view.photodraweeview.PhotoDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PicturePreviewActivity extends BaseActivity {

    /**
     * Intent extra keys, written only by start() and read only by initData().
     */
    private static String currentPositionKey = "key_current_position";
    private static String imageListKey = "key_image_list";
    /**
     * Transition name used both when start() registers the source view and when
     * onMapSharedElements puts the current page's view, so the two sides match.
     */
    public static String transitionViewName = "transition_view";

    /**
     * Result extra holding the page index on screen when the preview closes in shared-element
     * mode.
     */
    public static String imageIndexKey = "image_index";

    private DragViewPager viewPager;
    private TextView indicatorView;

    private ArrayList<BaseImageBean> imageList;

    private PicturePagerAdapter pagerAdapter;
    private PopupWindow savePopup;

    /**
     * Passed to setResult in finishWithResult; no result is set on the plain finish() path.
     */
    public static int resultCode = 100;

    /**
     * Static so that start() can hand the source view to the new instance. It holds whatever the
     * most recent start() call set, until the preview is destroyed.
     */
    private static View transitionView;

    /**
     * Set by every start() call and read in initData and onBackPressed. Because it is static, a
     * later start() also changes it for a preview instance that is still open.
     */
    private static boolean useSharedElement = false;

    /**
     * Set in onResume and cleared only in onDestroy, so it stays true while the preview is paused
     * or stopped.
     */
    public static boolean isResumed = false;

    public static void start(Activity activity, int currentPosition, List<? extends BaseImageBean> imageList
            , View shareElement, boolean setSharedElement) {

        Intent intent = new Intent(activity, PicturePreviewActivity.class);
        intent.putExtra(currentPositionKey, currentPosition);
        // The cast needs the caller's list to actually be an ArrayList of Parcelable beans; any
        // other List type throws ClassCastException here.
        intent.putParcelableArrayListExtra(imageListKey, (ArrayList<? extends Parcelable>) imageList);

        useSharedElement = setSharedElement;
        if (setSharedElement) {
            transitionView = shareElement;
            // With no source view, the scene-transition options carry no shared element, so only
            // window content transitions apply.
            ActivityOptionsCompat compat = shareElement == null ?
                    ActivityOptionsCompat.makeSceneTransitionAnimation(activity) :
                    ActivityOptionsCompat.makeSceneTransitionAnimation(activity, shareElement, transitionViewName);

            ActivityCompat.startActivity(activity, intent, compat.toBundle());

        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content is set, so this comes ahead of
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_preview);
        initViews();
        initData();
    }

    protected void initViews() {
        viewPager = (DragViewPager) findViewById(R.id.viewpager);
        indicatorView = (TextView) findViewById(R.id.viewpager_indicator);
        viewPager.setClosePreviewListener(new DragViewPager.ClosePreviewListener() {
            @Override
            public void onClose() {
                onBackPressed();
            }

            @Override
            public void onClose(View view) {
                onBackPressed();
            }
        });
    }

    protected void initData() {
        imageList = new ArrayList<>();
        ArrayList<BaseImageBean> bundleImageList = getIntent().getParcelableArrayListExtra(imageListKey);
        final int currentPosition = getIntent().getIntExtra(currentPositionKey, 0);
        fullScreen(true);
        if (bundleImageList != null) {
            imageList.clear();
            imageList.addAll(bundleImageList);
            final int imageCount = imageList.size();
            // E.g. opening at position 2 of 5 images shows "3 / 5"; with one image the indicator
            // is hidden and no page listener is added.
            if (imageCount > 1) {
                indicatorView.setText((currentPosition + 1) + " / " + imageCount);
                viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        indicatorView.setText((position + 1) + " / " + imageCount);
                    }
                });

            } else {
                indicatorView.setVisibility(View.GONE);
            }
        }

        // Keeping as many offscreen pages as there are images makes every page's fragment stay
        // created, which the shared-element callback and getCurrentPhotoDraweeView rely on for the
        // current page.
        viewPager.setOffscreenPageLimit(imageList.size());
        pagerAdapter = new PicturePagerAdapter(getSupportFragmentManager(), imageList, viewPager);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        // Applied after setAdapter so the pager already has pages to move to.
        viewPager.setCurrentItem(currentPosition);

        if (useSharedElement) {
            setEnterSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    Logger.log("transition", " setEnterSharedElementCallback - onMapSharedElements callled");
                    View shareView = pagerAdapter.getFragment(viewPager.getCurrentItem()).getView();
                    Logger.log("transition", " shareView = " + shareView);
                    sharedElements.clear();
                    sharedElements.put(transitionViewName, shareView);

                }

                @Override
                public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                    Logger.log("transition", " setEnterSharedElementCallback - onSharedElementStart callled");
                    for (int i = 0; i < sharedElementNames.size(); i++) {
                        Logger.log("transition", "name = " + sharedElementNames.get(i) + " shareView = " + sharedElements.get(i));
                    }
                }

                @Override
                public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                    Logger.log("transition", " setEnterSharedElementCallback - onSharedElementEnd callled");
                    for (int i = 0; i < sharedElementNames.size(); i++) {
                        Logger.log("transition", "name = " + sharedElementNames.get(i) + " shareView = " + sharedElements.get(i));
                    }
                }
            });

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // By default, enter morphs from a CENTER_CROP thumbnail to FIT_CENTER, and return
                // reverses it.
                Transition enterTransition = DraweeTransition.createTransitionSet(
                        ScalingUtils.ScaleType.CENTER_CROP,
                        ScalingUtils.ScaleType.FIT_CENTER);
                Transition returnTransition = DraweeTransition.createTransitionSet(
                        ScalingUtils.ScaleType.FIT_CENTER,
                        ScalingUtils.ScaleType.CENTER_CROP);

                // Only for a single image with a source view. That view must carry an Integer tag
                // under singleImage_clip_type; unboxing a missing tag throws NullPointerException.
                if (transitionView != null && imageList.size() == 1) {
                    int type = (int) transitionView.getTag(R.id.singleImage_clip_type);
                    // clip types 1 and 2 animate around a focus point at the top-left corner
                    if (type == 1 || type == 2) {
                        // The focus point is given for the FOCUS_CROP side only: as the start
                        // point on enter and the end point on return.
                        enterTransition = DraweeTransition.createTransitionSet(
                                ScalingUtils.ScaleType.FOCUS_CROP,
                                ScalingUtils.ScaleType.FIT_CENTER, new PointF(0, 0), null);
                        returnTransition = DraweeTransition.createTransitionSet(
                                ScalingUtils.ScaleType.FIT_CENTER,
                                ScalingUtils.ScaleType.FOCUS_CROP, null, new PointF(0, 0));
                    }
                }

                // Both animations last 200 ms. Enter accelerates and return decelerates.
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
        isResumed = true;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        isResumed = false;
        transitionView = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Also reached from the drag pager's close listener. Only shared-element launches return a
        // result.
        if (useSharedElement) {
            finishWithResult();
        } else {
            finish();
        }
    }

    private void finishWithResult() {
        PhotoDraweeView draweeView = viewPager.getCurrentPhotoDraweeView();
        // Animates any zoom back to scale 1 so the return transition starts from the unzoomed
        // image.
        if (draweeView != null && draweeView.getScale() != 1.0f) {
            draweeView.setScale(1.0f, true);
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt(imageIndexKey, viewPager.getCurrentItem());
        intent.putExtras(bundle);
        setResult(resultCode, intent);
        // On API 21 and up this plays the shared-element return transition before finishing; on
        // older versions it just finishes.
        ActivityCompat.finishAfterTransition(this);
    }

    public void showSavePopup() {
        // Built once and reused. The focusable flag lets back presses and outside touches dismiss
        // it.
        if (savePopup == null) {
            View popupView = LayoutInflater.from(this).inflate(R.layout.picture_preview_save_layout, null);
            savePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            savePopup.setAnimationStyle(R.style.save_pic_anim_style);
            TextView saveView = (TextView) popupView.findViewById(R.id.save_picture);
            TextView cancelView = (TextView) popupView.findViewById(R.id.cancel);
            saveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = viewPager.getCurrentItem();
                    // Reads the page current at click time, so swiping while the popup is open
                    // saves the newly shown image.
                    saveImage(imageList.get(position).getImgUrl());
                    savePopup.dismiss();
                }
            });

            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    savePopup.dismiss();
                }
            });
        }

        if (!savePopup.isShowing()) {
            View contentView = getWindow().getDecorView();
            // The bottom offset lifts the popup above the navigation bar.
            int navHeight = getNavigationBarHeight();
            savePopup.showAtLocation(contentView, Gravity.BOTTOM, 0, navHeight);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getNavigationBarHeight(){
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics sDPMetrics = new DisplayMetrics();
        display.getRealMetrics(sDPMetrics);
        int deviceHeight = sDPMetrics.heightPixels;
        int deviceWidth = sDPMetrics.widthPixels;

        DisplayMetrics noBarMetrics = new DisplayMetrics();
        display.getMetrics(noBarMetrics);
        int noBarHeight = noBarMetrics.heightPixels;
        int noBarWidth = noBarMetrics.widthPixels;

        int navigationBarHeight = deviceHeight - noBarHeight;
        if(navigationBarHeight < 0){
            navigationBarHeight = 0;
        }
        return navigationBarHeight;

    }

    private void saveImage(final String path) {
        // Asks the loader to decode at most 3300 px per side, which bounds the bitmap's memory.
        ResizeOptions resizeOptions = new ResizeOptions(3300, 3300, 3300);
        ImageLoader.loadBitmap(this, path, resizeOptions, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {

                // A null bitmap is treated like a load failure and shows the same message.
                if (bitmap == null) {
                    ToastUtil.show("保存图片失败啦,无法下载图片");
                    return;
                }

                // The image URL becomes the media title. insertImage returns the new content URI
                // as a string, or null. The scan broadcast and success toast happen only for a
                // non-empty result; otherwise nothing is shown.
                String imagePath = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, path, "");
                if (!TextUtils.isEmpty(imagePath)) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(imagePath));
                    sendBroadcast(intent);
                    ToastUtil.show("保存成功");
                }

            }

            @Override
            public void onFailure() {
                ToastUtil.show("保存图片失败啦,无法下载图片");
            }
        });
    }
}
