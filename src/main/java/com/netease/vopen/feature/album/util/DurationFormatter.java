package com.netease.vopen.feature.album.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.netease.vopen.feature.album.AlbumCallback;
import com.netease.vopen.feature.album.AlbumFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Media helpers of the album: length text, video/picture sizes, whether a path is a video, and
 * turning an edited picture into an album file.
 */
public class DurationFormatter {

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatDuration(long durationMs) {
        long seconds = durationMs / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    public static boolean isVideo(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        if (TextUtils.isEmpty(extension)) {
            int dot = path.lastIndexOf('.');
            extension = dot > path.lastIndexOf('/') ? path.substring(dot + 1) : "";
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension == null ? "" : extension.toLowerCase(Locale.US));
        return mimeType != null && mimeType.startsWith("video");
    }

    /**
     * Sets the picture size from the media store, or from the file's header when the store has none.
     */
    public static void fillImageSize(AlbumFile albumFile, int width, int height, String path) {
        if ((width <= 0 || height <= 0) && !TextUtils.isEmpty(path)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            width = options.outWidth;
            height = options.outHeight;
        }
        albumFile.setWidth(width);
        albumFile.setHeight(height);
    }

    /**
     * Sets the video size from the media store, or from the file itself when the store has none.
     */
    public static void fillVideoSize(AlbumFile albumFile, int width, int height, String path) {
        if ((width <= 0 || height <= 0) && !TextUtils.isEmpty(path)) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        albumFile.setVideoWidth(width);
        albumFile.setVideoHeight(height);
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Saves an edited picture as a JPEG in the app's cache and hands it back as an album file;
     * nothing is handed back when it can't be written.
     */
    public static void format(Context context, Bitmap bitmap, AlbumCallback<AlbumFile> callback) {
        if (context == null || bitmap == null || callback == null) {
            return;
        }
        File dir = new File(context.getCacheDir(), "album_edit");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        File file = new File(dir, "edit_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        boolean written = false;
        try {
            out = new FileOutputStream(file);
            written = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    written = false;
                }
            }
        }
        if (!written) {
            file.delete();
            return;
        }
        AlbumFile albumFile = new AlbumFile();
        albumFile.setPath(file.getAbsolutePath());
        albumFile.setPathUri(Uri.fromFile(file));
        albumFile.setMediaType(AlbumFile.TYPE_IMAGE);
        albumFile.setMimeType("image/jpeg");
        albumFile.setSize(file.length());
        albumFile.setAddDate(System.currentTimeMillis() / 1000);
        albumFile.setWidth(bitmap.getWidth());
        albumFile.setHeight(bitmap.getHeight());
        albumFile.setChecked(true);
        callback.onAction(albumFile);
    }
}
