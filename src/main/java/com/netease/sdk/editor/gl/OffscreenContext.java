/*
 * Sets up an EGL display, an RGBA8888 config that can run OpenGL ES 2, a context and a 1x1
 * pbuffer, then makes them current so GL calls work without a window. create() runs these steps in
 * order and stops at the first failure, after which release() undoes whatever was made. release()
 * unbinds, destroys the surface and context, and clears the display field.
 */
package com.netease.sdk.editor.gl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

/**
 * A GLES2 context on a small pbuffer, current on the thread that created it until release().
 */
public class OffscreenContext {
    private EGLDisplay display;
    private EGLContext context;
    private EGLSurface surface;

    /**
     * Null where no working GL is present (no display, no config, or a context that answers no
     * version string).
     */
    public static OffscreenContext create() {
        OffscreenContext c = new OffscreenContext();
        if (!c.init()) {
            // init() may stop halfway, so release() frees whatever it had already created.
            c.release();
            return null;
        }
        return c;
    }

    private boolean init() {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == null || display == EGL14.EGL_NO_DISPLAY) {
            return false;
        }
        int[] version = new int[2];
        // Receives the EGL major version in [0] and the minor in [1].
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            return false;
        }
        int[] attribs = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // At most one matching config is asked for; count says whether any matched.
        if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0)
                || count[0] == 0 || configs[0] == null) {
            return false;
        }
        context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        if (context == null || context == EGL14.EGL_NO_CONTEXT) {
            return false;
        }
        // The pbuffer only exists so the context can be made current; output of any other size
        // needs a framebuffer object.
        surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
        if (surface == null || surface == EGL14.EGL_NO_SURFACE) {
            return false;
        }
        if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
            return false;
        }
        // A context that is current yet returns no version string counts as a failure.
        return GLES20.glGetString(GLES20.GL_VERSION) != null;
    }

    public void release() {
        // Also reached after a failed init() and on a second call, where the cleared display makes
        // this return at once.
        if (display == null || display == EGL14.EGL_NO_DISPLAY) {
            return;
        }
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        if (surface != null && surface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(display, surface);
        }
        if (context != null && context != EGL14.EGL_NO_CONTEXT) {
            EGL14.eglDestroyContext(display, context);
        }
        // The display is left initialised: other GL users of the process share it.
        display = null;
    }
}
