/*
 * Shows one zoomable image page of a picture preview and defers loading until the page is both
 * visible to the user and its activity has been created. newInstance packs the URL, original size
 * and page index into arguments that onCreate reads back. setUserVisibleHint and onActivityCreated
 * both call loadIfVisible, which notifies the LoadCallback and then runs loadImage. loadImage
 * picks decode limits, treats long images with scale bounds derived from the measured view, and
 * wires taps to close the preview once loaded or to retry otherwise.
 */
package com.netease.vopen.feature.classbreak.community.preview;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.netease.vopen.R;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.classbreak.beans.BaseImageBean;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.view.photodraweeview.PhotoDraweeView;
import com.netease.vopen.view.photodraweeview.OnViewTapListener;

public class ImageFragment extends BaseFragment {
    private String imageUrl;
    boolean userVisible = false;
    /**
     * Cleared whenever the page becomes invisible, so a later visible hint loads again only after
     * onActivityCreated has set it back to true.
     */
    boolean activityCreated = false;
    PhotoDraweeView photoView;
    View loadingView;
    View loadFailedView;
    /**
     * Original image size from the bean, used for the long-image test and the long-image scale
     * math; both stay 0 when the fragment has no arguments.
     */
    private int originWidth;
    private int originHeight;
    private int position;
    private LoadCallback loadCallback;
    private boolean longPic = false;


