/*
 * Shows one module's content list inside a category page, either 'latest' or 'hottest', and
 * reports impressions and clicks for it. The factory methods pack the launch settings into
 * arguments, and initViews reads them back and starts the first load. Loads go through
 * DtlSubPresenter, which calls back onSuccess or onError; statusText carries the paging position
 * between these calls and is cleared whenever the list must start over. startPageStat and
 * endPageStat open and close an impression-reporting session under the key in tag, which item view
 * holders also return so their impressions are grouped under it. They run when the list view is
 * attached or detached and when the fragment is shown or hidden.
 */
package com.netease.vopen.feature.hmcategory.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.vopen.R
import com.netease.vopen.beans.IActionBean
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerViewFragmentKt
import com.netease.vopen.feature.hmcategory.bean.CommonCategoryContentBean
import com.netease.vopen.feature.hmcategory.callback.CategoryContentCallback
import com.netease.vopen.feature.hmcategory.presenter.DtlSubPresenter
import com.netease.vopen.feature.video.free.VActionManager
import com.netease.vopen.util.ToastUtil
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.GalaxyBean
import com.netease.vopen.util.galaxy.bean.RCCBean
import com.netease.vopen.util.galaxy.event.BaseEvViewHolder
import com.netease.vopen.util.galaxy.event.EvDuManager
import com.netease.vopen.util.image.ImageLoader
import com.netease.vopen.util.text.TextUtil
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView

/**
 * 通用分类 内容列表
 */
class CommonCategorySubFragment : BaseRecyclerViewFragmentKt<CommonCategoryContentBean>(), CategoryContentCallback {
    /**
     * Passed to both presenter load calls; stays null when the arguments lack the key.
     */
    private var classifyId: String? = null
    private var categoryName: String? = null
    private var navId = 0
    private var moduleId = 0
    private var moduleName: String? = null
    private var presenter: DtlSubPresenter? = null
    /**
     * Chooses the loader: 1 calls loadContent and 2 calls loadContentPage; newInstance stores 1
     * and newInstanceFromSource stores 2.
     */
    private var sourceType = 1
    /**
     * Only the sourceType 1 loader uses type and navId, which is why newInstanceFromSource does
     * not store them.
     */
    private var type = 1
    private var flag = 2 // 1 最新， 2 最热

    /**
     * 曝光统计使用的key
     */
    private var tag: String = "TedCategorySubFragment"
    override fun getLayoutId(): Int
        = R.layout.frag_common_category_dtl_sub

    /**
     * The adapter is built with the host context, so it must be created only while the fragment is
     * attached, or the forced unwrap throws.
     */
    override fun createAdapter(): BaseRecyclerAdapter<CommonCategoryContentBean> {
        return ContentAdapter(context!!)
    }

    override fun initListeners() {
        super.initListeners()
        // Pairs each attach of the list with opening the impression session and each detach with
        // reporting and closing it, so visibility follows the list view's own lifecycle as well as
        // onFragShow and onFragHidden.
        recyclerView?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                startPageStat()
            }

