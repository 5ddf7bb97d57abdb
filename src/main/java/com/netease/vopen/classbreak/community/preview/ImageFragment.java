/*
 * Shows one zoomable image on a preview page and loads it only when the page is both visible and
 * created. newInstance stores the URL and page position in the arguments, and onCreate reads them
 * back. Loading starts when both userVisible (set in setUserVisibleHint) and viewCreated (set in
 * onActivityCreated) are true, whichever becomes true last. Each load first notifies the optional
 * OnReadyListener, then runs through ImageLoader and switches between the loading and failed views
 * from its callbacks. If the host is a PicturePreviewActivity, a long press after a successful
 * load asks it for the save popup, and a tap at normal scale goes back.
 */
package com.netease.vopen.classbreak.community.preview;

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
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.view.photodraweeview.PhotoDraweeView;
import com.netease.vopen.view.photodraweeview.OnPhotoTapListener;

public class ImageFragment extends BaseFragment {

    String imageUrl;
    PhotoDraweeView photoView;
    View loadingView;
    View failedView;
    private int position;
    private OnReadyListener readyListener;

    /**
     * Values are passed through the arguments Bundle rather than fields because Android keeps the
     * arguments when it re-creates a fragment.
     */
    public static ImageFragment newInstance(String imageUrl, int position) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString("imageUrl", imageUrl);
        args.putInt("position",position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both flags must be true before loadImageIfReady starts a load.
     */
    boolean viewCreated = false;
    boolean userVisible = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (userVisible) {
            loadImageIfReady();
        } else {
            // Leaving the visible page clears viewCreated, so becoming visible again starts no
            // load until onActivityCreated sets the flag again.
            viewCreated = false;
        }
    }

    @Override
    public void onAttach(Context context) {
        // position is only read from the arguments in onCreate, so at this point the log shows
        // whatever value the field already holds.
        Logger.i("transition","position = "+position);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.i(getClass().getSimpleName(),"position = "+position);
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the URL is empty, and showImage then shows the failed view straight
        // away.
        imageUrl = bundle != null ? bundle.getString("imageUrl", "") : "";
        position = bundle != null ? bundle.getInt("position") :0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.i("transition","position = "+position);
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.item_picture_preview_layout, container, false);
        photoView = (PhotoDraweeView) rootView.findViewById(R.id.image_preview_photo_view);
        // Allows zooming in up to five times.
        photoView.setMaximumScale(5);
        loadingView = rootView.findViewById(R.id.image_preview_loading_view);
        failedView = rootView.findViewById(R.id.image_preview_load_failed_view);

        rootView.setTag(position);
        Logger.d("transition","position = " + position + " rootview = " + rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.i(getClass().getSimpleName(),"position = "+position);
        super.onActivityCreated(savedInstanceState);
        // A visible hint that arrived before the view existed takes effect here.
        viewCreated = true;
        loadImageIfReady();
    }

    private void loadImageIfReady() {
        if (userVisible && viewCreated) {
            // The listener is called on every load, before loading starts, not when the image
            // arrives.
            if (readyListener != null) {
                readyListener.onReady();
            }
            showImage(photoView, loadingView, failedView, imageUrl);
        }
    }

    private void showImage(final PhotoDraweeView photoView, final View loadingView, final View failedView, final String url) {
        // An empty URL skips the loader and shows the failed view directly.
        if (TextUtils.isEmpty(url)) {
            loadingView.setVisibility(View.GONE);
            failedView.setVisibility(View.VISIBLE);
            Logger.i("picture", "loadErr");
        } else {
            // ResizeOptions limits the size of the bitmap that is decoded for this load.
            ImageLoader.load(url, photoView, new ResizeOptions(3300, 3300, 3300), new BaseControllerListener() {
                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                    onLoadFinished(id, (ImageInfo) imageInfo, animatable);
                }

                public void onLoadFinished(String id, ImageInfo imageInfo, Animatable animatable) {
                    loadingView.setVisibility(View.GONE);
                    // A final callback without ImageInfo counts as a failure.
                    if (imageInfo == null) {
                        loadingView.setVisibility(View.GONE);
                        failedView.setVisibility(View.VISIBLE);
                        Logger.i("picture", "loadErr");
                    } else {
                        // The long-press handler is only set after a successful load, so a page
                        // whose image failed never asks for the save popup.
                        photoView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (getActivity() instanceof PicturePreviewActivity) {
                                    ((PicturePreviewActivity) getActivity()).showSavePopup();
                                }
                                // Returning false leaves the long press unconsumed.
                                return false;
                            }
                        });
                        Logger.i("picture", "loadFinish");
                        failedView.setVisibility(View.GONE);
                        // The width and height come from the decoded ImageInfo, not from the
                        // view's size.
                        photoView.setImageSize(imageInfo.getWidth(), imageInfo.getHeight());
                        photoView.setLoadCompleted(true);
                    }
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    loadingView.setVisibility(View.GONE);
                    failedView.setVisibility(View.VISIBLE);
                    Logger.i("picture", "loadErr");
                }
            });
            photoView.setOnViewTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    // At normal scale a tap leaves through the host's back handling. When the
                    // image is zoomed, the tap shows the loading view and calls showImage again
                    // with the same URL, which sets these listeners again.
                    if (photoView.isNormalScale()) {
                        if (getActivity() instanceof PicturePreviewActivity) {
                            ((PicturePreviewActivity) getActivity()).onBackPressed();
                        }
                    } else {
                        loadingView.setVisibility(View.VISIBLE);
                        failedView.setVisibility(View.GONE);
                        showImage(photoView, loadingView, failedView, imageUrl);
                    }
                }
            });
        }
    }

    @Override
    public void onStart() {
        Logger.i("transition","position = "+position);
        super.onStart();
    }

    @Override
    public void onResume() {
        Logger.i("transition","position = "+position);
        super.onResume();
    }

    @Override
    public void onPause() {
        Logger.i("transition","position = "+position);
        super.onPause();
    }

    @Override
    public void onStop() {
        Logger.i("transition","position = "+position);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Logger.i("transition","position = "+position);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Logger.i("transition","position = "+position);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Logger.i("transition","position = "+position);
        super.onDetach();
    }

    /**
     * To be notified on the first load, the listener must be set before the fragment is both
     * visible and created.
     */
    public void setOnReadyListener(OnReadyListener listener) {
        this.readyListener = listener;
    }

    public interface OnReadyListener {
        void onReady();
    }


}