    /**
     * The position is stored in the arguments rather than a field so it survives fragment
     * recreation and is restored in onCreate.
     */
    public static ImageFragment newInstance(BaseImageBean bean, int pos) {

        ImageFragment fragment = new ImageFragment();
        Bundle s = new Bundle();
        s.putString("imageUrl", bean.getImgUrl());
        s.putInt("originImageWidth", bean.getWidth());
        s.putInt("originImageHeight", bean.getHeight());
        s.putInt("position", pos);
        fragment.setArguments(s);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            loadIfVisible();
        } else {
            activityCreated = false;
        }

    }

    @Override
    public void onAttach(Context context) {
        // onAttach runs before onCreate reads the arguments, so on a fresh instance this logs the
        // default 0.
        UiLog.logInfo("transition", "position = " + position);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        UiLog.logInfo(this.getClass().getSimpleName(), "position = " + position);
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Missing arguments yield an empty URL, which loadImage turns into the failed view without
        // any request.
        imageUrl = args != null ? args.getString("imageUrl", "") : "";
        originWidth = args != null ? args.getInt("originImageWidth") : 0;
        originHeight = args != null ? args.getInt("originImageHeight") : 0;
        position = args != null ? args.getInt("position") : 0;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        UiLog.logInfo("transition", "position = " + position);
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.item_picture_preview_layout, container, false);
        photoView = (PhotoDraweeView) view.findViewById(R.id.image_preview_photo_view);
        // Default zoom limit for normal images; long images replace it once the view has been
        // measured.
        photoView.setMaximumScale(5.0f);
        loadingView = view.findViewById(R.id.image_preview_loading_view);
        loadFailedView = view.findViewById(R.id.image_preview_load_failed_view);
        // Tags the root view with the page index so other code can match a view to its page.
        view.setTag(position);
        UiLog.logDebug("transition", "position = " + position + " rootview = " + view);
        return view;
    }

    public PhotoDraweeView getPhotoView() {
        return photoView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        UiLog.logInfo(this.getClass().getSimpleName(), "position = " + position);
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        loadIfVisible();
    }

    private void loadIfVisible() {
        // Whichever of the two events happens second triggers the load; neither one alone does.
        if (userVisible && activityCreated) {
            if (null != loadCallback) {
                loadCallback.onPrepare();
            }
            loadImage(photoView, loadingView, loadFailedView, imageUrl);
        }
    }

    private void loadImage(final PhotoDraweeView photoView, final View loadingView,
                           final View loadFailedView, String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            loadingView.setVisibility(View.GONE);
            loadFailedView.setVisibility(View.VISIBLE);
            UiLog.logInfo("picture", "loadErr");
            return;
        }
        // Default decode cap of 3300 px on each side for images that are not long.
        ResizeOptions options = new ResizeOptions(3300, 3300, 3300.0f);
        longPic = ImageLoader.isLongImage(getContext(), originWidth, originHeight);

        if (longPic) {
            int screenWidth = DeviceUtil.getWindowWidth(getContext());
            if (originWidth > screenWidth) {
                // Integer division, so the factor only counts whole multiples of the screen width:
                // a 2160 px wide image on a 1080 px screen gives 2 and decodes at 1080 px wide,
                // while 1500 px gives 1 and decodes at full size.
                int sampleSize = originWidth / screenWidth;
                options = new ResizeOptions(originWidth / sampleSize, originHeight / sampleSize, 1024 * 1024);
            } else {
                // Long images no wider than the screen are decoded at half size, e.g. 800x6000
                // becomes 400x3000.
                options = new ResizeOptions((int) (originWidth * 0.5f), (int) (originHeight * 0.5f), 1024 * 1024);
            }
            this.photoView.setIsLongPic(longPic);
        }

        ImageLoader.loadImage(imageUrl, photoView, options, new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                handleFinalImage(id, (ImageInfo) imageInfo, anim);
            }

            public void handleFinalImage(String id, ImageInfo imageInfo,
                          Animatable anim) {
                loadingView.setVisibility(View.GONE);
                // A null image info counts as a failure, the same as onFailure.
                if (imageInfo == null) {
                    loadingView.setVisibility(View.GONE);
                    loadFailedView.setVisibility(View.VISIBLE);
                    UiLog.logInfo("picture", "loadErr");
                    return;
                }
                // Registered only after a successful load; returning false leaves the long click
                // unconsumed.
                photoView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (getActivity() instanceof PicturePreviewActivity) {
                            ((PicturePreviewActivity) getActivity()).showSavePicWindow();
                        }
                        return false;
                    }
                });
                UiLog.logInfo("picture", "loadFinish");
                loadFailedView.setVisibility(View.GONE);
                if (longPic && (getContext() != null)) {
                    // Posted so the view has been laid out and its measured size is non-zero
                    // before the scales are computed.
                    ImageFragment.this.photoView.post(new Runnable() {
                        @Override
                        public void run() {
                            int windowWidth = ImageFragment.this.photoView.getMeasuredWidth();
                            int windowHeight = ImageFragment.this.photoView.getMeasuredHeight();
                            // view width relative to the image width when its height fills the view
                            float scale = windowWidth * 1f / (originWidth * 1f * windowHeight / originHeight);
                            // Worked example: a 1080x1920 view and a 1000x10000 image give 192 px
                            // as the height-fitted width, so the scale is 1080/192 = 5.625, the
                            // medium scale is 8.4375 and the maximum is 11.25.
                            ImageFragment.this.photoView.setMaximumScale(2.0f * scale);
                            ImageFragment.this.photoView.setMediumScale(1.5f * scale);
                            ImageFragment.this.photoView.setMinimumScale(scale);

                            int layoutHeight = windowHeight;
                            // Content size with the height filling the view; integer math gives
                            // 192x1920 in the example above.
                            int layoutWidth = originWidth * layoutHeight / originHeight;
                            photoView.update(layoutWidth, layoutHeight);
                            photoView.setLoadCompleted(true);
                            // The scale is reset after a short delay so the new bounds take effect
                            // after the update has been applied.
                            ImageFragment.this.photoView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ImageFragment.this.photoView.resetScale();
                                }
                            }, 300);
                        }
                    });
                } else {
                    // Non-long images are sized from the decoded dimensions, not from the bean's
                    // original size.
                    photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
                    photoView.setLoadCompleted(true);
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                loadingView.setVisibility(View.GONE);
                loadFailedView.setVisibility(View.VISIBLE);
                UiLog.logInfo("picture", "loadErr");
            }

        });

        // Set again on every loadImage call, including each retry, replacing the previous
        // listener.
        photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // Once loaded, a tap closes the preview; before that, a tap shows the loading view
                // and retries the same URL without calling the LoadCallback.
                if (photoView.isLoadCompleted()) {
                    if (getActivity() instanceof PicturePreviewActivity) {
                        ((PicturePreviewActivity) getActivity()).onBackPressed();
                    }
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                    loadFailedView.setVisibility(View.GONE);
                    loadImage(photoView, loadingView, loadFailedView, ImageFragment.this.imageUrl);
                }
            }
        });

    }

    /**
     * These lifecycle callbacks only log the position under the transition tag before delegating
     * to the superclass.
     */
    @Override
    public void onStart() {
        UiLog.logInfo("transition", "position = " + position);
        super.onStart();
    }

    @Override
    public void onResume() {
        UiLog.logInfo("transition", "position = " + position);
        super.onResume();
    }

    @Override
    public void onPause() {
        UiLog.logInfo("transition", "position = " + position);
        super.onPause();
    }

    @Override
    public void onStop() {
        UiLog.logInfo("transition", "position = " + position);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        UiLog.logInfo("transition", "position = " + position);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        UiLog.logInfo("transition", "position = " + position);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        UiLog.logInfo("transition", "position = " + position);
        super.onDetach();
    }

    /**
     * Must be set before the page becomes visible for onPrepare to fire on the first load.
     */
    public void setLoadCallback(LoadCallback callback) {
        this.loadCallback = callback;
    }

    /**
     * onPrepare fires just before each load started by loadIfVisible.
     */
    public interface LoadCallback {
        void onPrepare();
    }
}
