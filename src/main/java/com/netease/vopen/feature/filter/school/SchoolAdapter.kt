/*
 * Shows a flat list of SchoolBean rows and reports their exposure and clicks. updateData swaps in
 * the list along with a base URL, refresh time, page mark and list type. Those values later go
 * into the link built on a tap and into the fields of both reports. In grouped mode, a row whose t
 * is 0 becomes a letter header and every other row becomes a tappable item. positionOfLetter lets
 * a caller find the row for a letter.
 */
package com.netease.vopen.feature.filter.school

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.databinding.SecondTextBinding
import com.netease.vopen.databinding.SingleTextBinding
import com.netease.vopen.feature.BrowserActivity
import com.netease.vopen.feature.filter.bean.SchoolBean
import com.netease.vopen.util.galaxy.EVManager
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.EVBean
import com.netease.vopen.util.galaxy.bean.GalaxyBean
import com.netease.vopen.util.galaxy.bean.RCCBean
import com.netease.vopen.util.text.TextUtil
import java.net.URLEncoder

class SchoolAdapter(val galaxyBean: GalaxyBean?=null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val itemViewType = 0
    val letterViewType = 1
    val sortType = 0
    private val groupedMode = 1
    /**
     * Grouped mode is the default; any other value makes getItemViewType return itemViewType for
     * every row, so no headers appear.
     */
    var viewMode = groupedMode

    private var baseUrl: String? = null
    private val schools: MutableList<SchoolBean?> = ArrayList()
    /**
     * Holds the adapter's creation time until updateData replaces it; the value goes out as the
     * exposure id and the click rid.
     */
    private var refreshTime:Long = System.currentTimeMillis()
    private var pageMark:String? = null
    private var listType:Int = 0

    /**
     * The list is copied into the adapter's own list, so later changes to the caller's list show
     * only on the next call. Until a call supplies a baseUrl, taps report a click but open
     * nothing.
     */
    fun updateData(list: List<SchoolBean?>, baseUrl: String?,refreshTime:Long,pageMark:String?,listType:Int) {
        this.baseUrl = baseUrl
        this.refreshTime = refreshTime
        this.pageMark = pageMark
        this.listType = listType
        schools.clear()
        schools.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == letterViewType) {
            val root = LayoutInflater.from(parent.context).inflate(R.layout.item_school_letter, parent, false)
            LetterHolder(root)
        } else {
            val root = LayoutInflater.from(parent.context).inflate(R.layout.item_school, parent, false)
            ItemHolder(root)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LetterHolder) {
            holder.bind(schools[position])
        } else if (holder is ItemHolder) {
            holder.bind(schools[position])
        }
    }

    override fun getItemCount(): Int {
        return schools.size
    }

    /**
     * In grouped mode, a null entry is still shown as an item row.
     */
    override fun getItemViewType(position: Int): Int {
        // 分组模式下 t 为 0 的条目显示为字母标题
        if (viewMode == groupedMode) {
            val school = schools[position]
            if (school != null) {
                if (school.t == 0) return letterViewType
            }
        }
        return itemViewType
    }

    inner class LetterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var binding: SecondTextBinding? = DataBindingUtil.bind(itemView)
        private var school: SchoolBean? = null

        fun bind(school: SchoolBean?) {
            if (school != null) {
                this.school = school
                binding?.textView?.text = school.fl
            }
        }

        fun getLetter(): String {
            return school?.fl ?: ""
        }
    }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var binding: SingleTextBinding? = DataBindingUtil.bind(itemView)
        private var school: SchoolBean? = null

        init {
            // The listener is set once per holder and reads the bean bound at tap time, so a
            // recycled holder opens its current school.
            itemView.setOnClickListener {
                school?.let { bean ->
                    reportRcc(schoolId = bean.i,offset = bean.offset)
                    bean.n?.let {
                        // Spaces and non-ASCII characters are encoded so the name fits in a query
                        // parameter; for example, "A B" becomes "A+B".
                        val s = URLEncoder.encode(it, "UTF-8")
                        baseUrl?.let {
                            var galaxyBean = GalaxyBean.obtain()
                            galaxyBean.column = this@SchoolAdapter.galaxyBean?.column
                            BrowserActivity.start(
                                itemView.context,
                                "$it&id=${bean.i}&name=${s}",
                                galaxyBean
                            )
                        }
                    }

                }
            }
        }

        fun bind(school: SchoolBean?) {
            if (school != null) {
                this.school = school
                binding?.textView?.text = school.n
                // A stamp of 0 or less means the bean has not been reported. Setting it right
                // after reporting sends the exposure once per bean object, even when scrolling
                // rebinds the row.
                if (school.evBeginTime <= 0) {
                    reportEv(school.i, school.offset)
                    school.evBeginTime = System.currentTimeMillis()
                }
            }
        }

        fun getLetter(): String {
            return school?.fl ?: ""
        }
    }

    /**
     * Does a linear scan and returns the first row, header or item, whose fl equals the letter. It
     * returns -1 for an empty letter or when nothing matches.
     */
    fun positionOfLetter(letter: String): Int {
        return if (!TextUtil.isEmpty(letter)) {
            for (i in 0 until schools.size) {
                if (letter == schools[i]?.fl) {
                    return i
                }
            }
            -1
        } else {
            -1
        }
    }

    /**
     * Queues an exposure event with EVManager. The event carries the school id and offset,
     * refreshTime as its id, listType as its types, and an empty page mark when pageMark is null.
     */
    private fun reportEv(schoolId: Int, offsets: String) {
        val evBean = EVBean().apply {
            column = this@SchoolAdapter.galaxyBean?.column
            this.ids = schoolId.toString()
            this.offsets = offsets
            this.id = refreshTime.toString()
            this.types = listType.toString()
            this._pt = "全部机构"
            this._pm = pageMark ?: ""
            this._rec_pm = this@SchoolAdapter.galaxyBean?._rec_pm
        }
        EVManager.getInstance().addEvent(evBean)
    }

    /**
     * Sends a click record to GalaxyReporter with the same values as reportEv, placed in the id,
     * offset, rid and type fields.
     */
    private fun reportRcc(schoolId: Int,offset: String) {
        val rccBean = RCCBean().apply {
            column = this@SchoolAdapter.galaxyBean?.column
            this.id = schoolId.toString()
            this.offset = offset
            this.rid = refreshTime.toString()
            this.type = listType.toString()
            this._pt = "全部机构"
            this._pm = pageMark ?: ""
            this._rec_pm = this@SchoolAdapter.galaxyBean?._rec_pm
        }
        GalaxyReporter.reportRcc(rccBean);
    }

}
