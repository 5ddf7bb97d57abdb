/*
 * Shows a mixed list of category title beans and content beans in a grid. Title rows take a full
 * row and content rows take one span each. Taps go to the CategoryClickListener in callback: title
 * rows report "more" taps and content rows report the bean and its position. Each content bind
 * rebuilds that row's tag chips through createTagView, which styles each chip from the bean's
 * colors with fallbacks. Each chip's click opens a subscription or category page according to its
 * tag type. Gaps and cover size are computed once, from the window width at construction.
 */
package com.netease.vopen.feature.hmcategory.ted

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.vopen.R
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.core.log.UiLog
import com.netease.vopen.feature.hmcategory.bean.CommonCategoryContentBean
import com.netease.vopen.feature.hmcategory.bean.CommonCategoryTitleBean
import com.netease.vopen.feature.hmcategory.ui.CommonCategoryActivity
import com.netease.vopen.feature.hmcategory.ui.CommonCategoryDtlActivity
import com.netease.vopen.feature.home.beans.HeaderFuncBean
import com.netease.vopen.feature.subscribe.SubscribeDetailActivity
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.galaxy.bean.GalaxyBean
import com.netease.vopen.util.image.ImageLoader
import com.netease.vopen.util.text.TextUtil
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter

class CategoryAdapter(context: Context) : BaseRecyclerAdapter<Any>(context) {

	private var smallGap = DeviceUtil.dpToPxApp(4)
	private var mediumGap = DeviceUtil.dpToPxApp(5)
	private var largeGap = DeviceUtil.dpToPxApp(7)
	private var edgeGap = DeviceUtil.dpToPxApp(16)

	/**
	 * Half of the window width after removing one edge gap and one small gap per side. For
	 * example, with edgeGap 48px, smallGap 12px and a 1080px window, (1080 - 120) / 2 = 480, and
	 * itemHeight is then 480 / 1.81 = 265.
	 */
	private var itemWidth: Int =
		(DeviceUtil.getWindowWidth(context) - (edgeGap + smallGap) * 2) / 2
	private var itemHeight: Int = (itemWidth / 1.81f).toInt()

	/**
	 * Must be set before rows are clicked. A null callback drops every click and leaves the
	 * subscription column null.
	 */
	var callback: CategoryClickListener? = null

	var fragmentTag: String = "TedCategoryFragment"

	/**
	 * Only HEADER gets the title layout. Every other type, including unknown ones, uses the
	 * content layout.
	 */
	override fun getItemLayoutId(viewType: Int): Int {
		UiLog.logInfo("test tab", "testing new")
		return when (viewType) {
			HEADER -> R.layout.frag_common_catogary_title_item
			else -> R.layout.frag_common_catagory_content_item_2
		}
	}

	override fun createViewHolder(viewType: Int, rootView: View): RecyclerView.ViewHolder {
		return when (viewType) {
			HEADER -> CategoryTitleHolder(rootView)
			CONTENT -> CategoryContentHolder(rootView)
			else -> CategoryContentHolder(rootView)
		}
	}

	/**
	 * Any item that is not a title bean maps to CONTENT. The content holder's bindData ignores
	 * items that are not CommonCategoryContentBean, so such rows stay unbound.
	 */
	override fun getItemViewType(position: Int): Int {
		val obj = getItem(position)
		if (obj is CommonCategoryTitleBean) {
			return HEADER
		} else if (obj is CommonCategoryContentBean) {
			return CONTENT
		}
		return CONTENT
	}

