/*
 * Shows a card for one subscription account with an avatar, name, description, subscriber and
 * content counts, and a follow button. Both constructors run initViews, which inflates the layout
 * into this LinearLayout and caches its child views. bind then fills those views from one SubInfo
 * and installs the click handlers. Tapping the avatar opens the subscription detail page; tapping
 * the follow button follows or unfollows through SubscribeManager2 and then calls reportFollow.
 * Both handlers read the column, and reportFollow reads the rec point, from the hosting
 * BaseActivity's outer galaxy data when it exists.
 */
package com.netease.vopen.feature.audio.newaudio.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.vopen.R
import com.netease.vopen.common.activity.BaseActivity
import com.netease.vopen.feature.audio.beans.SubInfo
import com.netease.vopen.feature.subscribe.SubscribeDetailActivity
import com.netease.vopen.util.ViewUtils
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.FOLLOWXBean
import com.netease.vopen.util.galaxy.bean.GalaxyBean
import com.netease.vopen.util.image.ImageLoader
import com.netease.vopen.util.image.ImageUtils
import com.netease.vopen.util.subscribe.SubscribeManager2
import com.netease.vopen.util.text.TextUtil
import com.netease.vopen.widget.FollowButton

class SubscribeInfoCard(context: Context?, attributeSet: AttributeSet?, i: Int) : LinearLayout(context, attributeSet, i) {

    private var avatar: SimpleDraweeView? = null
    private var descView: TextView? = null
    private var followButton: FollowButton? = null
    private var nameView: TextView? = null
    private var numberLine: View? = null
    private var subscribeCountView: TextView? = null

    private var countView: TextView? = null

    /**
     * Holds the last bound item, and the follow click reads it at tap time, so a later bind
     * changes what the button acts on.
     */
    private var subInfo: SubInfo? = null

    constructor(context: Context?, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    /**
     * Runs for both constructors, so the child view fields are set before any bind call.
     */
    init {
        initViews()
    }

    private fun initViews() {
        // attachToRoot is true, so the layout's views become children of this card and the
        // returned view is the card itself.
        val view = LayoutInflater.from(context).inflate(R.layout.subscribe_info_layout,
                this, true)
        avatar = view.findViewById<View>(R.id.subscribe_avatar) as SimpleDraweeView
        nameView = view.findViewById<View>(R.id.subscribe_name) as TextView
        descView = view.findViewById<View>(R.id.subscribe_des) as TextView
        subscribeCountView = view.findViewById<View>(R.id.number_subscribe) as TextView
        numberLine = view.findViewById(R.id.number_line)
        countView = view.findViewById<View>(R.id.number_content) as TextView
        followButton = view.findViewById<View>(R.id.subscribe_follow) as FollowButton
    }

    fun bind(subscribeBean: SubInfo) {
        this.subInfo = subscribeBean
        // Requests the logo sized for 48x48 dp.
        ImageLoader.loadImage(avatar, ImageUtils.buildImageUrlByDp(subscribeBean.subscribeLogo, 48, 48))
        nameView?.text = subscribeBean.subscribeName
        descView?.text = subscribeBean.description
        // A zero subscriber count hides both the subscriber text and the separator line.
        if (subscribeBean.subscribers != 0) {
            subscribeCountView?.visibility = View.VISIBLE
            numberLine?.visibility = View.VISIBLE
            val subscribersText = TextUtil.formatCountAlt(subscribeBean.subscribers)
            subscribeCountView?.text = context.getString(R.string.count_subscribe, subscribersText)
        } else {
            subscribeCountView?.visibility = View.GONE
            numberLine?.visibility = View.GONE
        }
        // This block runs after the subscriber block, so numberLine ends up visible only when
        // contentCount is non-zero, whatever the subscriber count is.
        if (subscribeBean.contentCount != 0) {
            countView?.visibility = View.VISIBLE
            numberLine?.visibility = View.VISIBLE
            countView?.text = context.getString(R.string.count_content, subscribeBean.contentCount)
        } else {
            countView?.visibility = View.GONE
            numberLine?.visibility = View.GONE
        }
        avatar?.setOnClickListener { view ->
            val galaxyBean = GalaxyBean()
            // Any failure while finding the activity is printed and ignored, which leaves the
            // bean's column unset.
            try {
                val activity = ViewUtils.getActivity(view)
                if (activity is BaseActivity) {
                    val actGalaxy = activity.actOuterGalaxy
                    if (actGalaxy != null) {
                        galaxyBean.column = actGalaxy.column
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            SubscribeDetailActivity.start(context, subscribeBean.subscribeId, galaxyBean)
        }
        // The button's followed or unfollowed look is set only here, from the bound item's
        // isFollow.
        updateFollowState(subscribeBean)
        followButton?.setOnClickListener { view ->
            if (subInfo == null) {
                return@setOnClickListener
            }
            // Stays empty when the view is not inside a BaseActivity or the activity has no outer
            // galaxy data.
            var column = ""
            try {
                val activity = ViewUtils.getActivity(view)
                if (activity is BaseActivity) {
                    val actGalaxy = activity.actOuterGalaxy
                    if (actGalaxy != null) {
                        column = actGalaxy.column
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // An item that is already followed gets unfollowed, otherwise it gets followed, and
            // each path reports its own action string.
            if (subInfo == null || subInfo!!.isFollow) {
                SubscribeManager2.unfollow(subInfo!!.subscribeId, subInfo!!.subscribeName)
                reportFollow(subInfo!!.subscribeId, "unfollow", column)
                return@setOnClickListener
            }
            SubscribeManager2.follow(subInfo!!.subscribeId, subInfo!!.subscribeName, context, true)
            reportFollow(subInfo!!.subscribeId, "follow", column)
        }
    }

    private fun updateFollowState(subInfo: SubInfo) {
        if (!subInfo.isFollow) {
            followButton?.showUnfollowed()
        } else {
            followButton?.showFollowed()
        }
    }

    /**
     * Builds a FOLLOWXBean from the given id, action and column, adds the rec point of the
     * activity that hosts followButton, sets _pt and _pm empty, and passes the bean to
     * GalaxyReporter.
     */
    fun reportFollow(sub_id: String?, action: String, column: String) {
        var rec_pt = ""
        try {
            val activity = ViewUtils.getActivity(followButton)
            if (activity is BaseActivity) {
                val actOuterGalaxy = activity.actOuterGalaxy
                if (actOuterGalaxy != null) {
                    rec_pt = actOuterGalaxy.recPt
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val bean = FOLLOWXBean()
        bean.sub_id = sub_id
        bean.action = action
        bean.column = column
        bean._pt = ""
        bean._pm = ""
        bean._rec_pt = rec_pt
        GalaxyReporter.reportFollow(bean)
    }
}
