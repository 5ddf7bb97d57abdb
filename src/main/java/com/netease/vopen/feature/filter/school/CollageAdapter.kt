/*
 * Supplies hot school tiles to an AdapterView through BaseAdapter, binding each CollageBean into a
 * hot_school_item view with data binding. Every tile is sized so that three fit across the screen
 * at a fixed aspect ratio. A tap looks up the bean at that position and passes it, with the
 * position, to the registered OnCollageClickListener.
 */
package com.netease.vopen.feature.filter.school

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.RelativeLayout
import androidx.databinding.DataBindingUtil
import com.netease.vopen.R
import com.netease.vopen.databinding.CollageBase
import com.netease.vopen.feature.filter.bean.CollageBean
import com.netease.vopen.util.device.DeviceUtil

class CollageAdapter(private val context: Context) : BaseAdapter() {

    private var items: List<CollageBean>? = arrayListOf()

    private var listener: OnCollageClickListener? = null

    /**
     * Screen width minus 30dp and 14dp, split three ways; on a 1080-px screen where those come to
     * 90 and 42 px, each tile is (1080 - 90 - 42) / 3 = 316 px wide.
     */
    private val itemWidth = (DeviceUtil.cachedWidth - DeviceUtil.dpToPxApp(30) -
            DeviceUtil.dpToPxApp(14)) / 3

    override fun getCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Returns the position itself rather than the bean, so callers read beans through getItems.
     */
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var cView = convertView
        if (cView == null) {
            cView = LayoutInflater.from(context).inflate(R.layout.hot_school_item, parent, false)
        }
        bindItem(cView, position)
        // The listener is set again on every getView, so a recycled view reports its current
        // position, and the bean is read from the list at click time.
        cView.setOnClickListener {
            getItems()?.get(position)?.let {
                getOnCollageClickListener()?.onCollageClick(it, position)
            }
        }
        return cView
    }

    private fun bindItem(view: View, position: Int) {
        val binding = DataBindingUtil.bind<CollageBase>(view)
        val layoutParams = binding?.frameLayout?.layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = itemWidth
        // Keeps a 110:48 width-to-height ratio with integer division; a 316-px tile is 316 * 48 /
        // 110 = 137 px high.
        layoutParams.height = itemWidth * 48 / 110
        items?.let {
            val bean = it[position]
            binding?.setCollage(bean)
        }
    }

    fun getItems(): List<CollageBean>? {
        return items
    }

    fun setItems(items: List<CollageBean>?) {
        this.items = items
    }

    fun setOnCollageClickListener(listener: OnCollageClickListener?) {
        this.listener = listener
    }

    fun getOnCollageClickListener(): OnCollageClickListener? {
        return listener
    }

    interface OnCollageClickListener {
        fun onCollageClick(bean: CollageBean, position: Int)
    }
}
