/*
 * Full-screen image viewer that pages through a list of image paths taken from the launching
 * Intent, opening at a chosen index. The static launchers put the list, start index, optional
 * title and a delete-menu flag into extras. onCreate runs findViews, initAdapter and setupData in
 * that order, because setupData fills the list the adapter reads and needs the pager to exist. The
 * inner adapter inflates one page per path, loads it through FrescoUtil and wires load and tap
 * listeners. In result mode the delete item only returns RESULT_OK; otherwise the screen goes full
 * screen and image taps go to a tap listener.
 */
package com.netease.vopen.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.view.photodraweeview.MultiTouchViewPager;
import com.netease.vopen.view.photodraweeview.PhotoDraweeView;

import java.util.ArrayList;
import java.util.List;

public class PictureViewActivity extends BaseActivity {

    /**
     * Intent extra keys shared by the launchers and setupData; changing a key on one side only
     * would make the viewer fall back to its defaults.
     */
    private static String KEY_TITLE = "title";
    private static String KEY_CUR_POSITION = "cur_position";
    private static String KEY_IMG_LIST = "img_list";
    private static String KEY_SHOW_DELETE_MENU = "is_show_delete_menu";

    /**
     * Wraps one path in a one-element list and delegates, so the viewer opens at index 0 with the
     * delete menu shown.
     */
    public static void startPreviewForResult(Activity context, String title, String imgPath,
            int requestCode) {
        ArrayList<String> imgList = new ArrayList<>();
        imgList.add(imgPath);
        startPreviewListForResult(context, title, 0, imgList, requestCode);
    }

