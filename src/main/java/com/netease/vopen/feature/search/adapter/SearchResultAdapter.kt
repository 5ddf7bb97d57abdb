/*
 * Shows mixed search results in one RecyclerView. getItemViewType turns each
 * SearchResultAllBeanItem's type code into a view type, and that view type chooses both the layout
 * in getItemLayoutId and the holder in createViewHolder. Most holders convert the item into a bean
 * for their kind and pass it, along with the adapter's keyword and column, to a separate binder.
 * On a click they report an RCC event through reportClick and then call the matching
 * SearchResultCallback method. The listener, keyword and column are adapter state that holders
 * read when they bind or are clicked, so set them before the rows bind.
 */
package com.netease.vopen.feature.search.adapter

import android.content.Context
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.databinding.PlanCardBindingBase
import com.netease.vopen.feature.search.beans.SearchResultAllBeanNew
import com.netease.vopen.feature.search.beans.SearchResultAllBeanNew.SearchResultAllBeanItem
import com.netease.vopen.feature.search.beans.SearchResultAudioBean
import com.netease.vopen.feature.search.beans.SearchResultMenuBean
import com.netease.vopen.feature.search.beans.SearchResultOrganizationBean
import com.netease.vopen.feature.search.beans.SearchResultPayBean
import com.netease.vopen.feature.search.beans.SearchResultSubscribeBean
import com.netease.vopen.feature.search.beans.SearchResultVideoBean
import com.netease.vopen.feature.search.result.AudioResultBinder
import com.netease.vopen.feature.search.result.ExternalVideoHolder
import com.netease.vopen.feature.search.result.MenuItemHolder
import com.netease.vopen.feature.search.result.OrganizationItemHolder
import com.netease.vopen.feature.search.result.PayItemHolder
import com.netease.vopen.feature.search.result.SubscribeResultHolder
import com.netease.vopen.feature.search.result.VideoResultView
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.RCCBean
import com.netease.vopen.util.galaxy.event.BaseEvViewHolder
import com.netease.vopen.util.galaxy.event.GalaxyViewState
import com.netease.vopen.util.image.ImageLoader
import com.netease.vopen.util.text.TextUtil

class SearchResultAdapter(context: Context) : BaseRecyclerAdapter<SearchResultAllBeanItem>(context) {

    /**
     * Read on every click and inside reportClick. While it is null, clicks are still reported but
     * nothing else happens.
     */
    private var listener: SearchResultCallback? = null
    private var pageId: Long? = null
    /**
     * Passed to the binders together with column. A new value reaches only rows that bind after
     * setKeywordAndColumn is called.
     */
    private var keyword: String? = ""
    private var column = ""

    fun setListener(listener: SearchResultCallback?) {
        this.listener = listener
    }

    fun getListener(): SearchResultCallback? {
        return listener
    }

    fun setPageId(pageId: Long?) {
        this.pageId = pageId
    }

    fun setKeywordAndColumn(keyword: String?, column: String) {
        this.keyword = keyword
        this.column = column
    }

