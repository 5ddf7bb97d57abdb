/*
 * Drives a home-feed video card that shows a cover image, a title, a view count, a lesson-count
 * badge and cover tags, and it can host the one shared player that HmVideoManager hands out.
 * bindFeed resets the card for a new DoubleFeedBean. playVideo checks the network and on-screen
 * visibility, moves the shared player from its current parent into this card, and gives the
 * manager this view, the feed and the galaxy bean before it starts playback. On a mobile network
 * without permission it shows the manager's mobile-network prompt instead, and replays with force
 * once the user confirms. The addVideoPlayer and countVisible flags decide whether taps on the
 * mute button and on the badge act on the player or go to the listener.
 */
package com.netease.vopen.feature.home.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.nineoldandroids.animation.Animator
import com.nineoldandroids.animation.PropertyValuesHolder
import com.nineoldandroids.animation.ValueAnimator
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.vopen.R
import com.netease.vopen.app.AppSettings
import com.netease.vopen.beans.DoubleFeedBean
import com.netease.vopen.databinding.VideoViewBase
import com.netease.vopen.event.CountHolder
import com.netease.vopen.feature.home.widget.HmVideoManager
import com.netease.vopen.util.ViewUtils
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.ENTRYXBean
import com.netease.vopen.util.galaxy.bean.GalaxyBean
import com.netease.vopen.util.image.ImageLoader
import com.netease.vopen.util.net.NetworkUtil2
import com.netease.vopen.util.text.TextUtil

import de.greenrobot.event.EventBus

class HmVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated and attached in init, so it is set once the constructor has run; every access still
     * goes through safe calls.
     */
    private var binding: VideoViewBase? = null

    private var feedBean: DoubleFeedBean? = null
    private var galaxyBean: GalaxyBean? = null
    /**
     * True only after playVideo has put the shared player into this card's container. bindFeed
     * clears it, and setIsAddVideoPlayer lets callers set it from outside.
     */
    private var addVideoPlayer = false
    /**
     * The setter keeps three things in step: the icon, the shared player's mute state and, when
     * unmuting, a CountHolder event carrying the current CountHolder.count.
     */
    var mute: Boolean = true
        set(mute) {
            field = mute
            updateVolumeIcon()
            val videoPlayer = HmVideoManager.getInstance().getVideoPlayer()
            videoPlayer?.setMute(mute)
            if (!mute) {
                EventBus.getDefault().post(CountHolder(CountHolder.count))
            }
        }
    private var listener: VideoViewListener? = null
    /**
     * False while the badge shows the lesson count set by updateCourseCount, and true once
     * setPlayingState has run. The badge click reads it to choose between the primary and
     * secondary listener actions.
     */
    private var countVisible: Boolean = false

    init {
        initViews()
    }

    private fun initViews() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.hm_videoview, this, true)
        binding?.root?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Storing the player's position on the feed bean first means the listener sees the
                // current playback point when it reacts.
                saveCustomPosition()
                listener?.onViewClick()
            }
        })
        binding?.hmVideoviewMute?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Until this card holds the player there is nothing to mute, so the button acts
                // like a tap on the card.
                if (!addVideoPlayer) {
                    saveCustomPosition()
                    listener?.onViewClick()
                    return
                }

                // Going through the property setter also refreshes the icon and the player, not
                // just the field.
                mute = !mute
                reportVolumeStat()
            }
        })
        binding?.videoNumsTv?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Badge taps are ignored until a feed has been bound.
                if (feedBean == null) {
                    return
                }
                if (countVisible) {
                    listener?.onPrimaryAction()
                } else {
                    listener?.onSecondaryAction()
                }
            }
        })
    }

    /**
     * Runs each time the card shows a feed. It drops the player flag, forces mute, shows the
     * cover, and rebuilds the count, badge and tags from the new bean.
     */
    fun bindFeed(doubleFeedBean: DoubleFeedBean) {
        this.feedBean = doubleFeedBean
        addVideoPlayer = false
        // 默认播放静音
        mute = true
        setMuteImgVisibility(true)
        setCoverImageVisibility(true)
        ImageLoader.loadImage(binding?.hmVideoviewCoverSdv, doubleFeedBean.imageUrl)
        binding?.hmVideoviewTitleTv?.text = doubleFeedBean.title
        setCountVisibility(false)
        updateCourseCount()
        setCourseLayoutVisibility(false)
        // A reused card would otherwise keep the previous feed's tags next to the new ones.
        binding?.hmVideoviewBottomTagLl?.removeAllViews()
        var tagListForCover = doubleFeedBean.tagListForCover
        if (tagListForCover != null) {
            for (tagListrBean in tagListForCover) {
                binding?.hmVideoviewBottomTagLl?.let {
                    // Tags inflated here use the cover tag layout with a 7 dp corner radius.
                    binding?.hmVideoviewBottomTagLl?.addView(createTagView(tagListrBean, binding?.hmVideoviewBottomTagLl, R.layout.hm_cover_tag_layout, 7))
                }
            }
        }
    }

    /**
     * Shows the badge only for a CourseBean whose playCount is above 1. For example, playCount 12
     * gives the text "共12课时", and the text view's width is fixed to the measured width of that
     * string. Every other case hides the badge.
     */
    fun updateCourseCount() {
        val extInfoBean = this.feedBean?.extInfoBean
        if (extInfoBean is DoubleFeedBean.CourseBean) {
            val courseBean = extInfoBean as DoubleFeedBean.CourseBean
            if (courseBean.playCount > 1) {
                binding?.videoNumsTv?.text = "共${courseBean.playCount}课时"
                val titleWidth = binding?.videoNumsTv?.paint?.measureText("共${courseBean.playCount}课时")
                // The layout is reset to wrap_content width and 15 dp height, which undoes any
                // fixed width left by a previous title animation.
                val countLp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DeviceUtil.dpToPxApp(15))
                binding?.videoNumLayout?.layoutParams = countLp
                binding?.videoNumsTv?.width = titleWidth?.toInt()!!
                binding?.videoNumLayout?.visibility = View.VISIBLE
                // Puts the badge back into its lesson-count state so that a tap fires
                // onSecondaryAction.
                countVisible = false
            } else {
                binding?.videoNumLayout?.visibility = View.GONE
            }
        } else {
            binding?.videoNumLayout?.visibility = View.GONE
        }
    }

    /**
     * Both branches make the badge visible. While playing, the switch to the hint is animated;
     * otherwise the hint text and its measured width are set at once. Either way the badge click
     * then fires onPrimaryAction.
     */
    fun setPlayingState(playing: Boolean) {
        if (playing) {
            binding?.videoNumLayout?.visibility = View.VISIBLE
            animateTitle()
        } else {
            binding?.videoNumLayout?.visibility = View.VISIBLE
            binding?.videoNumsTv?.text = hintText
            binding?.videoNumsTv?.paint?.measureText(hintText)?.let { binding?.videoNumsTv?.width = it.toInt() }
        }
        countVisible = true
    }

    private fun animateTitle() {
        val text = binding?.videoNumsTv?.text
        // Leaves the badge alone when the hint is already showing, so repeated calls do not
        // restart the animation.
        if (text == hintText) {
            return
        }

        val layout = binding?.videoNumLayout
        if (layout != null) {
            val start = layout.getWidth()
            // The target width is the measured hint width plus 10 dp and 8 dp of extra space
            // around the text.
            val expectedWidth = binding?.videoNumsTv?.paint?.measureText(hintText)?.toInt()!! + DeviceUtil.dpToPxApp(10) + DeviceUtil.dpToPxApp(8)
            val anim1 = ValueAnimator()
            anim1.setDuration(300L)
            anim1.setInterpolator(LinearInterpolator())
            // One animator drives two named values over 300 ms: the layout width, from its current
            // value to the target, and the text alpha, from 1 to 0. The update listener reads each
            // value back by name.
            anim1.setValues(PropertyValuesHolder.ofInt("width", start, expectedWidth),
                    PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f))
            anim1.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    val width = animation.getAnimatedValue("width") as Int
                    val alpha = animation.getAnimatedValue("alpha") as Float
                    // A new LayoutParams is built on every frame, keeping the 15 dp height while
                    // the width grows or shrinks.
                    val lp = LinearLayout.LayoutParams(width, DeviceUtil.dpToPxApp(15))
                    binding?.videoNumLayout?.layoutParams = lp
                    binding?.videoNumsTv?.setAlpha(alpha)
                }
            })

            anim1.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    // Once the old text has faded out, the hint is swapped in while still
                    // invisible and aligned right. The second animator then fades it back in over
                    // another 300 ms.
                    binding?.videoNumLayout?.gravity = Gravity.RIGHT

                    val width = binding?.videoNumsTv?.paint?.measureText(hintText)
                    binding?.videoNumsTv?.text = hintText
                    binding?.videoNumsTv?.width = width?.toInt()!!

                    // 淡入提示文字
                    val anim2 = ValueAnimator.ofFloat(0f, 1f)
                    anim2.setDuration(300L)
                    anim2.setInterpolator(LinearInterpolator())

                    anim2.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                        override fun onAnimationUpdate(animation: ValueAnimator) {
                            val alpha = animation.getAnimatedValue() as Float
                            binding?.videoNumsTv?.setAlpha(alpha)
                        }
                    })
                    anim2.start()
                }

                override fun onAnimationCancel(animation: Animator) {}
            })
            anim1.start()
        }
    }

    /**
     * Counts of 10000 or more are shown in units of 万. For example, 25000 becomes
     * formatDecimalAlt(2.5) + "万", and 9999 stays "9999". A count of zero, a negative count or no
     * bound feed gives "新发布".
     */
    private fun getCount(): String {
        val feedBean = feedBean
        if (feedBean != null && feedBean.viewCount > 0) {
            if (feedBean.viewCount >= 10000) {
                return TextUtil.formatDecimalAlt(feedBean.viewCount / 10000.0) + "万"
            } else {
                return feedBean.viewCount.toString() + ""
            }
        }
        return "新发布"
    }

    private fun createTagView(tagListrBean: DoubleFeedBean.TagListrBean, container: ViewGroup?, layoutId: Int, radius: Int): View {
        // The view is inflated with attachToRoot false, so the caller decides where to add it.
        val view = LayoutInflater.from(context).inflate(layoutId, container, false) as LinearLayout
        val hmTagLayout = view.findViewById<LinearLayout>(R.id.hm_tag_layout)!!
        hmTagLayout.setPadding(DeviceUtil.dpToPxApp(5), 0, DeviceUtil.dpToPxApp(5), 0)
        val hmTagImage = view.findViewById<SimpleDraweeView>(R.id.hm_tag_image)!!
        val hmTagName = view.findViewById<TextView>(R.id.hm_tag_name)!!
        hmTagImage.visibility = View.VISIBLE

        //背景色
        try {
            if (TextUtils.isEmpty(tagListrBean.bgColor)) {
                hmTagLayout.setBackgroundResource(R.drawable.bg_66e5e5ea_7)
            } else {
                val s = tagListrBean.bgColor
                val drawable = GradientDrawable()
                // 设置圆角
                drawable.cornerRadius = DeviceUtil.dpToPxApp(radius).toFloat()
                drawable.setColor(Color.parseColor(s))
                hmTagLayout.background = drawable
            }
        } catch (e: Exception) {
            hmTagLayout.setBackgroundResource(R.drawable.bg_66e5e5ea_7)
        }

        //ICON
        if (TextUtils.isEmpty(tagListrBean.tagImg)) {
            hmTagImage.visibility = View.GONE
        } else {
            hmTagImage.visibility = View.VISIBLE
            ImageLoader.loadImage(hmTagImage, tagListrBean.tagImg)
        }

        // The text colour follows the same rule: the default colour when the value is empty or
        // cannot be parsed.
        try {
            hmTagName.text = tagListrBean.tagName
            if (TextUtils.isEmpty(tagListrBean.fontColor)) {
                hmTagName.setTextColor(ContextCompat.getColor(context, R.color.color_993c3c43))
            } else {
                hmTagName.setTextColor(Color.parseColor(tagListrBean.fontColor))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            hmTagName.setTextColor(ContextCompat.getColor(context, R.color.color_993c3c43))
        }
        // Each created tag makes the bottom tag row visible.
        setCoverVisibility(false)
        return view
    }

    fun playVideo(force: Boolean = false) {
        // Mute is reset and the cover shown even when the checks below return early.
        mute = true
        setMuteImgVisibility(true)
        setCoverImageVisibility(true)
        if (!NetworkUtil2.isNetworkAvailable()) {
            return
        }
        if (!isVisibleOnScreen()) {
            return
        }
        // force skips the Wi-Fi and mobile-data setting checks; the mobile-network prompt uses it
        // after the user confirms.
        if (force || NetworkUtil2.isWifi(context)
            || AppSettings.isPlay2g3g(context)) {
            val feedBean = this.feedBean
            if (feedBean != null) {
                val videoPlayer = HmVideoManager.getInstance().getVideoPlayer()
                // The manager hands out a single player view. A View can have only one parent, so
                // it is detached from the card that held it before being added here.
                val parent: ViewParent? = videoPlayer?.parent
                if (parent is ViewGroup) {
                    parent.removeView(videoPlayer)
                }
                addVideoPlayer = true
                binding?.hmVideoviewContainer?.addView(videoPlayer)
                // The manager gets the galaxy bean, this view and the feed before playVideo so
                // that playback reports and controls the right card.
                val videoManager = HmVideoManager.getInstance()
                videoManager.setGalaxyBean(galaxyBean)
                videoManager.setVideoView(this)
                videoManager.setFeedBean(feedBean)
                videoManager.playVideo()
                setCourseLayoutVisibility(false)
            }
        } else {
            showMobileNetView()
        }
    }

    /**
     * 显示移动网络页面
     */
    private fun showMobileNetView() {
        // Shows the shared prompt inside the picture container and hides the bottom container
        // while it is up. Dismissing the prompt shows the bottom container again, and confirming
        // it replays with force.
        val mobileNetView = HmVideoManager.getInstance().getMobileNetView()
        HmVideoManager.getInstance().setVideoView(this)
        if (mobileNetView != null) {
            // dismiss is called before the prompt is re-added, which resets it from an earlier
            // card.
            mobileNetView.dismiss()
        }
        binding?.hmVideoviewPicContainer?.addView(mobileNetView)
        mobileNetView?.visibility = View.VISIBLE
        setCourseLayoutVisibility(true)
        mobileNetView?.setOnMobileNetListener(object : HmVideoMobileNetView.OnMobileNetListener {
            override fun onDismissed() {
                setCourseLayoutVisibility(false)
            }

            override fun onConfirmed() {
                playVideo(true)
            }

        })
        // The prompt's permission and selection state are reset on each showing before the column
        // and video size are filled in.
        mobileNetView?.resetPlayPermission()
        mobileNetView?.setColumn(galaxyBean?.column)
        mobileNetView?.updateSelectIcon(false)

        // 设置流量
        val extInfoBean = this.feedBean?.extInfoBean
        // Only a CourseBean supplies a size, taken from its mp4Size, for the data-use notice.
        if (extInfoBean is DoubleFeedBean.CourseBean) {
            val courseBean = extInfoBean as DoubleFeedBean.CourseBean
            mobileNetView?.setVideoSize(courseBean.mp4Size)
        }
    }

    fun isVisibleOnScreen(): Boolean {
        // The threshold comes from the manager, so every card applies the same visibility rule.
        return ViewUtils.isViewVisible(binding?.hmVideoviewContainer, HmVideoManager.getVisibleThreshold())
    }

    /**
     * The volume argument is not read; updateVolumeIcon reads deviceVolume from the player itself.
     */
    fun setDeviceVolume(volume: Int) = updateVolumeIcon()

    fun saveCustomPosition() {
        val feedBean = feedBean
        if (feedBean != null) {
            val videoPlayer = HmVideoManager.getInstance().getVideoPlayer()
            // Saves 0 when the manager has no player.
            feedBean.customPosition = videoPlayer?.currentPosition ?: 0L
        }
    }

    /**
     * true hides the tag row with INVISIBLE, so it keeps its space; false shows it.
     */
    fun setCoverVisibility(visibler: Boolean) {
        if (visibler) {
            binding?.hmVideoviewBottomTagLl?.visibility = View.INVISIBLE
        } else {
            binding?.hmVideoviewBottomTagLl?.visibility = View.VISIBLE
        }
    }

    /**
     * true hides the count icon and text; false fills them from getCount.
     */
    fun setCountVisibility(visible: Boolean) {
        if (visible) {
            binding?.hmVideoviewCountIv?.visibility = View.GONE
            binding?.hmVideoviewCountTv?.visibility = View.GONE
        } else {
            val text = getCount()
            if (text.isEmpty()) {
                binding?.hmVideoviewCountIv?.visibility = View.GONE
                binding?.hmVideoviewCountTv?.visibility = View.GONE
            } else {
                binding?.hmVideoviewCountTv?.text = text
                binding?.hmVideoviewCountIv?.visibility = View.VISIBLE
                binding?.hmVideoviewCountTv?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * true hides the bottom container; false shows it.
     */
    fun setCourseLayoutVisibility(visible: Boolean) {
        if (visible) {
            binding?.bottomContainer?.visibility = View.GONE
        } else {
            binding?.bottomContainer?.visibility = View.VISIBLE
        }
    }

    fun setIsAddVideoPlayer(isAdd: Boolean) {
        addVideoPlayer = isAdd
    }

    fun getIsAddVideoPlayer(): Boolean {
        return addVideoPlayer
    }

    fun setCoverImageVisibility(visible: Boolean) {
        binding?.hmVideoviewCoverSdv?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Picks one of three icons. When muted it shows the closed icon. When unmuted with device
     * volume 0 it shows the mute icon. Otherwise, including when there is no player, it shows the
     * open icon.
     */
    private fun updateVolumeIcon() {
        if (mute) {
            binding?.hmVideoviewMute?.setImageResource(R.drawable.icon_voice_close)
        } else {
            val volume = HmVideoManager.getInstance().getVideoPlayer()?.deviceVolume
            if (volume == null || volume != 0) {
                binding?.hmVideoviewMute?.setImageResource(R.drawable.icon_voice_open)
            } else {
                binding?.hmVideoviewMute?.setImageResource(R.drawable.icon_voice_mute)
            }
        }
    }

    private fun setMuteImgVisibility(visible: Boolean) {
        if (visible) {
            binding?.hmVideoviewMute?.visibility = View.VISIBLE
        } else {
            binding?.hmVideoviewMute?.visibility = View.GONE
        }
    }

    fun setGalaxyBean(galaxyBean: GalaxyBean?) {
        this.galaxyBean = galaxyBean
    }

    /**
     * Sends one entry event for each mute toggle made while this card holds the player, tagged
     * with the galaxy bean's column.
     */
    private fun reportVolumeStat() {
        val bean = ENTRYXBean()
        bean.tag = "大卡片音量键"
        bean.column = galaxyBean?.column
        bean._pm = "自动播放卡片"
        bean._pt = "首页"
        GalaxyReporter.reportEntryx(bean)
    }

    fun setOnVideoViewListener(videoViewListener: VideoViewListener) {
        this.listener = videoViewListener
    }

    /**
     * onViewClick comes from a card tap, or from a mute tap before the player is attached. The
     * badge tap fires onPrimaryAction after setPlayingState and onSecondaryAction while the lesson
     * count shows.
     */
    interface VideoViewListener {
        fun onViewClick()
        fun onPrimaryAction()
        fun onSecondaryAction()
    }

    companion object {
        private const val LOG_TAG = "HmVideoView"

        /**
         * animateTitle checks for this exact string to tell whether the badge already shows the
         * hint.
         */
        private val hintText = "进⼊详情观看下⼀集"
    }
}