    /**
     * Result-mode launcher: the delete-menu flag is true, so the viewer keeps its action bar,
     * shows the title and offers the delete item. The caller learns of a delete through its
     * requestCode with RESULT_OK. cutPosition is the zero-based page to open.
     */
    public static void startPreviewListForResult(Activity context, String title, int cutPosition,
            ArrayList<String> imgList, int requestCode) {
        Intent intent = new Intent(context, PictureViewActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_CUR_POSITION, cutPosition);
        intent.putStringArrayListExtra(KEY_IMG_LIST, imgList);
        intent.putExtra(KEY_SHOW_DELETE_MENU, true);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Plain preview of one path; no title is stored and no result comes back.
     */
    public static void startPreview(Context context, String imgPath) {
        ArrayList<String> imgList = new ArrayList<>();
        imgList.add(imgPath);
        startPreviewList(context, 0, imgList);
    }

    /**
     * Non-result launcher: the delete-menu flag is false, which makes setupData hide the action
     * bar and go full screen.
     */
    public static void startPreviewList(Context context, int cutPosition,
            ArrayList<String> imgList) {
        Intent intent = new Intent(context, PictureViewActivity.class);
        intent.putExtra(KEY_CUR_POSITION, cutPosition);
        intent.putStringArrayListExtra(KEY_IMG_LIST, imgList);
        intent.putExtra(KEY_SHOW_DELETE_MENU, false);
        context.startActivity(intent);
    }

    /**
     * Same behaviour as startPreview.
     */
    public static void start(Context context, String imgPath) {
        startPreview(context, imgPath);
    }

    public static void start(Context context, int cutPosition, ArrayList<String> imgList) {
        startPreviewList(context, cutPosition, imgList);
    }

    public static void startForResult(Activity context, String title, String imgPath, int requestCode) {
        startPreviewForResult(context, title, imgPath, requestCode);
    }

    /**
     * imageList is the adapter's backing data, created empty in initAdapter and filled in
     * setupData; popupWindow is built on the first showSavePopup call and reused afterwards.
     */
    private ImagePagerAdapter adapter;
    MultiTouchViewPager viewPager;
    List<String> imageList;
    PopupWindow popupWindow;
    /**
     * Copied from the Intent in setupData; it decides action-bar visibility, the menu item and
     * whether pages get a tap listener.
     */
    private boolean showDeleteMenu = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_view);
        // Hides the navigation bar; the system clears this flag again on the next user touch.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        findViews();
        initAdapter();
        setupData();
    }

    protected void findViews() {
        viewPager = (MultiTouchViewPager) findViewById(R.id.viewpager);
    }

    protected void initAdapter() {
        // The list starts empty, so getCount returns 0 until setupData adds the paths and calls
        // notifyDataSetChanged.
        imageList = new ArrayList<String>();
        adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);
    }

    protected void setupData() {
        ArrayList<String> intentList = getIntent().getStringArrayListExtra(KEY_IMG_LIST);
        int cutPosition = getIntent().getIntExtra(KEY_CUR_POSITION, 0);
        // Defaults to false, so an Intent built without the flag behaves like the plain preview.
        showDeleteMenu = getIntent().getBooleanExtra(KEY_SHOW_DELETE_MENU, false);
        if (!showDeleteMenu) {
            hideActionBar();
            fullScreen(true);
        } else {
            String title = getIntent().getStringExtra(KEY_TITLE);
            // A null or empty title falls back to the built-in default caption.
            setTitle(TextUtils.isEmpty(title) ? "查看图片" : title);
        }
        // With no list extra the pager stays empty and no indicator is shown.
        if (intentList != null) {
            imageList.clear();
            imageList.addAll(intentList);
            adapter.notifyDataSetChanged();
            // Called after notifyDataSetChanged so the pager already knows the new count;
            // ViewPager clamps an index past the end to the last page.
            viewPager.setCurrentItem(cutPosition);

            int count = imageList.size();
            // The indicator appears only for two or more images. For example, opening at index 2
            // of 5 shows 3 and 5. The page listener is handed the current-number view.
            if (count > 1) {
                RelativeLayout indicator = (RelativeLayout) findViewById(R.id.pic_indicator);
                TextView tolCount = (TextView) indicator.findViewById(R.id.pic_tol_count);
                TextView curNum = (TextView) indicator.findViewById(R.id.pic_cur_position);

                indicator.setVisibility(View.VISIBLE);
                tolCount.setText(String.valueOf(count));
                curNum.setText(String.valueOf(cutPosition + 1));

                viewPager.addOnPageChangeListener(new PictureViewPageListener(this, curNum));
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_delete);
        // The delete item is visible only in result mode; the menu is inflated in
        // onCreateOptionsMenu before this runs.
        if (!showDeleteMenu)
            item.setVisible(false);
        else
            item.setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.picture_view_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // No deletion happens here: the screen reports RESULT_OK and closes, and the caller acts
        // on it by request code.
        if (id == R.id.action_delete) {
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public class ImagePagerAdapter extends PagerAdapter {
        /**
         * Listeners created in loadImage receive the adapter rather than the activity, and reach
         * the outer activity through this field.
         */
        final PictureViewActivity activity = PictureViewActivity.this;

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page key is the inflated view itself, because instantiateItem returns the view
            // it adds.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added once the pager discards that page.
            container.removeView((View) object);
        }

        /**
         * A null or empty path skips loading and shows the failure view at once. Otherwise
         * FrescoUtil loads a resized image, and the load listener gets the loading, failed and
         * image views. The tap listener is attached only outside result mode, so in delete mode
         * image taps have no handler here.
         */
        final void loadImage(PhotoDraweeView image, final View loading, final View failed, int position) {
            String url = imageList.get(position);
            if (TextUtils.isEmpty(url)) {
                loading.setVisibility(View.GONE);
                failed.setVisibility(View.VISIBLE);
                Logger.d("picture", "loadErr");
            } else {
                FrescoUtil.loadResizedWithListener(url, image, null,
                        new PictureLoadListener(this, loading, failed, image));
                if (!showDeleteMenu) {
                    image.setOnViewTapListener(
                            new PictureTapListener(this, image, loading, failed, position));
                }
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            LayoutInflater inflater = getLayoutInflater();
            // Inflated with attachToRoot false and added explicitly below, so the same view object
            // is both added to the container and returned as the page key.
            View view = inflater.inflate(R.layout.item_picture_view, container, false);
            loadImage((PhotoDraweeView) view.findViewById(R.id.photo_view),
                    view.findViewById(R.id.loading_view), view.findViewById(R.id.load_failed_view),
                    position);
            container.addView(view);
            return view;
        }
    }

    /**
     * 显示保存图片的弹窗
     */
    final void showSavePopup() {
        // The popup, its layout and its button listeners are created only once; the save and
        // cancel listeners both receive this activity.
        if (popupWindow == null) {
            final View contentView = LayoutInflater.from(this).inflate(R.layout.pic_save_layout, null);
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setAnimationStyle(R.style.save_pic_anim_style);

            TextView saveBtn = (TextView) contentView.findViewById(R.id.save_pic);
            TextView cancelBtn = (TextView) contentView.findViewById(R.id.cancel);

            saveBtn.setOnClickListener(new PictureViewSaveClickListener(this));
            cancelBtn.setOnClickListener(new PictureViewDismissClickListener(this));
        }

        // Shown at the bottom of the decor view and raised by the navigation bar height so it sits
        // above the bar; a call while it is already visible does nothing.
        if (!popupWindow.isShowing()) {
            View localView = getWindow().getDecorView();
            int navigationBarHeight = getNavigationBarHeight();
            popupWindow.showAtLocation(localView, Gravity.BOTTOM, 0, navigationBarHeight);
        }
    }

    @TargetApi(17)
    private int getNavigationBarHeight() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);
        int realH = realMetrics.heightPixels;
        int realW = realMetrics.widthPixels;
        DisplayMetrics containPxsMetrics = new DisplayMetrics();
        display.getMetrics(containPxsMetrics);
        int containNavH = containPxsMetrics.heightPixels;
        int containNavW = containPxsMetrics.widthPixels;
        int distance = realH - containNavH;
        int navH = distance < 0 ? 0 : distance;
        return navH;
    }

    /**
     * 保存图片
     * 
     * @param url
     */
    final void saveImage(String url) {
        // Fetches the bitmap asynchronously; the callback receives the result together with this
        // activity and the URL.
        FrescoUtil.fetchBitmap(this, url, new PictureSaveCallback(this, url));
    }
}
