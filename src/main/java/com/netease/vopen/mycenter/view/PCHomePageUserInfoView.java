/*
 * Shows a user's profile header on a home page from a PCHeaderBean and forwards taps on the
 * avatar, the follow counts and the medal entry to one OnActionListener. init inflates the layout,
 * looks up each child view once and wires the four clickable ones. bindData then fills the views.
 * It loads the avatar and a blurred copy of it as the background, picks the gender icon and the
 * default signature, and lays out the city, career, school and age line with dividers between
 * shown items. The bound bean is kept so medal clicks can report its userId and nickname.
 * lastAvatar holds the last loaded URL so that rebinding the same avatar skips both image loads.
 */
package com.netease.vopen.mycenter.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.mycenter.m.PCHeaderBean;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.util.image.ImageCompressUtil;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.blur.BlurPostprocessor;

public class PCHomePageUserInfoView extends RelativeLayout implements View.OnClickListener {

    /**
     * Assigned once in init from the inflated layout. The point views are the divider dots placed
     * before career status, school and age; city has none.
     */
    public TextView tvCareerStatus, tvSchool, tvAge,tvCity;
    public View pointCareerStatus, pointSchool, pointAge;

    public TextView signature;

    public TextView tvFollowers, tvFollowing;
    public SimpleDraweeView avatar;

    public ImageView ivGender;
    public SimpleDraweeView bgImageView;

    private View maskView;
    public OnActionListener actionListener;

    /**
     * URL of the avatar last sent to the image loader, or null after binding an empty avatar.
     * bindData compares against it to skip reloading an unchanged avatar and its blurred
     * background.
     */
    private String lastAvatar;

    public TextView mMedalEntryTextView;

    public interface OnActionListener{

        void onHomePageFollowClick();
        void onHomePageFollowersClick();
        void onHomePageAvatarClick();
        void onMedalClick(String userId, String nickname);
    }

    public PCHomePageUserInfoView(Context context) {
        super(context);
        init(context);
    }

