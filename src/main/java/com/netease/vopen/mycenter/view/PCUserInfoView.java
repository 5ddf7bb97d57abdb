/*
 * Shows a user header, or a sign-in prompt when logged out, and forwards taps on its parts to one
 * OnActionListener. init inflates the layout and wires each clickable child to onClick, which
 * dispatches by view id. updateUI switches between the login and no-login layouts and clears the
 * images when logged out. bindData fills the nickname, counts, gender, medal count, avatar and
 * blurred avatar background from a PCHeaderBean. setFireFlyVisible toggles the firefly entry and
 * shows its guide overlay the first time it becomes visible, recording that in ConfigCache.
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
import com.netease.vopen.mycenter.m.PCHeaderBean;
import com.netease.vopen.storage.prefs.ConfigCache;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.blur.BlurPostprocessor;
import com.netease.vopen.view.guide.GuideView;
import com.netease.vopen.view.guide.offset.TranslateOffset;
import com.netease.vopen.view.guide.position.Position;

public class PCUserInfoView extends RelativeLayout implements View.OnClickListener
{

    public TextView nickname;
    public SimpleDraweeView avatar;
    public ImageView ivGender;
    public TextView followView;
    public TextView followedView;

    public View avatarContainer;

    public View loginLayout;
    public View noLoginLayout;
    public SimpleDraweeView bgImageView;

    private View maskView;

    public OnActionListener actionListener;

    private View mFireFlyView;

    /**
     * Last bean passed to bindData. Medal clicks read userId and nickname from it and fall back to
     * empty strings while it is null.
     */
    private PCHeaderBean mHeaderBean = null;

    public TextView mMedalEntryTextView;

    public interface OnActionListener
    {

        void onLoginClick();

        void onUserInfoClick();

        void onFollowsClick();

        void onFollowedClick();

        void onFireFlyClick();

        void onAvatarClick();
        void onMedalClick(String userId, String nickname);
    }

    public PCUserInfoView(Context context)
    {
        super(context);
        init(context);
    }

    public PCUserInfoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public PCUserInfoView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context)
    {
        // In the layout editor nothing is inflated and each child field stays null. The other
        // methods dereference these fields, so they work only outside edit mode.
        if (!isInEditMode())
        {
            // Inflate the layout for this view
            View view = LayoutInflater.from(context).inflate(R.layout.pc_user_info_view, this);

            bgImageView = (SimpleDraweeView) findViewById(R.id.user_info_bg_iv);
            maskView = findViewById(R.id.mask_view);
            avatarContainer = view.findViewById(R.id.avatar_container);
            avatar = (SimpleDraweeView) view.findViewById(R.id.pc_avatar);
            nickname = (TextView) view.findViewById(R.id.nickname);
            ivGender = (ImageView) view.findViewById(R.id.user_gender);
            followView = (TextView) view.findViewById(R.id.following);
            followedView = (TextView) view.findViewById(R.id.followers);

            noLoginLayout = view.findViewById(R.id.no_login_layout);
            loginLayout = view.findViewById(R.id.login_layout);
            mFireFlyView = findViewById(R.id.firefly_menu);
            mMedalEntryTextView = (TextView) view.findViewById(R.id.medal_entry_tv);
            mMedalEntryTextView.setOnClickListener(this);
            avatarContainer.setOnClickListener(this);
            followView.setOnClickListener(this);
            followedView.setOnClickListener(this);
            nickname.setOnClickListener(this);
            mFireFlyView.setOnClickListener(this);

            // The sign-in tip is looked up inside noLoginLayout, and a tap on it leads to
            // onLoginClick.
            View tipView = noLoginLayout.findViewById(R.id.no_login_layout_tip);
            tipView.setOnClickListener(this);
        }
    }

    /**
     * A logged-out call clears both images, hides the mask and the gender icon, and resets the
     * medal label to 0. A later bindData shows the gender icon and images again regardless of
     * login state.
     */
    public void updateUI(boolean login)
    {
        if (login)
        {
            loginLayout.setVisibility(View.VISIBLE);
            noLoginLayout.setVisibility(View.GONE);
            ivGender.setVisibility(VISIBLE);
        }
        else
        {
            // INVISIBLE keeps the login layout measured and occupying its space while hidden,
            // unlike GONE.
            loginLayout.setVisibility(View.INVISIBLE);
            noLoginLayout.setVisibility(View.VISIBLE);
            ivGender.setVisibility(GONE);
            avatar.setImageURI(Uri.parse(""));
            bgImageView.setImageURI(Uri.parse(""));
            maskView.setVisibility(View.GONE);
            mMedalEntryTextView.setText(getResources().getString(R.string.medal_entry_count, 0));
        }
    }

    /**
     * Does not check login state, and the bean must be non-null. No previous URL is tracked here,
     * so each call with a non-empty avatar URL issues new avatar and background loads.
     */
    public void bindData(PCHeaderBean headerBean)
    {
        this.mHeaderBean = headerBean;

        if(TextUtils.isEmpty(headerBean.header_url))
        {
            // With no avatar URL, the mask is hidden and the background is cleared with an empty
            // URI.
            maskView.setVisibility(View.GONE);
            // default avatar drawable resource
            avatar.setImageURI(Uri.parse("res:///2130838283"));
            bgImageView.setImageURI(Uri.parse(""));
        }
        else
        {
            // The avatar width dimension is used for both sides of the requested image. The same
            // resized URL feeds the background, decoded as a square a quarter of the screen width,
            // and the avatar, which also receives the original URL.
            String url100 = BitmapUtils.buildImageUrl(headerBean.header_url, getResources().getDimensionPixelSize(R.dimen.pc_header_avatar_size_w), getResources().getDimensionPixelSize(R.dimen.pc_header_avatar_size_w));
            setBlurBg(url100, ScreenUtils.screenWidth / 4, ScreenUtils.screenWidth / 4);
            ImageLoader.loadImage(avatar, url100, headerBean.header_url);
            // The mask is shown only while a real avatar and background are loaded.
            maskView.setVisibility(View.VISIBLE);
        }
        nickname.setText(headerBean.nickname);
        followView.setText(String.format(getContext().getString(R.string.pc_header_follow_num), headerBean.followeeCount));
        followedView.setText(String.format(getContext().getString(R.string.pc_header_follower_num), headerBean.followerCount));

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

        // Counts of zero or below display as 0.
        if (headerBean.medalCount > 0)
        {
            mMedalEntryTextView.setText(getResources().getString(R.string.medal_entry_count, headerBean.medalCount));
        }
        else
        {
            mMedalEntryTextView.setText(getResources().getString(R.string.medal_entry_count, 0));
        }
    }

    private void setBlurBg(String path, int width, int height)
    {
        ImageLoader.loadProcessedImage(path, bgImageView, new ResizeOptions(width, height), new BlurPostprocessor(getContext(), 8));
    }

    @Override
    public void onClick(View v)
    {
        // Each case calls its callback only when a listener is set; otherwise the click is
        // dropped.
        switch (v.getId())
        {
            case R.id.firefly_menu:
            {
                if (actionListener != null)
                {
                    actionListener.onFireFlyClick();
                }
            }
                break;

            case R.id.medal_entry_tv:
                if (actionListener != null)
                {
                    String userId = mHeaderBean != null ? mHeaderBean.userId : "";
                    String nickname = mHeaderBean != null ? mHeaderBean.nickname : "";
                    // Like the home page view, this passes the bound profile's ids, or empty
                    // strings before the first bindData call.
                    actionListener.onMedalClick(userId, nickname);
                }
                break;

            case R.id.avatar_container:
            {
                if (actionListener != null)
                {
                    actionListener.onAvatarClick();
                }
            }
            break;

            case R.id.following:
            {
                if (actionListener != null)
                {
                    actionListener.onFollowsClick();
                }
            }
            break;

            case R.id.followers:
            {
                if (actionListener != null)
                {
                    actionListener.onFollowedClick();
                }
            }
            break;

            case R.id.nickname:
            {
                if (actionListener != null)
                {
                    actionListener.onUserInfoClick();
                }
            }
            break;
            // This is the last case, so the missing break has no effect.
            case R.id.no_login_layout_tip:
            {
                if (actionListener != null)
                {
                    actionListener.onLoginClick();
                }
            }

        }
    }


    public void setOnActionListener(OnActionListener actionListener)
    {
        this.actionListener = actionListener;
    }

    /**
     * The guide appears at most once: the flag is stored right after the first visible call and
     * checked on each later call. Hiding the entry never sets the flag, so the guide waits until
     * the entry is first shown.
     */
    public void setFireFlyVisible(boolean visible)
    {
        mFireFlyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible && !ConfigCache.isFireflyGuideShown())
        {
            showFireflyEntranceGuide();
            ConfigCache.setFireflyGuideShown();
        }
    }

    private void showFireflyEntranceGuide()
    {
        // Attaches the guide_firefly_entrance layout to the firefly entry view with the given
        // offset and position, then shows it.
        new GuideView(getContext()).attach(mFireFlyView, R.layout.guide_firefly_entrance,
                new TranslateOffset(-20.0F, 20.0F), new Position(0.0F, 0.0F)).show();
    }

}