    /**
     * The viewType comes from getItemViewType. An unknown value falls back to VideoViewHolder,
     * which matches the fallback layout in getItemLayoutId, so holder and layout stay paired.
     */
    override fun createViewHolder(viewType: Int, rootView: View): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_EXTERNAL_VIDEO -> ExternalVideoViewHolder(rootView)
            TYPE_SC_PLAN -> ScPlanViewHolder(rootView)
            TYPE_VIDEO -> VideoViewHolder(rootView)
            TYPE_AUDIO -> AudioViewHolder(rootView)
            TYPE_MENU -> MenuViewHolder(rootView)
            TYPE_SUBSCRIBE -> SubscribeViewHolder(rootView)
            TYPE_PAY -> PayViewHolder(rootView)
            TYPE_ORGANIZATION -> OrganizationViewHolder(rootView)
            else -> VideoViewHolder(rootView)
        }
    }

    /**
     * The pay check runs first, so a code that isPayType accepts maps to TYPE_PAY even if the
     * table below lists it. For example, type 6 gives TYPE_AUDIO (3000) and type 254 gives
     * TYPE_ORGANIZATION (6000). A null item or an unlisted code falls to the superclass value.
     */
    override fun getItemViewType(position: Int) : Int{
        val item = getItem(position)
        if (SearchResultAllBeanNew.isPayType(item?.type)) {
            return TYPE_PAY
        }
        return when (item?.type) {
            1, 2 -> TYPE_VIDEO
            6, 13 -> TYPE_AUDIO
            213 -> TYPE_MENU
            88 -> TYPE_SUBSCRIBE
            253 -> TYPE_SC_PLAN
            255, 254 -> TYPE_ORGANIZATION
            290 -> TYPE_EXTERNAL_VIDEO
            else -> super.getItemViewType(position)
        }
    }

    /**
     * 计划条目
     */
    inner class ScPlanViewHolder(itemView: View) : ItemViewHolder<SearchResultAllBeanItem>(itemView) {

        /**
         * Created once in init by DataBindingUtil.bind; every use below is null-safe.
         */
        private var binding: PlanCardBindingBase? = null
        /**
         * Stays -1 until the first bind; clicks send it as the report offset.
         */
        private var position = -1
        var item: SearchResultAllBeanItem? = null
            private set

        fun getItemPosition(): Int = position

        /**
         * Binds straight from the item with no bean conversion. The title is highlighted with
         * TextUtil.highlightKeywordsColor using a fixed color resource.
         */
        override fun bindData(position: Int, data: SearchResultAllBeanItem) {
            if (data !is SearchResultAllBeanItem) return
            this.position = position
            item = data
            data.evRefreshTime = data.evRefreshTime
            val titleColor = context.resources.getColor(R.color.color_ff20d674)
            binding?.planTitleTv?.text = TextUtil.highlightKeywordsColor(context.context, data.title, titleColor)
            ImageLoader.loadImage(binding?.searchPlanIconSdv, data.image)
            // followerCount must be non-null here because of the !!. A count of zero or less
            // leaves the text empty. At 10000 or more the count is divided by 10000 and suffixed
            // with 万, so 25000 passes 2.5 to formatDecimalHalfUp. Below that the raw number is
            // used, so 800 gives "800人加入计划".
            val sb = StringBuilder()
            if (data.followerCount!! > 0) {
                val followerCount = if (data.followerCount!! >= 10000) TextUtil.formatDecimalHalfUp(data.followerCount!! / 10000.0) + "万" else data.followerCount
                sb.append(followerCount).append("人加入计划")
            }
            // Assigned even when empty, so a recycled view does not keep the previous row's
            // follower text.
            binding?.planInfoTv?.text = sb.toString()
            binding?.planCountTv?.text = "${data.quantity}个内容"
            binding?.planTargetNameTv?.text = data.description
        }

        init {
            binding = DataBindingUtil.bind(itemView)
            // Set once per holder. It reads the item at click time, so it follows the latest bind
            // and does nothing before the first one.
            itemView.setOnClickListener {
                val item = item ?: return@setOnClickListener
                reportClick(item.contentId, item.type, GalaxyViewState.TYPE_FREE, item.evRefreshTime, position, item.searchId)
                listener?.onAllItemClick(item)
            }
        }
    }

    /**
     * Its EV overrides supply the exposure fields: content id or pid, position as offset, free pay
     * type and layout S. isTrackable returns false.
     */
    inner class VideoViewHolder(itemView: View) : EVItemViewHolder<SearchResultAllBeanItem>(itemView) {
        private var position = -1
        private val resultView = VideoResultView(itemView)
        var bean: SearchResultVideoBean? = null
            private set

        fun getItemPosition(): Int = position

        override fun getId(): String? {
            // Uses the pid when the content id is null.
            return bean?.getContentIdKt() ?: bean?.getPidKt()
        }

        override fun getOffset(): String {
            return position.toString()
        }

        override fun getType(): String? {
            return bean?.type?.toString()
        }

        override fun getPayType(): String {
            return BaseEvViewHolder.TYPE_FREE
        }

        override fun getLayoutType(): String {
            return BaseEvViewHolder.LAYOUT_S
        }

        override fun getEvKey(): String {
            return "AllResultFragmentNew"
        }

        override fun isTrackable(): Boolean {
            return false
        }

        /**
         * The bean is rebuilt on each bind and copies evRefreshTime, which the click report sends
         * as rid. If toVideoBean returns null, the binder is not called and the bean stays null,
         * so clicks are ignored.
         */
        override fun bindData(position: Int, data: SearchResultAllBeanItem) {
            if (data !is SearchResultAllBeanItem) return
            this.position = position
            bean = data.toVideoBean()?.apply {
                evRefreshTime = data.evRefreshTime
            }
            bean?.let {
                resultView.bind(context.context, it, getListener(), position, keyword, column)
            }
        }

        init {
            itemView.setOnClickListener {
                val bean = bean ?: return@setOnClickListener
                // Sends plid as the reported id, not the content id that getId prefers.
                reportClick(bean.plid, bean.type, GalaxyViewState.TYPE_FREE, bean.evRefreshTime, position, bean.searchId)
                getListener()?.onVideoClick(bean)
            }
        }
    }

    /**
     * Paid results. The click reports TYPE_PAYED instead of TYPE_FREE and calls onPayClick.
     */
    inner class PayViewHolder(itemView: View) : ItemViewHolder<SearchResultAllBeanItem>(itemView) {
        private var position = -1
        var bean: SearchResultPayBean? = null
            private set
        private val resultView = PayItemHolder(itemView)

        fun getItemPosition(): Int = position

        override fun bindData(position: Int, data: SearchResultAllBeanItem) {
            if (data !is SearchResultAllBeanItem) return
            this.position = position
            bean = data.toPayBean()?.apply {
                evRefreshTime = data.evRefreshTime
            }
            bean?.let {
                // Reads the listener field directly; getListener returns the same field.
                resultView.bind(context.context, it, listener, position, keyword, column)
            }
        }

        init {
            itemView.setOnClickListener {
                val bean = bean ?: return@setOnClickListener
                reportClick(bean.getContentIdKt(), bean.type, GalaxyViewState.TYPE_PAYED, bean.evRefreshTime, position, bean.searchId)
                listener?.onPayClick(bean)
            }
        }
    }

    /**
     * Audio results. The exposure id prefers the content id, but the click report sends the pid.
     */
    inner class AudioViewHolder(itemView: View) : EVItemViewHolder<SearchResultAllBeanItem>(itemView) {
        private var position = -1
        private val resultView = AudioResultBinder(itemView)
        var bean: SearchResultAudioBean? = null
            private set

        fun getItemPosition(): Int = position

        override fun getId(): String? {
            return bean?.getContentIdKt() ?: bean?.getPidKt()
        }

        override fun getOffset(): String {
            return position.toString()
        }

        override fun getType(): String? {
            return bean?.type?.toString()
        }

        override fun getEvKey(): String {
            return "AllResultFragmentNew"
        }

        override fun getPayType(): String {
            return BaseEvViewHolder.TYPE_FREE
        }

        override fun getLayoutType(): String {
            return BaseEvViewHolder.LAYOUT_S
        }

        override fun isTrackable(): Boolean {
            return false
        }

        override fun bindData(position: Int, data: SearchResultAllBeanItem) {
            if (data !is SearchResultAllBeanItem) return
            this.position = position
            bean = data.toAudioBean()?.apply {
                evRefreshTime = data.evRefreshTime
            }
            bean?.let {
                resultView.bind(context.context, it, getListener(), position, keyword, column)
            }
        }

        init {
            itemView.setOnClickListener {
                // The null check is followed by safe calls, so onAudioClick receives the bean as a
                // nullable value.
                if (bean != null) {
                    reportClick(bean?.getPidKt(), bean?.type, GalaxyViewState.TYPE_FREE, bean?.evRefreshTime, position, bean?.searchId)
                    getListener()?.onAudioClick(bean)
                }
            }
        }
    }

    /**
     * Menu results. This binder takes position before the listener, unlike the video, audio and
     * pay binders.
     */
    inner class MenuViewHolder(itemView: View) : EVItemViewHolder<SearchResultAllBeanItem>(itemView) {
        private var position = -1
        private val resultView = MenuItemHolder(itemView)
        var bean: SearchResultMenuBean? = null
            private set

        fun getItemPosition(): Int = position

        override fun bindData(position: Int, data: SearchResultAllBeanItem) {
            if (data !is SearchResultAllBeanItem) return
            this.position = position
            bean = data.toMenuBean()?.apply {
                evRefreshTime = data.evRefreshTime
            }
            bean?.let {
                resultView.bind(context.context, it, position, getListener(), keyword, column)
            }
        }

        override fun getId(): String? {
            return bean?.getContentIdKt()
        }

        override fun getOffset(): String {
            return position.toString()
        }

        override fun getType(): String? {
            return bean?.type?.toString()
        }

        override fun getEvKey(): String {
            return "AllResultFragmentNew"
        }

        override fun getPayType(): String {
            return BaseEvViewHolder.TYPE_FREE
        }

        override fun getLayoutType(): String {
            return BaseEvViewHolder.LAYOUT_S
        }

        override fun isTrackable(): Boolean {
            return false
        }

        init {
            itemView.setOnClickListener {
                val bean = bean ?: return@setOnClickListener
                reportClick(bean.getContentIdKt(), bean.type, GalaxyViewState.TYPE_FREE, bean.evRefreshTime, position, bean.searchId)
                getListener()?.onMenuClick(bean)
            }
        }
    }

    /**
     * Subscription results. The click reports subscribeId and converts the type with toInt.
     */
    inner class SubscribeViewHolder(itemView: View) : ItemViewHolder<SearchResultAllBeanItem>(itemView) {
        private var position = -1
        private val resultView = SubscribeResultHolder(itemView)
        var bean: SearchResultSubscribeBean? = null
            private set

        fun getItemPosition(): Int = position

        override fun bindData(position: Int, data: SearchResultAllBeanItem) {
            if (data !is SearchResultAllBeanItem) return
            this.position = position
            bean = data.toSubscribeBean()?.apply {
                evRefreshTime = data.evRefreshTime
            }
            bean?.let {
                resultView.bind(context.context, it, position, getListener(), keyword, column)
            }
        }

        init {
            itemView.setOnClickListener {
                val bean = bean ?: return@setOnClickListener
                reportClick(bean.subscribeId?.toString(), bean.type?.toInt(), GalaxyViewState.TYPE_FREE, bean.evRefreshTime, position, bean.searchId)
                // The subscribeId is passed as a string here. A null id becomes "null" here, but
                // becomes an empty id in the report.
                listener?.onTagClick(bean.subscribeId.toString(), bean.type)
            }
        }
    }

    /**
     * Organization results, for type codes 254 and 255.
     */
    inner class OrganizationViewHolder(itemView: View) : ItemViewHolder<SearchResultAllBeanItem>(itemView) {
        private var position = -1
        private val resultView = OrganizationItemHolder(itemView)
        var bean: SearchResultOrganizationBean? = null
            private set

        fun getItemPosition(): Int = position

        override fun bindData(position: Int, data: SearchResultAllBeanItem) {
            if (data !is SearchResultAllBeanItem) return
            this.position = position
            bean = data.toOrganizationBean()?.apply {
                evRefreshTime = data.evRefreshTime
            }
            bean?.let {
                resultView.bind(context.context, it, position, getListener(), keyword, column)
            }
        }

        init {
            itemView.setOnClickListener {
                val bean = bean ?: return@setOnClickListener
                reportClick(bean.contentId, bean.type?.toInt(), GalaxyViewState.TYPE_FREE, bean.evRefreshTime, position, bean.searchId)
                // Passes the bean's link and type to onLogEvent rather than an item-click
                // callback.
                listener?.onLogEvent(bean.link, bean.type)
            }
        }
    }

    /**
     * Fills an RCCBean with a fixed column, page name and layout S. A null id, type or pay type is
     * sent as an empty string, and rid is evTime as text or null. The keyword comes from the
     * listener, not from the adapter's keyword field, so with no listener it is null.
     */
    private fun reportClick(contentId: String?, type: Int?, payType: String?, evTime: Long?, offset: Int, searchId: String?) {
        // Any exception is caught and printed, so a failed report never stops the listener call
        // that follows in each click handler.
        try {
            RCCBean().apply {
                column = "搜索::全部"
                id = contentId ?: ""
                this.offset = offset.toString()
                rid = evTime?.toString()
                this.type = type?.toString() ?: ""
                pay_type = payType ?: ""
                layout_type = "S"
                _pk = ""
                _pt = "搜索结果页"
                _pm = ""
                searchid = searchId
                keyword = listener?.getKeyword()
            }.apply {
                GalaxyReporter.reportRcc(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * External videos, for type code 290. The item is bound as is, without conversion to another
     * bean.
     */
    inner class ExternalVideoViewHolder(itemView: View) : ItemViewHolder<SearchResultAllBeanItem>(itemView) {
        private var position = -1
        var bean: SearchResultAllBeanItem? = null
            private set
        private val resultView = ExternalVideoHolder(itemView)

        fun getItemPosition(): Int = position

        override fun bindData(position: Int, data: SearchResultAllBeanItem) {
            if (data !is SearchResultAllBeanItem) return
            this.position = position
            bean = data.apply {
                evRefreshTime = data.evRefreshTime
            }
            bean?.let {
                resultView.bind(context.context, it, position, getListener(), keyword, column)
            }
        }

        init {
            itemView.setOnClickListener {
                val bean = bean ?: return@setOnClickListener
                reportClick(bean.contentId, bean.type, GalaxyViewState.TYPE_FREE, bean.evRefreshTime, position, bean.searchId)
                val externalVideo = bean.externalVideo
                // Sends the external video's url and site. Both are null when externalVideo is
                // null, but the call is still made.
                listener?.onSearchAction(externalVideo?.url, bean.type, externalVideo?.site)
            }
        }
    }

    /**
     * Must stay in step with createViewHolder; each view type's layout has to hold the views its
     * holder binds.
     */
    override fun getItemLayoutId(viewType: Int): Int {
        return when (viewType) {
            TYPE_PAY -> R.layout.frag_search_pay_video_item_new_1
            TYPE_VIDEO -> R.layout.frag_search_video_item_new_1
            TYPE_EXTERNAL_VIDEO -> R.layout.search_third_content_layout
            TYPE_AUDIO -> R.layout.frag_search_audio_item_new_1
            TYPE_MENU -> R.layout.frag_search_menu_item_new_1
            TYPE_SUBSCRIBE -> R.layout.frag_search_subscribe_item_new_1
            TYPE_SC_PLAN -> R.layout.frag_search_sc_plan_item
            TYPE_ORGANIZATION -> R.layout.frag_search_organization_item
            else -> R.layout.frag_search_video_item_new_1
        }
    }

    /**
     * TYPE_SC_PLAN and TYPE_EXTERNAL_VIDEO equal their raw type codes. The others sit at 1000 to
     * 6000, away from every raw code listed in getItemViewType.
     */
    companion object {
        private const val TYPE_SC_PLAN = 253
        private const val TYPE_EXTERNAL_VIDEO = 290
        private const val TYPE_VIDEO = 1000
        private const val TYPE_PAY = 2000
        private const val TYPE_AUDIO = 3000
        private const val TYPE_MENU = 4000
        private const val TYPE_SUBSCRIBE = 5000
        private const val TYPE_ORGANIZATION = 6000
    }
}
