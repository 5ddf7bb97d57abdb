/*
 * Drives picking an image or taking a photo, cropping it square through the crop library into a
 * fixed cache file, uploading that file and handing the resulting image address back. initView
 * binds the views, fixes the crop output file and reads the source type; initData builds the
 * presenter, which scans the gallery and fills the grid. Grid taps lead to the camera or to
 * cropping, onActivityResult routes camera and crop results, and the presenter reports the upload
 * in onUploadResult, which sets the result and finishes. cropOutputUri, cameraImageUri and
 * launchIntent carry state across these steps.
 */
package com.netease.mint.platform.mvp.gallery.core;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kevin.crop.UCrop;
import com.netease.mint.platform.R;
import com.netease.mint.platform.activity.ActivityUtils;
import com.netease.mint.platform.common.ResultCallback;
import com.netease.mint.platform.data.event.AppEventType;
import com.netease.mint.platform.data.event.EventMessage;
import com.netease.mint.platform.data.bean.bussiness.Image;
import com.netease.mint.platform.data.bean.bussiness.NetFileInfo;
import com.netease.mint.platform.data.bean.common.UploadFileType;
import com.netease.mint.platform.mvp.gallery.album.AlbumInfo;
import com.netease.mint.platform.mvp.gallery.album.AlbumPicker;
import com.netease.mint.platform.utils.PermissionUtils;
import com.netease.mint.platform.utils.StringUtils;
import com.netease.mint.platform.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

//核心流程：选择相册 -> 选择图片或拍照 -> 调用crop库剪切 -> 上传剪切后的文件 -> 将结果返回给上一个界面

public class GalleryActivity extends ActivityUtils implements GalleryContract.View {
    private RelativeLayout titleBar;
    private ImageView backView;
    private GridView gridView;
    private TextView titleView;
    private int selectedIndex = 0;//当前点击的position（用来操作照相item的）
    /**
     * Result code that onUploadResult sets when it returns to the caller.
     */
    private final int RESULT_UPLOAD_OK = 204;//返回给上一个界面的code（用来判断相册操作结果）
    private final int REQUEST_CAMERA_PERMISSION = 301;//相机权限请求码
    private GalleryContract.Presenter presenter;
    /**
     * Static, so it is shared by every instance; it stays null until openCamera runs, and
     * onActivityResult and deleteCameraTempFile both read it.
     */
    private static Uri cameraImageUri; // 图片路径的Uri（调用相机后）
    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
    private Uri cropOutputUri; // 剪切择后的图片路径（该uri因为需要在最后一步读取文件，所以不能单纯定义为中间变量）
    private Intent launchIntent;// 调用该activity的intent
    /**
     * Null when the caller passed no "FROM_KEY" extra; null skips the EventBus post in
     * onUploadResult and makes grid position 0 the camera item.
     */
    private AppEventType fromType;  // from来自哪里
    @Override
    protected void initView() {
        // 绑定layout
        setContentView(R.Layout.mint_layout_gallery_operate);
        // 绑定布局各个组件
        titleBar = findViewById(R.Id.mint_title_bar);
        backView = findViewById(R.Id.mint_gallery_back);
        gridView = findViewById(R.Id.mint_gv_gallery);
        titleView = findViewById(R.Id.mint_gallery_title);
        // 添加事件监听
        titleView.setOnClickListener(this);
        backView.setOnClickListener(this);
        // 实例化裁剪后的URI
        cropOutputUri =  Uri.fromFile(new File(getCacheDir(), "cropImage.jpeg"));
        // 获取来源，业务方直接调用跳转至该activity时传入
        fromType = (AppEventType) getIntent().getSerializableExtra("FROM_KEY");
    }

