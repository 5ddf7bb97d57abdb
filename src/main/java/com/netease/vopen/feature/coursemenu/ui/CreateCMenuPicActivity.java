/*
 * Lets the user choose a course-menu cover, either by ticking one of the preset pictures passed in
 * through the intent or by taking or picking a photo that is cropped and then uploaded. Either
 * path ends with setResult(RESULT_OK) and the chosen image URL under KEY_SELECT_PIC_URL. The
 * camera path stores photoUri, keeps it across recreation through the saved state, and on request
 * code 101 checks the file and starts ImageClipActivity. The gallery path returns under
 * REQUEST_CODE_CHOOSE and goes straight to the crop step. The crop result is uploaded, and
 * handleUploadResponse finishes with the first returned original URL. Preset pictures are kept
 * single-choice by onItemClick and confirmed through the finish menu item in submitSelection.
 */
package com.netease.vopen.feature.coursemenu.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.beans.ImageBean;
import com.netease.vopen.beans.UploadImageBean;
import com.netease.vopen.common.BasePermissionActivity;
import com.netease.vopen.config.AppEnvironment;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.activity.ImageClipActivity;
import com.netease.vopen.feature.gallery.GalleryLauncher;
import com.netease.vopen.feature.coursemenu.adapter.PicSelectAdapter;
import com.netease.vopen.feature.coursemenu.beans.CourseMenuPicBean;
import com.netease.vopen.feature.coursemenu.presenter.CoursePicPresenter;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.photo.PhotoHelper;
import com.netease.vopen.util.text.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 创建/更换 课单封面：可选择默认图片，或拍照、从本地相册选择后经 ImageClipActivity 裁剪并上传。
 */

