/*
 * Launches the system camera to save a photo at a given path, and turns captured or picked image
 * URIs back into file paths. takePicture returns the URI the camera writes to, and the result
 * comes back to the activity under request code 101. getImagePath maps this app's camera_photos
 * paths, content URIs and plain file URIs to paths.
 */
package com.netease.vopen.util.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.netease.vopen.R;
import com.netease.vopen.config.AppEnvironment;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.storage.StorageUtils;

import java.io.File;

public class PhotoHelper {

  public static Uri takePicture(Activity activity, String photoPath) {
    UiLog.logInfo("PhotoUtil", "takePicture: ");
    UiLog.logInfo("PhotoUtil", "photoPath: " + photoPath);

    // 用来存放照相生成的相片
    File f = new File(photoPath);
    StorageUtils.recreateEmptyFile(f);

    try {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        // 使用系统相机获取图片
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri photoUri = Uri.parse("file://" + photoPath);
        // 注意此处和7.0所需要的进行区分，此处使用Uri.parse("file://" + path)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri); // 指定图片输出地址
        // 跳转到相机Activity
        activity.startActivityForResult(intent, 101);
        UiLog.logInfo("PhotoUtil", "photoUri: " + photoUri.toString());

        return photoUri;
      } else {
        Uri imageUri = FileProvider.getUriForFile(activity,
            "com.netease.vopen.fileprovider", f);
        Intent intent = new Intent();
        // 加入uri权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // 跳转到相机Activity
        activity.startActivityForResult(intent, 101);

        UiLog.logInfo("PhotoUtil", "imageUri: " + imageUri.toString());

        return imageUri;
      }
    } catch (Exception e) {
      e.printStackTrace();
      ToastUtil.showShortToast(
          activity.getResources().getString(R.string.error_open_camera));
      return null;
    }
  }

  public static String getImagePath(Context context, Uri uri) {
    UiLog.logInfo("PhotoUtil", "getImagePath: ");
    String imagePath = null;
    if (uri == null) {
      return null;
    }
    UiLog.logInfo("PhotoUtil", "uri: " + uri.toString());
    // A path containing /image/ maps to the same file name in AppEnvironment.imageDir:
    // /camera_photos/x/image/a.jpg gives imageDir + a.jpg.
    if (uri.getPath().contains("/camera_photos")) {
      try {
        String uriPath = uri.getPath();
        UiLog.logInfo("PhotoUtil", "uriPath: " + uriPath);
        if (uriPath.contains("/image/")) {
          String fileName = uriPath.substring(uriPath.lastIndexOf("/") + 1);
          String finalPath = AppEnvironment.imageDir + fileName;
          UiLog.logInfo("PhotoUtil", "fileName = " + fileName);
          UiLog.logInfo("PhotoUtil", "finalPath = " + finalPath);

          return finalPath;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      // Other camera_photos paths move onto the primary external storage root:
      // /camera_photos/DCIM/a.jpg becomes /storage/emulated/0/DCIM/a.jpg.
      return uri.getPath().replace("/camera_photos",
          "/storage/emulated/0");
    }

    if (uri.getScheme().equals("content")) {
      // 通过ContentProvider查询图片在数据库中的存储路径
      String[] filePathColumn = { MediaStore.Images.Media.DATA };
      Cursor cursor = null;
      try {
        // Takes the DATA column of the first row. An empty cursor leaves imagePath null, and a
        // null cursor throws into the catch, which also leaves it null.
        cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
        if (cursor.moveToFirst()) {
          imagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    } else {
      imagePath = uri.getPath();
    }
    UiLog.logError("photohelper", imagePath);
    return imagePath;
  }

}
