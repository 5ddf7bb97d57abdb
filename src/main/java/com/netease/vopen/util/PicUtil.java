/*
 * Static helpers that build resize-service image URLs, fetch images over HTTP, scale or crop
 * bitmaps, and store or read picture files on external storage. Writers and readers agree on file
 * names: a name that contains ".jpg" anywhere is used as is, and any other name gets ".jpg"
 * appended, then it is joined to phototempDir or to a caller-supplied folder. The download methods
 * pass the network stream to writeTempJPEGFile or writeLocalJPEGFile and report success by whether
 * a non-empty path came back. The readers decode those files through fitSizeImg, and only when
 * storage is mounted, writable or read-only.
 */
package com.netease.vopen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class PicUtil {

	// 图片缓存目录
	public static String phototempDir = Environment.getExternalStorageDirectory() + "/netease/vopen/netease_temp_pic/";
	/**
	 * Both folder paths are computed once, when the class loads, and end in "/", so every method
	 * appends a file name to them directly.
	 */
	public static String photodownDir = Environment.getExternalStorageDirectory() + "/netease/vopen/netease_down_pic/";
	
	/**
	 * 创建图片缓存文件目录
	 * 
	 * @return
	 */
	public static boolean createPhotoTempFolder() {
		// Returns false only when storage is not mounted writable and the folder would need
		// creating, or when mkdirs fails; a read-only card with an existing folder still returns
		// true.
		File filetempfolder = new File(phototempDir);
        File filetempfolder_nomedia = new File(phototempDir+".nomedia");
		// The first branch runs when storage is neither writable nor read-only mounted, or when
		// the folder is missing; otherwise the folder exists on a mounted card and only the
		// ".nomedia" entry is checked.
		if ((!FileUtils.isSDCardMounted() && !FileUtils.isSDCardMountedReadOnly()) || !filetempfolder.exists()) {
			if (FileUtils.isSDCardMounted()) {
				if (!filetempfolder.mkdirs()) {
					return false;
				}else{
                    // The result of creating ".nomedia" is ignored, so it never changes the return
                    // value.
                    filetempfolder_nomedia.mkdir();
                }
            } else {
				return false;
			}
		} else {
			// This entry is made with mkdir, so it is a directory; a plain file of that name fails
			// the isDirectory test and mkdir is attempted again.
			if(!filetempfolder_nomedia.exists() || !filetempfolder_nomedia.isDirectory()){
				filetempfolder_nomedia.mkdir();
			}
		}
		return true;
	}

	public static String get3gImgurl(String orgurl, int wid, int height) {
		String url = "http://imgresize.example/i/";
		if (orgurl.contains("http://")) {
			url += orgurl.replace("http://", "") + "." + wid + "x" + height + ".auto.jpg";
		} else {
			url += orgurl + "." + wid + "x" + height + ".auto.jpg";
		}
		return url;
	}
	
	/**
	 * 缩放图片
	 * 
	 * @param context
	 * @param bitmap
	 * @return
	 */
	public static Bitmap resizeBitmap(Context context, Bitmap bitmap) {
		// Each axis is scaled on its own, so the aspect ratio is not kept. An 80x40 input gets
		// scales 0.5 and 1.0 and ends as 40x40. The caller's bitmap is never recycled.
		if (bitmap == null) {
			return null;
		}
		Bitmap newb = null;
		int frameSize = 40;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (w == 0 || h == 0) {
			return null;
		}

		float scaleWidth = ((float) frameSize) / w;
		float scaleHeight = ((float) frameSize) / h;
		Matrix m = new Matrix();
		m.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);
		// The result is a fresh 40x40 ARGB_8888 bitmap with the scaled copy drawn at its top-left
		// corner, so the caller owns it separately from the input.
		newb = Bitmap.createBitmap(frameSize, frameSize, Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(newb);
		cv.drawBitmap(resizedBitmap, 0, 0, null);
		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();
		// createBitmap hands back the caller's bitmap itself when it is already 40x40.
		if (resizedBitmap != bitmap) {
			resizedBitmap.recycle();
		}

		return newb;
	}

	/**
	 * 缩放图片
	 * 
	 * @param context
	 * @param bitmap
	 * @return
	 */
	public static Bitmap resizeBitmap(Context context, Bitmap bitmap, int w, int h) {
		// Scales to exactly w by h, ignoring the aspect ratio, into an RGB_565 bitmap, which has
		// no alpha channel. Only OutOfMemoryError is turned into null. A w or h of zero or less
		// makes createBitmap throw IllegalArgumentException, which reaches the caller.
		if (bitmap == null) {
			return null;
		}

		Bitmap newb = null;
		try {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			if (width == 0 || height == 0) {
				return null;
			}

			float scaleWidth = ((float) w) / width;
			float scaleHeight = ((float) h) / height;
			Matrix m = new Matrix();
			m.postScale(scaleWidth, scaleHeight);
			Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
			newb = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
			Canvas cv = new Canvas(newb);
			cv.drawBitmap(resizedBitmap, 0, 0, null);
			cv.save(Canvas.ALL_SAVE_FLAG);
			cv.restore();
			if (resizedBitmap != bitmap) {
				resizedBitmap.recycle();
			}
		} catch (OutOfMemoryError err) {
			newb = null;
		}

		return newb;
	}

	/**
	 * 裁剪图片
	 * 
	 * @param src
	 * @param nw
	 * @param nh
	 * @return
	 */
	public static Bitmap cutBitmap(Bitmap src, int nw, int nh) {
		// Crops a centred region. For example, a 200x100 source with nw=100 and nh=150 gives x=50
		// and y=0, so the call is createBitmap(src, 50, 0, 100, 100). A target at least as large
		// as the source on one axis keeps that whole axis.
		if (src == null) {// 空
			return null;
		}
		Bitmap b;
		int imgW = src.getWidth();
		int imgH = src.getHeight();
		int x, y;
		// 居中裁剪，目标尺寸不小于原图时取整边
		if (nw >= imgW) {
			x = 0;
		} else {
			x = (imgW - nw) / 2;
		}
		if (nh >= imgH) {
			y = 0;
		} else {
			y = (imgH - nh) / 2;
		}
		b = Bitmap.createBitmap(src, x, y, x == 0 ? imgW : nw, y == 0 ? imgH : nh);
		return b;
	}

	/**
	 * The caller's url is appended to the proxy query as given. The response body is decoded
	 * whatever the HTTP status, and any exception, including a null entity, leaves the result
	 * null.
	 */
	public static Drawable getPicturefromUrl(String url) {

		Drawable drawable = null;
		try {
			DefaultHttpClient hc = new DefaultHttpClient();
			String geturl = "http://imageproxy.example/image?w=480&h=480&url=" + url;
			HttpGet httpRequest = new HttpGet(geturl);
			HttpResponse httpResponse = hc.execute(httpRequest);
			drawable = Drawable.createFromStream(httpResponse.getEntity().getContent(), null);
		} catch (Exception e) {

		}

		return drawable;
	}

	/**
	 * Blocks the calling thread on network I/O. The result is null when an IOException occurs or
	 * when BitmapFactory cannot decode the body.
	 */
	public static Bitmap getBitMapForStringURL(String url) {
		Bitmap bitmap = null;
		try {
			URL aURL = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();

			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 把bitmap 转化成 drawable
	 * 
	 * @param b
	 * @return
	 */
	public static Drawable changeDrawableFromBitMap(Bitmap b) {
		// Uses the BitmapDrawable constructor without Resources, so no target density is applied
		// to the drawable.
		Drawable drawable = null;
		drawable = new BitmapDrawable(b);
		return drawable;
	}

	/**
	 * 从网络下载图片到phototempDir文件夹下
	 * 
	 * @param filename
	 * @return
	 */
	public static boolean downloadImgToLocal(String filename) {

		// A null or empty URL, a failed write (empty path) or any exception gives false. Success
		// means writeTempJPEGFile returned a path.
		boolean isdonload = false;

		try {
			if (filename != null && !filename.equals("")) {

				URL url = new URL(filename);
				URLConnection conn = url.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				if (null == is) {
					return false;
				} else {
					// The file name is the text after the URL's last "/". For example,
					// ".../p/a.jpg" is stored as phototempDir + "a.jpg" and ".../p/pic" as
					// phototempDir + "pic.jpg".
					String returnfilename = PicUtil.writeTempJPEGFile(
							new BaseImageDownloader.FlushedInputStream(is), filename.substring(filename.lastIndexOf("/") + 1, filename.length()));
					if (returnfilename.equals("")) {
						isdonload = false;
					} else {
						isdonload = true;
					}
					is.close();
				}
			} else {
				isdonload = false;
			}
		} catch (Exception ex) {
			isdonload = false;
		}
		return isdonload;

	}

	/**
	 * 从网络下载图片到指定文件文件夹下
	 * 
	 * @param filename
	 * @return
	 */
	public static boolean downloadImgToLocal(String path, String filename) {

		// path is joined to the name by plain concatenation, so it must end with a separator.
		boolean isdonload = false;

		try {
			if (filename != null && !filename.equals("")) {

				URL url = new URL(filename);
				URLConnection conn = url.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				if (null == is) {
					return false;
				} else {
					String returnfilename = PicUtil.writeLocalJPEGFile(path,
							new BaseImageDownloader.FlushedInputStream(is), filename.substring(filename.lastIndexOf("/") + 1, filename.length()));
					if (returnfilename.equals("")) {
						isdonload = false;
					} else {
						isdonload = true;
					}
					is.close();
				}
			} else {
				isdonload = false;
			}
		} catch (Exception ex) {
			isdonload = false;
		}
		return isdonload;

	}

	/**
	 * 保存bitmap图片到photodownDir文件夹下
	 * 
	 * @param filename
	 * @param mBitmap
	 * @return
	 */
	public static boolean downloadBitmap(String filename, Bitmap mBitmap) {
		// A null filename throws before the try block. Only phototempDir is prepared here; if
		// photodownDir does not exist, createNewFile throws IOException, which is caught and gives
		// false. The image is written as JPEG at quality 100.
		boolean issave = false;
		String returnfilename;
		
		if (filename.contains(".jpg")) {
			returnfilename = photodownDir + filename;
		} else {
			returnfilename = photodownDir + filename + ".jpg";
		}
		if (FileUtils.isSDCardMounted()) {
			createPhotoTempFolder();
			File f = new File(returnfilename);
			try {
				if (f.exists()) {
					// Deleting first means a save always replaces an older file of the same name.
					f.delete();
				}
				f.createNewFile();
				FileOutputStream fOut;
				fOut = new FileOutputStream(f);
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				fOut.flush();
				fOut.close();
				issave = true;
			} catch (Exception e) {
				e.printStackTrace();
				issave = false;
			}
		}
		return issave;
	}
	
	/**
	 * 保存bitmap图片到phototempDir文件夹下
	 * 
	 * @param filename
	 * @param mBitmap
	 * @return
	 */
	public static boolean saveMyBitmap(String filename, Bitmap mBitmap) {

		// The bitmap is compressed as PNG even though the file name gets a ".jpg" suffix. A null
		// bitmap returns false before any folder is touched.
		String returnfilename;
		if (null == mBitmap) {
			return false;
		}
		FileUtils.createFolder(phototempDir);

		if (filename.contains(".jpg")) {
			returnfilename = phototempDir + filename;
		} else {
			returnfilename = phototempDir + filename + ".jpg";
		}

		if (FileUtils.isSDCardMounted()) {
			createPhotoTempFolder();
			File f = new File(returnfilename);
			try {
				if (f.exists()) {
					f.delete();
				}
				f.createNewFile();
				FileOutputStream fOut;
				fOut = new FileOutputStream(f);
				mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				fOut.flush();
				fOut.close();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 保存现在的bitmap图片
	 * 
	 * @param path
	 * @param filename
	 * @param mBitmap
	 * @return
	 */
	public static boolean saveMyBitmap(String path, String filename, Bitmap mBitmap) {

		// The result of mkdirs is not checked; a missing folder instead shows up as an exception
		// from createNewFile and a false return.
		String returnfilename;

		if (filename.contains(".jpg")) {
			returnfilename = path + filename;
		} else {
			returnfilename = path + filename + ".jpg";
		}
		File fPath = new File(path);

		if (FileUtils.isSDCardMounted()) {
			if (!fPath.exists()) {
				fPath.mkdirs();
			}
			File f = new File(returnfilename);
			try {
				if (f.exists()) {
					f.delete();
				}
				f.createNewFile();
				FileOutputStream fOut;
				fOut = new FileOutputStream(f);
				mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				fOut.flush();
				fOut.close();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * @Title: getTempJPEGFile
	 * @Description: 从phototempDir文件夹下获取filename指向的文件路径
	 * @param @param filename 文件名
	 * @return String 文件全路径
	 * @throws
	 * 
	 */
	public static String getTempJPEGFile(String filename) {

		// Only builds the path, with the same naming rule the writers use; it does not check that
		// the file exists.
		String imageName;

		if (filename.contains(".jpg")) {
			imageName = phototempDir + filename;
		} else {
			imageName = phototempDir + filename + ".jpg";
		}

		return imageName;
	}

	/**
	 * @Title: writeLocalJPEGFile
	 * @Description: 将InputStream写入path文件夹下名为filename的JPEG文件
	 * @param @param path 文件夹路径
	 * @param @param is 输入流
	 * @param @param filename 文件名
	 * @param @return 文件夹下file文件的完整路径
	 * @return String 文件全路径
	 * @throws
	 */
	public static String writeLocalJPEGFile(String path, InputStream is, String filename) {

		// Returns the full path written, or "" when storage is not writable-mounted, the folder
		// cannot be made, or any exception occurs. The stream is copied in 1 KB chunks.
		// FileOutputStream truncates an existing file, so its old content is replaced.
		byte[] b;
		String returnfilename;

		if (filename.contains(".jpg")) {
			returnfilename = path + filename;
		} else {
			returnfilename = path + filename + ".jpg";
		}

		File fPath = new File(path);
		try {

			// When the card is not mounted the try block is skipped and the final return gives "".
			if (FileUtils.isSDCardMounted()) {
				if (!fPath.exists()) {
					if (!fPath.mkdirs()) {
						return "";
					}
				}
				File picfile = new File(returnfilename);

				if (!picfile.exists()) {
					picfile.createNewFile();
				}
				FileOutputStream fouts = new FileOutputStream(picfile);
				b = new byte[1024];
				int i = 0;
				while ((i = is.read(b)) != -1) {
					fouts.write(b, 0, i);
				}

				fouts.flush();
				fouts.close();
				is.close();

				Log.i("returnfilename", returnfilename);
				return returnfilename;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
		return "";
	}

	/**
	 * @Title: writeTempJPEGFile
	 * @Description: 将InputStream写入phototempDir文件夹下名为filename的JPEG文件
	 * @param @param is 输入流
	 * @param @param filename 文件名
	 * @param @return 文件夹下file文件的完整路径
	 * @return String 文件全路径
	 * @throws
	 */
	public static String writeTempJPEGFile(InputStream is, String filename) {

		// Both branches copy the stream the same way. A missing phototempDir is created through
		// createPhotoTempFolder first, and "" is returned if that fails.
		byte[] b;
		String returnfilename;

		if (filename.contains(".jpg")) {
			returnfilename = phototempDir + filename;
		} else {
			returnfilename = phototempDir + filename + ".jpg";
		}

		File fPath = new File(phototempDir);

		try {

			if (FileUtils.isSDCardMounted()) {
				if (fPath.exists()) {
					File picfile = new File(returnfilename);
					if (!picfile.exists()) {
						picfile.createNewFile();
					}
					FileOutputStream fouts = new FileOutputStream(picfile);
					b = new byte[1024];
					int i = 0;
					while ((i = is.read(b)) != -1) {
						fouts.write(b, 0, i);
					}

					fouts.flush();
					fouts.close();
					is.close();

					Log.i("returnfilename", returnfilename);
					return returnfilename;
				} else {
					if (createPhotoTempFolder()) {
						File picfile = new File(returnfilename);
						if (!picfile.exists()) {
							picfile.createNewFile();
						}
						FileOutputStream fouts = new FileOutputStream(picfile);
						b = new byte[1024];
						int i = 0;
						while ((i = is.read(b)) != -1) {
							fouts.write(b, 0, i);
						}

						fouts.flush();
						fouts.close();
						is.close();

						Log.i("returnfilename", returnfilename);
						return returnfilename;
					}
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
		return "";
	}

	/**
	 * @Title: readTempJPEGFile
	 * @Description: 从phototempDir文件夹下获取名为picname的JPEG文件的Bitmap对象
	 * @param @param picname 完整的图片路径文件名
	 * @param @param def默认bitmap
	 * @return Bitmap 从文件夹下的名为picname的JPEG文件构造成的Bitmap对象
	 * @throws
	 */
	public static Bitmap readTempJPEGFile(String picname, Drawable def) {

		// When storage is unavailable, the bitmap behind def is returned. def must then be a
		// BitmapDrawable, otherwise the cast throws ClassCastException. A missing file gives null
		// through fitSizeImg.
		String picpath;

		if (picname.contains(".jpg")) {
			picpath = phototempDir + picname;
		} else {
			picpath = phototempDir + picname + ".jpg";
		}

		if (FileUtils.isSDCardMounted() || FileUtils.isSDCardMountedReadOnly()) {
			return fitSizeImg(picpath);
		} else {
			return ((BitmapDrawable) def).getBitmap();
		}
	}

	/**
	 * @Title: readTempJPEGFile
	 * @Description: 从phototempDir文件夹下获取名为picname的JPEG文件的Bitmap对象
	 * @param @param picname 完整的图片路径文件名
	 * @return Bitmap 从文件夹下的名为picname的JPEG文件构造成的Bitmap对象
	 * @throws
	 */
	public static Bitmap readTempJPEGFile(String picname) {

		// Returns null both when storage is unavailable and when the file cannot be opened.
		String picpath;

		if (picname.contains(".jpg")) {
			picpath = phototempDir + picname;
		} else {
			picpath = phototempDir + picname + ".jpg";
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		if (FileUtils.isSDCardMounted() || FileUtils.isSDCardMountedReadOnly()) {
			return fitSizeImg(picpath);
		} else {
			return null;
		}
	}

	/**
	 * 从path文件夹下获取名为picname的JPEG文件的Bitmap对象
	 * 
	 * @param path
	 *            文件夹完整路径
	 * @param picname
	 *            图片文件名
	 * @return Bitmap
	 */
	public static Bitmap readLocalJPEGFile(String path, String picname) {

		// path is joined to the name directly and must end with a separator.
		String picpath;

		if (picname.contains(".jpg")) {
			picpath = path + picname;
		} else {
			picpath = path + picname + ".jpg";
		}

		if (FileUtils.isSDCardMounted() || FileUtils.isSDCardMountedReadOnly()) {
			return fitSizeImg(picpath);
		} else {
			return null;
		}
	}

	/**
	 * 从phototempDir文件夹下获取名为picname的JPEG文件是否存在
	 * 
	 * @param picname
	 * @return
	 */
	public static boolean isLocalPicExit(String picname) {
		// Builds the path exactly as writeTempJPEGFile does, so it finds files written there.
		String picpath;
		if (picname.contains(".jpg")) {
			picpath = phototempDir + picname;
		} else {
			picpath = phototempDir + picname + ".jpg";
		}

		Log.i("isLocalPicExit", FileUtils.isFileExit(picpath) + "");
		return FileUtils.isFileExit(picpath);
	}

	/**
	 * 从path文件夹下获取名为picname的JPEG文件是否存在
	 * 
	 * @param path
	 *            文件夹完整路径
	 * @param picname
	 *            图片文件名
	 * @return boolean
	 */
	public static boolean isLocalPicExit(String path, String picname) {
		String picpath;
		if (picname.contains(".jpg")) {
			picpath = path + picname;
		} else {
			picpath = path + picname + ".jpg";
		}

		Log.i("isLocalPicExit", FileUtils.isFileExit(picpath) + "");
		return FileUtils.isFileExit(picpath);
	}

	/**
	 * @Title: getHeandBitMapURL
	 * @Description: 获取适合某屏大小封面图的URL
	 * @param @param urlString 封面图的url
	 * @return String   返回适合某屏大小封面图的URL
	 */
	public static String getHeandBitMapURL(String urlString ,Context context) {
		StringBuilder sb = new StringBuilder();
		sb.append(urlString.replace("http://", Constant.imageResize_Url));
		switch (Tools.getScreenMetrics(context)) {
		case 1:
			sb.append(".240x180.auto.jpg");
			break;

		case 2:
			sb.append(".320x240.auto.jpg");
			break;

		case 3:
			sb.append(".480x360.auto.jpg");
			break;
		default:
			sb.append(".480x360.auto.jpg");
			break;
		}

		return sb.toString();
	}

	/**
	 * 取合适大小的图
	 * 
	 * @param path
	 * @return
	 */
	public static Bitmap fitSizeImg(String path) {
		// Decodes at full resolution with no sampling, as RGB_565 at 2 bytes per pixel. The
		// purgeable and input-shareable flags let older Android releases discard the pixels under
		// memory pressure and re-decode them later. A missing file prints a stack trace and
		// returns null.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(new FileInputStream(new File(path)), null, opt);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

}
