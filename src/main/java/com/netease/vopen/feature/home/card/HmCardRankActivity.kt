/*
 * Hosts HmCardRankFragment and owns the page's header title, avatar, fading title bar and share
 * action. The fragment drives it: it passes the loaded CardRankDetailBean through setData, fills
 * the header through updateHeader and reports scroll progress through updateTitleBarAlpha. The
 * share action depends on data already set through setData, and it builds the share content from
 * that data.
 */
package com.netease.vopen.feature.home.card

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.netease.vopen.R
import com.netease.vopen.beans.ShareBean
import com.netease.vopen.common.activity.BaseActivity
import com.netease.vopen.config.ApiEndpoints
import com.netease.vopen.constant.ShareType
import com.netease.vopen.databinding.BaseImageCardBinding
import com.netease.vopen.feature.home.beans.CardRankDetailBean
import com.netease.vopen.share.ShareHelper
import com.netease.vopen.share.channel.ShareChannelRegistry
import com.netease.vopen.util.StatusBarUtil
import com.netease.vopen.util.image.ImageLoader

class HmCardRankActivity : BaseActivity() {

    private var binding: BaseImageCardBinding? = null


    private var cardFragment: HmCardRankFragment? = null
    private var shareDialog: ShareHelper? = null
    private var shareBean: ShareBean? = null
    private var cardRankDetail: CardRankDetailBean? = null

    companion object {
        /**
         * PT is the page tag given to setActCurrentPt. The PARAMS_ keys name intent extras that
         * the fragment reads from its arguments.
         */
        const val PT = "排行榜详情页"
        const val PARAMS_CARD_TYPE = "card_type"
        const val PARAMS_MODULE_ID = "module_id"
        const val PARAMS_MODULE_TYPE = "module_type"

    }

    override fun hasToolbar(): Boolean {
        return false
    }

    override fun isTransStatusBar(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActCurrentPt(PT)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_hm_card_rank)
        // Both the content and the title bar layouts get the status-bar adjustment, because
        // isTransStatusBar returns true.
        adapterStatusBarHeight(binding?.contentLayout, true, false)
        adapterStatusBarHeight(binding?.footerLayout, true, false)
        // After the activity is recreated, the fragment manager already holds the fragment in the
        // container, so a new one is added only when the lookup finds none.
        cardFragment = supportFragmentManager.findFragmentById(R.id.activity_hm_card_rank_fg_container) as? HmCardRankFragment
        if (cardFragment == null) {
            cardFragment = HmCardRankFragment()
            showFragment(cardFragment)
        }
    }

    private fun showFragment(fragment: Fragment?) {
        fragment?.run {
            val intent = getIntent()
            // The fragment gets the activity's intent extras unchanged as its arguments, so the
            // module id, module type and card type reach it directly.
            arguments = intent.extras
            supportFragmentManager.beginTransaction().add(R.id.activity_hm_card_rank_fg_container, this).commit()
        }
    }

    fun updateHeader(title: String?, imgUrl: String?) {
        binding?.titleText?.text = title
        // A null or empty URL hides the avatar instead of loading nothing into it.
        if (TextUtils.isEmpty(imgUrl)) {
            binding?.avatarView?.visibility = View.GONE
        } else {
            binding?.avatarView?.visibility = View.VISIBLE
            ImageLoader.load(binding?.avatarView, imgUrl)
        }
    }

    /**
     * Expects alpha from 0 to 1. Exactly 1 shows the bar and applies a light status bar, and
     * exactly 0 hides it and clears that style. A value between them, such as 0.4, shows the bar
     * at that opacity and leaves the status bar style as it was.
     */
    fun updateTitleBarAlpha(alpha: Float) {
        binding?.footerLayout?.alpha = alpha
        when (alpha) {
            1f -> {
                binding?.footerLayout?.visibility = View.VISIBLE
                StatusBarUtil.applyLightStatusBar(this, true)
            }
            0f -> {
                binding?.footerLayout?.visibility = View.GONE
                StatusBarUtil.applyLightStatusBar(this, false)
            }
            else -> binding?.footerLayout?.visibility = View.VISIBLE
        }
    }

    fun onBackClick(view: View) {
        finish()
    }

    fun setData(cardRankDetail: CardRankDetailBean?) {
        this.cardRankDetail = cardRankDetail
    }

    fun onShareClick(view: View) {
        // Sharing does nothing until the fragment has called setData with a loaded detail.
        if (cardRankDetail == null) return
        if (shareDialog == null) {
            shareDialog = ShareHelper(this)
        }
        // The ShareBean is built only once and then cached, so data passed to setData after the
        // first share does not change what is shared. The link adds moduleId, moduleType and
        // cardType as query parameters, and any null field appears in it as the text "null".
        if (shareBean == null) {
            shareBean = ShareBean(
                    cardRankDetail?.moduleName,
                    cardRankDetail?.description,
                    cardRankDetail?.imgUrl,
                    "${ApiEndpoints.RECOMMEND_CARD_RANK_URL}?moduleId=${cardRankDetail?.moduleId}&moduleType=${cardRankDetail?.moduleType}&cardType=${cardRankDetail?.cardType}",
                    ShareType.COMMON_SHARE)
            shareBean!!.showPicUrl = cardRankDetail?.imgUrl
        }
        // Every channel in the registry is offered in the share dialog.
        val channel = ShareChannelRegistry.instance.channels
        shareDialog!!.share(channel, shareBean, null)
    }
}