    @Override
    protected void initData() {
        // 实例化presenter
        presenter = new GalleryPresenterImpl(this, this, fromType);
        // 设置错误回调接口
        presenter.setErrorCallback(new ResultCallback<String>(){
            public void callBack(String t) {
                showError(t);
            }
            public void showError(String error){
                // Null or empty error messages are dropped without a toast.
                if(StringUtils.isNotEmpty(error)){
                    ToastUtils.show(error);
                }
            }
        });

        // 预扫描相册资源
        presenter.scanGallery();

        // 为gridview添加item点击事件
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 当不是更换封面，且点击的是index为0的项，即拍照项
                // 其他则启动剪切相关code
                if(AppEventType.PREVIEW_UPDATE_COVER!=fromType && position==0){
                    checkCameraPermission();
                }else{
                    Object obj = parent.getItemAtPosition(position);
                    // Items that are not Image objects are ignored.
                    if(obj instanceof Image){
                        startCropForImage((Image)obj);
                    }
                }
            }
        });

        // 获取默认的相册数据，显示在gridview中
        presenter.showAlbum(gridView,null);
        // 实例化启动intent
        launchIntent = getIntent();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // 监听titleview的点击
        // 点击之后会弹出相册选择框弹出框
        // 监听返回按钮
        if(v == titleView){
            // 调用相册选择（AlbumPicker），使用回调处理选择之后的结果
            AlbumPicker.show(this, presenter.getAlbums(), albumCallback);
        } else if(v == backView){
            finish();
        }
    }

    /**
     * 选择相册后的回调函数（主要是更新相册的gridview资源列表）
     */
    private ResultCallback<AlbumInfo> albumCallback = new ResultCallback<AlbumInfo>(){

        public void callBack(AlbumInfo t) {
            updateAlbum(t);
        }

        public void updateAlbum(AlbumInfo album) {
            // 相册对象为空时不更新，直接返回
            if (album == null){
                return;
            }

            // 更新标题栏相册名称
            titleView.setText(album.getName());
            // initData passed null here to show the default album; a picked album replaces the
            // grid contents.
            presenter.showAlbum(gridView, album);
        }

    };

    /**
     * 检验相机权限，没有则请求，然后打开相机
     */
    private void checkCameraPermission() {
        // 检查相机权限，如果没有则请求
        if (!PermissionUtils.hasPermissions(this, CAMERA_PERMISSIONS)) {
            // The camera does not open here; it opens from onRequestPermissionsResult once the
            // permission is granted.
            PermissionUtils.checkPermissions(this, CAMERA_PERMISSIONS, REQUEST_CAMERA_PERMISSION);
            return;
        }
        // 打开相机
        openCamera();
    }

    /**
     * 打开相机,会进行拍照获取相片的操作
     */
    private void openCamera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

        // 以当前时间作为图片文件名
        ContentValues values = new ContentValues();
        // The pattern gives names made of year, month, day, hour, minute and second joined by
        // underscores, with no extension, so two shots in the same second get the same name.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        final String filename = simpleDateFormat.format(new Date());
        values.put(MediaStore.Images.Media.TITLE, filename);
        File cameraFile = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
        if (!cameraFile.exists()) {
            cameraFile.mkdirs();
        }

        // Stored before launching so that onActivityResult can fall back on it when the result
        // carries no data URI.
        cameraImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera", filename));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

        // Request code 1 is how onActivityResult recognizes the camera result.
        startActivityForResult(presenter.getCaptureIntent(), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This rechecks the permissions that were returned instead of reading grantResults; if any
        // is still missing, a toast is shown and the camera stays closed.
        if(!PermissionUtils.hasPermissions(this, permissions)){
            ToastUtils.showToast(this, "需要开启相机权限");
            return;
        }
        openCamera();
    }

    /**
     * 开始裁剪
     */
    private void startCropForImage(Image image) {
        if(image!=null){
            // 获取对应的原图uri
            Uri sourceUri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()+"/"+image.getId());
            // 开始剪切
            startCrop(sourceUri);
        }
    }

    /**
     * 拍照、剪切页面返回结果的回调函数
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 动作失败或取消
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        // 拍照返回
        if (requestCode == 1) {
            // 获取数据源uri（数据有直接传或者相册传）
            Uri sourceUri = data != null && data.getData() != null ? data.getData() : cameraImageUri;
            // 去裁剪图片
            startCrop(sourceUri);
            return;
        }

        // 处理裁剪事件
        if (requestCode == 69) {
            handleCropResult(data);
            return;
        }

        // 处理裁剪异常
        if (requestCode == 96) {
            handleCropError(data);
            return;
        }
    }

    /**
     * 处理剪切结果的回调
     */
    private void handleCropResult(Intent result) {
        // A null crop output shows a toast, and nothing is uploaded.
        if (UCrop.getOutput(result) == null) {
            ToastUtils.show("无法剪切选择图片");
            return;
        }
        try {
            // 获取图片的本地路径
            String fileUrl = cropOutputUri.getPath();
            if(StringUtils.isNotEmpty(fileUrl)){
                // 上传身份证时使用私有图片类型
                if(launchIntent.getStringExtra("type") != null && launchIntent.getStringExtra("type").equals("uploadIDCard")){
                    // 调用上传文件方法就行文件上传
                    presenter.uploadFile(fileUrl, UploadFileType.IMAGEPRIVATE);
                }else{
                    // 调用上传文件方法就行文件上传
                    presenter.uploadFile(fileUrl, UploadFileType.IMAGE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 处理错误的剪切结果
     */
    private void handleCropError(Intent result) {
        // 删除相机图片
        deleteCameraTempFile();
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            ToastUtils.show(cropError.getMessage());
        } else {
            ToastUtils.show("无法剪切选择图片");
        }
    }

    /**
     * 开始裁剪图片
     *
     */
    private void startCrop(Uri uri) {
        try {
            // The crop is forced to 1:1 with at most 1024x1024 output and runs in
            // PictureEditActivity. If launching fails, the exception is only printed and the user
            // stays on the grid.
            UCrop.of(uri, cropOutputUri)
                    .withAspectRatio(1, 1)
                    .withMaxResultSize(1024, 1024)
                    .withTargetActivity(PictureEditActivity.class)
                    .start(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 释放presenter
     */
    @Override
    public void releasePresenter() {
        // The null check makes repeated calls harmless; afterwards the presenter is null.
        if(presenter != null){
            presenter.release();
            presenter = null;
        }
    }

    /**
     * activity销毁方法
     */
    @Override
    protected void onDestroy() {
        // The presenter is released before super.onDestroy runs.
        releasePresenter();
        super.onDestroy();
    }

    @Override
    public void onUploadResult(NetFileInfo fileInfo) {
        // This failure text is itself sent as the image value when fileInfo is null or has neither
        // image field set.
        String image = "文件上传失败";
        if(fileInfo != null && (StringUtils.isNotEmpty(fileInfo.getImage()) || StringUtils.isNotEmpty(fileInfo.getImagePrivate()))){
            // ID-card uploads return getImagePrivateUrl; all other uploads return getImage.
            if (launchIntent.getStringExtra("type") != null && launchIntent.getStringExtra("type").equals("uploadIDCard")) {
                image = fileInfo.getImagePrivateUrl();
            } else {
                image = fileInfo.getImage();
            }
        }

        // 删除拍照临时文件
        deleteCameraTempFile();
        // eventbus 传递数据
        if(fromType != null){
            EventBus.getDefault().post(new EventMessage<String>(image,fromType));
        }
        // 直接回调
        launchIntent.putExtra("avatar", image);
        // Null when fileInfo is null; otherwise whatever getImagePrivate holds.
        launchIntent.putExtra("imagePrivate", fileInfo != null ? fileInfo.getImagePrivate() : null);
        // The launching intent is returned with code 204 whether the upload succeeded or not.
        setResult(RESULT_UPLOAD_OK, launchIntent);
        finish();
    }

    /**
     * 删除拍照后生成的临时文件
     */
    private void deleteCameraTempFile() {
        try {
            // If no photo was taken, cameraImageUri is null, and the exception thrown here is
            // caught below and only printed.
            File file = new File(cameraImageUri.getPath());
            boolean isDocExisting = file.exists();
            boolean isFile = file.isFile();
            if (isDocExisting && isFile) {
                file.delete();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
