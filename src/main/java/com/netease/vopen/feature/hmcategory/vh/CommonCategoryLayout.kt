/*
 * Lays out category tags in one of two horizontal strips. Four to seven tags go in a single-row
 * list. Eight or more are paired into columns of two and shown in a second list. Only one of the
 * two recyclers is visible at a time. The recyclers are looked up after XML inflation, each gets
 * its layout manager and adapter on first bind, and each bind replaces the data and refreshes
 * fully. Taps from either adapter go to listener.
 */
package com.netease.vopen.feature.hmcategory.vh

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.vopen.R
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.feature.hmcategory.bean.CommonCategoryModuleBean
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.image.ImageLoader

class CommonCategoryLayout: LinearLayout {

    private var firstRecycler: RecyclerView? = null

    private var secondRecycler: RecyclerView? = null


    var listener: OnTagClickListener? = null

    /**
     * Only the XML constructors exist, so the view is expected to be inflated from a layout that
     * contains recycler_view_1 and recycler_view_2.
     */
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Until inflation finishes, both recycler fields are null and bindModules silently does
     * nothing.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        firstRecycler = findViewById(R.id.recycler_view_1)
        secondRecycler = findViewById(R.id.recycler_view_2)
    }

    fun bindModules(modulesBeans: List<CommonCategoryModuleBean>) {
        val size = modulesBeans.size
        // Fewer than four tags return without touching visibility, so whatever was shown before
        // remains.
        if (size < 4) return
        // 4 to 7 tags fit in a single row, more are split into two rows
        if ( 4 <= size && 7 >= size ) {
            firstRecycler?.visibility = View.VISIBLE
            secondRecycler?.visibility = View.GONE
            bindTopRow(firstRecycler, modulesBeans)
        } else {
            firstRecycler?.visibility = View.GONE
            secondRecycler?.visibility = View.VISIBLE
            // This is the number of columns of two, rounded up. For example, 8 tags give 4 columns
            // and 9 tags give 5.
            val rowCount: Int = if (size % 2 == 0) {
                size / 2
            } else {
                size / 2 + 1
            }
            // The result must have rowCount entries, and rowCount is never larger than size, so
            // the top index in buildRows stays in range.
            val module = buildRows(modulesBeans, rowCount)
            bindBottomRow(secondRecycler, module)
        }
    }

    /**
     * The layout manager and adapter are created only once per recycler. Later calls just swap the
     * data.
     */
    private fun bindTopRow(view: RecyclerView?, list: List<CommonCategoryModuleBean>) {
        if (view?.layoutManager == null)  {
            view?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
        if (view?.adapter == null) {
            view?.adapter = TopTagAdapter(context, null)
        }
        // If some other adapter type were already set, no data is bound.
        if (view?.adapter is TopTagAdapter) {
            val adapter = view.adapter as TopTagAdapter
            adapter.replaceData(list.toMutableList())
            adapter.notifyDataSetChanged()
        }
    }

    private fun bindBottomRow(view: RecyclerView?, list: List<TagPair>) {
        if (view?.layoutManager == null) {
            view?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
        if (view?.adapter == null){
            view?.adapter = TwoRowTagAdapter(context, null)
        }
        if (view?.adapter is TwoRowTagAdapter) {
            val adapter  =  view?.adapter as TwoRowTagAdapter
            adapter.replaceData(list.toMutableList())
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Column i holds beans[i] on top and beans[i + rowCount] below, so the top strip reads the
     * first half and the bottom strip the second half. For 9 tags with rowCount 5, the pairs are
     * (0,5), (1,6), (2,7), (3,8) and (4, none).
     */
    private fun buildRows(beans: List<CommonCategoryModuleBean>, rowCount: Int): List<TagPair> {
        val list = ArrayList<TagPair>()
        for (i: Int in 0 until rowCount) {
            val module = TagPair()
            // add first tag
            module.first = beans[i]
            // add second tag
            val index = i + rowCount
            if (index < beans.size) {
                module.second = beans[index]
            }
            list.add(module)
        }
        return list
    }

    inner class TopTagAdapter(context: Context, list: MutableList<CommonCategoryModuleBean>?) :
        BaseRecyclerAdapter<CommonCategoryModuleBean>(context, list) {

        /**
         * These are 16dp at the outer edges of the strip and 8dp between neighbouring items,
         * converted to pixels once per adapter.
         */
        private val edgePadding = DeviceUtil.dpToPxApp(16)
        private val itemSpacing = DeviceUtil.dpToPxApp(8)

        override fun getItemLayoutId(viewType: Int): Int {
            return R.layout.frag_ted_header_item
        }

        override fun createViewHolder(viewType: Int, rootView: View): RecyclerView.ViewHolder {
            return TopTagViewHolder(rootView)
        }

        inner class TopTagViewHolder(itemView: View) :
            ItemViewHolder<CommonCategoryModuleBean>(itemView) {

            private val image =
                itemView.findViewById<SimpleDraweeView>(R.id.sdv_tag_image)
            private val nameView: TextView? =
                itemView.findViewById<TextView>(R.id.tv_tag_name)
            private var bean: CommonCategoryModuleBean? = null

            /**
             * Taps before any bind are ignored, because bean is still null.
             */
            init {
                itemView.setOnClickListener {
                    if (null != bean) {
                        listener?.onTagClick(bean!!)
                    }
                }
            }

            override fun bindData(position: Int, item: CommonCategoryModuleBean) {
                if (item !is CommonCategoryModuleBean) return

                bean = item
                // Padding is reset on every bind because holders are recycled. The first item gets
                // 16dp on the left. The last item gets 8dp on the left and 16dp on the right.
                // Every other item gets 8dp on the left only.
                if (0 == position) {
                    itemView.setPadding(edgePadding, 0, 0, 0)
                } else if (position == itemCount - 1) {
                    itemView.setPadding(itemSpacing, 0, edgePadding, 0)
                } else {
                    itemView.setPadding(itemSpacing, 0, 0, 0)
                }
                ImageLoader.loadImage(image, item.tagImage)
                nameView?.text = item.tagName
            }

        }

    }

    inner class TwoRowTagAdapter(context: Context, list: MutableList<TagPair>?) :
        BaseRecyclerAdapter<TagPair>(context, list) {

        private val edgePadding = DeviceUtil.dpToPxApp(16)
        private val itemSpacing = DeviceUtil.dpToPxApp(8)


        override fun getItemLayoutId(viewType: Int): Int {
            return R.layout.frag_ted_header_item_2
        }

        override fun createViewHolder(viewType: Int, rootView: View): RecyclerView.ViewHolder {
            return TwoRowTagViewHolder(rootView)
        }

        inner class TwoRowTagViewHolder(itemView: View) :
            ItemViewHolder<TagPair>(itemView) {

            private val firstImage: SimpleDraweeView?
            private val secondImage: SimpleDraweeView?
            private val firstName: TextView?
            private val secondName: TextView?
            private val firstLayout: RelativeLayout?
            private val secondLayout: RelativeLayout?
            private var pair: TagPair? = null

            /**
             * The two halves of the item layout are wired separately. Each one forwards only its
             * own tag, and only when that slot is filled.
             */
            init {
                firstLayout = itemView.findViewById(R.id.tag_1_layout)
                firstImage = itemView.findViewById(R.id.sdv_tag_image)
                firstName = itemView.findViewById(R.id.tv_tag_name)
                firstLayout?.setOnClickListener { if ( null != pair && null != pair!!.first) {
                    listener?.onTagClick(pair!!.first!!)
                } }

                secondLayout = itemView.findViewById(R.id.tag_2_layout)
                secondImage = itemView.findViewById(R.id.sdv_tag_image_2)
                secondName = itemView.findViewById(R.id.tv_tag_name_2)
                secondLayout?.setOnClickListener { if ( null != pair && null != pair!!.second) {
                    listener?.onTagClick(pair!!.second!!)
                }
                }

            }

            override fun bindData(position: Int, item: TagPair) {
                if (item !is TagPair) return

                pair = item
                // This uses the same edge and spacing padding rule as the single-row adapter,
                // applied per column.
                if (0 == position) {
                    itemView.setPadding(edgePadding, 0, 0, 0)
                } else if (position == itemCount - 1) {
                    itemView.setPadding(itemSpacing, 0, edgePadding, 0)
                } else {
                    itemView.setPadding(itemSpacing, 0, 0, 0)
                }
                val first = item.first
                // An empty slot is set to GONE. This happens for the bottom of the last column
                // when the tag count is odd.
                if (null != first) {
                    firstLayout?.visibility = View.VISIBLE
                    ImageLoader.loadImage(firstImage, first.tagImage)
                    firstName?.text = first.tagName
                } else {
                    firstLayout?.visibility = View.GONE
                }

                val second = item.second
                if (null != second) {
                    secondLayout?.visibility = View.VISIBLE
                    ImageLoader.loadImage(secondImage, second.tagImage)
                    secondName?.text = second.tagName
                } else {
                    secondLayout?.visibility = View.GONE
                }
            }

        }

    }

    /**
     * Called with the tapped tag from either strip.
     */
    interface OnTagClickListener {
        fun onTagClick(bean: CommonCategoryModuleBean)
    }

    /**
     * Holds the top and bottom tag of one column. second stays null when the column has only one
     * tag.
     */
    class TagPair {
        var first: CommonCategoryModuleBean? = null
        var second: CommonCategoryModuleBean? = null
    }

}