	/**
	 * The span lookup is installed only for a GridLayoutManager. Other layout managers keep their
	 * own sizing.
	 */
	override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
		super.onAttachedToRecyclerView(recyclerView)
		val manager = recyclerView.layoutManager
		if (manager is GridLayoutManager) {
			manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
				override fun getSpanSize(position: Int): Int {
					val span = manager.spanCount
					var headerCount = 0
					val adapter = recyclerView.adapter
					if (adapter is PullToRefreshAdapter) {
						headerCount = adapter.headerCount
					}
					// Positions here are counted in the outer adapter, which may be a
					// PullToRefreshAdapter with header rows. Its headerCount is subtracted to
					// reach this adapter's index: with one header, position 3 is item 2. Any other
					// outer adapter leaves headerCount at 0.
					return if (getItemViewType(position - headerCount) == HEADER) span else 1
				}
			}
		}
	}

	/**
	 * Inflates the chip without attaching it to layout, so the caller must add it.
	 */
	private fun createTagView(
		context: Context, layout: LinearLayout,
		bean: CommonCategoryContentBean.CommonCategoryTagBean
	): View {
		val inflater = LayoutInflater.from(context)
		val view: View = inflater.inflate(R.layout.frag_search_tag, layout, false)
		val tagLayout: LinearLayout = view.findViewById(R.id.tag_layout)
		val tagImage: SimpleDraweeView = view.findViewById(R.id.tag_image)
		val tagName: TextView = view.findViewById(R.id.tag_name)
		// Color.parseColor throws on a malformed color string. The catch then falls back to the
		// default rounded background.
		try {
			if (TextUtils.isEmpty(bean.bgColor)) {
				tagLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_round_66e5e5ea))
			} else {
				val bgColor = bean.bgColor
				if (bgColor != null) {
					val drawable = GradientDrawable()
					drawable.setCornerRadius(DeviceUtil.dpToPxApp(2).toFloat())
					drawable.setColor(Color.parseColor(bgColor))
					tagLayout.setBackground(drawable)
				}
			}
		} catch (e: Exception) {
			tagLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_round_66e5e5ea))
		}
		if (TextUtils.isEmpty(bean.tagImg)) {
			tagImage.setVisibility(View.GONE)
		} else {
			tagImage.setVisibility(View.VISIBLE)
			ImageLoader.loadImage(tagImage, bean.tagImg)
		}
		// A bad fontColor lands in the catch and gets the default text color. The tag name set
		// just before is kept.
		try {
			tagName.setText(bean.tagName)
			if (TextUtils.isEmpty(bean.fontColor)) {
				tagName.setTextColor(context.getResources().getColor(R.color.color_993c3c43))
			} else {
				tagName.setTextColor(Color.parseColor(bean.fontColor))
			}
		} catch (e: Exception) {
			e.printStackTrace()
			tagName.setTextColor(context.getResources().getColor(R.color.color_993c3c43))
		}
		// Tag types: 88 opens a subscription, 232/233 open category pages, 0 is inert
		val tagType = bean.tagType ?: 0
		when (tagType) {
			88 -> view.setOnClickListener(object : View.OnClickListener {
				override fun onClick(view: View) {
					openSubscribeDetail(bean.tagTargetInfo?.toString())
				}
			})
			232, 233 -> view.setOnClickListener(object :
				View.OnClickListener {
				override fun onClick(view: View) {
					val info: HeaderFuncBean.CategoryJson? = HeaderFuncBean.getCategoryJson(bean.tagTargetInfo)
					if (info != null) {
						try {
							val model = info.secondClassifyName
							val id = info.secondClassifyId
							val tagName2 = info.thirdClassifyName
							// Only type 233 needs a third-level id. A non-numeric value throws
							// here and is caught, so the tap opens nothing.
							val id2 = if (tagType == 233) {
								Integer.valueOf(info.thirdClassifyId)
							} else 0
							openCategoryPage(tagType, model, id, tagName2, id2)
						} catch (e: Exception) {
							e.printStackTrace()
						}
					}
				}
			})

			// Type 0 gets a listener that does nothing, so the tap stops at the chip. Other
			// unlisted types get no listener at all.
			0 -> view.setOnClickListener(EmptyClickListener)
		}
		return view
	}

	private fun openSubscribeDetail(subscribeId: String?) {
		// A null target id means the tap opens nothing.
		subscribeId ?: return
		val bean = GalaxyBean()
		bean.column = callback?.getColumn()
		SubscribeDetailActivity.start(context, subscribeId, bean)
	}

	/**
	 * Type 232 opens the second-level list page. Type 233 opens the detail page with the
	 * third-level id and name. Any other type is ignored.
	 */
	private fun openCategoryPage(type: Int, name: String?, id: String?, thirdName: String?, thirdId: Int) {
		when (type) {
			232 -> CommonCategoryActivity.start(
				context,
				name,
				id,
				2
			)
			233 -> CommonCategoryDtlActivity.startFlagged(
				context,
				name,
				id,
				2,
				thirdId,
				thirdName
			)
		}
	}

	/**
	 * The click listener is set once in init and reads titleBean at click time, so it always acts
	 * on the most recent bind. It reports a tap only when that bean has mHasMore set.
	 */
	inner class CategoryTitleHolder(itemView: View) :
		ItemViewHolder<Any>(itemView) {

		private var titleView: TextView? = null
		private var moreView: TextView? = null

		var titleBean: CommonCategoryTitleBean? = null
			private set

		override fun bindData(position: Int, item: Any) {
			if (item is CommonCategoryTitleBean) {
				val bean = item
				titleBean = bean
				titleView?.text = bean.mModuleTitle

				moreView?.visibility = if (bean.mHasMore) View.VISIBLE else View.GONE
			}
		}

		init {
			titleView = itemView.findViewById(R.id.tv_category_title) as TextView
			moreView = itemView.findViewById(R.id.tv_category_more) as TextView

			itemView.setOnClickListener(object : View.OnClickListener {
				override fun onClick(view: View) {
					if (titleBean != null && titleBean!!.mHasMore) {
						callback?.onMoreClick(titleBean!!)
					}
				}
			})
		}
	}

	/**
	 * The click listener set in init reads contentBean and itemPosition at click time. A recycled
	 * holder therefore reports the latest bound item.
	 */
	inner class CategoryContentHolder(itemView: View) :
		ItemViewHolder<Any>(itemView) {

		private var coverView: SimpleDraweeView? = null
		private var countView: TextView? = null
		private var titleView: TextView? = null
		private var typeView: TextView? = null
		private var dotView: View? = null
		private var numView: TextView? = null
		private var subtitleTagView: TextView? = null
		private var tagLayout: LinearLayout? = null
		var itemPosition = 0
			private set
		var contentBean: CommonCategoryContentBean? = null
			private set

		override fun bindData(position: Int, item: Any) {
			if (item is CommonCategoryContentBean) {
				val bean = item
				contentBean = bean
				this.itemPosition = position

				// The parity of moduleIndex picks the column. An even index puts edgeGap on the
				// left and an odd index puts it on the right, so both columns get outer margins.
				// Index 0 gets left 16dp and right 4dp.
				if (bean.moduleIndex % 2 == 0) {
					itemView.setPadding(edgeGap, smallGap, smallGap, smallGap)
				} else {
					itemView.setPadding(smallGap, smallGap, edgeGap, smallGap)
				}

				UiLog.logInfo(
					"TedContentHolder",
					"moduleIndex = " + bean.moduleIndex + " title = " + bean.title
				)

				// The image is requested at the computed cell size, itemWidth by itemHeight.
				ImageLoader.loadImage(coverView, bean.getPicKt(), itemWidth, itemHeight)

				titleView?.text = bean.getTitleKt()

				// Counts of zero or below show the fixed zero-count string instead of a formatted
				// number.
				if (bean.viewcount <= 0) {
					numView?.setText(R.string.view_count_0)
				} else {
					if (bean.rtype == 6) {
						numView?.setText(TextUtil.formatCount(bean.viewcount) + "次播放")
					} else {
						numView?.setText(TextUtil.formatCount(bean.viewcount) + "次播放")
					}
				}

				// For rtype 2 and 6, a playcount of 1 shows quantity as seconds formatted by
				// formatElapsedTime, for example 125 becomes "02:05". Any other playcount shows
				// the episode total. Every other rtype hides the count view.
				when (bean.rtype) {
					2 -> {
						countView?.visibility = View.VISIBLE
						if (bean.playcount == 1) {
							countView?.let { it.setText(DateUtils.formatElapsedTime(bean.quantity.toLong())) }
							typeView?.let { it.setText("视频") }
						} else {
							val count = StringBuffer().append("共").append(bean.playcount).append("集")
							countView?.let { it.setText(count.toString()) }
							typeView?.let { it.setText("合集") }
						}
					}
					6 -> {
						countView?.let { it.visibility = View.VISIBLE }
						if (bean.playcount == 1) {
							countView?.let { it.setText(DateUtils.formatElapsedTime(bean.quantity.toLong())) }
							typeView?.let { it.setText("音频") }
						} else {
							val count = StringBuffer().append("共").append(bean.playcount).append("集")
							countView?.let { it.setText(count.toString()) }
							typeView?.let { it.setText("合集") }
						}
					}
					7 -> {
						countView?.let { it.visibility = View.GONE }
						typeView?.let { it.setText("广告") }
					}
					else -> {
						countView?.let { it.visibility = View.GONE }
						typeView?.let { it.setText("图文") }
					}
				}

				// Holders are recycled, so old chips must be removed first or they would
				// accumulate across binds. INVISIBLE still keeps the empty layout's space.
				if (bean.tagList.isNullOrEmpty()) {
					tagLayout?.visibility = View.INVISIBLE
					tagLayout?.removeAllViews()
				} else {
					tagLayout?.visibility = View.VISIBLE
					tagLayout?.removeAllViews()
					if (bean.tagList != null) {
						for (tag in bean.tagList!!) {
							val tagView = createTagView(itemView.context, tagLayout!!, tag)
							tagLayout?.addView(tagView)
						}
					}
				}

				if (bean.showChangeSubtitle) {
					subtitleTagView?.setVisibility(View.VISIBLE)
				} else {
					subtitleTagView?.setVisibility(View.GONE)
				}
			}
		}

		init {
			coverView = itemView.findViewById(R.id.content_item_iv)
			countView = itemView.findViewById(R.id.content_item_count_tv)
			titleView = itemView.findViewById(R.id.content_item_title_tv)
			typeView = itemView.findViewById(R.id.item_course_type_tv)
			dotView = itemView.findViewById(R.id.item_course_dot)
			numView = itemView.findViewById(R.id.content_item_num_tv)
			subtitleTagView = itemView.findViewById(R.id.frag_common_catagory_subtitle_tag)
			tagLayout = itemView.findViewById(R.id.tag_layout_holder)

			itemView.setOnClickListener(object : View.OnClickListener {
				override fun onClick(view: View) {
					if (contentBean != null) {
						callback?.onContentClick(contentBean!!, this@CategoryContentHolder.itemPosition)
					}
				}
			})
		}
	}

	/**
	 * getColumn feeds the column of the tracking bean sent to the subscription detail page.
	 */
	interface CategoryClickListener {
		fun onContentClick(contentBean: CommonCategoryContentBean, position: Int)
		fun onMoreClick(titleBean: CommonCategoryTitleBean)
		fun getColumn(): String?
	}

	/**
	 * View-type values returned by getItemViewType and matched in the layout and holder factories.
	 */
	companion object {
		const val HEADER = 1000
		const val CONTENT = 2000
	}
}
