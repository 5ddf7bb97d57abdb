/*
 * Shows one or more images full-screen in a swipeable pager, in one of two modes chosen by the
 * launcher. The static starters put the image list, the start index and a delete-menu flag into
 * the intent. onCreate then binds the views, installs the adapter over the shared imageUrls list
 * and copies the intent data into that list, in that order. In view mode the toolbar is hidden and
 * a tap closes the page; in delete mode a titled toolbar shows a delete action that returns
 * RESULT_OK. A long press on a loaded image opens a bottom popup that saves the current page's
 * image to the gallery.
 */
package com.netease.vopen.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.netease.vopen.R;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.log.Logger;
import com.netease.vopen.view.photodraweeview.MultiTouchViewPager;
import com.netease.vopen.view.photodraweeview.OnViewTapListener;
import com.netease.vopen.view.photodraweeview.PhotoDraweeView;

import java.util.ArrayList;
import java.util.List;

public class PictureViewActivity extends BaseActivity {

  /**
   * Intent extra keys shared by the static starters and initData; a value only arrives when both
   * sides use the same key.
   */
  private static String KEY_TITLE = "title";

  private static String KEY_CUR_POSITION = "cur_position";
  private static String KEY_IMG_LIST = "img_list";

  private static String KEY_IS_SHOW_DELETE_MENU = "is_show_delete_menu";

  /**
   * Backing list for the pager, created empty in initAdapter and filled once in initData; the
   * adapter reads it by page index.
   */
  private List<String> imageUrls;

  private PhotoPagerAdapter adapter;
  private MultiTouchViewPager viewPager;

  /**
   * Read from the intent in initData. True selects delete mode (toolbar, title, delete action);
   * false selects full-screen view mode with tap-to-close.
   */
  private boolean showDeleteMenu = false;

  /**
   * Wraps the single path in a one-item list at index 0 and opens delete mode, so the result
   * reaches the caller's onActivityResult under requestCode.
   */
  public static void startForResult(Activity from, String title, String filePath, int requestCode) {
    ArrayList<String> pics = new ArrayList<>();
    pics.add(filePath);
    startForResultWithList(from, title, 0, pics, requestCode);
  }

  public static void startForResultWithList(Activity from, String title, int position, ArrayList<String> filePath, int requestCode) {
    Intent intent = new Intent(from, PictureViewActivity.class);
    intent.putExtra(KEY_TITLE, title);
    intent.putExtra(KEY_CUR_POSITION, position);
    intent.putStringArrayListExtra(KEY_IMG_LIST, filePath);
    intent.putExtra(KEY_IS_SHOW_DELETE_MENU, true);
    from.startActivityForResult(intent, requestCode);
  }

  /**
   * View-mode counterpart of startForResult; it takes a Context rather than an Activity because no
   * result is expected.
   */
  public static void start(Context from, String filePath) {
    ArrayList<String> pics = new ArrayList<>();
    pics.add(filePath);
    startWithList(from, 0, pics);
  }

  public static void startWithList(Context context, int position, ArrayList<String> filePath) {
    Intent intent = new Intent(context, PictureViewActivity.class);
    intent.putExtra(KEY_CUR_POSITION, position);
    intent.putStringArrayListExtra(KEY_IMG_LIST, filePath);
    intent.putExtra(KEY_IS_SHOW_DELETE_MENU, false);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_picture_view);
    // Hides the system navigation bar while the images are shown.
    getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

