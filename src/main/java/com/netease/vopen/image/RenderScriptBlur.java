package com.netease.vopen.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class RenderScriptBlur {

    /**
     * Blurs in place: the output is copied back into src, and src itself is returned. The U8_4
     * element expects ARGB_8888 pixels. The RenderScript context is destroyed even when a step
     * throws.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Bitmap blurBitmap(Context context, Bitmap src, int radius) throws RSRuntimeException {
        RenderScript renderScript = null;
        try {
            // Instantiate a new Renderscript
            renderScript = RenderScript.create(context);

            // Create an Intrinsic Blur Script using the Renderscript
            ScriptIntrinsicBlur theIntrinsic = null;

            // Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
            Allocation allIn = Allocation.createFromBitmap(renderScript, src, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            Allocation allOut = Allocation.createTyped(renderScript, allIn.getType());

            theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));

            // Set the Blur radius
            theIntrinsic.setInput(allIn);
            // ScriptIntrinsicBlur accepts a radius above 0 and up to 25; other values throw.
            theIntrinsic.setRadius(radius);

            // Perform the Renderscript
            theIntrinsic.forEach(allOut);

            allOut.copyTo(src);
        } finally {
            if (renderScript != null) {
                // Destroy the Renderscript instance after we are done with it
                renderScript.destroy();
            }
        }

        return src;
    }

}
