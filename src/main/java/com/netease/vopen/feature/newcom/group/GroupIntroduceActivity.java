/*
 * Shows a group's introduction, with the GroupBasicInfo passed as a parcelable extra supplying the
 * cover for a top image and a blurred full-screen background. A GroupIntroduceFragment receives
 * all the intent extras as its arguments. loadGroupInfo has to run before loadBlurBackground,
 * which reads groupInfo. With no info neither image loads, but the fragment is still added.
 */
package com.netease.vopen.feature.newcom.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.newcom.addgroup.beans.GroupBasicInfo;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.blur.BlurPostprocessor;

public class GroupIntroduceActivity extends BaseActivity {
    /**
     * These are the extra keys written by start, and because the whole extras bundle becomes the
     * fragment's arguments, the fragment can read them under the same keys.
     */
    public static final String IS_SCROLL = "is_scroll";
    public static final String ARGS_GROUP_INFO = "ARGS_GROUP_INFO";
    public static final String GALAXYBEAN = "GalaxyBean";
    private SimpleDraweeView groupImage;
    private ImageView backIv;

    private View actionBarView;
    private SimpleDraweeView backgroundView;


    private GroupBasicInfo groupInfo;

    public static void start(Context context, GroupBasicInfo info, GalaxyBean galaxyBean) {
        start(context, info, galaxyBean, false);
    }

    /**
     * The flag is stored under IS_SCROLL, and the three-argument overload passes false.
     */
    public static void start(Context context, GroupBasicInfo info, GalaxyBean galaxyBean, boolean isToOpenmoreFragment) {
        Intent intent = new Intent(context, GroupIntroduceActivity.class);
        intent.putExtra(ARGS_GROUP_INFO, info);
        intent.putExtra(IS_SCROLL, isToOpenmoreFragment);
        intent.putExtra(GALAXYBEAN, galaxyBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_introduce);
        groupImage = (SimpleDraweeView) findViewById(R.id.sdv_group_image);
        backIv = (ImageView) findViewById(R.id.group_back);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backgroundView = (SimpleDraweeView) findViewById(R.id.background_sdv);
        actionBarView = findViewById(R.id.action_bar_view);
        adapterStatusBarHeight(actionBarView, true, false, false, 0, false);
        loadGroupInfo();
        loadBlurBackground();
        addIntroduceFragment();
    }

    private void loadBlurBackground() {
        if (groupInfo != null) {
            // Posted so the view is laid out first: before that getWidth and getHeight return 0,
            // and the cover could not be resized to the view for blurring.
            backgroundView.post(new Runnable() {
                @Override
                public void run() {
                    int width = backgroundView.getWidth();
                    int height = backgroundView.getHeight();
                    ResizeOptions resizeOptions = new ResizeOptions(width, height);
                    BlurPostprocessor blurPostprocessor = new BlurPostprocessor(GroupIntroduceActivity.this, 25);
                    ImageLoader.loadResizedImage(groupInfo.getCover(), backgroundView, resizeOptions, blurPostprocessor);
                }
            });
        }
    }

    private void loadGroupInfo() {
        // groupInfo is null when the extra is missing, and the method then returns without loading
        // the cover.
        groupInfo = getIntent().getParcelableExtra(ARGS_GROUP_INFO);
        if (groupInfo == null)
            return;
        ImageLoader.loadImage(groupImage, groupInfo.getCover());
    }

    private void addIntroduceFragment() {
        GroupIntroduceFragment fragment = new GroupIntroduceFragment();
        FragmentManager fm = getSupportFragmentManager();
        try {
            // Passes every intent extra, including the group info, scroll flag and analytics bean.
            // A failure is only logged, and the fragment is still committed.
            fragment.setArguments(getIntent().getExtras());
        } catch (Exception e) {
            e.printStackTrace();
        }
        fm.beginTransaction().replace(R.id.activity_group_introduce_fl, fragment).commit();
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

}