    // Order matters. initAdapter needs the pager found by initViews, and initData fills the list
    // and notifies the adapter made by initAdapter.
    initViews();
    initAdapter();
    initData();
  }

  protected void initViews() {
    this.viewPager = (MultiTouchViewPager) findViewById(R.id.viewpager);
  }

  protected void initAdapter() {
    imageUrls = new ArrayList<>();
    adapter = new PhotoPagerAdapter();
    viewPager.setAdapter(adapter);
  }

  protected void initData() {
    ArrayList<String> image = getIntent().getStringArrayListExtra(KEY_IMG_LIST);
    int position = getIntent().getIntExtra(KEY_CUR_POSITION, 0);
    showDeleteMenu = getIntent().getBooleanExtra(KEY_IS_SHOW_DELETE_MENU, false);

    if (!showDeleteMenu) {
      hideToolbar();
      fullScreen(true);
    } else {
      String title = getIntent().getStringExtra(KEY_TITLE);
      setTitle(TextUtils.isEmpty(title) ? "查看图片" : title);
    }

    // If the extra is missing, the list stays empty, the pager shows no pages and the indicator
    // stays hidden. notifyDataSetChanged runs before setCurrentItem so the pager knows the page
    // count when it moves to the start index.
    if (image != null) {
      this.imageUrls.clear();
      this.imageUrls.addAll(image);
      adapter.notifyDataSetChanged();

      viewPager.setCurrentItem(position);
    }
    int picCount = imageUrls.size();
    // The indicator appears only for two or more images. For example, start position 2 in a list
    // of 5 shows 3 and 5, and each page change rewrites the current number as the selected index
    // plus one.
    if (picCount > 1) {
      RelativeLayout layout = (RelativeLayout) findViewById(R.id.pic_indicator);
      final TextView countView = (TextView) layout.findViewById(R.id.pic_tol_count);
      final TextView cur = (TextView) layout.findViewById(R.id.pic_cur_position);

      layout.setVisibility(View.VISIBLE);
      countView.setText(String.valueOf(picCount));
      cur.setText(String.valueOf(position + 1));
      viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
          cur.setText(String.valueOf(position + 1));
        }
      });
    }
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Runs after onCreateOptionsMenu has inflated the menu, so the delete item exists; it stays
    // visible only in delete mode.
    MenuItem deleteItem = menu.findItem(R.id.action_delete);
    if (!showDeleteMenu) {
      deleteItem.setVisible(false);
    } else {
      deleteItem.setVisible(true);
    }
    return super.onPrepareOptionsMenu(menu);
  }

  // 删除图片
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.picture_view_menu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    // Sends RESULT_OK with no data back to the starting activity and closes; any other item goes
    // to the base class.
    if (id == R.id.action_delete) {
      setResult(RESULT_OK);
      finish();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Created on the first long press and reused afterwards. Its click handlers read the pager's
   * current item at click time, so they act on the page shown at that moment.
   */
  private PopupWindow popupWindow;

  private void showSavePopup() {
    if (popupWindow == null) {
      View view = LayoutInflater.from(this).inflate(R.layout.pic_save_layout, null);

      // The final true makes the popup focusable, so it takes touches and back presses while open.
      popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
      popupWindow.setAnimationStyle(R.style.save_pic_anim_style);
      TextView savePic = (TextView) view.findViewById(R.id.save_pic);
      TextView cancel = (TextView) view.findViewById(R.id.cancel);
      savePic.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          int curPos = viewPager.getCurrentItem();
          String path = imageUrls.get(curPos);
          savePicture(path);
          popupWindow.dismiss();
        }
      });
      cancel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          popupWindow.dismiss();
        }
      });

    }
    // Raises the popup by the navigation bar height so it sits above the bar. A repeat long press
    // while the popup is open does nothing.
    if (!popupWindow.isShowing()) {
      View contentView = getWindow().getDecorView();
      int navigationBarHeight = getNavigationBarHeight();
      popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, navigationBarHeight);
    }
  }

  /**
   * Returns the full display height minus the usable height; getRealMetrics needs API 17. For
   * example, a real height of 1920 and a usable height of 1794 give 126 pixels, and a negative
   * difference is clamped to 0.
   */
  @TargetApi(17)
  private int getNavigationBarHeight() {
    int navigationBarHeight;
    Display defaultDisplay = getWindowManager().getDefaultDisplay();
    DisplayMetrics metrics = new DisplayMetrics();

    defaultDisplay.getRealMetrics(metrics);
    int realHeight = metrics.heightPixels;
    int realWidth = metrics.widthPixels;

    DisplayMetrics metrics1 = new DisplayMetrics();
    defaultDisplay.getMetrics(metrics1);
    int usableHeight = metrics1.heightPixels;
    int usableWidth = metrics1.widthPixels;

    navigationBarHeight = realHeight - usableHeight;

    return navigationBarHeight < 0 ? 0 : navigationBarHeight;
  }

  /**
   * Loads the bitmap asynchronously through ImageLoader, then inserts it into the MediaStore image
   * collection with the path as its title. A null bitmap or a null insert result each show a
   * failure toast and stop.
   */
  private void savePicture(final String path) {
    ImageLoader.loadBitmap(PictureViewActivity.this, path, new ImageLoader.BitmapLoadCallback() {
      @Override public void onBitmapLoaded(Bitmap bitmap) {

        if (bitmap == null) {
          ToastUtil.show("保存图片失败啦,无法下载图片");
          return;
        }
        String url = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, path, "");
        if (url == null) {
          ToastUtil.show("保存图片失败啦");
          return;
        }

        // 通知媒体库扫描新图片
        Intent updateIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(url));
        PictureViewActivity.this.sendBroadcast(updateIntent);

        ToastUtil.show("保存成功");
      }

      @Override public void onLoadFailed() {
      }
    });
  }


  /**
   * Each page's root view is its own key object: instantiateItem returns it, isViewFromObject
   * compares by identity and destroyItem removes that same view.
   */
  public class PhotoPagerAdapter extends PagerAdapter {

    @Override
    public int getCount() {
      return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
      return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    /**
     * Fills one page for imageUrls[position]. An empty URL shows the failed view at once;
     * otherwise the image loads and the load callbacks switch the loading, failed and photo views.
     */
    private void bindImage(final PhotoDraweeView photoView, final View loadingView, final View
        failedView, final int position) {
      String imgUrl = imageUrls.get(position);
      if (TextUtils.isEmpty(imgUrl)) {
        loadingView.setVisibility(View.GONE);
        failedView.setVisibility(View.VISIBLE);
        Logger.log("picture", "loadErr");
      } else {
        // 加载图片
        ImageLoader.loadImage(imgUrl, photoView, null, new BaseControllerListener() {
          @Override
          public void onFinalImageSet(String id, Object imageInfo, Animatable anima) {
            onImageSet(id, (ImageInfo) imageInfo, anima);
          }

          private void onImageSet(final String s, ImageInfo o, Animatable animatable) {
            loadingView.setVisibility(View.GONE);
            // A final image with no ImageInfo is handled like a failure.
            if (o == null) {
              loadingView.setVisibility(View.GONE);
              failedView.setVisibility(View.VISIBLE);
              Logger.log("picture", "loadErr");
            } else {
              // The save popup is wired only after a successful load, so a failed or pending page
              // has no long-press action. Returning false leaves the long click unconsumed.
              photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                  showSavePopup();
                  return false;
                }
              });
              Logger.log("picture", "loadFinish");
              failedView.setVisibility(View.GONE);
              // The decoded width and height let the photo view scale and zoom against the real
              // image size.
              photoView.setImageSize(o.getWidth(), o.getHeight());
              photoView.setLoadCompleted(true);
            }
          }

          @Override
          public void onFailure(String id, Throwable throwable) {
            loadingView.setVisibility(View.GONE);
            failedView.setVisibility(View.VISIBLE);
            Logger.log("picture", "loadErr");
          }
        });

        // Tap handling exists only in view mode. A tap on a failed page restores the loading view
        // and calls bindImage again, which restarts the load and reinstalls this listener.
        // Otherwise a tap closes the activity, but only when the image is not zoomed.
        if (!showDeleteMenu) {
          photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override public void onViewTap(View view, float v, float v1) {
              if (failedView.getVisibility() == View.VISIBLE) { // try load again
                loadingView.setVisibility(View.VISIBLE);
                failedView.setVisibility(View.GONE);
                bindImage(photoView, loadingView, failedView, position);
              } else if (photoView.isAtDefaultScale()) { // finish
                finish();
              }
            }
          });
        }
      }
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
      // Inflated with attachToRoot false and added explicitly, so the returned root is exactly the
      // view destroyItem later removes.
      View root = getLayoutInflater().inflate(R.layout.item_picture_view, container, false);
      PhotoDraweeView photoView = (PhotoDraweeView) root.findViewById(R.id.photo_view);

      final View loadingView = root.findViewById(R.id.loading_view);
      View loadFailedView = root.findViewById(R.id.load_failed_view);
      bindImage(photoView, loadingView, loadFailedView, position);

      container.addView(root);
      return root;
    }
  }

}