            override fun onViewDetachedFromWindow(v: View) {
                endPageStat()
            }
        })
        // Makes the loading view and its first child transparent; the child call is wrapped
        // because the child may be missing or its background may not be settable.
        loadingView?.setBackgroundColor(resources.getColor(R.color.trans))
        try {
            loadingView?.getChildAt(0)?.setBackgroundColor(resources.getColor(R.color.trans))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initViews() {
        // Launch values come from the factory methods; defaults apply to keys one factory does not
        // write, for example newInstanceFromSource leaves type at 1 and navId at 0.
        arguments!!.apply {
            sourceType = getInt("key_category_src", 1)
            classifyId = getString("key_classifyId")
            categoryName = getString("PARAMS_NAME")
            type = getInt("PARAMS_TYPE", 1)
            navId = getInt("PARAMS_NAV_ID", 0)
            flag = getInt("PARAMS_FLAG", 2)
            moduleId = getInt("PARAMS_MODULE_ID", 0)
            moduleName = getString("PARAMS_MODULE_NAME")
        }
        // Makes the reporting key depend on the sort order, so a 'latest' list and a 'hottest'
        // list on screen together keep separate sessions, for example "TedCategorySubFragment_最新"
        // when flag is 1.
        tag += "_" + if (flag == 1) "最新" else "最热"
        reload(true)
    }

    /**
     * Returns the stored presenter when there is one, otherwise a new presenter with this fragment
     * as its callback.
     */
    private fun getPresenter(): DtlSubPresenter {
        return presenter ?: DtlSubPresenter(this)
    }

    override fun onRefresh() {
        reload(true)
        // The column is "category::module" with empty text for missing names, matching the format
        // used in click and impression reports.
        GalaxyReporter.reportListRefresh("${categoryName ?: ""}::${moduleName ?: ""}", "down", "manual", "pull")
    }

    override fun onLoadMore() {
        // statusText is not cleared here, so the presenter continues from the position returned by
        // the previous success. A sourceType other than 1 or 2 sends no request, but the refresh
        // is still reported.
        when (sourceType) {
            1 -> getPresenter().loadContent(moduleId, classifyId, type, navId, flag, statusText)
            2 -> getPresenter().loadContentPage(classifyId, moduleId, flag, statusText)
        }
        GalaxyReporter.reportListRefresh("${categoryName ?: ""}::${moduleName ?: ""}", "up", "manual", "pull")
    }

    override fun onLoadData() {
        // Clearing statusText makes this request start from the first page, and onSuccess later
        // reads the empty value to treat the result as a fresh list.
        statusText = ""
        when (sourceType) {
            1 -> getPresenter().loadContent(moduleId, classifyId, type, navId, flag, statusText)
            2 -> getPresenter().loadContentPage(classifyId, moduleId, flag, statusText)
        }
    }

    /**
     * 切换模块
     */
    fun changeModule(moduleId: Int, moduleName: String?) {
        this.moduleId = moduleId
        this.moduleName = moduleName
        // The new module's list must not continue from the old module's paging position, so the
        // position is dropped before reloading.
        statusText = ""
        reload(true)
    }

    override fun onRetry() {
        (parentFragment as? CommonCategoryDtlFragment)?.loadCategory()
        reload(true)
    }

    override fun onSuccess(tedContentBeans: List<CommonCategoryContentBean>, status: String?) {
        hideLoading()
        refreshView?.onRefreshComplete()
        refreshView?.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU)

        //更新列表
        updateData(tedContentBeans, TextUtils.isEmpty(statusText))
        // Stores the server's position for the next onLoadMore; a null status becomes empty, and
        // the next load then starts from the first page.
        statusText = status ?: ""
        //提示
        if (TextUtils.isEmpty(statusText)) {
            // An empty position after a load means there is nothing further to page.
            refreshView!!.isReadyAtTop()
        } else {
            refreshView!!.isReadyAtBottom()
        }
    }

    override fun onError(errerCode: Int?, errorMsg: String?) {
        refreshView!!.onRefreshComplete()
        refreshView!!.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR)
        // Error code -1 shows a "no data" toast. If the list is still empty behind a loading page,
        // the loading view is only hidden.
        if (errerCode != null && errerCode == -1) {
            ToastUtil.showToast(R.string.no_data_try_later)

            //如果显示Loading页面，停止Loading，显示空态
            if (isLoadingEnabled && dataList?.size == 0) hideLoadingView()
        } else {
            // Any other error shows the empty state, but only when the list exists, has no items
            // and loading is enabled.
            if (dataList != null && dataList?.size == 0 && isLoadingEnabled) showEmpty()
        }
    }

    override fun onFragShow() {
        super.onFragShow()
        startPageStat()
    }

    override fun onFragHidden(visibilityTime: Long) {
        super.onFragHidden(visibilityTime)
        endPageStat()
    }

    /**
     * 内容列表项点击时应用galaxy
     */
    private fun reportContentClick(bean: CommonCategoryContentBean, position: Int) {
        try {
            val rccBean = RCCBean()
            // Builds one click event: column, content id, list position as offset, and the last
            // refresh time as the request id, so clicks can be matched to impressions from the
            // same refresh.
            rccBean.column = "${categoryName ?: ""}::${moduleName ?: ""}"
            rccBean.id = bean.getContentIdKt()
            rccBean.offset = position.toString()
            rccBean.rid = mRefreshTime.toString()
            rccBean.type = bean.rtype.toString()
            rccBean.pay_type = "free"
            rccBean.layout_type = "S"
            rccBean._pt = fragCurrentPt
            rccBean._pm = if (flag == 1) "最新" else "最热"
            val galaxyBean = fragOuterGalaxy
            // Outer recommendation context from the host overrides the source fields when present.
            if (null != galaxyBean) {
                rccBean._rec_pt = galaxyBean.recPt
                rccBean._rec_column = galaxyBean.recColumn
                rccBean._rec_pm = galaxyBean.recPm
                rccBean._pk = galaxyBean.recPk
            }
            // When no recommendation source was set, the previous page's id is used, for example
            // after a host with no outer context.
            if (rccBean.isRecPtEmpty) {
                rccBean._rec_pt = fragPrePt
            }
            GalaxyReporter.reportRcc(rccBean)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun startPageStat() {
        // Opens a session under tag; view holders return the same key from getEvKey, so their
        // impressions collect into this session's bean.
        EvDuManager.getInstance().registerKey(tag)
    }

    private fun endPageStat() {
        val bean = EvDuManager.getInstance().getBean(tag)
        // A session with no recorded offsets, meaning no item was seen, is not reported. The key
        // is unregistered in every case, so the next startPageStat begins a fresh session.
        if (bean != null && !TextUtils.isEmpty(bean.offsets)) {
            bean.id = mRefreshTime.toString()
            bean._pt = fragCurrentPt
            bean._pm = if (flag == 1) "最新" else "最热"
            bean.column = "${categoryName ?: ""}::${moduleName ?: ""}"
            val galaxyBean = fragOuterGalaxy
            if (null != galaxyBean) {
                bean._rec_pt = galaxyBean.recPt
                bean._rec_column = galaxyBean.recColumn
                bean._rec_pm = galaxyBean.recPm
                bean._pk = galaxyBean.recPk
            }
            if (bean.isRecPtEmpty) {
                bean._rec_pt = fragPrePt
            }
            GalaxyReporter.reportEv(bean)
        }
        EvDuManager.getInstance().unregisterKey(tag)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 列表Adapter
     */
    internal inner class ContentAdapter(context: Context) : BaseRecyclerAdapter<CommonCategoryContentBean>(context) {
        /**
         * 4dp in pixels, used as the gap between a tag's icon and its text.
         */
        private val padding: Int = DeviceUtil.dpToPxApp(4)
        override fun getItemLayoutId(viewType: Int): Int {
            return R.layout.frag_ted_category_dtl_content_item
        }

        override fun createViewHolder(viewType: Int, itemView: View): RecyclerView.ViewHolder {
            return ContentViewHolder(itemView)
        }

        /**
         * 列表项
         */
        internal inner class ContentViewHolder(itemView: View) : BaseRecyclerAdapter.EVItemViewHolder<CommonCategoryContentBean>(itemView) {
            private val imageView: SimpleDraweeView? = itemView.findViewById(R.id.image_sdv)
            private val tagView: TextView? = itemView.findViewById(R.id.tv_tag)
            private val titleView: TextView? = itemView.findViewById(R.id.title_tv)
            private val countView: TextView? = itemView.findViewById(R.id.play_count_tv)
            private val subtitleTagView: TextView? = itemView.findViewById(R.id.frag_ted_category_dtl_subtitle_tag)
            private var bean: CommonCategoryContentBean? = null
            private var position = 0
            override fun bindData(position: Int, obj: CommonCategoryContentBean) {
                // The parameter is already typed, so this check only returns for a value that is
                // not a CommonCategoryContentBean.
                if (obj !is CommonCategoryContentBean) return
                bean = obj
                // The position is kept for the click handler and getOffset, which run after
                // binding.
                this.position = position

                // 首个item上间距4，其余是10dp
                if (position == 0) {
                    // Both branches set the top padding because view holders are reused; a holder
                    // that was first at position 0 would otherwise keep 4dp at a later position.
                    val padding: Int = DeviceUtil.dpToPxApp(4)
                    itemView.setPadding(itemView.paddingLeft, padding, itemView.paddingRight,
                            itemView.paddingBottom)
                } else {
                    val padding: Int = DeviceUtil.dpToPxApp(10)
                    itemView.setPadding(itemView.paddingLeft, padding, itemView.paddingRight,
                            itemView.paddingBottom)
                }

                //图片
                ImageLoader.load(imageView, obj.getPicKt())

                //标题
                titleView?.text = obj.getTitleKt()

                //播放数
                if (obj.viewcount <= 0) {
                    countView?.text = getString(R.string.view_count_0)
                } else {
                    val textTpl = getString(R.string.ted_category_play_count)
                    val text = String.format(textTpl, TextUtil.formatCount(obj.viewcount))
                    countView?.text = text
                }

                //标签: 2 视频， 6 音频， 7 广告， 其他按图文
                when (obj.rtype) {
                    // A single video shows its length from quantity as elapsed seconds, for
                    // example 125 shows as 02:05. A collection shows its episode count, for
                    // example 12 shows as "12集".
                    2 -> if (obj.playcount == 1) {
                        tagView?.text = DateUtils.formatElapsedTime(obj.quantity)
                        tagView?.setCompoundDrawablesWithIntrinsicBounds(
                                itemView.context.resources.getDrawable(R.drawable.icon_ted_video_3x), null, null, null)
                        tagView?.compoundDrawablePadding = padding
                    } else {
                        val builder = StringBuffer().append(obj.playcount).append("集")
                        tagView?.text = builder.toString()
                        tagView?.setCompoundDrawablesWithIntrinsicBounds(
                                itemView.context.resources.getDrawable(R.drawable.icon_ted_collection_3x), null, null, null)
                        tagView?.compoundDrawablePadding = padding
                    }
                    // Same rule as type 2, but single items get the audio icon.
                    6 -> if (obj.playcount == 1) {
                        tagView?.text = DateUtils.formatElapsedTime(obj.quantity)
                        tagView?.setCompoundDrawablesWithIntrinsicBounds(
                                itemView.context.resources.getDrawable(R.drawable.icon_ted_audio_3x), null, null, null)
                        tagView?.compoundDrawablePadding = padding
                    } else {
                        val builder = StringBuffer().append(obj.playcount).append("集")
                        tagView?.text = builder.toString()
                        tagView?.setCompoundDrawablesWithIntrinsicBounds(
                                itemView.context.resources.getDrawable(R.drawable.icon_ted_collection_3x), null, null, null)
                        tagView?.compoundDrawablePadding = padding
                    }
                    7 -> {
                        // 富媒体广告显示 “广告” 不显示时长
                        tagView?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                        tagView?.text = "广告"
                        tagView?.compoundDrawablePadding = 0
                    }
                    else -> {
                        // 若有额外增加的type，按文章处理
                        //文章
                        val drawable = itemView.context.resources.getDrawable(R.drawable.category_content_article)
                        tagView?.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                        tagView?.text = "图文"
                        tagView?.compoundDrawablePadding = padding
                    }
                }

                // 是否显示字幕标签
                if (obj.showChangeSubtitle) {
                    subtitleTagView?.visibility = View.VISIBLE
                } else {
                    subtitleTagView?.visibility = View.GONE
                }
            }

            init {
                itemView.setOnClickListener {
                    // Taps before the first bind, or after the fragment has left its activity, do
                    // nothing.
                    if (null == bean || null == activity) {
                        return@setOnClickListener
                    }

                    // Attaches sort order and outer context to the bean before the action runs.
                    // The module name is sent as the recommendation key only when the host
                    // supplied outer context.
                    bean?.galaxyBean = GalaxyBean().apply {
                        setPm(if (flag == 1) "最新" else "最热")
                        fragOuterGalaxy?.let {
                            setColumn(it.column)
                            setRecPt(it.recPt)
                            setRecColumn(it.recColumn)
                            setRecPm(it.recPm)
                            setRecPk(moduleName)
                        }
                    }
                    // Opens the content first and reports the click afterward; reportContentClick
                    // catches its own errors.
                    VActionManager.performAction(activity as Activity?, bean?.getActionBean() as IActionBean?)
                    reportContentClick(bean!!, position)
                }
            }

            /* EVbase */
            override fun getId(): String? {
                // These getters describe this row to the impression reporter: content id, list
                // position, content type, and fixed free pay type and S layout, matching the click
                // report.
                return bean?.getContentIdKt()
            }

            override fun getOffset(): String {
                return position.toString()
            }

            override fun getType(): String? {
                return bean?.getTypeKt()?.toString()
            }

            override fun getPayType(): String {
                return BaseEvViewHolder.TYPE_FREE
            }

            override fun getLayoutType(): String {
                return BaseEvViewHolder.LAYOUT_S
            }

            override fun getEvKey(): String? {
                // Returns the fragment's session key, so this row's impressions land in the bean
                // that endPageStat reports.
                return tag
            }
        }

    }

    companion object {
        /**
         * 通过Category启动使用
         *
         * @param name
         * @param type    类型
         * @param navId   navId
         * @param flag    最新 / 最热: 1 / 2
         * @param moduleId 模块id
         */
        fun newInstance(classifyId: String?, name: String?, type: Int, navId: Int, flag: Int,
                        moduleId: Int, moduleName: String?): CommonCategorySubFragment {
            // Marks the list as source type 1, so loads go through loadContent using type and
            // navId.
            val args = Bundle()
            args.putInt("key_category_src", 1)
            args.putString("key_classifyId", classifyId)
            args.putString("PARAMS_NAME", name)
            args.putInt("PARAMS_TYPE", type)
            args.putInt("PARAMS_NAV_ID", navId)
            args.putInt("PARAMS_FLAG", flag)
            args.putInt("PARAMS_MODULE_ID", moduleId)
            args.putString("PARAMS_MODULE_NAME", moduleName)
            val fragment = CommonCategorySubFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * 按来源启动使用
         *
         * @param name
         * @param classifyId
         * @param flag       最新 / 最热: 1 / 2
         * @return
         */
        fun newInstanceFromSource(name: String?, classifyId: String?, flag: Int, moduleId: Int, moduleName: String?): CommonCategorySubFragment {
            // Marks the list as source type 2, so loads go through loadContentPage; type and navId
            // are not written.
            val args = Bundle()
            args.putInt("key_category_src", 2)
            args.putString("PARAMS_NAME", name)
            args.putString("key_classifyId", classifyId)
            args.putInt("PARAMS_FLAG", flag)
            args.putInt("PARAMS_MODULE_ID", moduleId)
            args.putString("PARAMS_MODULE_NAME", moduleName)
            val fragment = CommonCategorySubFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
