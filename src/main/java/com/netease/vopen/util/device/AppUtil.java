/*
 * Helpers that act on installed packages: open the store listing, test whether a package is
 * installed, compute MD5 digests of the running app's signing certificate or of the certificate
 * found in an APK file, and launch the system installer for a downloaded APK. All methods are
 * static and stateless. Failures are caught and become a toast, false, an empty string, null or a
 * silent return rather than an exception.
 */
package com.netease.vopen.util.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.hash.HashUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class AppUtil {
  /** 跳转到应用的评论页面 */
  public static void openAppMarket(Context context) {
    String mAddress = "market://details?id=" + context.getPackageName();
    Intent marketIntent = new Intent("android.intent.action.VIEW");
    marketIntent.setData(Uri.parse(mAddress));
    // Checking for a handler first avoids ActivityNotFoundException on devices with no app store.
    // In that case a toast asks the user to rate the app instead.
    if (marketIntent.resolveActivity(context.getPackageManager()) != null) {
      context.startActivity(marketIntent);
    } else {
      ToastUtil.showShortToast("请去应用市场赏个好评吧~");
    }
  }

  /** 判断对应的应用是否安装 */
  public static boolean isAppInstalled(String uri) {
    try {
      // The argument is a package name. getPackageInfo throws NameNotFoundException when it is not
      // installed, which falls through to return false.
      PackageInfo packageInfo = VopenApplicationLike.context().getPackageManager()
              .getPackageInfo(uri, 0);
      if (packageInfo != null) {
        return true;
      } else {
        return false;
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * 应用签名摘要计算
   */
  public static String getPackageSignature(Context context) {
    try {
      /** 通过包管理器获得指定包名包含签名的包信息 **/
      String packageName = context.getPackageName();
      // GET_SIGNATURES fills packageInfo.signatures. Only the first entry is hashed, and any
      // failure, including an empty array, ends in the empty-string return.
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
              PackageManager.GET_SIGNATURES);
      /******* 通过返回的包信息获得签名数组 *******/
      Signature[] signatures = packageInfo.signatures;
      /******* 取第一个签名计算摘要 *******/
      String signMd5 = HashUtils.md5(signatures[0].toByteArray());
      UiLog.logInfo("AppUtil", "getPackageSignature: signMd5 = " + signMd5);
      return signMd5;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  public static String getApkSignature(String apkPath) {
    try {
      File app = new File(apkPath);
      // Try-with-resources closes the jar on every path. A missing file or unreadable archive
      // throws and yields null.
      try (JarFile jarFile = new JarFile(app)) {
      JarEntry jarEntry = jarFile.getJarEntry("AndroidManifest.xml");
      byte[] readBuffer = new byte[8192];
      Certificate[] certs = loadCertificates(jarFile, jarEntry, readBuffer);
      byte[] bytes = null;
      // When several certificates are present, the loop leaves bytes holding the encoding of the
      // last one, so that is the one hashed.
      if (certs != null) {
        for (Certificate c : certs) {
          bytes = c.getEncoded();
        }
      }
      if (null != bytes) {
        String signMd5 = HashUtils.md5(bytes);
        UiLog.logInfo("AppUtil", "getSignaturesFromApk: signMd5 = " + signMd5);
        return signMd5;
      }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * JarEntry.getCertificates only reports signers after the entry's data has been read to the end,
   * because verification happens while streaming. The buffer just absorbs the bytes, and a read
   * failure returns null.
   */
  private static Certificate[] loadCertificates(JarFile jarFile, JarEntry je, byte[] readBuffer) {
    try {
      // We must read the stream for the JarEntry to retrieve its certificates.
      InputStream is = jarFile.getInputStream(je);
      while (is.read(readBuffer, 0, readBuffer.length) != -1) {
      }
      is.close();
      return je != null ? je.getCertificates() : null;
    } catch (IOException e) {
    }
    return null;
  }

  public static void installApk(Context context, File file) {
    try {
      if (null == file || !file.exists()) {
        return;
      }
      Intent intent = new Intent("android.intent.action.VIEW");
      // From API 24 a file URI handed to another app throws FileUriExposedException. A content URI
      // from the FileProvider with a temporary read grant is used instead, and the authority must
      // match the provider declared for the app.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
        //授予读取权限
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = FileProvider.getUriForFile(context, "com.netease.vopen.fileprovider", file);
        UiLog.logInfo("AppUtil", "getUriForFile: uriStr = " + uri.toString());
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
      } else {
        try {
          // Below API 24 the installer reads the file directly, so a file in app-private storage
          // is made world-readable with chmod 644 first. waitFor keeps the intent from being sent
          // before the permission change finishes.
          if (file.getAbsolutePath().startsWith("/data/user/0")) {
            String[] command = {"chmod", "644", file.getAbsolutePath()};
            ProcessBuilder builder = new ProcessBuilder(command);
            builder.start().waitFor();
          }
        } catch (Exception e) {
          e.printStackTrace();
          UiLog.logInfo("AppUtil", "chmod,error msg = " + e.getMessage());
        } catch (Throwable e) {
          e.printStackTrace();
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
      }
      // NEW_TASK is added on both branches because the context may not be an Activity. addFlags
      // keeps the read grant set above.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

}