    public PCHomePageUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PCHomePageUserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context)
    {
        // Inflate the layout for this view
        LayoutInflater.from(context).inflate(R.layout.pc_myself_page_header_layout, this);

        bgImageView = (SimpleDraweeView) findViewById(R.id.user_info_bg_iv);
        maskView = findViewById(R.id.mask_view);
        avatar = (SimpleDraweeView) findViewById(R.id.pc_avatar);
        ivGender = (ImageView) findViewById(R.id.user_gender);
        signature = (TextView) findViewById(R.id.signature);
        tvCity = (TextView) findViewById(R.id.city);
        tvCareerStatus = (TextView) findViewById(R.id.career_status);
        tvSchool = (TextView) findViewById(R.id.school);
        tvAge = (TextView) findViewById(R.id.age_region);

        pointCareerStatus = findViewById(R.id.info_divider_point_career_status);
        pointSchool = findViewById(R.id.info_divider_point_school);
        pointAge = findViewById(R.id.info_divider_point_age_region);

        tvFollowing = (TextView) findViewById(R.id.following);
        tvFollowers = (TextView) findViewById(R.id.followers);

        mMedalEntryTextView = (TextView) findViewById(R.id.medal_entry_tv);
        // Only these four children receive clicks here, and onClick dispatches on their ids.
        mMedalEntryTextView.setOnClickListener(this);
        avatar.setOnClickListener(this);
        tvFollowing.setOnClickListener(this);
        tvFollowers.setOnClickListener(this);

    }

    /**
     * Last bean passed to bindData, null until the first call. onClick reads userId and nickname
     * from it.
     */
    private PCHeaderBean mHeaderBean;

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.medal_entry_tv:
            {
                if (actionListener != null)
                {
                    // If bindData has not run yet, the medal callback receives empty strings
                    // rather than null.
                    String userId = mHeaderBean != null ? mHeaderBean.userId : "";
                    String nickname = mHeaderBean != null ? mHeaderBean.nickname : "";
                    actionListener.onMedalClick(userId, nickname);
                }
            }
                break;
            case R.id.pc_avatar:
            {
                if(actionListener != null)
                {
                    actionListener.onHomePageAvatarClick();
                }
            }
                break;
            case R.id.following:
            {
                if(actionListener != null)
                {
                    actionListener.onHomePageFollowClick();
                }
            }
                break;
            case R.id.followers:
            {
                if(actionListener != null)
                {
                    actionListener.onHomePageFollowersClick();
                }
            }
                break;
        }
    }

    public void setOnActionListener(OnActionListener actionListener)
    {
        this.actionListener = actionListener;
    }

    /**
     * The bean must be non-null, because every branch below dereferences it.
     */
    public void bindData(final PCHeaderBean headerBean)
    {
        mHeaderBean = headerBean;
        // With no avatar URL, the default drawable is shown and the background is cleared with an
        // empty URI. lastAvatar is cleared so the next non-empty URL reloads.
        if(TextUtils.isEmpty(headerBean.header_url))
        {
            lastAvatar = null;
            // default avatar drawable resource
            avatar.setImageURI(Uri.parse("res:///2130838283"));
            bgImageView.setImageURI(Uri.parse(""));
        }
        else if(lastAvatar == null || !lastAvatar.equals(headerBean.header_url))
        {
            // Example: binding URL A twice loads it once. Binding A, then an empty URL, then A
            // loads A twice, because the empty branch nulls lastAvatar.
            lastAvatar = headerBean.header_url;
            // The requested size uses the avatar width dimension for both sides. The same resized
            // URL feeds the blurred background and the avatar, and the avatar also gets the
            // original URL as a second argument.
            String url50 = ImageCompressUtil.getResizedUrl(headerBean.header_url,getResources().getDimensionPixelSize(R.dimen.pc_my_home_page_header_avatar_size_w), getResources().getDimensionPixelSize(R.dimen.pc_my_home_page_header_avatar_size_w));
            // The background is decoded as a square a quarter of the screen width, e.g. 270x270 on
            // a 1080-pixel-wide screen, before the blur is applied.
            setBlurBg(url50, ScreenUtils.screenWidth / 4, ScreenUtils.screenWidth / 4);
            ImageLoader.loadImage(avatar, url50, headerBean.header_url);
        }
        // A gender of -1 hides the icon; 0 selects the female drawable and any other value the
        // male one.
        if(headerBean.gender == -1)
        {
            ivGender.setVisibility(GONE);
        }
        else
        {
            ivGender.setVisibility(VISIBLE);
            ivGender.setBackgroundResource(headerBean.gender == 0?R.drawable.pc_user_gender_female:R.drawable.pc_user_gender_male);
        }

        if(TextUtils.isEmpty(headerBean.signature))
        {
            // An empty signature falls back to one of two default strings, chosen by whether
            // userId equals VopenApp.getUserEmail(). userId must therefore be non-null whenever
            // the signature is empty.
            signature.setText(headerBean.userId.equals(VopenApp.getUserEmail())?R.string.pc_my_page_default_signature:R.string.pc_friend_page_default_signature);
        }
        else
        {
            signature.setText(headerBean.signature);
        }

        setPrivateInfo(headerBean);

        // The same public setters can refresh the counts later without a full bindData.
        setFollowerCount(headerBean.followerCount);
        setFollowedCount(headerBean.followeeCount);

        // Zero and negative medal counts both display as 0.
        if (headerBean.medalCount > 0)
        {
            mMedalEntryTextView.setText(getResources().getString(R.string.medal_entry_count, headerBean.medalCount));
        }
        else
        {
            mMedalEntryTextView.setText(getResources().getString(R.string.medal_entry_count, 0));
        }

    }

    /**
     * Fills the pc_header_follower_num string through String.format, so that resource must hold a
     * format specifier that accepts an int.
     */
    public void setFollowerCount(int followerCount)
    {
        tvFollowers.setText(String.format(getContext().getString(R.string.pc_header_follower_num), followerCount));
    }

    public void setFollowedCount(int followedCount)
    {
        // Same as setFollowerCount, but uses the pc_header_follow_num string and the tvFollowing
        // view.
        tvFollowing.setText(String.format(getContext().getString(R.string.pc_header_follow_num), followedCount));
    }


    /**
     * Shows city, career status, school and age in that order and hides the empty ones. hasShow
     * records whether any earlier item is visible, so a divider dot appears only between two shown
     * items. Example: with an empty city, career "Student", school "X" and an empty age, career's
     * dot is hidden, school's dot is shown, and age and its dot are hidden.
     */
    private void setPrivateInfo(PCHeaderBean headerBean) {
        boolean hasShow = false;
        if(!TextUtils.isEmpty(headerBean.city))
        {
            tvCity.setVisibility(VISIBLE);
            tvCity.setText(headerBean.city);
            hasShow = true;
        }
        else
        {
            tvCity.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(headerBean.careerStatus)) {
            tvCareerStatus.setVisibility(VISIBLE);
            pointCareerStatus.setVisibility(hasShow ? VISIBLE : GONE);
            tvCareerStatus.setText(headerBean.careerStatus);
            hasShow = true;
        } else {
            tvCareerStatus.setVisibility(GONE);
            pointCareerStatus.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(headerBean.school)) {
            tvSchool.setVisibility(VISIBLE);
            pointSchool.setVisibility(hasShow ? VISIBLE : GONE);
            tvSchool.setText(headerBean.school);
            hasShow = true;
        } else {
            tvSchool.setVisibility(GONE);
            pointSchool.setVisibility(GONE);
        }

        // Age is the last item, so hasShow is not updated after it.
        if (!TextUtils.isEmpty(headerBean.age)) {
            tvAge.setVisibility(VISIBLE);
            pointAge.setVisibility(hasShow ? VISIBLE : GONE);
            tvAge.setText(headerBean.age);
        } else {
            tvAge.setVisibility(GONE);
            pointAge.setVisibility(GONE);
        }
    }

    private void setBlurBg(String path, int width, int height)
    {
        // Loads path into the background view at the given resize dimensions, with a
        // BlurPostprocessor built with the argument 8 applied to the decoded image.
        ImageLoader.loadProcessedImage(path, bgImageView, new ResizeOptions(width, height), new BlurPostprocessor(getContext(), 8));
    }

}
