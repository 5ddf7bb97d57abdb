/*
 * Adds runtime permission requests to an activity. Each request method stores the caller's
 * PermissionCallback and calls granted at once when the permissions are already held; otherwise it
 * asks the system under its own request code. Results go through EasyPermissions to
 * onPermissionsGranted or onPermissionsDenied: grants call granted once the full set for that code
 * is held, and denials call ungranted and show a dialog that opens app settings. On return from
 * settings, onActivityResult repeats the matching request with the same callback.
 */
package com.netease.vopen.common;

import com.netease.vopen.common.activity.BaseActivity;
import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.netease.vopen.R;
import com.netease.vopen.crash.Logger;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Activity 添加了统一的权限获取
 *
 */
public class BasePermissionActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private final static String TAG = "BasePermissionActivity";

    /**
     * Each code is also used as the request code for the settings screen, so onActivityResult can
     * repeat the request it belongs to. CODE_REQUEST_PERMISSIONS has no retry, because its denial
     * returns before the dialog.
     */
    protected static final int CODE_REQUEST_PERMISSIONS = 0x101;
    protected static final int CODE_REQUEST_CAMERA = 0x102;
    protected static final int CODE_REQUEST_STORAGE = 0x103;
    protected static final int CODE_REQUEST_PHONE_STATE = 0x104;

    //权限申请回调
    private PermissionCallback permissionCallback; // 弹出权限框时，用户点击的回调
    public interface PermissionCallback {
        void granted();     // 获取权限同意回调
        void ungranted();   // 获取权限拒绝回调
    }


    /**
     * 检查读取手机状态的权限
     */
    protected void requestPermission() {
        // Sends no callback and uses CODE_REQUEST_PERMISSIONS, so a denial is ignored and no
        // settings dialog appears.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.READ_PHONE_STATE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, CODE_REQUEST_PERMISSIONS);
        }
    }

    private void addRequestPermissions(List<String> list, String permission) {
        if (!EasyPermissions.hasPermissions(this, permission)) {
            list.add(permission);
        }
    }

    /**
     * 申请相机权限
     */
    protected void requestCameraPermission(PermissionCallback callback) {
        permissionCallback = callback;
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Logger.debug(TAG, "REQUEST CAMERA SUC");
            if (permissionCallback != null) {
                permissionCallback.granted();
            }
        } else {
            // Only the missing permissions are requested: if the camera is granted but storage is
            // not, the array holds just READ_EXTERNAL_STORAGE.
            List<String> permissions = new ArrayList<>();
            addRequestPermissions(permissions, Manifest.permission.CAMERA);
            addRequestPermissions(permissions, Manifest.permission.READ_EXTERNAL_STORAGE);
            ActivityCompat.requestPermissions(this,
                    permissions.toArray(new String[permissions.size()]),
                    CODE_REQUEST_CAMERA);
        }
    }

    /**
     * 申请sd卡读写权限
     */
    public void requestSDCardPermission(PermissionCallback callback) {
        permissionCallback = callback;
        if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                && EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Logger.debug(TAG, "REQUEST CAMERA SUC");
            if (permissionCallback != null) {
                permissionCallback.granted();
            }
        } else {
            // Both storage permissions are requested even when one of them is already held.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    CODE_REQUEST_STORAGE);
        }
    }

    /**
     * 查看手机电话状态权限
     */
    protected void requestPhoneStatePermission(PermissionCallback callback) {
        permissionCallback = callback;
        if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_PHONE_STATE)) {
            if (permissionCallback != null) {
                permissionCallback.granted();
            }
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    CODE_REQUEST_PHONE_STATE);
        }
    }

    protected void requestPhoneStatePermission() {
        // Requests with a null callback; results still pass through the handlers below, which skip
        // the callback.
        requestPhoneStatePermission(null);
    }

    public boolean hasSdcardPermission() {
        // Only read access is checked; write access is not part of this answer.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions sorts the results and calls onPermissionsGranted or onPermissionsDenied
        // on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Logger.debug(TAG, "onPermissionsGranted(): " + perms);
        if (requestCode == CODE_REQUEST_STORAGE) {
            // Read and write are asked together; a part grant leaves the answer to onPermissionsDenied.
            if (permissionCallback != null && EasyPermissions.hasPermissions(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionCallback.granted();
            }
        } else if (requestCode != CODE_REQUEST_CAMERA) {
            if (permissionCallback != null) {
                permissionCallback.granted();
            }
        } else if (permissionCallback != null
                && EasyPermissions.hasPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})) {
            permissionCallback.granted();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Logger.debug(TAG, "onPermissionsDenied(): " + perms);
        if (requestCode == CODE_REQUEST_PERMISSIONS) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        // Names are added in the order phone state, camera, storage. WRITE_EXTERNAL_STORAGE has no
        // name, so a denial of write access alone gives empty text.
        List<String> permissions = handlePermissionName(perms);
        for (int i = 0; i < permissions.size(); i++) {
            builder.append(permissions.get(i));
            if (i < permissions.size() - 1) {
                builder.append("");
            }
        }
        if (permissionCallback != null) {
            // ungranted is called before the settings dialog appears, and also when part of a
            // request was granted.
            permissionCallback.ungranted();
        }
        showJumpDialog(requestCode, builder.toString());
    }

    /**
     * 处理权限
     * @param perms
     * @return
     */
    private List<String> handlePermissionName(List<String> perms) {
        List<String> permissions = new ArrayList<>();
        if (perms != null) {
            if (perms.contains(Manifest.permission.READ_PHONE_STATE)) {
                permissions.add(getString(R.string.permission_read_phone_state));
            }
            if (perms.contains(Manifest.permission.CAMERA)) {
                permissions.add(getString(R.string.permission_camera));
            }
            if (perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissions.add(getString(R.string.permission_storage));
            }
        }
        return permissions;
    }

    /**
     * 弹出提示去设置的对话框
     */
    private void showJumpDialog(int reqCode, String permission) {

        // Captured as a final local so the positive-button listener can pass the original code to
        // the settings screen.
        final int requestCode = reqCode;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.PermissionDialogStyle);

        // The localized names fill the placeholder in the rationale string.
        String content = String.format(getString(R.string.rationale_ask_again), permission);

        builder.setTitle(R.string.title_settings_dialog)
                .setMessage(content)
                .setNegativeButton(R.string.calcle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onPermissionDialogCancelBtnClick();
                    }
                })
                .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this package's app details settings; the request code brings the
                        // user back through onActivityResult, which checks again.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, requestCode);
                    }
                })
                .show();
    }

    /**
     * The cancel button of the go-to-settings dialog was clicked.
     */
    protected void onPermissionDialogCancelBtnClick() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "Permission onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // After settings, the request for the original code runs again with the stored callback:
        // granted fires at once if the permissions are now held, otherwise the system request and
        // the handlers above run again.
        switch (requestCode) {
            case CODE_REQUEST_CAMERA:
                requestCameraPermission(permissionCallback);
                break;
            case CODE_REQUEST_STORAGE:
                requestSDCardPermission(permissionCallback);
                break;
            case CODE_REQUEST_PHONE_STATE:
                requestPhoneStatePermission(permissionCallback);
                break;
            default:
                break;
        }
    }

}