public class CreateCMenuPicActivity extends BasePermissionActivity implements PicSelectAdapter.PicItemClickListener,
        CoursePicPresenter.PicCallback, NetworkCallback {
    /**
     * Result extra the caller reads. It is set both by submitSelection for a preset picture and by
     * handleUploadResponse for an uploaded one.
     */
    public static final String KEY_SELECT_PIC_URL = "key_select_pic_url";
    /**
     * Shared with PicSelectAdapter; each bean's isCheck flag is the only record of the current
     * selection.
     */
    private List<CourseMenuPicBean> picList;
    private RecyclerView picRecyclerView;
    private TextView galleryTextView;
    private CoursePicPresenter picLoader;
    private PicSelectAdapter picAdapter;
    /**
     * Request code for the crop step. The camera result is matched separately as 101, and the
     * gallery result as 9.
     */
    public static final int ACTIVITY_REQUEST_CODE_CLIP = 5;
    public static final int REQUEST_CODE_CHOOSE = 9;

    /**
     * Saved in onSaveInstanceState and restored in onCreate, so the path survives if the activity
     * is recreated while the camera app is in front. Any cancelled result sets it back to null.
     */
    private Uri photoUri; // 拍照后，本地照片路径
    // 上传图片的请求标志
    public static final int REQUEST_UPLOAD_IMAGE = 0;
    /**
     * Pixel spacing for CreateCMenuSpaceDecoration: 10dp above each cell and 5dp on each side,
     * computed in initData.
     */
    private int itemSpacingTop, itemSpacingSide;

    /**
     * Copies the list into an ArrayList, as putParcelableArrayListExtra requires one. A null or
     * empty list is sent as an empty list. The result returns to this activity's onActivityResult.
     */
    public static void startForResult(Activity activity, int requestCode,
                                      List<CourseMenuPicBean> list, boolean isUpdatePhoto) {
        Intent intent = new Intent(activity, CreateCMenuPicActivity.class);
        ArrayList<CourseMenuPicBean> picBeans = new ArrayList<>();
        if (list != null && list.size() > 0) {
            picBeans.addAll(list);
        }
        intent.putParcelableArrayListExtra("key_cmenu_pic_list", picBeans);
        intent.putExtra("key_is_update", isUpdatePhoto);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same extras as the Activity overload, but the result is delivered to the fragment's
     * onActivityResult.
     */
    public static void startForResult(Fragment fragment, int requestCode,
                                      List<CourseMenuPicBean> list, boolean isUpdatePhoto) {
        Intent intent = new Intent(fragment.getContext(), CreateCMenuPicActivity.class);
        ArrayList<CourseMenuPicBean> picBeans = new ArrayList<>();
        if (list != null && list.size() > 0) {
            picBeans.addAll(list);
        }
        intent.putParcelableArrayListExtra("key_cmenu_pic_list", picBeans);
        intent.putExtra("key_is_update", isUpdatePhoto);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_menu_pic);
        // Restores the camera output URI before views and data are set up, so a camera result
        // arriving after recreation still finds it.
        if (null != savedInstanceState) {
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
        picRecyclerView = (RecyclerView) findViewById(R.id.create_cmenu_pic_rv);
        galleryTextView = (TextView) findViewById(R.id.create_cmenu_pic_from_gallery_tv);
        galleryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拍照或从相册选择
                selectLocalImg();
            }
        });
    }

    private void initData() {
        itemSpacingTop = DeviceUtil.dpToPx(this, 10);
        itemSpacingSide = DeviceUtil.dpToPx(this, 5);
        if (getIntent() != null) {
            picList = getIntent().getParcelableArrayListExtra("key_cmenu_pic_list");
            boolean isUpdate = getIntent().getBooleanExtra("key_is_update", false);
            if (isUpdate) {
                setActionBarTitleText("更换课单封面");
            } else {
                setActionBarTitleText("创建课单封面");
            }
        }
        // With no pictures in the intent, the grid starts from a new empty list, and a
        // CoursePicPresenter is created with this activity as its PicCallback.
        if (picList == null || picList.isEmpty()) {
            picList = new ArrayList<>();
            picLoader = new CoursePicPresenter(this);
            picLoader.release();
        }
        picAdapter = new PicSelectAdapter(this, picList);
        picAdapter.setHasStableIds(true);
        picAdapter.setListener(this);
        picRecyclerView.addItemDecoration(new CreateCMenuSpaceDecoration());
        picRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        picRecyclerView.setAdapter(picAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.create_course_menu_finish, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The finish action only validates and returns a selection; super is still called for
        // every item.
        if (item.getItemId() == R.id.action_finish) {
            submitSelection();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onGetPicSuccess(List<CourseMenuPicBean> list) {
        // Appends to the list the adapter already holds, then redraws the whole grid.
        picList.addAll(list);
        picAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetPicFailure(int code, String message) {
        ToastUtil.showShortToast(message);
    }

    /**
     * Keeps at most one item ticked. Tapping a ticked item unticks it and leaves nothing selected.
     * Tapping an unticked one clears every flag first; for example, with item 2 ticked, tapping
     * item 4 leaves only item 4 ticked.
     */
    @Override
    public void onItemClick(int position) {
        // 点击之后，修改选中状态
        CourseMenuPicBean item = picList.get(position);
        if(item.isCheck){
            item.isCheck = false;
        }else{
            for(CourseMenuPicBean menuPicBean: picList) {
                menuPicBean.isCheck = false;
            }
            item.isCheck = true;
        }
        picAdapter.notifyDataSetChanged();
    }

    public void selectLocalImg() {
        showSelectCoverPic();
    }

    /**
     * 选择课单封面(拍照、相册）
     */
    private void showSelectCoverPic() {
        // On API 24 and above, multi-window mode is refused with a toast before the chooser dialog
        // appears.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (CreateCMenuPicActivity.this.isInMultiWindowMode()) {
                ToastUtil.showShortToast("分屏模式下不支持该功能");
                return;
            }
        }
        DialogTool.showCustomDialog(this, R.layout.select_img_dialog, new DialogTool.OnDialogCreatedListener() {

            @Override
            public void onCreated(final Dialog dialog) {
                TextView tvCamera = (TextView) dialog.findViewById(R.id.camera_take);
                TextView tvAlbum = (TextView) dialog.findViewById(R.id.select_album);

                tvCamera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View child) {
                        // On grant, the photo path is imageDir plus the current milliseconds plus
                        // ".jpeg", and the returned URI is kept for handleCameraResult. The dialog
                        // is dismissed right after the request, whatever the permission outcome.
                        requestCameraPermission(new PermissionCallback() {
                            @Override
                            public void granted() {
                                String imagePath = AppEnvironment.imageDir +
                                        System.currentTimeMillis() + ".jpeg";
                                photoUri = PhotoHelper.takePicture(CreateCMenuPicActivity.this, imagePath);
                            }

                            @Override
                            public void ungranted() {
                            }
                        });
                        dialog.dismiss();
                    }
                });

                tvAlbum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View child) {
                        // Needs storage permission before opening the gallery, whose result comes
                        // back under REQUEST_CODE_CHOOSE.
                        requestSDCardPermission(new PermissionCallback() {
                            @Override
                            public void granted() {
                                GalleryLauncher.launch(CreateCMenuPicActivity.this, REQUEST_CODE_CHOOSE);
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

    /**
     * Resolves photoUri to a file path. An empty path or a missing file shows the camera error
     * toast; otherwise the path is shown and the file is sent to the crop step with the same
     * arguments as the gallery path.
     */
    private void handleCameraResult() {
        String path = PhotoHelper.getImagePath(this, photoUri);
        if (TextUtil.isEmpty(path)) {
            ToastUtil.showShortToast(R.string.error_open_camera);
            return;
        }
        File photoFile = new File(path);
        if (photoFile.exists()) {
            ToastUtil.showShortToast(path);
            ImageClipActivity.startClip(this, path, 1.0F, ACTIVITY_REQUEST_CODE_CLIP);
        } else {
            ToastUtil.showShortToast(R.string.error_open_camera);
        }
    }

    /**
     * Returns the first ticked picture's URL. Reaching a second ticked item aborts with the prompt
     * toast, as does finding no ticked item. For example, zero ticks gives a toast, one tick
     * finishes the activity, and two ticks gives a toast.
     */
    private void submitSelection(){
        String selectedPic = null;
        for(CourseMenuPicBean item: picList){
            if(item.isCheck){
                if(TextUtils.isEmpty(selectedPic)){
                    selectedPic = item.imgUrl;
                }else{
                    ToastUtil.showShortToast("请选择一张图片");
                    return;
                }
            }
        }
        if(TextUtils.isEmpty(selectedPic)){
            ToastUtil.showShortToast("请选择一张图片");
        }else{
            Intent data = new Intent();
            data.putExtra(KEY_SELECT_PIC_URL, selectedPic);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Sends a single-file list to the batch upload endpoint and puts the path in the request
     * bundle, which networkCallBack receives back as params.
     */
    private void uploadImage(String imgPath) {
        File file = new File(imgPath);
        List<File> fileList = new ArrayList<>();
        fileList.add(file);
        Bundle bundle = new Bundle();
        bundle.putString("img_path", imgPath);
        NetworkManager.getInstance().request(this, REQUEST_UPLOAD_IMAGE, bundle, ApiEndpoints.batchUploadUrl, fileList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result from any request clears photoUri and stops here, before the request
        // code is checked.
        if (resultCode == RESULT_CANCELED) {
            photoUri = null;
            return;
        }
        switch (requestCode) {
            case ACTIVITY_REQUEST_CODE_CLIP:
                if (resultCode != RESULT_OK) {
                    return;
                }
                // Prefers the path string returned by the crop screen and falls back to the path
                // of the returned URI when that string is empty.
                String resultPath = data.getStringExtra("result_image_path");
                Uri uri = data.getParcelableExtra("uri");
                String path;
                if (TextUtil.isEmpty(resultPath)) {
                    path = uri.getPath();
                } else {
                    path = resultPath;
                }
                // 上传图片
                uploadImage(path);
                break;
            // 拍照返回
            case 101:
                if (resultCode == RESULT_OK) {
                    handleCameraResult();
                }
                break;
            case REQUEST_CODE_CHOOSE:
                if(resultCode == RESULT_OK && data != null) {
                    // The content URI from the gallery is passed to the crop screen directly, so
                    // it is not resolved to a file path here.
                    Uri contentUri = data.getData();
                    ImageClipActivity.startClipForUri(this, contentUri, 1.0F, ACTIVITY_REQUEST_CODE_CLIP);
                }
                break;
        }
    }

    @Override
    public void onPreExecute(int requestCode) {
        // The loading dialog is shown only for the upload request; handleUploadResponse closes it
        // on every failure branch.
        if (REQUEST_UPLOAD_IMAGE == requestCode) {
            showDialogLoadingCancelable(getString(R.string.uploading_avatar));
        }
    }

    @Override
    public void networkCallBack(int requestCode, Bundle params, NetResponse response) {
        if (REQUEST_UPLOAD_IMAGE == requestCode) {
            handleUploadResponse(response, params);
        }
    }

    private void handleUploadResponse(NetResponse response, Bundle params) {
        // For code 200, a missing body or an empty data map shows a network error; otherwise the
        // first map entry's original URL becomes the result. Code -1 shows the generic network
        // error, and any other code shows the server's message.
        switch (response.code) {
            case 200:
                UploadImageBean beans = response.parse(UploadImageBean.class);
                if (beans == null || beans.data == null) {
                    stopDialogLoading();
                    ToastUtil.showShortToast(R.string.network_error);
                    return;
                }
                Iterator<Map.Entry<String, ImageBean>> iterator = beans.data.entrySet().iterator();
                String imgPath = null;
                if (params != null) {
                    imgPath = params.getString("img_path");
                }
                // Only the first entry is used even when the map holds several. The activity
                // finishes on this path without calling stopDialogLoading.
                if(iterator.hasNext()) {
                    ImageBean bean = iterator.next().getValue();
                    String imgUrl = bean.getOringinalUrl();
                    Intent data = new Intent();
                    data.putExtra(KEY_SELECT_PIC_URL, imgUrl);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    stopDialogLoading();
                    ToastUtil.showShortToast(R.string.network_error);
                }
                return;
            case -1:
                stopDialogLoading();
                ToastUtil.showShortToast(R.string.network_error);
                return;
            default:
                stopDialogLoading();
                ToastUtil.showShortToast(response.message);
                return;
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    /**
     * Gives every cell the same top and side offsets, so the first row also sits 10dp below the
     * top of the grid.
     */
    public class CreateCMenuSpaceDecoration extends RecyclerView.ItemDecoration{
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.top = itemSpacingTop;
            outRect.left = itemSpacingSide;
            outRect.right = itemSpacingSide;
        }
    }
}
