/*
 * Gets screen-capture permission and mirrors the display into an `ImageReader` through a virtual
 * display. Each throttled frame is saved as a JPEG under the app's external files `screenshots`
 * directory, and its path is sent over the debug session. `onCreate` passes the intent to
 * `DebugSessionManager` and shows the float window or asks for overlay permission. Capture
 * permission is requested only from `onNewIntent`. `onActivityResult` builds the projection,
 * finishes the activity, runs the pending ready callback and stops the session. The projection,
 * virtual display and listener outlive the activity; only `ProjectionStopCallback` releases them.
 * The handler, projection, directory and stop flag are static, so a later instance sees them.
 */
package com.netease.mobidroid;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;

import com.netease.mam.agent.android.background.ApplicationStateMonitor;
import com.netease.mam.agent.android.instrumentation.Instrumented;
import com.netease.mam.agent.android.tracing.TraceMachine;
import com.netease.mobidroid.floatwindow.FloatWindowUtils;
import com.netease.mobidroid.log.DALogger;
import com.netease.mobidroid.session.RemoteDebugSession;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

@TargetApi(21)
@Instrumented
public class DAScreenSharer extends Activity {

    /**
     * Holds at most one image, so every acquired frame must be closed before the next can arrive.
     */
    private ImageReader imageReader;
    private VirtualDisplay virtualDisplay;
    /**
     * Display size in pixels, set in `setupVirtualDisplay` and used by `convertToBitmap` to size
     * bitmaps.
     */
    private int width;
    private int height;
    private int densityDpi;

    /**
     * Handler on a background looper thread created once in `onNewIntent`. Virtual display, image
     * and stop callbacks run on it.
     */
    private static Handler handler;
    /**
     * Set only in `onActivityResult`; `saveBitmap` builds file paths from it.
     */
    private static String screenshotDir;

    private MediaProjectionManager projectionManager;
    /**
     * Non-null with `projectionStopped` false means a capture is live, and `onNewIntent` then
     * skips a new permission request.
     */
    public static MediaProjection projection;
    private Display display;

    /**
     * Nothing in this class changes it, so every frame is written to `myscreen_0.jpg`.
     */
    private static int screenshotIndex = 0;
    /**
     * Starts at -1 so the first frame passes the 500 ms throttle.
     */
    private long lastCaptureTime = -1;
    /**
     * Set true after the projection stops or the storage directory cannot be made, which lets the
     * next `onNewIntent` request permission again.
     */
    private static boolean projectionStopped = false;

    /**
     * `FLAG_ACTIVITY_NEW_TASK` lets a non-activity context start this activity.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, DAScreenSharer.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceMachine.enterMethod(this.getClass().getName(), "onCreate#(Landroid/os/Bundle;)V",null);

        super.onCreate(savedInstanceState);
        // Passes the launch intent to the session manager before any UI is shown.
        DebugSessionManager.getInstance().handleIntent(getIntent());
        setContentView(DAResources.layout.da_activity_main);

        // Without overlay permission the float window cannot be shown, so permission is requested
        // instead.
        if (!FloatWindowUtils.hasPermission(getApplicationContext())) {
            OverlayPermissionHelper.requestPermission(this);
        } else {
            DebugSessionManager.getInstance().showFloatWindow();
        }
        TraceMachine.exitMethod();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // With a capture already running, no new request is made; the activity closes and the
        // pending callback and session stop still run.
        if (projection != null && !projectionStopped) {
            finish();
            finishSession();
            return;
        }

        projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // The handler is assigned inside the new thread, so the null check only stops a second
        // thread once that assignment has run.
        if (handler == null) {
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    handler = new Handler();
                    Looper.loop();
                }
            }.start();
        }
        requestCapturePermission();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 matches the request code used in `requestCapturePermission`.
        if (requestCode == 100) {
            // Returns null when the user declined, which leads to the finish branch below.
            projection = projectionManager.getMediaProjection(resultCode, data);
            if (projection != null) {
                File externalFilesDir = getExternalFilesDir(null);
                if (externalFilesDir != null) {
                    screenshotDir = externalFilesDir.getAbsolutePath() + "/screenshots";
                    File storeDirectory = new File(screenshotDir);
                    // On directory failure the activity stays open and `finishSession` is not
                    // called.
                    if (!storeDirectory.exists() && !storeDirectory.mkdirs()) {
                        projectionStopped = true;
                        Log.e("DA.ScreenSharer", "failed to create file storage directory.");
                    } else {
                        // Density and display must be set before `setupVirtualDisplay` reads them.
                        densityDpi = getResources().getDisplayMetrics().densityDpi;
                        display = getWindowManager().getDefaultDisplay();

                        setupVirtualDisplay();

                        projectionStopped = false;
                        // Registered on the same handler as the image listener, so stop handling
                        // and frame handling never overlap.
                        projection.registerCallback(new ProjectionStopCallback(), handler);
                        // Capture continues after finish because the virtual display is tied to
                        // the projection, not to this activity.
                        finish();
                        finishSession();
                    }
                } else {
                    projectionStopped = true;
                    Log.e("DA.ScreenSharer", "failed to create file storage directory, getExternalFilesDir is null.");
                }

            } else {
                finish();
                finishSession();
            }
        }
    }

    /**
     * Runs the stored ready callback first, which relaunches the app through the splash activity,
     * then stops the session if it is connected.
     */
    private void finishSession() {
        runPendingCallback();
        stopRemoteSession();
    }

