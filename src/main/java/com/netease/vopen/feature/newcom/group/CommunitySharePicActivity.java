/*
 * Renders a group feed post as a shareable poster and opens the image share panel for it. The post
 * arrives as a serialized GroupIdeaFeedInfo in the launching intent. onCreate binds its avatar,
 * name, text, media and QR code into shareContentLayout and starts a request for background
 * styles. When that request answers, a random background is applied and share() is posted to run
 * after layout, so the poster is captured with its background. The captured bitmap and the PNG
 * written from it are cached in shareBitmap and shareBean, used for both sharing and album saving,
 * and released in onDestroy.
 */
package com.netease.vopen.feature.newcom.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.common.BasePermissionActivity;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.newcom.bean.FeedCourse;
import com.netease.vopen.feature.newcom.bean.FeedImage;
import com.netease.vopen.feature.newcom.bean.GroupIdeaFeedInfo;
import com.netease.vopen.feature.newcom.bean.ShareBackgroundBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.share.channel.ShareChannelRegistry;
import com.netease.vopen.share.base.ShareStatusListener;
import com.netease.vopen.util.BitmapUtils;
import com.netease.vopen.util.QrCodeHelper;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.image.ImageUtils;
import com.netease.vopen.util.blur.BlurPostprocessor;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Random;

/**
 * NetworkCallback lets the background request from requestBackgrounds report back to
 * networkCallBack under id 1.
 */
