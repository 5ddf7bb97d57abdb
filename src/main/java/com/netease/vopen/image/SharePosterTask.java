/*
 * Composes a share poster and writes it to path as a JPEG, drawing down one canvas in order. It
 * starts with a text band holding sharedText and a right-aligned source line, then the view
 * snapshot, then a QR code for qrUrl with a caption and the app logo. Band heights derive from the
 * view width, and a running y offset places each element below the last. The task recycles the
 * bitmap it was given once that bitmap is copied, and it reads v from its own thread. Any
 * Throwable is printed and may leave a partial or empty file at path.
 */
package com.netease.vopen.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.config.FilePaths;
import com.netease.vopen.util.QrCodeHelper;
import com.netease.vopen.util.hash.HashUtils;
import com.netease.vopen.util.system.DeviceUtil;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;

final class SharePosterTask implements Runnable {
    final String path;
    final View v;
    final Bitmap.Config config;
    final String sharedText;
    final String fromText;
    final Bitmap bitmap;
    final String qrUrl;

    SharePosterTask(String path, View v, Bitmap.Config config, String sharedText,
                    String fromText, Bitmap bitmap, String qrUrl) {
        this.path = path;
        this.v = v;
        this.config = config;
        this.sharedText = sharedText;
        this.fromText = fromText;
        this.bitmap = bitmap;
        this.qrUrl = qrUrl;
    }

    @Override
    public void run() {
        BufferedOutputStream bos = null;
        Bitmap resultBitmap = null;
        try {
            FileOutputStream fos = new FileOutputStream(path);
            bos = new BufferedOutputStream(fos);
            final int width = v.getWidth();
            // Band heights scale with the view width: width 1080 gives a 540 text band and a 1296
            // QR area, so the poster is 1836 plus the view height tall.
            final int textHeight = width / 2;
            final int bitmapHeight = v.getHeight();
            final int qrHeight = 6 * width / 5;
            final int textMarginHor = DeviceUtil.dpToPx(v.getContext(), 20);
            final int textMarginVer = DeviceUtil.dpToPx(v.getContext(), 10);
            final int qrMargin = DeviceUtil.dpToPx(v.getContext(), 40);
            final int hugeTextSize = v.getResources().getDimensionPixelSize(R.dimen.text_super_huge);
            final int middleTextSize = v.getResources().getDimensionPixelSize(R.dimen.text_middle);
            resultBitmap = Bitmap.createBitmap(width, textHeight + bitmapHeight + qrHeight, config);
            Canvas canvas = new Canvas(resultBitmap);
            canvas.drawColor(Color.WHITE);
            TextPaint textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            textPaint.setColor(Color.BLACK);
            Typeface boldTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
            textPaint.setTypeface(boldTypeface);
            textPaint.setTextSize(hugeTextSize);
            // sharedText wraps within the width minus the horizontal margin on both sides.
            StaticLayout layout = new StaticLayout(sharedText, textPaint, width - textMarginHor * 2,
                    Layout.Alignment.ALIGN_NORMAL, 1.f, 0.0f, true);
            // Centers the wrapped text vertically in the text band. The translate is undone right
            // after so later drawing uses poster coordinates.
            int offsetY = (textHeight - layout.getHeight()) / 2;
            canvas.translate(textMarginHor, offsetY);
            layout.draw(canvas);
            canvas.translate(-textMarginHor, -offsetY);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(v.getResources().getColor(R.color.text_green));
            paint.setTextSize(middleTextSize);
            // The source line is right-aligned to the end of the first text line when sharedText
            // wraps, or else to the right margin. fromText ends there, and the from label is
            // placed to its left.
            int firstLineWidth = layout.getLineCount() > 1 ? (int) layout.getLineWidth(0) + textMarginHor : (width - textMarginHor);
            int baseX = firstLineWidth - BitmapUtils.measureTextWidth(paint, fromText);
            // The baseline sits one middle text size plus a margin below the bottom of the
            // centered text block.
            int baseY = (textHeight + layout.getHeight()) / 2 + middleTextSize + textMarginVer;
            canvas.drawText(fromText, baseX, baseY, paint);
            String from = v.getResources().getString(R.string.srt_from);
            paint.setColor(v.getResources().getColor(R.color.srt72_grey));
            baseX -= BitmapUtils.measureTextWidth(paint, from);
            canvas.drawText(from, baseX, baseY, paint);
            // draw line between text
            offsetY = baseY - middleTextSize / 2;
            // A short dash left of the label, as wide as a fixed sample string in the grey paint,
            // drawn about half a text size above the baseline.
            canvas.drawLine(baseX - BitmapUtils.measureTextWidth(paint, "长破折号"), offsetY + 3, baseX - 3, offsetY + 4, paint);
            // The snapshot goes directly under the text band and is recycled at once, so the
            // bitmap passed in must not be used after the task runs.
            canvas.drawBitmap(bitmap, 0, textHeight, null);
            bitmap.recycle();
            // The QR image is saved to a file named by the hash of qrUrl and decoded back. Its
            // side is 4 * (width / 9), 480 for width 1080, and the app icon is passed to
            // QrCodeHelper with it.
            String filePath = FilePaths.imageDir + HashUtils.hash(qrUrl) + ".jpeg";
            int size = 4 * (width / 9);
            QrCodeHelper.saveQrCodeFile(qrUrl, size, size,
                    BitmapFactory.decodeResource(v.getResources(), R.drawable.icon), filePath);
            offsetY = textHeight + bitmapHeight + qrMargin;
            Bitmap qrBitmap = BitmapFactory.decodeFile(filePath);
            // Centered horizontally, qrMargin below the snapshot.
            canvas.drawBitmap(qrBitmap, (width - qrBitmap.getWidth()) / 2, offsetY, null);

            String string = v.getResources().getString(R.string.srt_check_qc_code);
            // The caption baseline is one text size plus a margin below the QR image, and the
            // caption is centered by its measured width.
            offsetY = qrBitmap.getHeight() + textMarginVer + middleTextSize + offsetY;
            qrBitmap.recycle();
            paint.setColor(Color.BLACK);
            canvas.drawText(string, (width - BitmapUtils.measureTextWidth(paint, string)) / 2, offsetY, paint);
            Bitmap logoBitmap = BitmapFactory.decodeResource(v.getResources(), R.drawable.welcome_logo);
            offsetY = offsetY + qrMargin;
            // The logo spans the middle half of the width, from width/4 to 3*width/4, with its
            // height scaled to keep the aspect ratio. A 400 by 100 logo on width 1080 gets 100 *
            // 0.5 * 1080 / 400 = 135.
            RectF rectF = new RectF(width * 1.f / 4, offsetY, width * 3.f / 4, offsetY + logoBitmap.getHeight() * .5f * width / logoBitmap.getWidth());
            canvas.drawBitmap(logoBitmap, null, rectF, null);
            logoBitmap.recycle();
            canvas.save();
            // JPEG quality 30; the buffered stream is flushed here and closed in finally.
            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 30, bos);
            bos.flush();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                    resultBitmap.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