    private void stopRemoteSession() {
        RemoteDebugSession session = DebugSessionManager.getInstance().getSession();
        if (session != null && session.isConnected()) {
            session.stop();
        }
    }

    private void runPendingCallback() {
        // The callback is read but not cleared, so each `finishSession` call runs it again.
        DebugSessionManager.ReadyCallback callback = RemoteDebugManager.getInstance().getReadyCallback();
        if (callback != null) {
            callback.onReady();
        }
    }

    private void requestCapturePermission() {
        startActivityForResult(projectionManager.createScreenCaptureIntent(), 100);
    }

    /**
     * A `RGBA_8888` reader of the full display size backs the virtual display, and frames go to
     * `ImageListener` on `handler`.
     */
    private void setupVirtualDisplay() {
        Point point = new Point();
        display.getSize(point);
        width = point.x;
        height = point.y;

        imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1);
        virtualDisplay = projection.createVirtualDisplay("da_screencap", width, height, densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY | DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                imageReader.getSurface(), null, handler);
        imageReader.setOnImageAvailableListener(new ImageListener(), handler);
    }

    /**
     * Runs when the system ends the projection. Cleanup is posted to `handler` so it does not run
     * alongside a frame being processed.
     */
    private class ProjectionStopCallback extends MediaProjection.Callback {
        @Override
        public void onStop() {
            Log.e("DA.ScreenSharer", "stopping projection.");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    projectionStopped = true;
                    if (virtualDisplay != null) {
                        virtualDisplay.release();
                    }
                    if (imageReader != null) {
                        imageReader.setOnImageAvailableListener(null, null);
                    }
                    projection.unregisterCallback(ProjectionStopCallback.this);
                }
            });
        }
    }

    private class ImageListener implements ImageReader.OnImageAvailableListener {

        @Override
        public void onImageAvailable(ImageReader reader) {

            Image image = null;
            try {
                // Drops older queued frames and may return null.
                image = reader.acquireLatestImage();
                // The frame is acquired before the throttle check, so skipped frames are still
                // closed in `finally` and the one-image reader keeps receiving new ones.
                if (shouldCapture()) {
                    if (image != null) {
                        dispatchImage(saveBitmap(convertToBitmap(image)));
                        DALogger.debug("DA.ScreenSharer", "Screen captured and dispatched.");
                    }
                }
            } catch (Exception e) {
                DALogger.error("DA.ScreenSharer", "Error onImageAvailable ", e);
            } finally {
                if (image != null) {
                    image.close();
                }
            }
        }

        // At most one capture every 500 ms
        private boolean shouldCapture() {
            // With the last capture at 1000 ms, a frame at 1400 gives 400 and is skipped; one at
            // 1500 gives 500 and is captured.
            return System.currentTimeMillis() - lastCaptureTime >= 500L;
        }

        private void dispatchImage(String filePath) {
            // The time is updated only after a successful save, and even when no session is
            // connected.
            lastCaptureTime = System.currentTimeMillis();
            RemoteDebugSession socketConn = DebugSessionManager.getInstance().getSession();
            if (isSessionActive()) {
                socketConn.sendScreenshot(filePath);
            }
        }

        private boolean isSessionActive() {
            RemoteDebugSession session = DebugSessionManager.getInstance().getSession();
            return session != null && session.isConnected();
        }

        /**
         * Writes full-quality JPEG and recycles the bitmap in `finally`, even when writing throws.
         * For directory `/x/screenshots` the path is `/x/screenshots/myscreen_0.jpg`.
         */
        private String saveBitmap(Bitmap bitmap) throws FileNotFoundException {
            String filePath = screenshotDir + "/myscreen_" + screenshotIndex + ".jpg";
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(filePath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            return filePath;
        }

        /**
         * Row padding widens the bitmap so `copyPixelsFromBuffer` matches the buffer layout. With
         * width 1080, pixel stride 4 and row stride 4352, padding is 32 bytes and the bitmap is
         * 1088 wide. The extra columns are kept, not cropped.
         */
        private Bitmap convertToBitmap(Image image) {
            Image.Plane[] planes = image.getPlanes();
            ByteBuffer buffer = planes[0].getBuffer();
            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();
            int rowPadding = rowStride - pixelStride * width;

            Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buffer);
            return bitmap;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Lifecycle report to the monitoring agent, matching `onStop`.
        ApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName(),"onStart#()V",null,this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName(),"onStop#()V",null,this);
    }
}
