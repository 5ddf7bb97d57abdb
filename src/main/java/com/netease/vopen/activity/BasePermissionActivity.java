/*
 * Screen base that asks for runtime permissions and reports the outcome to one stored
 * PermissionCallback. Each request method saves the callback and calls granted at once when
 * everything is already held; otherwise it asks the system under its own request code. The system
 * result goes to EasyPermissions, which calls onPermissionsGranted or onPermissionsDenied. Except
 * for the startup request, a denial calls ungranted and shows a dialog that opens the app's system
 * settings. Returning from settings arrives in onActivityResult with the same code, which repeats
 * the matching request with the saved callback.
 */
package com.netease.vopen.activity;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import androidx.appcompat.app.AlertDialog;

import com.netease.vopen.R;
import com.netease.vopen.crash.Logger;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class BasePermissionActivity extends BaseActivity implements EasyPermissions
        .PermissionCallbacks {
  private static final String TAG = "BasePermissionActivity";
  /**
   * Request codes; the settings dialog reuses them with startActivityForResult so onActivityResult
   * can tell which request to repeat.
   */
  protected static final int CODE_REQUEST_PERMISSIONS = 257;
  protected static final int CODE_REQUEST_CAMERA = 258;
  protected static final int CODE_REQUEST_STORAGE = 259;
  protected static final int CODE_REQUEST_PHONE_STATE = 260;
  /**
   * Only the latest callback is kept: each request overwrites it, so results of two requests in
   * flight both reach the later caller.
   */
  private PermissionCallback permissionCallback;

  /**
   * granted may be called synchronously inside a request method when the permission is already
   * held, or later from the system result.
   */
  public interface PermissionCallback {
    void granted();

    void ungranted();
  }

  /**
   * Asks for phone state and storage together, and only when phone state is missing; no callback
   * is stored, and denials under this code are not followed up.
   */
  protected void requestPermission() {
    if (!EasyPermissions.hasPermissions(this, Manifest.permission.READ_PHONE_STATE)) {
      ActivityCompat.requestPermissions(this,
              new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission
                      .READ_EXTERNAL_STORAGE}, CODE_REQUEST_PERMISSIONS);
    }
  }

  /**
   * Appends only permissions not yet held, so the system prompt covers just the missing ones.
   */
  private void addRequestPermissions(List<String> permissionList, String permission) {
    if (!EasyPermissions.hasPermissions(this, permission)) {
      permissionList.add(permission);
    }
  }

  /**
   * Needs CAMERA and READ_EXTERNAL_STORAGE together; for example, with storage already granted,
   * only CAMERA goes into the array sent under CODE_REQUEST_CAMERA.
   */
  protected void requestCameraPermission(PermissionCallback permissionCallback) {
    this.permissionCallback = permissionCallback;
    if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission
            .READ_EXTERNAL_STORAGE)) {
      Logger.i(TAG, "REQUEST CAMERA SUC");
      if(this.permissionCallback != null){
        this.permissionCallback.granted();
      }
    } else {
      List<String> permissionList = new ArrayList<>();

      addRequestPermissions(permissionList, Manifest.permission.CAMERA);
      addRequestPermissions(permissionList, Manifest.permission.READ_EXTERNAL_STORAGE);
      ActivityCompat.requestPermissions(this,
              permissionList.toArray(new String[permissionList.size()]), CODE_REQUEST_CAMERA);
    }
  }

  public void requestSDCardPermission(PermissionCallback permissionCallback){
    this.permissionCallback = permissionCallback;
    if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
      Logger.i(TAG, "REQUEST CAMERA SUC");
      if(this.permissionCallback != null){
        this.permissionCallback.granted();
      }
    } else {
      ActivityCompat.requestPermissions(this,
              new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, CODE_REQUEST_STORAGE);
    }
  }

  public void requestPhoneStatePermission(PermissionCallback permissionCallback){
    this.permissionCallback = permissionCallback;
    if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_PHONE_STATE)) {
      if(this.permissionCallback != null){
        this.permissionCallback.granted();
      }
    } else {
      ActivityCompat.requestPermissions(this,
              new String[]{Manifest.permission.READ_PHONE_STATE}, CODE_REQUEST_PHONE_STATE);
    }
  }

  public boolean hasSdcardPermission() {
    return EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE);
  }

  /**
   * Hands the raw result to EasyPermissions, which splits it into granted and denied lists and
   * calls the two methods below on this activity.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
          grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
  }

  @Override
  public void onPermissionsGranted(int requestCode, List<String> perms) {
    Logger.i(TAG, "onPermissionsGranted(): " + perms);
    switch (requestCode) {
      // A partial grant arrives here with only one of the two permissions, so both are checked
      // again before granted is reported; the denied one is handled by onPermissionsDenied.
      case CODE_REQUEST_CAMERA:
        if (permissionCallback != null && EasyPermissions.hasPermissions(this, Manifest
                .permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)) {
          permissionCallback.granted();
        }
        break;
      // The storage and phone state requests each ask for a single permission, so any grant under
      // their codes is reported as granted.
      default:
        if(permissionCallback != null){
          permissionCallback.granted();
        }
        break;
    }
  }

  @Override
  public void onPermissionsDenied(int requestCode, List<String> perms) {
    Logger.i(TAG, "onPermissionsDenied(): " + perms);
    switch (requestCode) {
      case CODE_REQUEST_PERMISSIONS:
        break;
      default:
        // Joins the readable names with the ideographic comma and puts none after the last; for
        // example, camera and storage denied gives two names with one separator.
        StringBuilder builder = new StringBuilder();
        List<String> perNames = handlePermissionName(perms);
        for (int i = 0; i < perNames.size(); i++) {
          builder.append(perNames.get(i));
          if(i < perNames.size() - 1){
            builder.append("、");
          }
        }
        // ungranted fires before the dialog is shown; if the user then grants in settings,
        // onActivityResult repeats the request and the same callback receives granted as well.
        if(permissionCallback != null){
          permissionCallback.ungranted();
        }
        showJumpDialog(requestCode, builder.toString());
        break;
    }
  }

  /**
   * Maps only phone state, camera and storage to string resources, in that fixed order; any other
   * permission, or a null list, adds no name.
   */
  private List<String> handlePermissionName(List<String> perms) {
    List<String> permissionName = new ArrayList<>();
    if (perms != null) {
      if (perms.contains(Manifest.permission.READ_PHONE_STATE)) {
        permissionName.add(getString(R.string.permission_read_phone_state));
      }
      if (perms.contains(Manifest.permission.CAMERA)) {
        permissionName.add(getString(R.string.permission_camera));
      }
      if (perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
        permissionName.add(getString(R.string.permission_storage));
      }
    }
    return permissionName;
  }

  /**
   * The positive button opens app settings for a result under requestCode, which is how
   * onActivityResult knows which request to retry; the negative button only closes the dialog.
   */
  private void showJumpDialog(int requestCode, String permissionName) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.PermissionDialogStyle);
    // rationale_ask_again is used as a format string with the joined names as its argument.
    String deniedPermissionNames = String.format(getString(R.string.rationale_ask_again),
            permissionName);
    builder.setTitle(R.string.title_settings_dialog)
            .setMessage(deniedPermissionNames)
            .setNegativeButton(R.string.calcle, null)
            .setPositiveButton(R.string.setting, new PermissionSettingsClickListener(this,
                    requestCode))
            .show();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    Logger.i(TAG, "Permission onActivityResult");
    super.onActivityResult(requestCode, resultCode, data);
    // Each retry checks again first, so a permission granted in settings calls granted without
    // another prompt, and one still missing prompts again.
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
    }
  }
}
