/*
 * Lets the user pick a course menu cover image and returns its URL to the caller in the
 * "key_select_pic_url" extra. Covers come from the list passed to start or, when that list is
 * empty, from the presenter's loadCoverPics, shown in a three-column grid where a tap checks at
 * most one item. The user can also take a photo or choose one from the gallery. Either image goes
 * through ImageClipActivity under request 5, and the clipped file is uploaded with NetworkManager,
 * whose callback finishes with the uploaded image's original URL. photoUri keeps the pending
 * camera output across recreation through the saved state.
 */
package com.netease.vopen.coursemenu.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.activity.ImageClipActivity;
import com.netease.vopen.beans.ImageBean;
import com.netease.vopen.beans.UploadImageBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.config.CookieConstants;
import com.netease.vopen.coursemenu.adapter.CourseMenuPicAdapter;
import com.netease.vopen.coursemenu.beans.CourseMenuPicBean;
import com.netease.vopen.coursemenu.presenter.CourseCollectCreatePresenter;
import com.netease.vopen.image.picker.FrescoEngine;
import com.netease.vopen.image.picker.ImagePicker;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.text.NumberFormatUtil;
import com.netease.vopen.util.uri.UriUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CreateCMenuPicActivity extends BaseActivity implements CourseMenuPicAdapter.OnPicClickListener, CourseCollectCreatePresenter.CoverPicView, NetworkCallback {

    private RecyclerView recyclerView;
    private TextView galleryView;

    private int topSpacing;
    private int sideSpacing;

    /**
     * Set when the camera starts and saved in onSaveInstanceState, so the result can still be
     * resolved if the activity is recreated meanwhile. Any cancelled result clears it.
     */
    private Uri photoUri;

    private CourseMenuPicAdapter adapter;
    private CourseCollectCreatePresenter presenter;
    /**
     * The same instance is shared with the adapter. Selection lives in each bean's isCheck flag.
     */
    private List<CourseMenuPicBean> picList;

    /**
     * Copies into a new ArrayList because the extra needs an ArrayList. A null or empty input
     * sends an empty list, which makes the activity load preset covers. The caller gets the URL in
     * onActivityResult under requestCode.
     */
    public static void start(Activity context, int requestCode, List<CourseMenuPicBean> picList, boolean isUpdate) {
        Intent intent = new Intent(context, CreateCMenuPicActivity.class);

        ArrayList<CourseMenuPicBean> picList2 = new ArrayList<>();
        if (picList != null && picList.size() > 0) {
            picList2.addAll(picList);
        }
        intent.putParcelableArrayListExtra("key_cmenu_pic_list", picList2);
        intent.putExtra("key_is_update", isUpdate);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_menu_pic);

        if (savedInstanceState != null) {
            // Restores the camera target before any result is delivered to onActivityResult.
            photoUri = savedInstanceState.getParcelable("photo_uri");
        }

        initViews();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photo_uri", photoUri);
    }

    private void initViews() {
        recyclerView = (RecyclerView)findViewById(R.id.create_cmenu_pic_rv);
        galleryView = (TextView)findViewById(R.id.create_cmenu_pic_from_gallery_tv);
        galleryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPicSourceDialog();
            }
        });
    }

    private void initData() {
        // 10dp above each cell and 5dp per side, set before SpaceItemDecoration first reads them.
        topSpacing = DensityUtil.dp2px(this, 10);
        sideSpacing = DensityUtil.dp2px(this, 5);

        if (getIntent() != null) {
            picList = getIntent().getParcelableArrayListExtra("key_cmenu_pic_list");
            boolean isUpdate = getIntent().getBooleanExtra("key_is_update", false);
            if (isUpdate) {
                setTitleText("更换课单封面");
            } else {
                setTitleText("创建课单封面");
            }
        }

        // Preset covers are fetched only when the extra is absent or empty. In that case the presenter
        // appends into this same list instance.
        if (picList == null || picList.isEmpty()) {
            picList = new ArrayList<>();
            presenter = new CourseCollectCreatePresenter(this);
            presenter.loadCoverPics();
        }

        // Adapter and activity share picList, so onPicsLoaded and onItemClick change what is
        // displayed by editing that list.
        adapter = new CourseMenuPicAdapter(this, picList);
        adapter.setCheckable(true);
        adapter.setOnPicClickListener(this);
        recyclerView.addItemDecoration(new SpaceItemDecoration());
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.create_course_menu_finish, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_finish:
                finishWithSelectedPic();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * With 5dp on each side, neighbouring cells end up 10dp apart, and each row gains 10dp above.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            outRect.top = topSpacing;
            outRect.left = sideSpacing;
            outRect.right = sideSpacing;
        }
    }

    @Override
    public void onPicsLoaded(List<CourseMenuPicBean> picList) {
        // The parameter shadows the field, so this.picList is needed to append into the shared
        // list.
        this.picList.addAll(picList);
        adapter.g();
    }

    @Override
    public void onError(int status, String message) {
        ToastUtil.show(message);
    }

    @Override
    public void onItemClick(int pos) {
        CourseMenuPicBean bean = picList.get(pos);
        if (bean.isCheck == true) {
            bean.isCheck = false;
        } else {
            for (CourseMenuPicBean b : picList) {
                b.isCheck = false;
            }

            bean.isCheck = true;
        }
        adapter.g();
    }

    public void showPicSourceDialog() {
        // isInMultiWindowMode exists only from API level N, hence the version check before calling
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            ToastUtil.show("分屏模式下不支持该功能");
        } else {
            DialogUtil.showDialog(this, R.layout.select_img_dialog, new DialogUtil.DialogListener() {
                @Override
                public void onDialogCreated(final Dialog dialog) {
                    TextView camera = (TextView) dialog.findViewById(R.id.camera_take);
                    TextView selectAlbum = (TextView) dialog.findViewById(R.id.select_album);
                    camera.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestCameraPermission(new PermissionCallback() {
                                @Override
                                public void granted() {
                                    // The file name uses the current milliseconds, so each capture
                                    // gets a new .jpeg path under PHOTO_DIR.
                                    String fileName = CookieConstants.PHOTO_DIR + System.currentTimeMillis() + ".jpeg";
                                    photoUri = UriUtil.startCamera(CreateCMenuPicActivity.this, fileName);
                                }

                                @Override
                                public void ungranted() {
                                }
                            });

                            // The dialog closes right after the permission request, whatever its
                            // outcome.
                            dialog.dismiss();
                        }
                    });

                    selectAlbum.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestSDCardPermission(new PermissionCallback() {
                                @Override
                                public void granted() {
                                    // Limits the pick to one image. The result returns to
                                    // onActivityResult with request code 9.
                                    ImagePicker.from(CreateCMenuPicActivity.this)
                                            .maxSelectable(1)
                                            .countable(false)
                                            .imageEngine(new FrescoEngine())
                                            .forResult(9);
                                }

                                @Override
                                public void ungranted() {
                                }
                            });

                            dialog.dismiss();
                        }
                    });
                }
            });
        }
    }

    private void onCameraPhotoTaken() {
        // A null or empty path, or a missing file, shows the camera error. Otherwise the path is
        // shown and sent to clipping with request code 5.
        String realPath = UriUtil.getRealPath(this, photoUri);
        if (NumberFormatUtil.isEmpty(realPath)) {
            ToastUtil.showRes(R.string.error_open_camera);
            return;
        }
        File avatarFile = new File(realPath);
        if (avatarFile.exists()) {
            ToastUtil.show(realPath);
            ImageClipActivity.startForPath(this, realPath, 1.0f, 5);
        } else {
            ToastUtil.showRes(R.string.error_open_camera);
        }
    }

    private void finishWithSelectedPic() {
        // Stops at a second checked bean with a toast. Only exactly one checked cover produces a
        // result.
        String mImgUrl = null;
        for (CourseMenuPicBean bean : picList) {
            if (bean.isCheck) {
                if (!TextUtils.isEmpty(mImgUrl)) {
                    ToastUtil.show("请选择一张图片");
                    return;
                }
                mImgUrl = bean.imgUrl;
            }
        }

        if (TextUtils.isEmpty(mImgUrl)) {
            ToastUtil.show("请选择一张图片");
        } else {
            Intent intent = new Intent();
            intent.putExtra("key_select_pic_url", mImgUrl);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void uploadImage(String path) {
        File file = new File(path);
        List<File> files = new ArrayList<>();
        files.add(file);

        Bundle data = new Bundle();
        // The path travels in the request Bundle and comes back as data in networkCallBack.
        // Request type 0 routes the reply to handleUploadResult.
        data.putString("img_path", path);

        NetworkManager.getInstance().upload(this, 0, data, ApiUrls.URL_UPLOAD_IMAGE, files);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel under any request code clears photoUri and ends handling.
        if (resultCode == RESULT_CANCELED) {
            photoUri = null;
            return;
        }

        switch (requestCode) {
            // Camera capture: a successful result is checked and clipped by onCameraPhotoTaken.
            case 101:
                if (resultCode == RESULT_OK) {
                    onCameraPhotoTaken();
                }
                return;

            // Picker result: leaves the switch and continues to the clipping step below.
            case 9:
                break;

            case 5:
                // Clip result: prefers the "result_image_path" extra and falls back to the path of
                // the "uri" extra.
                if (resultCode == RESULT_OK) {
                    String realPath = data.getStringExtra("result_image_path");
                    final Uri uri = data.getParcelableExtra("uri");
                    if(NumberFormatUtil.isEmpty(realPath)) {
                        realPath = uri.getPath();
                    }
                    uploadImage(realPath);
                }
                return;

            default:
                return;
        }

        // Picker and camera results that carry an image uri go on to clipping
        if (resultCode == RESULT_OK && data != null) {
            ImageClipActivity.startForUri(this, data.getData(), 1.0f, 5);
        }
    }

    @Override
    public void onPreExecute(int type) {
        switch (type) {
            // Only the upload (type 0) shows the cancelable loading message.
            case 0:
                showLoadingCancelable(getString(R.string.uploading_avatar));
                break;

            default:
                break;
        }
    }

    @Override
    public void networkCallBack(int type, Bundle data, NetResponse response) {
        switch (type) {
            case 0:
                handleUploadResult(response, data);
                break;

            default:
                break;
        }
    }


    @Override
    public void onCancelled(int type) {

    }

    private void handleUploadResult(NetResponse response, Bundle data) {
        // -1 shows the network error and any other non-200 code shows the server's msg. For 200,
        // the first entry of the data map is taken as an ImageBean and its original URL is
        // returned.
        switch (response.code) {
            case -1:
                stopLoading();
                ToastUtil.showRes(R.string.network_error);
                break;

            case 200:
                UploadImageBean uploadImageBean = response.parseBean(UploadImageBean.class);
                if (uploadImageBean != null && uploadImageBean.data != null) {
                    Iterator iter = uploadImageBean.data.entrySet().iterator();
                    String path = null;
                    if (data != null) {
                        path = data.getString("img_path");
                    }

                    if (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        ImageBean img = (ImageBean) entry.getValue();
                        String url = img.getOringinalUrl();

                        Intent intent = new Intent();
                        intent.putExtra("key_select_pic_url", url);
                        setResult(RESULT_OK, intent);
                        finish();
                        // On success this break leaves the switch, which skips the error lines
                        // below. A null bean, null data or an empty map reaches them instead.
                        break;
                    }
                }
                stopLoading();
                ToastUtil.showRes(R.string.network_error);
                break;

            default:
                stopLoading();
                ToastUtil.show(response.msg);
                break;
        }
    }
}
