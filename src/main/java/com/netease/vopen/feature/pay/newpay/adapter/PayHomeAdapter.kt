/*
 * Backs the pay home page list, which mixes rank, special, column, title, course and ad beans.
 * getItemViewType picks a numeric code from each item's bean class. getItemLayoutId and
 * createViewHolder turn that same code into a layout and an inner holder. Each holder's bindData
 * fills its views and passes the shared listener on to smaller per-item view holders. When the
 * RecyclerView uses a GridLayoutManager, the span lookup gives section rows span 2 and course or
 * ad items span 1. The listener is a var set after construction, and holders read it when a click
 * happens.
 */
package com.netease.vopen.feature.pay.newpay.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.ad.AdLoader
import com.netease.vopen.ad.convert.AdExposureTracker
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.feature.pay.newpay.beans.PayHomeBean
import com.netease.vopen.feature.pay.newpay.item.PayAdViewHolder
import com.netease.vopen.feature.pay.newpay.item.PayColumnViewHolder
import com.netease.vopen.feature.pay.newpay.item.PayCourseViewHolder
import com.netease.vopen.feature.pay.newpay.item.PayRankViewHolder
import com.netease.vopen.feature.pay.newpay.item.PaySpecialViewHolder
import com.netease.vopen.feature.pay.ui.PayListActivity
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.ENTRYXBean

/**
 * 精品页面adapter
 */
