/*
 * Runs the upload flow as fragment steps inside the content view, driven by messages on a
 * main-thread handler. A fragment sets the picked uri and posts message 0, which starts
 * prepareVideo. That resolves a readable file path and its MD5 on a single background thread, then
 * posts 4 to show the preview or 3 to go back to picking. Fragments read the path, MD5 and first
 * frame through the getters, and message 2 moves to the success step.
 */
package com.netease.vopen.feature.videoupload;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.common.fragment.BaseFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Video upload screen: hosts the steps UploadChoseFragment (pick), UploadPreviewFragment (preview,
 * title and upload) and UploadSuccessFragment. The fragments move it on with postEmptyMsg:
 * 0 a video was picked, 1 back to picking, 2 upload finished, 3 upload cancelled.
 */
public class VideoUploadActivity extends BaseActivity {

    /**
     * One worker thread, so preparations run one after another in the order they were queued.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Uri videoUri;
    private String videoPath;
    private String videoMd5;
    private Bitmap fristFrame;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    prepareVideo();
                    break;
                case 2:
                    showStep(UploadSuccessFragment.newInstance());
                    break;
                case 1:
                case 3:
                    showStep(UploadChoseFragment.newInstance());
                    break;
                // Posted by prepareVideo once videoPath and videoMd5 are set, so the preview step
                // can read them.
                case 4:
                    showStep(UploadPreviewFragment.newInstance());
                    break;
                default:
                    break;
            }
        }
    };

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, VideoUploadActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the step that was shown, so the first
        // step is added only on a fresh start.
        if (savedInstanceState == null) {
            showStep(UploadChoseFragment.newInstance());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping queued messages keeps the handler from changing steps after destroy; shutdown
        // lets a running preparation finish but accepts no new one.
        handler.removeCallbacksAndMessages(null);
        executor.shutdown();
    }

    // the picker is started from the activity (request 1): its result is handed on to the step shown
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment step = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (step != null) {
            step.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        Fragment step = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The shown step gets the back press first; the activity handles it only when the step is
        // not a BaseFragment or its onBackPressed returns false.
        if (!(step instanceof BaseFragment) || !((BaseFragment) step).onBackPressed()) {
            super.onBackPressed();
        }
    }

    private void showStep(Fragment fragment) {
        // Each step replaces the last one in android.R.id.content, the id the other lookups use;
        // commitAllowingStateLoss lets a handler message change the step after the state is saved,
        // where commit would throw.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment)
                .commitAllowingStateLoss();
    }

    // path and md5 are worked out off the main thread; the preview step starts when both are known
    private void prepareVideo() {
        // The uri is read now, so a later setVideoUri does not change the video this task works
        // on.
        final Uri uri = videoUri;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    videoPath = resolvePath(uri);
                    videoMd5 = fileMd5(videoPath);
                    postEmptyMsg(4);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure to resolve or hash the file sends the user back to picking.
                    postEmptyMsg(3);
                }
            }
        });
    }

    private String resolvePath(Uri uri) throws Exception {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // A provider may expose a readable DATA path; a missing, null or unreadable one falls
            // through to copying.
            cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            // no readable path column: the video is copied below
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The copy has a fixed name in the cache dir, so each copy overwrites the one before;
        // stream errors here reach prepareVideo, which posts 3.
        File copy = new File(getCacheDir(), "upload_video.mp4");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return copy.getPath();
    }

    private static String fileMd5(String path) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // Each digest byte becomes two lowercase hex digits, e.g. 10 gives 0a and -1 gives ff,
            // so the 16-byte MD5 yields 32 characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public void postEmptyMsg(int what) {
        handler.sendEmptyMessage(what);
    }

    // runs the work later on the main thread, after the current step is done
    public void execute(Runnable runnable) {
        // The runnable runs on the main thread after the messages already queued.
        handler.post(runnable);
    }

    public void setVideoUri(Uri videoUri) {
        this.videoUri = videoUri;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getMD5() {
        return videoMd5;
    }

    public Bitmap getFristFrame() {
        return fristFrame;
    }

    public void setFristFrame(Bitmap fristFrame) {
        this.fristFrame = fristFrame;
    }
}
