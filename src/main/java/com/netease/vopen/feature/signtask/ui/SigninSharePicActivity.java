/*
 * Shows the day's sign card as a poster and shares it as a picture. onCreate reads the sign info
 * from the intent and binds it, or closes at once if it is missing. A share tap draws the laid-out
 * poster view into a PNG in the cache dir and hands its path, with the day's word and description,
 * to ShareHelper.
 */
package com.netease.vopen.feature.signtask.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.netease.vopen.R;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.databinding.SigninSharePicBinding;
import com.netease.vopen.feature.signtask.bean.SigninInfoBean;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 签到分享图: today's sign card drawn as a poster (word, author, date, emoji), shared as a local
 * picture. Started by IntentLauncher.startSigninSharePicActivity with the info in the "bundle"
 * extra under "shareInfo".
 */
public class SigninSharePicActivity extends BaseActivity {

    private SigninSharePicBinding binding;
    private SigninInfoBean shareInfo;
    private ShareHelper shareHelper;

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_siginin_share_pic);
        // The info sits in a nested bundle extra, not directly in the intent's extras.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            shareInfo = (SigninInfoBean) bundle.getSerializable("shareInfo");
        }
        if (shareInfo == null) {
            // Without info there is nothing to draw; return stops the rest of onCreate from
            // running on null.
            finish();
            return;
        }
        binding.setSigninInfo(shareInfo);
        // Applies the binding now instead of on the next frame, so the poster views hold their
        // text before anything can draw them.
        binding.executePendingBindings();
        binding.backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.shareIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    private void share() {
        // Returns null when the poster is not laid out yet or the write fails; both cases show the
        // same toast.
        File file = savePoster(binding.shareBackground);
        if (file == null) {
            ToastUtil.showToast("分享失败");
            return;
        }
        ShareBean bean = new ShareBean();
        bean.title = shareInfo.getDailyWord();
        bean.desc = shareInfo.getDailyDescription();
        // The image is the local file path, not a remote URL.
        bean.img_url = file.getPath();
        // Created on the first share tap and reused for later ones.
        if (shareHelper == null) {
            shareHelper = new ShareHelper(this);
        }
        shareHelper.share(bean, true, true);
    }

    /**
     * Draws the poster view into a PNG in the cache dir; null when the view has no size yet or
     * the file can't be written.
     */
    private File savePoster(View poster) {
        // Before layout the size is 0, and Bitmap.createBitmap throws for a zero width or height.
        if (poster.getWidth() <= 0 || poster.getHeight() <= 0) {
            return null;
        }
        // Full view size at 4 bytes a pixel: a 1080 x 1920 poster takes 8,294,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(poster.getWidth(), poster.getHeight(), Bitmap.Config.ARGB_8888);
        poster.draw(new Canvas(bitmap));
        // A fixed name, so each share overwrites the previous picture.
        File file = new File(getCacheDir(), "signin_share.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The bitmap is recycled whether or not the write succeeded; the file on disk stays.
            bitmap.recycle();
        }
    }
}