public class CommunitySharePicActivity extends BasePermissionActivity
        implements NetworkCallback {
    private GroupIdeaFeedInfo groupInfo;
    private ViewGroup shareContentLayout;
    private ImageView backIv;
    private ImageView shareIv;
    private SimpleDraweeView userImageView;
    private TextView titleTv;
    private TextView pubTimeTv;
    private TextView contentTv;
    private ViewGroup mediaContainer;
    private View actionLayout;

    private SimpleDraweeView headerImageView;
    private ImageView posterQrImage;
    private SimpleDraweeView backgroundView;
    private ShareHelper sharePanel;
    /**
     * Built once by getShareBean; its img_url points to a PNG file that onDestroy deletes.
     */
    private ShareBean shareBean;
    /**
     * The poster capture shared by the share file and the album save; once set it is not captured
     * again, and onDestroy recycles it.
     */
    private Bitmap shareBitmap;

    /**
     * Stores the post under "groupFeedInfo" inside a bundle kept as the "bundle" extra, the two
     * keys readIntentArgs reads back.
     */
    public static void start(Context context, GroupIdeaFeedInfo feedInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("groupFeedInfo", feedInfo);
        Intent intent = new Intent(context, CommunitySharePicActivity.class);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_share_pic);
        // Views must be found before bindData writes to them, and readIntentArgs must fill
        // groupInfo before bindData reads it.
        initViews();
        readIntentArgs();
        bindData();
        adapterStatusBarHeight(actionLayout, true, false);
    }

    /**
     * Each call builds a new ShareHelper over the image share channels with the cached share bean,
     * so repeated taps reuse the same poster file.
     */
    private void share() {
        sharePanel = new ShareHelper(this);
        sharePanel.setShareStatusListener(new ShareStatusListener() {
            @Override
            public void onShareStatus(int status) {
                if (status == 8)//保存到相册
                {
                    saveToAlbum();
                }
            }
        });
        sharePanel.share(ShareChannelRegistry.Companion.getInstance().getImageShareChannels(), getShareBean(), null);
    }

    /**
     * Builds the bean from the post on first use, marks it as a local image and points img_url at
     * a PNG written from the cached poster capture; later calls return that same bean.
     */
    public ShareBean getShareBean() {
        if (shareBean == null) {
            shareBean = GroupIdeaUtil.buildShareBean(groupInfo);
            shareBean.isLocalImg = true;
            Bitmap bitmap = createShareBitmap();
            File file = ImageUtils.saveBitmapAsPng(bitmap);
            shareBean.img_url = file.getPath();
        }
        return shareBean;
    }

    /**
     * Asks for storage permission first, and a denial does nothing; on grant the cached poster is
     * inserted into MediaStore, titled with the current millisecond time plus ".jpeg".
     */
    private void saveToAlbum() {
        requestSDCardPermission(new BasePermissionActivity.PermissionCallback() {
            @Override
            public void granted() {
                Bitmap bitmap = createShareBitmap();
                String dst = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, System.currentTimeMillis()
                        + ".jpeg", "");
                // insertImage returns the new item's URI string or null on failure; in that case
                // no scan broadcast and no success toast follow.
                if (TextUtils.isEmpty(dst)) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.parse(dst);
                intent.setData(uri);
                sendBroadcast(intent);
                ToastUtil.showShortToast("保存成功");
            }

            @Override
            public void ungranted() {

            }
        });
    }

    /**
     * Captures shareContentLayout once and keeps the bitmap, so every later call returns that
     * first capture even if the background has changed since.
     */
    private Bitmap createShareBitmap() {
        if (shareBitmap == null) {
            shareBitmap = BitmapUtils.captureView(shareContentLayout);
        }
        return shareBitmap;
    }

    /**
     * The share icon calls share() directly, so it can run whether or not the background request
     * has answered yet.
     */
    private void initViews() {
        userImageView = (SimpleDraweeView) findViewById(R.id.sdv_user_image);
        titleTv = (TextView) findViewById(R.id.tv_title_name);
        pubTimeTv = (TextView) findViewById(R.id.tv_pub_time);
        contentTv = (TextView) findViewById(R.id.content_tv);
        mediaContainer = (ViewGroup) findViewById(R.id.media_container);
        actionLayout = findViewById(R.id.action_layout);
        shareContentLayout = (ViewGroup) findViewById(R.id.share_content_background);
        headerImageView = (SimpleDraweeView) findViewById(R.id.header_image_sdv);
        posterQrImage = (ImageView) findViewById(R.id.my_poster_share_code_iv);
        backgroundView = (SimpleDraweeView) findViewById(R.id.fm_background_sdv);

        backIv = (ImageView) findViewById(R.id.back_iv);
        shareIv = (ImageView) findViewById(R.id.share_iv);

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        shareIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });
    }


    /**
     * With no post data it returns early: no background request, text, media or QR code is set,
     * and the share panel never opens on its own.
     */
    private void bindData() {
        if (groupInfo == null)
            return;
        {
            // Started first so the background list loads while the rest of the poster is filled
            // in; the reply arrives in networkCallBack.
            requestBackgrounds();
            //头像
            ImageLoader.loadImage(userImageView, groupInfo.getCover());
            //昵称
            titleTv.setText(groupInfo.getName());
            //内容
            contentTv.setText(groupInfo.getDescription());
            // With a group id the line reads 在 + group name + 发布了一条动态, with only the name colored.
            // For a group named "Java" the builder holds "在Java", index is 5, and the span covers
            // characters 1 to 5. Because the span ends at index, the suffix appended before
            // setSpan keeps the default color.
            if (groupInfo.getGroupId() > 0) {
                SpannableStringBuilder ssb = new SpannableStringBuilder("在");
                ssb.append(groupInfo.getGroupName());
                int index = ssb.length();
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#127FFD"));
                ssb.append("发布了一条动态");
                ssb.setSpan(foregroundColorSpan, 1, index, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                pubTimeTv.setText(ssb);
            } else {
                pubTimeTv.setText("发布了一条动态");
            }

            // Chooses the media block by dynamic type: 1 shows the first image, 2 a video cover,
            // and 3 or 4 a course card. Other types, or missing image, video or course data, leave
            // the container empty.
            View mediaView = null;
            switch (groupInfo.getDynamicType()) {
                case 1:
                    if (groupInfo.getImgList() != null && !groupInfo.getImgList().isEmpty()) {
                        // Clearing the container's start and end margins lets the image span the
                        // full width; the cast requires the container's layout params to be
                        // RelativeLayout ones.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mediaContainer.getLayoutParams();
                        layoutParams.setMarginStart(0);
                        layoutParams.setMarginEnd(0);
                        mediaView = LayoutInflater.from(this).inflate(R.layout.community_share_pic, null, false);
                        SimpleDraweeView sdv = (SimpleDraweeView) mediaView.findViewById(R.id.sdv_pic);
                        FeedImage feedImage = groupInfo.getImgList().get(0);
                        // The view follows the first image's ratio, so 800×600 gives 800/600 ≈
                        // 1.33. If either size is zero or negative it stays square (1).
                        float aspectRatio = 1;
                        if (feedImage.getWidth() > 0 && feedImage.getHeight() > 0) {
                            aspectRatio = (float) feedImage.getWidth() / feedImage.getHeight();
                        }
                        sdv.setAspectRatio(aspectRatio);
                        ImageLoader.loadImage(sdv, feedImage.getImgUrl());
                    }
                    break;
                case 2:
                    if (groupInfo.getVideoInfo() != null) {
                        mediaView = LayoutInflater.from(this).inflate(R.layout.community_share_video, null, false);
                        SimpleDraweeView sdv = (SimpleDraweeView) mediaView.findViewById(R.id.sdv_video_cover);
                        ImageLoader.loadImage(sdv, groupInfo.getVideoInfo().getVideoCover());
                    }
                    break;
                case 3:
                case 4:
                    if (groupInfo.getCourseInfo() != null) {
                        mediaView = LayoutInflater.from(this).inflate(R.layout.group_feed_course_layout, null);
                        bindCourse(groupInfo.getCourseInfo(), mediaView);
                    }
                    break;
            }
            if (mediaView != null) {
                mediaContainer.addView(mediaView);
            }
        }

        //二维码
        Bitmap qrBit = createQrBitmap();
        // When no QR bitmap comes back, the bundled poster-code drawable is shown instead.
        if (qrBit != null) {
            posterQrImage.setImageBitmap(qrBit);
        } else {
            posterQrImage.setImageDrawable(getResources().getDrawable(R.drawable.pic_share_poster_code_1));
        }

    }

    /**
     * Request id 1 routes the reply to the matching branch in networkCallBack.
     */
    private void requestBackgrounds() {
        String url = ApiEndpoints.communityShareImageUrl;
        NetworkManager.getInstance().startRequest(this, 1, null, url, null, null);
    }

    //音频，视屏
    private void bindCourse(FeedCourse feedCourse, View view) {
        if (feedCourse == null) {
            return;
        }
        SimpleDraweeView audioSdv = (SimpleDraweeView) view.findViewById(R.id.audio_image_cover);
        SimpleDraweeView videoSdv = (SimpleDraweeView) view.findViewById(R.id.video_image_cover);
        TextView courseNameTv = (TextView) view.findViewById(R.id.course_name);
        TextView courseTypeTv = (TextView) view.findViewById(R.id.tv_tag);
        TextView courseDurationTv = (TextView) view.findViewById(R.id.tv_duration);
        if (feedCourse.type == 6) {//音频
            ImageLoader.loadImage(audioSdv, feedCourse.getImgUrl());
            audioSdv.setVisibility(View.VISIBLE);
            videoSdv.setVisibility(View.GONE);
            courseTypeTv.setText("音频");
        } else {
            ImageLoader.loadImage(videoSdv, feedCourse.getImgUrl());
            videoSdv.setVisibility(View.VISIBLE);
            audioSdv.setVisibility(View.GONE);
            courseTypeTv.setText("视频");
        }
        courseNameTv.setText(feedCourse.getTitle());
        courseDurationTv.setText(feedCourse.getDuration());
    }

    /**
     * Leaves groupInfo null when the bundle is missing, which bindData treats as nothing to show.
     */
    private void readIntentArgs() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            groupInfo = (GroupIdeaFeedInfo) bundle.getSerializable("groupFeedInfo");
        }
    }

    /**
     * Picks one background at random: nextInt(size) yields 0..size-1, so a list of three gives
     * index 0, 1 or 2. The same image fills the header and, blurred, the whole background. Its
     * color string must be accepted by Color.parseColor, such as "#RRGGBB", or it throws. A null
     * or empty list gives the header and poster the black00_20 color instead.
     */
    private void applyBackground(List<ShareBackgroundBean> backList) {
        if (backList != null && backList.size() != 0) {
            Random random = new Random();
            final ShareBackgroundBean background = backList.get(random.nextInt(backList.size()));
            ImageLoader.loadImage(headerImageView, background.getImage());
            // Posted so the view has been laid out: before layout its width and height are 0, and
            // the resize options need the real size to scale the image to fit before blurring.
            backgroundView.post(new Runnable() {
                @Override
                public void run() {
                    int width = backgroundView.getWidth();
                    int height = backgroundView.getHeight();
                    ResizeOptions resizeOptions = new ResizeOptions(width, height);
                    BlurPostprocessor blurPostprocessor = new BlurPostprocessor(CommunitySharePicActivity.this, 25);
                    ImageLoader.loadResizedImage(background.getImage(), backgroundView, resizeOptions, blurPostprocessor);
                }
            });
            shareContentLayout.setBackgroundColor(Color.parseColor(background.getColor()));
        } else {
            headerImageView.setBackgroundColor(getResources().getColor(R.color.black00_20));
            shareContentLayout.setBackgroundColor(getResources().getColor(R.color.black00_20));
        }
    }

    /**
     * The QR encodes the post's idea link in a 68dp square converted to pixels, with the app icon
     * as logo. The cache file name holds the idea id and the pixel width, so different posts or
     * densities map to different files.
     */
    private Bitmap createQrBitmap() {
        String url = GroupIdeaUtil.getIdeaLink(groupInfo.getIdeaId());
        int imageWidth = DeviceUtil.dpToPx(this, 68);
        Bitmap logo = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon);
        String qrPath = new File(getCacheDir(), "idea_qr_" + groupInfo.getIdeaId() + "_" + imageWidth + ".jpeg").getPath();
        Bitmap qrc = QrCodeHelper.loadOrCreateQrBitmap(url, imageWidth,
                imageWidth, logo, qrPath);
        return qrc;
    }


    @Override
    public void onPreExecute(int id) {

    }

    @Override
    public void networkCallBack(int id, Bundle param, NetResponse resp) {
        // Only request id 1 is handled. A non-200 reply still applies the fallback background, and
        // the share panel opens in either case.
        if (id == 1) {
            if (resp.code == 200) {
                // The anonymous TypeToken subclass captures the generic List<ShareBackgroundBean>
                // type, which a class literal cannot express, for parseData.
                Type type = new TypeToken<List<ShareBackgroundBean>>() {
                }.getType();
                List<ShareBackgroundBean> ret = resp.parseData(type);
                applyBackground(ret);
            } else {
                applyBackground(null);
            }
            // Posted so the share panel opens only after the background is applied and laid out,
            // because createShareBitmap caches the poster it captures then.
            shareContentLayout.post(new Runnable() {
                @Override
                public void run() {
                    share();
                }
            });
        }
    }

    @Override
    public void onCancelled(int id) {

    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    /**
     * Cancels network work tied to this activity, deletes the temporary share PNG with errors
     * ignored, and recycles the poster bitmap, so neither may be used afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkManager.getInstance().cancel(this);
        if (shareBean != null && !TextUtils.isEmpty(shareBean.img_url)) {
            try {
                File file = new File(shareBean.img_url);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
            }
        }
        if (shareBitmap != null) {
            shareBitmap.recycle();
        }
    }
}