class PayHomeAdapter(context: Context, val adHelper: AdLoader?):
    BaseRecyclerAdapter<Any?>(context) {

    /**
     * Shared by every holder. Header clicks read it when they fire, but child views get whatever
     * value it had at bind time, so set it before data is bound.
     */
    var listener : PayClickListener? = null

    /**
     * The codes must match those returned by getItemViewType. An unknown code yields layout id 0.
     */
    override fun getItemLayoutId(viewType: Int) = when (viewType) {
        1 -> R.layout.frag_hm_tab_pay_rank
         10 -> R.layout.frag_hm_tab_pay_special
         100 -> R.layout.frag_hm_tab_pay_column
        1000 -> R.layout.frag_hm_tab_pay_reccourse
        10000 -> R.layout.frag_hm_tab_pay_reccourse_item
        20000 -> R.layout.frag_hm_tab_pay_ad_item
        else -> 0
    }

    /**
     * An unmatched view type falls back to RecommendHolder. Its bindData ignores beans that are
     * not RecommendBean, so the row stays empty.
     */
    override fun createViewHolder(viewType: Int, rootView: View): RecyclerView.ViewHolder {
        when (viewType) {
            1 -> return RecommendHolder(rootView)
            10 -> return SpecialHolder(rootView)
            100 -> return ColumnHolder(rootView)
            1000 -> return TitleHolder(rootView)
            10000 -> return CourseHolder(rootView)
            20000 -> return AdHolder(rootView)
        }
        return RecommendHolder(rootView)
    }

    /**
     * The distinct powers of ten keep each bean class on its own code. Items of any other class
     * use the base adapter's type, which has no layout mapping here.
     */
    override fun getItemViewType(position: Int): Int {
        val o = getItem(position)
        if (o is PayHomeBean.RecommendBean) {
            return 1
        } else if (o is PayHomeBean.SpecialBean) {
            return 10
        } else if (o is PayHomeBean.ColumnBean) {
            return 100
        } else if (o is PayHomeBean.RecListTitle) {
            return 1000
        } else if (o is PayHomeBean.RecPayCourseData) {
            return 10000
        } else if (o is PayHomeBean.RecListAdInfo) {
            return 20000
        }
        return super.getItemViewType(position)
    }

    /**
     * The lookup is only installed for a GridLayoutManager. With any other layout manager every
     * row keeps its default size.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // With no listener attached, every position spans 1.
                    val headerLayoutEnabled = listener?.isHeaderLayoutEnabled() ?: return 1
                    if (headerLayoutEnabled) {
                        // With the header enabled, position 0 spans 2, and each later position is
                        // judged by the type one index earlier. For example, position 5 checks
                        // getItemViewType(4), and if that is 1000 (title), it spans 2.
                        if (position == 0) return 2
                        else if (getItemViewType(position - 1) == 1 || getItemViewType(position - 1) == 10 || getItemViewType(position - 1) == 100 ||  getItemViewType(position - 1) == 1000) return 2
                    } else if (getItemViewType(position) == 1 || getItemViewType(position) == 10 || getItemViewType(position) == 100 || getItemViewType(position) == 1000) return 2
                    // Course items (10000) and ads (20000) reach here with span 1, so they can sit
                    // side by side.
                    return 1
                }
            }
        }
    }

    /**
     * recommendBean is only set by a successful bind, so a header click before that skips the
     * listener callback but still reports the analytics event.
     */
    inner class RecommendHolder(itemView: View) : BaseRecyclerAdapter.ItemViewHolder<Any?>(itemView) {
        var recommendBean: PayHomeBean.RecommendBean? = null
            private set

        // 热门排行
        private val headerLayout : RelativeLayout? = itemView.findViewById(R.id.pay_rank_header)
        private val titleView : TextView? = itemView.findViewById(R.id.pay_rank_title)
        private val contentLayout : LinearLayout? = itemView.findViewById(R.id.pay_rank_content)

        /**
         * The ENTRYXBean report runs on every header click, even when no bean is bound or no
         * listener is set.
         */
        init {
            headerLayout?.setOnClickListener {
                recommendBean?.let {
                    listener?.onItemClick(1, it)
                }
                var bean = ENTRYXBean()
                bean._pt = "精品页"
                bean._pm = "热门榜单"
                bean.tag = "更多"
                GalaxyReporter.reportEntryx(bean)
            }
        }

        /**
         * An empty or null list returns before removeAllViews, so a recycled holder keeps the rows
         * from its previous bind.
         */
        override fun bindData(position: Int, o: Any?) {
            if (o !is PayHomeBean.RecommendBean) {
                return
            }
            val recommendList = o.list
            if (recommendList == null || recommendList.isEmpty()) {
                return
            }
            recommendBean = o
            contentLayout?.removeAllViews()

            titleView?.text = if (o.title.isNullOrEmpty()) "热门排行" else o.title

            // 榜单内容最多三个
            val list = recommendList.take(3)
            // At most three rows are built. Each row is a fresh PayRankViewHolder inflated into
            // contentLayout, which the `!!` requires to exist in the layout.
            for (data in list) {
                var rankHolder = PayRankViewHolder()
                rankHolder.createView(contentLayout!!)
                // The rank comes from indexOf in the full list, so the three rows get 1, 2 and 3.
                // Equal entries would share the rank of the first match.
                rankHolder.bind(data, recommendList.indexOf(data) + 1, listener)
                contentLayout?.addView(rankHolder.getView())
            }
        }
    }

    /**
     * Uses one PaySpecialViewHolder built over the whole item view, rather than creating child
     * views on each bind.
     */
    inner class SpecialHolder(itemView: View) : BaseRecyclerAdapter.ItemViewHolder<Any?>(itemView) {
        private var specialBean: PayHomeBean.SpecialBean? = null

        // 热门专题
        private val headerLayout : RelativeLayout? = itemView.findViewById(R.id.pay_special_header)
        private val titleView : TextView? = itemView.findViewById(R.id.pay_special_title)
        private val specialView : PaySpecialViewHolder = PaySpecialViewHolder()

        /**
         * The header click sends type 10 to the listener only once a bean has been bound. The
         * analytics event is reported either way.
         */
        init {
            specialView.bindView(itemView)
            headerLayout?.setOnClickListener {
                specialBean?.let {
                    listener?.onItemClick(10, it)
                }
                var bean = ENTRYXBean()
                bean._pt = "精品页"
                bean._pm = "热门专题"
                bean.tag = "更多"
                GalaxyReporter.reportEntryx(bean)
            }
        }

        /**
         * A bean with a null item is skipped and leaves the previous content on screen. Otherwise
         * the title falls back to the default text when it is empty.
         */
        override fun bindData(position: Int, o: Any?) {
            if (o !is PayHomeBean.SpecialBean) {
                return
            }
            val item = o.item
            if (item == null) {
                return
            }
            specialBean = o
            titleView?.text = if (o.title.isNullOrEmpty()) "热门专题" else o.title
            o.item?.let { specialView.bind(it, listener) }
        }
    }


    /**
     * Type 100 is sent to the listener on header click, and the child rows are rebuilt each bind,
     * as in RecommendHolder.
     */
    inner class ColumnHolder(itemView: View) : BaseRecyclerAdapter.ItemViewHolder<Any?>(itemView) {
        private var columnBean: PayHomeBean.ColumnBean? = null

        // 名师专栏
        private val headerLayout : RelativeLayout? = itemView.findViewById(R.id.pay_column_header)
        private val titleView : TextView? = itemView.findViewById(R.id.pay_column_title)
        private val contentLayout : LinearLayout? = itemView.findViewById(R.id.pay_teacher_column)

        init {

            headerLayout?.setOnClickListener {
                columnBean?.let {
                    listener?.onItemClick(100, it)
                }
                var bean = ENTRYXBean()
                bean._pt = "精品页"
                bean._pm = "名师专栏"
                bean.tag = "更多"
                GalaxyReporter.reportEntryx(bean)
            }
        }

        /**
         * An empty or null list returns early and keeps the earlier rows. Otherwise the old rows
         * are cleared before up to three new ones are added.
         */
        override fun bindData(position: Int, o: Any?) {
            if (o !is PayHomeBean.ColumnBean) {
                return
            }
            val columnList = o.list
            if (columnList == null || columnList.isEmpty()) {
                return
            }
            columnBean = o
            titleView?.text = if (o.title.isNullOrEmpty()) "名师专栏" else o.title
            contentLayout?.removeAllViews()

            // 专栏最多三个
            val list = columnList.take(3)
            for (data in list) {
                var columnHolder = PayColumnViewHolder()
                columnHolder.createView(contentLayout!!)
                // The position argument is the index in the full list plus one. It is passed after
                // the listener, the reverse of PayRankViewHolder.bind.
                columnHolder.bind(data, listener, columnList.indexOf(data) + 1)
                contentLayout?.addView(columnHolder.getItemView())
            }

            // 隐藏最后一条分割线
            if (contentLayout != null && contentLayout.childCount > 0) {
                // Only the last added row has its column_line hidden. Rows are new on every bind,
                // so no hidden divider carries over to another row.
                val lastChild = contentLayout.getChildAt(contentLayout.childCount - 1)
                if (lastChild is RelativeLayout) {
                    val viewById = lastChild.findViewById<View>(R.id.column_line)
                    viewById?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The whole row is clickable and opens PayListActivity directly, without going through the
     * listener.
     */
    inner class TitleHolder(itemView: View) : BaseRecyclerAdapter.ItemViewHolder<Any?>(itemView) {
        private val titleView : TextView? = itemView.findViewById(R.id.pay_reccourse_title)
        private val moreView : TextView? = itemView.findViewById(R.id.pay_more)

        init {
            itemView.setOnClickListener {
                PayListActivity.start(itemView.context)
            }
        }

        override fun bindData(position: Int, o: Any?) {
            if (o !is PayHomeBean.RecListTitle) {
                return
            }
            // An empty recListTitle falls back to the default heading. The more label is always
            // made visible.
            titleView?.text = if (o.recListTitle.length > 0) o.recListTitle else "热度课程"
            moreView?.visibility = View.VISIBLE
        }
    }

    /**
     * All binding is delegated to PayCourseViewHolder with the adapter position.
     */
    inner class CourseHolder(itemView: View) : BaseRecyclerAdapter.ItemViewHolder<Any?>(itemView) {
        private val courseView : PayCourseViewHolder = PayCourseViewHolder()

        init {
            courseView.bindViews(itemView)
        }

        override fun bindData(position: Int, o: Any?) {
            if (o !is PayHomeBean.RecPayCourseData) {
                return
            }
            courseView.bind(o, listener, position)
        }
    }

    /**
     * The exposure tracker is created once per holder from its item view and can be null.
     */
    inner class AdHolder(itemView: View) : BaseRecyclerAdapter.ItemViewHolder<Any?>(itemView) {

        private val adItemView : PayAdViewHolder = PayAdViewHolder()
        private val adBannerView: AdExposureTracker? = AdExposureTracker.create(itemView)

        init {
            adItemView.bindView(itemView)
        }

        override fun bindData(position: Int, o: Any?) {
            if (o !is PayHomeBean.RecListAdInfo) {
                return
            }
            // 广告类型为7时才绑定广告信息
            if (o.mAdItemBean?.adType == 7) {
                // Any other ad type, or a missing mAdItemBean, clears adInfo, so a recycled holder
                // does not keep tracking the previous ad.
                adBannerView?.adInfo = o.mAdItemBean?.adInfo
            } else {
                adBannerView?.adInfo = null
            }
            // Binds the item's content with the listener and position, then hands the ad bean to
            // the adapter's AdLoader, which may be null.
            adItemView.bind(o, listener, position)
            adItemView.bindAd(o.mAdItemBean, adHelper)
        }
    }
}
