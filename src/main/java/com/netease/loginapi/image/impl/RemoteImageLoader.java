/*
 * Downloads an image with a blocking HTTP GET and decodes it through BitmapUtils.compress,
 * returning the bitmap together with the path of a temporary file. A body with a known length of
 * at most MAX_IN_MEM_SIZE / 3 is buffered in memory; any other body must go to a temp file in the
 * app cache directory, and the bitmap is then decoded from that file. When the temp file exists it
 * is written in every case, small bodies included. Progress goes through a main-looper Handler to
 * the input's Progressable, and stop() sets a flag that fetch checks before the request, between
 * reads and after the loop.
 */
package com.netease.loginapi.image.impl;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.netease.common.net.http.HttpHeader;
import com.netease.common.net.http.HttpResult;
import com.netease.loginapi.URSdk;
import com.netease.loginapi.http.URSHttp;
import com.netease.loginapi.image.BitmapUtils;
import com.netease.loginapi.image.ImageCompressArgs;
import com.netease.loginapi.image.ImageException;
import com.netease.loginapi.image.ImageLoader;
import com.netease.loginapi.image.ImageResult;
import com.netease.loginapi.image.Progressable;
import com.netease.loginapi.image.TaskInput;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

public class RemoteImageLoader implements ImageLoader {

	private static final int BUFFER_SIZE = 2048;

	/**
	 * Bound to the main looper, so onProgress runs on the UI thread whatever thread calls fetch.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Object obj = msg.obj;
			if (obj instanceof ProgressObj) {
				ProgressObj progressObj = (ProgressObj) obj;
				progressObj.progressable.onProgress(progressObj.percent);
			}
			return true;
		}
	});

	/**
	 * Set by stop() and never reset, so every later fetch on this instance returns null before
	 * sending a request.
	 */
	boolean stop = false;

	// 不输出日志
	private void print(Object msg) {
	}

	@Override
	public ImageResult fetch(TaskInput input) throws ImageException {
		HttpResult response = null;
		InputStream is = null;
		ByteArrayOutputStream os = null;
		FileOutputStream fos = null;

		boolean largeSize = false;

		int totalLen = 0;

		File file = null;

		try {

			File localCacheRoot = URSdk.getContext().getCacheDir();
			if (localCacheRoot != null) {
				file = File.createTempFile("img_", "_tmp", localCacheRoot);
			} else {
				print("#读取本地图片缓存文件夹失败。");
			}

			// An unwritable temp file is dropped; small bodies can then still be kept in memory.
			if (file != null && !file.canWrite()) {
				file = null;
				print("#创建本地图片缓存失败，文件不可写。");
			}

			if (stop) {
				return null;
			}

			response = URSHttp.sync().create().get(input.uri, input.params);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200 || statusCode == 206) {

				// Get Length
				String len;
				List<HttpHeader> headers = response.getHeaders("Content-Length");
				if (headers != null && headers.size() > 0) {
					len = headers.get(0).getValue();
					// A non-numeric header makes valueOf throw, which the catch below wraps.
					totalLen = Integer.valueOf(len);
				}
				if (totalLen == 0) {
					// Tried only when Content-Length is missing or zero.
					headers = response.getHeaders("Accept-Length");
					if (headers != null && headers.size() > 0) {
						len = headers.get(0).getValue();
						totalLen = Integer.valueOf(len);
					}
				}

				// An unknown length (0) also counts as large, so such a download needs the temp
				// file or fails.
				if (totalLen == 0 || totalLen > MAX_IN_MEM_SIZE / 3L) {
					largeSize = true;
				}
				if (file == null && largeSize) {
					print("#图片大小超过限定值并且无法访问本地存储以创建缓存文件，无法执行请求。");
					throw new ImageException(ImageException.SeriousLevel.SERIOUS,
							"图片大小超过限定值并且无法访问本地存储以创建缓存文件，无法执行请求");
				}

				if (largeSize) {
					print("#图片大小超过限定值，将写入本地后再读取。file length:" + totalLen);
				}

				byte[] tempByte = new byte[BUFFER_SIZE];
				is = response.getContent();

				int position = 0;
				long loaded = 0L;

				// With a known small length the buffer is presized to totalLen.
				os = !largeSize ? new ByteArrayOutputStream(totalLen) : null;
				fos = file != null ? new FileOutputStream(file) : null;

				if (totalLen == 0 && input.getProgressable() != null) {
					Message msg = mHandler.obtainMessage();
					Progressable progressable = input.getProgressable();
					// -1 tells the Progressable that the total size is unknown.
					msg.obj = new ProgressObj(-1, progressable);
					mHandler.sendMessage(msg);
				}

				while ((position = is.read(tempByte)) != -1 && !stop) {

					if (input.getProgressable() != null && totalLen != 0) {
						Message msg = mHandler.obtainMessage();
						// Computed before the current chunk is added, so reports lag by one read;
						// for totalLen 4096 read in two 2048-byte chunks, 0.0 and 0.5 are sent.
						double progress = (double) loaded / (double) totalLen;
						Progressable progressable = input.getProgressable();
						msg.obj = new ProgressObj((float) progress, progressable);
						mHandler.sendMessage(msg);
					}

					if (os != null) {
						os.write(tempByte, 0, position);
					}
					if (fos != null) {
						fos.write(tempByte, 0, position);
					}

					loaded += position;

				}

				if (fos != null) {
					fos.flush();
					fos.close();
				}
				if (os != null) {
					os.close();
				}

				// A stopped download deletes its partial temp file and returns null instead of
				// decoding.
				if (stop) {
					if (file != null && file.exists()) {
						file.delete();
					}
					return null;
				}

				Bitmap bitmap = null;
				ImageCompressArgs compressArgs = input.getCompressArgs();

				if (!largeSize) {
					bitmap = BitmapUtils.compress(os.toByteArray(), compressArgs);
				} else if (file != null) {
					bitmap = BitmapUtils.compress(file.getAbsolutePath(), compressArgs);
				}

				// Empty when no temp file could be made; otherwise the file remains on disk after
				// decoding.
				String path = "";
				if (file != null) {
					path = file.getAbsolutePath();
				}
				return new ImageResult(path, bitmap);
			} else {
				ImageException.SeriousLevel normal = ImageException.SeriousLevel.NORMAL;
				// Any status other than 200 or 206 fails with the status code as the message.
				throw new ImageException(normal, "" + statusCode);
			}
		} catch (Exception e) {
			// Every exception thrown above, including the ImageExceptions, passes through
			// ImageException.from.
			throw ImageException.from(e);
		} finally {
			// Runs on every exit, including the early null returns.
			if (response != null) {
				response.close();
			}
		}
	}

	@Override
	public void stop() {
		stop = true;
	}

	static class ProgressObj {
		public ProgressObj(float percent, Progressable progressable) {
			this.percent = percent;
			this.progressable = progressable;
		}

		/**
		 * Fraction of bytes loaded between 0 and 1, or -1 when the length is unknown.
		 */
		public float percent;
		public Progressable progressable;
	}

}
