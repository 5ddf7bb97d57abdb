/*
 * Shows a list of image URLs full screen, one per page of a swipeable pager, and is started for a
 * result. start() puts the URL list and the starting position into the intent, and loadImages()
 * copies them into imageUrls, which PictureAdapter reads for its page count and for each page's
 * URL. The locate button ends the screen with RESULT_OK and the current page as "index". The save
 * button downloads the current picture into the device gallery. A page counter appears only when
 * there is more than one image.
 */
package com.netease.vopen.pay.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.view.photodraweeview.MultiTouchViewPager;
import com.netease.vopen.view.photodraweeview.OnViewTapListener;
import com.netease.vopen.view.photodraweeview.PhotoDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文教程--查看大图
 */
public class GraphicPictureViewActivity extends BaseActivity {

    private static String TITLE_KEY = "title";
    private static String POSITION_KEY = "cur_position";
    private static String IMAGE_LIST_KEY = "img_list";

    private MultiTouchViewPager viewPager;
    private PictureAdapter pictureAdapter;
    private List<String> imageUrls;
    private TextView savePicView,locationView;
    private ImageView backView;

    /**
     * Uses the same keys that loadImages reads back. The caller gets the outcome in its
     * onActivityResult under requestCode.
     */
    public static void start(Activity activity, int requestCode, int pos, ArrayList<String> images) {
        Intent intent = new Intent(activity, GraphicPictureViewActivity.class);
        intent.putExtra(POSITION_KEY, pos);
        intent.putStringArrayListExtra(IMAGE_LIST_KEY, images);
        activity.startActivityForResult(intent,requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graphic_picture_view);
        initViews();
        initAdapter();
        loadImages();
    }

    protected void initViews() {
        viewPager = (MultiTouchViewPager) findViewById(R.id.viewpager);
        locationView = (TextView) findViewById(R.id.location_to_index_tv);
        savePicView = (TextView) findViewById(R.id.save_pic_tv);
        // The activity itself handles these clicks in onClick.
        locationView.setOnClickListener(this);
        savePicView.setOnClickListener(this);
        backView = (ImageView) findViewById(R.id.graphic_back_iv);
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Returns the index of the page now shown, for example 2 for the third picture, so the
        // caller can scroll to that picture. The back button instead finishes without setting a
        // result.
        if(v == locationView){
            Intent data = new Intent();
            data.putExtra("index", viewPager.getCurrentItem());
            setResult(Activity.RESULT_OK, data);
            finish();

        }else if(v == savePicView){
            // Saves the picture of the page currently shown.
            savePicture(imageUrls.get(viewPager.getCurrentItem()));
        }else if(v == backView){
            finish();
        }
    }

    protected void initAdapter() {
        // imageUrls must exist before the adapter is set, since getCount reads its size, and
        // before loadImages fills it.
        imageUrls = new ArrayList<>();
        pictureAdapter = new PictureAdapter();
        viewPager.setAdapter(pictureAdapter);
    }

    protected void loadImages() {
        ArrayList<String> images = getIntent().getStringArrayListExtra(IMAGE_LIST_KEY);
        int position = getIntent().getIntExtra(POSITION_KEY, 0);
        hideToolbar();
        fullScreen(true);

        if (images != null) {
            imageUrls.clear();
            imageUrls.addAll(images);
            // The adapter is notified before setCurrentItem so the pager knows the new page count
            // when it moves to the starting position.
            pictureAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(position);

            int size = imageUrls.size();
            if (size > 1) {
                RelativeLayout indictor = (RelativeLayout) findViewById(R.id.pic_indicator);
                final TextView tvTotalCount = (TextView) indictor.findViewById(R.id.pic_tol_count);
                final TextView tvCurCount = (TextView) indictor.findViewById(R.id.pic_cur_position);
                indictor.setVisibility(View.VISIBLE);
                tvTotalCount.setText(String.valueOf(size));
                // Positions are 0-based and the counter is 1-based: with 5 images starting at
                // position 0 it reads 1 of 5. The page-change listener keeps it current as the
                // user swipes.
                tvCurCount.setText(String.valueOf(position + 1));
                viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        tvCurCount.setText(String.valueOf(position + 1));
                    }
                });
            }
        }
    }

    public class PictureAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key is the inflated page view itself, so comparing identity is enough,
            // and destroyItem removes that same view.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


        /**
         * An empty URL shows the failure view at once and attaches no tap listener. Otherwise the
         * image loads through ImageLoader, and the listener replaces the loading view with either
         * the picture, sized to the loaded width and height, or the failure view.
         */
        private void bindItem(final PhotoDraweeView photoView, final View loadingView, final View loadFailedView, final int position) {
            String url = imageUrls.get(position);
            if (TextUtils.isEmpty(url)) {
                loadingView.setVisibility(View.GONE);
                loadFailedView.setVisibility(View.VISIBLE);
            } else {
                ImageLoader.load(url, photoView, null, new BaseControllerListener() {
                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                        updateImageState(id, (ImageInfo) imageInfo, anim);
                    }

                    public void updateImageState(String id, ImageInfo imageInfo, Animatable a) {
                        loadingView.setVisibility(View.GONE);
                        // A final image that comes without ImageInfo is treated as a failed load.
                        if (imageInfo == null) {
                            loadingView.setVisibility(View.GONE);
                            loadFailedView.setVisibility(View.VISIBLE);
                        } else {
                            loadFailedView.setVisibility(View.GONE);
                            photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
                            photoView.setLoadCompleted(true);
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        loadingView.setVisibility(View.GONE);
                        loadFailedView.setVisibility(View.VISIBLE);
                    }
                });
                photoView.setOnViewTapListener(new OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        // A tap on a failed picture retries; otherwise a tap at default scale closes the viewer.
                        if (loadFailedView.getVisibility() == View.VISIBLE) {
                            // retry loading the picture
                            loadingView.setVisibility(View.VISIBLE);
                            loadFailedView.setVisibility(View.GONE);
                            // Entering bindItem again starts a fresh load and sets a new tap
                            // listener on the same view.
                            bindItem(photoView, loadingView, loadFailedView, position);
                        } else if (photoView.isAtDefaultScale()) {
                            finish();
                        }
                    }
                });
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching, so the page can be added explicitly and returned as its
            // own key.
            View view = getLayoutInflater().inflate(R.layout.item_graphic_picture_view, container, false);
            bindItem((PhotoDraweeView) view.findViewById(R.id.photo_view),
                    view.findViewById(R.id.loading_view),
                    view.findViewById(R.id.load_failed_view), position);
            container.addView(view);
            return view;
        }
    }


    /**
     * Fetches the bitmap, inserts it into MediaStore with the URL as title and an empty
     * description, then broadcasts a media scan for the returned URI. A null bitmap or a null
     * insert result only shows a failure toast.
     */
    private void savePicture( final String imgUrl) {
        ImageLoader.loadBitmap(GraphicPictureViewActivity.this,imgUrl, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if(bitmap==null) {
                    ToastUtil.show("保存图片失败啦,无法下载图片");
                    return;
                }
                String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, imgUrl, "");
                if (path == null) {
                    ToastUtil.show("保存图片失败啦");
                    return;
                }
                Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse(path));
                sendBroadcast(scannerIntent);
                ToastUtil.show("已保存至相册");

            }

            @Override
            public void onBitmapEmpty() {
            }
        });
    }


}
