package com.netease.vopen.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.netease.vopen.R;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.storage.StorageUtils;
import com.netease.vopen.util.ToastUtils;

import java.io.File;

public class CameraPathUtils {

    public static Uri openCamera(Activity activity, String imgPath) {
        Uri saveUri = null;
        File imgFile = new File(imgPath);
        // The file is recreated empty before the camera app is asked to write into it.
        StorageUtils.recreateEmptyFile(imgFile);
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                saveUri = Uri.parse("file://" + imgPath);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
                activity.startActivityForResult(intent, 101);
            } else {
                saveUri = FileProvider.getUriForFile(activity, "com.netease.vopen.fileprovider", imgFile);
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
                activity.startActivityForResult(intent, 101);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortToast(activity.getResources().getString(R.string.error_open_camera));
            saveUri = null;
        }
        return saveUri;
    }

    public static String getImagePath(Context context, Uri photoUri) {
        String imagePath = null;
        if (photoUri != null) {
            if (photoUri.getPath().contains("/camera_photos")) {
                // 将 /camera_photos 映射回外部存储根目录
                String cameraPath = photoUri.getPath().replace("/camera_photos", Environment.getExternalStorageDirectory().getAbsolutePath());
                imagePath = cameraPath;
            } else {
                if (photoUri.getScheme().equals("content")) {
                    Cursor cursor = null;
                    try {
                        String[] projection = {MediaStore.Images.Media.DATA};
                        cursor = context.getContentResolver().query(photoUri, projection, null, null, null);
                        // Only the first row is read. No row leaves the result null, and a failed
                        // query is printed and also yields null, while finally still closes the
                        // cursor.
                        if(cursor.moveToFirst()){
                            int columnIndex = cursor.getColumnIndex(projection[0]);
                            imagePath = cursor.getString(columnIndex);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } else {
                    imagePath = photoUri.getPath();
                }
                Logger.e("photohelper", imagePath);
            }
        }
        return imagePath;
    }

}
